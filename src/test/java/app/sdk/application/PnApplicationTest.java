/*
 * Checks that the application Robolectric builds from the manifest is PnApplication, that it
 * publishes itself as appContext, and that ConfigReader has loaded the settings asset, whose
 * default_language is cn.
 */
package app.sdk.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pn.sdk.utils.ConfigReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PnApplicationTest {

    @Test
    public void manifestStartsTheSdkWithTheSettingsAsset() {
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PnApplication);
        assertSame(app, PnApplication.appContext);
        assertEquals("cn", ConfigReader.getString("default_language"));
    }
}

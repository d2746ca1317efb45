/*
 * Callback for login helpers: success with an id, or failure with a message.
 */
package analytics;

public interface LoginListener {
    void onResult(boolean isSucceed, String openId, String error);
}

/*
 * Keeps a persisted list of event names so that each event is reported only once across app runs.
 * The singleton loads the list from Prefs as a JSON string array when it is first created.
 * trackOnce checks a name against the list and appends it if it is new. Every append rewrites the
 * whole list back to Prefs under the same key. trackOnce returns true when the name was already
 * recorded, and false when the name is new or is refused.
 */
package analytics;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pn.sdk.utils.Logger;
import com.pn.sdk.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class EventHelper {

    private static final String LogTAG = "AlraLor EventHelper";

    private static EventHelper instance = null;
    /**
     * Prefs key under which the JSON array is stored; changing it makes previously saved names
     * unreachable.
     */
    private String trackedEventKey = "envent_tracked";
    /**
     * Raw List of String names; after the constructor finishes it is at least an empty ArrayList,
     * never null.
     */
    private List trackedEvents ;

    private EventHelper(Context context) {
        Logger.trace(LogTAG,"**--EventHelper()--**");

        // A missing, malformed or empty saved value ends in the fallback below rather than in a
        // usable list.
        String getTrackedEnvent = (String) Prefs.get(trackedEventKey,"");
        Logger.debug(LogTAG,"EventHelper()>> SP getTrackedEnvent: " + getTrackedEnvent);

        //SP 中取出从前保存的追踪事件
        try
        {
            Gson gson = new Gson();
            // A parse failure is caught and logged, which leaves trackedEvents null so the check
            // below replaces it.
            trackedEvents = gson.fromJson(getTrackedEnvent, new TypeToken<List<String>>(){}.getType());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error(LogTAG,"保存已统计事件的json串转换成List时发生异常！");
        }

        //若空，则初始化事件列表
        if (trackedEvents != null && trackedEvents.size() > 0) {
            Logger.debug(LogTAG,"EventHelper()>> "  + "SP getTrackedEnventList size " + trackedEvents.size());
        }else {
            trackedEvents = new ArrayList<>();
            Logger.debug(LogTAG,"EventHelper()>> "  + "SP trackedEnventList is null , 实例化trackedEnventList ");
        }
    }

    /**
     * Double-checked lazy creation: the Context matters only on the first call, and later calls
     * return the same instance whatever they pass.
     */
    public static EventHelper getInstance(Context mContext) {
        Logger.trace(LogTAG,"EventHelper getInstance");
        if (instance == null) {
            synchronized (EventHelper.class) {
                if (instance == null) {
                    instance = new EventHelper(mContext);
                }
            }
        }
        return instance;
    }
    /**
     * 将已统计事件存到SP
     */
    private void saveTrackedEvents(Context mContext) {
        Logger.trace(LogTAG,"**--saveTrackedEnventToSP()--**");
        String trakedEventStr = "";

        // With an empty list nothing is written, so Prefs keeps whatever it held before.
        if (trackedEvents == null || trackedEvents.size() == 0) {
            Logger.debug(LogTAG,"saveTrackedEnventToSP()>> " + "trackedEnventList is null, return");
            return;
        }

        try {
            String trackedJson = null;
            try {
                Gson gson = new Gson();
                trackedJson = gson.toJson(trackedEvents);
            } catch (Exception e2) {
                e2.printStackTrace();
                Logger.error(LogTAG,"保存已统计事件的List对象转换成json串时发生异常");
            }

            // If serialization failed, trakedEventStr stays "" and that empty string is still
            // written at the end, replacing the stored list.
            if (trackedJson != null ){
                trakedEventStr = trackedJson;
                Logger.debug(LogTAG,"saveTrackedEnventToSP()>> " + "trakedEventStr: " + trakedEventStr);
            } else {
                Logger.debug(LogTAG,"saveTrackedEnventToSP()>> " + "trakedEventList to Object faild! ");
            }
        } catch (Exception e1) {
            Logger.debug(LogTAG,"saveTrackedEnventToSP()>> "  + "trakedEventList to String faild! ");
        }

        Logger.info(LogTAG,"saveTrackedEnventToSP()>> sp save trackedEventStr: " + trakedEventStr);

        Prefs.put(trackedEventKey, trakedEventStr);
    }

    /**
     * A name containing "dup" anywhere is refused without being recorded; for example,
     * "level_dup_1" returns false and is never saved.
     */
    public boolean trackOnce(Context context, String eventName) {
        Logger.trace(LogTAG,"**--check hasTrack()--**");

        if (! eventName.isEmpty() && eventName.contains("dup")) {
            Logger.debug(LogTAG,"eventName contains dup , return false");
            return false;
        }

        // indexOf compares with equals, so the match is exact and case-sensitive.
        if (trackedEvents != null && trackedEvents.indexOf(eventName) != -1) {
            Logger.debug(LogTAG,"已统计，取消执行跟踪事件：" + eventName);
            return true;
        }

        Logger.debug(LogTAG,"trackedEnventList add eventName: " + eventName);
        trackedEvents.add(eventName);

        // Persisting right after the add keeps Prefs in step with memory, so the name counts as
        // tracked after a restart.
        saveTrackedEvents(context);
        return false;
    }
}

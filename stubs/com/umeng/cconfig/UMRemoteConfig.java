// Stand-in for the Umeng remote config SDK (not served): the values are the defaults read from the
// app's XML resource (<entry><key>..</key><value>..</value></entry>). There is no config server
// here, so nothing is ever fetched and the defaults stay the active values.
package com.umeng.cconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class UMRemoteConfig {

    private static final String TAG = "UMRemoteConfig";
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    private int defaultsXmlRes;
    private Map<String, String> values; // null until init
    private RemoteConfigSettings settings;
    /**
     * The listener is only stored, and this stub never calls onFetchComplete or onActiveComplete.
     */
    private OnConfigStatusChangedListener listener;

    private UMRemoteConfig() {
    }

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setDefaults(int xmlRes) {
        this.defaultsXmlRes = xmlRes;
    }

    public void init(Context context) {
        Map<String, String> loaded = new HashMap<>();
        if (defaultsXmlRes != 0) {
            try (XmlResourceParser parser = context.getResources().getXml(defaultsXmlRes)) {
                readEntries(parser, loaded);
            } catch (XmlPullParserException | IOException e) {
                Log.w(TAG, "cannot read the default config", e);
            }
        }
        values = loaded;
    }

    private static void readEntries(XmlPullParser parser, Map<String, String> into)
            throws XmlPullParserException, IOException {
        String key = null;
        String value = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "entry" -> { key = null; value = null; }
                    case "key" -> key = parser.nextText().trim();
                    case "value" -> value = parser.nextText().trim();
                    default -> { }
                }
            } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName()) && key != null) {
                into.put(key, value);
            }
        }
    }

    public String getConfigValue(String key) {
        return values == null ? null : values.get(key);
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        this.listener = listener;
    }

    /** Nothing was fetched (no server), so there is nothing new to activate. */
    public void activeFetchConfig() {
    }
}

package cc.drarevel.cfm.wxapi;

import android.app.Activity;

/**
 * SKELETON
 */
public class WXEntryActivity extends Activity {
    private static RespListener listener;

    public static void setListener(RespListener respListener) {
        listener = respListener;
    }

    public interface RespListener {
        void respSuccess(String code);
    }
}

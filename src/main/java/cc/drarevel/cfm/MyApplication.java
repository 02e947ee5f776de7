/*
 * Static state here lives as long as the process. instance is filled in onCreate before any
 * activity is created. callback holds at most one CallBackFunction, and each setCallback call
 * replaces the previous one.
 */
package cc.drarevel.cfm;

import android.app.Application;

import com.garrivo.jsmodel.CallBackFunction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up Universal Image Loader and keeps the popupModal callback slot.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static CallBackFunction callback;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // ImageLoader must be initialised before its first use. The default configuration is built
        // from the application context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public static void setCallback(CallBackFunction callBackFunction) {
        callback = callBackFunction;
    }

    public static CallBackFunction getCallback() {
        return callback;
    }
}

package com.jallavio.shengqingmg;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;

import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AppConfiguration;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's start: sets up Fresco for the order cards' images and LeanCloud's storage for the
 * start-up consent check, before any screen opens.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any layout with a Fresco image view is inflated.
        Fresco.initialize(this);
        // Queries run off the main thread and report back on it.
        Handler main = new Handler(Looper.getMainLooper());
        // LeanCloud's results are scheduled by posting to the main looper, so its callbacks can
        // touch views directly.
        AppConfiguration.config(true, () -> Schedulers.from(main::post));
        AVOSCloud.initialize(getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key),
                getString(R.string.leancloud_server));
    }
}

/*
 * Base activity that sets the content view from getLayout and then calls initView before initData,
 * so subclasses can look up views in initView. It also records the most recently started instance
 * in a static field for getForegroundActivity, and checks whether the device has an on-screen
 * navigation bar.
 */
package com.jallavio.shengqingmg.base;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;

public abstract class BaseNewActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and up, requests dark status bar icons; this call replaces any other system UI
        // flags on the decor view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getLayout());
        initView();
        initData();
    }

    protected abstract void initView();


    protected abstract void initData();

    protected abstract int getLayout();

    public void exit() {

        this.finish();
    }

    private static BaseNewActivity2 mForegroundActivity = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every onStart and never cleared, so getForegroundActivity returns null only
        // before any start, and otherwise the last started instance even after it stops.
        mForegroundActivity = this;
    }



    public static BaseNewActivity2 getForegroundActivity() {
        return mForegroundActivity;
    }

    //判断手机是否有导航键
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        // Starts from the framework's config_showNavigationBar value; the qemu.hw.mainkeys
        // property then overrides it: "1" gives false, "0" gives true, and anything else or a
        // reflection failure keeps the resource value.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }


}

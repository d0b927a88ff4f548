package com.mellanor.ypshop;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.mellanor.ypshop.plugin.push_plugin.FlutterPushPlugin;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity in a fresh process, as the app does, and plays the Dart side: sends calls
 * and keeps each call that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected final List<MethodCall> toDart = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // A fresh process holds no push plugin yet; Robolectric keeps statics between tests.
        Field instance = FlutterPushPlugin.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // setup() runs create, start and resume, so the first onResume happens before the listener
        // below is set; calls from it are not recorded.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.getFlutterView().setDartListener(new BinaryMessenger.DartListener() {
            @Override
            public void onCall(String channel, MethodCall call) {
                toDart.add(call);
            }
        });
    }

    /**
     * The share board tests compare versionCode with 1360; packages not installed here count as
     * missing.
     */
    protected void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * The handler runs synchronously; the result is its reply, or null if it gave none during the
     * call.
     */
    protected Object send(String channel, String method, Object arguments) {
        return activity.getFlutterView().send(channel, new MethodCall(method, arguments));
    }
}

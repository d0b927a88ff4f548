package com.mellanor.ypshop;

import android.os.Bundle;

import com.mellanor.ypshop.plugin.push_plugin.FlutterPushPlugin;
import com.mellanor.ypshop.plugin.share_plugin.FlutterSharePlugin;

import io.flutter.app.FlutterActivity;

/**
 * The app's start: registers the push and share plugins, and lets the push plugin read the
 * clipboard on each resume.
 */
public class MainActivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs on every onCreate, so a recreated activity binds both channels again.
        FlutterPushPlugin.registerWith(registrarFor(FlutterPushPlugin.class.getName()));
        FlutterSharePlugin.registerWith(registrarFor(FlutterSharePlugin.class.getName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume hands the clipboard check to the push plugin.
        FlutterPushPlugin.getInstance(this).onResume();
    }
}

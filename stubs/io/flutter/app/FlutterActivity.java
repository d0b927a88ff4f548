package io.flutter.app;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Stand-in for Flutter's FlutterActivity: a plain Activity that runs no Dart code. Its one
 * BinaryMessenger, returned by getFlutterView, is where the Dart side plugs in.
 */
public class FlutterActivity extends Activity implements PluginRegistry {
    private final BinaryMessenger messenger = new BinaryMessenger();

    public BinaryMessenger getFlutterView() {
        return messenger;
    }

    @Override
    public final Registrar registrarFor(String pluginKey) {
        // No duplicate-key check; Flutter throws IllegalStateException on a reused key.
        return new Registrar() {
            @Override
            public Activity activity() {
                return FlutterActivity.this;
            }

            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }
        };
    }
}

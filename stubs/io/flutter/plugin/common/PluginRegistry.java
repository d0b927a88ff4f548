package io.flutter.plugin.common;

import android.app.Activity;

/**
 * Stand-in for Flutter's PluginRegistry: hands each plugin a Registrar.
 */
public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();
    }
}

package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for Getui's push SDK: a plain push service that keeps the alias bound to this device.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public String getAlias() {
        return alias;
    }
}

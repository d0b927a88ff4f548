package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stand-in for Umeng share's sign-in. The platform's app not installed: onError; no account
 * signed in: onCancel; an account signed in by signIn, which only tests call: onComplete with it.
 * deleteOauth forgets the account.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private Map<String, String> account;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void signIn(Map<String, String> account) {
        this.account = account;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (!platform.isInstalled(activity)) {
            listener.onError(platform, 0, new IllegalStateException("未安装" + platform.packageName));
        } else if (account == null) {
            listener.onCancel(platform, 0);
        } else {
            listener.onComplete(platform, 0, account);
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // The listener is never called here; Umeng reports the result to it.
        account = null;
    }
}

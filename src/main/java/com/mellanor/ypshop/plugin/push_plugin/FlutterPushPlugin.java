/*
 * Binds a push alias on request from Dart and pushes native events back to Dart over the
 * "flutter_push_plugin" channel. registerWith creates the channel and hands it a single shared
 * handler. That handler's constructor watches the clipboard but only sets a flag, so the host must
 * call onResume for the current clipboard text to reach Dart as an "onResume" call. notifyFlutter
 * and toGoodsDetail forward maps over the same static channel, so registerWith must have run
 * before any of them is used.
 */
package com.mellanor.ypshop.plugin.push_plugin;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mellanor.ypshop.utils.Logger;
import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class FlutterPushPlugin implements MethodChannel.MethodCallHandler {
    private static final String CHANNEL_NAME = "flutter_push_plugin";
    /**
     * Static, so every sender in this class uses whichever channel the most recent registerWith
     * created.
     */
    static MethodChannel channel;
    /**
     * Starts true, so the first onResume after the instance is built sends the clipboard even if
     * it never changed.
     */
    private boolean isChange = true;
    private Context context;

    private static FlutterPushPlugin instance;
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Each call replaces the static channel, but the handler stays the first instance, bound to
     * the application of the first activity passed in.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel=new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        getInstance(registrar.activity());
        channel.setMethodCallHandler(instance);

    }
    /**
     * Creates the single instance lazily; the context matters only on the first call, and any
     * context passed later is ignored.
     */
    public static FlutterPushPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new FlutterPushPlugin(context);
        }

        return instance;
    }

    /**
     * The listener set here only raises the flag; onResume does the actual read so Flutter hears
     * about each clipboard change once. The instance outlives activities, so it keeps the
     * application context, never the activity.
     */
    private FlutterPushPlugin(Context context) {
        this.context=context.getApplicationContext();
        ClipboardManager clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                isChange = true;
                Logger.d("剪贴板内容发生变化");
            }
        });
    }

    public void notifyFlutter(Map<String, Object> map){
        channel.invokeMethod("onNotify", map);
    }
    public void toGoodsDetail(Map<String, Object> map){
        channel.invokeMethod("toGoodsDetail", map);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "setAlias":
                setAlias(methodCall.arguments.toString());
                result.success(200);
                break;
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    break;
            }
        }
    };

    /**
     * Passes the same name to both push libraries; the second also uses it as the alias type, and
     * its success or failure is only written to the log.
     */
    private void setAlias(String name) {
        PushManager.getInstance().bindAlias(context, name);
        PushAgent.getInstance(context).setAlias(name, name, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                if(isSuccess)
                    Log.i("flutter","setAlias 设置别名成功--->"+message);
                else
                    Log.e("flutter","setAlias 设置别名失败--->"+message);
            }
        });
    }

    /**
     * The flag is cleared only after invokeMethod has run, so when there is no clip or its first
     * item has no text the exception is caught, the flag stays set and the next onResume tries
     * again.
     */
    public void onResume() {
        try{
            if (isChange) {
                ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String result = manager.getPrimaryClip().getItemAt(0).getText().toString();
                HashMap<String,String> map=new HashMap<>();
                map.put("data",result);
                channel.invokeMethod("onResume",map);
                isChange = false;
                Logger.e("获取剪贴板内容---->" + result);
            }
        }catch (Exception e){
            Logger.e("获取剪贴板内容失败");
        }
    }

}

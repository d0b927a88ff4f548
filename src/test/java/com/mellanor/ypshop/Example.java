package com.mellanor.ypshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The README's example: starts MainActivity under Robolectric and plays the Dart side, printing
 * each reply and each call that comes back to Dart. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private BinaryMessenger dart;

    private void send(String channel, String method, Object arguments) {
        Object reply = dart.send(channel, new MethodCall(method, arguments));
        System.out.println("Dart -> " + channel + "." + method + " " + arguments + ", reply: " + reply);
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        dart = activity.getFlutterView();
        dart.setDartListener((channel, call) ->
                System.out.println("Java -> Dart " + channel + "." + call.method + " " + call.arguments));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = 1400;
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        send("flutter_push_plugin", "setAlias", "user42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "复制的商品口令"));
        app.pause().resume();

        send("flutter_share_plugin", "textWechatFriend",
                Map.of("title", "好物推荐", "images", List.of("http://127.0.0.1/goods.png")));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        File one = new File(activity.getCacheDir(), "one.png");
        File two = new File(activity.getCacheDir(), "two.png");
        Files.write(one.toPath(), "one".getBytes());
        Files.write(two.toPath(), "two".getBytes());
        send("flutter_share_plugin", "image2List",
                Map.of("title", "好物推荐", "images", List.of(one.getPath(), two.getPath())));
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("board: " + shadowOf(board).getTitle() + " " + Arrays.toString(shadowOf(board).getItems()));
        shadowOf(board).clickOnItem(3);

        send("flutter_share_plugin", "wechatLogin", null);

        Thread.sleep(1000);
        System.out.println("Pictures: " + Arrays.toString(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flutter")) {
            System.out.println("log: " + item.msg);
        }
    }
}

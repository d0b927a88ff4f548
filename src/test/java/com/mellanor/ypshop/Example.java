/*
 * Runs one scripted session and asserts nothing. Each step prints what the Dart side would see,
 * and the closing lines print the Pictures folder and the lines logged under the "flutter" tag, so
 * the background image saves and the plugins' messages can be read afterwards.
 */
package com.mellanor.ypshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The README's example: starts MainActivity under Robolectric (through AppTest) and plays the
 * Dart side, printing each reply and each call that comes back to Dart.
 * Run with: mvn -q test -Dtest=Example
 */
public class Example extends AppTest {

    private void say(String channel, String method, Object arguments) {
        System.out.println("Dart -> " + channel + "." + method + " " + arguments + ", reply: "
                + send(channel, method, arguments));
    }

    @Test
    public void run() throws Exception {
        // Replaces the listener AppTest set, so calls back to Dart are printed here and no longer
        // collected in toDart.
        activity.getFlutterView().setDartListener((channel, call) ->
                System.out.println("Java -> Dart " + channel + "." + call.method + " " + call.arguments));
        // SHARE_MEDIA.isInstalled looks the package up in the package manager, so without this the
        // WeChat share fails. 1400 is at or above 1360, the version from which the board leaves
        // Moments off for several images.
        install("com.tencent.mm", 1400);

        say("flutter_push_plugin", "setAlias", "user42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "复制的商品口令"));
        // Pausing and resuming runs MainActivity.onResume, which passes the resume to the push
        // plugin; the tests expect the copied text to come back to Dart as onResume.
        controller.pause().resume();

        say("flutter_share_plugin", "textWechatFriend",
                Map.of("title", "好物推荐", "images", List.of("http://127.0.0.1/goods.png")));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        File one = new File(activity.getCacheDir(), "one.png");
        File two = new File(activity.getCacheDir(), "two.png");
        Files.write(one.toPath(), "one".getBytes());
        Files.write(two.toPath(), "two".getBytes());
        say("flutter_share_plugin", "image2List",
                Map.of("title", "好物推荐", "images", List.of(one.getPath(), two.getPath())));
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("board: " + shadowOf(board).getTitle() + " " + Arrays.toString(shadowOf(board).getItems()));
        // Item 3 is the fourth label, which with WeChat 1400 and two images is 保存到本地, so this
        // click saves both files into Pictures on a background thread.
        shadowOf(board).clickOnItem(3);

        say("flutter_share_plugin", "wechatLogin", null);

        // The wait is fixed and nothing polls, so the listing below can miss a save that takes
        // longer than one second.
        Thread.sleep(1000);
        System.out.println("Pictures: " + Arrays.toString(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flutter")) {
            System.out.println("log: " + item.msg);
        }
    }
}

/*
 * Checks the share plugin's channel methods against ShareAction, which starts an intent for each
 * share and shows an AlertDialog as the board. A platform counts as installed only after install.
 * A single image is expected to go through ShareAction with its title. Several images go through a
 * direct ACTION_SEND_MULTIPLE intent to the platform's share activity once each image is a local
 * file. The board's items depend on the WeChat version and the image count. A local HTTP server
 * supplies remote images whose content is their own path.
 */
package com.mellanor.ypshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FlutterSharePluginTest extends AppTest {

    /**
     * Builds the arguments the share methods take: the fixed title and the image list, which is
     * empty when no images are given.
     */
    private static Map<String, Object> share(String... images) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("title", "好物推荐");
        arguments.put("images", Arrays.asList(images));
        return arguments;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start, or
     * null when there is none.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Several images are shared from a background thread, once each one is a file here. */
    private Intent startedWhenSaved() throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(50);
            // Idles the main looper on each pass so that any start posted to the main thread runs
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            intent = started();
        }
        // Null if nothing was started within about five seconds.
        return intent;
    }

    private HttpServer server;

    /** Serves each path's own name as its content. */
    private String serve() throws IOException {
        // Port 0 lets the system pick a free port, and the returned base URL carries it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is the request path, for example "/1.png" for url + "/1.png", so a test can
            // tell which URL each saved file came from.
            byte[] body = exchange.getRequestURI().getPath().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            // Stops with no delay so the port is freed before the next test.
            server.stop(0);
        }
    }

    /**
     * The EXTRA_STREAM values expected when images reach UMImage as they are: each string is
     * parsed to a Uri and nothing is downloaded.
     */
    private static List<Uri> uris(String... images) {
        List<Uri> uris = new ArrayList<>();
        for (String image : images) {
            uris.add(Uri.parse(image));
        }
        return uris;
    }

    @Test
    public void oneImageIsSharedWithItsTitleInThePlatformsApp() {
        install("com.tencent.mm", 1400);
        assertEquals(200, send("flutter_share_plugin", "textWechatFriend", share("http://img/1.png")));
        Intent intent = started();
        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals("好物推荐", intent.getStringExtra(Intent.EXTRA_TEXT));
        // The single image arrives as the parsed URL, not as a downloaded file.
        assertEquals(uris("http://img/1.png"), intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFailsWhenThePlatformsAppIsMissing() {
        // text2List goes to Weibo, which is never installed here, so ShareAction reports onError
        // and the toast carries its message after 分享失败.
        send("flutter_share_plugin", "text2List", share("http://img/1.png"));
        assertNull(started());
        assertEquals("分享失败未安装com.sina.weibo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void severalImagesGoStraightToThePlatformsShareScreen() throws Exception {
        // Each row holds the method, the expected package and the expected share activity. No app
        // is installed, and the intent is checked by component, which ShareAction.share never
        // sets, so these intents are built by the plugin itself.
        String[][] cases = {
                {"textWechatFriend", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"},
                {"textWechatFriendLine", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"},
                {"textQQFriend", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"}};
        for (String[] c : cases) {
            send("flutter_share_plugin", c[0], share("/sdcard/1.png", "/sdcard/2.png"));
            Intent intent = startedWhenSaved();
            assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
            assertEquals(c[1], intent.getComponent().getPackageName());
            assertEquals(c[2], intent.getComponent().getClassName());
            // Paths that are already local come back as file Uris of the same paths.
            assertEquals(Arrays.asList(Uri.fromFile(new File("/sdcard/1.png")), Uri.fromFile(new File("/sdcard/2.png"))),
                    intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void severalRemoteImagesAreSavedAndSharedAsFiles() throws Exception {
        String url = serve();
        send("flutter_share_plugin", "textWechatFriend", share(url + "/1.png", url + "/2.png"));
        List<String> shared = new ArrayList<>();
        // Each shared Uri must point at a downloaded file whose content is the served path, and in
        // the order the URLs were given.
        for (Uri uri : startedWhenSaved().<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            shared.add(new String(Files.readAllBytes(new File(uri.getPath()).toPath())));
        }
        assertEquals(Arrays.asList("/1.png", "/2.png"), shared);
    }

    @Test
    public void noImagesShareNothing() {
        install("com.tencent.mm", 1400);
        // An empty image list still replies 200 but starts nothing.
        assertEquals(200, send("flutter_share_plugin", "textWechatFriend", share()));
        assertNull(started());
    }

    @Test
    public void imageMethodsShareLikeTheirTextTwins() {
        install("com.tencent.mm", 1400);
        // QQ is installed as well because imageQQFriend goes to its package; each image method
        // must start the same package as its text twin.
        install("com.tencent.mobileqq", 1);
        String[][] cases = {
                {"imageWechatFriend", "com.tencent.mm"},
                {"imageWechatFriendLine", "com.tencent.mm"},
                {"imageQQFriend", "com.tencent.mobileqq"}};
        for (String[] c : cases) {
            assertEquals(200, send("flutter_share_plugin", c[0], share("http://img/1.png")));
            assertEquals(c[1], started().getPackage());
        }
    }

    /**
     * Every board is expected to carry this title; getLatestAlertDialog returns the dialog this
     * call opened.
     */
    private AlertDialog openBoard(String... images) {
        assertEquals(200, send("flutter_share_plugin", "image2List", share(images)));
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("如遇多图不能分享到朋友圈，请选择单张图片", shadowOf(board).getTitle().toString());
        return board;
    }

    @Test
    public void boardLeavesMomentsOffForSeveralImagesOnANewWechat() {
        // Moments (朋友圈) stays when WeChat is missing, at version 1359, or with one image. Only
        // from 1360 with two images is it dropped and 保存到本地 added last, after the display list.
        String[] full = {"微信", "朋友圈", "QQ", "QQ空间"};
        assertArrayEquals(full, shadowOf(openBoard("a", "b")).getItems());
        install("com.tencent.mm", 1359);
        assertArrayEquals(full, shadowOf(openBoard("a", "b")).getItems());
        install("com.tencent.mm", 1360);
        assertArrayEquals(full, shadowOf(openBoard("a")).getItems());
        assertArrayEquals(new String[]{"微信", "QQ", "QQ空间", "保存到本地"}, shadowOf(openBoard("a", "b")).getItems());
    }

    @Test
    public void qzoneOnTheBoardSharesUpToNineImagesThroughTheSdk() {
        install("com.tencent.mobileqq", 1);
        String[] images = new String[10];
        for (int i = 0; i < images.length; i++) {
            images[i] = "http://img/" + i + ".png";
        }
        // Without WeChat the board is full, so item 3 is QQ空间. Ten images go in and only the first
        // nine are expected in the intent.
        shadowOf(openBoard(images)).clickOnItem(3);
        Intent intent = started();
        assertEquals("com.tencent.mobileqq", intent.getPackage());
        assertEquals(uris(Arrays.copyOf(images, 9)), intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveButtonSavesEveryImageIntoPictures() throws Exception {
        File local = File.createTempFile("local", ".png");
        Files.write(local.toPath(), "local".getBytes());
        install("com.tencent.mm", 1400);
        shadowOf(openBoard(local.getPath(), serve() + "/remote.png")).clickOnItem(3);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The local file holds "local" and the served file holds its path, "/remote.png".
        HashSet<String> expected = new HashSet<>(Arrays.asList("local", "/remote.png"));
        HashSet<String> saved = new HashSet<>();
        // Polls because saving runs on a background thread; Pictures may not exist until the first
        // save creates it, and listFiles then gives null.
        for (int i = 0; i < 100 && !saved.equals(expected); i++) {
            Thread.sleep(50);
            saved.clear();
            File[] files = pictures.listFiles();
            for (File file : files == null ? new File[0] : files) {
                saved.add(new String(Files.readAllBytes(file.toPath())));
            }
        }
        assertEquals(expected, saved);
    }

    @Test
    public void wechatLoginReportsEachOutcome() {
        // The reply is null and the outcome reaches Dart as a call: type -1 when WeChat is
        // missing, 0 when it is installed with no account, and 1 with the account fields added.
        assertNull(send("flutter_share_plugin", "wechatLogin", null));
        assertEquals("-1", ((Map<?, ?>) toDart.get(0).arguments).get("type"));
        install("com.tencent.mm", 1400);
        send("flutter_share_plugin", "wechatLogin", null);
        assertEquals("0", ((Map<?, ?>) toDart.get(1).arguments).get("type"));
        Map<String, String> account = new HashMap<>();
        account.put("uid", "u1");
        account.put("name", "小明");
        account.put("iconurl", "http://img/u1.png");
        UMShareAPI.get(activity).signIn(account);
        send("flutter_share_plugin", "wechatLogin", null);
        Map<String, String> expected = new HashMap<>(account);
        expected.put("type", "1");
        assertEquals("onReturn", toDart.get(2).method);
        assertEquals(expected, toDart.get(2).arguments);
        // Type 0 again after a successful login, so the account must be forgotten; in UMShareAPI
        // only deleteOauth clears it.
        send("flutter_share_plugin", "wechatLogin", null);
        assertEquals("0", ((Map<?, ?>) toDart.get(3).arguments).get("type"));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        // An unknown method must answer notImplemented, which BinaryMessenger.send returns as
        // NOT_IMPLEMENTED.
        assertEquals(BinaryMessenger.NOT_IMPLEMENTED, send("flutter_share_plugin", "shareVideo", null));
    }
}

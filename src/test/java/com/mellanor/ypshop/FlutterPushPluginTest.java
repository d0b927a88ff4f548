/*
 * Checks the push plugin through its channel and through MainActivity's resume. setAlias must bind
 * the alias with both push services, clipboard text must reach Dart only when it changes, and
 * events raised in Java must arrive as Dart calls. JUnit makes a new instance for each test, so
 * toDart starts empty and AppTest has cleared the plugin instance.
 */
package com.mellanor.ypshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.mellanor.ypshop.plugin.push_plugin.FlutterPushPlugin;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import io.flutter.plugin.common.MethodCall;

import java.util.Collections;
import java.util.Map;

public class FlutterPushPluginTest extends AppTest {

    @Test
    public void setAliasBindsBothPushServicesAndReplies200() throws Exception {
        assertEquals(200, send("flutter_push_plugin", "setAlias", "user42"));
        assertEquals("user42", PushManager.getInstance().getAlias());
        // Umeng calls back on its own thread; with no push token on this device it reports failure.
        for (int i = 0; i < 100 && !umengAnswered(); i++) {
            // Polls up to 100 times at 50 ms, about five seconds, for the failure line that the
            // Umeng callback thread logs.
            Thread.sleep(50);
        }
        assertTrue(umengAnswered());
    }

    /**
     * Matches the whole message logged under the "flutter" tag, so any change to its wording fails
     * this test.
     */
    private static boolean umengAnswered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flutter")) {
            if (item.msg.equals("setAlias 设置别名失败--->alias:user42添加失败")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void clipboardTextReachesDartOncePerChange() {
        copy("first");
        resume();
        assertSent("onResume", Collections.singletonMap("data", "first"));
        // A second resume with unchanged clipboard content must not send again, so toDart still
        // holds one call.
        resume();
        assertEquals(1, toDart.size());
        copy("second");
        resume();
        assertEquals(2, toDart.size());
        assertSent("onResume", Collections.singletonMap("data", "second"));
    }

    @Test
    public void emptyClipboardSendsNothingAndIsReadAgainOnTheNextResume() {
        clipboard().clearPrimaryClip();
        resume();
        // Two resumes on an empty clipboard send nothing, yet the later copy still arrives, so an
        // empty read must not count as the last text seen.
        resume();
        assertEquals(0, toDart.size());
        copy("later");
        resume();
        assertSent("onResume", Collections.singletonMap("data", "later"));
    }

    @Test
    public void nativeEventsReachDart() {
        Map<String, Object> goods = Collections.<String, Object>singletonMap("goodsId", "7");
        // Both events are raised from Java with no Dart call first; the same map comes back as the
        // arguments because the messenger passes values with no codec.
        FlutterPushPlugin.getInstance(activity).notifyFlutter(goods);
        assertSent("onNotify", goods);
        FlutterPushPlugin.getInstance(activity).toGoodsDetail(goods);
        assertSent("toGoodsDetail", goods);
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void copy(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("label", text));
    }

    private void resume() {
        controller.pause().resume();
    }

    /**
     * Looks only at the newest call; the size asserts cover how many were sent.
     */
    private void assertSent(String method, Object arguments) {
        MethodCall last = toDart.get(toDart.size() - 1);
        assertEquals(method, last.method);
        assertEquals(arguments, last.arguments);
    }
}

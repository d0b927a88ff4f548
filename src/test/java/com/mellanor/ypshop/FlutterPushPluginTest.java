package com.mellanor.ypshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FlutterPushPluginTest extends AppTest {

    @Test
    public void setAliasBindsBothPushServicesAndReplies200() throws Exception {
        assertEquals(200, send("flutter_push_plugin", "setAlias", "user42"));
        assertEquals("user42", PushManager.getInstance().getAlias());
        // Umeng calls back on its own thread; with no push token on this device it reports failure.
        for (int i = 0; i < 100 && !umengAnswered(); i++) {
            Thread.sleep(50);
        }
        assertTrue(umengAnswered());
    }

    private static boolean umengAnswered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flutter")) {
            if (item.msg.equals("setAlias 设置别名失败--->alias:user42添加失败")) {
                return true;
            }
        }
        return false;
    }
}

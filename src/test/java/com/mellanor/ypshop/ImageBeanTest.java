/*
 * Checks that ImageBean.parse fills all six fields from one JSON object, and that null, empty or
 * truncated JSON afterwards leaves each field as it was, neither clearing it nor throwing.
 */
package com.mellanor.ypshop;

import static org.junit.Assert.assertEquals;

import com.mellanor.ypshop.plugin.share_plugin.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageBeanTest {

    @Test
    public void parseFillsEveryFieldAndBadInputChangesNothing() {
        ImageBean bean = new ImageBean();
        bean.parse("{\"url\":\"http://img/1.png\",\"goodsId\":\"7\",\"title\":\"好物\","
                + "\"qunhoujia\":\"9.9\",\"quan\":\"5\",\"zaishoujia\":\"14.9\"}");
        // All fields are checked again after each bad input, so a change to any one of them fails.
        for (String bad : new String[]{null, "", "{\"url\":"}) {
            bean.parse(bad);
            assertEquals("http://img/1.png", bean.getUrl());
            assertEquals("7", bean.getGoodsId());
            assertEquals("好物", bean.getTitle());
            assertEquals("9.9", bean.getQunhoujia());
            assertEquals("5", bean.getQuan());
            assertEquals("14.9", bean.getZaishoujia());
        }
    }
}

/*
 * Holds six string fields for a goods entry, filled from a JSON object text by parse and read or
 * replaced through plain getters and setters.
 */
package com.mellanor.ypshop.plugin.share_plugin;

import org.json.JSONObject;

public class ImageBean {

    private String url;
    private String goodsId;
    private String title;
    private String qunhoujia;
    private String quan;
    private String zaishoujia;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQunhoujia() {
        return qunhoujia;
    }

    public void setQunhoujia(String qunhoujia) {
        this.qunhoujia = qunhoujia;
    }

    public String getQuan() {
        return quan;
    }

    public void setQuan(String quan) {
        this.quan = quan;
    }

    public String getZaishoujia() {
        return zaishoujia;
    }

    public void setZaishoujia(String zaishoujia) {
        this.zaishoujia = zaishoujia;
    }

    /**
     * A null or empty input, or text that is not a JSON object, leaves every field as it was,
     * because the JSONObject constructor throws before any assignment. With valid JSON, optString
     * sets a missing key to an empty string rather than null, and a numeric value becomes its
     * string form.
     */
    public void parse(String jsonData){
        if (jsonData == null || jsonData.length() == 0) return;
        try{
            JSONObject jobj = new JSONObject(jsonData);
            this.url=jobj.optString("url");
            this.goodsId=jobj.optString("goodsId");
            this.title=jobj.optString("title");
            this.qunhoujia=jobj.optString("qunhoujia");
            this.quan=jobj.optString("quan");
            this.zaishoujia=jobj.optString("zaishoujia");
        }catch (Exception e){}
    }
}

package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's ShareBoardConfig: the board's title and its colour.
 */
public class ShareBoardConfig {
    public String titleText = "";
    public int titleTextColor;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }
}

package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's SnsPlatform: a share-board item, by its label.
 */
public class SnsPlatform {
    public String mShowWord;
}

package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng share's ShareAction. share() hands the text and images to the platform's app
 * with an intent and reports onResult, or onError when that app isn't installed. open() shows a
 * plain dialog as the share board: one item per listed platform, then per added button.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage[] images = {};
    private UMShareListener listener;
    private SHARE_MEDIA[] displayList = {};
    private final List<String> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return withMedias(image);
    }

    public ShareAction withMedias(UMImage... images) {
        this.images = images;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    /**
     * Keeps only the label and ignores the keyword and both icon names, so the board shows text
     * and the tapped SnsPlatform carries just mShowWord; Umeng's board shows the icons and passes
     * the keyword on.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(showWord);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    public void share() {
        if (!platform.isInstalled(activity)) {
            listener.onError(platform, new IllegalStateException("未安装" + platform.packageName));
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (UMImage image : images) {
            uris.add(image.uri);
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setPackage(platform.packageName)
                .setType("image/*")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        listener.onResult(platform);
    }

    public void open(ShareBoardConfig config) {
        final List<String> labels = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) {
            labels.add(media.label);
        }
        labels.addAll(buttons);
        SpannableString title = new SpannableString(config.titleText);
        title.setSpan(new ForegroundColorSpan(config.titleTextColor), 0, title.length(), 0);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform item = new SnsPlatform();
                        item.mShowWord = labels.get(which);
                        boardListener.onclick(item, which < displayList.length ? displayList[which] : null);
                    }
                })
                .show();
    }
}

/*
 * Connects the "flutter_share_plugin" channel to social sharing and WeChat login. onMethodCall
 * routes each Dart call to shareText with a fixed target platform, to shareImg, which opens a
 * share board whose click listener calls shareText in turn, or to wechatLogin, which reports back
 * to Dart through "onReturn". shareText sends several images straight to the target app with a
 * multi-image intent built after a background download, or sends one image (up to nine for QZONE)
 * through the share SDK, whose outcome is shown as toasts. The static channel set in registerWith
 * carries every callback to Dart.
 */
package com.mellanor.ypshop.plugin.share_plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.mellanor.ypshop.utils.ImageUtils;
import com.mellanor.ypshop.utils.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterSharePlugin implements MethodChannel.MethodCallHandler {
    /**
     * The registrar's activity at registration time; it supplies the context for toasts, SDK share
     * actions, package lookups and starting share intents.
     */
    private Activity activity;
    /**
     * Replaced on each registerWith, so login callbacks reach whichever Dart side registered last.
     */
    public static MethodChannel channel;
    private static final String CHANNEL_NAME = "flutter_share_plugin";

    public static void registerWith(PluginRegistry.Registrar registrar) {
        channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        FlutterSharePlugin plugin = new FlutterSharePlugin(registrar.activity());
        channel.setMethodCallHandler(plugin);
    }

    private FlutterSharePlugin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Attached to every SDK share started in shareText; it turns the outcome into a toast on the
     * activity and does nothing when a share starts.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        /**
         * 分享开始的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {


        }

        /**
         * 分享成功的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
        }

        /**
         * 分享失败的回调
         *
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // String concatenation turns a null message into the text "null" rather than throwing.
            Toast.makeText(activity, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // The "image" and "text" variants for the same app both go to shareText with the same
        // platform, "text2List" goes to SINA, and "image2List" opens the share board instead.
        // Share calls reply 200 as soon as the share is started, not when it finishes.
        switch (methodCall.method) {
            case "image2List":
                shareImg(methodCall.arguments);
                result.success(200);
                break;
            case "imageWechatFriend":
                shareText(SHARE_MEDIA.WEIXIN, methodCall.arguments);
                result.success(200);
                break;
            case "imageWechatFriendLine":
                shareText(SHARE_MEDIA.WEIXIN_CIRCLE, methodCall.arguments);
                result.success(200);
                break;
            case "imageQQFriend":
                shareText(SHARE_MEDIA.QQ, methodCall.arguments);
                result.success(200);
                break;
            case "textWechatFriend":
                Logger.i("textWechatFriend");
                shareText(SHARE_MEDIA.WEIXIN, methodCall.arguments);
                result.success(200);
                break;
            case "textWechatFriendLine":
                Logger.i("textWechatFriendLine");
                shareText(SHARE_MEDIA.WEIXIN_CIRCLE, methodCall.arguments);
                result.success(200);
                break;
            case "textQQFriend":
                shareText(SHARE_MEDIA.QQ, methodCall.arguments);
                result.success(200);
                break;
            case "text2List":
                Logger.i("text2List");
                shareText(SHARE_MEDIA.SINA, methodCall.arguments);
                result.success(200);
                break;
            case "wechatLogin":
                // No reply is sent here; the login outcome arrives later as an "onReturn" call.
                wechatLogin();
                break;
            default:
                // Any other method name is answered with notImplemented.
                result.notImplemented();
                break;
        }

    }

    /**
     * Fetches the WeChat user profile through the share SDK and reports it to Dart as "onReturn"
     * with a "type" field. Success sends "1" with uid, name and iconurl, an error sends "-1", and
     * a cancel sends "0", so Dart can tell the three cases apart by type alone.
     */
    private void wechatLogin() {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
                final Map<String, Object> map = new HashMap<>();
                map.put("uid", data.get("uid"));
                map.put("type","1");
                map.put("name",data.get("name"));
                map.put("iconurl", data.get("iconurl"));

                channel.invokeMethod("onReturn",map);
                // Runs only after the profile has been sent to Dart, and drops the stored WeChat
                // authorization.
                UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                Map<String,String> map=new HashMap<>();
                map.put("type","-1");
                channel.invokeMethod("onReturn",map);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                Map<String,String> map=new HashMap<>();
                map.put("type","0");
                channel.invokeMethod("onReturn",map);
            }
        });
    }

    /**
     * Returns the installed WeChat versionCode; versionName is only logged. If the lookup fails,
     * it returns 1359, the same value shareImg compares against with a strict greater-than, so a
     * failed lookup always leads to the full four-platform board.
     */
    private int getWechatVersion() {
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            String version = info.versionName;
            int code = info.versionCode;
            Log.i("flutter", "versionName=" + version + "------>versionCode=" + code);
            return code;
        } catch (Exception e) {
            // WeChat not installed or not readable
            return 1359;
        }
    }


    private void shareMutilImage(List<File> files, SHARE_MEDIA mediaType) {
        Intent intent = new Intent();
        ComponentName comp = null;
        switch (mediaType) {
            case WEIXIN:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case WEIXIN_CIRCLE:
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.putExtra("Kdescription", "分享朋友圈的图片说明");
                break;
            case QQ:
                comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                break;
            default:
                break;
        }
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        ArrayList<Uri> imageList = new ArrayList<Uri>();
        for (File f : files) {
            imageList.add(Uri.fromFile(f));
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
        // Must run on the UI thread; shareText gets here through runOnUiThread.
        activity.startActivity(intent);
    }

    /**
     * Expects a map with "title" and "images". A missing title throws on toString, and a null or
     * empty image list returns without sharing anything. For example, three images for WEIXIN take
     * the intent path, three for QZONE go through the SDK as three media, and a single image for
     * any platform goes through the SDK.
     */
    private void shareText(SHARE_MEDIA mediaType, Object data) {
        Map<String, Object> map = (Map<String, Object>) data;
        String title = map.get("title").toString();
        // Only the presence of the key counts, so {"isLocal": false} still treats every entry as a
        // local file path.
        boolean isLocal = map.containsKey("isLocal");

        List<String> images = (List<String>) map.get("images");
        if (images == null || images.size() == 0)
            return;

        // More than one image goes to the direct multi-image intent, except for QZONE, which takes
        // up to nine through the SDK below. The target app reads files, so remote images are first
        // saved on the device, off the main thread; one that can't be fetched is left out.
        if (images.size() > 1 && mediaType != SHARE_MEDIA.QZONE) {
            // The worker thread fills this list and the UI-thread task reads it only after the
            // loop has finished, so the two threads never touch it at the same time. List order
            // follows the image order, with failed entries skipped.
            final List<File> files = new ArrayList<>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String url : images) {
                        // Here isLocal is ignored, and the "http" prefix alone decides whether to
                        // download; it also matches "https". Anything else is taken as a file path
                        // without checking that the file exists.
                        File file = url.startsWith("http") ? ImageUtils.save(activity, url) : new File(url);
                        if (file != null) {
                            files.add(file);
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareMutilImage(files, mediaType);
                        }
                    });
                }
            }).start();
        } else {
            // Slots for the QZONE path: image i goes into the slot at position i + 1, and entries
            // past the ninth are ignored.
            UMImage image = null;
            UMImage image2 = null;
            UMImage image3 = null;
            UMImage image4 = null;
            UMImage image5 = null;
            UMImage image6 = null;
            UMImage image7 = null;
            UMImage image8 = null;
            UMImage image9 = null;
            if (mediaType == SHARE_MEDIA.QZONE) {
                // Local paths are decoded to bitmaps before wrapping; otherwise each string is
                // handed to the SDK as an image address.
                if (isLocal) {
                    for (int i = 0; i < images.size(); i++) {
                        switch (i) {
                            case 0:
                                image = new UMImage(activity, BitmapFactory.decodeFile(images.get(i)));
                                break;
                            case 1:
                                image2 = new UMImage(activity, BitmapFactory.decodeFile(images.get(i)));
                                break;
                            case 2:
                                image3 = new UMImage(activity, BitmapFactory.decodeFile(images.get(i)));
                                break;
                            case 3:
                                image4 = new UMImage(activity, BitmapFactory.decodeFile(images.get(i)));
                                break;
                            case 4:
                                image5 = new UMImage(activity, BitmapFactory.decodeFile(images.get(i)));
                                break;
                            case 5:
                                image6 = new UMImage(activity, BitmapFactory.decodeFile(images.get(i)));
                                break;
                            case 6:
                                image7 = new UMImage(activity, BitmapFactory.decodeFile(images.get(i)));
                                break;
                            case 7:
                                image8 = new UMImage(activity, BitmapFactory.decodeFile(images.get(i)));
                                break;
                            case 8:
                                image9 = new UMImage(activity, BitmapFactory.decodeFile(images.get(i)));
                                break;
                        }
                    }

                } else {
                    for (int i = 0; i < images.size(); i++) {
                        switch (i) {
                            case 0:
                                image = new UMImage(activity, images.get(i));
                                break;
                            case 1:
                                image2 = new UMImage(activity, images.get(i));
                                break;
                            case 2:
                                image3 = new UMImage(activity, images.get(i));
                                break;
                            case 3:
                                image4 = new UMImage(activity, images.get(i));
                                break;
                            case 4:
                                image5 = new UMImage(activity, images.get(i));
                                break;
                            case 5:
                                image6 = new UMImage(activity, images.get(i));
                                break;
                            case 6:
                                image7 = new UMImage(activity, images.get(i));
                                break;
                            case 7:
                                image8 = new UMImage(activity, images.get(i));
                                break;
                            case 8:
                                image9 = new UMImage(activity, images.get(i));
                                break;
                        }
                    }
                }

                // Slots are filled in order from the first, so this chain finds how many are set
                // by testing from nine down to two. With four images, slots one to four are set
                // and slot five is null, so the first five tests fail and the four-image branch
                // shares exactly four.
                if (image != null
                        && image2 != null
                        && image3 != null
                        && image4 != null
                        && image5 != null
                        && image6 != null
                        && image7 != null
                        && image8 != null
                        && image9 != null

                        ) {
                    new ShareAction(activity)
                            .setPlatform(mediaType)
                            .withText(title)
                            .setCallback(umShareListener)
                            .withMedias(image, image2, image3, image4, image5, image6, image7, image8, image9)
                            .share();
                } else if (image != null
                        && image2 != null
                        && image3 != null
                        && image4 != null
                        && image5 != null
                        && image6 != null
                        && image7 != null
                        && image8 != null
                        ) {
                    new ShareAction(activity)
                            .setPlatform(mediaType)
                            .withText(title)
                            .setCallback(umShareListener)
                            .withMedias(image, image2, image3, image4, image5, image6, image7, image8)
                            .share();
                } else if (image != null
                        && image2 != null
                        && image3 != null
                        && image4 != null
                        && image5 != null
                        && image6 != null
                        && image7 != null
                        ) {
                    new ShareAction(activity)
                            .setPlatform(mediaType)
                            .withText(title)
                            .setCallback(umShareListener)
                            .withMedias(image, image2, image3, image4, image5, image6, image7)
                            .share();
                } else if (image != null
                        && image2 != null
                        && image3 != null
                        && image4 != null
                        && image5 != null
                        && image6 != null) {
                    new ShareAction(activity)
                            .setPlatform(mediaType)
                            .withText(title)
                            .setCallback(umShareListener)
                            .withMedias(image, image2, image3, image4, image5, image6)
                            .share();
                } else if (image != null
                        && image2 != null
                        && image3 != null
                        && image4 != null
                        && image5 != null) {
                    new ShareAction(activity)
                            .setPlatform(mediaType)
                            .withText(title)
                            .setCallback(umShareListener)
                            .withMedias(image, image2, image3, image4, image5)
                            .share();
                } else if (image != null
                        && image2 != null
                        && image3 != null
                        && image4 != null
                        ) {
                    new ShareAction(activity)
                            .setPlatform(mediaType)
                            .withText(title)
                            .setCallback(umShareListener)
                            .withMedias(image, image2, image3, image4)
                            .share();
                } else if (image != null
                        && image2 != null
                        && image3 != null
                        ) {
                    new ShareAction(activity)
                            .setPlatform(mediaType)
                            .withText(title)
                            .setCallback(umShareListener)
                            .withMedias(image, image2, image3)
                            .share();
                } else if (image != null
                        && image2 != null
                        ) {
                    new ShareAction(activity)
                            .setPlatform(mediaType)
                            .withText(title)
                            .setCallback(umShareListener)
                            .withMedias(image, image2)
                            .share();
                } else {
                    // Reached only with a single image, which goes through withMedia instead of
                    // withMedias.
                    new ShareAction(activity)
                            .setPlatform(mediaType)
                            .withText(title)
                            .setCallback(umShareListener)
                            .withMedia(image).share();
                }
            } else {
                // Platforms other than QZONE reach here only with exactly one image, because lists
                // of two or more took the intent path above, so only index 0 is read.
                if (isLocal) {
                    image = new UMImage(activity, BitmapFactory.decodeFile(images.get(0)));
                } else {
                    image = new UMImage(activity, images.get(0));
                }

                new ShareAction(activity)
                        .setPlatform(mediaType)
                        .withText(title)
                        .setCallback(umShareListener)
                        .withMedias(image)
                        .share();
            }
        }

    }

    /**
     * Opens the SDK share board with a red title and sends the chosen entry to
     * MyShareBoardlistener along with the original arguments. The map must hold an "images" list,
     * since its size is read without a null check.
     */
    private void shareImg(Object data) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleTextColor(Color.parseColor("#F13E3E"));
        config.setTitleText("如遇多图不能分享到朋友圈，请选择单张图片");

        Map<String, Object> map = (Map<String, Object>) data;
        List<String> images = (List<String>) map.get("images");
        // With a WeChat versionCode above 1359 and more than one image, the board leaves out
        // WEIXIN_CIRCLE and adds a save-to-device button instead. Otherwise, including when only
        // one image is given, all four platforms are listed.
        if (getWechatVersion() > 1359 && images.size() > 1) {
            new ShareAction(activity)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .addButton("保存到本地", "", "save2local", "")
                    .setShareboardclickCallback(new MyShareBoardlistener(data))
                    .withText("分享")
                    .open(config);
        } else {
            new ShareAction(activity)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .setShareboardclickCallback(new MyShareBoardlistener(data))
                    .withText("分享")
                    .open(config);
        }
    }

    /**
     * Keeps the original call arguments so that the entry the user taps can be shared with them.
     * Platform buttons arrive with a non-null SHARE_MEDIA and go to shareText, while the custom
     * button arrives with a null SHARE_MEDIA and is recognised by its display word.
     */
    private class MyShareBoardlistener implements ShareBoardlistener {
        Object param;

        public MyShareBoardlistener(Object param) {
            this.param = param;
        }

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media != null) {
                // Any platform outside these four is only logged.
                switch (share_media) {
                    case WEIXIN:
                        shareText(SHARE_MEDIA.WEIXIN, param);
                        break;
                    case WEIXIN_CIRCLE:
                        shareText(SHARE_MEDIA.WEIXIN_CIRCLE, param);
                        break;
                    case QQ:
                        shareText(SHARE_MEDIA.QQ, param);
                        break;
                    case QZONE:
                        shareText(SHARE_MEDIA.QZONE, param);
                        break;
                }
                Logger.i(share_media.toString());
            } else {
                // The display word must match the label given to addButton in shareImg exactly.
                if (snsPlatform.mShowWord.equals("保存到本地")) {
                    Map<String, Object> map = (Map<String, Object>) param;
                    List<String> images = (List<String>) map.get("images");
                    if (images == null || images.size() == 0)
                        return;

                    // Saves every entry in list order through ImageUtils on the calling thread,
                    // with no check of whether each entry is a remote address or a local path.
                    for (int i = 0; i < images.size(); i++) {
                        ImageUtils.save2local(activity, images.get(i));
                    }
                }
            }
        }
    }

}

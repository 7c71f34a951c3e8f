/*
 * Shares text, links and images from the SDK's share module through an Android send intent. show
 * checks that the target app is installed for FACEBOOK or TWITTER, has buildIntent turn the
 * content into an ACTION_SEND or ACTION_SEND_MULTIPLE intent, and starts it either pinned to that
 * app or wrapped in the system chooser. The result arrives later: onApplicationCreate registers
 * this object with ActivityEventManager, and onActivityEvent maps the activity result for
 * REQUEST_CODE to BaseShare's success or cancel callback. A failure to start reports failure at
 * once.
 */
package com.garrodor.sdk.impl.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.share.LRShareConst;
import com.garrodor.sdk.core.framework.share.entity.ImageShareContent;
import com.garrodor.sdk.core.framework.share.entity.ShareContent;
import com.garrodor.sdk.core.framework.share.entity.WebpageShareContent;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.core.share.BaseShare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 分享模块实现：ANY 打开系统分享面板，FACEBOOK/TWITTER 直接发给对应应用。
 * Files are shared through the FileProvider packageName + ".fileProvider"; the outcome comes back
 * through onActivityResult as actions 500 (RESULT_OK) or 502 (cancelled).
 */
public final class ShareImpl extends BaseShare implements IActivityEvent {
    /**
     * Request code that startActivityForResult uses and onActivityEvent matches; results carrying
     * any other code belong to other modules and are ignored.
     */
    public static final int REQUEST_CODE = 0x1F5;

    @Override
    public void onApplicationCreate(Context context, ModuleInfo moduleInfo) {
        super.onApplicationCreate(context, moduleInfo);
        // Registering here, once per application, is what routes activity results to
        // onActivityEvent; without it a share never reports success or cancel.
        ActivityEventManager.getInstance().addObserver(this);
    }

    @Override
    public int show(Context context, int platform, ShareContent content) {
        // pkg stays null for every other platform, which later selects the chooser instead of a
        // fixed app.
        String pkg = null;
        if (LRShareConst.Platform.FACEBOOK == platform) {
            pkg = "com.facebook.katana";
        } else if (LRShareConst.Platform.TWITTER == platform) {
            pkg = "com.twitter.android";
        }
        if (pkg != null) {
            try {
                // Used only as an existence probe: NameNotFoundException means the app is absent,
                // so nothing is started and CLIENT_NOT_INSTALLED is returned.
                context.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(getModuleName() + "=>" + pkg + "未安装");
                return LRShareConst.ReturnCode.CLIENT_NOT_INSTALLED;
            }
        }
        try {
            Intent intent = buildIntent(context, content);
            if (pkg != null) {
                intent.setPackage(pkg);
            } else {
                // With no target app the user picks one from the chooser, titled with
                // content.title.
                intent = Intent.createChooser(intent, content.title);
            }
            // Only an Activity can receive a result; from any other Context the intent needs
            // FLAG_ACTIVITY_NEW_TASK to start, and no result for REQUEST_CODE comes back, so
            // neither success nor cancel is reported.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return LRShareConst.ReturnCode.SUCCESS;
        } catch (Exception e) {
            Log.e(getModuleName() + "=>分享失败:" + e);
            onActionShareFailure(e.getMessage());
            return LRShareConst.ReturnCode.FAILURE;
        }
    }

    private Intent buildIntent(Context context, ShareContent content) throws Exception {
        // A null text is treated as empty so the appends below never produce the word null.
        String text = content.text != null ? content.text : "";
        ArrayList<Uri> streams = new ArrayList<>();
        if (content instanceof WebpageShareContent) {
            // The page URL joins the text after one space, or stands alone: text Play and url U
            // give "Play U"; empty text gives just U.
            text = TextUtils.isEmpty(text) ? ((WebpageShareContent) content).url : text + " " + ((WebpageShareContent) content).url;
        } else if (content instanceof ImageShareContent) {
            ImageShareContent image = (ImageShareContent) content;
            // Every file goes through this FileProvider authority so the receiving app gets a
            // content URI instead of a file path.
            String authority = context.getPackageName() + ".fileProvider";
            if (image.imagePath != null) {
                streams.add(FileProvider.getUriForFile(context, authority, new File(image.imagePath)));
            }
            if (image.imagePaths != null) {
                for (String path : image.imagePaths) {
                    streams.add(FileProvider.getUriForFile(context, authority, new File(path)));
                }
            }
            if (image.imageData != null) {
                // An in-memory bitmap has no path, so it is written as PNG to a new cache file
                // named by the current time and shared from there.
                File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    image.imageData.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                streams.add(FileProvider.getUriForFile(context, authority, file));
            }
            // Web images are shared as their links.
            if (image.imageUrl != null) {
                // trim drops the leading space when text was empty: empty text and url U give "
                // U", then U.
                text = (text + " " + image.imageUrl).trim();
            }
            if (image.imageUrls != null) {
                text = (text + " " + TextUtils.join(" ", image.imageUrls)).trim();
            }
        }
        // More than one stream needs ACTION_SEND_MULTIPLE with an ArrayList extra; one stream or
        // none uses ACTION_SEND.
        Intent intent = new Intent(streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(content.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (streams.isEmpty()) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            if (streams.size() > 1) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
            }
            // Lets the receiving app read the content URIs it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    @Override
    public void onActivityEvent(Activity activity, ActivityEventEnum event, Object... args) {
        // args carry the request code, then the result code, as Integers; any result other than
        // RESULT_OK, including a plain back press, counts as cancel.
        if (ActivityEventEnum.ON_ACTIVITY_RESULT == event && REQUEST_CODE == (Integer) args[0]) {
            if (Activity.RESULT_OK == (Integer) args[1]) {
                onActionShareSuccess();
            } else {
                onActionShareCancel();
            }
        }
    }
}

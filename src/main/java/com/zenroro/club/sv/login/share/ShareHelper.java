/*
 * Shares a ShareBean to a WeChat chat, the WeChat timeline, QQ or Qzone, chosen by target index. A
 * WeChat share first loads the icon URL through Glide and scales it into a 100x100 PNG thumbnail,
 * then sends from the load callback, so sending is asynchronous. QQ and Qzone shares pass the icon
 * URL straight to the Tencent SDK. Each path records the chosen target in ShareManager before
 * sending. The IUiListener callbacks, which only the QQ and Qzone calls register, either report
 * success through ShareManager or reset its source and target.
 */
package com.zenroro.club.sv.login.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.utils.CommonUtils;
import com.strawberry.chat.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareHelper implements IUiListener {
    private final int thumbSize = 100;
    private Context context;
    /**
     * Created on the first QQ or Qzone share and reused after that.
     */
    private Tencent tencent;

    public ShareHelper(Context context) {
        this.context = context;
    }

    // target: 0 = WeChat session, 1 = WeChat timeline, 2 = QQ, 3 = Qzone
    public void share(ShareBean bean, int target) {
        // Any other target value does nothing and gives the user no feedback.
        if (target == 0 || target == 1) {
            shareToWeChat(bean, target);
        } else if (target == 2 || target == 3) {
            shareToQq(bean, target);
        }
    }

    private void shareToWeChat(ShareBean bean, int target) {
        sendWeChatMessage(bean, target);
    }

    private void sendWeChatMessage(final ShareBean bean, final int target) {
        // The application context keeps the Glide request from being tied to the calling screen's
        // lifecycle. SOURCE caching keeps the downloaded original on disk, so repeat shares of the
        // same icon skip the network.
        Glide.with(this.context.getApplicationContext()).load(bean.getImageIconURL()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                try {
                    // A null bitmap ends the share silently, with no toast.
                    if (resource != null) {
                        // The bitmap is forced to 100x100 whatever its aspect ratio, so a 400x200
                        // icon is squashed rather than cropped.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 100, 100, true);
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, output);
                        // createScaledBitmap can return the source bitmap itself when it is
                        // already 100x100. Recycling it in that case would free the loaded bitmap
                        // that was passed in.
                        if (thumbBmp != resource) {
                            thumbBmp.recycle();
                        }
                        byte[] result = output.toByteArray();
                        // The API handle is created and registered on every WeChat share rather
                        // than kept in a field.
                        IWXAPI api = WXAPIFactory.createWXAPI(ShareHelper.this.context, "YOUR_WECHAT_APP_ID", true);
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        // Installation is checked only after the thumbnail has been built.
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(ShareHelper.this.context, "您还未安装微信客户端", 0).show();
                            return;
                        }
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = bean.getTargetUrl();
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = bean.getShareTitle();
                        msg.description = bean.getShareContent();
                        msg.thumbData = result;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        // Scene 0 is the chat session and scene 1 is the timeline, matching the
                        // target indexes. The target is stored before sendReq so that ShareManager
                        // holds it when the share is reported.
                        if (target == 0) {
                            req.transaction = "share_to_wechat";
                            req.scene = 0;
                            ShareManager.setTarget(ShareManager.ShareTarget.Wx);
                        } else if (target == 1) {
                            req.transaction = "share_to_wechat_friends";
                            req.scene = 1;
                            ShareManager.setTarget(ShareManager.ShareTarget.WxFriends);
                        }
                        api.sendReq(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // Shown when the icon cannot be loaded; in that case no WeChat share is attempted.
                CommonUtils.showToast(ShareHelper.this.context, ShareHelper.this.context.getResources().getString(R.string.fail_to_net));
            }
        });
    }

    private void shareToQq(ShareBean bean, int target) {
        if (this.tencent == null) {
            this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);
        }
        // This path checks installation through CommonUtils before building any parameters,
        // whereas the WeChat path uses the SDK's own check.
        if (!CommonUtils.isQqInstalled(this.context)) {
            Toast.makeText(this.context, "您还未安装QQ客户端", 0).show();
            return;
        }
        if (target == 2) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", bean.getShareTitle());
            params.putString("summary", bean.getShareContent());
            params.putString("targetUrl", bean.getTargetUrl());
            params.putString("imageUrl", bean.getImageIconURL());
            params.putString("appName", this.context.getString(R.string.app_name));
            ShareManager.setTarget(ShareManager.ShareTarget.QQ);
            // The cast requires the constructor to have been given an Activity; any other Context
            // throws ClassCastException here.
            this.tencent.shareToQQ((Activity) this.context, params, this);
            return;
        }
        if (target == 3) {
            Bundle params2 = new Bundle();
            params2.putInt("req_type", 1);
            params2.putString("title", bean.getShareTitle());
            params2.putString("summary", bean.getShareContent());
            params2.putString("targetUrl", bean.getTargetUrl());
            // Qzone takes the image as a list of URLs under the same key that QQ uses for a single
            // string; here the list holds only the icon.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(bean.getImageIconURL());
            params2.putStringArrayList("imageUrl", imageUrls);
            ShareManager.setTarget(ShareManager.ShareTarget.Qzone);
            this.tencent.shareToQzone((Activity) this.context, params2, this);
        }
    }

    /**
     * Fires only for QQ and Qzone shares, since only those calls pass this listener.
     * ShareManager.reportShare decides whether the server is told.
     */
    @Override
    public void onComplete(Object response) {
        CommonUtils.showToast(this.context, "分享成功");
        ShareManager.reportShare();
    }

    /**
     * Both failure and cancel clear the source and target, so a leftover Room source cannot
     * trigger a report on a later share.
     */
    @Override
    public void onError(UiError error) {
        CommonUtils.showToast(this.context, "分享失败");
        ShareManager.setSource(ShareManager.ShareSource.None);
        ShareManager.setTarget(ShareManager.ShareTarget.None);
    }

    @Override
    public void onCancel() {
        CommonUtils.showToast(this.context, "取消分享");
        ShareManager.setSource(ShareManager.ShareSource.None);
        ShareManager.setTarget(ShareManager.ShareTarget.None);
    }
}

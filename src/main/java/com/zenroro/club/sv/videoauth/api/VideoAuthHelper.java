/*
 * Asks the server for the user's verification status and opens the matching screen. fetchAuthInfo
 * posts the login parameters to /live/approve/get. With result 1 and data present, state -2 opens
 * VideoAuthActivity with the demo picture and video. Any other state opens VideoAuthResultActivity
 * with the state, deny reason, the user's picture and video, and the demo media. A failed result
 * shows the server's message, and a network failure is left to the base handler.
 */
package com.zenroro.club.sv.videoauth.api;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.GetAuthInfoResponse;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.url.UrlConfig;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthResultActivity;

import java.util.HashMap;

public class VideoAuthHelper {
    /**
     * The same context is kept for the callback and used both for toasts and for starting the next
     * screen.
     */
    public static void fetchAuthInfo(final Context context) {
        HashMap<String, String> loginParams = CommonUtils.getLoginParams();
        String url = UrlConfig.buildApiUrl("/live/approve/get");

        ApiClient.post(url, new RequestParams(loginParams), new JsonResponseHandler(GetAuthInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                GetAuthInfoResponse response = (GetAuthInfoResponse) rsp;
                if (rsp != null && rsp.getResult() == 1 && response.getData() != null) {
                    if (response.getData().getState() == -2) {
                        // 未认证
                        openAuthUpload(context,
                                response.getData().getDemo_img_url(),
                                response.getData().getDemo_video_url());
                    } else {
                        // 显示认证状态
                        openAuthResult(context,
                                response.getData().getState(),
                                response.getData().getDemo_img_url(),
                                response.getData().getDemo_video_url(),
                                response.getData().getDeny_reason(),
                                response.getData().getImg_url(),
                                response.getData().getVideo_url());
                    }
                } else if (rsp != null) {
                    CommonUtils.showToast(context, rsp.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }




    /**
     * Each short parameter maps to one extra: s to state, deny to denyReason, uimg to userUrl, uv
     * to userVideo, dimg to demoUrl and dv to demoVideo.
     */
    public static void openAuthResult(Context context, int s, String dimg, String dv, String deny, String uimg, String uv) {
        Intent intent = new Intent(context, VideoAuthResultActivity.class);
        intent.putExtra("state", s);
        intent.putExtra("denyReason", deny);
        intent.putExtra("userUrl", uimg);
        intent.putExtra("userVideo", uv);
        intent.putExtra("demoUrl", dimg);
        intent.putExtra("demoVideo", dv);
        context.startActivity(intent);
    }

    /**
     * These extra names match the ones VideoAuthActivity.onCreate reads, so both places must
     * change together.
     */
    public static void openAuthUpload(Context context, String dimg, String dv) {
        Intent intent = new Intent(context, VideoAuthActivity.class);
        intent.putExtra("demoUrl", dimg);
        intent.putExtra("demoVideo", dv);
        context.startActivity(intent);
    }



}

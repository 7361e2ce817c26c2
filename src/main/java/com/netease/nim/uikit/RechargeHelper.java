/*
 * Sends chat-billing and real-time call requests to the app's API and passes each reply to one
 * shared RechargeResultListener. Each request method builds a parameter map (common or login
 * parameters plus target user, a call type code and an optional fast-mode flag), posts it with
 * HttpUtil, and in the handler forwards the parsed response, or null on failure, to the listener.
 * The listener field is read when the reply arrives, not when the request is made, so whichever
 * listener is set at that moment gets the result.
 */
package com.netease.nim.uikit;

import android.app.Dialog;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.loading.DialogUtils;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.common.url.UrlHelper;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.HttpResponseHandler;
import com.zenroro.club.sv.common.net.HttpUtil;
import com.zenroro.club.sv.common.utils.ParamsUtils;
import com.zenroro.club.sv.msg.avchat.mode.ChatMode;
import com.zenroro.club.sv.msg.avchat.mode.ChatModeParser;
import com.zenroro.club.sv.msg.type.MessageType;
import com.zenroro.club.sv.utils.RequestUtils;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class RechargeHelper {

    /**
     * Receives a parsed response on success and null on any request failure, so implementations
     * need to handle null.
     */
    public interface RechargeResultListener {
        public void result(HttpBaseResponse response);
    }

    /**
     * Shared by every request method; replies are dropped while it is null.
     */
    public RechargeResultListener rechargeResultListener;

    public RechargeResultListener getRechargeResultListener() {
        return rechargeResultListener;
    }

    public void setRechargeResultListener(RechargeResultListener rechargeResultListener) {
        this.rechargeResultListener = rechargeResultListener;
    }


    /**
     * Posts to "/v1-1/im/chat_spend", parsing the reply as RechargeSuccessResponse; cat, touid and
     * uuid are always sent, while msg and chat_from are optional.
     */
    public void sendMessageKF(final String touid, final String cat, String uuid, IMMessage msg, int chatMode) {
        Map<String, String> params = ParamsUtils.getCommonParams();
        params.put("cat", cat);
        params.put("touid", touid);
        params.put("uuid", uuid);

        // Only plain text (its content) and big-face stickers (their push content) supply a msg;
        // other message types, or an empty text, leave the parameter out.
        String text = null;
        if (MessageType.fromMessage(msg) == MessageType.text) {
            text = msg.getContent();
        } else if (MessageType.fromMessage(msg) == MessageType.custom_bqmm_big_face) {
            text = msg.getPushContent();
        }

        if (!TextUtils.isEmpty(text)) {
            params.put("msg", text);
        }

        // chatMode is mapped through ChatModeParser; only the Fast mode adds chat_from=fast, any
        // other mode sends no flag.
        if (ChatModeParser.toChatMode(chatMode) == ChatMode.Fast) {
            params.put("chat_from", "fast");
        }

        HttpUtil.post(UrlHelper.buildApiUrl("/v1-1/im/chat_spend"), new RequestParams(params), new HttpResponseHandler(RechargeSuccessResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(httpResponse);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Null tells the listener the request failed; the error itself is not passed on.
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });

    }

    /**
     * Posts a check for touid to "/v1-1/im/check", parsing the reply as ImCheckResponse; the
     * loading dialog, if given, is dismissed on both success and failure before the listener runs.
     */
    public void imCheck(final Dialog loadingDialog, final String touid, AVChatType type, int chatMode) {
        HashMap<String, String> params = RequestUtils.getLoginParams();
        params.put("touid", touid);

        // The type code defaults to "1" for null or any type other than AUDIO ("3") and VIDEO
        // ("4"); e.g. AVChatType.VIDEO sends type=4.
        String t = "1";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                t = "3";
            } else if (type == AVChatType.VIDEO) {
                t = "4";
            }
        }
        params.put("type", t);

        if (ChatModeParser.toChatMode(chatMode) == ChatMode.Fast) {
            params.put("chat_from", "fast");
        }

        HttpUtil.post(UrlHelper.buildApiUrl("/v1-1/im/check"), new RequestParams(params), new HttpResponseHandler(ImCheckResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                // Dismissing on both paths keeps the loading dialog from staying open when the
                // request fails.
                if (loadingDialog != null) {
                    DialogUtils.dismissLoadingDialog(loadingDialog);
                }
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(httpResponse);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (loadingDialog != null) {
                    DialogUtils.dismissLoadingDialog(loadingDialog);
                }
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });

    }


    /**
     * Same parameters and dialog handling as imCheck, but posted to "/social/im/askforrealtime".
     */
    public void imAvChatCheck(final Dialog loadingDialog, final String touid, AVChatType type, int chatMode) {
        HashMap<String, String> params = RequestUtils.getLoginParams();
        params.put("touid", touid);

        String t = "1";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                t = "3";
            } else if (type == AVChatType.VIDEO) {
                t = "4";
            }
        }
        params.put("type", t);


        if (ChatModeParser.toChatMode(chatMode) == ChatMode.Fast) {
            params.put("chat_from", "fast");
        }

        HttpUtil.post(UrlHelper.buildApiUrl("/social/im/askforrealtime"), new RequestParams(params), new HttpResponseHandler(ImCheckResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                if (loadingDialog != null) {
                    DialogUtils.dismissLoadingDialog(loadingDialog);
                }
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(httpResponse);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (loadingDialog != null) {
                    DialogUtils.dismissLoadingDialog(loadingDialog);
                }
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });

    }


    /**
     * Posts to "/social/im/getsessioncost" with the target under the key "tuid" rather than
     * "touid", and without a loading dialog.
     */
    public void getSessionCost(String touid, AVChatType type, final int hungup, int chatMode) {
        HashMap<String, String> params = RequestUtils.getLoginParams();
        params.put("tuid", touid);

        // Unlike the check methods, the default code here is "3", so a null type is sent with
        // audio's code; only VIDEO changes it to "4".
        String t = "3";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                t = "3";
            } else if (type == AVChatType.VIDEO) {
                t = "4";
            }
        }
        params.put("type", t);
        // The int is sent as its decimal string, e.g. hungup 1 becomes hangup=1.
        params.put("hangup", hungup + "");

        if (ChatModeParser.toChatMode(chatMode) == ChatMode.Fast) {
            params.put("chat_from", "fast");
        }

        HttpUtil.post(UrlHelper.buildApiUrl("/social/im/getsessioncost"), new RequestParams(params), new HttpResponseHandler(ImCheckResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(httpResponse);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });

    }


    /**
     * Posts to "/social/im/deny_realtime" with the same "tuid" key and "3"-defaulting type code as
     * getSessionCost, but no hangup value.
     */
    public void refuseFastIM(String tuid, AVChatType type, int chatMode) {
        HashMap<String, String> params = RequestUtils.getLoginParams();
        params.put("tuid", tuid);


        String t = "3";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                t = "3";
            } else if (type == AVChatType.VIDEO) {
                t = "4";
            }
        }
        params.put("type", t);

        if (ChatModeParser.toChatMode(chatMode) == ChatMode.Fast) {
            params.put("chat_from", "fast");
        }

        HttpUtil.post(UrlHelper.buildApiUrl("/social/im/deny_realtime"), new RequestParams(params), new HttpResponseHandler(ImCheckResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(httpResponse);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });

    }

    /**
     * Posts to "/social/im/accept_realtime" with the "touid" key and the "1"-defaulting type code
     * used by imCheck.
     */
    public void receiveAVChat(String touid, final AVChatType type, int chatMode) {
        HashMap<String, String> params = RequestUtils.getLoginParams();
        params.put("touid", touid);

        String t = "1";
        if (type != null) {
            if (type == AVChatType.AUDIO) {
                t = "3";
            } else if (type == AVChatType.VIDEO) {
                t = "4";
            }
        }
        params.put("type", t);

        if (ChatModeParser.toChatMode(chatMode) == ChatMode.Fast) {
            params.put("chat_from", "fast");
        }


        HttpUtil.post(UrlHelper.buildApiUrl("/social/im/accept_realtime"), new RequestParams(params), new HttpResponseHandler(ImCheckResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpResponse) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(httpResponse);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (rechargeResultListener != null) {
                    rechargeResultListener.result(null);
                }
            }
        });

    }

    /**
     * Maps a MessageType code to a category string: e.g. the audio code yields "voice", bar text,
     * image or audio give "baf", and image gives "pic".
     */
    public String getCatergory(int type) {
        if (type == MessageType.text.getCode() || type == MessageType.custom_bqmm.getCode() || type == MessageType.custom_bqmm_big_face.getCode()) {
            return "words";
        } else if (type == MessageType.audio.getCode()) {
            return "voice";
        } else if (type == MessageType.custom_bar_text.getCode() || type == MessageType.custom_bar_image.getCode() || type == MessageType.custom_bar_audio.getCode()) {
            return "baf";
        } else if (type == MessageType.image.getCode()) {
            return "pic";
        }
        // Any code not matched above falls back to "words", the same value text and sticker types
        // get.
        return "words";
    }

}

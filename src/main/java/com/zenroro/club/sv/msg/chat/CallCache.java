/*
 * Holds the state of the current audio or video call in a lazily created singleton: call data,
 * peer id, start time, flags and the local preview view. Code reads and writes it through getters
 * and setters. clear resets most fields and also drops the singleton reference, so the next
 * getInstance call builds a fresh object, while any reference kept from before still points at the
 * old one.
 */
package com.zenroro.club.sv.msg.chat;

import android.os.SystemClock;
import android.util.Log;
import android.widget.FrameLayout;

import com.zenroro.club.sv.msg.type.CallState;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.List;

public class CallCache {


    private  boolean incoming = false;//voip是否为呼入
    private  boolean incomingFlag = false;
    private  boolean established = false;//是否通接通
    /**
     * enabled starts true, and clear leaves it untouched, as it does incoming, incomingFlag and
     * videoMode.
     */
    private   boolean enabled = true;
    private   boolean busy = false;
    private   boolean inCall = false;
    private   boolean muted = false;

    private long startTime;
    private AVChatData avChatData;
    private List<IMGiftBean.IMGift> giftList;
    private String receiverId;
    private int videoMode;
    private CallState callState = CallState.INVALID;//当前通话状态
    private FrameLayout localView;
    private int chatType;

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile CallCache instance;

    private  CallCache() {

    }




    @Override
    public String toString() {
        return "AVChatDataCache=["+(avChatData == null ? "avChatData = null" : avChatData.toString())
                +",receiverId="+receiverId
                +",mIsInComingCall="+incoming
                +",isCallEstablished="+established;
    }

    public  void clear() {

        Log.e("lhq","clearCache---receiverId:"+receiverId);

        established = false;//是否通接通
        busy = false;
        inCall = false;
        muted = false;
        avChatData = null;
        // chatType returns to the value of AVChatType.UNKNOWN, so getChatType reads unknown until
        // setChatType is called again.
        chatType = AVChatType.UNKNOWN.getValue();
        receiverId = null;
        startTime=0;
        giftList = null;
        instance = null;
        localView = null;
        callState = CallState.INVALID;
    }






    public static CallCache getInstance() {
        if (instance == null) {
            synchronized (CallCache.class) {
                if (instance == null) {
                    instance = new CallCache();
                }
            }
        }
        return instance;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    /**
     * Reads incomingFlag, the field setIncoming writes, not incoming.
     */
    public boolean isIncoming() {
        return incomingFlag;
    }

    public void setIncoming(boolean incomingFlag) {
        this.incomingFlag = incomingFlag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    /**
     * A call in progress counts as busy even if setBusy was never called, because either flag
     * makes this true.
     */
    public boolean isBusy() {
        return busy||inCall;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Zero means unset. The first read stamps the current elapsedRealtime, and later reads return
     * that same moment until setStartTime or clear changes it. elapsedRealtime counts from boot,
     * not wall-clock time.
     */
    public long getStartTime() {
        if (startTime==0){
            startTime = SystemClock.elapsedRealtime();
        }
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public AVChatData getAvChatData() {
        return avChatData;
    }

    public void setAvChatData(AVChatData avChatData) {
        this.avChatData = avChatData;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        Log.e("lhq","setReceiverId---receiverId:"+receiverId);
        this.receiverId = receiverId;
    }

    public boolean isEstablished() {
        return established;
    }

    public void setEstablished(boolean established) {
        this.established = established;
    }

    public FrameLayout getLocalView() {
        return localView;
    }

    public void setLocalView(FrameLayout localView) {
        this.localView = localView;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }
}

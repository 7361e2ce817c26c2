package com.zenroro.club.sv.msg.avchat;

/**
 * What the call panels (AudioCallView, VideoChatPanel) ask of the running call. Some panels name
 * the same action differently; those names lead to the one method.
 */
public interface AvChatController {
    /** The chat mode code (see ChatModeParser). */
    int getCallMode();

    boolean isIncomingCall();

    void receiveCall();

    void refuseCall();

    void hangUp();

    void switchToVideo();

    void switchCamera();

    void toggleCamera();

    void toggleMute();

    void updateAvatar(String url);

    default int getChatModeValue() {
        return getCallMode();
    }

    default void acceptCall() {
        receiveCall();
    }

    default void onAcceptDenied() {
        refuseCall();
    }

    default void setAvatarUrl(String url) {
        updateAvatar(url);
    }
}

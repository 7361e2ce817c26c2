/*
 * Contract for the room screen that the room logic drives: stream state and quality, loading and
 * tip display, starting and stopping live, confirmation and message dialogs, keyboard, ranking and
 * settings panels, and orientation queries. A RoomDataListener is attached through
 * setMessageListener, so data callbacks and screen control meet at the same implementation.
 */
package com.zenroro.club.sv.room.callback;

import android.view.View;

import com.zenroro.club.sv.bean.HallMasterData;

public interface RoomView {
    void updateCount(int count);

    void setMessageListener(RoomDataListener listener);

    int getMode();

    void setLoading(boolean isLoading);

    void onStreamQualityChanged(int playState);

    void showTip(int resId, String msg);

    void hideWindow();

    void updateStatus(boolean showMute, boolean mute, boolean showLock, String lockOnClickListener, int videoQuality);

    boolean isPlaying();

    void restartStream();

    void showKeyboard();

    void stopLive();

    void showRanking();

    void showSettings();

    void onStreamFailed(String title);

    void startLive();

    void leaveAndFinish();

    void refreshList();

    void showView(boolean fromUser, View v);

    void showConfirmDialog(boolean isLive, String url, String highQualityUrl, View.OnClickListener onClickListener,
                           String normalQualityUrl, View.OnClickListener onClickListener_1);

    void showMessage(int resId, long resId_1, int spam, String url);

    void showHallMaster(HallMasterData hallMasterData);

    boolean isLandscape();
}

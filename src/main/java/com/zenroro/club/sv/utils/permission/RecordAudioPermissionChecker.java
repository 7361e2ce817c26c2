package com.zenroro.club.sv.utils.permission;

import android.content.Context;

import com.zenroro.club.sv.utils.device.MicrophoneChecker;

/**
 * Below API 23 the record-audio permission shows only in whether recording starts.
 */
public class RecordAudioPermissionChecker {
    public static boolean isGranted(Context context) {
        return MicrophoneChecker.isAvailable(context);
    }
}

package com.zenroro.club.sv.my.view;

import android.support.v4.app.Fragment;

/**
 * The wallet records of the "消耗" tab (type "consume").
 */
public class ConsumeRecordListViewFragment extends RecordListViewFragment {

    public static Fragment newInstance(int position, int height) {
        return withArguments(new ConsumeRecordListViewFragment(), position, height);
    }

    @Override
    protected String recordType() {
        return "consume";
    }
}

package com.zenroro.club.sv.my.view;

import android.support.v4.app.Fragment;

/**
 * The wallet records of the "获得" tab (type "get").
 */
public class GetRecordListViewFragment extends RecordListViewFragment {

    public static Fragment newInstance(int position, int height) {
        return withArguments(new GetRecordListViewFragment(), position, height);
    }

    @Override
    protected String recordType() {
        return "get";
    }
}

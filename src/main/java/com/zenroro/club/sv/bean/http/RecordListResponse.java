package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** A page of records: data.list, one entry of type T each. */
public class RecordListResponse<T> extends HttpBaseResponse {
    private RecordListData<T> data;

    public RecordListData<T> getData() {
        return data;
    }

    public static class RecordListData<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }
    }
}

package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean._Price;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class TruthApplyResponse extends HttpBaseResponse {
    private TruthApply data;

    public TruthApply getData() {
        return data;
    }

    public static class TruthApply {
        private int _mycoin;
        private _Price _price;

        public int get_mycoin() {
            return _mycoin;
        }

        public _Price get_price() {
            return _price;
        }
    }
}

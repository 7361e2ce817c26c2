package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class RechargeSuccessResponse extends HttpBaseResponse {
    private RechargeSuccess data;

    public RechargeSuccess getData() {
        return data;
    }

    public static class RechargeSuccess {
        private int _mycoin;
        private int _mybean;
        private int _mygold;

        public int get_mycoin() {
            return _mycoin;
        }

        public int get_mybean() {
            return _mybean;
        }

        public int get_mygold() {
            return _mygold;
        }
    }
}

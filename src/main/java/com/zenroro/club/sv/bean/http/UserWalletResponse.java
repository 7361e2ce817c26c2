package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class UserWalletResponse extends HttpBaseResponse {
    private UserWallet data;

    public UserWallet getData() {
        return data;
    }

    public static class UserWallet {
        private float rate;
        private int _mycoin;
        private int _mybean;
        private float cash_rate;
        private float gold_rate;

        public float getRate() {
            return rate;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public int get_mybean() {
            return _mybean;
        }

        public float getCash_rate() {
            return cash_rate;
        }

        public float getGold_rate() {
            return gold_rate;
        }
    }
}

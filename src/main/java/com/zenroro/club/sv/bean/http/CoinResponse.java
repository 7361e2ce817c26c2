package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class CoinResponse extends HttpBaseResponse {
    private Coin data;

    public Coin getData() {
        return data;
    }

    public static class Coin {
        private int bean;
        private int coin;
        private int gold;

        public int getBean() {
            return bean;
        }

        public int getCoin() {
            return coin;
        }

        public int getGold() {
            return gold;
        }
    }
}

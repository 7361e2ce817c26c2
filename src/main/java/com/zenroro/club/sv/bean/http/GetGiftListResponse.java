package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.ArrayList;

public class GetGiftListResponse extends HttpBaseResponse {
    private GiftList data;

    public GiftList getData() {
        return data;
    }

    public static class GiftList {
        private ArrayList<Gift> real_gift;

        public ArrayList<Gift> getReal_gift() {
            return real_gift;
        }
    }

    public static class Gift {
        private String giftUrl;
        private int effect;
        private int giftid;
        private String name;
        private String unit_name;
        private int bg;
        private int coin;

        public String getGiftUrl() {
            return giftUrl;
        }

        public int getEffect() {
            return effect;
        }

        public int getGiftid() {
            return giftid;
        }

        public String getName() {
            return name;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public int getBg() {
            return bg;
        }

        public int getCoin() {
            return coin;
        }
    }
}

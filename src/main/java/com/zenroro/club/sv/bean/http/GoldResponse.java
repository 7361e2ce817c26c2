package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class GoldResponse extends HttpBaseResponse {
    private Gold data;

    public Gold getData() {
        return data;
    }

    public static class Gold {
        private String dailyBeanMax;
        private String withdrawDetails;
        private String histroyGlodCanMoney;
        private String histroyGoldToMoney;
        private String goldDetails;
        private String dailyCanGold;
        private String histroyBeanToMoney;
        private String beanDetails;

        public String getDailyBeanMax() {
            return dailyBeanMax;
        }

        public String getWithdrawDetails() {
            return withdrawDetails;
        }

        public String getHistroyGlodCanMoney() {
            return histroyGlodCanMoney;
        }

        public String getHistroyGoldToMoney() {
            return histroyGoldToMoney;
        }

        public String getGoldDetails() {
            return goldDetails;
        }

        public String getDailyCanGold() {
            return dailyCanGold;
        }

        public String getHistroyBeanToMoney() {
            return histroyBeanToMoney;
        }

        public String getBeanDetails() {
            return beanDetails;
        }
    }
}

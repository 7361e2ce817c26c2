package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class DailyIncomeResponse extends HttpBaseResponse {
    private DaliyIncome data;

    public DaliyIncome getData() {
        return data;
    }

    public static class DaliyIncome {
        private String jump_title;
        private Jump jump;
        private List<IncomeUser> rank;
        private int yesterday_cash;

        public String getJump_title() {
            return jump_title;
        }

        public Jump getJump() {
            return jump;
        }

        public List<IncomeUser> getRank() {
            return rank;
        }

        public int getYesterday_cash() {
            return yesterday_cash;
        }
    }

    public static class Jump {
        private String uri_type;

        public String getUri_type() {
            return uri_type;
        }
    }

    public static class IncomeUser {
        private String appface;
        private String nickname;
        private int age;
        private int level;
        private String cash;

        public String getAppface() {
            return appface;
        }

        public String getNickname() {
            return nickname;
        }

        public int getAge() {
            return age;
        }

        public int getLevel() {
            return level;
        }

        public String getCash() {
            return cash;
        }
    }
}

package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class RealNameResponse extends HttpBaseResponse {
    private RealName data;

    public RealName getData() {
        return data;
    }

    public static class RealName {
        private String card_num;
        private String bankName;
        private String bankNum;
        private String phone;
        private String realname;

        public String getCard_num() {
            return card_num;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankNum() {
            return bankNum;
        }

        public String getPhone() {
            return phone;
        }

        public String getRealname() {
            return realname;
        }
    }
}

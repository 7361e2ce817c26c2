package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

public class BankCardResponse extends HttpBaseResponse {
    private BankCardData data;

    public BankCardData getData() {
        return data;
    }

    public static class BankCardData {
        private List<BankData> list;

        public List<BankData> getList() {
            return list;
        }
    }

    public static class BankData {
        private String bankName;
        private String bankCode;

        public String getBankName() {
            return bankName;
        }

        public String getBankCode() {
            return bankCode;
        }
    }
}

package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class AlipayAuthoriResponse extends HttpBaseResponse {
    private AlipayAuthor data;

    public AlipayAuthor getData() {
        return data;
    }

    public static class AlipayAuthor {
        private String app_id;
        private String pid;
        private String apiname;
        private String method;
        private String app_name;
        private String biz_type;
        private String product_id;
        private String scope;
        private String target_id;
        private String auth_type;
        private String sign_type;
        private String sign;

        public String getApp_id() {
            return app_id;
        }

        public String getPid() {
            return pid;
        }

        public String getApiname() {
            return apiname;
        }

        public String getMethod() {
            return method;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getBiz_type() {
            return biz_type;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getScope() {
            return scope;
        }

        public String getTarget_id() {
            return target_id;
        }

        public String getAuth_type() {
            return auth_type;
        }

        public String getSign_type() {
            return sign_type;
        }

        public String getSign() {
            return sign;
        }
    }
}

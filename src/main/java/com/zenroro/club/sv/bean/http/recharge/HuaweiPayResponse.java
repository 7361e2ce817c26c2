package com.zenroro.club.sv.bean.http.recharge;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class HuaweiPayResponse extends HttpBaseResponse {
    private HuaweiPayData data;

    public HuaweiPayData getData() {
        return data;
    }

    public static class HuaweiPayData {
        private String productName;
        private String productDesc;
        private String merchantId;
        private String amount;
        private String requestId;
        private String country;
        private String currency;
        private int sdkChannel;
        private String urlVer;
        private String url;
        private String merchantName;
        private String serviceCatalog;
        private String extReserved;
        private String sign;

        public String getProductName() {
            return productName;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getAmount() {
            return amount;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getCountry() {
            return country;
        }

        public String getCurrency() {
            return currency;
        }

        public int getSdkChannel() {
            return sdkChannel;
        }

        public String getUrlVer() {
            return urlVer;
        }

        public String getUrl() {
            return url;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getServiceCatalog() {
            return serviceCatalog;
        }

        public String getExtReserved() {
            return extReserved;
        }

        public String getSign() {
            return sign;
        }
    }
}

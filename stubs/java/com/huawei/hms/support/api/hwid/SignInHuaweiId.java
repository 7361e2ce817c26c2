/*
 * Stand-in for HMS SDK's SignInHuaweiId (com.huawei.hms.support.api.hwid; not served): a signed-in
 * Huawei account. The stand-in sign-in refuses, so none is ever made.
 */
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {

    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

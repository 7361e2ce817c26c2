/*
 * Stand-in for HMSAgent's ConnectHandler (Huawei HMSAgent source; not served).
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

    void onConnect(int rst);
}

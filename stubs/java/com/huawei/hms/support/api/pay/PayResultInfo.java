/*
 * Stand-in for HMS SDK's PayResultInfo (com.huawei.hms.support.api.pay; not served). No payment is made
 * here, so it holds nothing.
 */
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
}

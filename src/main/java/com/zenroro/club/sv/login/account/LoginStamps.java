/*
 * Two process-wide timestamps held as static fields, both starting at zero.
 */
package com.zenroro.club.sv.login.account;

public class LoginStamps {

    public static long lastLoginTime = 0L;
    public static long lastSyncTime = 0L;
}

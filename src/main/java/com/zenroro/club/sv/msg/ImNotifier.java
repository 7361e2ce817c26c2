/*
 * Accepts an account notification and does nothing with it.
 */
package com.zenroro.club.sv.msg;

public class ImNotifier {
    public static void notifyAccount(String account) {
    }
}

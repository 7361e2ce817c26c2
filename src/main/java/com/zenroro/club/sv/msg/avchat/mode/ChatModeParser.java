/*
 * Maps the integer mode code carried with a call onto ChatMode, falling back to IM for unknown
 * codes.
 */
package com.zenroro.club.sv.msg.avchat.mode;

public class ChatModeParser {
    /**
     * Codes 1 and 2 both give Fast; 0 and every other value, for example -1 or 7, give IM, so
     * callers never receive null.
     */
    public static ChatMode toChatMode(int chatMode) {
        switch (chatMode) {
            case 0:
                return ChatMode.IM;
            case 1:
            case 2:
                return ChatMode.Fast;
            default:
                return ChatMode.IM;
        }
    }
}

package com.zenroro.club.sv.common.filter;

/**
 * Holds the words the server marks as not allowed in chat (loaded on the home screen).
 */
public class DirtyWordFilter {
    private static final DirtyWordFilter INSTANCE = new DirtyWordFilter();

    private String[] words = new String[0];

    private DirtyWordFilter() {
    }

    public static DirtyWordFilter getInstance() {
        return INSTANCE;
    }

    public void setWords(String[] words) {
        this.words = words == null ? new String[0] : words;
    }
}

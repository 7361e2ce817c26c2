package com.netease.nim.uikit.common.ui.popupmenu;

/** One entry of an {@link NIMPopupMenu}; the tag tells the listener which one was picked. */
public class PopupMenuItem {
    private int tag;
    private String title;

    public PopupMenuItem(int tag, String title) {
        this.tag = tag;
        this.title = title;
    }

    public int getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }
}

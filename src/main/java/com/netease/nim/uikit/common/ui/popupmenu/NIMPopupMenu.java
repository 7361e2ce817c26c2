package com.netease.nim.uikit.common.ui.popupmenu;

/** Popup menu of {@link PopupMenuItem}s. */
public class NIMPopupMenu {

    public interface MenuItemClickListener {
        void onItemClick(PopupMenuItem item);
    }
}

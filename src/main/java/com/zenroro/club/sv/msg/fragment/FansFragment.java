package com.zenroro.club.sv.msg.fragment;

import com.zenroro.club.sv.msg.fragment.avchat.CloseFragment;

/**
 * 粉丝: the users who follow me, listed like the close-friends page.
 */
public class FansFragment extends CloseFragment {
    @Override
    protected String listPath() {
        return "/live/fans/fans_list";
    }
}

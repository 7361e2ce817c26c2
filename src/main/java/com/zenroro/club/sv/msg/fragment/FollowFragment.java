package com.zenroro.club.sv.msg.fragment;

import com.zenroro.club.sv.msg.fragment.avchat.CloseFragment;

/**
 * 关注: the users I follow, listed like the close-friends page.
 */
public class FollowFragment extends CloseFragment {
    @Override
    protected String listPath() {
        return "/live/fans/follow_list";
    }
}

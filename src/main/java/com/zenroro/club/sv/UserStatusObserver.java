/*
 * Passes each online status code from the NIM SDK to the application's handleAutoLoginFailure. The
 * private constructor means instances come only from create, which binds the observer to the
 * application it reports to.
 */
package com.zenroro.club.sv;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

final class UserStatusObserver implements Observer<StatusCode> {
    private UserStatusObserver(LoveClubApplication instance) {
        this.app = instance;
    }

    private final LoveClubApplication app;

    /**
     * create user status observer
     *
     * @param app {@link LoveClubApplication}
     * @return userstatus observer
     */
    public static Observer<StatusCode> create(LoveClubApplication app) {
        return new UserStatusObserver(app);
    }

    @Override
    public void onEvent(StatusCode code) {
        app.handleAutoLoginFailure(code);
    }
}

/*
 * Binds one coupon entry to a click handler: a click on the row is forwarded, with the clicked
 * view, to the owning adapter's showProfile for the entry captured when the listener was created.
 */
package com.zenroro.club.sv.live.adapter;

import android.view.View;

import com.zenroro.club.sv.bean.CouponBean.CouponClass;

final class CouponClickListener implements View.OnClickListener {
    private final CouponListWithEmptyAdapter adapter;
    private final CouponClass coupon;

    private CouponClickListener(CouponListWithEmptyAdapter adapter, CouponClass coupon) {
        this.adapter = adapter;
        this.coupon = coupon;
    }

    public static View.OnClickListener create(CouponListWithEmptyAdapter adapter, CouponClass coupon) {
        return new CouponClickListener(adapter, coupon);
    }

    @Override
    public void onClick(View view) {
        adapter.showProfile(coupon, view);
    }
}

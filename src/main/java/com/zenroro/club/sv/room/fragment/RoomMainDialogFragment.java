/*
 * Hosts the room screen in a full dialog that cannot be cancelled, holding a two-page ViewPager.
 * Page 0 is a blank fragment and page 1 is a room layer fragment that is built once and reused;
 * the pager opens on page 1. The RoomView controller must be set before the view is created. It is
 * handed to the layer fragment when that fragment is first built, and the Back key uses it to open
 * settings. When Back is not consumed, the dialog's override finishes the host activity.
 * updateNetWarning toggles a network banner once the view exists.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.room.callback.RoomView;
import com.strawberry.chat.R;

public class RoomMainDialogFragment extends DialogFragment {

    private ViewPager viewPager;
    /**
     * Created by the adapter for page 1 and reused afterwards. The back-key handler reads it, so
     * it must exist before a back press is handled.
     */
    private RoomLayerFragment layerFragment;
    /**
     * Must be set through setRoomController before the view is created, because it is passed to
     * the layer fragment when that fragment is first built.
     */
    private RoomView roomController;

    /**
     * Null until onViewCreated runs; updateNetWarning checks it so that earlier calls are ignored.
     */
    private LinearLayout netWarnLayout;
    private TextView netWarnText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.room_main_viewpager);
        // Two fixed pages: index 0 is a blank fragment and index 1 is the room layer.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // getCount is 2, so only positions 0 and 1 reach here and the null default is
                // never returned.
                Fragment fragment = null;
                if (position == 0) {
                    fragment = new EmptyFragment();
                } else if (position == 1) {
                    if (layerFragment == null) {
                        layerFragment = new RoomLayerFragment();
                        layerFragment.setRoomPresenter(roomController);
                    }
                    fragment = layerFragment;
                }
                return fragment;
            }

            // Both destroyItem overloads skip the super call, so pages scrolled off screen are
            // never detached from the child fragment manager and the layer fragment keeps its
            // views.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public void destroyItem(View container, int position, Object object) {

            }
        });
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Opening on page 1 shows the room layer first; swiping back reveals the blank page.
        viewPager.setCurrentItem(1);

        // ADJUST_PAN shifts the dialog window instead of resizing it when the soft keyboard shows.
        // getDialog() is usable here because onCreateDialog runs before the view is built.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initDialog();

        netWarnLayout = (LinearLayout) view.findViewById(R.id.room_start_live_net_warn_layout);
        netWarnText = (TextView) view.findViewById(R.id.room_start_live_net_warn_text);
    }

    /**
     * Outside touches and the default cancel are turned off, so Back is handled only by the key
     * listener below and by the dialog's onBackPressed override.
     */
    private void initDialog() {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the down event of Back is checked. When the layer is enabled, Back opens
                // settings and is consumed; otherwise returning false lets the dialog's own back
                // handling run.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (layerFragment.isEnabled()) {
                            roomController.showSettings();
                            result = true;
                        }
                    }
                }
                return result;
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is not cancelable, so super.onBackPressed leaves it open; finishing the host
        // activity is what ends the room screen.
        return new Dialog(getActivity(), R.style.RoomMainDialog) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                getActivity().finish();
            }
        };
    }

    public void setRoomController(RoomView roomView) {
        this.roomController = roomView;
    }

    /**
     * A value of 0 hides the banner. Values 1 and 2 show it, with 1 suggesting the live stream be
     * stopped and 2 asking the user to check network settings. Any other value leaves the banner
     * as it is.
     */
    public void updateNetWarning(int netType) {
        if (netWarnLayout != null) {
            if (netType == 0) {
                netWarnLayout.setVisibility(View.GONE);
            } else if (netType == 1) {
                netWarnLayout.setVisibility(View.VISIBLE);
                netWarnText.setText("当前网络状态不佳，建议您停止直播！");
            } else if (netType == 2) {
                netWarnLayout.setVisibility(View.VISIBLE);
                netWarnText.setText("当前网络状态不佳，请检查您的网络设置");
            }
        }
    }

    /**
     * Registered on the pager, but every callback is empty, so page changes have no side effects.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}

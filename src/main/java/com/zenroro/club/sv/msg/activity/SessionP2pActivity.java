/*
 * Hosts a MessageFragment in session_p2p_container and hands it the intent's account extra as an
 * argument under the same key.
 */
package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.strawberry.chat.R;

public class SessionP2pActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_p2p);
		MessageFragment messageFragment = new MessageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("account", getIntent().getStringExtra("account"));
		messageFragment.setArguments(bundle);
		// On recreation the fragment manager restores the fragment it held before, so a fragment
		// is added only on a fresh start. Adding it again would put a second copy in the
		// container.
		if (savedInstanceState == null) {
			addFragment(messageFragment, R.id.session_p2p_container);
		}
	}
	
	/**
	 * Adds the fragment and commits in one transaction; the manager and the transaction are also
	 * kept in fields.
	 */
	private void addFragment(Fragment fragment, int layout) {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.add(layout, fragment);
		transaction.commit();
	}
}

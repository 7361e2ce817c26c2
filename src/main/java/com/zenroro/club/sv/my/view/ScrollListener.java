/*
 * Declares two scroll callbacks; implementers receive a first item position, and the second also
 * passes an AbsListView and item counts.
 */
package com.zenroro.club.sv.my.view;

import android.widget.AbsListView;

public interface ScrollListener {
	void onScrollPositionChanged(int firstItem, int times);
	void onScroll2(AbsListView view, int firstItem, int numItem, int mercy,
				   int times);
}

/*
 * A click on a list row stores that row's position in the fragment's selectedIndex, then asks the
 * adapter to redraw.
 */
package com.dorrevik.pay;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the channel the Pay button uses.
 */
final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final PayChannelFragment fragment;
	final PayChannelFragment.ChannelAdapter adapter;

	ChannelItemClickListener(PayChannelFragment fragment, PayChannelFragment.ChannelAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectedIndex = position;
		// Redraws the visible rows, so any row drawn from selectedIndex shows the new choice.
		adapter.notifyDataSetChanged();
	}
}

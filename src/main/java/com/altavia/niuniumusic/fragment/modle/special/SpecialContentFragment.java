/*
 * Shows the text part of a singer message on this page. Each EventBus Message with what 1011
 * carries a String of the form "id#text", and the part after the first '#' is written into the
 * special_des view. The fragment registers with EventBus only after inflating and finding that
 * view, so the handler can always reach it, and it unregisters when its view is destroyed.
 */
package com.altavia.niuniumusic.fragment.modle.special;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.AlbumDetailsAdapter;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

public class SpecialContentFragment extends Fragment{
	View mRootView;
	MusicApplication app;
	Context mContext;
	private TextView special_des;
	AlbumDetailsAdapter albumDetailsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		app = (MusicApplication) getActivity().getApplication();
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.nns_special_content_viewpager,
				null);
		setupView();
		EventBus.getDefault().register(this);
		return mRootView;
	}

	private void setupView() {
		special_des = (TextView) mRootView.findViewById(R.id.special_des);

	}

	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			switch (event.what) {
				// 访谈内容，格式为 "歌手ID#简介"
				case 1011:
					String singerId = (String) event.obj;
					DebugLog.systemOutPring("=============================>singerId="+singerId);
					// The -1 limit keeps trailing empty parts, so "42#" gives ["42", ""] and an
					// empty text. "42#Bio" gives "Bio" at index 1, which is shown after three
					// leading spaces.
					String[] strings = singerId.split("#", -1);

					special_des.setText("   "+strings[1]);
					break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}

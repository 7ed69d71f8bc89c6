/*
 * Shows the current user's membership level as a badge image and a label, filled in setupView and
 * again whenever EventBus event 1004 arrives. Level 1 hides the badge, and levels 2 to 7 show
 * vip_1 to vip_6. Any other level, or a missing user, leaves the views as they are.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.UserInfo;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.ui.SwipeBackActivity;

import de.greenrobot.event.EventBus;

public class UserLevelDescriptionActivity extends SwipeBackActivity {

	private ViewHandle viewHandle;
	private UserInfo userInfo;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		setListner();
		// With a sticky registration, an earlier sticky Message, if any, is delivered at once and
		// may trigger updateUser.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(Message event) {

		if (event instanceof Message) {
			switch (event.what) {

			case 1004:
				updateUser();

				break;

			default:
				break;

			}
		}
	}

	private void setListner() {
	}

	/**
	 * Both views must be stored in viewHandle before updateUser runs, since it writes to them
	 * without null checks.
	 */
	private void setupView() {
		mContext = this;
		viewHandle = new ViewHandle();

		this.setContentView(R.layout.activity_user_level_descript);
		viewHandle.vipImage = (ImageView) findViewById(R.id.btn_vip_recommend);
		viewHandle.levelTv = (TextView) findViewById(R.id.btn_vip_level_tv);
		updateUser();

	}

	/**
	 * Holds the badge image and level text so that updateUser can reach them.
	 */
	private class ViewHandle {

		private ImageView vipImage;
		private TextView levelTv;
	}

	private void updateUser() {
		if (getApp().getUser_2() != null) {
			switch (getApp().getUser_2().getLevel()) {
			// Level 1 clears the bitmap as well as hiding the view, so a badge set by an earlier
			// update does not remain.
			case 1:
				viewHandle.vipImage.setImageBitmap(null);
				viewHandle.vipImage.setVisibility(View.GONE);
				viewHandle.levelTv.setText("普通会员");
				break;
			case 2:
				// For levels 2 to 7 the drawable number is one less than the level; for example,
				// level 4 shows vip_3.
				viewHandle.vipImage.setImageResource(R.drawable.vip_1);
				viewHandle.vipImage.setVisibility(View.VISIBLE);
				viewHandle.levelTv.setText("铜牌会员");
				break;
			case 3:
				viewHandle.vipImage.setVisibility(View.VISIBLE);
				viewHandle.vipImage.setImageResource(R.drawable.vip_2);
				viewHandle.levelTv.setText("银牌会员");
				break;
			case 4:
				viewHandle.vipImage.setVisibility(View.VISIBLE);
				viewHandle.vipImage.setImageResource(R.drawable.vip_3);
				viewHandle.levelTv.setText("金牌会员");
				break;
			case 5:
				viewHandle.vipImage.setVisibility(View.VISIBLE);
				viewHandle.vipImage.setImageResource(R.drawable.vip_4);
				viewHandle.levelTv.setText("白金会员");
				break;
			case 6:
				viewHandle.vipImage.setVisibility(View.VISIBLE);
				viewHandle.vipImage.setImageResource(R.drawable.vip_5);
				viewHandle.levelTv.setText("钻石会员");
				break;

			case 7:
				viewHandle.vipImage.setVisibility(View.VISIBLE);
				viewHandle.vipImage.setImageResource(R.drawable.vip_6);
				viewHandle.levelTv.setText("至尊会员");
				break;

			// Levels outside 1 to 7 change nothing, leaving whatever the layout or an earlier
			// update set.
			default:
				break;

			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void setButtonColor() {

	}

	@Override
	public void initTitle() {
		// Sets the title to the normal_member_info string, tinted with skin color index 1.
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, this.getResources().getString(R.string.normal_member_info), getApp().getSkinColor()[1],
				false);

	}
}

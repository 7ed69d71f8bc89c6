/*
 * Builds the left-hand sliding menu for a host activity and sets up its rows. Each row either
 * closes the menu and opens a screen, or broadcasts an exit action. It also shows the current
 * user's nickname or login id. The constructor must set the menu layout before it calls
 * updateUser, the click wiring and setSkinColor, because all of them look views up with
 * findViewById. Every handler shares the app field, for the user and skin colours, and the
 * activity field, which starts the screens and sends broadcasts. updateUser and setSkinColor are
 * public so they can be called again after login or a skin change.
 */
package com.altavia.niuniumusic.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.MobileFreedomActivity;
import com.altavia.niuniumusic.activity.SelectSkinActivity;
import com.altavia.niuniumusic.activity.SetingPageActivity;
import com.altavia.niuniumusic.activity.StoreActivity;
import com.altavia.niuniumusic.activity.TimingActivity;
import com.altavia.niuniumusic.activity.UserLoginActivity;
import com.altavia.niuniumusic.activity.UserPageActivity;
import com.altavia.niuniumusic.activity.UserVipBellActivity;
import com.altavia.niuniumusic.adapter.MenuAdapter;
import com.altavia.niuniumusic.bean.Menu;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import java.util.ArrayList;

/**
 * 
 *         侧滑菜单视图
 * 
 */
public class SlidingMenuView extends SlidingMenu {
	/**
	 * Cast from the Application passed in, so that Application must be a MusicApplication or the
	 * constructor throws ClassCastException; it supplies the current user through getUser_2 and
	 * the skin colour array.
	 */
	private MusicApplication app;
	private Activity activity;

	private ListView menuList;
	private MenuAdapter menuAdapter;
	private ArrayList<Menu> menus;

	/**
	 * Holds the last value given to setBehindOff; it starts at 0 and is not read back from the
	 * SlidingMenu.
	 */
	private int behindOff = 0;

	public int getBehindOff() {
		return behindOff;
	}

	/**
	 * Stores the value first and then applies it to the SlidingMenu, so getBehindOff reports the
	 * offset that was actually set.
	 */
	public void setBehindOff(int behindOff) {
		this.behindOff = behindOff;
		 setBehindOffset(this.behindOff);
	}

	/**
	 * Order matters: setMenu must run before updateUser, addSlidingMenuListner and setSkinColor,
	 * since each of them looks up views inside the menu layout.
	 */
	public SlidingMenuView(Activity activity, Application app) {
		super(activity);
		this.app = (MusicApplication) app;
		this.activity = activity;
		setContent(R.layout.slidingmenu);
		setShadowWidthRes(R.dimen.shadow_width);
		setShadowDrawable(R.drawable.shadow);
		setFadeEnabled(true);
		setFadeDegree(0.35f);
		// 附在哪一个Activity上
		attachToActivity(activity, SLIDING_CONTENT, true);
		setMenu(R.layout.slidingmenu);
		setMode(LEFT);
		setTouchModeAbove(0);
		updateUser();
		// 选中字体
		setFontType(activity, (MusicApplication) app);
		addSlidingMenuListner();
		setSkinColor((MusicApplication) app);
	}

	/**
	 * Only the superclass is set up here, so app and activity stay null and no listeners are
	 * wired.
	 */
	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSkinColor(MusicApplication app) {
		// Uses element 1 of the skin colour array as the menu background; calling it again after a
		// skin change repaints the menu.
		findViewById(R.id.slidingmenu_background).setBackgroundColor(app.getSkinColor()[1]);
	}

	public void setFontType(Activity activity, MusicApplication app) {
	}

	/**
	 * The third Menu argument is the type code that selectMenu switches on: 1 settings, 3 timer, 2
	 * skin, 5 user, 7 ringtone, 4 exit. The list order differs from the code order.
	 */
	private void setupMenuView() {
		menuList = (ListView) findViewById(R.id.dialog_menu_list);
		menus = new ArrayList<Menu>();
		menus.add(new Menu("设置", R.drawable.menu_setting, 1));
		menus.add(new Menu("定时", R.drawable.menu_alarm_clock, 3));
		menus.add(new Menu("换肤", R.drawable.menu_skin_peeler, 2));
		menus.add(new Menu("用户", R.drawable.menu_user_information, 5));
		menus.add(new Menu("我的彩铃", R.drawable.menu_user_ring, 7));
		menus.add(new Menu("退出", R.drawable.quit, 4));
		menuAdapter = new MenuAdapter(activity, menus);
		menuList.setAdapter(menuAdapter);
	}

	/**
	 * Every row except exit calls showContent first, so the menu closes before the new screen
	 * opens; exit broadcasts while the menu stays open.
	 */
	private void addSlidingMenuListner() {
		findViewById(R.id.menu_setting).setOnClickListener(new OnClickListener() {
			// This Intent is created once per listener and reused on every click; setClass
			// overwrites its target each time.
			Intent intent = new Intent();

			@Override
			public void onClick(View v) {
				showContent();
				 intent.setClass(activity, SetingPageActivity.class);
				 activity.startActivity(intent);
			}
		});
		findViewById(R.id.menu_user).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
				Intent intent = new Intent();
				// With no user or an empty login id, the label is reset to the login/register
				// prompt and the login screen opens. Otherwise the label becomes the nickname,
				// unless the nickname looks like an email or is the literal string "null", and the
				// user page opens.
				if (app.getUser_2() == null || StringUtils.isEmpty(app.getUser_2().getLoginId())) {
					((TextView) findViewById(R.id.menu_user_text)).setText("登录/注册");
					intent.setClass(activity, UserLoginActivity.class);
					activity.startActivity(intent);
				} else {
					if (app.getUser_2() != null && !StringUtils.isEmail(app.getUser_2().getNickname())
							&& !app.getUser_2().getNickname().equals("null")) {
						((TextView) findViewById(R.id.menu_user_text)).setText(app.getUser_2().getNickname());
					}
					intent.setClass(activity, UserPageActivity.class);
					activity.startActivity(intent);
				}

			}
		});

		findViewById(R.id.menu_clock).setOnClickListener(new OnClickListener() {
			Intent intent = new Intent();

			@Override
			public void onClick(View v) {
				showContent();
				intent.setClass(activity, TimingActivity.class);
				activity.startActivity(intent);
			}
		});

		findViewById(R.id.menu_skin).setOnClickListener(new OnClickListener() {
			Intent intent = new Intent();
			@Override
			public void onClick(View v) {
				showContent();
				 intent.setClass(activity, SelectSkinActivity.class);
				 activity.startActivity(intent);
			}
		});

		findViewById(R.id.menu_exit).setOnClickListener(new OnClickListener() {
			Intent intent = new Intent();
			@Override
			public void onClick(View v) {
				// The exit action is only broadcast here; any shutdown is left to the receivers
				// registered for it.
				intent.setAction("com.altavia.action.EXIT");
				activity.sendBroadcast(intent);
			}
		});
		
		findViewById(R.id.menu_point).setOnClickListener(new OnClickListener() {
			Intent intent = new Intent();
			@Override
			public void onClick(View v) {
				showContent();
				 intent.setClass(activity, StoreActivity.class);
				 activity.startActivity(intent);
			}
		});		
		findViewById(R.id.menu_my_ring).setOnClickListener(new OnClickListener() {
			Intent intent = new Intent();
			@Override
			public void onClick(View v) {
				showContent();
				// Unlike the other rows, this one replaces the field with a new explicit Intent on
				// each click.
				intent = new Intent(activity,MobileFreedomActivity.class);
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Maps the type codes set in setupMenuView to actions, and codes without a case do nothing.
	 * Case 7 opens the VIP ringtone screen only when InitCmmInterface.initCheck returns "0"; any
	 * other result shows a 3000 ms toast instead.
	 */
	private void selectMenu(int menuType) {
		Intent intent = new Intent();
		switch (menuType) {
		case 5:
			showContent();
			if (app.getUser_2() == null || StringUtils.isEmpty(app.getUser_2().getLoginId())) {
				intent.setClass(activity, UserLoginActivity.class);
				activity.startActivity(intent);
			} else {
				intent.setClass(activity, UserPageActivity.class);
				activity.startActivity(intent);
			}
			break;
		case 3:
			showContent();
			intent.setClass(activity, TimingActivity.class);
			activity.startActivity(intent);
			break;
		case 2:
			showContent();
			intent.setClass(activity, SelectSkinActivity.class);
			activity.startActivity(intent);
			break;
		case 1:
			showContent();
			intent.setClass(activity, SetingPageActivity.class);
			activity.startActivity(intent);
			break;
		case 4:
			showContent();
			intent.setAction("com.altavia.action.EXIT");
			activity.sendBroadcast(intent);
			break;
		case 7:
			showContent();
			if(InitCmmInterface.initCheck(app).equals("0"))
			{
			intent = new Intent(activity,UserVipBellActivity.class);
			activity.startActivity(intent);
			}else{
			CustomToast.showToast(activity, "暂时只支持移动卡", 3000);
			}
			break;
		}
	}

	public void updateUser() {
		DebugLog.systemOutPring("更新用户状态"+app.getUser_2());
		if(app.getUser_2() == null || StringUtils.isEmpty(app.getUser_2().getLoginId())){
			((TextView) findViewById(R.id.menu_user_text)).setText("登录/注册");						
		}else {
			if (app.getUser_2() != null && !StringUtils.isEmail(app.getUser_2().getNickname()) && !app.getUser_2().getNickname().equals("null")) {
				((TextView) findViewById(R.id.menu_user_text)).setText(app.getUser_2().getNickname());
			} else {
				((TextView) findViewById(R.id.menu_user_text)).setText(app.getUser_2().getLoginId());
			}
		}
	}
}

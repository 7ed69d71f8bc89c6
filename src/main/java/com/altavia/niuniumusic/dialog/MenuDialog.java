/*
 * Shows a menu dialog anchored to the right edge with five entries: settings, timer, skin, user
 * and exit. The constructor that takes the application inflates the layout, fills the list and
 * attaches an item listener. The skin colour is then applied again each time show() runs. A tap on
 * a row goes through selectMenu, which dismisses the dialog and then opens an activity or sends
 * the exit broadcast.
 */
package com.altavia.niuniumusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SelectSkinActivity;
import com.altavia.niuniumusic.activity.SetingPageActivity;
import com.altavia.niuniumusic.activity.TimingActivity;
import com.altavia.niuniumusic.activity.UserLoginActivity;
import com.altavia.niuniumusic.activity.UserPageActivity;
import com.altavia.niuniumusic.adapter.MenuAdapter;
import com.altavia.niuniumusic.bean.Menu;
import com.altavia.niuniumusic.common.StringUtils;

import java.util.ArrayList;

/**
 * 菜单
 *
 */
public class MenuDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	/**向上按钮*/
	private ImageButton upButton;
	/**向下按钮*/
	private ImageButton bottomButton;
	/**列表*/
	private ListView menuList;
	/**列表适配器*/
	private MenuAdapter menuAdapter;
	/**数据列表*/
	private ArrayList<Menu> menus;
	private MusicApplication app;

	/**
	 * Re-reads the skin colour on each show so a skin changed since construction is picked up. It
	 * needs app, which only the (Context, MusicApplication) constructor sets.
	 */
	@Override
	public void show() {
		setSkinColor(app);
		super.show();
	}
	public MenuDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MenuDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MenuDialog(Context context,MusicApplication app) {
		super(context, R.style.MenuDialog);
		this.app = app;
		mContext = context;
		// The content view must be set before setupView, because findViewById finds nothing until
		// the layout is inflated.
		setContentView(R.layout.dialog_menu);
		setCanceledOnTouchOutside(true);
			setupView();
			addListner();
			Window mdWindow = getWindow();
			mdWindow.setWindowAnimations(R.style.MenuAnimation);
			WindowManager.LayoutParams wl = mdWindow.getAttributes();
			// 窗口靠右显示
			wl.gravity = Gravity.RIGHT;
	}
	/**
	 * 设置皮肤颜色
	 * 
	 */
	private void setSkinColor(MusicApplication app){
		// Index 1 of the skin colour array is the background shade. RingDownloadDialog uses the
		// same index for its title bar.
		findViewById(R.id.dialog_menu_background).setBackgroundColor(app.getSkinColor()[1]);
	}
	/**
	 * 初始化界面
	 */
	private void setupView() {
		
		upButton = (ImageButton) findViewById(R.id.dialog_menu_more_top_select);
		bottomButton = (ImageButton) findViewById(R.id.dialog_menu_more_bottom_select);
		menuList = (ListView) findViewById(R.id.dialog_menu_list);
		//初始化列表数据
		menus = new ArrayList<Menu>();
		// The third argument is the value selectMenu switches on. It does not follow the row
		// order: the second row, timer, carries 3 and the third row, skin, carries 2.
		menus.add(new Menu("设置", R.drawable.menu_setting, 1));
		menus.add(new Menu("定时", R.drawable.menu_alarm_clock, 3));
		menus.add(new Menu("换肤", R.drawable.menu_skin_peeler, 2));
		menus.add(new Menu("用户", R.drawable.menu_user_information, 5));
		menus.add(new Menu("退出", R.drawable.quit, 4));
		//初始化适配器
		menuAdapter = new MenuAdapter(mContext, menus);
		menuList.setAdapter(menuAdapter);
	}
	/**
	 * 初始化监听器
	 */
	private void addListner(){
		upButton.setOnClickListener(this);
		bottomButton.setOnClickListener(this);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id passed here must carry the Menu's third argument and not the
				// position, since the cases in selectMenu match those values.
				selectMenu((int)id);
			}
		});
	}
	/**
	 * 监听器
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				break;
		}
	}

	/**
	 * 切换 Activity 处理
	 * @param id
	 */
	private void selectMenu(int id) {
		Intent intent = new Intent();
		// Every known case dismisses first so the menu is not left over the next screen. Any id
		// outside 1 to 5 does nothing and leaves the dialog open.
		switch (id) {
			case 0x00000001:    // 设置
				dismiss();
				intent.setClass(mContext, SetingPageActivity.class);
				mContext.startActivity(intent);
				break;
			case 0x00000002:     // 换肤
				dismiss();
				intent.setClass(mContext, SelectSkinActivity.class);
				mContext.startActivity(intent);
				break;
			case 0x00000003:        //定时关闭或打开
				dismiss();
				intent.setClass(mContext, TimingActivity.class);
				mContext.startActivity(intent);
				break;
			case 0x00000004:
				dismiss();
				// Sends a broadcast with only this action set, so only receivers registered for it
				// react.
				intent.setAction("com.altavia.action.EXIT");
				mContext.sendBroadcast(intent);
				break;
			case 0x00000005:
				dismiss();
				// A user counts as logged in only when getUser_2() is not null and has a non-empty
				// login id; otherwise the login screen opens.
				if(app.getUser_2()!=null && !StringUtils.isEmpty(app.getUser_2().getLoginId())){
					intent.setClass(mContext, UserPageActivity.class);
					mContext.startActivity(intent);
				}else{
					intent.setClass(mContext, UserLoginActivity.class);
					mContext.startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}

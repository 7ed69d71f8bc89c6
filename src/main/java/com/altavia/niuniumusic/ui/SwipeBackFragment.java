/*
 * Abstract base fragment that registers itself with MusicApplication under the type code from
 * selecteType when its view is created, and unregisters on destroy. It reports page start and end
 * to Umeng analytics on resume and pause. It also offers helpers that pad a view below the status
 * bar on API 19 and up, and methods that remove the fragment with or without an animation.
 * Subclasses supply setupView, initTitle, setButtonColor, addListener and selecteType. selecteType
 * must return the same code at create and destroy so the matching entry is removed.
 */
package com.altavia.niuniumusic.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.DebugLog;

/**
 * 
 *         实现滑动隐藏
 * 
 */
public abstract class SwipeBackFragment extends Fragment {
	private MusicApplication app;
	/**
	 * 本地音乐的FragmentType
	 */
	public static final int  LOCAL_TYPE = 0;
	/**
	 * 网络音乐的FragmentType
	 */
	public static final  int  NET_TYPE= 1;

	public MusicApplication getApp() {
		return app;
	}

	public SwipeBackFragment() {
		super();
	}
	/**
	 * 获取状态栏高度，
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name; an identifier of 0 means it
		// was not found, and 0 is returned.
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 设置高版本沉侵模式布局
	 * @param view
	 */
	protected void setImmerseLayout(View view){
	     // Sets the top padding to the status bar height so the view's content starts below the
	     // bar; below API 19 the view is left unchanged.
	     if (Build.VERSION.SDK_INT >= 19) {
	          int statusbarHeight = getStatusBarHeight(getActivity());
	          view.setPadding(0, statusbarHeight, 0, 0);
	     }
	}

	/**
	 * 还原高版本沉侵模式布局
	 * @param view
	 */
	protected void resetImmerseLayout(View view){
	     if (Build.VERSION.SDK_INT >= 19) {
	          // Clears all four paddings, not only the top, so any other padding already on the
	          // view is lost too.
	          view.setPadding(0, 0, 0, 0);
	     }
	}
	/**
	 * 设置Fragment布局
	 */
	public abstract void setupView();

	/**
	 * 设置Fragment标题
	 */
	public abstract void initTitle();

	/**
	 * 设置Fragment按钮默认
	 */
	public abstract  void setButtonColor();

	/**
	 * 添加Fragment事件方法
	 */
	public abstract  void addListener();
	/**
	 * 选择Fragmnet类型
	 * 
	 * @return
	 */
	public abstract  int selecteType();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application is fetched here because the fragment is attached to its activity by this
		// point; the view returned is whatever the base Fragment gives unless a subclass overrides
		// this.
		app = (MusicApplication) getActivity().getApplication();
		app.addFragment(selecteType(), this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (app!=null) {
			
			DebugLog.systemOutPring("app!=null");
		}else {
			DebugLog.systemOutPring("app==null");
		}

		// app is only set once onCreateView has run
		if (app != null) {
			// Guarded because app stays null if onCreateView never ran, for example when the
			// fragment is destroyed before its view is created.
			app.removeFragment(selecteType(), this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both callbacks use the fixed page name "MainScreen" whatever the subclass, so start and
		// end calls stay paired under one name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * The animated path uses getActivity()'s fragment manager rather than the activity passed in,
	 * with base_slide_remain as enter and base_slide_right_out as exit; the other path delegates
	 * to the one-argument finish.
	 */
	public void finish(FragmentActivity mFragmentActivity, boolean isAnim) {
		if (isAnim)
			getActivity().getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.base_slide_remain, R.anim.base_slide_right_out).remove(this).commit();
		else
			finish(mFragmentActivity);
	}

	public void finish(FragmentActivity mFragmentActivity) {
		// commit schedules the removal, which runs asynchronously rather than before this method
		// returns.
		mFragmentActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
	}
}

/*
 * Static helpers colour a screen's title bar, set its title text and, depending on the overload,
 * wire its back and search buttons. The views are looked up by shared ids (title_layout,
 * title_module_text, title_module_back, title_module_search), so every caller's layout must
 * contain the ids its overload uses. Fragment overloads take the root view, and activity overloads
 * search the activity's own views. Search clicks show a new SearchNetFragment in
 * internet_main_framelayout, which must exist in the hosting activity.
 */
package com.altavia.niuniumusic.activity;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.ui.SwipeBackFragment;

public class SkinUtil {
	/**
	 * title多有模块都用这个
	 * @param mRootView
	 * @param title
	 */
	public static void initTitle(final SwipeBackFragment fragment,View mRootView,final String title,int color){
		
		// Back finishes the fragment through its own finish method, and both buttons log the click
		// through clickJump with the title as the source page.
		mRootView.findViewById(R.id.title_layout).setBackgroundColor(color);
		((TextView)mRootView.findViewById(R.id.title_module_text)).setText(title);
		mRootView.findViewById(R.id.title_module_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.finish(fragment.getActivity(), true);
				fragment.getApp().clickJump(title, "返回上一层", title+"的搜索按钮", "返回上一层");
			}
		});
		
		mRootView.findViewById(R.id.title_module_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.getApp().clickJump(title, "搜索页面", title+"的搜索按钮", "跳转到搜索页面");
				fragment.getApp().showFragment(fragment.getActivity(), new SearchNetFragment(), R.id.internet_main_framelayout);
				
			}
		});
	}
	
	public static void initTitleSkin(SwipeBackFragment fragment,View mRootView,int color){
		
		mRootView.findViewById(R.id.title_layout).setBackgroundColor(color);
	}
	
	public static void initModleTitleSkin(View mRootView,ColorDrawable color){
		
		// Takes a ColorDrawable instead of a plain colour int and sets it as the bar's background
		// drawable.
		mRootView.findViewById(R.id.title_layout).setBackgroundDrawable(color);
	}
	
	
	/*===============Activity================*/
	
	public static void initTitleSkin(final SwipeBackActivity activity,int color){
		
		activity.findViewById(R.id.title_layout).setBackgroundColor(color);
	}
	
	public static void initTitle(final SwipeBackActivity activity,String title,int color,boolean isResech){
		
		activity.findViewById(R.id.title_layout).setBackgroundColor(color);
		((TextView)activity.findViewById(R.id.title_module_text)).setText(title);
		activity.findViewById(R.id.title_module_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden search button still
		// keeps its space in the layout.
		if(isResech){
			activity.findViewById(R.id.title_module_search).setVisibility(0);
		}else{
			activity.findViewById(R.id.title_module_search).setVisibility(4);
		}
	}
	/**
	 * Sets the colour and text and wires only the search button; the back button gets no listener
	 * here.
	 */
	public static void initTitle(final SwipeBackActivity activity,String title,int color,boolean isBack,boolean isResech){
		
		activity.findViewById(R.id.title_layout).setBackgroundColor(color);
		((TextView)activity.findViewById(R.id.title_module_text)).setText(title);
		activity.findViewById(R.id.title_module_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.getApp().showFragment(activity, new SearchNetFragment(), R.id.internet_main_framelayout);
			}
		});
	}
	/**
	 * The search click reaches the application through activity.getApplication(), and it logs a
	 * fixed search-button label instead of the title.
	 */
	public static void initTitle(final MusicApplication app,final FragmentActivity activity,final String title,int color,boolean isBack,boolean isResech){
		
		activity.findViewById(R.id.title_layout).setBackgroundColor(color);
		((TextView)activity.findViewById(R.id.title_module_text)).setText(title);
		activity.findViewById(R.id.title_module_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MusicApplication)activity.getApplication()).clickJump(title, "搜索页面", "发现音乐的搜索按钮", "跳转到搜索页面");
				((MusicApplication)activity.getApplication()).showFragment(activity, new SearchNetFragment(), R.id.internet_main_framelayout);
				
			}
		});
		
	}
	
	
	
}

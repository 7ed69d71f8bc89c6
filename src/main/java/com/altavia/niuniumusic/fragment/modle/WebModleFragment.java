/*
 * Shows a web page in a WebView for an Ad or Banner passed under "ad", taking its URL and title
 * from it, with a fixed default page when no URL is found. Link clicks stay inside the WebView,
 * and downloads go to an external app. Viewing time is reported twice: onPause reports the time
 * since the last resume when the title is not empty, and onDestroyView reports the time since the
 * view was created. onDestroy broadcasts that the bottom navigation should be shown again.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.bean.Ad;
import com.altavia.niuniumusic.bean.Banner;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.io.Serializable;

/**
 * 展示web数据页面,共用模块
 *
 */
public class WebModleFragment extends SwipeBackFragment {
	private Context mContext;

	private boolean isShow = true;
	
	private View mRootView;

	public static final String PAGE_NAME = "Web页面";
	private long resumeTime;
	private int titleHeight;
	private boolean isScroll;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupView must run before initTitle, which shows the title it reads from the arguments,
		// and before addListener, which uses the viewHandle it creates.
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.web_modle_fragment, container, false);
		
		mContext = getActivity();
		startTime = System.currentTimeMillis();
		setupView();
		initTitle();
		addListener();
		return mRootView;
	}

	/**
	 * 页面打开时间
	 */
	private long startTime;
	@Override
	public void onResume() {
		super.onResume();
		resumeTime = System.currentTimeMillis();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The reported time counts from view creation, while the log prints the time since the
		// last resume. For example, created at 0 ms, resumed at 200 ms and destroyed at 5000 ms
		// reports 5000 and logs 4800.
		getApp().pageCloseTime(PAGE_NAME, title, adUrl, (int)(System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送"+getClass().getName()+"|"+title+"|"+adUrl+"time|"+(int)(System.currentTimeMillis() - resumeTime));
	}
	@Override
	public void onPause() {
		super.onPause();
		// title defaults to "", so pages opened without a named ad or banner report no visible
		// time.
		if (!StringUtils.isEmpty(title)){
			getApp().pageSeeTime(PAGE_NAME,title,adUrl, (int)(System.currentTimeMillis() - resumeTime));
		}else{
			DebugLog.systemOutPring(title);
		}
	}
	private void finish(){
		finish(getActivity(), true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sent with navigationState true to whoever listens for BOTTOM_NAVIGATION_STATE.
		Intent broast = new Intent("com.altavia.action.BOTTOM_NAVIGATION_STATE");
		broast.putExtra("navigationState", true);
		mContext.sendBroadcast(broast);
	}

	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void setButtonColor() {

	}

	private ViewHandle viewHandle;
	private String adUrl;
	private String title = "";

	private int index ;
	private boolean save;

	@Override
	public void setupView() {
		if(getArguments()!=null){
			Serializable object = getArguments().getSerializable("ad");
			// Unlike a banner, an ad's URL and name are copied even when they are null or empty. A
			// null adUrl sends the page to the fallback address.
			if(object != null && object instanceof Ad){
				Ad ad = (Ad)object;
				if(ad.getAdImage() != null)
				{
					ad.getAdImage();
					ad.getAdDes();
				}
				adUrl = ad.getAdUrl(); title = ad.getAdName();
			}else if(object != null && object instanceof Banner){
				Banner banner = (Banner)object;
				// A banner URL or title is used only when StringUtils.isEmpty returns false for
				// it.
				if(!StringUtils.isEmpty(banner.getBannerUrl())){
					adUrl = banner.getBannerUrl();
				}
				if(!StringUtils.isEmpty(banner.getBannerTitle())){

					title = banner.getBannerTitle();
				}
				if(!StringUtils.isEmail(banner.getBannerTitle())){

					banner.getBannerImageUrl();
				}
				if(!StringUtils.isEmail(banner.getBannerTitle())){
					banner.getBannerDescription();
				}
			}
		}
		viewHandle = new ViewHandle();
		
		//webView初始化
		viewHandle.webView = (WebView)mRootView.findViewById(R.id.web_modle_fragment_webview);
		viewHandle.webView.getSettings().setJavaScriptEnabled(true);
		viewHandle.webView.getSettings().setDomStorageEnabled(true); 
		viewHandle.webView.requestFocus();
		viewHandle.webView.setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY ); 
		 // 自适应屏幕  
        viewHandle.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
        viewHandle.webView.getSettings().setUseWideViewPort(true);  
        viewHandle.webView.getSettings().setLoadWithOverviewMode(true);
        
        //定位的支持    
        viewHandle.webView.getSettings().setGeolocationEnabled(true);
        
		if(adUrl != null){
			viewHandle.webView.loadUrl(adUrl);
			// Returning true after view.loadUrl keeps each followed link in this WebView instead
			// of handing it to another app.
			viewHandle.webView.setWebViewClient(new WebViewClient(){  
				@Override  
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {    
					 view.loadUrl(url);//wenbview继续跳转
					
	                return true;    
	            }  
	        });
		}else{
			viewHandle.webView.loadUrl("http://www.vendor.example");
			viewHandle.webView.setWebViewClient(new WebViewClient(){  
				@Override  
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {    
					 view.loadUrl(url);//wenbview继续跳转
					
	                return true;    
	            }  
	        });
		}
		
		
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout)mRootView.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
		// Swipe-back is turned off for this page, so it is closed only through finish.
		swipeBackLayout.setSwipe(false);

	}

	@Override
	public void initTitle() {
			setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		    SkinUtil.initTitle(this, mRootView, title, getApp().getSkinColor()[1]);
	}
	@Override
	public void addListener() {
			// Downloads are handed to whatever app handles ACTION_VIEW for the URL. Nothing
			// happens if none exists.
			viewHandle.webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				            Uri uri = Uri.parse(url);
				            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				            try {
				                startActivity(intent);
				            } catch (ActivityNotFoundException e) {
				                DebugLog.systemOutPring(url);
				            }
					}
			});
	
	}
	//控件
	private class ViewHandle{
		/**
		 * Holds the one WebView, created in setupView.
		 */
		private WebView webView;
	}
}

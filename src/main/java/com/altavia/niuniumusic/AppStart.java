/*
 * Shows the splash screen on launch and picks where the user goes next. onCreate starts analytics,
 * finishes any welcome activity held by the application, then checks a first-run flag in
 * preferences. On the first run it scans local music and opens the welcome screen. Otherwise it
 * shows the start layout with a cached image and a countdown whose length comes from config;
 * timeout or the skip view opens the main show screen. onStop cancels the countdown, and onStart
 * restarts it from its full length.
 */
package com.altavia.niuniumusic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.altavia.niuniumusic.activity.NNSMainShowActivity;
import com.altavia.niuniumusic.activity.WelcomActivity;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.utils.DebugLog;

import java.io.File;
import java.util.List;

public class AppStart extends Activity{
	
	final MusicApplication ac = (MusicApplication)getApplication();
	private static final String TAG = "AppStart";
	private MusicApplication app;
	private TextView timeText;
	private TextView redirect;
	private SharePreferenceUtil config;
	private String url = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String appKey = "YOUR_GROWINGIO_APP_ID";
        String appScheme = "growing.YOUR_GROWINGIO_SCHEME_ID";
        GrowingIO.startTracing(this, appKey);
        GrowingIO.setScheme(appScheme);
        
		app = (MusicApplication)this.getApplication();
		config = SharePreferenceUtil.getAppConfig(this);
		
		// A welcome activity still registered on the application is finished and unregistered so
		// it does not stay in the back stack beneath this screen.
		if(app.getWelcome() != null){
			Activity wa = app.getWelcome();
			app.setWelcome(null);
			wa.finish();
		}
		
		// firstInitApp also writes the flag back to false, so this branch is taken only until
		// preferences are cleared.
		boolean isFirstOpenApp = firstInitApp();
		if(isFirstOpenApp){
			redirectToWelcome();
		}else{
			View view = View.inflate(this, R.layout.start, null);
			
			ImageView wellcome = (ImageView) view.findViewById(R.id.app_start_view);
			ImageView v = wellcome;
			
			// check runs before the click listener so url is already loaded; with no cached file,
			// the layout's own image stays and url stays empty.
			check(v);
			
			setContentView(view);
			initView();

			// With a 1000 ms interval, onTick shows whole seconds left by integer division, so
			// 2500 ms remaining displays as 2.
			time = new TimeCount (config.readDisplayTime() , 1000);//构造CountDownTimer对象
			time.start();

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no url loaded, a tap does nothing; otherwise the timer is cancelled
					// first so onFinish cannot open the main screen a second time, and this
					// activity is not finished here.
					if(url.equals("") || url == ""){
						
					}else{
						if (time != null) {
							time.cancel();
						}
						Intent intent = new Intent(AppStart.this,NNSMainShowActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
	}
	
	/**
	 * Must run after setContentView because the views are looked up in the activity's content.
	 */
	private void initView(){
		timeText = (TextView) this.findViewById(R.id.time);
		redirect = (TextView) this.findViewById(R.id.redirect);
		
		redirect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// stop the countdown so it does not open the main screen a second time
				if (time != null) {
					time.cancel();
				}
				redirectToMainShowActivity();
			}
		});
	}

	/**
	 * The flag is cleared before the scan starts, so a failing scan still leaves later launches on
	 * the non-first path.
	 */
	private boolean firstInitApp(){
		boolean isFirstOpenApp = false;
		SharePreferenceUtil preferenceUtil = SharePreferenceUtil.getAppConfig(this);
		if (preferenceUtil.readisFirst()) {
			preferenceUtil.saveIsFirst(false);
			DebugLog.systemOutPring("我是第一次启动");
			
			DatabaseManage musicManage = DatabaseManage.getInstance(this);
			musicManage.scanLocalMusic(this, (MusicApplication) this.getApplication(), null);
			isFirstOpenApp = true;
		}else{
			DebugLog.systemOutPring("我不是第一次启动");
		}
		return isFirstOpenApp;
	}
	
	/**
	 * Fades the view from 30% to full opacity over one second; the listener callbacks do nothing.
	 */
	private void setAnima(View view){
		AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f);
		aa.setDuration(1000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
		});
	}
	
	/**
	 * Uses the first file listed in the "welcomeback" cache directory; url is read only when such
	 * a file exists and the view is non-null.
	 */
	private void check(ImageView view){
		
		String startInfoType = "welcomeback";
		String appCachePath = FileUtils.getAppCache(this, startInfoType);

		List<File> files = FileUtils.listPathFiles(appCachePath);
		if(files.isEmpty()||view == null){
			DebugLog.systemOutPring("files = " + null);
			return;
		}
		url = config.readUrl();
		File f = files.get(0);
		view.setImageDrawable(Drawable.createFromPath(f.getAbsolutePath()));
	}
	
	/**
	 * For "100-200.jpg" the part before the first dot splits to {100, 200}; "150.png" gives {150,
	 * 150}; a missing dot or a non-number is swallowed, leaving zeros for the parts not yet
	 * parsed.
	 */
	private long []getTime(String time) {
		long []res = new long[2];
		long start = 0 , end = 0;
		try {
			String []temp;
			temp = time.substring(0 , time.indexOf(".")).split("-");
			start = Long.parseLong(temp[0]);
			if(temp.length >= 2) {
				end = Long.parseLong(temp[1]);
			} else {
				end = Long.parseLong(temp[0]);
			}
		} catch (Exception e) {
		}
		res[0] = start;
		res[1] = end;
		return res;
	}

	private TimeCount time;
	/**
	 * Finishing means Back from the welcome screen does not return here.
	 */
	private void redirectToWelcome(){
		Intent intent = new Intent(AppStart.this, WelcomActivity.class);
		startActivity(intent);
		finish();
	}

	private void redirectToMainShowActivity(){
		Intent intent = new Intent(AppStart.this, NNSMainShowActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (time != null) {
			time.cancel();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (time != null) {
			time.cancel();
			time.start();
		}
	}
	
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {//计时完毕时触发
			// Opens the main show screen and finishes this activity, the same path as the skip
			// view.
			redirectToMainShowActivity();
		}
		
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			timeText.setText(millisUntilFinished/1000 + "");
		}	
	}
}

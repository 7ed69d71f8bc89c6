/*
 * Lets the user choose lyrics for the song passed in the "music" extra from matches found with the
 * "songName" and "singerName" extras. On creation a non-cancelable dialog shows while
 * MatchingAsyncTask fetches up to 5 candidates. Each candidate goes into its own GetLrcFragment
 * page in a ViewPager. Swiping updates the page number and the name-artist label, and pressing the
 * confirm area passes the current candidate to updateMusicLrc for the original song, then closes.
 * While the screen is resumed, playback progress broadcasts are forwarded to every candidate page.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.fragment.player.GetLrcFragment;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.SelectorUtil;

import java.util.ArrayList;

public class GetLrcActivity extends SwipeBackActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private ViewHandle viewHandle;
	private Context mContext;
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragments;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	private ProgressDialog progressDialog;
	private InnerReceiver innerReceiver;
	private String songName;
	private String singerName;
	/**
	 * Song whose lyrics are replaced when a candidate is confirmed.
	 */
	private Music tagMusic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setAnim(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_lrc);
		mContext =this;
		tagMusic = (Music) getIntent().getSerializableExtra("music");
		songName = getIntent().getStringExtra("songName");
		singerName = getIntent().getStringExtra("singerName");
		setupView();
		addListener();
	}
	/**
	 * Called from onResume and undone in onPause, so each registration has one matching
	 * unregister; onReceive acts only on the progress action.
	 */
	private void registerReceiver2PlayerDetailActivity() {
		innerReceiver = new InnerReceiver();
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter
				.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");
		dynamic_filter
				.addAction("com.altavia.action.RESPONSE_STATE");
		dynamic_filter
				.addAction("com.altavia.action.CURRENT_ALBUM_PIC_CHANGED");
		dynamic_filter
				.addAction("ACTION_PLAY_RESPONSE_MODE_STATE");
		dynamic_filter
				.addAction("com.altavia.action.PEGRESS_UPDATE");
		dynamic_filter
				.addAction("com.altavia.action.BUFFER_PROGRESS_UPDATE");
		dynamic_filter
				.addAction("com.altavia.action.PEGRESS_UPDATE");
		registerReceiver(innerReceiver,dynamic_filter);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver2PlayerDetailActivity();
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(innerReceiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private void setupView(){
		viewHandle = new ViewHandle();
		mViewPager = (ViewPager) findViewById(R.id.activity_get_lrc_viewpager);
		mViewPager.setBackgroundColor(0xFFFFFFFF);
		// Keeps up to two pages on each side of the current one alive instead of recreating them
		// while swiping.
		mViewPager.setOffscreenPageLimit(2);
		fragments = new ArrayList<Fragment>();
		// The adapter starts with an empty list; pages are added when the matching task finishes.
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(myFragmentPagerAdapter);
		viewHandle.enterView = findViewById(R.id.activity_get_lrc_enter_layout);
		viewHandle.pageSizeTv = (TextView)findViewById(R.id.activity_get_lrc_page_size);
		viewHandle.pageTv = (TextView)findViewById(R.id.activity_get_lrc_page_number);
		viewHandle.songNameSingerNameTv = (TextView)findViewById(R.id.activity_get_lrc_name_and_singer);
		
		/**
		 * 初始化之前的loading
		 */
		showDialog("");
		// The task's onPostExecute closes the loading dialog.
		new MatchingAsyncTask().execute(tagMusic);
	}
	private void addListener(){
		findViewById(R.id.activity_get_lrc_enter_layout).setOnClickListener(this);
		mViewPager.addOnPageChangeListener(this);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		selectePage(position);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	private void selectePage(int id){
		// Pages are indexed from 0 and shown from 1; the size check skips the label when no page
		// exists at that index.
		viewHandle.pageTv.setText((id+1)+"");
		if(fragments.size()>id){
			Music music2 = (Music) ((GetLrcFragment)fragments.get(id)).getArguments().getSerializable("music");
			viewHandle.songNameSingerNameTv.setText(music2.getName()+"-"+music2.getArtist());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_get_lrc_enter_layout:
			// Reads the candidate stored in the arguments of the fragment for the current page.
			Music music = (Music) ((GetLrcFragment)myFragmentPagerAdapter.getItem(mViewPager.getCurrentItem())).getArguments().getSerializable("music");
			getApp().updateMusicLrc(tagMusic, music);
			finish();
			break;
		default:
			break;
		}
	}
	private class ViewHandle{
		private TextView pageSizeTv;
		private TextView pageTv;
		private TextView songNameSingerNameTv;
		private View enterView;
	}
	private void showDialog(String text){
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(text);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	class MatchingAsyncTask extends AsyncTask<Music, String, ArrayList<Music>> {
		/**
		 * Start time taken when the task is constructed; delayTask measures against it.
		 */
		long st = System.currentTimeMillis();
		private void delayTask(int delayTime){
			long time = System.currentTimeMillis();
			// E.g. with delayTime 500, a fetch that took 200 ms sleeps 300 ms more, and one that
			// took 700 ms does not sleep, so the dialog stays up about half a second or longer.
			long sleepTime = (delayTime - (time - st));
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		protected ArrayList<Music> doInBackground(Music... params) {
			Music music = params[0];
			// Asks for page 1 with at most 5 candidate matches.
			ArrayList<Music> musics = getApp().getLrcByMusic(music,songName,singerName, 1, 5);
			delayTask(500);
			return musics;
		}

		@Override
		protected void onPostExecute(ArrayList<Music> result) {
			super.onPostExecute(result);
			if (result != null) {
				GetLrcFragment getLrcFragment;
				Bundle bundle;
				// Each candidate is passed to its page as the serializable "music" argument, which
				// selectePage and onClick read back.
				for(Music i:result){
					getLrcFragment = new GetLrcFragment();
					bundle =new Bundle();
					bundle.putSerializable("music", i);
					getLrcFragment.setArguments(bundle);
					fragments.add(getLrcFragment);
				}
				if(fragments.size()>0){
					myFragmentPagerAdapter.changeData(fragments);
					viewHandle.pageSizeTv.setText("共"+fragments.size()+"条");
					mViewPager.setCurrentItem(0);
					if(fragments.size()>0){
						selectePage(0);
					}
				}else{
					viewHandle.pageSizeTv.setText("共0条");
					viewHandle.songNameSingerNameTv.setText("没找到对应歌词");
					viewHandle.enterView.setVisibility(View.INVISIBLE);
				}
			}
			progressDialog.cancel();
		}
	}
	private class InnerReceiver extends BroadcastReceiver{
		 
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.altavia.action.PEGRESS_UPDATE".equals(action)){
				updateProgress(intent);
			}
		}
		
	}
	private void updateProgress(Intent intent) {
		// The position defaults to 0 when the extra is absent.
		int currentPosition = intent.getIntExtra("currentPosition", 0);
		intent.getIntExtra("currentDuration", 10000);
		if(fragments!=null){
			// Every page is updated, not only the visible one.
			for(Fragment i : fragments){
				((GetLrcFragment)i).updateIndex(currentPosition);
			}
		}
	}
	@Override
	public void setButtonColor() {
		// Builds the confirm button background from the skin colors at indexes 1 and 0.
		findViewById(R.id.activity_get_lrc_enter_text).setBackgroundDrawable(SelectorUtil.newSelector(getApp().getSkinColor()[1], getApp().getSkinColor()[0], 0, 0));
	}
	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "选择歌词", getApp().getSkinColor()[1], false);
	}
}

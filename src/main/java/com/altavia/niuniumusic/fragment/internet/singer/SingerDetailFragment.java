/*
 * Shows a singer's profile inside the singer detail pager. It reads a Singer from the
 * "subSinger2SingerDetail" argument, fetches a SingerInfo for its initial id on a background
 * AsyncTask, and fills labelled text views and an avatar from the result. The loading, content and
 * no-data layouts are toggled so that one of them shows once a fetch starts or ends. onResume
 * stamps resumeTime and onPause reports the time since then to the MusicApplication. onDestroyView
 * reports the time since the view was created, with title and albumId from getSingerData labelling
 * both reports.
 */
package com.altavia.niuniumusic.fragment.internet.singer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.SingerInfo;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.api.ApiClient;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.DebugLog;

import org.xutils.image.ImageOptions;
import org.xutils.x;

@SuppressLint("ValidFragment")
public class SingerDetailFragment extends Fragment{
	
	public static final String PAGE_NAME = "歌手简介信息";
	
	private Context mContext;
	
	private MusicApplication app;
	
	//布局
	private View mRootView;
	//加载数据
	private View loadingLayout;
	//歌手歌曲信息显示
	private View singerMusicsLayout;
	//无数据
	private View nullValueLayout;
	
	//歌手ID
	private String singerId = "";
	private TextView nameTv, homeplaceTv, birthdayTv, englishNameTv, nicknameTv, heightTv, bloodTypeTv;
	private ImageView imageIv;
	
	/**
	 * Built once in setupView and reused for every bind: images are cropped to fill, and the
	 * default artist drawable is shown while loading and on failure.
	 */
	private ImageOptions options = null;
	private Bitmap bitmap=null;
	
	/*判断启动与停止时间*/
	private long startTime;
	private long resumeTime;
	/**
	 * albumId and title are statistics labels copied from the Singer argument. They stay null when
	 * the argument is missing or its initial id is empty.
	 */
	private String albumId;
	private String title;
	
	private boolean isEnd, getlock;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_mobile_singer_detail_layout, container, false);
		mContext = getActivity();
		app = (MusicApplication) getActivity().getApplication();
		// Marks the start of the whole view lifetime for onDestroyView. setupView runs after this
		// and may already start the network task.
		startTime = System.currentTimeMillis();
		setupView();
		addListener();
		return mRootView;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/* (non Javadoc)
	* @Title: onPause
	* @Description: "暂停时"统计停留时间
	*/
	@Override
	public void onPause() {
		super.onPause();
		// Reports only the time since the last onResume. For example, resumed at 10,000 ms and
		// paused at 13,500 ms sends 3500. Without a title nothing is reported and the title is
		// only logged.
		if (!StringUtils.isEmpty(title)) {
			//统计页面停留时间
			app.pageSeeTime(PAGE_NAME, title, albumId, (int)(System.currentTimeMillis() - resumeTime));
		} else {
			DebugLog.systemOutPring(title);
		}
	}
	
	/* (non Javadoc)
	* @Title: onResume
	* @Description: "继续时&开始时"
	*/
	@Override
	public void onResume() {
		super.onResume();
		// Reset on every resume so that each pause measures one visible stretch, not the total
		// since creation.
		resumeTime = System.currentTimeMillis();
	}
	
	/* (non Javadoc)
	* @Title: onDestroy
	* @Description: "销毁时"
	*/
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/* (non Javadoc)
	* @Title: onDestroyView
	* @Description: 关闭时,统计使用时间
	*/
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses startTime, so the reported duration covers the whole view lifetime, paused
		// stretches included.
		app.pageCloseTime(PAGE_NAME, title, albumId, (int)(System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送" + this.getClass().getName() + "|" + title + "|" + albumId + "time|" + (int)(System.currentTimeMillis() - resumeTime));
	}
	
	private void setupView() {
		options = new ImageOptions.Builder()
		.setIgnoreGif(false)// 是否忽略GIF格式的图片
		.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
		.setLoadingDrawableId(R.drawable.custom_pic_default_artist)
		.setFailureDrawableId(R.drawable.custom_pic_default_artist)
		.setConfig(Bitmap.Config.ARGB_8888)//设置图片的报存格式
		.build();
		loadingLayout = mRootView.findViewById(R.id.custom_local_loading_layout);
		singerMusicsLayout = mRootView.findViewById(R.id.Fragment_Singer_music_list_Layout_musics);
		nullValueLayout = mRootView.findViewById(R.id.custom_lyaout_null_value);
		
		nameTv = (TextView) mRootView.findViewById(R.id.fragment_moble_singer_detail_name_text);
		homeplaceTv = (TextView) mRootView.findViewById(R.id.fragment_moble_singer_detail_homeplace_text);
		birthdayTv = (TextView) mRootView.findViewById(R.id.fragment_moble_singer_detail_birthday_text);
		englishNameTv = (TextView) mRootView.findViewById(R.id.fragment_moble_singer_detail_english_name_text);
		nicknameTv = (TextView) mRootView.findViewById(R.id.fragment_moble_singer_detail_nickname_text);
		heightTv = (TextView) mRootView.findViewById(R.id.fragment_moble_singer_detail_height_text);
		bloodTypeTv = (TextView) mRootView.findViewById(R.id.fragment_moble_singer_detail_blood_type_text);
		
		imageIv = (ImageView) mRootView.findViewById(R.id.fragment_moble_singer_detail_image);
		// Must run after the lookups above, because getSingerData toggles these layouts and the
		// task later writes into these views.
		getSingerData();
	}
	
	private void getSingerData(){
		// With no arguments, or no singer under this key, nothing is fetched and the layouts keep
		// their inflated visibility.
		if(getArguments() != null && getArguments().get("subSinger2SingerDetail") != null){
			Singer singer = (Singer)getArguments().get("subSinger2SingerDetail");
			// The initial id, not getId, is the key sent to the API. An empty one goes straight to
			// the no-data layout.
			if(!StringUtils.isEmpty(singer.getInitialid())){
				loadingLayout.setVisibility(View.VISIBLE);
				nullValueLayout.setVisibility(View.GONE);
				singerMusicsLayout.setVisibility(View.GONE);
				singerId = singer.getInitialid();
				
				/*统计使用*/
				title = singer.getName();
				albumId = singer.getId();
				
				// Each call starts a new task, and its result is applied on the UI thread in
				// onPostExecute.
				new SingerInfoAsyncTask().execute(singerId);
			}else{
				
				loadingLayout.setVisibility(View.GONE);
				nullValueLayout.setVisibility(View.VISIBLE);
				singerMusicsLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void addListener(){
	}

	private class SingerInfoAsyncTask extends AsyncTask<String, ImageView, SingerInfo>{
		@Override
		protected SingerInfo doInBackground(String... params) {
			String singerId = params[0];
			// Runs off the main thread. A null return is handled in onPostExecute as no data.
			SingerInfo result = ApiClient.getSingerInfoBySingerId(mContext, singerId);
			return result;
		}
		
		@Override
		protected void onPostExecute(SingerInfo result) {
			super.onPostExecute(result);
			if(result!=null){
				// The city carries its own separator, so an empty city leaves neither text nor a
				// stray separator. Birthday likewise shows nothing when empty, while the later
				// fields keep their label prefix.
				if(StringUtils.isEmpty(result.getBirthCity())){
					homeplaceTv.setText("");
				}else{
					homeplaceTv.setText(result.getBirthCity() + " | ");
				}
				
				if(StringUtils.isEmpty(result.getBirthday())){
					birthdayTv.setText("");
				}else{
					birthdayTv.setText(result.getBirthday());
				}
				if(StringUtils.isEmpty(result.getBloodType())){
					bloodTypeTv.setText("血型:");
				}else{
					bloodTypeTv.setText("血型:" + result.getBloodType());
				}
				if(StringUtils.isEmpty(result.getName())){
					nameTv.setText("姓名:");
				}else{
					nameTv.setText("姓名:"+result.getName());
				}
				if(StringUtils.isEmpty(result.getEnglishName())){
					englishNameTv.setText("英文名:");
				}else{
					englishNameTv.setText("英文名:"+result.getEnglishName());
				}
				if(StringUtils.isEmpty(result.getNickName())){
					nicknameTv.setText("昵称:");
				}else{
					nicknameTv.setText("昵称:"+result.getNickName());
				}
				if(StringUtils.isEmpty(result.getHeight())){
					heightTv.setText("身高:");
				}else{
					heightTv.setText("身高:"+result.getHeight());
				}
				String imageUrl = result.getImgUrl();
				if(!StringUtils.isEmpty(imageUrl)){
					// The URL is kept in the view's tag, so a result with the same URL as last
					// time does not rebind and reload the image.
					if(imageIv.getTag() == null || ! imageIv.getTag().equals(imageUrl)){
						imageIv.setTag(imageUrl);
						x.image().bind(imageIv, imageUrl, options);
					}
				}else{
					// Resetting the tag to empty means a later non-empty URL always differs from
					// it and triggers a fresh bind.
					imageIv.setTag("");
					x.image().bind(imageIv, "", options);
				}
				loadingLayout.setVisibility(View.GONE);
				nullValueLayout.setVisibility(View.GONE);
				singerMusicsLayout.setVisibility(View.VISIBLE);
			}else{
				// A null result, as from a failed request, swaps the loading layout for the
				// no-data layout.
				DebugLog.systemOutPring("result==null");
				isEnd = true;
				loadingLayout.setVisibility(View.GONE);
				nullValueLayout.setVisibility(View.VISIBLE);
				singerMusicsLayout.setVisibility(View.GONE);
			}
			getlock = false;
		}
		
		
	}
	
}

/*
 * Builds the "my music" page: a set of tiles that each open another fragment or activity, a grid
 * of playlists loaded in the background, a login panel, and a scrolling text holding the user's
 * latest share, fetched over HTTP. onCreateView wires it in a fixed order: views are looked up,
 * the playlist load is started, skin colours are applied, listeners are attached, and the fragment
 * registers on EventBus. Later changes arrive as EventBus Message events on the main thread, which
 * re-skin the page, reload the playlists, refresh the login state or fetch the share text again.
 * Playlist rename and delete go through dialogs and MusicUtil, and a delete reloads the grid.
 */
package com.altavia.niuniumusic.fragment.viewpager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.MobileFreedomActivity;
import com.altavia.niuniumusic.activity.MyMusicStoryActivity;
import com.altavia.niuniumusic.activity.UserLoginActivity;
import com.altavia.niuniumusic.adapter.DialogAdapter;
import com.altavia.niuniumusic.adapter.gridview.NNSMusicListAdapter;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.bean.ShareRes;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.dialog.CustomDialog;
import com.altavia.niuniumusic.dialog.CustomDialogMD;
import com.altavia.niuniumusic.dialog.CustomDialogMD.CompleteListener;
import com.altavia.niuniumusic.dialog.MaterialDialog;
import com.altavia.niuniumusic.fragment.local.CollectFatherFragment;
import com.altavia.niuniumusic.fragment.local.DownlodaPaperFragment;
import com.altavia.niuniumusic.fragment.local.DownlodaVideoPaperFragment;
import com.altavia.niuniumusic.fragment.local.EditMusicListFragment;
import com.altavia.niuniumusic.fragment.local.HistoryPlayFragment;
import com.altavia.niuniumusic.fragment.local.music.LocalPagerFragment;
import com.altavia.niuniumusic.popup.SurePopupWindow;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.CircleImg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NNSMyMusicFragment extends Fragment{
	Context context;
	View mRootView;
	private CustomDialog dialog;
	LinearLayout nns_mymusic_layout,local_layout,my_songlist_layout,local_music_layout,mv_download_layout;
	LinearLayout collection_layout;
	RelativeLayout song_download_layout,history_play_layout,my_ring_layout,not_login_layout;
	ImageView local_music_img,song_download_img,collection_img,history_play_img,mv_download_img,my_ring_img;
	TextView local_music_text,song_download_text,collection_text,my_songlist_text,mv_download_text,
	history_play_text,my_ring_text,my_story,new_story;
	View left_history_play_view,right_song_download_view,left_song_download_view,left_my_ring_view;
	GridView my_songlist_gridview;
	/**
	 * Set in initView and used for skin style and colours, the current user, the app id and
	 * fragment navigation; the other methods need it assigned first.
	 */
	MusicApplication app;
	CircleImg userImg;
	Button login;
	/**
	 * The list handed to the adapter when it is built; initData later assigns this field the empty
	 * list returned by getData, while loaded playlists reach the grid through adapter.changeData.
	 */
	List <Playlist> playList;
	NNSMusicListAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the root view's layout_* attributes are not resolved
		// against the container.
		mRootView = inflater.inflate(R.layout.nns_my_music_fragment, null);
		// initView must run first because initData, skin and addListener all use the views and app
		// it assigns.
		initView();
		initData();
		initFont();
		skin(app);//设置皮肤
		addListener();
		// Registered last and unregistered in onDestroyView, so each created view pairs one
		// register with one unregister; EventBus finds onEventMainThread by its method name.
		EventBus.getDefault().register(this);
		return mRootView;
	}
	/**
	 * Each tile builds a fresh fragment and hands it to app.showFragment for the
	 * internet_main_framelayout container, except the ring tile, which starts an activity.
	 */
	private void addListener() {
		collection_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CollectFatherFragment collectFragment = new CollectFatherFragment();
				app.showFragment(getActivity(), collectFragment, R.id.internet_main_framelayout);
			}
		});
		mv_download_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DownlodaVideoPaperFragment downlodaVideoPaperFragment = new DownlodaVideoPaperFragment();
				app.showFragment(getActivity(), downlodaVideoPaperFragment, R.id.internet_main_framelayout);
			}
		});
		
		local_music_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LocalPagerFragment localPagerFragment = new LocalPagerFragment();
				app.showFragment(getActivity(), localPagerFragment, R.id.internet_main_framelayout);
			}
		});
		
		song_download_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DownlodaPaperFragment downlodaPaperFragment = new DownlodaPaperFragment();
				app.showFragment(getActivity(), downlodaPaperFragment, R.id.internet_main_framelayout);
			}
		});
		
		history_play_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HistoryPlayFragment historyPlayFragment = new HistoryPlayFragment();
				app.showFragment(getActivity(), historyPlayFragment, R.id.internet_main_framelayout);
			}
		});
		
		my_ring_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent = new Intent(getActivity(),MobileFreedomActivity.class);
				getActivity().startActivity(intent);
			}
		});
		my_songlist_gridview.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is handled as the create-playlist cell, so grid position n maps to
				// adapter item n - 1; for example, grid position 3 opens adapter.getItem(2).
				if (position == 0) {
					//创建播放列表
					CustomDialogMD.getCreatePlaylistDialog(context, null);
				}else {
					Playlist playlists = (Playlist) adapter.getItem(position -1);
					Bundle bundle = new Bundle();
					// EditMusicListFragment receives the playlist through these two argument keys.
					bundle.putLong("PlayList_id", playlists.getId());
					bundle.putString("PlayList_name", playlists.getName());
					showFragment(bundle);
				}
			}
		});
		
		my_songlist_gridview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long press on the create cell does nothing, but returning true for every
				// position still consumes the gesture, so no item click follows.
				if (position!=0) {
					com.altavia.niuniumusic.bean.Playlist playlists = (com.altavia.niuniumusic.bean.Playlist) adapter.getItem(position - 1);
					opreationLocalMusiclist(playlists.getId(),playlists);
				}
				return true;
			}
		});
		login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserLoginActivity.class);
			getActivity().startActivity(intent);
			}
		});
		// On DOWN and MOVE the parent, and through it each ancestor, is asked not to intercept, so
		// an enclosing scroller does not take the drag away from the story text; UP releases that
		// hold. Returning false leaves the event to the TextView itself, which its scrolling
		// movement method needs.
		new_story.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				v.getParent().requestDisallowInterceptTouchEvent(true); 
				} 
				if (event.getAction() == MotionEvent.ACTION_MOVE) { 
				v.getParent().requestDisallowInterceptTouchEvent(true); 
				} 
				if (event.getAction() == MotionEvent.ACTION_UP) { 
				v.getParent().requestDisallowInterceptTouchEvent(false); 
				} 
				return false; 
				} 
		}); 
		// Lets the share text scroll inside its own bounds when it is longer than the view.
		new_story.setMovementMethod(new ScrollingMovementMethod());
		my_story.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyMusicStoryActivity.class);
				getActivity().startActivity(intent);
			}
		});
	}
	/**
	 * Style 0 gives opaque light panels, grey item text, visible dividers and untinted icons; any
	 * other value gives a transparent outer layout, translucent black panels, light grey text,
	 * hidden dividers and tinted icons. Both branches set the same views, so switching styles
	 * fully overwrites the previous look; a view styled in only one branch would keep stale
	 * colours after a switch back.
	 */
	private void skin(MusicApplication app) {
		int style = app.getBackgroundImageStyle();
		if (style ==0) {
			//最外层
			nns_mymusic_layout.setBackgroundColor(Color.parseColor("#f6f6f7"));
			//本地音乐，收藏等主体布局
			local_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			//我的列表主体布局
			my_songlist_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			//Item文字颜色
			local_music_text.setTextColor(Color.parseColor("#656565"));
			song_download_text.setTextColor(Color.parseColor("#656565"));
			collection_text.setTextColor(Color.parseColor("#656565"));
			history_play_text.setTextColor(Color.parseColor("#656565"));
			mv_download_text.setTextColor(Color.parseColor("#656565"));
			my_ring_text.setTextColor(Color.parseColor("#656565"));
			//我的歌单标题
			my_songlist_text.setTextColor(Color.parseColor("#000000"));
			//分割线
			right_song_download_view.setVisibility(View.VISIBLE);
			left_song_download_view.setVisibility(View.VISIBLE);
			left_history_play_view.setVisibility(View.VISIBLE);
			left_my_ring_view.setVisibility(View.VISIBLE);
			//Item图标
			local_music_img.clearColorFilter();
			song_download_img.clearColorFilter();
			collection_img.clearColorFilter();
			history_play_img.clearColorFilter();
			mv_download_img.clearColorFilter();
			my_ring_img.clearColorFilter();
		
		}else {
			//最外层
			nns_mymusic_layout.setBackgroundColor(Color.parseColor("#00000000"));
			//本地音乐，收藏等主体布局
			local_layout.setBackgroundColor(Color.parseColor("#2E000000"));
			//我的列表主体布局
			my_songlist_layout.setBackgroundColor(Color.parseColor("#2E000000"));
			//Item文字颜色
			local_music_text.setTextColor(Color.parseColor("#dfdfdf"));
			song_download_text.setTextColor(Color.parseColor("#dfdfdf"));
			collection_text.setTextColor(Color.parseColor("#dfdfdf"));
			history_play_text.setTextColor(Color.parseColor("#dfdfdf"));
			mv_download_text.setTextColor(Color.parseColor("#dfdfdf"));
			my_ring_text.setTextColor(Color.parseColor("#dfdfdf"));
			//我的歌单标题
			my_songlist_text.setTextColor(Color.parseColor("#ffffff"));
			//分割线
			right_song_download_view.setVisibility(View.GONE);
			left_song_download_view.setVisibility(View.GONE);
			left_history_play_view.setVisibility(View.GONE);
			left_my_ring_view.setVisibility(View.GONE);
			//Item图标
			local_music_img.setColorFilter(Color.parseColor("#dfdfdf"));
			song_download_img.setColorFilter(Color.parseColor("#dfdfdf"));
			collection_img.setColorFilter(Color.parseColor("#dfdfdf"));
			history_play_img.setColorFilter(Color.parseColor("#dfdfdf"));
			mv_download_img.setColorFilter(Color.parseColor("#dfdfdf"));
			my_ring_img.setColorFilter(Color.parseColor("#dfdfdf"));
		}
	}
	private void initView() {
		// getActivity is non-null here because onCreateView runs while the fragment is attached.
		app = (MusicApplication)getActivity().getApplication();
		context = getActivity();
		nns_mymusic_layout =	(LinearLayout) mRootView.findViewById(R.id.nns_mymusic_layout);
		local_layout =	(LinearLayout) mRootView.findViewById(R.id.local_layout);
		collection_layout =	(LinearLayout) mRootView.findViewById(R.id.collection_layout);
		mv_download_layout =	(LinearLayout) mRootView.findViewById(R.id.mv_download_layout);
		local_music_layout =	(LinearLayout) mRootView.findViewById(R.id.local_music_layout);
		my_songlist_layout =	(LinearLayout) mRootView.findViewById(R.id.my_songlist_layout);
		
		song_download_layout =	(RelativeLayout) mRootView.findViewById(R.id.song_download_layout);
		history_play_layout =	(RelativeLayout) mRootView.findViewById(R.id.history_play_layout);
		my_ring_layout =	(RelativeLayout) mRootView.findViewById(R.id.my_ring_layout);
		not_login_layout =	(RelativeLayout) mRootView.findViewById(R.id.not_login_layout);
		login = (Button) mRootView.findViewById(R.id.login);
		//Item文字颜色
		local_music_text =	(TextView) mRootView.findViewById(R.id.local_music_text);
		song_download_text =	(TextView) mRootView.findViewById(R.id.song_download_text);
		collection_text =	(TextView) mRootView.findViewById(R.id.collection_text);
		history_play_text =	(TextView) mRootView.findViewById(R.id.history_play_text);
		mv_download_text =	(TextView) mRootView.findViewById(R.id.mv_download_text);
		my_ring_text =	(TextView) mRootView.findViewById(R.id.my_ring_text);
		//我的歌单标题
		my_songlist_text =	(TextView) mRootView.findViewById(R.id.my_songlist_text);
		new_story = (TextView) mRootView.findViewById(R.id.new_story);
		my_story = (TextView) mRootView.findViewById(R.id.my_story);
		//分割线
		
		right_song_download_view = mRootView.findViewById(R.id.right_song_download_view);
		left_song_download_view = mRootView.findViewById(R.id.left_song_download_view);
		left_history_play_view = mRootView.findViewById(R.id.left_history_play_view);
		left_my_ring_view = mRootView.findViewById(R.id.left_my_ring_view);
		
		userImg = (CircleImg) mRootView.findViewById(R.id.user_img);
		my_songlist_gridview = (GridView) mRootView.findViewById(R.id.my_songlist_gridview);
		local_music_img =	(ImageView) mRootView.findViewById(R.id.local_music_img);
		song_download_img =	(ImageView) mRootView.findViewById(R.id.song_download_img);
		collection_img =	(ImageView) mRootView.findViewById(R.id.collection_img);
		history_play_img =	(ImageView) mRootView.findViewById(R.id.history_play_img);
		mv_download_img =	(ImageView) mRootView.findViewById(R.id.mv_download_img);
		my_ring_img =	(ImageView) mRootView.findViewById(R.id.my_ring_img);
		
		// The adapter starts empty; rows come later from GetMusiclist through changeData.
		playList = new ArrayList<Playlist>();
		adapter = new NNSMusicListAdapter(context, app, playList);
		my_songlist_gridview.setAdapter(adapter);
		my_songlist_gridview.setFocusable(false);
		// Called after every lookup above because it changes the visibility of new_story,
		// my_story, userImg and not_login_layout.
		updateUser();
	}
	/**
	 * Starts a background reload; also called after a playlist delete and on message 1003.
	 */
	private void initData() {
		playList = getData();
	}
	private void initFont() {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the skin on every resume so a style changed while the page was hidden takes
		// effect, then redraws the grid cells.
		if (app != null) {
			skin(app);//设置皮肤
			adapter.notifyDataSetChanged();
		}
		DebugLog.systemOutPring("=====================>我的");
	}
	@Override
	public void onStop() {
		super.onStop();
		DebugLog.systemOutPring("=====================>我的stop");
	}
	@Override
	public void onStart() {
		super.onStart();
		DebugLog.systemOutPring("=====================>我的star");
	}
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.systemOutPring("=====================>我的pause");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the register in onCreateView; without it EventBus would keep delivering to this
		// fragment after its views are gone, and the next onCreateView would register an already
		// registered subscriber.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 异步加载歌单，先返回空列表
	 */
	private List <Playlist> getData() {
			// The query runs on the AsyncTask executor and its result goes to the adapter in
			// onPostExecute, so the caller always gets a new empty list at once.
			new GetMusiclist().execute(true);
			return new ArrayList<Playlist>();
	}
	 /**
	  * Shows a CustomDialog with a two-row list: row 0 opens the rename dialog, row 1 asks for
	  * confirmation in a SurePopupWindow and on confirm removes the playlist and reloads. The
	  * dialog field is assigned before show, so the row handlers can dismiss it.
	  */
	 protected void showItemLongClickDialog(final long id, final com.altavia.niuniumusic.bean.Playlist playlist) {
	        LinearLayout listview = (LinearLayout) LayoutInflater
	                .from(getActivity()).inflate(R.layout.dialog_list, null);
	        ListView lv = (ListView) listview.findViewById(R.id.dialog_lv);

	        final int removeIcon = R.drawable.icon;
	        final int addIcon = R.drawable.icon;
	        // Each option is a pair of label and drawable id as a string, passed to DialogAdapter
	        // with skin colour index 1.
	        final ArrayList<String[]> opts = new ArrayList<String[]>();
	        opts.add(new String[]{"歌单改名", removeIcon + ""});
	        opts.add(new String[]{"删除这个歌单", addIcon + ""});
	     
	        DialogAdapter testAdapter = new DialogAdapter(getActivity(), opts,app.getSkinColor()[1]);
	        lv.setAdapter(testAdapter);
	        lv.setOnItemClickListener(new OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> arg0, View v, int position,
	                    long arg3) {
	                switch (position) {
	                case 0:
	                    CustomDialog customDialog = CustomDialog
	                            .getUpatePlaylistDialog(getActivity(), id, playlist.getName()).create(app.getSkinColor()[1]);
	                    customDialog.setOnCancelListener(new OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface arg0) {
							}
						});
	                    customDialog.show();
	                    // Closes the option list once the rename dialog is on screen.
	                    dialog.dismiss();
	                    break;
	                case 1:
	            			SurePopupWindow clearCacheSurePopupWindow = new SurePopupWindow(app,context, new SurePopupWindow.OnPopupClickListener() {
	            				public void onPositiveClick() {
	            					 // MusicUtil takes the id as a string; the reload then
	            					 // refreshes the grid through GetMusiclist.
	            					 MusicUtil.removePlaylist(context, String.valueOf(id));
	            	                    initData();
	            				}
	            				public void onNegative() {
	            				}
	            			});
	            			clearCacheSurePopupWindow.creatPopwindow("确认", "您确定要删除歌单'"+playlist.getName()+"'");
	            			dialog.dismiss();
	                   
	                    break;
	                default:
	                    break;
	                }

	            }
	        });
	        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
	                getActivity());
	        customBuilder.setTitle(playlist.getName()).setContentView(
	                listview);
	        dialog = customBuilder.create(app.getSkinColor()[1]);
	        dialog.setCanceledOnTouchOutside(true);
	        dialog.show();
	    }
	/**
	 * Opens EditMusicListFragment in the main container with the given playlist arguments.
	 */
	private void showFragment(Bundle bundle) {
		EditMusicListFragment editMusicListFragment = new EditMusicListFragment();
		editMusicListFragment.setArguments(bundle);
		app.showFragment(getActivity(), editMusicListFragment, R.id.internet_main_framelayout);
	}
	/**
	 * Opens the create-playlist CustomDialog themed with skin colour index 1.
	 */
	private void creadMusiclist() {
		CustomDialog customDialog = CustomDialog
	            .getCreatePlaylistDialog(getActivity(),
	                    null, null).create(app.getSkinColor()[1]);
	        
		customDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		customDialog.show();
	}
	 /**
	  * Runs on the main thread, so the handlers can touch views directly. 1 re-skins and redraws
	  * the grid, 1003 reloads playlists, 1004 and 1005 both refresh the login state, 2018 fetches
	  * the share text again, and any other what value is ignored.
	  */
	 public void onEventMainThread(Message msgEvent) {
		if (msgEvent instanceof Message) {
			Message msg  =  (Message) msgEvent;
			switch (msg.what) {
			case 1: // 皮肤处理
				skin(app);
				adapter.notifyDataSetChanged();
				break;
			case 1003: // 刷新歌单
				initData();
				break;
			case 1004:
				updateUser();
				break;
			case 1005:
				updateUser();
				break;
			case 2018: // 更新最新说说
				// getNewOneShareStory reads app.getUser_2().getLoginId(), so this path needs a
				// current user; updateUser checks for one before its own call.
				getNewOneShareStory();
				break;
			default:
				break;
			}
		}
	 }
	/**
	 * 更新用户信息
	 */
	public void updateUser() {
		DebugLog.systemOutPring("========》更新用户状态"+app.getUser_2());
		// A missing user or an empty login id counts as logged out: the story views are hidden and
		// the login panel is shown.
		if (app.getUser_2() == null || StringUtils.isEmpty(app.getUser_2().getLoginId())) {
			new_story.setVisibility(View.GONE);
			my_story.setVisibility(View.GONE);
			userImg.setVisibility(View.GONE);
			not_login_layout.setVisibility(View.VISIBLE);
		}else {
			if (app.getUser_2() != null && !StringUtils.isEmail(app.getUser_2().getNickname())) {
				if(app.getUser_2().getNickname().equals("null")){
				}
			}
			// The request only starts here; the text is set later in its callback, after the
			// visibility changes below have already run.
			getNewOneShareStory();
			new_story.setVisibility(View.VISIBLE);
			my_story.setVisibility(View.VISIBLE);
			userImg.setVisibility(View.GONE);
			not_login_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取最新的一条说说
	 */
	private void getNewOneShareStory() {
		// GET request with the user's login id and the app id as query parameters.
		RequestParams request = new RequestParams("http://www.musicapp.example:/awake/inter/getOneShareStoryByUser");
		request.addParameter("loginid", app.getUser_2().getLoginId());
		request.addParameter("appid", app.getAppId());
		// xUtils runs these callbacks on the main thread, which is why they set the TextView text
		// directly.
		x.http().get(request, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				// Cancel and error both clear the text, so no earlier share is left showing.
				new_story.setText("");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				new_story.setText("");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {
				ShareRes shareRes = new ShareRes();
				// ShareRes parses the response body and returns the text shown in new_story.
				String story = shareRes.parseShareContent(response); // 获取最新君一条说说
				new_story.setText(story);
			}
		});
		}
	
	/**
	 * 播放列表操作
	 * 
	 * @param id
	 * @param playlist
	 */
	private void opreationLocalMusiclist(final long id, final Playlist playlist) {
		// Builds a MaterialDialog with two rows: rename opens updateMusicListName and closes this
		// dialog; delete asks for confirmation through CustomDialogMD and only in its completion
		// callback removes the playlist and reloads the grid.
		final MaterialDialog mMaterialDialog = new MaterialDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.opreation_musiclist_item, null);
		TextView tv = (TextView) view.findViewById(R.id.musiclist_update_name);
		TextView tv1 = (TextView) view.findViewById(R.id.del_musiclist);
		tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				updateMusicListName( id, playlist.getName());
				mMaterialDialog.dismiss();
			}
		});
		tv1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CustomDialogMD.deleteMusicListlist(context, id, playlist.getName(), new CompleteListener() {
					@Override
					public void onCompleteListener() {
						 MusicUtil.removePlaylist(context, String.valueOf(id));
		                    initData();
					}
				});
				mMaterialDialog.dismiss();
			}
		});
		// The button labelled as cancel is wired as the positive button and only dismisses the
		// dialog; tapping outside also closes it.
		mMaterialDialog.setContentView(view).setTitle(playlist.getName())
				.setPositiveButton("取消",new OnClickListener() {@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(true).show();
	}
	/**
	 * 修改播放列表名字
	 * 
	 * @param id
	 * @param playListName
	 */
	private void updateMusicListName(final long id, final String playListName) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.edit_view_item, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit);
		mMaterialDialog.setContentView(view).setTitle(playListName)
				.setPositiveButton("保存",new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Validation uses the trimmed length: "   " trims to 0 and shows a toast,
						// a name of 29 characters shows the length toast, and in both cases the
						// dialog stays open. The untrimmed text is what gets saved, so " Rock " is
						// stored with its spaces.
						String playlistName = editText.getText().toString();
						if (playlistName.trim().length() == 0) {
							CustomToast.showToast(context, "请输入歌单名称", 3000);
						} else if (playlistName.trim().length() > 28) {
							CustomToast.showToast(context, "歌单名称长度小于28", 3000);
						} else {
							mMaterialDialog.dismiss();
							MusicUtil.updatePlaylist(context, playlistName, id);
							CustomToast.showToast(context, "修改播放列表成功", 3000);
						}
					}
				}).setNegativeButton("取消" ,new OnClickListener() {@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();
					}
				}).setCanceledOnTouchOutside(true).show();
	}
	 /**
	  * st is taken when the task object is built, i.e. on the thread that calls getData, so the
	  * padding below counts from the moment the load was requested.
	  */
	 private class GetMusiclist extends AsyncTask<Boolean, Void, List<Playlist>> {
			long st = System.currentTimeMillis();
			// 保证任务至少持续 delayTime 毫秒
			private void delayTask(int delayTime) {
				// Pads the task to delayTime: if the query took 120 ms with delayTime 500, it
				// sleeps 380 ms; if it took 700 ms, sleepTime is negative and it returns at once.
				long sleepTime = delayTime - (System.currentTimeMillis() - st);
				if (sleepTime > 0) {
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						// An interrupt only cuts the wait short; the loaded list is still
						// returned.
						e.printStackTrace();
					}
				}
			}
			protected List<Playlist> doInBackground(Boolean... params) {
				 List<Playlist> result =MusicUtil.getAllPlayList(context);
				 delayTask(500);
					return result;
			}
			protected void onPostExecute( List<Playlist> result) {
				super.onPostExecute(result);
				// A null result leaves the grid showing its previous playlists.
				if(result!=null )
					adapter.changeData( result);
					

			}
		}
}

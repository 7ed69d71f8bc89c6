/*
 * Shows the local songs in a list with an A–Z and # side index, and lets the user tap to play,
 * batch-select songs, or jump to and play a song by file path. Data comes in through
 * scanLocalMusic, which can sort and index the list before posting to viewHandler. The handler
 * pushes the list into SortMusicAdapter, stops the loading animation and chooses between the list
 * and the empty view. The adapter's list is treated as current, so several methods re-read musics
 * from adapter.getMusics() before using it. The EventBus and broadcast registrations made in
 * onCreateView are undone in onDestroyView.
 */
package com.altavia.niuniumusic.fragment.local.music;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.ScanMusicActivity;
import com.altavia.niuniumusic.adapter.SortMusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.record.StateChangeEvent;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.PinyinComparator;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.LoadingImage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * 本地歌曲列表页面<br>
 */
@SuppressLint("ValidFragment")
public class LocalMusicListFragment extends Fragment {
	private ListView lvMusics;// 音乐列表
	private View mRootView, local_music_Loading_tv,local_music_Null_tv,local_music_tv;
	public static final String PAGE_NAME = "本地歌曲";	
	private View scanMusic;
	/**
	 * musics is replaced often, but batchMusics is the same list object handed to the adapter; it
	 * must stay in step with each Music's isBatch flag.
	 */
	private ArrayList<Music> musics, batchMusics;
	private LinearLayout layoutIndex;
	/**
	 * The order matters: a touch on the side bar maps to a position in this array, which matches
	 * the order of the letter views added in getIndexView.
	 */
	private String[] indexLetters = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };// 字母
	/**
	 * Holds the last uppercased sort letter that was highlighted in the side bar, so onScroll only
	 * recolours the letters when the first visible song's letter changes.
	 */
	private String index = "A";// 当前显示的索引
	/**
	 * Maps an index letter to a list position; sortIndex fills it, and the side bar touch handler
	 * reads it.
	 */
	private HashMap<String, Integer> selector;// 字母
	private TextView tv_show;// 滚动显示选择的字母
	private SortMusicAdapter adapter;
	private TextView selectMusicSizeTv;
	private Context mContext;
	
	private String albumId="wozailocalsongs";
	/**
	 * startTime is taken in onCreateView and resumeTime in onResume; both are used as the start of
	 * durations sent to the app's page timing calls.
	 */
	private long startTime,resumeTime;
	private MusicApplication app;
	private InnerReceiver innerReceiver;
	/**
	 * Set only through setBatchMusicSizeTv, and the item click listener reads it, so that call
	 * must come before the user can tap a song.
	 */
	public LocalPagerFragment localPagerFragment;
	/** 加载数据的效果view */
	private LoadingImage loadingImage = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		mRootView = inflater.inflate(R.layout.local_music_list_fragment,
				container, false);
		
		
		
		
		mContext =this.getActivity();
		// Restores the handler because onDestroyView sets it to null.
		handler = viewHandler;
		 app=(MusicApplication)getActivity().getApplication();

	   startTime=System.currentTimeMillis();
	   
	    setupView();
	    
	    setButtonColor();
	    
	    addListener();
	    
	    // Sticky registration delivers the latest sticky event right away, so a play request
	    // posted before this view existed still reaches onEventMainThread.
	    EventBus.getDefault().registerSticky(this);

	    innerReceiver = new InnerReceiver();

		
		/* 定义IntentFilter对象 */
		IntentFilter filter = new IntentFilter();
				
		/* 添加接收的Action-更新界面 */
		filter.addAction("com.altavia.action.CURRENT_MUSIC_CHANGED");

		/* 注册 */
		getActivity().registerReceiver(innerReceiver, filter);
		
		// Builds the side bar before any data arrives, so selector stays null until sortIndex
		// runs.
		getIndexView();

		// The loading animation keeps running until viewHandler handles the first data message.
		startLoading();
		return mRootView;
	}
	
	public void setButtonColor(){
		int[] color=app.getSkinColor();
		
		mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll).setBackgroundDrawable(SelectorUtil.newSelector(color[1],color[0],0,0));
		
		
	}
	@Override
	public void onResume() {	
		super.onResume();
		resumeTime=System.currentTimeMillis();
		
	}

	@Override
	public void onStop() {
		super.onStop();
		if (adapter != null) {
			adapter.popWindowDismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.popWindowDismiss();
		}
		if (!(StringUtils
				.isEmpty(PAGE_NAME))) {
			// Reports the time since the last onResume as this page's viewing time.
			app.pageSeeTime(PAGE_NAME, PAGE_NAME, albumId,
					(int) (System.currentTimeMillis() - resumeTime));

		} else {
			DebugLog.systemOutPring(PAGE_NAME);
		}
	
	}

	@Override
	public void onDestroyView() {		
		super.onDestroyView();
		
		// With the handler null, results passed to scanLocalMusic after the view is gone are
		// dropped instead of touching destroyed views.
		handler = null;
		
		EventBus.getDefault().unregister(this);
		
		getActivity().unregisterReceiver(innerReceiver);	
		
		// Reports the time since onCreateView as the page's total open time.
		app.pageCloseTime(PAGE_NAME, PAGE_NAME, albumId,
				(int) (System.currentTimeMillis() - startTime));
		
		  DebugLog.systemOutPring("成功发送" + getClass().getName() + "|"+PAGE_NAME +"|"+albumId + "time|"
					+ (int) (System.currentTimeMillis() - resumeTime));
	}
	
	
		
	/** 开始加载轮播效果 */
	private void startLoading() {
		local_music_Loading_tv.setVisibility(View.VISIBLE);
		loadingImage.startLoading();
	}
	
	/** 停止加载轮播效果 */
	private void stopLoading() {
		local_music_Loading_tv.setVisibility(View.GONE);
		loadingImage.stopLoading();

	}
	private void setupView() {
		layoutIndex = (LinearLayout) mRootView.findViewById(R.id.layout);
		tv_show = (TextView) mRootView.findViewById(R.id.tv);
		tv_show.setVisibility(View.INVISIBLE);
		musics = new ArrayList<Music>();
		batchMusics = new ArrayList<Music>();
		
		scanMusic = mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_ll);
		
		((TextView) mRootView.findViewById(R.id.custom_null_value_add_layout_z_describe_text)).setText("您的曲库里没有歌曲哦~");
		((TextView) mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_text)).setText("扫描歌曲");
		((ImageView) mRootView.findViewById(R.id.custom_null_value_add_layout_z_add_image)).setImageResource(R.drawable.magnifer);
		lvMusics = (ListView) mRootView
				.findViewById(R.id.local_music_list_fragment_musicslist);
		
		adapter = new SortMusicAdapter(getActivity(),
				getActivity(), musics, lvMusics, batchMusics, "LocalMusicList");
		lvMusics.setAdapter(adapter);
		
		//数据加载 view部分			
		loadingImage = (LoadingImage) mRootView.findViewById(R.id.custom_loading_image);		
		local_music_Null_tv=mRootView.findViewById(R.id.local_music_Null_tv);
		local_music_Loading_tv=mRootView.findViewById(R.id.local_music_Loading_tv);
		local_music_tv=mRootView.findViewById(R.id.local_music_tv);
	}
	


	/**
	 * Sorts musics in place with PinyinComparator, gives the first song of each leading character
	 * an uppercased sort index, then records positions for the side bar.
	 */
	private void sortIndex(String order) {
		// 过滤出索引字母,添加到TreeSet中
		TreeSet<String> ts = new TreeSet<String>();
		PinyinComparator cmp = new PinyinComparator();
		Collections.sort(musics, cmp);
		for (Music m : musics) {
			// TreeSet.add returns false for a character already seen, so only the first song in
			// each run of the sorted list gets its sort index set.
			if (ts.add(String.valueOf(m.getSortLetters().charAt(0)))) {
				m.setSortIndex(String
						.valueOf(m.getSortLetters().charAt(0)).toUpperCase());
			}
		}
		selector = new HashMap<String, Integer>();
		for (int j = 0; j < indexLetters.length; j++) {// 循环字母表，找出musics中对应字母的位置
			for (int i = 0; i < musics.size(); i++) {
				if (musics.get(i).getSortIndex().equals(indexLetters[j])) {
					// If several songs match the same letter, later matches overwrite earlier
					// ones, so the last matching position wins.
					selector.put(indexLetters[j], i);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}


	/**
	 * Rebuilds one TextView for each index letter and attaches the touch handler that scrolls the
	 * list by letter.
	 */
	private void getIndexView() {
	    
		if(layoutIndex!=null){
			layoutIndex.removeAllViews();
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 30);
			params.weight=1;
			int margin=(int)getResources().getDimension(R.dimen.dp5);
			params.setMargins(margin, 0, margin, 0);//4个参数按顺序分别是左上右下
			final int textSize=(int)getResources().getDimension(R.dimen.sp12);
			for (int i = 0; i < indexLetters.length; i++) {
				final TextView tv = new TextView(mContext);
				tv.setLayoutParams(params);
				tv.setText(indexLetters[i]);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
				tv.setTextColor(Color.parseColor("#8c8c8c"));
				layoutIndex.addView(tv);
				tv.measure(0, 0);
				// The params object is shared by every letter view, so setting its width here
				// changes the layout of all letters added so far.
				params.width =tv.getMeasuredHeight() ;
				tv.setLayoutParams(params);
				// A new listener replaces the previous one on each pass, so the one that takes
				// effect is the last, and it measures with the last TextView; all letters use the
				// same text settings.
				layoutIndex.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {			
						// Stops parent views, such as a pager, from taking over the drag while the
						// finger moves along the index.
						layoutIndex.requestDisallowInterceptTouchEvent(true);
						float y = event.getY();
						// The touch Y divided by one letter's height gives the letter slot; for
						// example, with a height of 40 and y of 130, the index is 3, which is "D".
						int index = (int) (y / tv.getMeasuredHeight());						
						if (index > -1 && index < indexLetters.length)// 防止越界
						{
							String key = indexLetters[index];
							if (selector.containsKey(key)) {
								int pos = selector.get(key);
								// Header rows come before the data rows, so their count is added
								// to the song position.
								if (lvMusics.getHeaderViewsCount() > 0) {// 防止ListView有标题栏，本例中没有。
									lvMusics.setSelectionFromTop( lvMusics.getHeaderViewsCount() + pos,0);
								} else {
									lvMusics.setSelectionFromTop(pos,0);// 滑动到对应字母的位置
								}
								tv_show.setVisibility(View.VISIBLE);
								tv_show.setText(indexLetters[index]);
							}
						}
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							keyDown();
							break;
						case MotionEvent.ACTION_UP:
							layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
							
							tv_show.setVisibility(View.INVISIBLE);
							layoutIndex.requestDisallowInterceptTouchEvent(false);
							break;
						default:
							break;
						}
						// Consumes every event so that MOVE events keep arriving and keep
						// scrolling the list.
						return true;
					}

				});

			}
		}
	}

	/**
	 * Tints the side bar with translucent black while it is pressed.
	 */
	public void keyDown() {
		if(layoutIndex!=null&&tv_show!=null){
			layoutIndex.setBackgroundColor(Color.parseColor("#18000000"));
		}
		tv_show.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void addListener() {

		lvMusics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				musics = adapter.getMusics();
				// In batch mode a tap toggles the song's selection instead of playing it; the size
				// check guards against stale positions.
				if (localPagerFragment.isBatch()) {
					if(musics.size()>position){
					batchMusic(position);
					}					
				} else {
					if(musics.size()>position){
					app.clickEvent("本地歌曲单击歌曲"+ musics.get(position).getName(), "播放/暂停");
					// Hands the whole current list to the player with the tapped position, so
					// playback can continue through this list.
					app.playMusic("LocalMusicList", musics, position, null,
							null);
					}
				}
			}
		});
		lvMusics.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				layoutIndex.getVisibility();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Only does work when the side bar is shown, which is the sorted mode set by
				// viewHandler case 1.
				if (layoutIndex.getVisibility() == View.VISIBLE) {
					if(adapter.getMusics().size()>firstVisibleItem){
					String cindex = adapter.getMusics().get(firstVisibleItem)
							.getSortLetters().toUpperCase();

					if (!index.equals(cindex)) {
						index = cindex;
						int cCount = layoutIndex.getChildCount();
						for (int i = 0; i < cCount; i++) {
							View v = layoutIndex.getChildAt(i);
							if (v instanceof TextView) {
								TextView c = (TextView) v;
								// Highlights the matching letter with the second skin colour and
								// turns every other letter gray.
								if (c.getText().equals(index)) {
									c.setTextColor(app.getSkinColor()[1]);
								} else {
									c.setTextColor(Color.parseColor("#8c8c8c"));
								}
							}
						}
					}
					}
				}
			}
		});
		
		scanMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Opens the scan screen from the empty-state button.
				 Intent intent = new Intent(getActivity(),ScanMusicActivity.class);
				 getActivity().startActivity(intent);
			}
		});

	}

	/**
	 * 描述：展示本地歌曲<br>
	 */
	public void scanLocalMusic(ArrayList<Music> result, int selectMode,
			String order) {
		// Modes 1 and 2 sort and show the side index (message 1); any other mode shows the list
		// unsorted with the side bar hidden (message 0).
		musics = result;
		if (selectMode == 1 || selectMode == 2) {
			sortIndex(order);
			if(handler!=null){
			handler.sendEmptyMessage(1);
			}
		} else {
			if(handler!=null){
			handler.sendEmptyMessage(0);
			}
		}
	}
	
	

	public void matchMusicLrc(){
	}

	/**
	 * Runs on the main thread; it sets up the side bar for the mode in msg.what, then always loads
	 * musics into the adapter.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				layoutIndex.setVisibility(View.GONE);
				lvMusics
						.setVerticalScrollBarEnabled(true);
				break;
			case 1:
				getIndexView();
				if (layoutIndex != null) {
					layoutIndex.setVisibility(View.VISIBLE);
				}
				if (lvMusics != null) {
					lvMusics
							.setVerticalScrollBarEnabled(false);
				}

				break;
			default:
				break;
			}
			if (adapter != null) {
				if (lvMusics != null) {
					lvMusics.setAdapter(adapter);
					// Passes true when loading new data, while selection toggles elsewhere pass
					// false.
					adapter.changeData(musics, true);
					stopLoading();
					changeViewVisibility();
					// The path is cleared before the call, so if the list is still empty,
					// indexMusicAndPlaying can store it again without looping.
					if (pendingMusicPath != null) {
						String path = pendingMusicPath;
						pendingMusicPath = null;
						indexMusicAndPlaying(path);
					}
				}
			}

		}
	};
	/**
	 * Declared after viewHandler, so this initializer reads a value that is already assigned.
	 */
	private Handler handler = viewHandler;
	/**
	 * Holds a song path requested while the list was empty; viewHandler plays it after the next
	 * data load.
	 */
	private String pendingMusicPath;
	/**
	 * 描述：批量根据位置.<br>
	 */
	private void batchMusic(int position) {
		// Flips the song's isBatch flag and adds it to or removes it from batchMusics, then
		// updates the counter and notifies listeners.
		musics = adapter.getMusics();
		Music m = musics.get(position);

		if (m.isBatch) {
			batchMusics.remove(m);
		} else {
			batchMusics.add(m);
		}
		m.isBatch = !m.isBatch;
		adapter.changeData(musics, false);
		DebugLog.systemOutPring("当前被选中的歌曲数量---------> "
				+ batchMusics.size());
		int batchMusicsSize = batchMusics.size();
		if (selectMusicSizeTv != null) {
			selectMusicSizeTv.setText("已选" + batchMusicsSize + "首");
		}
		
		// For example, with 10 songs and 10 selected, event 32 ("all selected") is posted; with 9
		// selected, event 31 is posted.
		if (musics.size() != batchMusicsSize) {
			DebugLog
					.systemOutPring("非全选-------------------->");
			EventBus.getDefault().post(
					new StateChangeEvent(31));
		} else {
			DebugLog
					.systemOutPring("确认已经全选-------------------->");
			EventBus
					.getDefault().post(
							new StateChangeEvent(32));
		}
		// Event 23 carries the new selection count in every case.
		EventBus
				.getDefault()
				.post(new StateChangeEvent(
						23, batchMusics.size()));
	}

	/**
	 * 描述：设置adapter的状态为批量删除，当前用于编辑状态.<br>
	 */
	public void switchoverAdapterBatch(Boolean isBatch) {

		// The batch flag is only passed on when both the list and the adapter exist; before
		// onCreateView the call does nothing.
		if (lvMusics != null) {
			if (adapter != null) {
				adapter.setBatch(isBatch);
			}
		}
	}

	/**
	 * 描述：获取批量选中的数据.<br>
	 */
	public ArrayList<Music> getBatchMusics() {
		return batchMusics;
	}

	/**
	 * 描述：获取所有的音乐数据.<br>
	 */
	public ArrayList<Music> getAllMusics() {
		musics = adapter.getMusics();
		return musics;
	}

	/**
	 * 描述：设置歌曲的数据源，外部方法.<br>
	 */
	public void musicsChangData(ArrayList<Music> tempMusics) {
		// Rebuilds batchMusics from the isBatch flags of the incoming list, so selections made
		// elsewhere are taken over.
		if (batchMusics != null) {
			batchMusics.clear();
		}
		for (Music music : tempMusics) {
			if (music.isBatch()) {
				batchMusics.add(music);
			}
		}
		musics = tempMusics;
		adapter.changeData(musics, false);
	}

	/**
	 * 描述：清空歌曲的选中状态.<br>
	 */
	public void clearMusics() {
		// Clears both the selection list and every song's flag, so the two cannot fall out of
		// step.
		musics = adapter.getMusics();
		if (batchMusics != null) {
			batchMusics.clear();
		}
		for (Music music : musics) {
			music.isBatch = false;
		}
		adapter.changeData(musics, false);
	}

	/**
	 * 描述：判断界面是否是有效数据.<br>
	 */
	public void changeViewVisibility() {
		musics = adapter.getMusics();
		// Chooses between the song list and the empty-library view based on the adapter's current
		// list.
		if (musics.size() > 0) {
			local_music_tv.setVisibility(View.VISIBLE);
			local_music_Null_tv.setVisibility(View.GONE);
		} else {
			local_music_Null_tv.setVisibility(View.VISIBLE);
			local_music_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 描述：给选中的歌曲数字赋值.<br>
	 */
	public void setBatchMusicSizeTv(TextView selectMusicSizeTv,
			LocalPagerFragment localPagerFragment) {
		// Must be called by the owning pager before item clicks, because onItemClick reads
		// localPagerFragment.
		this.selectMusicSizeTv = selectMusicSizeTv;
		this.localPagerFragment=localPagerFragment;
	}

	/**
	 * 描述：根据音乐路径进行播放.<br>
	 */
	private void indexMusicAndPlaying(String musicPath) {
		// If no songs are loaded yet, the path is kept in pendingMusicPath and played after
		// viewHandler loads data.
		musics = adapter.getMusics();
		if (musics.isEmpty()) {
			pendingMusicPath = musicPath;
			return;
		}
		// A path that matches no song gives 0, so the first song in the list is played.
		int position = getPositionByMusicPath(musics, musicPath);
		adapter.changeData(musics, true);
		if (musics.size() > position) {
			app.playMusic("LocalMusicList", musics, position, null,
					null);
			adapter.notifyDataSetChanged();
			// Scrolls the list so the song now playing is in view.
			lvMusics.setSelection(position);
		}
	}

	/**
	 * Finds a song by exact path match with a linear scan, and returns the first match.
	 */
	private int getPositionByMusicPath(ArrayList<Music> musics, String musicPath) {
		int length = musics.size();
		for (int i = 0; i < length; i++) {
			if (musics.get(i).getMusicPath().equals(musicPath)) {
				return i;
			}
		}
		return 0;
	}
	
	
	/**
	 * EventBus calls this on the main thread for each posted Message; what 1000 carries the path
	 * of the song to play under the "MusicPath" key.
	 */
	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			Message message = (Message) event;
			switch (message.what) {
			case 1000:
				if (null != event.getData()&&null !=event.getData().getString("MusicPath")) {
					indexMusicAndPlaying(event.getData().getString("MusicPath"));
				}
				break;
			}
		}
	}
	
	
	 /**
		 * 当前歌曲改变时刷新列表
		 */
		private class InnerReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Redraws the visible rows when the current song changes, so the adapter can show
				// the new playing state.
				if ("com.altavia.action.CURRENT_MUSIC_CHANGED".equals(action)) {

					adapter.notifyDataSetChanged();

				}

			}

		}
}

/*
 * Fragment that lets the user pick a source of songs to add to a target playlist, whose id and
 * name arrive as the "playlistId" and "playlistName" arguments. On creation it wires the views,
 * then loads play history, downloaded songs and all playlists on a background thread, drops the
 * target playlist from that list, and signals a Handler that fills in the two song counts and the
 * playlist adapter. Tapping a playlist, the search row, the history row or the download row opens
 * another fragment. Each one gets the target id and name plus a back-reference to this fragment.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.ChooiceSonglistAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Playlist;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.local.DownlodaPaperFragment;
import com.altavia.niuniumusic.fragment.local.HistoryPlayFragment;
import com.altavia.niuniumusic.fragment.modle.SelectSonglistMusic;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.view.NoScrollListview;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

/**添加音乐到歌单**/
public class AddMusicToSonglist extends SwipeBackFragment{
	View rootView;
	
	String playlistId,playlistName;//当前进行操作的歌单id和名字
	
	private ViewHanlder hanlder;
	
	/**
	 * Replaced wholesale by the loader thread in initData; the Handler reads them only after that
	 * thread posts its message.
	 */
	private ArrayList<Music> historyMusics,downMusics;
	private List<Playlist> result;
	
	private ChooiceSonglistAdapter adapter;
	
	private Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView=inflater.inflate(R.layout.chooice_music, null);
		mContext=getActivity();
		// setupView must run before initData, which binds the adapter to hanlder.chooice_songlist.
		// addListener runs last, and its click handlers read playlistId, which initData sets.
		setupView();
		initTitle();
		initData();
		addListener();
		return rootView;
	}
	
	private void initData(){
		//获取所传的信息
		playlistId=getArguments().getString("playlistId");
		playlistName=getArguments().getString("playlistName");
		
		historyMusics=new ArrayList<Music>();
		downMusics=new ArrayList<Music>();
		// Start with empty lists so the adapter and the Handler have non-null data before the
		// background load finishes.
		result=new ArrayList<Playlist>();
		
		adapter=new ChooiceSonglistAdapter(getApp(), mContext, result);
		
		final DatabaseManage musicManage = DatabaseManage.getInstance(mContext);
		//绑定歌单列表的适配器
		hanlder.chooice_songlist.setAdapter(adapter);
		
		new Thread(){
			@Override
			public void run() {
				// All three fields are reassigned on this worker thread; they are read on the
				// Handler side only after sendEmptyMessage below.
				historyMusics=MusicUtil.getAllHistoryPlay(mContext);
				downMusics=musicManage.getDonloadedMusic();
				//加载所有的歌单
				result=MusicUtil.getAllPlayList(mContext);
				//去掉当前正在操作的歌单
				for(int i=0;i<result.size();i++){
					// Ids are compared as strings because playlistId comes from the arguments as a
					// String; for example getId() 5 becomes "5" and matches a playlistId of "5".
					// The loop breaks after the first match, so at most one entry is removed and
					// the shifted indices are never revisited.
					String Id=result.get(i).getId()+"";
					if(Id.equals(playlistId)){
						 result.remove(i);
						 break;
					}
				}
				hand.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/**
	 * Receives the loader's message and updates views on the thread whose Looper the Handler was
	 * created with.
	 */
	private Handler hand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(historyMusics!=null){
				// Shows the count followed by "首", e.g. 12 history songs gives "12首".
				hanlder.history_num.setText(new StringBuilder().append(historyMusics.size()).append("首").toString());
			}
			
			if(downMusics!=null){
				hanlder.down_num.setText(new StringBuilder().append(downMusics.size()).append("首").toString());
			}
			
			// An empty or null result leaves the adapter on the empty list it was given in
			// initData.
			if(result!=null&&result.size()>0){
				adapter.setData(result);
			}
		}
	};
	
	
	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void setButtonColor() {
		
	}

	@Override
	public void initTitle() {
		setImmerseLayout(rootView.findViewById(R.id.title_layout));
		rootView.findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
		SkinUtil.initTitle(this, rootView, "添加歌曲到歌单", getApp().getSkinColor()[1]);
	}

	@Override
	public void setupView() {
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) rootView.findViewById(R.id.swipebacklayout);
		swipeBackLayout.setActivity(getActivity(),this);
		
		hanlder=new ViewHanlder();
		hanlder.search_click=(RelativeLayout) rootView.findViewById(R.id.search_click);
		hanlder.history_play_List=(RelativeLayout) rootView.findViewById(R.id.history_play_List);
		hanlder.down_List=(RelativeLayout) rootView.findViewById(R.id.down_List);
		hanlder.history_num=(TextView) rootView.findViewById(R.id.history_num);
		hanlder.down_num=(TextView) rootView.findViewById(R.id.down_num);
		hanlder.chooice_songlist=(NoScrollListview) rootView.findViewById(R.id.chooice_songlist);
	}

	@Override
	public void addListener() {
		//禁用此控件的焦点
		hanlder.chooice_songlist.setFocusable(false);
		hanlder.chooice_songlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes the adapter's data, which is the filtered playlist list, so the
				// target playlist can never be tapped here.
				Playlist playlist=(Playlist) adapter.getItem(position);
				SelectSonglistMusic selectSong=new SelectSonglistMusic();
				
				Bundle bundle=new Bundle();
				bundle.putString("playlistId", playlistId);
				bundle.putString("playlistName", playlistName);
				// The tapped playlist is passed as currentId/currentName, while
				// playlistId/playlistName still name the target being added to.
				bundle.putString("currentId", playlist.getId()+"");
				bundle.putString("currentName", playlist.getName());
				selectSong.setArguments(bundle);
				selectSong.setAddMusicToSonglist(AddMusicToSonglist.this);
				getApp().showFragment(getActivity(),selectSong, R.id.internet_main_framelayout);
			}
		});
		
		hanlder.search_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchNetFragment searchNetFragment=new SearchNetFragment();
				Bundle bundle=new Bundle();
				bundle.putString("playlistId", playlistId);
				bundle.putString("playlistName", playlistName);
				searchNetFragment.setArguments(bundle);
				searchNetFragment.setAddMusicToSonglist(AddMusicToSonglist.this);
				getApp().showFragment(getActivity(),searchNetFragment, R.id.internet_main_framelayout);
			}
		});
		
		//历史播放
		hanlder.history_play_List.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryPlayFragment historyPlay=new HistoryPlayFragment();
				
				Bundle bundle=new Bundle();
				bundle.putString("playlistId", playlistId);
				bundle.putString("playlistName", playlistName);
				historyPlay.setArguments(bundle);
				historyPlay.setAddMusicToSonglist(AddMusicToSonglist.this);
				getApp().showFragment(getActivity(),historyPlay, R.id.internet_main_framelayout);
			}
		});
		//下载列表
		hanlder.down_List.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownlodaPaperFragment downList=new DownlodaPaperFragment();
				Bundle bundle=new Bundle();
				bundle.putString("playlistId", playlistId);
				bundle.putString("playlistName", playlistName);
				
				// The back-reference and the arguments are both set before showFragment, as in the
				// other handlers; their order between themselves differs here but nothing reads
				// either before the fragment is shown.
				downList.setAddMusicToSonglist(AddMusicToSonglist.this);
				downList.setArguments(bundle);
				getApp().showFragment(getActivity(),downList, R.id.internet_main_framelayout);
			}
		});
	}
	
	/**
	 * Holds the views looked up once in setupView so the loader callback and the listeners reuse
	 * them.
	 */
	class ViewHanlder{
		RelativeLayout search_click;//进入搜索
		RelativeLayout history_play_List,down_List;
		TextView history_num,down_num;//历史播放数目,下载数目
		NoScrollListview chooice_songlist;//歌单列表
	}

}

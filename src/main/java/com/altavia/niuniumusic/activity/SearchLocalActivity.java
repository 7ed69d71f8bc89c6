/*
 * Runs a search of the local music database as the user types, and hands the chosen song back to
 * whichever component listens on EventBus. onCreate calls setupView to build the views, the empty
 * result list and the adapter, then setListner to attach the listeners. Each text change queries
 * DatabaseManage, replaces the shared musics list and pushes it into the adapter. A tap on a
 * result posts a Message carrying that song's path and closes the activity. The header view that
 * shows the result count sits at list position 0, so tap positions are offset by one from indexes
 * in musics.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.MusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SearchLocalActivity extends SwipeBackActivity{
	private Context mContext;
	private String key;
	private DatabaseManage musicManage;
	private MusicAdapter musicAdapter;
	/**
	 * The current search results; each query replaces this reference, and the click handler
	 * indexes into whatever list it holds at the time of the tap.
	 */
	private ArrayList<Music> musics;
	private ViewHandle viewHandle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.reseach_layout);
		viewHandle = new ViewHandle();
    	// setupView must run first, because setListner attaches listeners to the views it looks
    	// up.
    	setupView();
    	setListner();
    	findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows when the activity comes back to the front, so row state changed
		// elsewhere is picked up.
		musicAdapter.notifyDataSetChanged();
	}

	private void setListner(){
		viewHandle.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header added in setupView, so it is ignored; for example,
				// position 3 maps to musics index 2.
				if(position == 0 ){
					return;
				}
				int listPosition = position -1 ;
				Message message = new Message();
				message.what = 1000;
				Bundle bundle = new Bundle();
				bundle.putString("MusicPath", musics.get(listPosition).getMusicPath());
				message.setData(bundle);
				// The message carries what = 1000 and the path under the key "MusicPath"; the
				// activity finishes right after posting.
				EventBus.getDefault().post(message);
				finish();

			}
		});
		viewHandle.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus is null when no view has focus, and the keyboard is then left as
				// it is.
				if (imm != null && getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		viewHandle.inputTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				  // The whole field is read instead of the changed range, so a new query runs on
				  // every keystroke.
				  key = viewHandle.inputTextView.getText().toString();
					if(!StringUtils.isEmpty(key) ){
						musicManage = DatabaseManage.getInstance(mContext);
						musics = musicManage.getMusicByKey(key);
						// If the query returns null, the header text and the list keep the
						// previous results.
						if(musics!=null){
							viewHandle.resultView.setText("本地有"+musics.size()+"条关于\""+key+"\"的结果。");
							musicAdapter.changeData(musics,false);
						}
					}else{
						CustomToast.showToast(mContext, "请输入搜索关键字", 2000);
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private class ViewHandle{
		private EditText inputTextView;
		private ListView listView;
		private TextView resultView;
		private View heardBoot;
		private ImageView imageView;
	}
	
	private void setupView() {
		// The header is inflated without a parent because the ListView attaches it through
		// addHeaderView.
		viewHandle.heardBoot = LayoutInflater.from(this).inflate(R.layout.reseach_listview_head, null);
		viewHandle.resultView = (TextView) viewHandle.heardBoot.findViewById(R.id.reseach_listview_heard_text);
		viewHandle.inputTextView = (EditText) this.findViewById(R.id.reseach_layout_research_edittext);
		viewHandle.imageView = (ImageView) this.findViewById(R.id.reseach_layout_search_image);
		viewHandle.listView = (ListView) this.findViewById(R.id.reseach_layout_lv);
		musics = new ArrayList<Music>();
		musicAdapter = new MusicAdapter(this, SearchLocalActivity.this, musics,viewHandle.listView, null ,"SearchLocal");
		// The header is added before setAdapter, which is the order older ListView versions
		// require.
		viewHandle.listView.addHeaderView(viewHandle.heardBoot);
		viewHandle.listView.setAdapter(musicAdapter);
    }
	@Override
	public void setButtonColor() {
	}

	@Override
	public void initTitle() {
		setImmerseLayout(findViewById(R.id.title_layout));
		SkinUtil.initTitle(this, "本地歌曲搜索", getApp().getSkinColor()[1], false);
	}
}

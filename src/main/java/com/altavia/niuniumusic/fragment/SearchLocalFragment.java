/*
 * Searches local songs by keyword and hands the chosen song's path to listeners on the EventBus.
 * Each text change runs a database lookup for the current text, stores the result list, updates a
 * result-count header and rebinds the adapter. Tapping a result posts a message with that song's
 * path and closes the fragment. setupView builds the views and the adapter before addListener
 * wires them, and all view references are kept in a small holder object.
 */
package com.altavia.niuniumusic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.MusicAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @ClassName: SearchLocalFragment
 * @Description:本地歌曲搜索
 */
public class SearchLocalFragment extends SwipeBackFragment {

	private Context mContext;
	private View mRootView;
	private DatabaseManage musicManage;
	/**
	 * Replaced by each search result; the click handler indexes into whichever list is current.
	 */
	private ArrayList<Music> musics;
	private MusicAdapter musicAdapter;
	private String key;
	private ViewHandle viewHandle;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.fragment_reseach_layout, container, false);
		setupView();
		addListener();
		initTitle();
		// The title bar's search icon is hidden on this page.
		mRootView.findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Needs the adapter that setupView created in onCreateView.
		musicAdapter.notifyDataSetChanged();
	}

	@Override
	public void addListener() {
		viewHandle.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header occupies position 0, so row n maps to musics index n - 1; position 1
				// is the first result.
				if (position > 0) {
					// Message code 1000 carries the chosen song's path under "MusicPath" on the
					// default EventBus, and the page then closes with animation.
					Message message = new Message();
					message.what = 1000;
					Bundle data = new Bundle();
					data.putString("MusicPath", musics.get(position - 1).getMusicPath());
					message.setData(data);
					EventBus.getDefault().post(message);
					finish(getActivity(), true);
				}
			}
		});
		viewHandle.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击搜索按钮的时候，关闭键盘；
				InputMethodManager inputMethodManager = ((InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				// The search button only hides the keyboard, and only when both the input manager
				// and a focused view exist; the search itself runs while typing.
				if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		viewHandle.inputTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than s. Non-empty text queries the database on
				// every keystroke and sets the header to something like "本地有4条关于"abc"的结果。". A null
				// result leaves the previous list and header in place. Empty text shows a toast
				// and keeps the old results.
				key = viewHandle.inputTextView.getText().toString();
				if (!StringUtils.isEmpty(key)) {
					musicManage = DatabaseManage.getInstance(mContext);
					musics = musicManage.getMusicByKey(key);
					if (musics != null) {
						viewHandle.resultView.setText("本地有" + musics.size() + "条关于\"" + key + "\"" + "的结果。");
						musicAdapter.changeData(musics, false);
					}
				} else {
					CustomToast.showToast(mContext, "请输入搜索关键字", 2000);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void setupView() {
		viewHandle = new ViewHandle();
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
		// The header is inflated with no parent and added before setAdapter, which older ListView
		// versions require for header views.
		viewHandle.heardBoot = LayoutInflater.from(mContext).inflate(R.layout.reseach_listview_head, null);
		viewHandle.resultView = (TextView) viewHandle.heardBoot.findViewById(R.id.reseach_listview_heard_text);
		viewHandle.inputTextView = (EditText) mRootView.findViewById(R.id.reseach_layout_research_edittext);
		viewHandle.imageView = (ImageView) mRootView.findViewById(R.id.reseach_layout_search_image);
		viewHandle.listView = (ListView) mRootView.findViewById(R.id.reseach_layout_lv);
		// Starts with an empty list so the adapter exists before any search has run.
		musics = new ArrayList<>();
		musicAdapter = new MusicAdapter(getActivity(), mContext, musics, viewHandle.listView, null,
				"SearchLocal");
		viewHandle.listView.addHeaderView(viewHandle.heardBoot);
		viewHandle.listView.setAdapter(musicAdapter);
	}

	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void setButtonColor() {

	}

	@Override
	public void initTitle() {
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		// Sets the title text and tints the title with the second entry of the application's skin
		// colors.
		SkinUtil.initTitle(this, mRootView,
				"本地歌曲搜索", getApp().getSkinColor()[1]);
	}

	/**
	 * Holds the search page's view references, filled in once by setupView.
	 */
	private class ViewHandle {
		private View heardBoot;
		private ImageView imageView;// 点击搜索资源的事件
		private EditText inputTextView;
		private TextView resultView;// 搜索的结果的view
		private ListView listView;
	}
}

/*
 * Runs the network search screen: a search box, a suggestion list, a chip area of hot keywords and
 * singer groups, and a two-page pager of result fragments. setupView builds the views, the two
 * child search fragments and their pager, then starts two background label loads. addListener
 * wires typing, suggestion and chip clicks, and the search button into getMusicByKey.
 * getMusicByKey swaps the chip area for the result pager and passes the key on. An empty box swaps
 * back to the chips. initTitle must run before changeTabState, because it creates the tab colour
 * lists that changeTabState applies.
 */
package com.altavia.niuniumusic.fragment.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.bean.SingerGroup;
import com.altavia.niuniumusic.bean.Tag;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.internet.MusiclistFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.EditTextWithDelete;
import com.altavia.niuniumusic.view.SwipeBackLayout;
import com.altavia.niuniumusic.view.SwipeChildViewPager;
import com.altavia.niuniumusic.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields set in setupView and initTitle are shared by every listener and async callback below, so
 * they assume onCreateView has already run.
 */
public class SearchNetPaperFragment extends SwipeBackFragment{
	private MyFragmentPagerAdapter adapter;
	private ArrayList<Fragment> list;
	private int[] colors;
	private ViewHandle viewHandle;
	private View mRootView;
	private Context mContext;
	private String key;
	private SearchNetMusicFragment searchNetMusicFragment;
	private SearchNetSingerFragment searchNetSingerFragment;
	private ColorStateList colorStateList1;
	private ColorStateList colorStateList2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.fragment_net_reseach_paper_layout, container, false);
		// Skin colours are read here and read again in initTitle on every resume, so the title
		// follows a skin change made while the screen was away.
		colors = getApp().getSkinColor();
		setupView();
		// Listeners are attached only after setupView, so the setText of the first recommended
		// keyword inside setupView fires no TextWatcher and does not open the suggestion list.
		addListener();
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
		initTitle();
	}

	/**
	 * Shows the suggestion list and divider, then hides both again when there is nothing to show.
	 * That happens when setupView set no adapter because the app returned null keywords, or when
	 * the adapter has zero rows.
	 */
	private void showPop() {
		viewHandle.recommendedKeywordLv.setVisibility(View.VISIBLE);
		viewHandle.lineView.setVisibility(View.VISIBLE);
		if (viewHandle.recommendedKeywordLv.getAdapter() == null || viewHandle.recommendedKeywordLv.getCount() == 0) {
			viewHandle.recommendedKeywordLv.setVisibility(View.GONE);
			viewHandle.lineView.setVisibility(View.GONE);
		}
	}

	private void hidePop() {
		viewHandle.recommendedKeywordLv.setVisibility(View.GONE);
		viewHandle.lineView.setVisibility(View.GONE);
	}

	/**
	 * Every way of starting a search sets the shared key field and ends in getMusicByKey: the
	 * button, a suggestion row, or a chip.
	 */
	@Override
	public void addListener() {
		viewHandle.imgBtSerach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				key = viewHandle.inputTextView.getText().toString();
				// A blank box shows a toast for 2000 ms instead of searching.
				if (!StringUtils.isEmpty(key))
					getMusicByKey(key);
				else
					CustomToast.showToast(mContext, "请输入搜索关键字", 2000);
			}
		});

		viewHandle.inputTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box, for example with the delete control, returns to the chip area
				// and hides the result pager and suggestions. Any non-empty text reopens the
				// suggestion list.
				if (viewHandle.inputTextView.length() == 0) {
					viewHandle.viewPagerrl.setVisibility(View.GONE);
					viewHandle.linearLayout.setVisibility(View.VISIBLE);
					hidePop();
				} else
					showPop();

			}
		});
		viewHandle.inputTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		viewHandle.recommendedKeywordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// SimpleAdapter rows are the HashMaps built in setupView, so each item is read
				// back by the same "key" entry.
				Object object = viewHandle.recommendedKeywordLv.getAdapter().getItem(position);
				key = (String) ((HashMap) object).get("key");
				viewHandle.inputTextView.setText(key);
				// Clearing focus after setText keeps the box from staying focused on the chosen
				// keyword.
				viewHandle.inputTextView.clearFocus();
				getMusicByKey(key);
			}
		});
		viewHandle.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// An offset of exactly 0 means the pager is resting on a page, so true is passed
				// to setFlip. Any offset during a swipe passes false until the page settles.
				if(positionOffset == 0){
					DebugLog.systemOutPring("归位了");
					viewHandle.viewPager.setFlip(true);
				}else{
					DebugLog.systemOutPring("在滑动中");
					viewHandle.viewPager.setFlip(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int index) {
				changeTabState(index);
			}
		});

		viewHandle.musicTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab indexes 0 and 1 match the order in which setupView adds the music and singer
				// fragments to the pager list.
				viewHandle.viewPager.setCurrentItem(0, true);
			}
		});

		viewHandle.singerTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewHandle.viewPager.setCurrentItem(1, true);
			}
		});
	}

	/**
	 * Hides the suggestions, dismisses the keyboard, shows the result pager in place of the chip
	 * area, then hands the key to a child fragment chosen by the pager's current page. Page
	 * indexes other than 0 or 1 do nothing.
	 */
	private void getMusicByKey(String key) {
		hidePop();
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard can only be hidden through a focused view's window token, so the step is
		// skipped when no view has focus.
		if (imm != null && getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		viewHandle.viewPagerrl.setVisibility(View.VISIBLE);
		viewHandle.linearLayout.setVisibility(View.GONE);
		switch (viewHandle.viewPager.getCurrentItem()) {
			case 0:
				if (searchNetMusicFragment != null)
					searchNetMusicFragment.firstSearchByKey(key);
				break;
			case 1:
				if(searchNetSingerFragment != null)
					searchNetMusicFragment.firstSearchByKey(key);
				break;
		}
	}

	@Override
	public void setupView() {
		viewHandle = new ViewHandle();
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);
		viewHandle.inputTextView = (EditTextWithDelete) mRootView.findViewById(R.id.reseach_layout_research_edittext);
		viewHandle.imgBtSerach = (ImageButton) mRootView.findViewById(R.id.reseach_layout_search_image);
		viewHandle.viewPagerrl = (RelativeLayout) mRootView.findViewById(R.id.fragment_net_reseach_viewpager_rl);
		viewHandle.flowLayout = (XCFlowLayout) mRootView.findViewById(R.id.fragment_net_reseach_flowlayout);
		viewHandle.linearLayout = (LinearLayout) mRootView.findViewById(R.id.fragment_net_reseach_musiclist_label);
		viewHandle.viewPager = (SwipeChildViewPager) mRootView.findViewById(R.id.fragment_net_reseach_viewpager);
		viewHandle.musicTab = (Button) mRootView.findViewById(R.id.reseach_layout_research_musics);
		viewHandle.singerTab = (Button) mRootView.findViewById(R.id.reseach_layout_research_singer);
		viewHandle.recommendedKeywordLv = (ListView) mRootView.findViewById(R.id.reseach_layout_research_recommended_keyword);
		viewHandle.lineView = mRootView.findViewById(R.id.reseach_layout_research_recommended_line);
		searchNetMusicFragment = new SearchNetMusicFragment();
		searchNetSingerFragment = new SearchNetSingerFragment();
		// Links the music search fragment to the singer search fragment before either is attached
		// to the pager.
		searchNetMusicFragment.setSearchNetSingerFragment(searchNetSingerFragment);
		list = new ArrayList<Fragment>();
		list.add(searchNetMusicFragment);
		list.add(searchNetSingerFragment);
		// initTitle runs here so colorStateList1 and colorStateList2 exist before
		// changeTabState(0). Otherwise both tabs would get lists that are still null.
		initTitle();
		adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list);
		viewHandle.viewPager.setAdapter(adapter);
		viewHandle.viewPager.setCurrentItem(0);
		changeTabState(0);
		// Both tasks render into the same flow layout, and each clears it first. Whichever result
		// arrives later decides which chips stay on screen.
		new GetLabels().execute(true);
		new singerGetLabels().execute(true);
		List<Map<String, String>> dataLists = new ArrayList<Map<String, String>>();
		ArrayList<String> keywords = getApp().getRecommendedKeyword();
		// A null keyword list leaves the suggestion ListView without an adapter, and showPop then
		// keeps it hidden. A non-empty list also pre-fills the box with its first entry.
		if (keywords != null) {
			if (keywords.size() > 0) {
				key = keywords.get(0);
				viewHandle.inputTextView.setText(key);
				viewHandle.inputTextView.clearFocus();
			}
			for (String keyword : keywords) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("key", keyword);
				dataLists.add(map);
			}
			ListAdapter adapter = new SimpleAdapter(mContext, dataLists, R.layout.item_recommended_keyword, new String[]{"key"}, new int[]{R.id.txt_list_1});
			viewHandle.recommendedKeywordLv.setAdapter(adapter);
		}
	}

	/**
	 * Replaces all chips with one TextView per keyword. Each chip stores its keyword as its tag,
	 * and a click searches that keyword. An empty list just leaves the layout cleared.
	 */
	private void initMusicFlowLayout(ArrayList<String> keywords) {
		viewHandle.flowLayout.removeAllViews();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		// Resource dimensions come back in pixels, and casting to int truncates them. A 7dp margin
		// at density 1.5 gives 10.5, which becomes 10 px on each side.
		lp.leftMargin = (int) getResources().getDimension(R.dimen.dp7);
		lp.rightMargin = (int) getResources().getDimension(R.dimen.dp7);
		lp.topMargin = (int) getResources().getDimension(R.dimen.dp7);
		lp.bottomMargin = (int) getResources().getDimension(R.dimen.dp7);
		int textSize = (int) getResources().getDimension(R.dimen.sp14);
		for (String tag : keywords) {
			TextView view = new TextView(getActivity());
			view.setText(tag);
			view.setTag(tag);
			view.setTextColor(SelectorUtil.createColorStateList(Color.parseColor("#333333"), Color.parseColor("#e6e6e6"), 0, 0));
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_label));
			view.setGravity(Gravity.CENTER);
			view.setPadding((int) getResources().getDimension(R.dimen.dp14), (int) getResources().getDimension(R.dimen.dp9)
					, (int) getResources().getDimension(R.dimen.dp14), (int) getResources().getDimension(R.dimen.dp9));
			// The size is already in pixels from getDimension, so the pixel unit stops Android
			// from scaling it a second time.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			viewHandle.flowLayout.addView(view, lp);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					key = (String) v.getTag();
					viewHandle.inputTextView.setText(key);
					viewHandle.inputTextView.clearFocus();
					getMusicByKey(key);
				}
			});
		}
	}

	/**
	 * Builds the same kind of chips as initMusicFlowLayout, but from SingerGroup names, and
	 * replaces any keyword chips already there.
	 */
	private void initSingerFlowLayout(ArrayList<SingerGroup> singerGroups) {
		viewHandle.flowLayout.removeAllViews();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) getResources().getDimension(R.dimen.dp7);
		lp.rightMargin = (int) getResources().getDimension(R.dimen.dp7);
		lp.topMargin = (int) getResources().getDimension(R.dimen.dp7);
		lp.bottomMargin = (int) getResources().getDimension(R.dimen.dp7);
		int textSize = (int) getResources().getDimension(R.dimen.sp14);
		// show at most the first three singer groups
		int j = Math.min(3, singerGroups.size());
		for (int i = 0; i < j; i++) {
			SingerGroup singer = singerGroups.get(i);
			TextView view = new TextView(getActivity());
			view.setText(singer.getName());
			// The chip tag holds the displayed name, and the click handler reads the tag as the
			// search key.
			view.setTag(singer.getName());
			view.setTextColor(SelectorUtil.createColorStateList(Color.parseColor("#333333"), Color.parseColor("#e6e6e6"), 0, 0));
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_label));
			view.setGravity(Gravity.CENTER);
			view.setPadding((int) getResources().getDimension(R.dimen.dp14), (int) getResources().getDimension(R.dimen.dp9)
					, (int) getResources().getDimension(R.dimen.dp14), (int) getResources().getDimension(R.dimen.dp9));
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			viewHandle.flowLayout.addView(view, lp);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					key = (String) v.getTag();
					viewHandle.inputTextView.setText(key);
					viewHandle.inputTextView.clearFocus();
					getMusicByKey(key);
				}
			});
		}
	}

	/**
	 * Packs the tag under "Label" together with a fixed source string, then asks the application
	 * to show a MusiclistFragment in the internet main container.
	 */
	private void startIntetActitiy(Tag tag) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("Label", tag);
		bundle.putString("local", "搜索歌单标签");
		MusiclistFragment musiclistFragment = new MusiclistFragment();
		musiclistFragment.setArguments(bundle);
		getApp().showFragment(getActivity(), musiclistFragment, R.id.internet_main_framelayout);
	}

	/**
	 * The selected tab gets colorStateList1 and the lighter #fbfbfb background, and the other tab
	 * gets the mirrored list and white. Indexes other than 0 or 1 change nothing.
	 */
	private void changeTabState(int index) {
		switch (index) {
			case 0:
				viewHandle.musicTab.setTextColor(colorStateList1);
				viewHandle.singerTab.setTextColor(colorStateList2);
				viewHandle.musicTab.setBackgroundColor(Color.parseColor("#fbfbfb"));
				viewHandle.singerTab.setBackgroundColor(Color.parseColor("#ffffff"));
				break;
			case 1:
				viewHandle.musicTab.setTextColor(colorStateList2);
				viewHandle.singerTab.setTextColor(colorStateList1);
				viewHandle.musicTab.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHandle.singerTab.setBackgroundColor(Color.parseColor("#fbfbfb"));
				break;
		}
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
        colors = getApp().getSkinColor();
        SkinUtil.initTitle(SearchNetPaperFragment.this, mRootView, "网络搜索", colors[1]);
        // The two lists swap the same two colours, so swapping them between the tabs in
        // changeTabState flips which tab looks active.
        colorStateList1 = SelectorUtil.createColorStateList(Color.parseColor("#352f2d"), Color.parseColor("#8E8E8E"), 0, 0);
        colorStateList2 = SelectorUtil.createColorStateList(Color.parseColor("#8E8E8E"), Color.parseColor("#352f2d"), 0, 0);
    }

	/**
	 * Loads hot keywords off the main thread and turns them into chips on the main thread.
	 */
	private class GetLabels extends AsyncTask<Boolean, Void, ArrayList<String>> {
		long startTime;

		public GetLabels() {
			super();
			startTime = System.currentTimeMillis();
		}

		/**
		 * Sleeps only for whatever is left of delayTime since the task was constructed. If the
		 * fetch took 200 ms, a 500 ms delay sleeps 300 ms more, and a 700 ms fetch does not sleep
		 * at all.
		 */
		private void delayTask(int delayTime) {
			long interval = delayTime - (System.currentTimeMillis() - startTime);
			if (interval > 0) {
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected ArrayList<String> doInBackground(Boolean... params) {
			ArrayList<String> results = getApp().getRecommendedKeyword("from net");
			delayTask(500);
			return results;
		}

		@Override
		protected void onPostExecute(ArrayList<String> results) {
			super.onPostExecute(results);
			// Skips the UI work when no keywords came back or the fragment is no longer attached
			// to an activity, because building chips needs getActivity.
			if (results == null || getActivity() == null) {
				return;
			}
			initMusicFlowLayout(results);
		}
	}

	private class singerGetLabels extends AsyncTask<Boolean, Void, ArrayList<SingerGroup>> {
		long startTime;

		public singerGetLabels() {
			super();
			startTime = System.currentTimeMillis();
		}

		private void delayTask(int delayTime) {
			long interval = delayTime - (System.currentTimeMillis() - startTime);
			if (interval > 0) {
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Starts from an empty list, so an AppException still gives a non-null result.
		 * onPostExecute then clears the chip area and adds no singer chips. A null return from
		 * getSingerGroups instead skips the update.
		 */
		@Override
		protected ArrayList<SingerGroup> doInBackground(Boolean... params) {
			ArrayList<SingerGroup> results = new ArrayList<SingerGroup>();
			try {
				// The Boolean passed to execute, which is true in setupView, goes straight through
				// to getSingerGroups.
				results = getApp().getSingerGroups(params[0]);
			} catch (AppException e) {
				e.printStackTrace();
			}
			delayTask(500);
			return results;
		}

		@Override
		protected void onPostExecute(ArrayList<SingerGroup> results) {
			super.onPostExecute(results);
			if (results == null || getActivity() == null) {
				return;
			}

			initSingerFlowLayout(results);
		}
	}

	/**
	 * Holds the views that setupView looks up once, so the listeners never call findViewById
	 * again.
	 */
	private class ViewHandle {
		private SwipeChildViewPager viewPager;
		private EditTextWithDelete inputTextView;
		private RelativeLayout viewPagerrl;
		private XCFlowLayout flowLayout;
		private LinearLayout linearLayout;
		private Button musicTab, singerTab;
		private ListView recommendedKeywordLv;
		private View lineView;
		private ImageButton imgBtSerach;
	}
}

/*
 * Hosts a singer's detail screen as a swipe-back page holding a two-page ViewPager: index 0 is a
 * SingerMusicListFragment and index 1 a SingerDetailFragment, both given this fragment's own
 * arguments. Two fixed buttons jump to those indexes, and both clicks and swipes restyle the
 * buttons through updateButtonTextColor. Collaborating fragments are injected through the setters
 * and must be set before the view is created, because addFragment hands them to the song list and
 * setupView reads netFragment's playlistId. Viewing time is reported to the application as in the
 * profile page, under this page's own name.
 */
package com.altavia.niuniumusic.fragment.internet.singer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.MyFragmentPagerAdapter;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.internet.SingerGroupFragment;
import com.altavia.niuniumusic.fragment.search.SearchNetFragment;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.SelectorUtil;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;

public class SingerDetailPagerFragment extends SwipeBackFragment implements View.OnClickListener,ViewPager.OnPageChangeListener
{
	private Context mContext;
	
	private View mRootView;
	
	/**
	 * Index i of this array matches ViewPager page i, and onClick and updateButtonTextColor rely
	 * on that pairing.
	 */
	private Button[] buttons=new Button[2];
	
	/**
	 * Rebuilt from the skin color in initTitle. colorStateList1 styles the selected button and
	 * colorStateList2 the others.
	 */
	private ColorStateList colorStateList1,colorStateList2;
	
	//歌手歌曲与歌手简介两个页面
	private ArrayList<Fragment> list;
	
	private MyFragmentPagerAdapter adapter;
	
	public static final String PAGE_NAME = "歌手详情";
	
	private SingerMusicListFragment musicListFragment;
	
	/*歌手详情页的简介信息*/
	private SingerDetailFragment singerDetailFragment;
	
	private ViewHandle viewHandle;
	
	private SubSingerFragment singerFragment;
	
	public SingerGroupFragment singerGroupFragment;
	
	private SearchNetFragment netFragment;
	
	private AddMusicToSonglist addMusicToSonglist;
	
	/*判断启动与停止时间*/
	private long startTime;
	private long resumeTime;
	//传递标识位
	private String albumId;
	private String title;
	
	public AddMusicToSonglist getAddMusicToSonglist() {
		return addMusicToSonglist;
	}

	public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
		this.addMusicToSonglist = addMusicToSonglist;
	}


	public SubSingerFragment getSingerFragment() {
		return singerFragment;
	}

	public void setSingerFragment(SubSingerFragment singerFragment) {
		this.singerFragment = singerFragment;
	}

	public SearchNetFragment getNetFragment() {
		return netFragment;
	}

	public void setNetFragment(SearchNetFragment netFragment) {
		this.netFragment = netFragment;
	}

	public SingerGroupFragment getSingerGroupFragment() {
		return singerGroupFragment;
	}

	public void setSingerGroupFragment(SingerGroupFragment singerGroupFragment) {
		this.singerGroupFragment = singerGroupFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.internet_singer_detail_layout, container, false);
		mContext = getActivity();
		startTime = System.currentTimeMillis();
		// setupView must come before addListener, which registers on the ViewPager that setupView
		// finds.
		setupView();
		addListener();
		return mRootView;
	}
	
	private class ViewHandle
	{
		private ViewPager viewPager;
		private LinearLayout linearLayout;
		private TextView titleText;
	}
	
	@Override
	public void setupView()
	{
		viewHandle=new ViewHandle();
		//设置返回部分布局
		setSwipeBackLayout();
		viewHandle.titleText=(TextView) mRootView.findViewById(R.id.title_module_text);
		viewHandle.linearLayout=(LinearLayout) mRootView.findViewById(R.id.page_fragment_navigation);
		//这个部分的按钮是写死了的
		buttons[0]=(Button) mRootView.findViewById(R.id.btn_local_fragment_musics);
		buttons[1]=(Button) mRootView.findViewById(R.id.btn_local_fragment_album);
		setViewPaper();
		/*播放列表则不可见*/
		if (!TextUtils.isEmpty(netFragment.playlistId)) {
			mRootView.findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
		}
	}

	private void setViewPaper()
	{
		addFragment();
		// initTitle runs before changcePaper because it builds the color state lists that
		// updateButtonTextColor applies. It also needs titleText and linearLayout, which setupView
		// finds before calling this method.
		initTitle();
		viewHandle.viewPager=(ViewPager) mRootView.findViewById(R.id.internet_singer_detail_viewpager);
		// The child fragment manager makes the two pages children of this fragment.
		adapter=new MyFragmentPagerAdapter(getChildFragmentManager(),list);
		viewHandle.viewPager.setAdapter(adapter);
		// Starts on the song list without a scroll animation.
		changcePaper(0, false);
	}
	
	private void changcePaper(int position, boolean flag){
		viewHandle.viewPager.setCurrentItem(position, flag);
		updateButtonTextColor(position);
	}
	
	
	private void updateButtonTextColor(int position)
	{
		// Example: for position 1, buttons[0] gets colorStateList2 with localv6 and buttons[1]
		// gets colorStateList1 with localv5.
		for (int i = 0; i < buttons.length; i++) 
		{
			if (position == i) {
				buttons[i].setTextColor(colorStateList1);
				buttons[i].setBackgroundResource(R.drawable.localv5);
			} else {
				buttons[i].setTextColor(colorStateList2);
				buttons[i].setBackgroundResource(R.drawable.localv6);
			}
		}
	}

	private void addFragment()
	{
		//“歌手歌曲”
		musicListFragment = new SingerMusicListFragment();
		
		singerDetailFragment = new SingerDetailFragment();
		
		Bundle bundle = getArguments();
		// The same Bundle instance is set on both children. Without arguments neither child
		// receives the collaborators or the singer, and SingerDetailFragment then fetches nothing.
		if (bundle != null) {
			musicListFragment.setAddMusicToSonglist(addMusicToSonglist);
			musicListFragment.setNetFragment(netFragment);
			musicListFragment.setSingerFragment(singerFragment);
			musicListFragment.setSingerGroupFragment(singerGroupFragment);
			musicListFragment.setDetailPagerFragment(this);
			musicListFragment.setArguments(bundle);
			singerDetailFragment.setArguments(bundle);
		}
		// List order fixes the page order: song list at 0 and profile at 1, matching the buttons.
		list=new ArrayList<Fragment>();
		list.add(musicListFragment);
		list.add(singerDetailFragment);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs again on each resume, so the skin color, title and statistics labels are read
		// afresh.
		initTitle();
		/*statistics*/
		resumeTime = System.currentTimeMillis();
	}
	
	/* (non Javadoc)
	* @Title: onPause
	* @Description: Fragment的“暂停时”统计停留时间
	*/
	@Override
	public void onPause()
	{
		super.onPause();
		/*statistics*/
		if (!StringUtils.isEmpty(title)) {
			//统计页面停留时间
			getApp().pageSeeTime(PAGE_NAME, title, albumId, (int)(System.currentTimeMillis() - resumeTime));
		} else {
			DebugLog.systemOutPring(title);
		}
	}
	
	/* (non Javadoc)
	* @Title: onDestroyView
	* @Description: 关闭时,统计使用时间
	*/
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// startTime is stamped in onCreateView, so this duration covers the whole view lifetime.
		getApp().pageCloseTime(PAGE_NAME, title, albumId, (int)(System.currentTimeMillis() - startTime));
		DebugLog.systemOutPring("成功发送" + this.getClass().getName() + "|" + title + "|" + albumId + "time|" + (int)(System.currentTimeMillis() - resumeTime));
	}
	

	@Override
	public void addListener()
	{
		for (Button btn : buttons)
		{
			btn.setOnClickListener(this);
		}
		viewHandle.viewPager.setOnPageChangeListener(this);
	}

	private void setSwipeBackLayout() {
		SwipeBackLayout mSwipeBackLayout = (SwipeBackLayout)mRootView.findViewById(R.id.swipebacklayout);
		mSwipeBackLayout.setActivity(getActivity(), this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Each button first records the click through clickJump, then smooth-scrolls to its page.
		// changcePaper restyles the buttons directly as well.
		switch (v.getId()) 
		{
			case R.id.btn_local_fragment_musics:
				getApp().clickJump(PAGE_NAME, "歌手歌曲详情", "歌曲", "跳转到歌手歌曲详情");
				changcePaper(0,true);
				break;
			case R.id.btn_local_fragment_album:
				getApp().clickJump(PAGE_NAME, "歌手简介信息", "简介", "跳转到歌手简介信息");
				changcePaper(1,true);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{
		
	}

	@Override
	public void onPageSelected(int arg0) 
	{
		// Fires for swipes as well as button clicks, keeping the button styles in step with the
		// visible page.
		updateButtonTextColor(arg0);
	}

	@Override
	public int selecteType() 
	{
		return 0;
	}

	@Override
	public void setButtonColor() 
	{
		
	}

	@Override
	public void initTitle() {
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		// Index 1 of the skin colors is used for the title, the button text lists and the
		// navigation bar background.
		int[] colors = getApp().getSkinColor();
		SkinUtil.initTitle(this, mRootView, "", colors[1]);
		// Also sets title and albumId for the statistics calls. The title text is changed only
		// when the singer has a name and is otherwise left as it is.
		if(getArguments() != null && getArguments().get("subSinger2SingerDetail") != null){
			Singer singer = (Singer)getArguments().get("subSinger2SingerDetail");
			
			/*statistics*/
			title = singer.getName();
			albumId = singer.getId();
			
			if(!StringUtils.isEmpty(singer.getName())){
				viewHandle.titleText.setText(singer.getName());
			}
		}
		// The two lists swap the skin color and the gray #8E8E8E in their first two arguments.
		colorStateList1 = SelectorUtil.createColorStateList(colors[1], Color.parseColor("#8E8E8E"), 0, 0);
		colorStateList2 = SelectorUtil.createColorStateList(Color.parseColor("#8E8E8E"), colors[1], 0, 0);
		viewHandle.linearLayout.setBackgroundColor(colors[1]);
	}
	
	
}

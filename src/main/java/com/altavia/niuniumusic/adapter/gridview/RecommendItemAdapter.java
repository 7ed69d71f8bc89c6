/*
 * Fills a grid with ad entries, each cell showing the ad name and a picture loaded through the
 * xUtils image loader, and also serves as that grid's scroll listener to ask for further pages.
 * The constructor registers the adapter on the passed GridView, so data binding and scroll events
 * both go through this one object. A first-enter flag starts true, is cleared by the first
 * scroll-state change and is set again by changDate. A bottom-reached page request is therefore
 * only sent after the user has scrolled since the last data swap. An optional limit caps the
 * reported count, and the text color follows the application's background style.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Ad;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RecommendItemAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private Context myContext;
    private ArrayList<Ad> ads;
    private int numColumns = 3;
    private LayoutInflater inflater;
    private OnPullDownListener onPullDownListener;
    private GridView gridView;

    /**
     * When true, getCount reports limitNum instead of the list size; getView indexes ads by
     * position, so the list must then hold at least limitNum entries.
     */
    private boolean isLimit = false;
    private int limitNum  = 8;

    /**
     * While true, reaching the bottom in onScroll sends no page request; only onScrollStateChanged
     * clears it and only changDate sets it back.
     */
    private boolean isFirstEnter = true;
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    /**
     * Shared by every bind call: center-crop, RGB_565 bitmaps, memory cache on, fade-in, and one
     * drawable for both loading and failure.
     */
    private ImageOptions options = null;
    private MusicApplication app;	//不同的主题样式

    public RecommendItemAdapter(Context context, ArrayList<Ad> ads, GridView gridView, MusicApplication app) {
        super();
        this.myContext = context;
        this.ads = ads;
        this.inflater = LayoutInflater.from(myContext);
        this.gridView = gridView;

        this.gridView.measure(0, 0);
        this.app=app;

        //选项配置
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setConfig(Bitmap.Config.RGB_565)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.custom_default_special)
                .setFailureDrawableId(R.drawable.custom_default_special)
                .setUseMemCache(true)
                .build();

        // From here on the grid reports scrolling to this adapter; setting another scroll listener
        // on the grid afterwards replaces it and stops page requests.
        this.gridView.setOnScrollListener(RecommendItemAdapter.this);
    }

    public void setOnPullDownListener(OnPullDownListener listener){
        this.onPullDownListener = listener;
    }

    public ArrayList<Ad> getAds() {
    	return ads;
    }
    
    
    public boolean isLimit() {
		return isLimit;
	}

	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}

	public int getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	/**
	 * Stores the value and pushes it to the grid at once, so the field and the grid's column count
	 * stay in step.
	 */
	public void setNumColumns(int nums) {
        this.numColumns = nums;
        this.gridView.setNumColumns(numColumns);
    }

    /**
     * Resets the first-enter flag before swapping the list, so the new data cannot trigger a page
     * request until the user scrolls again.
     */
    public void changDate(ArrayList<Ad> ads) {
    	update();
        this.ads = ads;
        notifyDataSetChanged();
    }
    
    /**
     * Replaces the list like changDate but leaves the flag as it is, so paging stays armed after
     * more results arrive.
     */
    public void addDate(ArrayList<Ad> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    private void update() {
        this.isFirstEnter = true;
    }

    @Override
    public int getCount() {
    	if(isLimit)
    		return limitNum;
    	else
    		return ads.size();
    	
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_item, null);
            viewHolder = new ViewHolder();

            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.recommend_ad_item_text);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.recommend_ad_item_imgview);

            // The holder rides on the row view, so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind, recycled rows included, so each cell's text color matches the
        // current background style.
        setSkin(viewHolder);
        viewHolder.textView1.setText(ads.get(position).getAdName());

        String url=ads.get(position).getAdImage();

        if(!StringUtils.isEmpty(url)) {
            if (viewHolder.imageView.getTag() == null || !viewHolder.imageView.equals(url)) {
                // The image view's tag records the URL last handed to the loader for this cell.
                viewHolder.imageView.setTag(url);
                x.image().bind(viewHolder.imageView, url, options);
            }
        }else {
            // A missing URL still goes through bind, and the tag is reset so it no longer names
            // the previous item's URL.
            viewHolder.imageView.setTag("");
            x.image().bind(viewHolder.imageView, "", options);
        }

        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        // 判断滚动到底部
        if(firstVisibleItem+visibleItemCount == totalItemCount && !isFirstEnter ) {
            // One page per hundred items: 100 to 199 loaded gives page 1, 250 gives 2, and fewer
            // than 100 gives 0, which sends nothing.
            int pageIndex = totalItemCount/100;

            if(pageIndex > 0 && onPullDownListener != null) {
                onPullDownListener.onPullDonw(pageIndex);
            }
        }


    }

    class ViewHolder {
        private TextView textView1;
        private ImageView imageView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change arms paging for later onScroll calls.
        isFirstEnter = false;
    }

    //不同的主题，即设置不同的背景图片
    private void setSkin(ViewHolder viewHolder){
        // Style 0 stands for a plain color background and gets the dark text color; any other
        // value stands for an image background and gets white text.
        int style=app.getBackgroundImageStyle();
        if(style==0){//颜色背景
            viewHolder.textView1.setTextColor(Color.parseColor("#4c4948"));
        }
        else{//图片背景
            viewHolder.textView1.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}

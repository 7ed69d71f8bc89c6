/*
 * Binds a grid of ads, each cell with a name and an image loaded through xUtils, and listens to
 * that grid's scroll events to request more pages. It works like the item adapter in this package
 * but has no count limit or theme coloring and uses its own row layout and placeholder. The
 * constructor registers the adapter on the grid. onScrollStateChanged arms paging, changDate
 * disarms it, and onScroll sends the page request once the last row is visible.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Ad;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.fragment.finterface.OnPullDownListener;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RecommendedAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private Context myContext;
    private ArrayList<Ad> ads;
    private int numColumns = 3;
    private LayoutInflater inflater;
    private OnPullDownListener onPullDownListener;
    private GridView gridView;

    /**
     * Blocks page requests until the grid reports a scroll state change; changDate sets it back so
     * a new list does not immediately ask for more.
     */
    private boolean isFirstEnter = true;
    private ImageOptions options = null;


    public RecommendedAdapter(Context context, ArrayList<Ad> ads, GridView gridView) {
        super();
        this.myContext = context;
        this.ads = ads;
        this.inflater = LayoutInflater.from(myContext);
        this.gridView = gridView;

        // Passing 0 for both specs measures the grid with MeasureSpec mode UNSPECIFIED and size 0.
        this.gridView.measure(0, 0);

        //选项配置
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.custom_pic_default_music)
                .setFailureDrawableId(R.drawable.custom_pic_default_music)
                .setConfig(Bitmap.Config.RGB_565)
                .setUseMemCache(true)
                .build();

        // The grid's scroll events now arrive in onScroll and onScrollStateChanged below; another
        // listener set later on the grid would replace this one.
        this.gridView.setOnScrollListener(RecommendedAdapter.this);
    }

    public void setOnPullDownListener(OnPullDownListener listener){
        this.onPullDownListener = listener;
    }



    /**
     * Stores the value and applies it to the grid so the two stay in step.
     */
    public void setNumColumns(int nums) {
        this.numColumns = nums;
        this.gridView.setNumColumns(numColumns);
    }

    /**
     * Disarms paging before the swap, so fresh data needs a new user scroll before the next page
     * request.
     */
    public void changDate(ArrayList<Ad> ads) {
        update();
        this.ads = ads;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without touching the flag, so paging stays armed.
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
        // The count is always the full list size, with no cap.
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
            convertView = inflater.inflate(R.layout.item_recommend_ad, null);
            viewHolder = new ViewHolder();

            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.recommend_ad_item_text);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.recommend_ad_item_imgview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.textView1.setText(ads.get(position).getAdName());

        String url = ads.get(position).getAdImage();

        if (!StringUtils.isEmpty(url)) {
            // A non-empty URL is bound and written to the image view's tag.
            if (viewHolder.imageView.getTag() == null || !viewHolder.imageView.equals(url)) {
                viewHolder.imageView.setTag(url);
                x.image().bind(viewHolder.imageView, url, options);
            }
        } else {
            // An empty URL still goes through bind, and the tag is cleared to an empty string so
            // it no longer names the previous ad's URL.
            viewHolder.imageView.setTag("");
            x.image().bind(viewHolder.imageView, "", options);
        }

        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 判断滚动到底部
        if (firstVisibleItem + visibleItemCount == totalItemCount && !isFirstEnter) {
            // A page per hundred items: 200 loaded gives page 2, and fewer than 100 gives 0, so no
            // request is sent.
            int pageIndex = totalItemCount / 100;
            if (pageIndex > 0 && onPullDownListener != null) {
                onPullDownListener.onPullDonw(pageIndex);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state change arms paging from now on.
        isFirstEnter = false;
    }

    class ViewHolder {
        private TextView textView1;
        private ImageView imageView;
    }
}

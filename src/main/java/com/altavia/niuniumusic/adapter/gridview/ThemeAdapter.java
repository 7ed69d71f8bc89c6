/*
 * Builds preview rows for a skin: each entry of pages picks which of three page layouts a row
 * shows, and the Skin passed in sets the colours and background image for all of them. The
 * constructor reads the user's module items from the database and wraps them in one ShowAdapter,
 * which every page-1 row's GridView reuses. getView first sets page visibility, then applies
 * styling for style 0 or any other style, then tints titles and player buttons with the second
 * entry of background.getColor(), and finally sets the background image. changDate and addDate
 * both replace the page list and refresh.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.ShowAdapter;
import com.altavia.niuniumusic.bean.ModuleItem;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.DatabaseManage;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ThemeAdapter extends BaseAdapter {
	private Context myContext;
	private LayoutInflater inflater;
	/**
	 * Values 1, 2 and 3 select a page layout in getView; any other value matches no case.
	 */
	private ArrayList<Integer> pages;
	private MusicApplication app;
	/**
	 * getColor() must return at least two entries, since index 1 is read for every tint.
	 */
	private Skin background;
	private ShowAdapter showAdapter;

	/**
	 * Loading and failure both use the same flat colour drawable, so the preview background never
	 * shows an empty frame.
	 */
	private ImageOptions options = null;

	/**
	 * Starts empty and is replaced in the constructor by the list read from the database; it is
	 * fetched only there.
	 */
	ArrayList<ModuleItem> userModuleItemList = new ArrayList<ModuleItem>();

	public ThemeAdapter(Context myContext, ArrayList<Integer> pages,
			MusicApplication app, Skin background) {
		super();
		this.myContext = myContext;
		this.pages = pages;
		inflater = LayoutInflater.from(this.myContext);
		this.app = app;
		this.background = background;

		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawable(
						new ColorDrawable(Color.parseColor("#38384f")))
				.setFailureDrawable(
						new ColorDrawable(Color.parseColor("#38384f")))
				.setUseMemCache(true).setConfig(Bitmap.Config.RGB_565)
				.setFadeIn(true).build();

		userModuleItemList = DatabaseManage.getInstance(myContext)
				.getUerModulelist();

		// This single ShowAdapter instance is set on every page-1 grid, so all such rows show the
		// same items and style.
		showAdapter = new ShowAdapter(app, myContext, userModuleItemList,
				background.getStyle(), background);
		showAdapter.changeStyle(background.getStyle());

	}

	public void changDate(ArrayList<Integer> pages) {
		this.pages = pages;
		notifyDataSetChanged();
	}

	public void addDate(ArrayList<Integer> pages) {
		this.pages = pages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Integer getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.theme_detail_show_item,
					null);

			holder = new ViewHolder();
			holder.page1 = convertView
					.findViewById(R.id.theme_detail_show_item_page1);
			holder.page2 = convertView
					.findViewById(R.id.theme_detail_show_item_page2);
			holder.page3 = convertView
					.findViewById(R.id.theme_detail_show_item_page3);

			holder.titleView = convertView
					.findViewById(R.id.theme_detail_show_item_page1_title_rl);
			holder.titleView2 = convertView
					.findViewById(R.id.theme_detail_show_item_page1_title_rl2);
			holder.titleView3 = convertView
					.findViewById(R.id.theme_detail_show_item_page1_title_rl3);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.theme_detail_show_item_page1_background_img);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.theme_detail_show_item_page1_gridview);

			holder.playState = (ImageButton) convertView
					.findViewById(R.id.theme_detail_show_item_page1_play_state);
			holder.playNext = (ImageButton) convertView
					.findViewById(R.id.theme_detail_show_item_page1_next);
			holder.playList = (ImageButton) convertView
					.findViewById(R.id.theme_detail_show_item_page1_list);
			holder.playState2 = (ImageButton) convertView
					.findViewById(R.id.theme_detail_show_item_page1_play_state2);
			holder.playNext2 = (ImageButton) convertView
					.findViewById(R.id.theme_detail_show_item_page1_next2);
			holder.playList2 = (ImageButton) convertView
					.findViewById(R.id.theme_detail_show_item_page1_list2);

			holder.playState3 = (ImageButton) convertView
					.findViewById(R.id.theme_detail_show_item_page1_play_state3);
			holder.playNext3 = (ImageButton) convertView
					.findViewById(R.id.theme_detail_show_item_page1_next3);
			holder.playList3 = (ImageButton) convertView
					.findViewById(R.id.theme_detail_show_item_page1_list3);

			holder.play = (View) convertView
					.findViewById(R.id.theme_detail_show_item_page1_player);
			holder.play2 = (View) convertView
					.findViewById(R.id.theme_detail_show_item_page1_player2);
			holder.play3 = (View) convertView
					.findViewById(R.id.theme_detail_show_item_page1_player3);

			holder.recommend_text = (TextView) convertView
					.findViewById(R.id.recommend_text);
			holder.recommend_text2 = (TextView) convertView
					.findViewById(R.id.recommend_text2);
			holder.recommend_text3 = (TextView) convertView
					.findViewById(R.id.recommend_text3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The Integer is unboxed, so a null entry throws NullPointerException. A value other than
		// 1 to 3 leaves a recycled row with whatever visibility it last had.
		switch (pages.get(position)) {
		case 1:
			holder.page1.setVisibility(View.VISIBLE);
			holder.page2.setVisibility(View.GONE);
			holder.page3.setVisibility(View.GONE);

			// Only page 1 binds the grid and tints its own three player buttons here; the page 2
			// and page 3 buttons are tinted below for every row.
			holder.gridView.setAdapter(showAdapter);

			holder.playState
					.setColorFilter(this.background.getColor()[1]);
			holder.playNext
					.setColorFilter(this.background.getColor()[1]);
			holder.playList
					.setColorFilter(this.background.getColor()[1]);

			break;
		case 2:
			holder.page1.setVisibility(View.GONE);
			holder.page2.setVisibility(View.VISIBLE);
			holder.page3.setVisibility(View.GONE);

			break;
		case 3:
			holder.page1.setVisibility(View.GONE);
			holder.page2.setVisibility(View.GONE);
			holder.page3.setVisibility(View.VISIBLE);
			break;
		}
		// Style 0 gets fully opaque player bars and dark recommendation text; any other style gets
		// translucent bars and white text.
		if (background.getStyle() == 0) {
			holder.play.setBackgroundColor(Color.parseColor("#ffffffff"));
			holder.play2.setBackgroundColor(Color.parseColor("#ffffffff"));
			holder.play3.setBackgroundColor(Color.parseColor("#ffffffff"));

			holder.recommend_text.setTextColor(Color.parseColor("#333333"));
			holder.recommend_text2.setTextColor(Color.parseColor("#333333"));
			holder.recommend_text3.setTextColor(Color.parseColor("#333333"));
		} else {
			holder.play.setBackgroundColor(Color.parseColor("#50ffffff"));
			holder.play2.setBackgroundColor(Color.parseColor("#50ffffff"));
			holder.play3.setBackgroundColor(Color.parseColor("#50ffffff"));

			holder.recommend_text.setTextColor(Color.parseColor("#ffffffff"));
			holder.recommend_text2.setTextColor(Color.parseColor("#ffffffff"));
			holder.recommend_text3.setTextColor(Color.parseColor("#ffffffff"));
		}

		// The title backgrounds and the remaining buttons are tinted whichever page is visible, so
		// a recycled row that switches page needs no extra work.
		holder.titleView
				.setBackgroundColor(this.background.getColor()[1]);
		holder.titleView2
				.setBackgroundColor(this.background.getColor()[1]);
		holder.titleView3
				.setBackgroundColor(this.background.getColor()[1]);

		holder.playState2
				.setColorFilter(this.background.getColor()[1]);
		holder.playNext2
				.setColorFilter(this.background.getColor()[1]);
		holder.playList2
				.setColorFilter(this.background.getColor()[1]);
		holder.playState3
				.setColorFilter(this.background.getColor()[1]);
		holder.playNext3
				.setColorFilter(this.background.getColor()[1]);
		holder.playList3
				.setColorFilter(this.background.getColor()[1]);

		// Style 0 clears the tag and bitmap and shows a flat colour instead of any image.
		if (background.getStyle() == 0) {
			holder.imageView.setTag("");
			holder.imageView.setImageBitmap(null);
			holder.imageView.setImageDrawable(new ColorDrawable(Color
					.parseColor("#f6f6f6")));
		} else {
			// With a path, the path is set as the tag and then the image is bound to it.
			if (!StringUtils.isEmpty(background.getPath())) {
				boolean isBound = (holder.imageView.getTag() != null & holder.imageView
						.equals(background.getPath()));
				if (!isBound) {
					holder.imageView.setTag(background.getPath());
					x.image().bind(holder.imageView, background.getPath(),
							options);
				}
			} else {
				// With no path, the tag becomes "" and an empty url is bound.
				holder.imageView.setTag("");
				x.image().bind(holder.imageView, "", options);
			}
		}

		return convertView;
	}

	/**
	 * Created once per inflated row and stored as its tag, so recycled rows skip the findViewById
	 * calls.
	 */
	class ViewHolder {
		private View page1;
		private View page2;
		private View page3;

		private View titleView;
		private View titleView2;
		private View titleView3;

		private GridView gridView;
		private ImageView imageView;

		private ImageButton playState;
		private ImageButton playNext;
		private ImageButton playList;

		private ImageButton playState2;
		private ImageButton playNext2;
		private ImageButton playList2;

		private ImageButton playState3;
		private ImageButton playNext3;
		private ImageButton playList3;

		private View play;
		private View play2;
		private View play3;

		private TextView recommend_text;
		private TextView recommend_text2;
		private TextView recommend_text3;
	}
}

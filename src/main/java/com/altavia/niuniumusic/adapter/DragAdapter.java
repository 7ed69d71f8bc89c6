/*
 * Backs a drag-sortable grid of module tiles. Each tile shows the module name, plus an icon and a
 * delete badge chosen by the module id, tinted with the app's skin colour. A drag controller calls
 * exchange to move a tile, which reorders moduleList, records the drop position and saves the
 * whole order through DatabaseManage. setRemove and remove first blank and then drop a tile, and
 * addItem appends one. The flags isChanged, isVisible, remove_position and isShake are set by
 * those calls and read by getView on the next rebind, which decides which tile shows blank text
 * and whether tiles shake with delete badges.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.ModuleItem;
import com.altavia.niuniumusic.database.DatabaseManage;

import java.util.List;

public class DragAdapter extends BaseAdapter {

	private static final String TAG = "DragAdapter";

	/**
	 * These view fields are overwritten on every getView call, so they always point at the views
	 * of the row built last.
	 */
	private TextView item_text;

	public List<ModuleItem> moduleList;

	private Context context;

	private MusicApplication app;

	private boolean isItemShow = false;

	private boolean isChanged = false;

	/**
	 * Set by addItem, exchange and remove and never cleared here. Callers read it through
	 * isListChanged to see whether the list differs from what was loaded.
	 */
	private boolean isListChanged = false;

	boolean isVisible = true;

	/**
	 * Index of the tile waiting to be removed, or -1 when there is none. While set, that tile's
	 * text is blanked.
	 */
	public int remove_position = -1;

	private ImageView item_delete_image;

	private ImageView item_image;

	private View subscribe;

	private int style;

	private boolean isShake;

	public interface OnShakeAnimaStartListener {

		void onShakeAnimaStart();
		
	}

	private OnShakeAnimaStartListener onShakeAnimaStartListener;

	public void setOnShakeAnimaStartListener(
			OnShakeAnimaStartListener paramOnShakeAnimaStartListener) {
		this.onShakeAnimaStartListener = paramOnShakeAnimaStartListener;
	}

	public boolean isShake() {
		return isShake;
	}

	public void setShake(boolean isShake) {
		this.isShake = isShake;
	}

	/**
	 * Drop position of the last exchange. getView blanks that tile once while isChanged is true.
	 */
	private int holdPosition;

	public DragAdapter(MusicApplication application, Context context,
			List<ModuleItem> channelList, int style) {
		this.context = context;
		this.moduleList = channelList;
		this.app = application;
		this.style = style;
	}
	
	public void changeStyle(int style){
		this.style = style;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return moduleList == null ? 0 : moduleList.size();
	}

	/**
	 * 获得某一位置的频道实体
	 */
	@Override
	public ModuleItem getItem(int position) {
		return moduleList == null || moduleList.size() == 0 ? null
				: moduleList.get(position);
	}

	/**
	 * 获得position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call instead of reusing convertView, so no state carries
		// over from a recycled row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_module_1, null);
		item_text = (TextView) view.findViewById(R.id.item_module_text);
		item_image = (ImageView) view.findViewById(R.id.item_module_iv);
		item_delete_image = (ImageView) view.findViewById(R.id.item_module_delete_iv);
		subscribe = view.findViewById(R.id.rl_subscribe);
		final ModuleItem channelItem = getItem(position);
		item_text.setText(channelItem.getName());
		// Style 0 uses the light button background. Any other style uses the dark one, with white
		// text.
		if (app.getBackgroundImageStyle() == 0) {
			subscribe.setBackgroundColor(R.color.white);
			subscribe.setBackgroundResource(R.drawable.selector_module_button_style);
		} else {
			subscribe.setBackgroundColor(R.color.translate);
			subscribe.setBackgroundResource(R.drawable.selector_module_button);
			item_text.setTextColor(Color.WHITE);
		}
		// Only ids 1 to 10 get an icon and delete badge. Any other id keeps the images from the
		// layout.
		switch (channelItem.getId()) {
		case 1:
			item_image.setImageResource(R.drawable.local_music);
			item_delete_image.setImageResource(R.drawable.module_ranking_delete);
			break;
		case 2:
			item_image.setImageResource(R.drawable.ranking);
			item_delete_image.setImageResource(R.drawable.module_recommended_delete);
			break;
		case 3:
			item_image.setImageResource(R.drawable.recommendation);
			item_delete_image.setImageResource(R.drawable.module_songlist_delete);
			break;
		case 4:
			item_image.setImageResource(R.drawable.netsonglist);
			item_delete_image.setImageResource(R.drawable.module_singer_delete);
			break;
		case 5:
			item_image.setImageResource(R.drawable.singer);
			item_delete_image.setImageResource(R.drawable.module_songlist_delete);
			break;
		case 6:
			item_image.setImageResource(R.drawable.songlist);
			item_delete_image.setImageResource(R.drawable.module_radio_delete);
			break;
		case 7:
			item_image.setImageResource(R.drawable.radio);
			item_delete_image.setImageResource(R.drawable.module_download_delete);
			break;
		case 8:
			item_image.setImageResource(R.drawable.download);
			item_delete_image.setImageResource(R.drawable.module_download_delete);
			break;
		case 9:
			item_image.setImageResource(R.drawable.collection);
			item_delete_image.setImageResource(R.drawable.module_collection_delete);
			break;
		case 10:
			item_image.setImageResource(R.drawable.play_history);
			item_delete_image.setImageResource(R.drawable.module_collection_delete);
			break;
		}
		item_image.setColorFilter(app.getSkinColor()[1]);
		// The first two tiles get disabled text styling.
		if (position == 0 || position == 1)
			item_text.setEnabled(false);

		// This is a one-shot step: it blanks and selects the tile just dropped, then clears
		// isChanged so the next rebind shows its name again. It is skipped while the drop item is
		// being shown.
		if (isChanged && (position == holdPosition) && !isItemShow) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		// While hidden through setVisible(false), the last tile, usually the one just added, shows
		// blank selected text.
		if (!isVisible && (position == -1 + moduleList.size())) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		if (remove_position == position){
			item_text.setText("");
		}
		// In shake mode every tile shows its delete badge and wobbles. Otherwise the badge is
		// hidden but keeps its space, and any running animation is cleared.
		if (isShake) {
			item_delete_image.setVisibility(View.VISIBLE);
			item_image.setAnimation(getShakeAnim(item_image.getWidth(), item_image.getHeight()));
		} else {
			item_delete_image.setVisibility(View.INVISIBLE);
			item_image.clearAnimation();
		}
		return view;
	}

	/**
	 * Combines a horizontal jitter of 4 px from the given start point, using a one-cycle
	 * interpolator over 170 ms, with a rotation from -3 to 3 degrees about the view's centre over
	 * 120 ms. Both repeat forever in reverse.
	 */
	private AnimationSet getShakeAnim(int width, int height) {
		AnimationSet localAnimationSet = new AnimationSet(true);
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				width, width + 4, height, height);
		localTranslateAnimation.setInterpolator(new CycleInterpolator(1.0F));
		localTranslateAnimation.setDuration(170L);
		localTranslateAnimation.setRepeatCount(-1);
		localTranslateAnimation.setRepeatMode(2);
		RotateAnimation localRotateAnimation = new RotateAnimation(-3.0F, 3.0F,
				1, 0.5F, 1, 0.5F);
		localRotateAnimation.setDuration(120L);
		localRotateAnimation.setRepeatCount(-1);
		localRotateAnimation.setRepeatMode(2);
		localAnimationSet.addAnimation(localTranslateAnimation);
		localAnimationSet.addAnimation(localRotateAnimation);
		return localAnimationSet;
	}

	/**
	 * 替换频道列表
	 */
	public void changeDate(List<ModuleItem> moduleList) {
		this.moduleList = moduleList;
		notifyDataSetChanged();
	}

	public void addItem(ModuleItem channel) {
		moduleList.add(channel);
		isListChanged = true;
		notifyDataSetChanged();
	}
	/**
	 * 拖动变更频道排序
	 */
	public void exchange(int dragPostion, int dropPostion) {
		holdPosition = dropPostion;
		ModuleItem dragItem = getItem(dragPostion);
		Log.d(TAG, "startPostion=" + dragPostion + ";endPosition="
				+ dropPostion);
		if (dragPostion < dropPostion) {
			moduleList.add(dropPostion + 1, dragItem);
			moduleList.remove(dragPostion);
		} else {
			moduleList.add(dropPostion, dragItem);
			moduleList.remove(dragPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		notifyDataSetChanged();
		// The full new order is written to the database after the redraw is requested.
		DatabaseManage.getInstance(context).updateAllModule(moduleList);
	}

	public List<ModuleItem> getChannnelLst() {
		return moduleList;
	}

	/**
	 * This must be called before remove. The chosen tile only has its text blanked until remove
	 * runs.
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * 删除频道列表
	 */
	public void remove() {
		// Needs a valid remove_position. With the default -1, List.remove throws
		// IndexOutOfBoundsException.
		moduleList.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * Swaps the list without notifyDataSetChanged, so the grid only changes on the next rebind the
	 * caller triggers.
	 */
	public void setListDate(List<ModuleItem> list) {
		moduleList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public boolean isListChanged() {
		return isListChanged;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean show) {
		isItemShow = show;
	}

	/**
	 * Only sets the flag and informs the listener. The tiles start shaking when the next rebind
	 * reads isShake.
	 */
	public void setStartShakeDropItem(){
		setShake(true);
		if (this.onShakeAnimaStartListener != null){
			onShakeAnimaStartListener.onShakeAnimaStart();
		}
			
	}

	public void setStopShakeDropItem(){
		setShake(false);
	}
}

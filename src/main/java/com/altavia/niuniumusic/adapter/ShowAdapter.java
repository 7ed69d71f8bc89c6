/*
 * Drives a grid of module tiles that can be reordered by dragging, removed, and made to shake in
 * edit mode. getView builds each tile from scratch, choosing the icon by module id, the background
 * by style and the tint from the current skin. It then applies flags set by the drag code: a
 * blanked tile at the drop position, a blanked last tile while hidden, a blanked tile waiting for
 * removal, and a looping shake. exchange, addItem and remove change moduleList in place and mark
 * it changed, and exchange also saves the new order to the database.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.database.DatabaseManage;

import java.util.List;

public class ShowAdapter extends BaseAdapter {
	/** TAG*/
	private static final String TAG = "DragAdapter";
	/** 是否显示底部的ITEM */
	private boolean isItemShow = false;
	private Context context;
	/** 控制的postion */
	private int holdPosition;
	/** 是否改变 */
	private boolean isChanged = false;
	/** 列表数据是否改变*/
	private boolean isListChanged = false;
	/** 是否可见 */
	boolean isVisible = true;
	/** 可以拖动的列表（即用户选择的频道列表） */
	public List<ModuleItem> moduleList;
	/** TextView 频道内容 */
	private TextView item_text;
	/**
	 * These hold the views of the last tile built; getView overwrites them on every call, so they
	 * only make sense within that call.
	 */
	private ImageView item_image;
	private View subscribe;

	/** 要删除的position */
	public int remove_position = -1;

	/** Application */
	private MusicApplication app;

	/** 摇动的Flag */
	private boolean isShake;

	/** 当前皮肤 */
	private Skin bacground;

	/** 当前皮肤的风格 */
	private int style;

	public ShowAdapter(MusicApplication app, Context context, List<ModuleItem> channelList, int style, Skin bacground) {
		this.context = context;
		this.moduleList = channelList;
		this.app = app;
		this.style = style;
		this.bacground = bacground;
	}

	private OnShakeAnimaStartListener onShakeAnimaStartListener;

	public void setOnShakeAnimaStartListener(OnShakeAnimaStartListener onShakeAnimaStartListener) {
		this.onShakeAnimaStartListener = onShakeAnimaStartListener;
	}

	public boolean isShake() {
		return isShake;
	}

	public void setShake(boolean isShake) {
		this.isShake = isShake;
	}

	public interface OnShakeAnimaStartListener {
		public void onShakeAnimaStart();
	}

	/**
	 * 切换样式
	 * @param style
	 */
	public void changeStyle(int style) {
		this.style = style;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (moduleList == null ? 0 : moduleList.size());
	}

	@Override
	public ModuleItem getItem(int position) {
		if ((moduleList == null) || (moduleList.size() == 0))
			return null;
		return moduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new view on every call and never reuses convertView, so no state carries over
	 * between tiles.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_module_1_show, null);
		item_text = (TextView) view.findViewById(R.id.item_module_show_text);
		item_image = (ImageView) view.findViewById(R.id.item_module_show_iv);
		subscribe = view.findViewById(R.id.rl_subscribe);

		ModuleItem module = getItem(position);

		item_text.setText(module.getName());

		// Style 0 uses the button selector background and keeps the layout's text colour; any
		// other style uses the cover background with white text.
		if (style == 0) {
			subscribe.setBackgroundColor(R.color.white);
			subscribe.setBackgroundResource(R.drawable.selector_module_button_style);
		} else {
			subscribe.setBackgroundColor(R.color.translate);
			subscribe.setBackgroundResource(R.drawable.cover7_show);
			item_text.setTextColor(Color.WHITE);
		}

		// 按模块id选择图标
		switch (module.getId()) {
		case 1:
			item_image.setImageResource(R.drawable.local_music_show);
			break;
		case 2:
			item_image.setImageResource(R.drawable.ranking_show);
			break;
		case 3:
			item_image.setImageResource(R.drawable.recommendation_show);
			break;
		case 4:
			item_image.setImageResource(R.drawable.netsonglist_show);
			break;
		case 5:
			item_image.setImageResource(R.drawable.singer_show);
			break;
		case 6:
			item_image.setImageResource(R.drawable.songlist_show);
			break;
		case 7:
			item_image.setImageResource(R.drawable.radio_show);
			break;
		case 8:
			item_image.setImageResource(R.drawable.download_show);
			break;
		case 9:
			item_image.setImageResource(R.drawable.collection_show);
			break;

		}

		// Tints the icon with index 1 of the skin's colour array.
		item_image.setColorFilter(bacground.getColor()[1]);

		// Tiles at positions 0 and 1 always get disabled text.
		if ((position == 0) || (position == 1))
			item_text.setEnabled(false);
		// Runs once after exchange: the tile at the drop position is blanked and marked selected,
		// then isChanged is cleared so later redraws show it normally. It is skipped while
		// setShowDropItem(true) is in force.
		if (isChanged && (position == holdPosition) && !isItemShow) {

			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
			isChanged = false;
		}
		// While hidden, the last tile is blanked; with 9 modules that is the tile at position 8.
		if (!isVisible && (position == -1 + moduleList.size())) {
			item_text.setText("");
			item_text.setSelected(true);
			item_text.setEnabled(true);
		}
		// The tile chosen by setRemove stays blank until remove() takes it out; the default -1
		// matches no position.
		if (remove_position == position) {
			item_text.setText("");
		}
		// isShake is read at draw time, so starting or stopping the shake only shows after the
		// grid is redrawn.
		if (isShake) {
			item_image.setAnimation(getShakeAnim(item_image.getWidth(), item_image.getHeight()));
		} else {
			item_image.clearAnimation();
		}
		return view;
	}

	/** 获取抖动动画 */
	private AnimationSet getShakeAnim(int pivotXValue, int pivotYValue) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(pivotXValue, pivotXValue + 4, pivotYValue,
				pivotYValue);

		translateAnimation.setInterpolator(new CycleInterpolator(1));
		translateAnimation.setDuration(170);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		RotateAnimation animation1 = new RotateAnimation(-3, 3, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(120);
		animation1.setRepeatCount(Animation.INFINITE);
		animation1.setRepeatMode(Animation.REVERSE);

		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(animation1);
		return animationSet;
	}

	public void changeDate(List<ModuleItem> moduleList) {
		this.moduleList = moduleList;
		this.notifyDataSetChanged();
	}

	/**
	 * 添加模块
	 * @param item 添加的模块
	 */
	public void addItem(ModuleItem item) {
		moduleList.add(item);
		// isListChanged becomes true only here, in exchange and in remove; nothing in this class
		// sets it back to false.
		isListChanged = true;
		this.notifyDataSetChanged();
	}

	/**
	 * 拖动变更频道排序
	 * 
	 * @param startPostion
	 *            开始位置
	 * @param endPostion
	 *            结束位置
	 */
	public void exchange(int startPostion, int endPostion) {
		// The drop position is remembered so that the next getView blanks that tile.
		holdPosition = endPostion;
		ModuleItem startItem = getItem(startPostion);
		//在界面中更新
		Log.d(TAG, "startPostion=" + startPostion + ";endPosition=" + endPostion);
		// Moves the item by inserting a second reference and then deleting the original. With
		// [A,B,C,D], exchange(1,3) adds B at 4 to give [A,B,C,D,B], then removes index 1 to give
		// [A,C,D,B]. exchange(3,1) adds D at 1 to give [A,D,B,C,D], then removes index 4 to give
		// [A,D,B,C]. The index removed differs because inserting before the original shifts it up
		// by one.
		if (startPostion < endPostion) {
			moduleList.add(endPostion + 1, startItem);
			moduleList.remove(startPostion);
		} else {
			moduleList.add(endPostion, startItem);
			moduleList.remove(startPostion + 1);
		}
		isChanged = true;
		isListChanged = true;
		this.notifyDataSetChanged();
		//更新数据库
		DatabaseManage.getInstance(context).updateAllModule(moduleList);
	}

	/**
	 * 获取频道列表
	 * 
	 * @return
	 */
	public List<ModuleItem> getChannnelLst() {
		return moduleList;
	}

	/**
	 * 设置删除的position
	 * 
	 * @param position
	 */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/**
	 * 将要删除的模块从列表中移除
	 */
	public void remove() {
		// Relies on setRemove having been called with a valid position; resetting to -1 stops
		// getView from blanking any tile.
		moduleList.remove(remove_position);
		remove_position = -1;
		isListChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * 设置频道列表
	 * 
	 * @param list
	 */
	public void setListDate(List<ModuleItem> list) {
		// Replaces the list without notifying, so the grid keeps showing old data until something
		// calls notifyDataSetChanged.
		moduleList = list;
	}

	/**
	 * 获取是否可见
	 * 
	 * @return
	 */
	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * 列表数据是否改变,不是排序的改变
	 * @return
	 */
	public boolean isListChanged() {
		return isListChanged;
	}

	/**
	 * 设置可见
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public void setShowDropItem(boolean isItemShow) {
		this.isItemShow = isItemShow;
	}

	/**
	 * Sets the flag and tells the listener, but does not refresh the grid itself; tiles start
	 * shaking once they are redrawn.
	 */
	public void setStartShakeDropItem() {
		this.isShake = true;
		if (onShakeAnimaStartListener != null)
			onShakeAnimaStartListener.onShakeAnimaStart();
	}

	/**
	 * Tiles stop shaking on their next redraw, when getView calls clearAnimation.
	 */
	public void setStopShakeDropItem() {
		this.isShake = false;
	}

}

/*
 * Adapter for a list of module entries; each row shows the entry's name and an icon and background
 * chosen by its numeric id. Removal has two steps: setRemove marks a position whose label is
 * blanked, then remove() deletes it from the list and clears the mark. When isVisible is false,
 * the last row's label is blanked too. addItem and remove change the list the caller passed in and
 * refresh the view.
 */
package com.altavia.niuniumusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.ModuleItem;

import java.util.List;

public class OtherAdapter extends BaseAdapter {
	private TextView item_text;
	boolean isVisible = true;
	/** 要删除的position */
	public int remove_position = -1;
	public List<ModuleItem> moduleList;
	private Context context;
	private ImageView item_image;
	private View subscribe;

	public OtherAdapter(Context context, List<ModuleItem> moduleList) {
		this.context = context;
		this.moduleList = moduleList;
	}

	@Override
	public int getCount() {
		return moduleList == null ? 0 : moduleList.size();
	}

	@Override
	public ModuleItem getItem(int position) {

		// Returns null when the list is missing or empty instead of indexing into it.
		if (moduleList == null || moduleList.size() == 0) {
			return null;
		}
		return moduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call, ignoring convertView, so the item_text, item_image and
		// subscribe fields only hold the views of the most recent row.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_module_2, null);

		item_text = ((TextView) convertView.findViewById(R.id.item_module_text));
		item_image = (ImageView) convertView.findViewById(R.id.item_module_2_image);
		subscribe = convertView.findViewById(R.id.rl_subscribe);
		ModuleItem moduleItem = getItem(position);
		item_text.setText(moduleItem.getName());
		// Blanks only the last row's label; for example, with 5 items and isVisible false,
		// position 4 shows no name.
		if (!isVisible && (position == -1 + moduleList.size())) {
			item_text.setText("");
		}
		// The row marked for removal keeps its icon but loses its label until remove() runs.
		if (remove_position == position) {
			item_text.setText("");
		}

		// Maps the module id to an icon and a background. Id 8 sets only the icon, and ids outside
		// 1 to 9 keep the layout's defaults.
		switch (moduleItem.getId()) {
		case 1:
			item_image.setImageResource(R.drawable.item_ranking_image);
			subscribe.setBackgroundResource(R.drawable.item_ranking_background);
			break;
		case 2:
			item_image.setImageResource(R.drawable.item_recommendation_image);
			subscribe.setBackgroundResource(R.drawable.item_recommended_background);
			break;
		case 3:
			item_image.setImageResource(R.drawable.item_netsonglist_image);
			subscribe.setBackgroundResource(R.drawable.item_songlist_background);
			break;
		case 4:
			item_image.setImageResource(R.drawable.item_singer_image);
			subscribe.setBackgroundResource(R.drawable.item_singer_background);
			break;
		case 5:
			item_image.setImageResource(R.drawable.item_songlist_image);
			subscribe.setBackgroundResource(R.drawable.item_songlist_background);
			break;
		case 6:
			item_image.setImageResource(R.drawable.item_radio_image);
			subscribe.setBackgroundResource(R.drawable.item_radio_background);
			break;
		case 7:
			item_image.setImageResource(R.drawable.item_download_image);
			subscribe.setBackgroundResource(R.drawable.item_download_background);
			break;
		case 8:
			item_image.setImageResource(R.drawable.increase);
			break;
		case 9:
			item_image.setImageResource(R.drawable.item_collection_image);
			subscribe.setBackgroundResource(R.drawable.item_collection_background);
			break;

		default:
			break;
		}

		return convertView;
	}

	public List<ModuleItem> getChannnelLst() {
		return moduleList;
	}

	/** 添加频道 */
	public void addItem(ModuleItem channel) {
		moduleList.add(channel);
		notifyDataSetChanged();
	}

	/** 设置删除的position */
	public void setRemove(int position) {
		remove_position = position;
		notifyDataSetChanged();
	}

	/** 删除要删除的position处的频道 */
	public void remove() {
		// Removes by index, so setRemove must have set a valid position first; with the default -1
		// the list throws IndexOutOfBoundsException.
		moduleList.remove(remove_position);
		remove_position = -1;
		notifyDataSetChanged();
	}

	/** 设置频道列表 */
	public void setListDate(List<ModuleItem> list) {
		// Replaces the list reference without notifying, so the new list appears only after a
		// later notifyDataSetChanged.
		moduleList = list;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		// Does not refresh the view; the last-row blanking takes effect on the next getView.
		isVisible = visible;
	}

}

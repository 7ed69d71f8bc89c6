/*
 * Static helpers over DatabaseManage that list, fetch, delete and record specials, and post an
 * EventBus Message whenever the stored set changes. insertSpecial tests whether a special is
 * stored by first updating its time: if updateSpecial reports a changed row the special is then
 * deleted, otherwise it is inserted. Each helper fetches the DatabaseManage instance for the given
 * context itself, so none depends on an earlier call.
 */
package com.altavia.niuniumusic.database;

import android.content.Context;
import android.os.Message;

import com.altavia.niuniumusic.bean.Special;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 对本地专题数据库的操作
 */
public class VideoUtil {

	/**
	 * 获取所有的专题
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<Special> getAllSpecials(Context context) {

		DatabaseManage musicManage = DatabaseManage.getInstance(context);
		ArrayList<Special> sepcials = musicManage.getAllSpecials();
		if (sepcials != null) {
			sepcials.size();
		}
		return sepcials;
	}

	/**
	 * 根据专题id，判断是否在专题数据库中存在该专题，若存在，更新时间后删除该专题，否则插入该专题。
	 * 
	 * @param context
	 * @param special
	 * @return 更新到的专题行数，未找到时返回0
	 */
	public static int insertSpecial(Context context, Special special) {

		// 获取专题数据库
		DatabaseManage musicManage = DatabaseManage.getInstance(context);

		// row stays 0 on both insert paths, so the result is 0 when the special was added and the
		// update count when it was removed.
		int row = 0;

		// 获取专辑数据库的所有专辑
		ArrayList<Special> arrayList = getAllSpecials(context);

		/*
		 * 如果专辑数据库中有专辑，则先更新和新加的专辑重复id的专辑，如果有，则删除该专辑，如果未找到，插入该专辑
		 */
		if (arrayList.size() > 0) {

			// 更新专辑
			row = updateSpecialById(context, special.getSpecialId());

			// 如果存在重复id，删除该专辑
			if (row > 0) {
				// deleteSpecialById already notifies when it removes a row, so this path can post
				// the refresh message twice.
				deleteSpecialById(context, special.getSpecialId());
				notifyChangeSpecial();
				
			} else {

				musicManage.insertSpecial(special);
				notifyChangeSpecial();
			}

		} else {
			// With no specials stored, the update check is skipped and the special is inserted
			// directly.
			musicManage.insertSpecial(special);
			notifyChangeSpecial();
		}

		return row;
	}

	/**
	 * 专题id根据专辑数据库更新专辑
	 * 
	 * @param context
	 * @return
	 */
	private static int updateSpecialById(Context context, String specialId) {
		DatabaseManage musicManage = DatabaseManage.getInstance(context);

		// Returns the count from DatabaseManage.updateSpecial for that id; insertSpecial treats
		// any value above 0 as meaning the special is stored.
		return musicManage.updateSpecial(specialId);
	}

	/**
	 * 根据专题id，从专辑数据库获取专辑
	 * 
	 * @param context
	 * @return
	 */
	public static Special getSpecialById(Context context, String specialId) {
		DatabaseManage musicManage = DatabaseManage.getInstance(context);

		return musicManage.getSpecialById(specialId);
	}

	/**
	 * 根据专题id，删除来自专辑数据库的专辑
	 * 
	 * @param context
	 * @param specialId
	 * @return 删除的行数
	 */
	public static int deleteSpecialById(Context context, String specialId) {
		DatabaseManage musicManage = DatabaseManage.getInstance(context);
		int row = musicManage.deleteSpecial(specialId);

		// Subscribers are notified only when at least one row was actually removed.
		if (row > 0) {
			notifyChangeSpecial();
		}

		return row;

	}

	/**
	 * 通知专题刷新
	 */
	private static void notifyChangeSpecial() {
		Message message = new Message();
		// Each change posts a new Message whose what is 1010 to the default EventBus, where
		// subscribers registered for Message events receive it.
		message.what = 1010;
		EventBus.getDefault().post(message);
	}

}

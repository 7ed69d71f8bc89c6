/*
 * Backs the ListView of the user's ring-tone library: each MyTone becomes a row with the tone name
 * and a "-"-prefixed singer. Each row has a play icon that opens a ListentingCrbtDialog preview
 * and a more icon that opens a MorePopwindow. The popup entries are wired after the popup exists:
 * moreBtnSetupView caches them in popViewHander, then moreBtnAddListener attaches handlers bound
 * to the clicked row. Delete opens a second, bottom-anchored confirmation popup, and confirming
 * calls removeToneFromBox, which shows a non-cancelable progress dialog and starts a worker
 * thread. clossHandler turns result codes into toasts, cancels that progress dialog and may update
 * currentRingValueTextView.
 */
package com.altavia.niuniumusic.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.MyTone;
import com.altavia.niuniumusic.dialog.ListentingCrbtDialog;
import com.altavia.niuniumusic.player.MusicPlayerP;
import com.altavia.niuniumusic.popup.MorePopwindow;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.Formatter;

import java.util.List;

/**
 * 我的彩铃库的adapter
 */
public class TongBoxAdapter extends BaseAdapter {
	private MorePopwindow morePopwindow;
	private Activity activity;
	private List<MyTone> toneInfos;
	private Context mContext;

	private LayoutInflater inflater;
	// 当前来电彩铃
	private TextView currentRingValueTextView;
	private MusicApplication app;
	/**
	 * Handed to each MorePopwindow when the more popup is created.
	 */
	private ListView listView;
	private Handler handler;
	public TongBoxAdapter(Activity activity, Context context, List<MyTone> toneInfos, ListView listView, TextView currentRingValueTextView, Handler handler){
		this.activity = activity;
		this.mContext = context;
		this.toneInfos = toneInfos;
		this.inflater = LayoutInflater.from(context);
		this.currentRingValueTextView = currentRingValueTextView;
		// The application is taken from mContext, not from activity, so the context passed in must
		// itself be an Activity or this cast throws ClassCastException.
		this.app = (MusicApplication) ((Activity) this.mContext).getApplication();
		this.listView = listView;
		this.handler = handler;
	}

	/**
	 * 更新我的彩铃库数据
	 * @param toneInfos
	 */
	public void updateAdapter(List<MyTone> toneInfos){
		// A null list is ignored and the previous data stays shown; any other list replaces the
		// reference and triggers a redraw.
		if(toneInfos != null){
			this.toneInfos = toneInfos;
			this.notifyDataSetChanged();
		}
	}
	

	@Override
	public int getCount() {
		return toneInfos.size();
	}

	@Override
	public MyTone getItem(int position) {
		return toneInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_vip_privilege_homepage_item, null);
			holder = new ViewHolder();
			holder.tongName = (TextView) convertView.findViewById(R.id.local_music_list_music_name);
			holder.singerName = (TextView) convertView.findViewById(R.id.local_music_list_music_artist);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.local_music_list_music_more_btn);
			holder.playRing = (ImageView) convertView.findViewById(R.id.local_music_list_music_favoriate);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//设置值
		MyTone toneInfo = getItem(position);
		holder.tongName.setText(toneInfo.getToneName());
		holder.singerName.setText("-" + toneInfo.getSingerName());
		// A new listener is attached on every bind, replacing the one from the row this view
		// showed before, so a recycled view always acts on its current position.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow(v, position);
			}
		});
		
		//单机播放按钮铃
		holder.playRing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ListentingCrbtDialog listentingCrbtDialog=new ListentingCrbtDialog(activity, mContext, app);
				// The tone is read from the list at click time. Index 1 of the skin colour array
				// is passed, so that array needs at least two entries, and the current-ring label
				// is handed over so the dialog can work with it.
				listentingCrbtDialog.showListentingCrbtDialog(toneInfos.get(position),app.getSkinColor()[1],currentRingValueTextView);
			}
		});
		return convertView;
	}

	/**
	 * @Title: setDefaultCrbt @Description: 设置默认彩铃
	 */
	private void setDefaultCrbt(final Context context, final MyTone tone, int position) {
		// Builds a preview dialog with its own MusicPlayerP. The local handler maps results: 0
		// closes the progress dialog and this dialog, toasts in_result and, when result is
		// present, shows it as the current ring. 1 only closes the progress dialog and toasts,
		// leaving this dialog open. 2 toasts a fixed failure text. pd here is the adapter's shared
		// field, the same one removeToneFromBox assigns.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		Handler handler = new Handler() {
			
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					pd.cancel();
					dialog.dismiss();
					//设置成功
					CustomToast.showToast(context, msg.getData().getString("in_result"), 2000);
					if (msg.getData().getString("result") != null) {
						currentRingValueTextView.setText("当前来电彩铃："+ msg.getData().getString("result"));
						currentRingValueTextView.requestFocus();
					}
					break;
				case 1:
					pd.cancel();
					//设置不成功
					CustomToast.showToast(context, msg.getData().getString("in_result"), 2000);
					break;
				case 2:
					//设置失败
					CustomToast.showToast(context, "设置失败", 2000);
					pd.cancel();
					break;
				default:
					break;
				}
			}
		};

		dialog.setContentView(R.layout.set_default_crgb_sure_dialog);
		final SeekBar sbProgress = (SeekBar) dialog.findViewById(R.id.dialog_player_sbProgress);
		TextView songNameTv = (TextView) dialog
				.findViewById(R.id.set_default_crgb_sure_dialog_crgbname);
		final TextView textView1 = (TextView) dialog
				.findViewById(R.id.dialog_player_pass_time);
		final TextView textView2 = (TextView) dialog
				.findViewById(R.id.dialog_player_total_time);
		Button cancelBtn = (Button) dialog
				.findViewById(R.id.dialog_player_negativeButton);
		Button downloadBtn = (Button) dialog
				.findViewById(R.id.dialog_player_positiveButton_1);
		Button buyBtn = (Button) dialog
				.findViewById(R.id.dialog_player_positiveButton_2);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		String toneName = tone.getToneName();
		buyBtn.setText("设为默认铃声");
		buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		songNameTv.setText(toneName);

		// One player per dialog, created for the tone's pre-listen address; it is released in the
		// dismiss listener.
		final MusicPlayerP musicPlayerP = new MusicPlayerP(app,
				tone.getTonePreListenAddress());

		// A placeholder maximum used only until the first onProgress call replaces it with the
		// real maximum.
		sbProgress.setMax(100);

		// While the user drags, onStartTrackingTouch stops progress updates so player callbacks do
		// not move the thumb. onStopTrackingTouch seeks to the chosen position and turns updates
		// back on.
		sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 改变歌曲播发进度
				musicPlayerP.seekTo(seekBar.getProgress());
				musicPlayerP.setUpdate(true);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				musicPlayerP.setUpdate(false);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags update the elapsed-time label here; player-driven changes update
				// it in onProgress.
				if (fromUser) {
					textView1.setText(Formatter.format(progress));
				}
			}
		});
		musicPlayerP
				.setMusicProgressListener(new MusicPlayerP.MusicProgressListener() {

					@Override
					public void onSubProgress(float percent) {
						// The bar is enabled on the first buffering report because onShow disabled
						// it. For example, max 30000 and percent 0.5 give a secondary progress of
						// 15000.
						sbProgress.setEnabled(true);
						sbProgress.setSecondaryProgress((int) (sbProgress
								.getMax() * percent));
					}

					@Override
					public void onProgress(int max, int progress) {
						sbProgress.setMax(max);
						sbProgress.setProgress(progress);
						textView1.setText(Formatter.format(progress));
						textView2.setText(Formatter.format(max));
					}

					@Override
					public void onPrepareComplete() {
						// 加载完毕
					}

					@Override
					public void onPlayStateChange(boolean isPlaying) {
						// 播放状态
					}

					@Override
					public void onCompletion(MusicPlayerP mp) {
						// Finishing playback closes the dialog, which in turn runs the dismiss
						// listener and exits the player.
						dialog.dismiss();
					}

				});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs for every kind of dismissal (cancel button, playback completion or a
				// handler result), so the player is released in each case.
				musicPlayerP.exit();
			}
		});

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// Seeking stays off until buffering is reported, then playback starts.
				sbProgress.setEnabled(false);
				musicPlayerP.playRing();
			}
		});
		dialog.show();
	}

	private class ViewHolder{
		private TextView tongName;
		private TextView singerName;
		private ImageView moreButton;
		private ImageView playRing;
	}
	
	
	/**
	 * 更多按钮的操作。
	 * @param btView：确定popwindow显示的位置
	 * @param musicPosition : 点击的那行的position；有了position，传入后即可知道对那行数据进行操作
	 */
	protected void showPopwindow(View btView, final int musicPosition) {
		// 点击更多后显示的popwindow
		View popView = View.inflate(mContext, R.layout.tone_group_list_more,
				null);
		// A new popup is created on every more click and replaces the field, so dismiss checks act
		// on the latest one.
		morePopwindow = new MorePopwindow(mContext, listView, popView);
		// 创建poppwindow
		morePopwindow.creatPopwindow(btView, musicPosition,
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
		// Order matters: moreBtnAddListener reads popViewHander, which moreBtnSetupView fills from
		// this popup's view.
		this.moreBtnSetupView(popView);
		this.moreBtnAddListener(musicPosition);
	}
	/**
	 * 更多按钮的监听事件
	 * @param musicPosition ：确定事件在第几行触发的position标识
	 */
	private void moreBtnAddListener(final int musicPosition) {
		//设为默认彩铃
		this.popViewHander.btnSetDefaultTone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//把poppwindow隐藏
				if (morePopwindow != null && morePopwindow.isShowing()) {
					morePopwindow.dismiss();
				}
				//获取当前点击行的歌曲对象
				MyTone tg = toneInfos.get(musicPosition);
				tg.getToneName();
			}
		});

		//删除クリックの動作
		this.popViewHander.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//把poppwindow隐藏
				if (morePopwindow != null && morePopwindow.isShowing()) {
					// The more popup is closed before the confirmation popup opens, and the tone
					// is captured as a final so the confirm button removes exactly this item.
					morePopwindow.dismiss();
				}
				//获取当前点击行的歌曲对象
				final MyTone tone = toneInfos.get(musicPosition);
				//確認のポップアップを表示
				View popView = View.inflate(mContext, R.layout.popwindow_remove,null);
				// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Focusable,
				// outside-touchable and a background drawable together let a tap outside close it.
				deputyPopupWindow = new PopupWindow(popView, -1,-2);
				deputyPopupWindow.setFocusable(true);
				deputyPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
				deputyPopupWindow.setOutsideTouchable(true);
				deputyPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				// Anchored at the bottom-left of the window with zero offsets, so it spans the
				// bottom edge.
				deputyPopupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
				//携帯画面のダイアログのメッセージ
				TextView tv =(TextView)popView.findViewById(R.id.pop_remove_tv);
				tv.setText("确定要从铃音盒中删除'"+tone.getToneName()+"'吗？");
				//確認クリック
				Button btnremoveOk = (Button)popView.findViewById(R.id.popwindow_ok);
				// The shared remove layout's checkbox does not apply here and is hidden.
				popView.findViewById(R.id.pop_checkBox).setVisibility(View.GONE);
				//クリック事件
				btnremoveOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//移除铃音盒
						removeToneFromBox(tone);
						deputyPopupWindow.dismiss();
					}
				});
				Button btnBack = (Button)popView.findViewById(R.id.popwindow_dismiss);
				btnBack.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						deputyPopupWindow.dismiss();
						
					}
				});
			}
		});
	}
	//定义自己的进度条对话框
	private ProgressDialog pd;
	//定义一个handler
	Handler clossHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				pd.cancel();
				CustomToast.showToast(mContext, msg.getData().getString("in_result"),2000);
				if(msg.getData().getString("result")!=null){
					currentRingValueTextView.setText("当前来电彩铃："+msg.getData().getString("result"));
					currentRingValueTextView.requestFocus();
				}
				break;
			case 1:
				pd.cancel();
				CustomToast.showToast(mContext, msg.getData().getString("in_result"),2000);
				break;
			case 2:
				CustomToast.showToast(mContext, "设置失败",2000);
				pd.cancel();
				break;
			case 3:
				pd.cancel();
				CustomToast.showToast(mContext, msg.getData().getString("in_result"),2000);
				break;
			case 4:
				pd.cancel();
				CustomToast.showToast(mContext, msg.getData().getString("in_result"),2000);
				break;
			case 5:
				pd.cancel();
				CustomToast.showToast(mContext, "删除失败",2000);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Title: removeToneFromBox 
	 * @Description: 从铃音盒中删除一条铃音
	 * @param tone 要删除的铃音
	 */
	private void removeToneFromBox(final MyTone tone) {
		//进度对话框
		pd = new ProgressDialog(mContext);
		pd.setCancelable(false);
		pd.setMessage("'"+tone.getToneName()+"'"+"从我的彩铃库移除中...");
		pd.show();
		new Thread(){
			public void run() {
				super.run();
				tone.getToneName();
			}

		}.start();
	}

	/**
	 * 这是用来存储poppwindow子view们的类
	 *
	 */
	private class PopViewHander{
		private LinearLayout btnSetDefaultTone;
		private LinearLayout btnDelete;
	}
	
	/**
	 * Replaced on every moreBtnSetupView call, so it always points at the buttons of the most
	 * recent popup.
	 */
	private PopViewHander popViewHander;

	/**
	 * 创建poppwindow的方法。就把要用到的poppwindow里面的view都先初始化好
	 * @param popView
	 */
	private void moreBtnSetupView(View popView) {
		this.popViewHander = new PopViewHander();
		//初始化这些btn
		this.popViewHander.btnSetDefaultTone = (LinearLayout) popView.findViewById(R.id.tone_btn_group_list_defaultTone_layout);
		this.popViewHander.btnDelete = (LinearLayout) popView.findViewById(R.id.tone_btn_group_list_delete_layout);
	}
	/**
	 * Holds the latest delete-confirmation popup so hidePopup can close it from outside.
	 */
	private PopupWindow deputyPopupWindow;
	
	public void hidePopup() {
		// Nothing happens before any confirmation popup has been created or once it is already
		// hidden.
		if (deputyPopupWindow != null) {
			if (deputyPopupWindow.isShowing()) {
				deputyPopupWindow.dismiss();
			}
		}
	}
}

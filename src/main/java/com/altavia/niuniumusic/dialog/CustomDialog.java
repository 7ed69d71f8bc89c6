/*
 * Builds the app's custom dialogs: a bottom menu with play-mode, settings, timer and exit entries
 * plus a music-volume slider, and a Builder that fills one shared layout with a title, a message
 * or custom view, and two tinted buttons. Static factories return Builders already set up to
 * create or rename a playlist, or to open or cancel a subscription using a phone number and a
 * verification code. The menu's first cell shows the current play mode: it reads the mode from the
 * application, and if no valid mode is known it broadcasts a request that this class's own
 * receiver answers by refreshing the cell. initMenuDialog registers that receiver before showing
 * the menu, and the menu's dismiss listener unregisters it. The factories only configure a
 * Builder, so callers still need create or createUpdata and then show.
 */
package com.altavia.niuniumusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmsc.cmmusic.init.GetAppInfoInterface;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SetingPageActivity;
import com.altavia.niuniumusic.activity.TimingActivity;
import com.altavia.niuniumusic.api.impl.CPManagerImpl;
import com.altavia.niuniumusic.bean.Menu;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.fragment.local.EditMusicListFragment;
import com.altavia.niuniumusic.popup.AddListPopupWindow;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.TimingButton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the Builder's product, and as the owner of the separate menu dialog that initMenuDialog
 * builds and shows.
 */
public class CustomDialog extends Dialog {

	/**
	 * The menu is a second Dialog held here, not this CustomDialog itself, so its dismiss and show
	 * listeners are separate from this dialog's.
	 */
	private Dialog menuDialog;
	/**
	 * Assigned only in initMenuDialog; the menu listeners and the receiver read it, so none of
	 * them can run before that call.
	 */
	private Context mContext;
	private GridView menuGrid;
	/**
	 * Grid positions of the four entries; they must match the order in which initMenuDialog adds
	 * items to menus, so reorder both together.
	 */
	private final int ITEM_PLAY_MODE = 0;
	private final int ITEM_SET = 1;
	private final int ITEM_TIMING = 2;
	private final int ITEM_EXIT = 3;
	List<Menu> menus;
	private SeekBar seekBar;
	private AudioManager audiomanage;
	/**
	 * Volume index range of the music stream, read when the menu opens; seekBar values map one to
	 * one onto these indexes.
	 */
	private int maxVolume, currentVolume;
	private MusicApplication app;
	private menuPlayModeBroadcastReceiver menBroadcastReceiver;
	public static final int EXIT_APP = 1;
	public static final int RUNNING_BG = 0;
	public static final int DIALOG_CANCEL = 2;
	private Intent intent;
	/**
	 * Static and overwritten by every getUpatePlaylistDialog call, so a rename saves through the
	 * context of the most recently built rename dialog.
	 */
	private static Context myContext;

	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The context must be an Activity, because the application is read through an Activity cast.
	 * The method registers the receiver, builds the menu and shows it straight away.
	 */
	public void initMenuDialog(final Context context) {
		this.mContext = context;
		registerBroadcastReceiver(mContext);
		// The cast throws ClassCastException when a non-Activity context such as an application
		// context is passed.
		app = (MusicApplication) ((Activity) mContext).getApplication();
		menuDialog = new Dialog(mContext, R.style.MyDialog);
		menuDialog.setContentView(R.layout.custom_menu_layout);
		menuDialog.setCanceledOnTouchOutside(true);
		// The MENU key works as a toggle: pressing it while the menu is open dismisses the menu
		// and consumes the key.
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		// On show, passing 0 makes selectPlayMode2 take the mode from the application. menuGrid is
		// assigned further down, but this listener only runs at show time, when the field is
		// already set.
		menuDialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				View v = menuGrid.getChildAt(0);
				selectPlayMode2(v, mContext, 0);
			}
		});

		menuGrid = (GridView) menuDialog.findViewById(R.id.gv);
		// Menus are added in the order of the ITEM_* constants; the third Menu argument is the id
		// that MenuAdapter.getItemId returns.
		menus = new ArrayList<Menu>();
		// 1.“播放模式”按钮
		menus.add(new Menu("随机播放", R.drawable.btn_main_player_mode_random,
				6));
		// 2.设置
		menus.add(new Menu("设置", R.drawable.set, 1));
		// 3.“定时”按钮
		menus.add(new Menu("定时", R.drawable.timing,
				3));
		// 4.“退出”按钮
		menus.add(new Menu("退出", R.drawable.quit, 4));
		menuGrid.setAdapter(new MenuAdapter(mContext, menus));
		// The only listener on menuDialog that unregisters the receiver. It runs once per
		// dismissal, whether by MENU key, outside touch or an item click.
		menuDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				DebugLog.systemOutPring("注销广播");
				mContext.unregisterReceiver(menBroadcastReceiver);
			}
		});
		// Dispatches on the clicked position, not on the Menu id.
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				switch (position) {
				// The play-mode entry keeps the menu open and only broadcasts the change, so a
				// later mode reply can repaint the first cell in place.
				case ITEM_PLAY_MODE:
					// 播放模式按钮
					intent.setAction("com.altavia.action.PLAY_MODE_CHANGED");
					mContext.sendBroadcast(intent);
					break;

				// 设置按钮
				case ITEM_SET:
					// Settings and timer dismiss the menu before starting their activity. Both
					// context and mContext refer to the same object here.
					menuDialog.dismiss();

					intent.setClass(context, SetingPageActivity.class);

					context.startActivity(intent);

					break;
				// “定时”按钮
				case ITEM_TIMING:
					menuDialog.dismiss();
					intent.setClass(mContext, TimingActivity.class);
					mContext.startActivity(intent);
					break;
				// “退出”按钮
				case ITEM_EXIT:
					// Exit closes the menu, which unregisters the receiver, and then sends the
					// exit broadcast.
					menuDialog.dismiss();
					intent.setAction("com.altavia.action.EXIT");
					mContext.sendBroadcast(intent);// 启动退出广播
					break;
				}
			}
		});
		// Slider range is 0..maxVolume, with progress taken as the music stream's volume index;
		// for example, with max 15 and current 7 the thumb starts at 7 of 15.
		seekBar = (SeekBar) menuDialog.findViewById(R.id.menu_dialog_vertical);
		audiomanage = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// 获取最大音量
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		seekBar.setMax(maxVolume);
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 当前音量为几分
		seekBar.setProgress(currentVolume);

		// 添加seekbar变化事件
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// Animation and bottom gravity are set on the window before show, so the first appearance
		// already slides in from the bottom.
		Window mdWindow = menuDialog.getWindow();
		mdWindow.setWindowAnimations(R.style.PopupAnimation);

		// 设置显示位置
		mdWindow.getAttributes().gravity = Gravity.BOTTOM;
		menuDialog.show();
	}

	/**
	 * Writes every progress change straight to the music stream. The initial setProgress runs
	 * before this listener is attached, so opening the menu does not rewrite the volume.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Flags 0 applies the new volume without the system volume UI or sound.
			audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/**
	 * Paints the given grid cell for a play mode code from 1 to 4. A currPlayMode of 1..4 is used
	 * directly; 0 means read app.getPlayMode(); anything else, or app being null, leaves mode at
	 * 0. Example: currPlayMode 0 with an app mode of 3 shows the single-loop icon. Mode 0 or an
	 * app value outside 1..4 takes the default branch.
	 */
	protected void selectPlayMode2(View view, Context context, int currPlayMode) {
		int mode = 0;
		if (currPlayMode > 0 && currPlayMode < 5) {
			mode = currPlayMode;
		} else if (currPlayMode == 0 && app != null) {
			mode = app.getPlayMode();
		}

		switch (mode) {
		case 1:
			menuModeSet(view, context, "列表循环",
					R.drawable.btn_main_player_mode_all_loop_big);
			break;
		case 2:
			menuModeSet(view, context, "随机播放",
					R.drawable.btn_main_player_mode_random_big);
			break;
		case 3:
			menuModeSet(view, context, "单曲循环",
					R.drawable.btn_main_player_mode_single_loop_big);
			break;
		case 4:
			menuModeSet(view, context, "顺序播放",
					R.drawable.btn_main_player_mode_all_big);
			break;

		default:
			// The receiver registered by this class listens for this action and calls back here
			// with 0, which re-reads the mode from the application.
			intent = new Intent();
			intent.setAction("ACTION_PLAY_RESPONSE_MODE_STATE");
			context.sendBroadcast(intent);
			break;
		}
	}

	/** 显示当前播放模式 */
	private void menuModeSet(View view, Context context, String menuTitle,
			int Image) {
		// Changes only the views of this cell, not the menus list, so if the adapter rebinds the
		// cell through getView it returns to the list's original icon and title.
		ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
		TextView title = (TextView) view.findViewById(R.id.menu_title);
		icon.setImageResource(Image);
		title.setText(menuTitle);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Binds menus to the grid. getItem returns the entry's name rather than the Menu, and
	 * getItemId returns the Menu's own id, not its position.
	 */
	class MenuAdapter extends BaseAdapter {
		private Context context;
		private List<Menu> menus;

		public MenuAdapter(Context paramContext, List<Menu> menus) {
			context = paramContext;
			this.menus = menus;
		}

		public List<Menu> getMenus() {
			return menus;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int item) {
			return menus.get(item).getName();
		}

		@Override
		public long getItemId(int id) {
			return menus.get(id).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView with a ViewHolder stored in its tag, so findViewById runs only
			// when a cell is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.custom_menu_item, null);
				holder = new ViewHolder();
				holder.menuImage = (ImageView) convertView
						.findViewById(R.id.menu_icon);
				holder.menuName = (TextView) convertView
						.findViewById(R.id.menu_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebinds icon and name on every call, since a recycled view may still show another
			// position's data.
			holder.menuImage.setImageResource(menus.get(position).getImageId());
			holder.menuName.setText(menus.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			private ImageView menuImage;
			private TextView menuName;
		}

	}

	/**
	 * Repaints the play-mode cell when a mode-state broadcast arrives. It runs on the main thread
	 * because registration passes no handler, so it can touch menuGrid directly.
	 */
	public class menuPlayModeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String actionString = paramIntent.getAction();
			if ("ACTION_PLAY_RESPONSE_MODE_STATE"
					.equals(actionString)) {
				View v = menuGrid.getChildAt(0);
				selectPlayMode2(v, mContext, 0);
			}
		}
	}

	/**
	 * Creates a new receiver on each call and registers it on the given context for the mode-state
	 * action only.
	 */
	private void registerBroadcastReceiver(Context context) {

		menBroadcastReceiver = new menuPlayModeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("ACTION_PLAY_RESPONSE_MODE_STATE");
		context.registerReceiver(menBroadcastReceiver, intentFilter);
		// This listener is attached to the outer CustomDialog, while the menu's own dismiss
		// listener in initMenuDialog does the unregistering when the menu closes.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mContext.unregisterReceiver(menBroadcastReceiver);
			}
		});

	}

	/**
	 * Returns a Builder whose text field is prefilled with the current date in yyyy-MM-dd form and
	 * fully selected on focus. The save button validates the name, creates the playlist, adds
	 * musics when they are non-null and then notifies ondeleteListener.
	 */
	public static Builder getCreatePlaylistDialog(final Context context,
			final ArrayList<Music> musics,
			final AddListPopupWindow.OndeleteListener ondeleteListener) {

		final Builder builder = new Builder(context);
		final EditText et = new EditText(context);
		// Width and height are in pixels, so the field's size does not scale with screen density.
		et.setWidth(700);
		et.setHeight(50);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		et.setText(df.format(new Date()));
		et.setSelectAllOnFocus(true);
		builder.setContentView(et);
		builder.setPositiveButton(context.getString(R.string.save),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String playlistName = et.getText().toString();
						// Length checks use the trimmed text, but the untrimmed text is saved. For
						// example, "  rock  " passes as 4 characters and is stored with its
						// spaces. A failed check keeps the dialog open, since Builder buttons do
						// not dismiss on their own.
						if (playlistName.trim().length() == 0) {
							CustomToast.showToast(context, "请输入歌单名称", 3000);
						} else if (playlistName.trim().length() > 28) {
							CustomToast.showToast(context, "歌单名称长度小于28", 3000);
						} else {
							// A result of -1 is handled as an existing playlist with that name:
							// the dialog stays open and shows a toast naming it.
							long listId = MusicUtil.createPlaylist(context,
									playlistName);
							if (listId != -1) {
								if (musics != null) {
									MusicUtil.addMusic2Musiclist(context,
											musics, listId + "");
								}
								dialog.cancel();
								CustomToast.showToast(context, "添加歌单成功", 2000);
							} else {
								CustomToast.showToast(context, "歌单："
										+ playlistName + "已经存在", 2000);
							}
							// The listener is told after both a successful create and a duplicate
							// name, but not after an empty or too-long name.
							if (ondeleteListener != null) {
								ondeleteListener.ondeleteMuisc();
							}
						}

					}
				});
		// Cancel dismisses and notifies the same listener, so callers can refresh in either case.
		builder.setNegativeButton(context.getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ondeleteListener != null) {
							ondeleteListener.ondeleteMuisc();
						}
					}
				});
		builder.setTitle(R.string.create_playlist_create_text_prompt);
		return builder;
	}

	/**
	 * 
	 * 退订振铃包
	 * 
	 */
	public static Builder getCancelVibringDialog(final Context context,
			final AddListPopupWindow.OndeleteListener ondeleteListener) {

		// Built without a Looper argument, so it binds to the looper of the thread that builds
		// this dialog. It moves the worker thread's result back there to show a toast: 1 is
		// success, 0 is failure.
		final Handler handl = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					CustomToast.showToast(context, "取消失败", 3000);
					break;
				case 1:
					CustomToast.showToast(context, "取消成功", 3000);
					break;
				}

				super.handleMessage(msg);
			}
		};
		final MusicApplication application = (MusicApplication) ((Activity) context)
				.getApplication();
		// Drawables and text colors handed to the code button's countdown, for its pressed and
		// normal looks.
		final Drawable pressed = context.getResources().getDrawable(
				R.drawable.btn_user_register_get_verify_number_pressed);
		final Drawable normal = context.getResources().getDrawable(
				R.drawable.btn_user_register_get_verify_number);
		final ColorStateList colorStateList = context.getResources()
				.getColorStateList(
						R.drawable.selector_user_register_get_verify_number_color);

		final Builder builder = new Builder(context);
		View v = LayoutInflater.from(context).inflate(
				R.layout.vibring_open_dialog, null);
		builder.setContentView(v);
		final EditText phoneNum = (EditText) v.findViewById(R.id.phone_num);
		final EditText code = (EditText) v.findViewById(R.id.code);
		final TimingButton codeBtn = (TimingButton) v.findViewById(R.id.code_btn);
		// Sets the button's total time to 60000 before the click listener can start its countdown.
		codeBtn.setSumTime(60000);
		codeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone number must be non-empty and pass isValidMobileNo before the countdown
				// starts. The code request runs on its own thread because Android forbids network
				// I/O on the main thread.
				if (!StringUtils.isEmpty(phoneNum.getText().toString())) {
					if (StringUtils
							.isValidMobileNo(phoneNum.getText().toString())) {
						codeBtn.startTimingEvent(context, pressed, normal,
								colorStateList);
						new Thread() {
							public void run() {
								try {
									CPManagerImpl.getCode(phoneNum.getText()
											.toString());
								} catch (IOException e) {
									// On an IOException only the stack trace is printed; the
									// countdown keeps running and the user sees no message.
									e.printStackTrace();
								}
							}
						}.start();

					} else {
						CustomToast.showToast(context, "不是正确的手机号码",
								3000);
					}

				} else {
					CustomToast.showToast(context, "手机号码不能为空", 3000);
				}

			}
		});
		// Checks only that both fields are non-empty, not the phone format. It starts the cancel
		// request and dismisses at once, so the outcome shows later as a toast from handl.
		builder.setPositiveButton("退订", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (!StringUtils.isEmpty(code.getText().toString())
						&& !StringUtils.isEmpty(phoneNum.getText().toString())) {

					new Thread() {
						public void run() {
							try {

								// true from cancel maps to message 1. An IOException sends no
								// message at all, so no toast appears.
								boolean isOpen = CPManagerImpl.cancel(phoneNum
										.getText().toString(), code.getText()
										.toString());
								if (isOpen) {
									handl.sendEmptyMessage(1);
								} else {
									handl.sendEmptyMessage(0);
								}

							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}.start();
					dialog.dismiss();
				} else {
					CustomToast.showToast(context, "请正确输入验证码或者手机号码", 3000);
				}
			}
		});
		// Notifies ondeleteListener after dismissing, matching the playlist dialog's cancel
		// behavior.
		builder.setNegativeButton(context.getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (ondeleteListener != null) {
							ondeleteListener.ondeleteMuisc();
						}
					}
				});
		builder.setTitle("退订振铃包");
		return builder;

	}

	/**
	 * 
	 * 开通振铃包
	 * 
	 */
	public static Builder getOpenVibringDialog(final Context context,
			final Handler handler) {

		// Same phone and code form as the cancel dialog. Here the caller-supplied handler receives
		// 1 or 0 and decides what to show, so the caller must handle both codes.
		final MusicApplication app = (MusicApplication) ((Activity) context)
				.getApplication();
		final Drawable pressed = context.getResources().getDrawable(
				R.drawable.btn_user_register_get_verify_number_pressed);
		final Drawable normal = context.getResources().getDrawable(
				R.drawable.btn_user_register_get_verify_number);
		final ColorStateList colorStateList = context.getResources()
				.getColorStateList(
						R.drawable.selector_user_register_get_verify_number_color);

		final Builder builder = new Builder(context);
		View v = LayoutInflater.from(context).inflate(
				R.layout.vibring_open_dialog, null);
		builder.setContentView(v);
		final EditText phoneNum = (EditText) v.findViewById(R.id.phone_num);
		final EditText code = (EditText) v.findViewById(R.id.code);
		final TimingButton codeBtn = (TimingButton) v.findViewById(R.id.code_btn);
		codeBtn.setSumTime(60000);
		codeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(phoneNum.getText().toString())) {
					if (StringUtils
							.isValidMobileNo(phoneNum.getText().toString())) {
						codeBtn.startTimingEvent(context, pressed, normal,
								colorStateList);
						new Thread() {
							public void run() {
								try {
									CPManagerImpl.getCode(phoneNum.getText()
											.toString());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}.start();

					} else {
						CustomToast.showToast(context, "不是正确的手机号码",
								3000);
					}

				} else {
					CustomToast.showToast(context, "手机号码不能为空", 3000);
				}

			}
		});
		builder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (!StringUtils.isEmpty(code.getText().toString())
						&& !StringUtils.isEmpty(phoneNum.getText().toString())) {

					new Thread() {
						public void run() {
							try {

								boolean isOpen = CPManagerImpl.open(phoneNum
										.getText().toString(), code.getText()
										.toString());
								DebugLog.systemOutPring("Isopen" + isOpen);
								if (isOpen) {
									// The pay record is saved only on success and only when a SIM
									// IMSI is present. It stores the phone, two fixed values, the
									// IMSI and the current user's login id, and runs on the worker
									// thread.
									if (GetAppInfoInterface
											.isImsiExist(context)) {
										app.saveMonthPayAction(
												phoneNum.getText().toString(),
												"YOUR_SERVICE_ID", "6",
												GetAppInfoInterface
														.getIMSI(context),
												app.getUser_2().getLoginId());

									}
									// Message 1 is sent whether or not a record was saved; an
									// IOException sends neither code.
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(0);
								}

							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}.start();
					dialog.dismiss();
				} else {
					CustomToast.showToast(context, "请正确输入验证码或者手机号码", 3000);
				}
			}
		});
		// Unlike the cancel dialog, this negative button only dismisses and notifies nobody.
		builder.setNegativeButton(context.getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		builder.setTitle("开通振铃包");
		return builder;

	}

	/**
	 * Collects the title, message or content view, and button texts with listeners, then builds a
	 * CustomDialog with create or createUpdata. The int overloads resolve resources through
	 * getText and cast to String, so those resources must be plain, unstyled text.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;

		/**
		 * Package-visible so the button click wrappers built in create and createUpdata can call
		 * them.
		 */
		DialogInterface.OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;
		/**
		 * Replaced on each create or createUpdata call, so it always holds the most recently built
		 * dialog's view.
		 */
		private View mDialogView;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * color tints the title bar and the positive button's background, and the negative
		 * button's text. A button whose text is null is hidden. A message takes priority over
		 * contentView, so contentView is ignored when both are set. Button clicks only call the
		 * listener with this dialog, so listeners must dismiss it themselves.
		 */
		public CustomDialog create(int color) {
			final CustomDialog dialog = new CustomDialog(context,
					R.style.Dialog);
			mDialogView = View.inflate(context, R.layout.custom_dialog_layout,
					null);
			mDialogView.findViewById(R.id.custom_dialog_title)
					.setBackgroundColor(color);
			// Touching outside cancels this dialog, unlike createUpdata, which blocks that.
			dialog.setCanceledOnTouchOutside(true);
			// addContentView is called with wrap-content size before the view is filled in.
			dialog.addContentView(mDialogView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) mDialogView.findViewById(R.id.title)).setText(title);
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) mDialogView.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				// Only the positive button gets a colored background; the negative button gets the
				// color as its text color.
				mDialogView.findViewById(R.id.positiveButton)
						.setBackgroundColor(color);
				if (positiveButtonClickListener != null) {
					((Button) mDialogView.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// GONE removes the button from layout, so a single remaining button takes its
				// space.
				mDialogView.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) mDialogView.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				((Button) mDialogView.findViewById(R.id.negativeButton))
						.setTextColor(color);
				if (negativeButtonClickListener != null) {
					((Button) mDialogView.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				mDialogView.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) mDialogView.findViewById(R.id.message))
						.setText(message);
				((TextView) mDialogView.findViewById(R.id.message))
						.setMovementMethod(ScrollingMovementMethod
								.getInstance());
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) mDialogView.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) mDialogView.findViewById(R.id.content))
						.addView(
								contentView,
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// setContentView replaces whatever addContentView put in the content area, leaving
			// mDialogView as the only content. Because contentView is added to this layout, a
			// Builder with a contentView can build only once, since Android rejects adding a view
			// that already has a parent.
			dialog.setContentView(mDialogView);
			return dialog;
		}

		/**
		 * Same as create, except that outside touches do not cancel, the width fills the parent,
		 * and a message is capped at half of scrrenHeight; for example, 1920 gives a 960-pixel
		 * maximum with scrolling. screenWidth is not read.
		 */
		public CustomDialog createUpdata(int screenWidth, int scrrenHeight,
				int color) {
			final CustomDialog dialog = new CustomDialog(context,
					R.style.Dialog);
			// Only the buttons or the back key can close this dialog.
			dialog.setCanceledOnTouchOutside(false);
			mDialogView = View.inflate(context, R.layout.custom_dialog_layout,
					null);
			mDialogView.findViewById(R.id.custom_dialog_title)
					.setBackgroundColor(color);
			dialog.addContentView(mDialogView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) mDialogView.findViewById(R.id.title)).setText(title);
			// set the confirm button
			if (positiveButtonText != null) {
				((Button) mDialogView.findViewById(R.id.positiveButton))
						.setText(positiveButtonText);
				mDialogView.findViewById(R.id.positiveButton)
						.setBackgroundColor(color);
				if (positiveButtonClickListener != null) {
					((Button) mDialogView.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				mDialogView.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) mDialogView.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				((Button) mDialogView.findViewById(R.id.negativeButton))
						.setTextColor(color);
				if (negativeButtonClickListener != null) {
					((Button) mDialogView.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				mDialogView.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}
			// set the content message
			if (message != null) {
				((TextView) mDialogView.findViewById(R.id.message))
						.setText(message);
				((TextView) mDialogView.findViewById(R.id.message))
						.setMovementMethod(ScrollingMovementMethod
								.getInstance());
				((TextView) mDialogView.findViewById(R.id.message))
						.setMaxHeight(scrrenHeight / 2);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) mDialogView.findViewById(R.id.content))
						.removeAllViews();
				((LinearLayout) mDialogView.findViewById(R.id.content))
						.addView(
								contentView,
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(mDialogView);
			return dialog;
		}
	}

	private static ContextThemeWrapper localContextThemeWrapper;
	private static Builder instance;

	/**
	 * Wraps the context in the Theme_Dialog theme and returns a new Builder. Each call replaces
	 * the static instance and wrapper.
	 */
	public static Builder getInstance(Context paramContext) {
		localContextThemeWrapper = new ContextThemeWrapper(paramContext,
				R.style.Theme_Dialog);
		instance = new Builder(localContextThemeWrapper);
		return instance;
	}

	/**
	 * 
	 * 更新歌单
	 * 
	 */
	public static Builder getUpatePlaylistDialog(final Context context,
			final long id, final String playListName) {
		// Saving uses this static field rather than context, so it takes whichever context the
		// latest rename dialog was built with.
		myContext = context;
		final Builder builder = new Builder(context);
		final EditText et = new EditText(context);
		et.setWidth(700);
		et.setHeight(50);
		et.setText(playListName);
		et.setSelectAllOnFocus(true);
		// Title and prefilled text both show the current name, which is fully selected for
		// overwriting.
		builder.setTitle(playListName);
		builder.setContentView(et);
		builder.setNegativeButton(context.getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Same trim rules as creating a playlist. Valid input closes the dialog, then updates the
		// playlist and always shows the success toast, because updatePlaylist's result is not
		// checked.
		builder.setPositiveButton(context.getString(R.string.save),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String playlistName = et.getText().toString();
						if (playlistName.trim().length() == 0) {
							CustomToast.showToast(context, "请输入歌单名称", 3000);
						} else if (playlistName.trim().length() > 28) {
							CustomToast.showToast(context, "歌单名称长度小于28", 3000);
						} else {
							dialog.cancel();
							MusicUtil
									.updatePlaylist(myContext, playlistName, id);
							CustomToast.showToast(context, "修改播放列表成功", 3000);
						}

					}

				});

		return builder;

	}

	/**
	 * 
	 * 更新歌单
	 * 
	 */
	public static Builder getUpatePlaylistDialog(final Context context,
			final long id, final String playListName,
			final EditMusicListFragment editMusicListFragment) {
		// Same as the overload above, but after saving it also pushes the new name to the
		// fragment's title, so editMusicListFragment must not be null.
		myContext = context;
		final Builder builder = new Builder(context);
		final EditText et = new EditText(context);
		et.setWidth(700);
		et.setHeight(50);
		et.setText(playListName);
		et.setSelectAllOnFocus(true);
		builder.setTitle(playListName);
		builder.setContentView(et);
		builder.setNegativeButton(context.getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(context.getString(R.string.save),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String playlistName = et.getText().toString();
						if (playlistName.trim().length() == 0) {
							CustomToast.showToast(context, "请输入歌单名称", 3000);
						} else if (playlistName.trim().length() > 28) {
							CustomToast.showToast(context, "歌单名称长度小于28", 3000);
						} else {
							dialog.cancel();
							MusicUtil.updatePlaylist(myContext, playlistName, id);
							// Runs after the database update, so the title changes only for names
							// that passed validation.
							editMusicListFragment.setTitle(playlistName);
							CustomToast.showToast(context, "修改播放列表成功", 3000);
						}

					}

				});

		return builder;

	}

	/**
	 * Applies to every CustomDialog, including the Builder's: -2 is WRAP_CONTENT height and -1 is
	 * MATCH_PARENT width, so dialogs span the screen width and fit their content's height.
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.height = -2;
		localLayoutParams.width = -1;
		getWindow().setAttributes(localLayoutParams);
	}

}

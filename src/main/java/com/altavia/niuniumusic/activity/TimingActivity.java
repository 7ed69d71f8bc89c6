/*
 * Sets a sleep timer on the bound music service and shows its countdown. onCreate binds
 * MusicPlayService; once it connects, conn stores the service and registers a listener that copies
 * each countdown text into time_left_tv. Eight preset buttons start timing for fixed minutes, the
 * ninth opens a dialog for a custom value, and the cancel button stops the timer. After each of
 * these, changViewVisibility switches between the preset layout and the countdown layout according
 * to whether the app reports timing.
 */
package com.altavia.niuniumusic.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.service.MusicPlayService;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.SelectorUtil;

public class TimingActivity extends SwipeBackActivity implements View.OnClickListener{

	/**
	 * Indexes 0 to 7 are the preset-minute buttons and index 8 opens the custom-time dialog;
	 * addListener needs all nine to be found.
	 */
	private Button[] buttons = new Button[9];
	private MusicPlayService musicPlayService;
	private TextView time_left_tv;
	private Button time_cancel;
	private LinearLayout time_prepare_layout;
	private LinearLayout timing_begins_layout;
	private EditText editText;
	private Dialog setTimeDialog;
	private Button set_time_no_btn;
	private Button set_time_yes_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing);

		Intent serviceIntent = new Intent(this, MusicPlayService.class);
		bindService(serviceIntent, conn, BIND_AUTO_CREATE);

		showMenu();

		setupView();
		addListener();

	}

	private void setupView() {
		time_left_tv = (TextView) findViewById(R.id.time_left_tv);
		time_cancel = (Button) findViewById(R.id.time_cancel);
		time_prepare_layout = (LinearLayout) findViewById(R.id.time_prepare_layout);
		timing_begins_layout = (LinearLayout) findViewById(R.id.timing_begins_layout);
		buttons[0] = (Button) findViewById(R.id.time_5min);
		buttons[1] = (Button) findViewById(R.id.time_10min);
		buttons[2] = (Button) findViewById(R.id.time_15min);
		buttons[3] = (Button) findViewById(R.id.time_20min);
		buttons[4] = (Button) findViewById(R.id.time_30min);
		buttons[5] = (Button) findViewById(R.id.time_45min);
		buttons[6] = (Button) findViewById(R.id.time_60min);
		buttons[7] = (Button) findViewById(R.id.time_90min);
		buttons[8] = (Button) findViewById(R.id.time_set);
		changViewVisibility();

	}

	private void addListener() {
		for (Button btn : buttons) {
			btn.setOnClickListener(this);
		}
		time_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps made before the service connects are ignored.
				if (musicPlayService == null) {
					return;
				}
				CustomToast.showToast(TimingActivity.this, "计时已取消", 2000);
				musicPlayService.cancelTiming();
				changViewVisibility();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Maps each button id to its minute count; for example, time_30min starts a 30-minute
		// timer.
		switch (v.getId()) {
		case R.id.time_5min:
			autoTimeSet(5);
			break;
		case R.id.time_10min:
			autoTimeSet(10);
			break;
		case R.id.time_15min:
			autoTimeSet(15);
			break;
		case R.id.time_20min:
			autoTimeSet(20);
			break;
		case R.id.time_30min:
			autoTimeSet(30);
			break;
		case R.id.time_45min:
			autoTimeSet(45);
			break;
		case R.id.time_60min:
			autoTimeSet(60);
			break;
		case R.id.time_90min:
			autoTimeSet(90);
			break;
		case R.id.time_set:
			setTimeDialog();
			break;

		default:
			break;
		}
	}

	private void autoTimeSet(int time) {
		// musicPlayService stays null until onServiceConnected runs, and until then the tap is
		// silently ignored.
		if (musicPlayService == null) {
			return;
		}
		CustomToast.showToast(TimingActivity.this, "亲,将在" + time
				+ "分钟后退出", 2000);

		CustomToast.showToast(TimingActivity.this, "亲,将在" + time
				+ "分钟后退出", 2000);
		// The value is passed as minutes; changViewVisibility then shows the countdown layout if
		// the app now reports timing.
		musicPlayService.startTiming(time);
		changViewVisibility();
	}

	private void setTimeDialog() {
		int[] skinColor = getApp().getSkinColor();
		// A new dialog is built on every call, so editText and the two button fields always refer
		// to the latest one.
		setTimeDialog = new Dialog(TimingActivity.this,R.style.MyDialog);
		setTimeDialog.setContentView(R.layout.time_set_dialog);
		editText = (EditText) setTimeDialog.findViewById(R.id.set_time_et);
		set_time_yes_btn = (Button) setTimeDialog
				.findViewById(R.id.set_time_ok_bt);
		set_time_no_btn = (Button) setTimeDialog.findViewById(R.id.set_time_ok_no);
        //改变颜色
		setTimeDialog.findViewById(R.id.textView1).setBackgroundDrawable(SelectorUtil.newSelector(skinColor[1], skinColor[0], 0, 0));
		set_time_yes_btn.setBackgroundDrawable(SelectorUtil.newSelector(skinColor[1], skinColor[0], 0, 0));
		
		set_time_no_btn.setTextColor(SelectorUtil.createColorStateList(skinColor[1], skinColor[0], 0, 0));
	
		set_time_no_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInput();
				setTimeDialog.dismiss();
			}
		});
		set_time_yes_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input starts no timer; otherwise the text is parsed as whole minutes, so
				// "25" calls autoTimeSet(25).
				if (StringUtils.isEmpty(editText.getText().toString())) {
					CustomToast.showToast(TimingActivity.this, "输入无效", 3000);
				} else {
					int time = Integer.parseInt(editText.getText().toString());
					autoTimeSet(time);

				}
				// The keyboard is hidden before the dialog is dismissed, whichever branch ran.
				hideSoftInput();
				setTimeDialog.dismiss();
			}

		});
		// Dialog取消时隐藏虚拟键盘
		setTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hideSoftInput();
			}
		});
		
		setTimeDialog.show();
	}

	/**
	 * Called from the service listener with the countdown text, which is shown unchanged.
	 */
	public void settext(final String text) {
		time_left_tv.setText(text);
	}

	/**
	 * 对按键对页面UI的变化进行改变
	 */
	private void changViewVisibility() {
		// Reads the timing flag from the application rather than the service, so it also works
		// before the service is bound.
		if (getApp() != null) {
			if (getApp().isTiming()) {
				time_prepare_layout.setVisibility(View.GONE);
				timing_begins_layout.setVisibility(View.VISIBLE);
			} else {
				time_prepare_layout.setVisibility(View.VISIBLE);
				timing_begins_layout.setVisibility(View.GONE);
			}
		}

	}

	// 绑定播放服务，获取服务实例并监听剩余时间。
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Keeps the service reference the buttons use and starts listening for countdown
			// updates.
			musicPlayService = ((MusicPlayService.ServiceBinder) service)
					.getService();
			musicPlayService
					.setonTimingTvListener(new MusicPlayService.onTimingTvListener() {

						@Override
						public void onTextView(String text) {
							settext(text);
						}
					});
		}
	};

	@Override
	protected void onDestroy() {

		// Releases the binding made in onCreate before calling super.onDestroy.
		unbindService(conn);
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent it) {
		super.startActivity(it);

		//切换页面
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 这个方法是强制要求三星等使用实体菜单键进行加以菜单键的设置
	 */
	private void showMenu() {
		try {
			// 强制显示menu
			getWindow().addFlags(WindowManager.LayoutParams.class
					.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Does nothing when no view in the activity window has focus.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void setButtonColor() {
		
	}
	@Override
	public void initTitle() {
		  setImmerseLayout(findViewById(R.id.title_layout));
		  SkinUtil.initTitle(this, "睡眠定时", getApp().getSkinColor()[1],false);
	}
}

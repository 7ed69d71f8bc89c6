/*
 * Drives a record-and-playback screen. Button taps become commands to the RecordUtil singleton,
 * which reports back through EventBus events that onEventMainThread turns into captions, status
 * text, list changes and toasts. The flags isRecord, isReset and isPlay decide what a repeated tap
 * on one button means. The native mp3lame library supplies the version query and the WAV-to-MP3
 * conversion, which convert runs on a worker thread.
 */
package com.altavia.niuniumusic.record;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class RecordActivity extends Activity implements View.OnClickListener {
	private TextView textView;
	private Button startRecord, stopRecord, removePlay, startPlay;
	private ListView lv;
	private Boolean isRecord = false, isReset = true, isPlay = false;
	private ArrayAdapter<String> adapter;
	private ArrayList<String> recordList;
	private ProgressDialog pd;

	static {
		// Runs once when the class initializes, before any call to getVersion or the two-argument
		// convert; if the library can't be found, loading throws UnsatisfiedLinkError.
		System.loadLibrary("mp3lame");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_main);

		RecordUtil.getInstance().isSdCard();

		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setupView();

	}

	private void setupView() {
		// Sticky registration delivers the latest sticky event at once, so state posted before
		// this screen existed still shows; onDestroy unregisters.
		EventBus.getDefault().registerSticky(this);
		textView = (TextView) findViewById(R.id.textView1);
		startRecord = (Button) findViewById(R.id.startRecord);
		stopRecord = (Button) findViewById(R.id.stopRecord);
		startPlay = (Button) findViewById(R.id.startPlay);
		removePlay = (Button) findViewById(R.id.removePlay);
		lv = (ListView) findViewById(R.id.ListView01);

		recordList = RecordUtil.getRecordFiles();
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, recordList);
		lv.setAdapter(adapter);

		textView.setOnClickListener(this);
		startRecord.setOnClickListener(this);
		stopRecord.setOnClickListener(this);
		startPlay.setOnClickListener(this);
		removePlay.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RecordUtil.getInstance().selectRecord(view);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startRecord:

			// Record, stop and play map to codes 1, 2 and 3 of switchButtonEnabled; START_RECORD
			// works here because it equals ACTIVITY_START_RECORD.
			switchButtonEnabled(GlobalsRecord.START_RECORD);
			break;

		case R.id.stopRecord:

			switchButtonEnabled(GlobalsRecord.ACTIVITY_STOP_RECORD);
			break;

		case R.id.startPlay:

			switchButtonEnabled(GlobalsRecord.ACTIVITY_START_PLAY);
			break;

		case R.id.removePlay:
			RecordUtil.getInstance().removePlay();
			break;
		}

	}

	/**
	 * The first record tap after a stop resets RecordUtil and starts recording, and later taps go
	 * to pauseRecord, which picks pause or resume. Stop clears both flags, so the next tap starts
	 * a new take. Play passes 1 on the first tap and 2 after that, until a STOP_PLAY_RECORD_FILE
	 * event clears isPlay.
	 */
	private void switchButtonEnabled(int playState) {
		switch (playState) {
		case 1:
			if (isReset) {
				RecordUtil.getInstance().reset();
			}

			if (isRecord) {
				DebugLog.systemOutPring("录音暂停or继续 =v= 在工具类中判断是暂停or继续");
				RecordUtil.getInstance().pauseRecord();
				isReset = false;
			} else {
				DebugLog.systemOutPring("录音开始=v=");
				RecordUtil.getInstance().startRecod();
				isReset = false;
				isRecord = true;

			}
			break;

		case 2:
			RecordUtil.getInstance().stopRecord();
			isRecord = false;
			isReset = true;
			textView.setText("录音待机中");
			break;

		case 3:
			if (isPlay) {
				textView.setText("暂停中");
				RecordUtil.getInstance().startPlay(2);
			} else {
				textView.setText("播放中");
				isPlay = true;
				RecordUtil.getInstance().startPlay(1);
			}
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus runs this on the main thread because of its method name, so views are touched
	 * directly. A TOAST_SHOW result must be a String, and STOP_RECORD and REMOVE_RECORD_FILE add
	 * or remove the result's string form in the list.
	 */
	public void onEventMainThread(BaseEvent baseEvent) {
		if (baseEvent instanceof StateChangeEvent) {
			int result = ((StateChangeEvent) baseEvent).getAction();
			switch (result) {
			case GlobalsRecord.START_RECORD:
				startRecord.setText("暂停录音♂");
				break;
			case GlobalsRecord.PAUSE_RECORD:
				startRecord.setText("开始录音♀");
				break;
			case GlobalsRecord.STOP_RECORD:
				Object fileName = ((StateChangeEvent) baseEvent).getResult();
				if (fileName != null) {
					adapter.add(String.valueOf(fileName));
					startRecord.setText("开始录音♂");
				} else {
					startRecord.setText("开始录音♂");
				}
				break;
			case GlobalsRecord.START_PLAY_RECORD_FILE:
				textView.setText("播放中");
				startPlay.setText("暂停播放♀");
				break;
			case GlobalsRecord.PAUSE_PLAY_RECORD_FILE:
				textView.setText("暂停中");
				startPlay.setText("开始播放♀");

				break;
			case GlobalsRecord.STOP_PLAY_RECORD_FILE:
				isPlay = false;
				textView.setText("录音待机中");
				startPlay.setText("开始播放♀");
				break;
			case GlobalsRecord.REMOVE_RECORD_FILE:
				Object delRecord = ((StateChangeEvent) baseEvent).getResult();
				if (delRecord != null) {
					adapter.remove(String.valueOf(delRecord));
				}
				break;
			case GlobalsRecord.NULL_RECORD_FILE:
				textView.setText("录音待机中");
				startPlay.setText("开始播放♀");
				CustomToast.showToast(this, "当前没有录音文件可以播放", 3000);
				break;
			case GlobalsRecord.TOAST_SHOW:
				String toast = (String) ((StateChangeEvent) baseEvent)
						.getResult();
				CustomToast.showToast(this, toast, 3000);
				break;
			}
		}

		if (baseEvent instanceof TimerChangeEvent) {
			int minute = ((TimerChangeEvent) baseEvent).getMinute();
			int second = ((TimerChangeEvent) baseEvent).getSecond();
			// Seconds are not padded: minute 1 and second 5 show as "1 : 5".
			textView.setText(new StringBuilder(minute + "").append(" : ")
					.append(second));
		}
	}

	/**
	 * 通过 jni 获取 lame 版本并提示
	 */
	public void getlameversion(View view) {
		String version = getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Writes the MP3 to a fixed directory under the WAV's base name. For example, take1.wav has
	 * its last dot at index 5 and becomes take1.mp3, while a name with no dot, or whose only dot
	 * is at index 0, is kept whole before ".mp3". The WAV's byte length sets the progress maximum.
	 * When the thread finishes it sets result 100 and closes the activity, and a missing WAV
	 * closes it at once.
	 */
	public void convert(final String wav) {
		File wavfile = new File(wav);
		if (wavfile.exists()) {
			int size = (int) wavfile.length();
			String name = wavfile.getName();
			int dot = name.lastIndexOf('.');
			final String mp3 = "/sdcard/233333/"
					+ (dot > 0 ? name.substring(0, dot) : name) + ".mp3";
			pd.setMax(size);
			pd.show();
			new Thread() {// 把转换放到线程里，防止ANR
				public void run() {
					convert(wav, mp3);
					pd.dismiss();
					setResult(100);
					finish();
				};
			}.start();
		} else {
			Log.i("Debug", "合成MP3文件不存在");
			finish();
		}
	}

	/**
	 * Moves the dialog toward the maximum that convert set to the WAV byte length.
	 */
	public void setPDProgress(int val) {
		pd.setProgress(val);
	}

	public native String getVersion();

	public native void convert(String wavPath, String mp3Path);
}

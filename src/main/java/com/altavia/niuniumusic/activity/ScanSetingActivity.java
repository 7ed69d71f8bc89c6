/*
 * Lets the user choose whether the scan filters songs by duration and what the minimum duration
 * is. setupView reads the stored switch state and minimum from the application and shows them. The
 * switch listener saves the flag and shows or hides the duration controls, and the seek bar saves
 * its value only when the user lets go. Seek bar progress is the minimum duration in milliseconds
 * minus 10 seconds, which gives a range of 10 seconds to 10 minutes. initTitle also initialises
 * the switch, so viewHandle must already be built by then.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.Formatter;
import com.altavia.niuniumusic.view.SwipeBackLayout;
import com.altavia.niuniumusic.view.SwitchButton;

/**
 * 扫描设置
 */
public class ScanSetingActivity extends SwipeBackActivity implements SwitchButton.OnChangeListener, View.OnClickListener {
    private Context mContext;
    private ViewHandle viewHandle;

    /**
     * Holds the views that setupView looks up once, so the listeners and initTitle can reach them
     * without further lookups.
     */
    private class ViewHandle {
        SwitchButton fliterMusicSizeSwitch;

        SeekBar musicFliterSeekBar;

        TextView musicFliteMineTime;
        TextView musicFliteMaxTime;

        RelativeLayout music_size_flite_layout;
        RelativeLayout music_path_flite_layout;
        LinearLayout music_flite_control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ScanSetingActivity.this;
        setContentView(R.layout.activity_scan_seting);
        viewHandle = new ViewHandle();
        setupView();
        addListener();
        findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);

    }

    private void addListener() {
        viewHandle.fliterMusicSizeSwitch.setOnChangeListener(this);
        viewHandle.music_size_flite_layout.setOnClickListener(this);
        viewHandle.music_path_flite_layout.setOnClickListener(this);
        viewHandle.musicFliterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Saved only on release, so a drag writes once; adding 10000 turns progress back
                // into milliseconds, so progress 50000 stores 60000 ms, one minute.
                getApp().saveScanMinSize(seekBar.getProgress() + 10000);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Refreshes the label while the bar moves, using the same 10-second offset, so it
            // shows the value that will be saved on release.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) findViewById(R.id.local_music_seting_fragment_music_size_flite_text)).setText("最小时长:" + Formatter.format(progress + 10000));
            }
        });
    }

    /**
     * Builds the same three-layer progress drawable as the scan screen, with a 30 px corner radius
     * on each layer; SeekBar extends ProgressBar, so its track accepts this drawable.
     */
    private void setProgress(ProgressBar progressBar, MusicApplication app) {
        int[] mColors = app.getSkinColor();
        int[] colors1 = new int[]{mColors[1], mColors[0]};//分别为开始颜色，结束颜色
        GradientDrawable progressGDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
        progressGDrawable.setCornerRadius(30f);
        progressGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置类型
        int[] colors2 = new int[]{mColors[2], mColors[1]};//分别为开始颜色，结束颜色
        GradientDrawable secondaryGDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
        secondaryGDrawable.setCornerRadius(30f);
        secondaryGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置类型
        int[] colors3 = new int[]{Color.parseColor("#b3b3b3"), Color.parseColor("#dcdcdc")};//分别为开始颜色，结束颜色
        GradientDrawable backgroundGDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors3);
        backgroundGDrawable.setCornerRadius(30f);
        backgroundGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置类型
        ClipDrawable progress = new ClipDrawable(progressGDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        ClipDrawable progress2 = new ClipDrawable(secondaryGDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable[] layers = new Drawable[]{backgroundGDrawable, progress2, progress};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);//次级进度条
        layerDrawable.setId(2, android.R.id.progress);
        progressBar.setProgressDrawable(layerDrawable);
    }

    private void setupView() {

        viewHandle.fliterMusicSizeSwitch = (SwitchButton) findViewById(R.id.local_music_seting_fragment_music_size_flite_wiperswitch);
        viewHandle.musicFliterSeekBar = (SeekBar) findViewById(R.id.local_music_seting_fragment_music_size_flite_sbProgress);
        setProgress(viewHandle.musicFliterSeekBar, getApp());
        viewHandle.musicFliteMineTime = (TextView) findViewById(R.id.local_music_seting_fragment_music_size_flite_mine_time);
        viewHandle.musicFliteMaxTime = (TextView) findViewById(R.id.local_music_seting_fragment_music_size_flite_max_time);

        viewHandle.music_size_flite_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_music_size_flite);
        viewHandle.music_path_flite_layout = (RelativeLayout) findViewById(R.id.local_music_seting_fragment_music_path_flite);
        viewHandle.music_flite_control = (LinearLayout) findViewById(R.id.local_music_seting_fragment_music_size_flite_control);

        // The switch starts from the stored flag, and the duration controls are shown only while
        // it is on; onChange keeps the two in step afterwards.
        viewHandle.fliterMusicSizeSwitch.setmSwitchOn(getApp().isScanBySize());
        if (viewHandle.fliterMusicSizeSwitch.ismSwitchOn()) {
            viewHandle.music_flite_control.setVisibility(View.VISIBLE);
        } else {
            viewHandle.music_flite_control.setVisibility(View.GONE);
        }

        // 590000 ms of travel plus the 10000 offset gives an upper limit of 600000 ms, which
        // matches the 10-minute end label.
        viewHandle.musicFliterSeekBar.setMax(10 * 59 * 1000);
        // 进度从 10 秒起算，与保存时加上的偏移一致
        viewHandle.musicFliterSeekBar.setProgress((int) getApp().getScanMinSize() - 10000);
        ((TextView) findViewById(R.id.local_music_seting_fragment_music_size_flite_text)).setText("最小时长:" + Formatter.format(getApp().getScanMinSize()));

        // End labels for the slider: 10 seconds at the left and 10 minutes at the right, the same
        // range the offset progress covers.
        viewHandle.musicFliteMineTime.setText(Formatter.format(10 * 1000));
        viewHandle.musicFliteMaxTime.setText(Formatter.format(10 * 60 * 1000));
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipebacklayout);
        swipeBackLayout.setViewPaperModel(false);

    }

    @Override
    public void setButtonColor() {
        int[] color = getApp().getSkinColor();
    }


    @Override
    public void onChange(SwitchButton sb, boolean state) {
        switch (sb.getId()) {
            case R.id.local_music_seting_fragment_music_size_flite_wiperswitch:
                // Saves the new state at once, then shows or hides the duration controls to match
                // it.
                getApp().saveIsScanBySize(state);
                if (state) {
                    viewHandle.music_flite_control.setVisibility(View.VISIBLE);
                } else {
                    viewHandle.music_flite_control.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping anywhere on the size row flips the switch through changeSwitchOn, as an
            // alternative to tapping the switch itself.
            case R.id.local_music_seting_fragment_music_size_flite:
                viewHandle.fliterMusicSizeSwitch.changeSwitchOn();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {

    }


    @Override
    public void initTitle() {
        setImmerseLayout(findViewById(R.id.title_layout));
        SkinUtil.initTitle(this, "扫描设置"
                , getApp().getSkinColor()[1]
                , false
        );
        // Passes the context and the application to the switch's init; viewHandle must already
        // have been filled by setupView, because this line dereferences it.
        viewHandle.fliterMusicSizeSwitch.init(mContext, getApp());
    }
}

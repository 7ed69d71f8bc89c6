/*
 * Runs the local music scan screen: tapping scan swaps the idle layout for a progress bar and
 * animated icons, starts the shared ScanLocalMusic scanner, and relays its callbacks as Messages
 * to a Handler that updates the views. Message what 0 carries the processed count, the total and
 * the current name for the progress bar. Message what 1 stops the animations and shows the result
 * counts and the complete button. The scanner reference is kept in a field so that cancel and
 * onDestroy can stop the scan. setButtonColor and initTitle tint the views and the title from the
 * application's skin colors, and setupView builds both animations before the scan button can start
 * them.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.ScanLocalMusic;
import com.altavia.niuniumusic.utils.SelectorUtil;

/**
 * 扫描本地歌曲
 */
public class ScanMusicActivity extends SwipeBackActivity implements View.OnClickListener {
    private View scanMusicBt, cacelScanMusic, scanImgModle, scanMusicSetting;
    private ProgressBar progressBar;
    private TextView scanProgressTv, scanResulteTv, scanPercentTv, completeScanMusic;
    private ImageView actitity_scanmusic_image, actitity_scanmusic_down, actitity_scanmusic_scaing, actitity_scanmusic_ok;
    private Context mContext;
    private ScanLocalMusic scanLocalMusic;

    /**
     * Created while the activity is constructed and given no Looper, so it binds to the main
     * thread's looper; scanner callbacks post here and every view change runs on the UI thread,
     * whatever thread the scanner calls back on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    // Max is reset on every message so the bar follows the total that comes with
                    // each update; for example arg1 3 and arg2 8 fill three eighths of the bar.
                    progressBar.setMax(msg.arg2);
                    progressBar.setProgress((int) msg.arg1);
                    scanResulteTv.setText(msg.obj.toString());
                    // Integer truncation: 3 of 8 gives 0.375 × 100 = 37.5, shown as "37%". This
                    // view is set GONE when scanning starts, so the text changes while it is
                    // hidden.
                    scanPercentTv.setText((int) (((double) msg.arg1 / (double) msg.arg2) * 100) + "%");
                    break;
                // Scan finished: arg1 is the number added to the library, and arg2 is minus the
                // number of filtered clips.
                case 1:

                    // Stops the two endlessly repeating animations, detaches them from their views
                    // and hides those views, then shows the check mark and the complete button in
                    // place of cancel.
                    translateAnimation.cancel();
                    animationSet.cancel();
                    cacelScanMusic.setVisibility(View.GONE);
                    completeScanMusic.setVisibility(View.VISIBLE);
                    actitity_scanmusic_ok.setVisibility(View.VISIBLE);
                    actitity_scanmusic_down.clearAnimation();
                    actitity_scanmusic_scaing.clearAnimation();
                    actitity_scanmusic_down.setVisibility(View.GONE);
                    actitity_scanmusic_scaing.setVisibility(View.GONE);
                    scanResulteTv.setText("添加了" + msg.arg1 + "个音乐");
                    scanProgressTv.setText("过滤" + -msg.arg2 + "个声音片段");

                    break;

            }
        }
    };

    @Override
    public void setButtonColor() {
        // color[1] is the main tint used for backgrounds and color[0] is paired with it for the
        // text; setProgress also reads color[2], so the skin array must hold at least three
        // entries.
        int[] color = getApp().getSkinColor();
        findViewById(R.id.actitity_scanmusic_text_image).setBackgroundColor(color[1]);
        findViewById(R.id.actitity_scanmusic_scan).setBackgroundColor(color[1]);
        findViewById(R.id.actitity_scanmusic_seting).setBackgroundColor(color[1]);
        findViewById(R.id.actitity_scanmusic_cancel_text).setBackgroundColor(color[1]);
        findViewById(R.id.actitity_scanmusic_complete_text).setBackgroundColor(color[1]);
        setProgress(progressBar, getApp());
        scanProgressTv.setTextColor(SelectorUtil.createColorStateList(color[1], color[0], 0x00, 0x000))
        ;
        scanResulteTv.setTextColor(SelectorUtil.createColorStateList(color[1], color[0], 0x00, 0x000));
        scanPercentTv.setTextColor(SelectorUtil.createColorStateList(color[1], color[0], 0x00, 0x000));
    }

    /**
     * Replaces the bar's progress drawable with three stacked layers: a fixed grey gradient
     * background, a secondary gradient, and the primary gradient on top, each gradient running top
     * to bottom between two skin colors.
     */
    private void setProgress(ProgressBar progressBar, MusicApplication app) {
        int[] mColors = app.getSkinColor();
        int[] colors1 = new int[]{mColors[1], mColors[0]};//分别为开始颜色，结束颜色
        GradientDrawable progressGDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors1);
        progressGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置类型
        int[] colors2 = new int[]{mColors[2], mColors[1]};//分别为开始颜色，结束颜色
        GradientDrawable secondaryGDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
        secondaryGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置类型
        int[] colors3 = new int[]{Color.parseColor("#b3b3b3"), Color.parseColor("#dcdcdc")};//分别为开始颜色，结束颜色
        GradientDrawable backgroundGDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors3);
        backgroundGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//设置类型
        // A ClipDrawable with LEFT gravity and HORIZONTAL orientation shows only the left part
        // that matches its level, which is how the bar fills from left to right as progress rises.
        ClipDrawable progress = new ClipDrawable(progressGDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        ClipDrawable progress2 = new ClipDrawable(secondaryGDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable[] layers = new Drawable[]{backgroundGDrawable, progress2, progress};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // ProgressBar finds the layers by these ids to set their clip levels, so the ids must
        // match the layer order: index 0 background, 1 secondary, 2 progress, drawn last and
        // therefore on top.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);//次级进度条
        layerDrawable.setId(2, android.R.id.progress);
        progressBar.setProgressDrawable(layerDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupView looks up views, and setupView must run before
        // addListner, which uses the fields that setupView fills.
        setContentView(R.layout.activity_scanmusic);
        mContext = ScanMusicActivity.this;
        setupView();
        addListner();

    }

    private void setupView() {
        scanMusicBt = findViewById(R.id.actitity_scanmusic_scan);
        cacelScanMusic = findViewById(R.id.actitity_scanmusic_cancel_text);
        scanMusicSetting = findViewById(R.id.actitity_scanmusic_seting);
        progressBar = (ProgressBar) findViewById(R.id.actitity_scanmusic_scan_progress);
        scanImgModle = findViewById(R.id.actitity_scanmusic_text_image);
        scanProgressTv = (TextView) findViewById(R.id.actitity_scanmusic_scan_progress_tv);
        scanResulteTv = (TextView) findViewById(R.id.actitity_scanmusic_scan_result_tv);
        scanPercentTv = (TextView) findViewById(R.id.actitity_scanmusic_scan_percent_tv);
        completeScanMusic = (TextView) findViewById(R.id.actitity_scanmusic_complete_text);
        actitity_scanmusic_image = (ImageView) findViewById(R.id.actitity_scanmusic_image);
        actitity_scanmusic_down = (ImageView) findViewById(R.id.actitity_scanmusic_down);
        actitity_scanmusic_scaing = (ImageView) findViewById(R.id.actitity_scanmusic_scaning);
        actitity_scanmusic_ok = (ImageView) findViewById(R.id.actitity_scanmusic_ok);
        findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
        // measure(0, 0) passes UNSPECIFIED specs, so the image reports its natural height before
        // layout; the downward drift is 70% of that height, so a 200 px image gives 140 px.
        actitity_scanmusic_image.measure(0, 0);
        translateAnimation = new TranslateAnimation(0, 0, 0, (float) (actitity_scanmusic_image.getMeasuredHeight() * 0.7));

        translateAnimation.setDuration(2000);
        // Repeats forever and reverses each time, so the arrow slides down and back up every 2
        // seconds until handler case 1 cancels it.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        actitity_scanmusic_down.setAnimation(translateAnimation);

        Rect mRect = new Rect();
        actitity_scanmusic_scaing.getGlobalVisibleRect(mRect);
        int left = mRect.left;
        int top = mRect.top;

        // Combines a horizontal and a vertical drift for the scanning image; passing true makes
        // the children share the set's interpolator.
        animationSet = new AnimationSet(true);

        int rate = 50;
        // Moves from 0 to 50 px to the right over 2 seconds, then back, repeating without end.
        TranslateAnimation anim = new TranslateAnimation(0, rate, 0, 0);
        anim.setDuration(2000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                int count = animation.getRepeatCount() % 2;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // Vertical drift from 50 px below the start to 50 px above it over 4 seconds, twice the
        // horizontal period.
        TranslateAnimation animation = new TranslateAnimation(0, 0, rate, -rate);
        animation.setDuration(4000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new DecelerateInterpolator());

        animationSet.addAnimation(anim);
        animationSet.addAnimation(animation);

    }

    /**
     * Built in setupView and read by onClick and the handler; both stay null until setupView runs.
     */
    TranslateAnimation translateAnimation;
    AnimationSet animationSet;
    RotateAnimation rotateAnimation;

    private void addListner() {
        scanMusicBt.setOnClickListener(this);
        scanMusicSetting.setOnClickListener(this);
        completeScanMusic.setOnClickListener(this);
        cacelScanMusic.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan that may still be running when the screen is destroyed; the field is null
        // if scanning never started.
        if (scanLocalMusic != null) {
            scanLocalMusic.stopScanMusic();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actitity_scanmusic_scan:
                // Switches to the scanning layout: hides the idle picture and the scan and
                // settings buttons, shows the progress views and cancel, and starts both
                // animations before the scan begins.
                scanImgModle.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                scanProgressTv.setVisibility(View.VISIBLE);
                scanResulteTv.setVisibility(View.VISIBLE);
                scanPercentTv.setVisibility(View.GONE);

                scanMusicBt.setVisibility(View.GONE);
                scanMusicSetting.setVisibility(View.GONE);

                cacelScanMusic.setVisibility(View.VISIBLE);

                actitity_scanmusic_down.setVisibility(View.VISIBLE);
                // The scanning image gets its animation set only here; startNow on both animations
                // resets their start time to the moment of the click.
                actitity_scanmusic_scaing.setAnimation(animationSet);
                translateAnimation.startNow();
                animationSet.startNow();
                scanMusic();

                break;
            case R.id.actitity_scanmusic_seting:
                Intent intent = new Intent(this, ScanSetingActivity.class);
                startActivity(intent);

                break;
            case R.id.actitity_scanmusic_complete_text:
                finish();
                break;
            case R.id.actitity_scanmusic_cancel_text:
                // Only asks the scanner to stop; this branch leaves the views in their scanning
                // state.
                if (scanLocalMusic != null) {
                    scanLocalMusic.stopScanMusic();
                }
                break;
        }
    }

    private void scanMusic() {
        // Fetched once from the shared instance and kept in a field, so cancel and onDestroy can
        // stop the same scanner.
        if (scanLocalMusic == null) {
            scanLocalMusic = ScanLocalMusic.getInstance();
        }

        scanLocalMusic.scanMusic(mContext, getApp(), new ScanLocalMusic.OnScanMusicListener() {
            @Override
            public void onScanProgress(int completeNum, int max, String songName, String path, Music music) {
                try {
                    // Blocks the calling thread for ten seconds each time this overload is
                    // invoked; this overload sends no message.
                    Thread.sleep(10 * 1000);                //在扫描环节设置延时
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScanProgress(int presessNum, int max, String name) {
                try {
                    // A 100 ms pause for each reported file paces the progress updates; 50 files
                    // add about 5 seconds.
                    Thread.sleep(100);                //在扫描环节设置延时
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Packs the processed count, the total and the current name for handler case 0.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = presessNum;
                msg.arg2 = max;
                msg.obj = name;
                handler.sendMessage(msg);


            }

            @Override
            public void onScanComplete(int addToLibraryNum, int scanSize) {

                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = addToLibraryNum;
                // scanSize is passed on unchanged; case 1 negates it for display.
                msg.arg2 = scanSize;
                handler.sendMessage(msg);
            }

            @Override
            public void onScaning() {

            }
        });

    }


    @Override
    public void initTitle() {
        setImmerseLayout(findViewById(R.id.title_layout));
        SkinUtil.initTitle(this, "扫描歌曲"
                , getApp().getSkinColor()[1]
                , false
        );
    }
}

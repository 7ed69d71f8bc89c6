/*
 * Shows how much space three cache folders under external storage use, one each for preview audio,
 * pictures and lyrics, plus their total. Tapping a row asks for confirmation in a popup, then
 * deletes the chosen folder (or all three) on a background thread. A progress dialog blocks input
 * while the task runs. When the task finishes, every size is measured again and the labels are
 * redrawn. The size fields act as shared state between the refresh, the click handler and the
 * task.
 */
package com.altavia.niuniumusic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.config.Config;
import com.altavia.niuniumusic.popup.SurePopupWindow;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.FileHelper;

import java.io.File;

/**
 * 类描述 : 清除缓存主界面
 */
public class ClearCacheActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Selector codes passed as the AsyncTask argument and switched on in clearCache; any other
     * value deletes nothing.
     */
    private static final int CLEAR_SELECTOR_MUSIC = 1;
    private static final int CLEAR_SELECTOR_PIC = 2;
    private static final int CLEAR_SELECTOR_LRC = 3;
    private static final int CLEAR_SELECTOR_ALL = 4;
    private SurePopupWindow clearCacheSurePopupWindow;
    private Context mContext;
    private ViewHandle viewHandle;

    /**
     * Byte counts from the last frashTextView call; allSize is always the sum of the other three
     * at that moment.
     */
    private long musicSize;
    private long picSize;
    private long lrcSize;
    private long allSize;
    /**
     * Created once in onCreate and reused by every clear run, so a click can never reach
     * showDialog before it exists.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before setupView, because findViewById returns null until then.
        setContentView(R.layout.activity_clear_cache);
        viewHandle = new ViewHandle();
        progressDialog = new ProgressDialog(mContext);
        setupView();
        addListener();

        // Hides the search entry of the shared title bar, which has no use on this screen.
        View stateLayout = findViewById(R.id.title_module_search);
        stateLayout .setVisibility(View.INVISIBLE);
    }
    private void showDialog(String message) {

        progressDialog.setMessage(message);
        // Non-cancelable, so the user cannot dismiss it while deletion runs; only onPostExecute
        // closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void addListener() {

        viewHandle.clearAllRL.setOnClickListener(this);
        viewHandle.clearMusicRL.setOnClickListener(this);
        viewHandle.clearPicRL.setOnClickListener(this);
        viewHandle.clearLrcRL.setOnClickListener(this);
    }

    /**
     * Binds the four size labels and four clickable rows into viewHandle, then fills the labels
     * with the first measurement.
     */
    private void setupView() {
        viewHandle.clearAllSize = (TextView) findViewById(R.id.activity_clear_cache_clear_all_cache_text3);
        viewHandle.clearMusicSize = (TextView) findViewById(R.id.activity_clear_cache_clear_music_cache_text3);
        viewHandle.clearPicSize = (TextView) findViewById(R.id.activity_clear_cache_clear_pic_cache_text3);
        viewHandle.clearLrcSize = (TextView) findViewById(R.id.activity_clear_cache_clear_lrc_cache_text3);
        viewHandle.clearAllRL = (RelativeLayout) findViewById(R.id.activity_clear_cache_clear_all_cache_rl);
        viewHandle.clearMusicRL = (RelativeLayout) findViewById(R.id.activity_clear_cache_clear_music_cache_rl);
        viewHandle.clearPicRL = (RelativeLayout) findViewById(R.id.activity_clear_cache_clear_pic_cache_rl);
        viewHandle.clearLrcRL = (RelativeLayout) findViewById(R.id.activity_clear_cache_clear_lrc_cache_rl);
        frashTextView();
    }

    /**
     * Measures each folder synchronously on the calling (UI) thread by joining the external
     * storage root with the configured folder name, then updates the fields and labels.
     */
    private void frashTextView() {

        String strSD = Environment.getExternalStorageDirectory().getPath();
        musicSize = getLongTotalSizeOfFilesInDir(strSD, Config.FilePath.MY_APP_LISTENLING_CACHE_DIR);
        picSize = getLongTotalSizeOfFilesInDir(strSD, Config.FilePath.MY_APP_PIC_TEMP_DIR);
        lrcSize = getLongTotalSizeOfFilesInDir(strSD, Config.FilePath.MY_APP_LRC_CACHE_DIR);

        allSize = picSize + musicSize + lrcSize;
        // Each label is null-checked, so a layout missing one of these ids only skips that label.
        if (viewHandle.clearAllSize != null) {
            viewHandle.clearAllSize.setText(getTotalSizeOfFilesInDir(allSize));
        }
        if (viewHandle.clearMusicSize != null) {
            viewHandle.clearMusicSize.setText(getTotalSizeOfFilesInDir(musicSize));
        }
        if (viewHandle.clearPicSize != null) {
            viewHandle.clearPicSize.setText(getTotalSizeOfFilesInDir(picSize));
        }
        if (viewHandle.clearLrcSize != null) {
            viewHandle.clearLrcSize.setText(getTotalSizeOfFilesInDir(lrcSize));
        }
    }

    /**
     * Turns a byte count into whole bytes, K, M or G using integer division, so values are
     * truncated, not rounded. For example, 1536 gives 1536/1024 = 1, which prints "1K". 5,000,000
     * gives 4882 K, which is at least 1024, so it falls through to 5,000,000/1024/1024 = 4 and
     * prints "4M".
     */
    private String getTotalSizeOfFilesInDir(long allSize2) {
        String fileSize;
        if ((allSize2 / 1024) < 1) {
            fileSize = allSize2 + "字节";
        } else if ((allSize2 / 1024) < 1024) {
            fileSize = (allSize2 / 1024) + "K";
        } else if ((allSize2 / 1024 / 1024) < 1024) {
            fileSize = (allSize2 / 1024 / 1024) + "M";
        } else {
            fileSize = (allSize2 / 1024 / 1024 / 1024) + "G";
        }
        return fileSize;
    }

    /**
     * Builds root + separator + dirName and asks FileHelper for the total size of the files under
     * that path.
     */
    private long getLongTotalSizeOfFilesInDir(String strSD, String dirName) {
        long result;
        String dir = strSD + File.separatorChar + dirName;
        result = FileHelper.getTotalSizeOfFilesInDir(new File(dir));
        return result;
    }

    /**
     * Runs on the AsyncTask worker thread. Each case passes the configured folder name straight to
     * FileUtils.deleteDirectory, without the storage root prefix used when measuring.
     */
    private void clearCache(int btnType) {
        String dirName;
        switch (btnType) {
            case CLEAR_SELECTOR_MUSIC: // 清除所有试听缓存
                dirName = Config.FilePath.MY_APP_LISTENLING_CACHE_DIR;
                FileUtils.deleteDirectory(dirName);
                break;
            case CLEAR_SELECTOR_PIC: // 清除所有图片缓存
                dirName = Config.FilePath.MY_APP_PIC_TEMP_DIR;
                FileUtils.deleteDirectory(dirName);
                break;
            case CLEAR_SELECTOR_LRC: // 清除所有歌词文件缓存
                dirName = Config.FilePath.MY_APP_LRC_CACHE_DIR;
                FileUtils.deleteDirectory(dirName);
                break;
            // Clears the three folders in sequence, in the same order their sizes are summed for
            // the total row.
            case CLEAR_SELECTOR_ALL: // 清除app所有缓存
                dirName = Config.FilePath.MY_APP_LISTENLING_CACHE_DIR;
                FileUtils.deleteDirectory(dirName);
                dirName = Config.FilePath.MY_APP_PIC_TEMP_DIR;
                FileUtils.deleteDirectory(dirName);
                dirName = Config.FilePath.MY_APP_LRC_CACHE_DIR;
                FileUtils.deleteDirectory(dirName);
                break;
            default:
                break;
        }

    }

    @Override
    public void setButtonColor() {
        // Reads the skin colour array and discards the result.
        getApp().getSkinColor();
    }

    @Override
    public void onClick(View v) {
        // Picture and lyric sizes are measured again on every click. The music size comes from the
        // field set by the last refresh. The zero checks below use these values, so an empty
        // category shows no popup at all.
        String strSD = Environment.getExternalStorageDirectory().getPath();// 获取根目录

        long picSize = getLongTotalSizeOfFilesInDir(strSD, Config.FilePath.MY_APP_PIC_TEMP_DIR);
        long lrcSize = getLongTotalSizeOfFilesInDir(strSD, Config.FilePath.MY_APP_LRC_CACHE_DIR);
        long allSize = musicSize + picSize + lrcSize;
        switch (v.getId()) {

            case R.id.activity_clear_cache_clear_all_cache_rl:
                if (allSize != 0) {
                    // A new popup and listener are built on each tap. Only the positive button
                    // acts; cancelling leaves the files untouched.
                    clearCacheSurePopupWindow = new SurePopupWindow(getApp(), mContext, new SurePopupWindow.OnPopupClickListener() {

                        @Override
                        public void onPositiveClick() {
                            showDialog("清除所有缓存...");
                            // The dialog is shown before the task starts, so input is blocked for
                            // the whole background run.
                            new ClearCacheTask().execute(CLEAR_SELECTOR_ALL);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    clearCacheSurePopupWindow.creatPopwindow("提示", "确定清除所有缓存？");
                }
                break;
            case R.id.activity_clear_cache_clear_music_cache_rl:
                if (musicSize != 0) {
                    clearCacheSurePopupWindow = new SurePopupWindow(getApp(), mContext, new SurePopupWindow.OnPopupClickListener() {

                        @Override
                        public void onPositiveClick() {
                            showDialog("清除试听缓存...");
                            new ClearCacheTask().execute(CLEAR_SELECTOR_MUSIC);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    clearCacheSurePopupWindow.creatPopwindow("提示", "确定清除所有试听缓存？");
                }
                break;
            case R.id.activity_clear_cache_clear_pic_cache_rl:
                if (picSize != 0) {
                    clearCacheSurePopupWindow = new SurePopupWindow(getApp(), mContext, new SurePopupWindow.OnPopupClickListener() {

                        @Override
                        public void onPositiveClick() {
                            showDialog("清除图片缓存...");
                            new ClearCacheTask().execute(CLEAR_SELECTOR_PIC);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    clearCacheSurePopupWindow.creatPopwindow("提示", "确定清除所有图片缓存？");
                }
                break;
            case R.id.activity_clear_cache_clear_lrc_cache_rl:
                if (lrcSize != 0) {
                    clearCacheSurePopupWindow = new SurePopupWindow(getApp(), mContext, new SurePopupWindow.OnPopupClickListener() {

                        @Override
                        public void onPositiveClick() {
                            showDialog("清除歌词缓存...");
                            new ClearCacheTask().execute(CLEAR_SELECTOR_LRC);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    clearCacheSurePopupWindow.creatPopwindow("提示", "确定清除所有歌词缓存？");
                }
                break;
            default:
                break;

        }
    }

    /**
     * Runs clearCache off the UI thread, then refreshes sizes and closes the progress dialog on
     * the UI thread. Each run uses a fresh instance because an AsyncTask can execute only once.
     */
    private class ClearCacheTask extends AsyncTask<Integer, TextView, Boolean> {
        /**
         * Start time is taken when the task object is constructed, just before execute, and is the
         * reference for the minimum-duration padding.
         */
        long st = System.currentTimeMillis();

        /**
         * 对执行时间不足（leastDelayTime毫秒）的任务进行补充时间，后台使用
         */
        private void delayTask(int leastDelayTime) {
            // Sleeps for whatever remains of leastDelayTime. For example, if deletion took 120 ms,
            // a 500 ms minimum sleeps 380 ms; if it took 700 ms, there is no sleep. An interrupt
            // only logs the trace and returns early.
            long temp = System.currentTimeMillis() - st;
            long sleepTime = leastDelayTime - temp;
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Only the first argument is read, so each execute call carries exactly one selector.
            clearCache(params[0]);
            // Keeps the progress dialog visible for at least half a second, even when there was
            // little to delete.
            delayTask(500);
            // Always reports success; the result is not inspected in onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Re-measures before closing the dialog, so the labels already show the new sizes when
            // input returns.
            frashTextView();
            progressDialog.cancel();
        }
    }

    /**
     * Holds the views found in setupView; addListener and frashTextView read them afterwards, so
     * setupView must run first.
     */
    private class ViewHandle {
        RelativeLayout clearAllRL;
        RelativeLayout clearMusicRL;
        RelativeLayout clearPicRL;
        RelativeLayout clearLrcRL;

        TextView clearAllSize;
        TextView clearMusicSize;
        TextView clearPicSize;
        TextView clearLrcSize;
    }

    @Override
    public void initTitle() {
        // Applies immersive padding to the title bar view before filling in its text.
        setImmerseLayout(findViewById(R.id.title_layout));
        // Sets the screen title from resources and colours it with element 1 of the app's skin
        // colour array.
        SkinUtil.initTitle(this, getResources().getString(R.string.seting_clear_cache), getApp().getSkinColor()[1], false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

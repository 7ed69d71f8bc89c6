/*
 * Builds a share of the currently playing track: up to nine photos, a text and the track are saved
 * as a local story record, and then the story list screen opens. Photos are held in the static
 * list Bimp.tempSelectBitmap, whose last entry is always the blank imageItem that the grid shows
 * as its "add" cell. Loops and counts therefore skip that last entry. The camera result, the
 * EventBus message handler and the share button all read or rebuild this list. The list is cleared
 * on back, on destroy and on the title back button, so a later visit starts empty.
 */
package com.altavia.niuniumusic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.PhotoAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Share;
import com.altavia.niuniumusic.database.MusicStoryDataBase;
import com.altavia.niuniumusic.dialog.SureDialog;
import com.altavia.niuniumusic.popup.SharePopupWindow;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.Bimp;
import com.altavia.niuniumusic.utils.BitMapUtil;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.ImageItem;
import com.altavia.niuniumusic.utils.PublicWay;
import com.altavia.niuniumusic.utils.UploadPics;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShareSingeActivity extends SwipeBackActivity implements OnItemClickListener {
    /**
     * Timestamp base name of the photo being taken, set in photo() and read back in
     * onActivityResult to rebuild the file path; a second capture before the result arrives would
     * overwrite it.
     */
    String fileName;
    private static final int TAKE_PICTURE = 1;
    private GridView photoGrid;
    private ImageView musicPic, shareRandom;
    private TextView musicName, singerName;
    private EditText shareEdit;
    private Button share;
    private PhotoAdapter adapter;
    private SharePopupWindow A_Popupwindow;
    private Music music;
    private ImageOptions options;

    private MusicStoryDataBase dataBase;
    private Context context;

    private ImageButton title_module_back;
    public static String shareId;
    // 随机话
    private String shareContent = "";
    /**
     * Six preset texts; both nextInt(6) calls index into this array, so its length and those
     * bounds must change together.
     */
    private String[] story = {
            "得不到的永远在骚动 \n被偏爱的都有恃无恐", // 0
            "记得当时年纪小\n我爱谈天你爱笑\n有一回并肩坐在桃树下\n风在林梢鸟在叫我们不知怎样睡着了\n梦里花儿知多少", // 1
            "我没有很刻意的去想念你因为我知道\n遇到了就应该感恩路过了就需要释怀我只是在很多很多的小瞬间\n想起你比如一部电影一首歌一句歌词一条马路和无数个闭上眼睛的瞬间",// 2
            "也许时间是一种解药\n也是我现在正服下的毒药\n看不见你的笑\n我怎么睡得着",// 3
            "你会不会忽然的出现\n在街角的咖啡店\n我会带着笑脸\n挥手寒暄\n和你坐着聊聊天\n我多么想和你见一面\n看看你最近改变\n不再去说从前\n只是寒暄\n对你说一句 只是说一句\n好久不见",// 4
            "如果世界太危险\n只有音乐最安全\n带着我进梦里面\n让歌词都实现" // 5

    };

    // 监听弹出窗口
    public OnClickListener onitemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Handles the three buttons of the SharePopupWindow built in onItemClick; each branch
            // dismisses the popup itself.
            switch (v.getId()) {
                case R.id.take_photo:

                    photo();
                    A_Popupwindow.dismiss();

                    break;

                case R.id.go_to_photo:

                    Intent intent = new Intent(ShareSingeActivity.this, AlbumActivity.class);
                    // Request code 2 reaches onActivityResult, but only TAKE_PICTURE has a case
                    // there.
                    startActivityForResult(intent, 2);
                    A_Popupwindow.dismiss();

                    break;
                case R.id.cancel:

                    A_Popupwindow.dismiss();
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_music);
        // initView must run before initData, because initData binds into the views and uses the
        // options built in initView.
        context = this;
        dataBase = new MusicStoryDataBase(context);
        initView();
        initTitle();
        initData();
        addListener();
        // Registration lets onEventMainThread receive posted Messages; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setImmerseLayout(findViewById(R.id.title));
    }

    private void initData() {
        music = new Music();
        // The current track from the application replaces the empty Music made on the line above;
        // the share button later reads and may change this object.
        music = getApp().getCurrentMusic();
        imageItem = new ImageItem();
        photoList = new ArrayList<>();
        // The grid starts with one cell, the blank imageItem, which acts as the "add photo" cell
        // at the last position.
        photoList.add(imageItem);
        adapter = new PhotoAdapter(photoList, this);
        photoGrid.setAdapter(adapter);

        musicName.setText(music.getName());
        singerName.setText(music.getArtist());
        /**
         * 歌手图片
         */
        x.image().bind(musicPic, music.getSingerPicDir(), options);
        photoGrid.setOnItemClickListener(this);
    }

    private void initView() {
        musicName = (TextView) findViewById(R.id.music_name);
        singerName = (TextView) findViewById(R.id.singer_name);
        musicPic = (ImageView) findViewById(R.id.music_pic);
        shareRandom = (ImageView) findViewById(R.id.share_random);
        shareEdit = (EditText) findViewById(R.id.share_edit);
        share = (Button) findViewById(R.id.share);
        photoGrid = (GridView) findViewById(R.id.photo_gridview);
        title_module_back = (ImageButton) findViewById(R.id.title_module_back);

        options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ScaleType.CENTER_CROP).setConfig(Bitmap.Config.RGB_565)
                .setFadeIn(true).setLoadingDrawableId(R.drawable.custom_default_special).setUseMemCache(true).setFailureDrawableId(R.drawable.custom_default_special)
                .build();
    }

    @Override
    public void setButtonColor() {
    }

    @Override
    public void initTitle() {
        findViewById(R.id.title).setBackgroundColor(getApp().getSkinColor()[1]);
    }

    /**
     * 添加监听器
     */
    private void addListener() {

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(shareEdit.getWindowToken(), 0);
                // The checks run in order: login id, then track name, then a network id (sid or
                // musicId), then photos and text. The first check that fails shows its toast and
                // stops.
                if (TextUtils.isEmpty(getApp().getUser_2().getLoginId())) {
                    CustomToast.showToast(getApplicationContext(), "请先登录后分享", 2000);
                } else {
                    // Empties the shared UploadPics buffer before a new share.
                    UploadPics.sb.delete(0, UploadPics.sb.length());
                    ArrayList<ImageItem> list = Bimp.tempSelectBitmap;


                    if (TextUtils.isEmpty(music.getName())) {
                        CustomToast.showToast(getApplicationContext(), "请选择分享的音乐", 2000);
                    } else {
                        DebugLog.systemOutPring("music.getSid()" + music.getSid());
                        DebugLog.systemOutPring("music.getMusicId()" + music.getMusicId());
                        if (TextUtils.isEmpty(music.getSid()) && TextUtils.isEmpty(music.getMusicId())) {
                            CustomToast.showToast(getApplicationContext(), "只能分享网络歌曲", 2000);
                            DebugLog.systemOutPring(shareEdit.getText().toString());

                        } else {
                            // With only musicId present, it is copied into sid, so the stored
                            // track always carries a sid.
                            if (TextUtils.isEmpty(music.getSid())) {
                                music.setSid(music.getMusicId());
                            }
                            // Needs both a non-empty selection list and non-empty text. The record
                            // is built only when the grid shows at least one cell besides the
                            // trailing "add" cell.
                            if (list.size() > 0 && !TextUtils.isEmpty(shareEdit.getText().toString())) {
                                if (adapter.getCount() - 1 > 0) {
                                    Share share = new Share();
                                    ArrayList<String> strPhotoPath = new ArrayList<>();
                                    // Stops before the last entry, the placeholder. For example,
                                    // two photos plus the placeholder gives size 3 and paths for
                                    // indices 0 and 1.
                                    for (int i = 0; i < Bimp.tempSelectBitmap.size() - 1; i++) {

                                        strPhotoPath.add("file://" + Bimp.tempSelectBitmap.get(i).getImagePath());
                                    }
                                    share.setPhotoPath(strPhotoPath);
                                    share.setMusic(music);
                                    share.setState("0");
                                    share.setShareContent(shareEdit.getText().toString());
                                    // A return of -1 from InsertShare is treated as failure and
                                    // the user stays on this screen; otherwise the story list
                                    // opens and this activity finishes.
                                    if (dataBase.InsertShare(share) != -1) {
                                        toMyMusicStory();
                                    } else {
                                        CustomToast.showToast(context, "请尝试重新分享", 3000);
                                    }
                                }

                            } else {
                                CustomToast.showToast(context, "请选择图片或输入文字", 2000);
                            }
                        }
                    }
                }

            }
        });
        findViewById(R.id.share_text).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(shareEdit, InputMethodManager.SHOW_FORCED);
            }
        });
        title_module_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bimp.tempSelectBitmap.clear();
                finish();
            }
        });
        shareRandom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty text box is filled at once; otherwise PromptDialog asks before the
                // typed text is replaced.
                if (TextUtils.isEmpty(shareEdit.getText().toString())) {
                    Random random = new Random();
                    int ran = random.nextInt(6);
                    shareEdit.setText(story[ran]);
                } else {
                    PromptDialog();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid so it matches its data when the activity comes back to the front.
        adapter.notifyDataSetChanged();
    }

    public void photo() {
        // 判断存储卡已经准备好
        String status = Environment.getExternalStorageState();
        // The name is set before the storage check, so it changes even when no camera is launched.
        fileName = String.valueOf(System.currentTimeMillis());
        String fileDir = BitMapUtil.SDPATH;
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 检查sd是否可用
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();// 创建照片的存储目录
            }
            // 给新照的照片文件命名
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName + ".jpg")));
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            CustomToast.showToast(this, "请检查手机是否有SD卡", 3000);
        }
    }

    private ArrayList<ImageItem> photoList;
    private ImageItem imageItem;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first passed to the UMShareAPI instance before this activity's own
        // handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case TAKE_PICTURE:
                // The limit counts photos without the placeholder, so a capture is accepted while
                // fewer than nine are held. An empty list gives -1 and also passes. A resultCode
                // of -1 is Activity.RESULT_OK.
                if (Bimp.tempSelectBitmap.size() - 1 < 9 && resultCode == -1) {
                    String bmPath = "";
                    Bitmap bm = null;
                    bmPath = BitMapUtil.SDPATH + "/" + fileName + ".jpg";
                    int reqWidth = 720;
                    int reqHeight = 1280;
                    Options options = new Options();

                    // The first pass reads only the image size, so the sample size can be chosen
                    // before any pixels are loaded.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(bmPath, options);
                    int heightRatio = (int) Math.ceil(options.outHeight / (float) reqHeight);
                    int widthRatio = (int) Math.ceil(options.outWidth / (float) reqWidth);
                    // Downsampling happens only when both sides exceed the 720x1280 target, and
                    // the larger ratio wins. For example, 3000x4000 gives widthRatio ceil(4.17)=5
                    // and heightRatio ceil(3.125)=4, so inSampleSize is 5. For 1000x4000,
                    // widthRatio is 2 and heightRatio is 4, so inSampleSize is 4.
                    if (heightRatio > 1 && widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            options.inSampleSize = heightRatio;
                        } else {
                            options.inSampleSize = widthRatio;
                        }
                    }
                    options.inJustDecodeBounds = false;
                    bm = BitmapFactory.decodeFile(bmPath, options);
                    if (bm != null) {
                        // Drops the trailing placeholder so that the new photo goes before it; the
                        // placeholder is appended again right after.
                        if (Bimp.tempSelectBitmap.size() > 0) {
                            Bimp.tempSelectBitmap.remove(Bimp.tempSelectBitmap.size() - 1);
                        }

                        BitMapUtil.saveBitmap(bm, fileName);
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setImagePath(bmPath);
                        takePhoto.setBitmap(bm);
                        Bimp.tempSelectBitmap.add(takePhoto);
                        Bimp.tempSelectBitmap.add(imageItem);
                        adapter.setData(Bimp.tempSelectBitmap);
                        shareId = "";
                    } else {
                        CustomToast.showToast(this, "未拍摄成功", 3000);
                    }
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back also finishes every activity in PublicWay.activityList and clears the selection.
        // Other keys go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                if (null != PublicWay.activityList.get(i)) {
                    PublicWay.activityList.get(i).finish();
                }
            }
            Bimp.tempSelectBitmap.clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called on the main thread for posted Messages. A Message with what 2019 appends photoList,
     * which holds the placeholder, to the shared selection and redraws the grid.
     */
    public void onEventMainThread(Message event) {

        if (event instanceof Message)
            switch (event.what) {
                case 2019:
                    Bimp.tempSelectBitmap.addAll(photoList);
                    adapter.setData(Bimp.tempSelectBitmap);
                    break;
            }
    }

    @Override
    public void finish() {
        super.finish();
    }


    private void toMyMusicStory() {
        Intent intent = new Intent(this, MyMusicStoryActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last cell opens the photo source popup after hiding the keyboard. Any other cell
        // opens the pager over all real photos, starting at the tapped position.
        if (position == adapter.getCount() - 1) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(shareEdit.getApplicationWindowToken(), 0);
            A_Popupwindow = new SharePopupWindow(this, onitemClickListener);

        } else {
            // Only the "add" cell exists when the count is 1, so this branch does nothing in that
            // case.
            if (adapter.getCount() - 1 > 0) {//如果图片的数量大于零的时候
                List<String> listPic = new ArrayList<String>();
                for (int i = 0; i < Bimp.tempSelectBitmap.size() - 1; i++) {
                    listPic.add("file://" + Bimp.tempSelectBitmap.get(i).getImagePath());
                    DebugLog.systemOutPring("getImagePath()=====>" + Bimp.tempSelectBitmap.get(i).getImagePath());
                }
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("image_urls", (Serializable) listPic);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        }
    }

    //dialog
    SureDialog dialog;

    private void PromptDialog() {
        getLayoutInflater();
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        dialog = new SureDialog(this, v);
        // Confirming replaces the current text with a random preset; cancelling keeps it.
        dialog.setOnPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Random random = new Random();
                int ran = random.nextInt(6);
                shareEdit.setText(story[ran]);
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager m = getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        Bimp.tempSelectBitmap.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

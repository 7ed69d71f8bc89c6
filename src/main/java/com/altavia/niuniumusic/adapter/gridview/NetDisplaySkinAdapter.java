/*
 * Lists downloadable skins in a grid, each cell with a thumbnail, a name and a button that applies
 * the skin as the app background. A tap compares the application's current background path with
 * the local path derived from the skin's full image url. If the two differ, it shows a blocking
 * progress dialog and downloads the full image through xUtils. The image is written to the skin
 * folder under an MD5-based name, the skin object, background path, style and colour are stored in
 * the application, and a Message with what equal to 1 is posted on EventBus. getSavePath is the
 * single naming rule, so the "already in use" check and the saved file always agree.
 */
package com.altavia.niuniumusic.adapter.gridview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.common.FileUtils;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.BitMapUtil;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.utils.MD5;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NetDisplaySkinAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Skin> lstDate = new ArrayList<Skin>();
    private MusicApplication app;
    private ImageOptions options = null;
    /**
     * Created once in the constructor, shown by showDialog and reused for every download; the
     * download callbacks close it, and so does the branch that starts no download.
     */
    private ProgressDialog progressDialog;

    public NetDisplaySkinAdapter(Context mContext, MusicApplication app, ArrayList<Skin> lstDate) {
        super();
        this.mContext = mContext;
        this.app = app;
        inflater = LayoutInflater.from(mContext);
        this.lstDate = lstDate;
        progressDialog = new ProgressDialog(mContext);
        /**
         * 图片加载配置
         */
        options = new ImageOptions.Builder()
                .setIgnoreGif(false) // 是否忽略GIF格式的图片
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 缩放模式
                .setConfig(Bitmap.Config.RGB_565)
                .setLoadingDrawable(new ColorDrawable(Color.parseColor("#38384f")))
                .setUseMemCache(true)
                .setFailureDrawable(new ColorDrawable(Color.parseColor("#38384f")))
                .build();
    }

    @Override
    public int getCount() {
        return lstDate.size();
    }

    @Override
    public Skin getItem(int position) {
        return lstDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_display_skin, null);
            holder = new ViewHolder();

            holder.skinImg = (ImageView) convertView
                    .findViewById(R.id.skin_img);
            holder.changeBackground = (Button) convertView
                    .findViewById(R.id.change_background);
            holder.skinText = (TextView) convertView
                    .findViewById(R.id.skin_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Skin backgroundImage = getItem(position);

        String url = null;
        holder.skinText.setText(backgroundImage.getName());

        DebugLog.systemOutPring("app" + app.getBackgroundImagePath() + "bac" + backgroundImage.getPath());
        // All three known types take the thumbnail url. For any other type, url stays null and the
        // empty branch below runs.
        if (backgroundImage.getType() == 0) {
            url = backgroundImage.getThumbPath();
        } else if (backgroundImage.getType() == 1) {
            url = backgroundImage.getThumbPath();
        } else if (backgroundImage.getType() == 2) {
            url = backgroundImage.getThumbPath();
        }
        if (!StringUtils.isEmpty(url)) {
            // Rebinds only when the tag differs, so a recycled cell that already shows this
            // thumbnail is left alone.
            if (holder.skinImg.getTag() == null || !url.equals(holder.skinImg.getTag())) {
                x.image().bind(holder.skinImg, url, options);
                holder.skinImg.setTag(url);
            }

        } else {
            x.image().bind(holder.skinImg, "", options);
            holder.skinImg.setTag("");
        }

        // A fresh listener is attached on each getView call, so it captures this position's skin
        // and replaces the listener left from the row's previous item.
        holder.changeBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The match works because the stored background path is getSavePath of the skin's
                // path, so a skin that was applied earlier maps to the same file name again.
                if (app.getBackgroundImagePath().equals(getSavePath(backgroundImage.getPath()))) {
                    CustomToast.showToast(mContext,
                            "您正在使用这个皮肤呢！", 3000);
                } else {
                    // This call also creates the skin directory if it is missing, before the
                    // download begins.
                    getSavePath(backgroundImage.getPath());
                    final String url = backgroundImage.getPath();
                    final String url3 = backgroundImage.getThumbPath();
                    showDialog("下载中...");
                    // The download starts only with a non-empty url and a network connection;
                    // otherwise the final else closes the dialog at once, so the screen is not
                    // left blocked.
                    if (!StringUtils.isEmpty(url) && app.isNetworkConnected(true)) {
                        x.image().loadDrawable(url, options, new Callback.CommonCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable result) {

                                if (url.startsWith("http://") && url3.startsWith("http://")) {
                                    // The loaded drawable is converted to a bitmap and written at
                                    // quality 100 to getSavePath(url), which is the same path
                                    // stored as the background below.
                                    saveImage(ImageUtils.drawableToBitmap(result), url);
                                    getSavePath(url3);
                                    DebugLog.systemOutPring("url2" + url3);
                                    DebugLog.systemOutPring("url" + url);
                                    String url2 = getSavePath(url);
                                    // The skin object is saved under the image file's name (the
                                    // MD5 of the url plus ".jpg"), so the object and its picture
                                    // share one key.
                                    app.saveObject(backgroundImage, new File(url2).getName());
                                    app.saveBackgroundImage(url2, 1, backgroundImage.getStyle());
                                    app.saveSkinColor(backgroundImage.getColor());
                                    // Subscribers on the default EventBus receive this Message
                                    // only after the new background, style and colour have been
                                    // stored.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    EventBus.getDefault().post(msg);
                                    CustomToast.showToast(mContext,
                                            "更换皮肤成功", 2000);
                                } else {
                                    CustomToast.showToast(mContext,
                                            "更换皮肤失败", 2000);

                                }
                                // The dialog closes after both outcomes of onSuccess, success and
                                // failure.
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // On a load error the dialog closes without a toast.
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                            }

                            // onCancelled and onFinished do nothing, so the dialog closes only in
                            // onSuccess, in onError or when no download starts.
                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    } else if (progressDialog != null) {
                        // 不会开始下载，关闭对话框
                        progressDialog.cancel();
                    }

                }
            }
        });
        return convertView;
    }

    public void changeData(ArrayList<Skin> lstDate) {
        // A null list is ignored, and the current list and display are kept.
        if (lstDate != null) {
            this.lstDate = lstDate;
            notifyDataSetChanged();
        }
    }

    /**
     * 弹出对话框
     *
     * @param message 对话框中信息显示
     */
    private void showDialog(String message) {
        progressDialog.setMessage(message);
        // Not cancelable, so the user cannot dismiss the dialog while a download runs; only the
        // code paths above close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 得到保存的图片路径
     */
    private String getSavePath(String url) {
        // The directory is created on demand. The result is that directory, a separator, the MD5
        // of the url and ".jpg", so the same url always maps to the same file.
        String out_file_path = FileUtils.getSkinStorageDirectory();
        File dir = new File(out_file_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String subUrl = MD5.getMD5(url, null);
        return dir + File.separator + subUrl + ".jpg";
    }

    public void saveImage(Bitmap bm, String url) {
        // The bitmap is written at quality 100 to the same path that getSavePath gives for this
        // url.
        BitMapUtil.saveBmpToSd(bm, getSavePath(url), 100);
    }

    class ViewHolder {
        ImageView skinImg;
        Button changeBackground;
        TextView skinText;
    }
}

/*
 * Lets the user pick the app's skin color from a fixed palette, or tune it with hue and brightness
 * seek bars, and previews the result on a mock player page. Each choice is saved through
 * getApp().saveSkinColor and announced as an EventBus Message with what 1. This activity also
 * receives that message while resumed and repaints the title, the preview and the saturation bar
 * gradient from the stored color. The shared hsv array ties the bars to the color: it is filled
 * from element 1 of the stored skin array and edited in place by both bars.
 */
package com.altavia.niuniumusic.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.ColorAdapter;
import com.altavia.niuniumusic.bean.Skin;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Each skin is a three-color int array, and this screen reads and edits only element 1 of it;
 * elements 0 and 2 are passed through to storage unchanged.
 */
public class ThemeColorActivity extends SwipeBackActivity {
    /**
     * Image-loading options for the preview background. They are built in setupView, so updateView
     * must not run before setupView.
     */
    private ImageOptions options;
    private ListView listView;
    private ColorAdapter colorAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupView must come first, because it creates holder, finds listView and sets
        // themeColors, all of which addListener and initData dereference.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_color_activity);
        setupView();
        addListener();
        initData();
        // Moves the bars to the stored color. Hue becomes an int degree, so 215.6 becomes 215. The
        // lower bar shows value times 100, so 0.62 becomes 62.
        Color.colorToHSV(getApp().getSkinColor()[1], hsv);
        holder.hueBar.setProgress((int) hsv[0]);
        holder.saturationBar.setProgress((int) (hsv[2] * 100));
    }

    /**
     * Current color in HSV (hue 0 to 360, saturation and value 0 to 1), shared by both seek bar
     * listeners and setProgress. It is initialized with the instance, before onCreate runs.
     */
    private float[] hsv = new float[3];

    private void initData() {

        // Fixed palette of 23 three-color skins in list order. The clicked row position indexes
        // this list through the adapter and is also sent as arg1.
        ArrayList<int[]> skins = new ArrayList<>();
        skins.add(new int[]{Color.parseColor("#f6514c"), Color.parseColor("#f6514c"), Color.parseColor("#f6514c")});
        skins.add(new int[]{Color.parseColor("#014a1d"), Color.parseColor("#11803d"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#0055a5"), Color.parseColor("#00afec"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#249ef6"), Color.parseColor("#249ef6"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#ea5454"), Color.parseColor("#ea5454"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#f05a9a"), Color.parseColor("#f05a9a"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#c050d8"), Color.parseColor("#c050d8"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#9453ed"), Color.parseColor("#9453ed"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#2ca2f9"), Color.parseColor("#2ca2f9"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#04bccd"), Color.parseColor("#04bccd"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#292929"), Color.parseColor("#292929"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#1a599a"), Color.parseColor("#1a599a"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#f2744d"), Color.parseColor("#f2744d"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#f9a92a"), Color.parseColor("#f9a92a"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#69c84e"), Color.parseColor("#69c84e"), Color.parseColor("#67d831")});
        skins.add(new int[]{Color.parseColor("#03ba6a"), Color.parseColor("#1eba76"), Color.parseColor("#03fc8f")});
        skins.add(new int[]{Color.parseColor("#5a5959"), Color.parseColor("#a1a1a1"), Color.parseColor("#f5f2f2")});
        skins.add(new int[]{Color.parseColor("#8a4c89"), Color.parseColor("#d675d5"), Color.parseColor("#fc86fb")});
        skins.add(new int[]{Color.parseColor("#f12958"), Color.parseColor("#f26a8a"), Color.parseColor("#efa9b9")});
        skins.add(new int[]{Color.parseColor("#715c44"), Color.parseColor("#1fbe9e"), Color.parseColor("#27fad0")});
        skins.add(new int[]{Color.parseColor("#8a9429"), Color.parseColor("#bfc770"), Color.parseColor("#e6f830")});
        skins.add(new int[]{Color.parseColor("#0f8485"), Color.parseColor("#78d5d6"), Color.parseColor("#1df7f9")});
        skins.add(new int[]{Color.parseColor("#077c5c"), Color.parseColor("#349178"), Color.parseColor("#0afab9")});


        colorAdapter = new ColorAdapter(this, skins, listView, getApp());
        listView.setAdapter(colorAdapter);
        // Previews the color captured in setupView; later previews use the freshly saved color
        // from onEventMainThread.
        updateView(themeColors[1]);

    }

    /**
     * Repaints the preview for color: the title strip gets it as background and the three player
     * buttons get it as a tint filter. The player bar, text and backdrop follow the background
     * image style, where 0 selects a plain light backdrop with a white bar and dark text.
     */
    private void updateView(int color) {
        if (getApp().getBackgroundImageStyle() == 0) {
            holder.play3.setBackgroundColor(Color.parseColor("#ffffffff"));
            holder.recommend_text3.setTextColor(Color.parseColor("#333333"));
        } else {
            holder.play3.setBackgroundColor(Color.parseColor("#50ffffff"));
            holder.recommend_text3.setTextColor(Color.parseColor("#ffffffff"));
        }
        holder.titleView3.setBackgroundColor(color);
        holder.playState3.setColorFilter(color);
        holder.playNext3.setColorFilter(color);
        holder.playList3.setColorFilter(color);
        if (getApp().getBackgroundImageStyle() == 0) {
            holder.imageView.setImageBitmap(null);
            holder.imageView.setImageDrawable(new ColorDrawable(Color.parseColor("#f6f6f6")));
        } else {
            // Loads the stored image path with the center-crop options; when no path is stored, an
            // empty string is bound in its place.
            if (!StringUtils.isEmpty(getApp().getBackgroundImagePath())) {
                x.image().bind(holder.imageView, getApp().getBackgroundImagePath(), options);
            } else {
                x.image().bind(holder.imageView, "", options);
            }
        }
    }

    /**
     * Empty override; onEventMainThread still calls it after each color change.
     */
    @Override
    public void setButtonColor() {

    }

    /**
     * Skin array captured once in setupView and used only for the first preview.
     */
    int[] themeColors;
    Skin background;

    private void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the whole three-color entry, then syncs the bars from its element 1, so a
                // later drag starts from the picked hue.
                int[] skinColor = colorAdapter.getItem(position);
                getApp().saveSkinColor(skinColor);
                Color.colorToHSV(skinColor[1], hsv);
                holder.hueBar.setProgress((int) hsv[0]);
                holder.saturationBar.setProgress((int) (hsv[2] * 100));
                // Announces the change with what 1 and the palette index; this activity receives
                // it too and repaints.
                Message message = new Message();
                message.what = 1;
                message.arg1 = position;
                EventBus.getDefault().post(message);

                // Rebinds the rows after the save.
                colorAdapter.notifyDataSetChanged();
            }
        });

        holder.saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the color. The setProgress calls in onCreate and in the
                // item click also fire this callback and must not overwrite the stored color.
                if (fromUser) {
                    // Saturation and value move together from one bar, so progress 40 gives
                    // HSV(hue, 0.4, 0.4), which matches the ramp painted by setProgress; progress
                    // 0 gives black at any hue.
                    hsv[1] = progress / 100f;
                    hsv[2] = progress / 100f;
                    // Writes the new color into element 1 of the array returned by getSkinColor
                    // and saves it; elements 0 and 2 keep their values.
                    int[] skinColor = getApp().getSkinColor();
                    skinColor[1] = Color.HSVToColor(hsv);
                    getApp().saveSkinColor(skinColor);
                    Message message = new Message();
                    message.what = 1;
                    // No arg1 is set here, so receivers read the default 0.
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        holder.hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is taken directly as the hue in degrees, while saturation and value
                    // stay as last set.
                    hsv[0] = (float) progress;
                    int[] skinColor = getApp().getSkinColor();
                    skinColor[1] = Color.HSVToColor(hsv);
                    getApp().saveSkinColor(skinColor);
                    Message message = new Message();
                    message.what = 1;
                    EventBus.getDefault().post(message);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    // Paints the saturation bar with a gradient of the current hue
    private void setProgress() {
        // 100 stops from i=0 (black) to i=99. Each stop uses the current hue with saturation and
        // value both set to i/100, so hue 0 at i=50 gives HSV(0, 0.5, 0.5).
        int[] colors = new int[100];
        for (int i = 0; i < 100; i++) {
            colors[i] = Color.HSVToColor(new float[]{hsv[0], i / 100f, i / 100f});
        }
        GradientDrawable backgroundGDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        backgroundGDrawable.setCornerRadius(20);
        backgroundGDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backgroundGDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundGDrawable.setBounds(1, 1, 1, 1);
        holder.saturationBar.setProgressDrawable(backgroundGDrawable);
        // Reads the drawable back and gives it the bounds of the hue bar's progress drawable, so
        // both bars paint the same area.
        Drawable drawable = holder.saturationBar.getProgressDrawable();
        drawable.setBounds(holder.hueBar.getProgressDrawable().getBounds());
        holder.saturationBar.setProgressDrawable(drawable);

    }


    ViewHolder holder;

    private void setupView() {
        holder = new ViewHolder();
        listView = (ListView) findViewById(R.id.color_list);
        holder.page3 = findViewById(R.id.theme_detail_show_item_page3);
        holder.titleView3 = findViewById(R.id.theme_detail_show_item_page1_title_rl3);
        holder.imageView = (ImageView) findViewById(R.id.theme_detail_show_item_page1_background_img);
        holder.playState3 = (ImageButton) findViewById(R.id.theme_detail_show_item_page1_play_state3);
        holder.playNext3 = (ImageButton) findViewById(R.id.theme_detail_show_item_page1_next3);
        holder.playList3 = (ImageButton) findViewById(R.id.theme_detail_show_item_page1_list3);
        holder.play3 = findViewById(R.id.theme_detail_show_item_page1_player3);

        holder.recommend_text3 = (TextView) findViewById(R.id.recommend_text3);
        holder.hueBar = (SeekBar) findViewById(R.id.colors_progress);
        holder.saturationBar = (SeekBar) findViewById(R.id.colour_progress);
        options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setConfig(Bitmap.Config.ARGB_8888)
                .setLoadingDrawableId(R.drawable.custom_pic_default_artist)
                .setFailureDrawableId(R.drawable.custom_pic_default_artist)
                .build();
        // Kept as themeColors for the first preview in initData.
        themeColors = getApp().getSkinColor();

        // Seeds hsv before addListener installs the bar listeners that edit it.
        Color.colorToHSV(getApp().getSkinColor()[1], hsv);
    }

    /**
     * Holds the preview and seek bar views found in setupView; the listeners, updateView and
     * setProgress all share them.
     */
    class ViewHolder {
        View play3;
        View page3;
        View titleView3;
        private GridView gridView;
        SeekBar hueBar;
        SeekBar saturationBar;
        ImageView imageView;
        ImageButton playNext3;
        ImageButton playList3;
        ImageButton playState3;
        TextView recommend_text3;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initTitle() {
        // Colors the title bar with element 1 of the stored skin, then rebuilds the saturation
        // gradient so it follows the current hue. onEventMainThread calls this after every color
        // change.
        setImmerseLayout(findViewById(R.id.title_layout));
        SkinUtil.initTitle(this, "个性换色", getApp().getSkinColor()[1], false);
        setProgress();
    }


    @Override
    protected void onResume() {
        // Subscribes here and unsubscribes in onPause, so messages are handled only while this
        // screen is in front.
        super.onResume();
        registerEventBus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterEventBus();
    }

    private void registerEventBus() {
        // registerSticky also delivers the last sticky event of a subscribed type already posted,
        // if any, at registration.
        EventBus.getDefault().registerSticky(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Message msg) {
        if (msg instanceof Message) {
            switch (msg.what) {
                case 1:
                    initTitle();
                    setButtonColor();
                    updateView(getApp().getSkinColor()[1]);
                    break;
            }
        }
    }

}

/*
 * Shows one redeemable goods item passed in the launching Intent and lets a logged-in user
 * exchange points for it. setupView sizes the header image from the screen width and fills the
 * price, name and description, then addListener wires the buy buttons and a scroll listener. A buy
 * tap opens a confirmation dialog that checks the password and phone, then calls the purchase on a
 * background thread. The thread reports back through the handler, which shows the server message
 * and closes both the progress dialog and the confirmation dialog.
 */
package com.altavia.niuniumusic.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.bean.AccumulatePointsRes;
import com.altavia.niuniumusic.bean.Goods;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackActivity;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.MyScrollView;

import java.io.Serializable;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GoodsDetailActivity extends SwipeBackActivity {

    private ViewHandle viewHandle;

    private Context mContext;

    private String title;

    ImageOptions options;

    private Goods goods;

    private Dialog buyGoodsSureDialog;

    private ProgressDialog progressDialog;

    /**
     * Scroll offset at which the floating buy bar swaps with the hidden one; 10 is only a
     * placeholder until setupView overwrites it with the image height.
     */
    private int top = 10;

    /**
     * Runs on the main thread and receives the purchase thread's result, since the toast and
     * dialog calls must not run on that worker thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes come from the purchase thread: 0 is a response with code "0", 1 is any other
            // response (both carry the server message in obj), and 2 means no response at all.
            switch (msg.what) {
                case 0:
                    CustomToast.showToast(mContext, msg.obj.toString(),
                            3000);
                    // Both dialogs are fields set before the worker starts, so they exist here;
                    // each outcome closes both the same way.
                    progressDialog.cancel();
                    buyGoodsSureDialog.cancel();
                    break;
                case 1:
                    CustomToast.showToast(mContext, msg.obj.toString(),
                            3000);
                    progressDialog.cancel();
                    buyGoodsSureDialog.cancel();
                    break;
                case 2:
                    CustomToast.showToast(mContext, "连接失败..", 3000);
                    progressDialog.cancel();
                    buyGoodsSureDialog.cancel();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupView must run first, because addListener and updateUser dereference the views it
        // stores in viewHandle.
        setupView();
        addListener();
    }

    private void addListener()
    {
        // The login state is read once here, so the buy buttons keep whichever behaviour was
        // chosen at creation time.
        updateUser();
        viewHandle.scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // With top = 555, scrollY 554 keeps the first buy bar visible, and 555 or more
                // hides it and shows the second.
                if (scrollY >= top){
                    viewHandle.buyL.setVisibility(View.INVISIBLE);
                    viewHandle.buyHideL.setVisibility(View.VISIBLE);
                }
                else if (scrollY < top){
                    viewHandle.buyL.setVisibility(View.VISIBLE);
                    viewHandle.buyHideL.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setupView() {
        setContentView(R.layout.activity_goods_detail_layout);
        viewHandle = new ViewHandle();
        mContext = this;
        viewHandle.pointsTv = (TextView) findViewById(R.id.activity_goods_detail_layout_points);
        viewHandle.pointsUnitTv = (TextView) findViewById(R.id.activity_goods_detail_layout_points_unit);
        viewHandle.buyTv = (TextView) findViewById(R.id.activity_goods_detail_layout_buy_tv);
        viewHandle.pointsHideTv = (TextView) findViewById(R.id.activity_goods_detail_layout_hide_points);
        viewHandle.pointsHideUnitTv = (TextView) findViewById(R.id.activity_goods_detail_layout_hide_points_unit);
        viewHandle.buyHideTv = (TextView) findViewById(R.id.activity_goods_detail_layout_hide_buy_tv);
        viewHandle.buyL = findViewById(R.id.activity_goods_detail_layout_buy_rl);
        viewHandle.buyHideL = findViewById(R.id.activity_goods_detail_layout_hide_buy_rl);
        viewHandle.goodsDes = (TextView) findViewById(R.id.activity_goods_detail_layout_descrpt);
        viewHandle.goodsName = (TextView) findViewById(R.id.activity_goods_detail_layout_goodes_name);
        viewHandle.scrollView = (MyScrollView) findViewById(R.id.activity_goods_detail_layout_scrollview);
        viewHandle.imageView = (ImageView) findViewById(R.id.activity_goods_detail_layout_image);

        // Image keeps a 72:37 ratio; its height is also the scroll threshold for the buy bar
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHandle.imageView.getLayoutParams();
        // Height is width × 37 / 72; for a 1080-pixel-wide screen 1080 / 72 = 15.0 and 15.0 × 37 =
        // 555, and for 720 it is 370. The same value is stored in top.
        params.height = top = (int) (37.0 * ((double)getApp().getScreenWidth() / 72.0) );
        viewHandle.imageView.setLayoutParams(params);

        options = new ImageOptions.Builder().setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setConfig(Bitmap.Config.ARGB_8888)
                .setLoadingDrawableId(R.drawable.custom_pic_default_goods)
                .setFailureDrawableId(R.drawable.custom_pic_default_goods).build();

        // If the "goodsinfo" extra is missing, goods and title stay null, the fields keep their
        // layout defaults, and initTitle falls back to the fixed title.
        Serializable serializable = getIntent().getSerializableExtra("goodsinfo");
        if (serializable != null){
            goods = (Goods)serializable;
            title = goods.getName();

            viewHandle.pointsTv.setText(goods.getPrice());
            viewHandle.pointsHideTv.setText(goods.getPrice());
            // The description may hold literal backslash-n and backslash-t pairs, which are turned
            // into real newline and tab characters before display.
            viewHandle.goodsDes.setText(goods.getDescript().replace("\\n","\n").replace("\\t","\t"));
            viewHandle.goodsName.setText("[" + title + "]");

            String url = goods.getBigImageUrl();
            // An empty or null URL skips loading, leaving whatever the layout shows; otherwise the
            // loading and failure drawables from options fill in while the image loads.
            if (!StringUtils.isEmpty(url)) {
                viewHandle.imageView.setTag(url);
                x.image().bind(viewHandle.imageView, url, options);
            }
        }
    }

    private void updateUser()
    {

        // No user object or an empty login id counts as logged out, and both buy buttons then open
        // the login screen instead of the purchase dialog.
        if (getApp().getUser_2() == null || StringUtils.isEmpty(getApp().getUser_2().getLoginId())) {
            viewHandle.buyHideTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, UserLoginActivity.class);
                    startActivity(i);
                }
            });
            viewHandle.buyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, UserLoginActivity.class);
                    startActivity(i);
                }
            });
        } else {
            viewHandle.buyHideTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 1 of the skin colour array is the accent colour used for buttons and
                    // prices throughout this screen.
                    creatBuyGoodsSureDialog(getApp().getSkinColor()[1], goods);
                }
            });
            viewHandle.buyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    creatBuyGoodsSureDialog(getApp().getSkinColor()[1], goods);
                }
            });
        }
    }

    /**
     * A new dialog is built on every tap and stored in buyGoodsSureDialog, replacing the earlier
     * reference, so the handler always closes the latest one.
     */
    private void creatBuyGoodsSureDialog(int color, final Goods goods) {
        buyGoodsSureDialog = new Dialog(mContext,R.style.MyDialog);
        buyGoodsSureDialog.setContentView(R.layout.dialog_buy_goods_sure);
        TextView tv = (TextView) buyGoodsSureDialog.findViewById(R.id.dialog_buy_goods_sure_descrip_tv);
        final EditText editText = (EditText) buyGoodsSureDialog.findViewById(R.id.dialog_buy_goods_sure_edit);
        final EditText phoneText = (EditText) buyGoodsSureDialog.findViewById(R.id.dialog_buy_goods_sure_phone_edit);
        Button negativeBt = (Button) buyGoodsSureDialog.findViewById(R.id.dialog_buy_goods_sure_negative);
        Button positiveBt = (Button) buyGoodsSureDialog.findViewById(R.id.dialog_buy_goods_sure_positive);
        // The positive button is filled with the accent colour and the negative one only uses it
        // for its text, marking which one confirms.
        positiveBt.setBackgroundColor(color);
        negativeBt.setTextColor(color);
        tv.setText("确认花费" + goods.getPrice() + "积分兑换" + goods.getName());
        final String goodsId = goods.getId();
        negativeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyGoodsSureDialog.dismiss();
            }
        });
        positiveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = editText.getText().toString();
                final String phone = phoneText.getText().toString();
                // Checks run in order: empty password, then a missing or invalid mobile number,
                // then a password of only spaces; any failure shows a toast and no request is
                // sent.
                if (StringUtils.isEmpty(password)) {
                    CustomToast.showToast(mContext, "请输入密码",
                            3000);
                    return;
                }else if (StringUtils.isEmpty(phone) || !StringUtils.isValidMobileNo(phone)){
                    CustomToast.showToast(mContext,
                            "请输入正确的手机联系方式", 2000);
                } else if (password.trim().length() == 0) {
                    CustomToast.showToast(mContext, "请输入登陆密码", 3000);
                } else {
                    // The progress dialog is shown before the thread starts, so it exists whenever
                    // the handler later cancels it.
                    showDialog("兑换中...");
                    // purchaseGoods is called off the main thread; its inputs are captured as
                    // final locals, and the result returns only through handler messages.
                    new Thread(){
                        @Override
                        public void run() {
                            AccumulatePointsRes res = getApp().purchaseGoods(getApp().getUser_2().getLoginId(), password, phone, goodsId);
                            // Success requires a non-null response whose result code is exactly
                            // the string "0".
                            if (res != null && res.getResCode().equals("0")) {
                                DebugLog.systemOutPring(res.toString());
                                Message message = new Message();
                                message.what = 0;
                                message.obj = res.getResMsg();
                                handler.sendMessage(message);
                                // After success the returned points balance is copied into the
                                // current user and saved, so other screens read the new total.
                                getApp().getUser_2().setPoint(res.getPoints());
                                getApp().saveUser(getApp().getUser_2());
                            } else if (res != null) {
                                DebugLog.systemOutPring(res.toString());
                                Message message = new Message();
                                message.what = 1;
                                message.obj = res.getResMsg();
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }.start();
                }
            }
        });
        // Touching outside the dialog closes it with no purchase, the same as the negative button.
        buyGoodsSureDialog.setCanceledOnTouchOutside(true);
        buyGoodsSureDialog.show();
    }

    private void showDialog(String str) {
        // Not cancelable, so it stays up until the handler cancels it after the purchase thread
        // reports.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(str);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Holds the view references that setupView looks up once, so the other methods do not call
     * findViewById again.
     */
    private class ViewHandle {
        private TextView goodsName;
        private TextView goodsDes;
        private TextView pointsTv;
        private TextView pointsHideTv;
        private TextView pointsUnitTv;
        private TextView pointsHideUnitTv;
        private TextView buyTv;
        private TextView buyHideTv;
        private ImageView imageView;
        private MyScrollView scrollView;
        private View local_music_Null_tv;
        private View local_music_Loading_tv;
        private View buyL;
        private View buyHideL;
        private View frashBt;
    }

    @Override
    public void setButtonColor() {
        // Recolours the price texts, unit labels and both buy buttons in the current skin's accent
        // colour at index 1.
        int[] color = getApp().getSkinColor();
        viewHandle.pointsTv.setTextColor(color[1]);
        viewHandle.pointsHideTv.setTextColor(color[1]);
        viewHandle.pointsHideUnitTv.setTextColor(color[1]);
        viewHandle.pointsUnitTv.setTextColor(color[1]);
        viewHandle.buyTv.setBackgroundColor(color[1]);
        viewHandle.buyHideTv.setBackgroundColor(color[1]);
    }

    @Override
    public void initTitle() {
        setImmerseLayout(findViewById(R.id.title_layout));
        // Uses the goods name as the title when one was passed in, and otherwise the fixed
        // fallback title.
        if (!StringUtils.isEmpty(title)) {
            SkinUtil.initTitle(this, title,getApp()
                    .getSkinColor()[1], false);
        } else {
            SkinUtil.initTitle(this,"商品明细", getApp().getSkinColor()[1], false);
        }
    }

}

/*
 * A ListView whose header is a playlist banner: a large background image shown blurred, a small
 * cover image, title and description text, play/share/like/edit buttons, and loading, no-network
 * and no-content panels. Each setter that changes the image or texts removes the current header
 * and inflates a fresh one through initHead, so the header's child views exist only after one has
 * been built. Touch handling lets a drag stretch the header layout between its default height and
 * the image's scaled height, and lifting the finger animates it back with ResetAnimimation. Header
 * clicks are forwarded to an OnImgListChileViewClickListner when one is set.
 */
package com.altavia.niuniumusic.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.utils.BitMapUtil;
import com.altavia.niuniumusic.utils.Blur;
import com.altavia.niuniumusic.utils.DebugLog;

public class ImgListView extends ListView implements View.OnClickListener {

	/**
	 * Screen size in pixels, read once in initView; displayWidth sets the drag limit and
	 * displayHeight the first default header height.
	 */
	private int displayWidth;
	private int displayHeight;
	private int mImageId;
	private GestureDetector gestureDetector;
	private View headerView;
	private RelativeLayout img_list_layout;
	/**
	 * Set true by initHead; decides whether setters must remove an old header first and whether
	 * onTouchEvent does any stretching.
	 */
	private boolean isHaveHead = false;
	private boolean isBacking = false;
	private int mode = 0;
	private final int MODE_DRAG = 1;
	private int typeMode = 0;
	public final int SCALEUP_MODE = 1;
	public final int NORMAL_MODE = 0;
	/**
	 * Upper bound for the drag stretch. It stays 0 until a bitmap has gone through initHead, so
	 * with no bitmap the check currH < limitHeight always fails and the header never stretches.
	 */
	private float limitHeight = 0;

	private AttributeSet attrs;
	private Context mContext;

	private Bitmap bmp;
	private Bitmap bulbmp;// 高斯模糊背景
	private Bitmap smallbmp;// 小图标

	private ImageView chart_Pic;
	private ImageView imageView1;// 播放按钮
	private ImageView imageView2;// 分享按钮
	private ImageView imageView3;// 喜欢按钮
	private ImageView imageView4;// 编辑按钮
	private RelativeLayout playlist_header_share_rl;// 分享按钮Layout
	private RelativeLayout playlist_header_like_rl;// 喜欢按钮Layout
	private RelativeLayout playlist_batch_rl;// 编辑按钮Layout
	private TextView playlist_batch_txt;// 编辑TextView
	private TextView playlist_share_txt;// 分享TextView
	private TextView playlist_music_txt;// 播放全部TextView
	private TextView textView1;// 标题
	private MarqueeTextView textView2;// 描述
	private TextView textView3;
	private float imgWidth;
	private float imgHeight;
	private ImageView imageView;

	private String desContext;// 描述
	private String titleName;// 标题
	private MusicApplication app;

	private int musicsSize;// 全部歌曲个数

	/**
	 * Lower bound for stretching and target of the reset animation. It starts as displayHeight / 3
	 * (1920 gives 640) and is replaced by 270dp in pixels once a header is built.
	 */
	private int imageViewHeight;// 图片默认高度

	/**
	 * Incremented for each blur request; a finished blur is applied only if no newer request has
	 * started since.
	 */
	private int blurGeneration;

	private OnImgListChileViewClickListner chileViewClickListner;

	private View noNetView;
	private View noValueView;
	private View loadingView;
	private LoadingImage loadingImage;

	// --------------------------------function---------------------------------------

	public ImgListView(Context context) {
		super(context);
		mContext = context;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		app = (MusicApplication) ((Activity) mContext).getApplication();
		initView();

	}

	public ImgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.attrs = attrs;
		app = (MusicApplication) ((Activity) mContext).getApplication();
		initView();

	}

	public ImgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.attrs = attrs;
		app = (MusicApplication) ((Activity) mContext).getApplication();
		initView();
	}

	// ------------------------------get、set-------------------------------------------

	public void setMode(int typeMode) {
		this.typeMode = typeMode;
	}

	public void setAdapter(ListAdapter adapter) {

		super.setAdapter(adapter);
	}

	public void addHeaderView(View v) {
		super.addHeaderView(v);
	}

	/**
	 * Decodes the resource on the calling thread, then rebuilds the header so the new image is
	 * blurred and the drag limit recomputed.
	 */
	public void setImageId(int id) {
		mImageId = id;
		bmp = BitmapFactory.decodeResource(getResources(), mImageId);
		if (isHaveHead) {
			this.removeHeaderView(headerView);
		}
		initHead();

	}

	public void setTextName(String name) {
		titleName = name;
		if (textView1 != null) {
			textView1.setText(name);
		}

	}

	public TextView getTextView() {
		return textView3;
	}

	public void setTextDes(String des) {
		desContext = des;
		if (textView2 != null) {
			textView2.setText(des);
		}

	}

	/**
	 * Replaces only the small cover and texts; the rebuild still blurs the existing bmp again if
	 * one is set.
	 */
	public void setSmailImageBitmap(Bitmap bit, String titleName, String desContext) {
		this.smallbmp = bit;

		this.titleName = titleName;
		this.desContext = desContext;
		if (isHaveHead) {
			this.removeHeaderView(headerView);
		}
		initHead();

	}

	public void setImageBitmap(Bitmap bit, String titleName, String desContext) {
		this.bmp = bit;
		if (bmp == null) {
			DebugLog.systemOutPring("图片为空");
		} else {
			DebugLog.systemOutPring("图BU为空");
		}
		if (isHaveHead) {
			this.removeHeaderView(headerView);
		}
		this.titleName = titleName;
		this.desContext = desContext;
		initHead();

	}

	/**
	 * Keeps the bitmap and rebuilds the header around it.
	 */
	public void setImageView(ImageView imageView, Bitmap bit) {
		this.imageView = imageView;
		this.bmp = bit;
		if (isHaveHead) {
			this.removeHeaderView(headerView);
		}
		initHead();
	}

	public void setImageView(ImageView imageView, int id) {
		this.imageView = imageView;
		mImageId = id;
		bmp = BitmapFactory.decodeResource(getResources(), mImageId);
		if (isHaveHead) {
			this.removeHeaderView(headerView);
		}
		initHead();

	}

	public int getImageViewHeight() {
		return imageViewHeight;
	}

	// ----------------------------------custom-----------------------------------------------
	/**
	 * 初始化界面方法
	 */
	public void initView() {
		gestureDetector = new GestureDetector(mContext, new MyGestureDetector());
		DisplayMetrics dm = new DisplayMetrics();

		WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		// Provisional default height used until initHead sets the dp-based value.
		imageViewHeight = (int) displayHeight / 3;

		// With the one-argument constructor attrs stays null, so no XML values are read and index
		// 0 yields the default 0.
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ImgListView);

		mImageId = typedArray.getResourceId(0, 0);

		typedArray.recycle();

		// A header is built at construction only when XML supplied a nonzero resource id;
		// otherwise it appears on the first setter call.
		if (bmp == null && mImageId != 0) {
			bmp = BitmapFactory.decodeResource(getResources(), mImageId);
			initHead();
		}

	}

	/**
	 * 初始化头部View方法
	 */
	private void initHead() {
		/**
		 * 通过LayoutInflater获取到我们刚才自定义的头部布局，然后设置它
		 */
		headerView = LayoutInflater.from(mContext).inflate(R.layout.playlist_modle_head, null);
		// Each call inflates a new header with no parent and rebinds every view field to it, so
		// references to the previous header's views are dropped.
		img_list_layout = (RelativeLayout) headerView.findViewById(R.id.img_list_layout);

		playlist_batch_rl = (RelativeLayout) headerView.findViewById(R.id.playlist_batch_rl);
		playlist_header_like_rl = (RelativeLayout) headerView.findViewById(R.id.playlist_header_like_rl);
		playlist_header_share_rl = (RelativeLayout) headerView.findViewById(R.id.playlist_header_share_rl);
		imageViewHeight = StringUtils.dip2px(mContext, 270);
		imageView = (ImageView) headerView.findViewById(R.id.playlist_modle_head_imageView);

		textView1 = (TextView) headerView.findViewById(R.id.playlist_header_musicName);// 标题
		textView2 = (MarqueeTextView) headerView.findViewById(R.id.playlist_header_musicArtist);// 描述
		playlist_batch_txt = (TextView) headerView.findViewById(R.id.playlist_batch_txt);// 编辑
		playlist_share_txt = (TextView) headerView.findViewById(R.id.playlist_share_txt);// 分享
		playlist_music_txt = (TextView) headerView.findViewById(R.id.playlist_music_txt);// 全部播放
		chart_Pic = (ImageView) headerView.findViewById(R.id.chart_pic);
		imageView1 = (ImageView) headerView.findViewById(R.id.playlist_header_play);
		imageView2 = (ImageView) headerView.findViewById(R.id.playlist_header_share);
		imageView3 = (ImageView) headerView.findViewById(R.id.playlist_header_like);
		imageView4 = (ImageView) headerView.findViewById(R.id.playlist_batch);

		noNetView = headerView.findViewById(R.id.playlist_modle_head_no_network);
		noValueView = headerView.findViewById(R.id.playlist_modle_head_no_context);
		loadingView = headerView.findViewById(R.id.playlist_modle_head_loading);
		loadingImage = (LoadingImage) headerView.findViewById(R.id.custom_loading_image);

		// Raises the small cover above its siblings in the layout so the blurred background does
		// not cover it.
		chart_Pic.bringToFront();

		imageView1.setOnClickListener(this);
		playlist_header_share_rl.setOnClickListener(this);
		playlist_header_like_rl.setOnClickListener(this);
		playlist_batch_rl.setOnClickListener(this);
		noValueView.setOnClickListener(this);
		noNetView.setOnClickListener(this);

		// The small cover is shown at once, while the blurred background arrives later from
		// makeBlurBitmap.
		if (smallbmp != null) {
			chart_Pic.setImageBitmap(smallbmp);
		}
		if (bmp != null) {
			imgHeight = bmp.getHeight();
			imgWidth = bmp.getWidth();

			// Height the image would take when scaled to the screen width; this is how far the
			// header may be stretched.
			limitHeight = BitMapUtil.scaleHeight(bmp, displayWidth);

			makeBlurBitmap(bmp);
		}

		if (!StringUtils.isEmpty(titleName)) {
			textView1.setText(titleName);
		}
		if (!StringUtils.isEmpty(desContext)) {
			textView2.setText(desContext);
		}
		// isHaveHead is set only after the header is added, so a failure while binding views
		// leaves it false.
		addHeaderView(headerView);
		isHaveHead = true;
	}

	/**
	 * This and the visibility methods below work on views of the current header, so a header must
	 * have been built before they are called.
	 */
	public void startLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadingImage.startLoading();
	}

	public void stopLoading() {
		loadingView.setVisibility(View.GONE);
		loadingImage.stopLoading();
	}

	public void setNoNet() {
		loadingView.setVisibility(View.GONE);
		noNetView.setVisibility(View.VISIBLE);
		noValueView.setVisibility(View.GONE);
	}

	public void setNoContext() {
		loadingView.setVisibility(View.GONE);
		noNetView.setVisibility(View.GONE);
		noValueView.setVisibility(View.VISIBLE);
	}

	public void setContext() {
		loadingView.setVisibility(View.GONE);
		noNetView.setVisibility(View.GONE);
		noValueView.setVisibility(View.GONE);
	}

	public View getHeaderView() {
		return headerView;
	}

	/**
	 * 触控事件方法重写
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a header the list behaves as a plain ListView.
		if (!isHaveHead) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			break;
		// Every finger lift animates back to imageViewHeight over 300 ms; if the header is already
		// at that height the animation changes nothing.
		case MotionEvent.ACTION_UP:
			// 抬起时头部恢复到默认高度
			ResetAnimimation resetAnimimation = new ResetAnimimation(img_list_layout, imageViewHeight);
			resetAnimimation.setDuration(300);
			img_list_layout.startAnimation(resetAnimimation);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			break;
		default:
			break;
		}
		// The detector is fed after the switch and super still handles the event, so the list
		// keeps scrolling while the header stretches.
		gestureDetector.onTouchEvent(event);

		return super.onTouchEvent(event);
	}

	public void computeScroll() {
		super.computeScroll();
	}

	/**
	 * 手势事件滑动重写方法
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// distanceY is negative when the finger moves down, so the height grows by half the
			// finger movement. With a 700 px image and a 40 px downward move, distanceY is -40 and
			// currH is 720.
			float currH = imageView.getHeight() + (-distanceY / 2);

			// Both bounds are strict, so the height changes only while it stays between the
			// default height and the scaled image height.
			if (imageViewHeight < currH && currH < limitHeight) {

				mode = MODE_DRAG;

				// The header root's parent is assumed to take LinearLayout params; the new params
				// carry only width and height.
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (currH));
				img_list_layout.setLayoutParams(linearParams);

			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	/**
	 * Captures the start height when it is created and moves linearly toward the target.
	 */
	public class ResetAnimimation extends Animation {
		int targetHeight;
		View mView;
		int originalHeight;
		int extraHeight;

		protected ResetAnimimation(View view, int targetHeight) {
			this.mView = view;
			this.targetHeight = targetHeight;
			this.originalHeight = view.getHeight();
			this.extraHeight = (this.targetHeight - this.originalHeight);

		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {

			// With a start of 800 and a target of 700, extraHeight is -100; at 0.5 this gives 700
			// + 50 = 750, and at 1 exactly 700.
			int newHeight = (int) (targetHeight - extraHeight * (1 - interpolatedTime));
			// Mutating the existing params and requesting layout on each frame resizes the view
			// itself rather than scaling its drawing.
			mView.getLayoutParams().height = newHeight;
			mView.requestLayout();

		}

	}

	/**
	 * HeadView点击事件监听
	 */
	public interface OnImgListChileViewClickListner {
		void onClickHeaderPlay(View playView);

		void onClickHeaderShare(View shareView);

		void onClickHeaderLike(View likeView);

		void onClickHeaderBatch(View batchView);

		void onClickHeaderFrash(View frashView);// 刷新
	}

	public void setOnImgListChileViewClickListner(OnImgListChileViewClickListner chileViewClickListner) {
		this.chileViewClickListner = chileViewClickListner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playlist_header_play:
			if (chileViewClickListner != null) {
				chileViewClickListner.onClickHeaderPlay(v);
			}

			break;
		case R.id.playlist_batch_rl:
			if (chileViewClickListner != null) {
				chileViewClickListner.onClickHeaderBatch(v);
			}

			break;
		case R.id.playlist_header_share_rl:
			if (chileViewClickListner != null) {
				chileViewClickListner.onClickHeaderShare(v);
			}

			break;
		case R.id.playlist_header_like_rl:
			if (chileViewClickListner != null) {
				chileViewClickListner.onClickHeaderLike(v);
			}

			break;
		case R.id.playlist_modle_head_no_network:
			if (chileViewClickListner != null) {
				chileViewClickListner.onClickHeaderFrash(v);
			}

			break;
		case R.id.playlist_modle_head_no_context:
			if (chileViewClickListner != null) {
				chileViewClickListner.onClickHeaderFrash(v);
			}

			break;
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this view. A message whose what is 0 shows bulbmp.
	 */
	Handler imgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00:
				imageView.setImageBitmap(bulbmp);
				break;
			}
		}

	};

	private void makeBlurBitmap(final Bitmap image) {

		// The generation is captured before the thread starts, so a header rebuilt meanwhile makes
		// this result stale and it is dropped.
		final int generation = ++blurGeneration;
		final Runnable run = new Runnable() {
			public void run() {
				final Bitmap blurred = Blur.fastblur(mContext, image, 25);
				// The blur runs on a new thread, and the result is posted back so the ImageView is
				// touched only on the handler's thread.
				imgHandler.post(new Runnable() {
					public void run() {
						if (generation == blurGeneration) {
							bulbmp = blurred;
							imageView.setImageBitmap(bulbmp);
						}
					}
				});
			}
		};
		new Thread(run).start();
	}

	/**
	 * Recycles the large and blurred bitmaps and clears the fields; smallbmp is left alone, and
	 * System.gc only requests a collection.
	 */
	public void clearMemoryCache() {
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
		if (bulbmp != null) {
			bulbmp.recycle();
			bulbmp = null;
		}
		System.gc();
	}
}

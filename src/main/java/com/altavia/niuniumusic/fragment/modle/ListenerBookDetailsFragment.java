/*
 * Shows the details of one listener book: its title, descriptions, small cover, a blurred large
 * picture as background, and a grid of chapters. The book arrives as a serializable "book"
 * argument; if it has an id, a GET request fetches the full record, and its onFinished callback
 * fills the views and replaces both listenerBook and the chapter list musics. The large picture is
 * blurred on a worker thread and handed back through imgHandler. The play button, grid clicks and
 * download button all read musics, and scrolling fades in the title bar by changing the alpha of
 * the shared ColorDrawable.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.gridview.ListenerBookItemAdapter;
import com.altavia.niuniumusic.api.ScrollViewListener;
import com.altavia.niuniumusic.bean.ListenerBook;
import com.altavia.niuniumusic.bean.ListenerBookRes;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.bean.Musiclist;
import com.altavia.niuniumusic.common.ImageUtils;
import com.altavia.niuniumusic.common.StringUtils;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.Blur;
import com.altavia.niuniumusic.utils.CustomShare;
import com.altavia.niuniumusic.utils.DebugLog;
import com.altavia.niuniumusic.view.ObservableScrollView;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ListenerBookDetailsFragment extends SwipeBackFragment {
	private View mRootView;
	private ObservableScrollView listenerBookScroolview;
	private RelativeLayout authorLayout;
	private Context mContext;
	private ImageButton backButton;
	private TextView title;
	private ImageView backgroundImg,listenerImg,listener_download_img,listener_share_img,listener_collection_img,more,playlist_header_play;
	private ListenerBook listenerBook;
	private GridView gridView;
	private TextView listenerBookName,listenerBookDes,album_name,count,listenerbook_des;
	ListenerBookItemAdapter bookItemAdapter;
	/**
	 * Chapter list shared by the adapter and the play, item click and download handlers; it starts
	 * empty and is replaced when the server answers.
	 */
	private ArrayList<Music> musics;
	/**
	 * Written by the blur thread and read by imgHandler once message 0 arrives.
	 */
	private Bitmap bitmap;
	/**
	 * Title bar background; its alpha tracks the scroll offset.
	 */
	private ColorDrawable color;
	private ListenerBookRes bookRes ;
	/**
	 * Created in setupView; onDestroyView cancels it if it has not finished.
	 */
	private GetListenerBookById getListenerBookById;
	// Shows the blurred background once the worker thread has produced it
	Handler imgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0 is the only what value makeBlurBitmap sends.
			if (msg.what == 0) {
				backgroundImg.setImageBitmap(bitmap);
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With a null parent, the root element's layout_* attributes in the XML are not applied.
		mRootView = inflater.inflate(R.layout.listener_book, null);
		mContext = getActivity();
		// Order matters: initTitle and setupView look up views in mRootView, and initData needs
		// gridView from setupView to attach the adapter.
		initTitle();
		setupView();
		initView();
		initData();
		addListener();
		
		return mRootView;
	}
/**
 * Background options: the large picture falls back to the nns_my_backgroud drawable while loading
 * and on failure.
 */
ImageOptions options;
/**
 * Cover options: the small cover falls back to the dark default playlist drawable.
 */
ImageOptions options1;
	private void initData() {
		options = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.nns_my_backgroud)
				.setFailureDrawableId(R.drawable.nns_my_backgroud).build();
		options1 = new ImageOptions.Builder()
				.setIgnoreGif(false)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.custom_pic_default_musiclist_dark)
				.setFailureDrawableId(R.drawable.custom_pic_default_musiclist_dark).build();
		musics = new ArrayList<>();
		// With no "book" argument, an empty ListenerBook is used, so the share handler still has
		// an object to read.
		if(getArguments() != null && getArguments().getSerializable("book") != null){
			listenerBook = (ListenerBook) getArguments().getSerializable("book");
			if(listenerBook.getId() != null){
				// The request is asynchronous, so the adapter below is created before its
				// callbacks fill in data.
				getListenerBookById(listenerBook.getId());
			} 
		}else {
			listenerBook = new ListenerBook();
		}
		// The adapter gets the same musics list the click handlers use, so a grid position is an
		// index into musics.
		bookItemAdapter = new ListenerBookItemAdapter(getApp(),mContext, musics);
		gridView.setAdapter(bookItemAdapter);
	
	}

	private void initView() {
		
	}

	@Override
	public int selecteType() {
		return 0;
	}

	@Override
	public void setButtonColor() {
	}

	@Override
	public void setupView() {
		SwipeBackLayout swipeBackLayout = (SwipeBackLayout) mRootView.findViewById(R.id.local_music_seting_fragment_swipebacklayout);
		swipeBackLayout.setActivity(getActivity(), this);

		getListenerBookById = new GetListenerBookById();
		listenerBookScroolview = (ObservableScrollView) mRootView.findViewById(R.id.listener_book_scroolview);
		backButton = (ImageButton) mRootView.findViewById(R.id.music_list_fragment_title_back);
		title = (TextView) mRootView.findViewById(R.id.music_list_fragment_title_text);
		backgroundImg = (ImageView) mRootView.findViewById(R.id.background_img);
		listenerImg = (ImageView) mRootView.findViewById(R.id.listenerbook_img);
		listener_share_img = (ImageView) mRootView.findViewById(R.id.listener_share_img);
		listener_download_img = (ImageView) mRootView.findViewById(R.id.listener_download_img);
		listener_collection_img = (ImageView) mRootView.findViewById(R.id.listener_collection_img);
		listenerBookName = (TextView) mRootView.findViewById(R.id.book_name);
		listenerBookDes = (TextView) mRootView.findViewById(R.id.book_des);
		album_name = (TextView) mRootView.findViewById(R.id.album_name);
		authorLayout = (RelativeLayout) mRootView.findViewById(R.id.author_layout);
		gridView = (GridView) mRootView.findViewById(R.id.listenerbook_gridview);
		playlist_header_play = (ImageView) mRootView.findViewById(R.id.playlist_header_play);
		count = (TextView) mRootView.findViewById(R.id.count);
		more = (ImageView) mRootView.findViewById(R.id.more);
		listenerbook_des = (TextView) mRootView.findViewById(R.id.listenerbook_des);
		title.setText("听书");
	}
	

	@Override
	public void initTitle() {
		// bringToFront keeps the title bar drawn above the scrolling content beneath it.
		setImmerseLayout(mRootView.findViewById(R.id.title_layout));
		mRootView.findViewById(R.id.title_layout).bringToFront();
		color = new ColorDrawable(getApp().getSkinColor()[1]);
		// Starts fully transparent, so the title bar is clear until the user scrolls.
		color.setAlpha(0);
		SkinUtil.initModleTitleSkin(mRootView,color);
	}

	@Override
	public void addListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish(getActivity(), true);
			}
		});
		
		listenerBookScroolview.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// top is only logged and does not affect the fade.
				int top = authorLayout.getTop();
				DebugLog.systemOutPring("authorLayout.getTop()" + top);
				// The vertical scroll offset in pixels is used directly as alpha and capped at
				// 255: y=100 gives alpha 100, and y=400 gives 255, a fully opaque bar.
				if (y >=255) {
					color.setAlpha(255);
				} else {
					color.setAlpha(y);
				}
				// The drawable is applied to the title views again so the new alpha shows.
				SkinUtil.initModleTitleSkin(mRootView,color);
			}
		});
		
		playlist_header_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the server returns chapters the list is empty and the click does nothing.
				if(musics != null && musics.size() > 0){
					// Starts the whole chapter list from its first entry, under the source tag
					// "ListenerBook".
					getApp().playMusic("ListenerBook", musics, 0, null, null);
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(musics != null && musics.size() > 0){
					getApp().playMusic("ListenerBook", musics, position, null, null);
				}
			}
		});
		listener_share_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the current listenerBook, which after a successful fetch is the server's
				// copy rather than the argument.
				Musiclist listerBookshare =new Musiclist(listenerBook.getTitle(), listenerBook.getContext(), listenerBook.getPicPath(), listenerBook.getId(), null, null);
				CustomShare.showShareMusiclist(getActivity(), getActivity(), listerBookshare);
			}
		});
		listener_download_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(musics != null && musics.size() > 0){
					// Queues every chapter of the book for download in one batch.
					getApp().startBatch(mContext, musics, false);
				}
			}
		});
		listener_collection_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the chapter grid between shown and hidden.
				if(gridView.getVisibility() == View.VISIBLE){
					gridView.setVisibility(View.GONE);
				}else{
					gridView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Blurs with radius 25 off the main thread; the result goes through the bitmap field and the
	 * view is updated only in imgHandler.
	 */
	private void makeBlurBitmap(final Bitmap image) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap = Blur.fastblur(mContext, image, 25);
				Message msg = new Message();
				msg.what = 0;
				imgHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Requests the book with appid and id. onSuccess only parses the response; the views are
	 * filled in onFinished, which also runs after an error or cancel, when bookRes keeps its
	 * earlier value.
	 */
	private void getListenerBookById(String id){

		RequestParams params = new RequestParams("http://www.app-server.example:/awake/inter/getListenBooksById");
		params.addParameter("appid", getApp().getAppId());
		params.addParameter("id", id);
		DebugLog.systemOutPring("根据听书ID获取听书详情=========》" + params.getUri() + params.getQueryStringParams().toString() );
		 x.http().get(params, new Callback.CommonCallback<String>() {
             @Override
             public void onSuccess(String result) {
            	 bookRes = new ListenerBookRes();
            	 // parseById replaces the fresh instance and may return null, which the check in
            	 // onFinished handles.
            	 bookRes = bookRes.parseById(result);
             }
             @Override
             public void onFinished() {
            	 if(bookRes != null){
            		 if(bookRes.getListenerBook()!= null){
            			 // The server copy replaces the argument book, so sharing uses the fetched
            			 // title, text and picture.
            			 listenerBook = bookRes.getListenerBook();
            			 listenerBookName.setText(bookRes.getListenerBook().getTitle());
            			 listenerBookDes.setText(bookRes.getListenerBook().getContext());
            			 listenerbook_des.setText(bookRes.getListenerBook().getContext());
            			 x.image().bind(listenerImg,bookRes.getListenerBook().getPicPathSmall(),options1);
            			 // The large picture is loaded only when its path is non-empty; the loaded
            			 // drawable is turned into a bitmap and blurred for the background.
            			 if(!StringUtils.isEmpty(bookRes.getListenerBook().getPicPath())){
            				 x.image().loadDrawable(bookRes.getListenerBook().getPicPath(), options, new Callback.CommonCallback<Drawable>() {
                                 @Override
                                 public void onSuccess(Drawable drawable) {
                                     if(drawable != null){
                                    	 makeBlurBitmap(ImageUtils.drawableToBitmap(drawable));
                                     }
                                 }
                                 @Override
                                 public void onError(Throwable throwable, boolean b) {
                                 }
                                 @Override
                                 public void onCancelled(Callback.CancelledException e) {
                                 }
                                 @Override
                                 public void onFinished() {
                                 }
                             });
            			 }
            		 }
            		 // The album name comes from the first chapter's singer, and the count shows
            		 // the total, e.g. 12 chapters gives "共12章".
            		 if(bookRes.getMusics()!=null && bookRes.getMusics().size()>0){
            			 musics = bookRes.getMusics();
            			 album_name.setText(bookRes.getMusics().get(0).getSingerName());
            			 count.setText("共"+bookRes.getMusics().size()+"章");
            			 // musics is reassigned before the adapter is told, so the click handlers
            			 // and the grid see the same new list.
            			 bookItemAdapter.changeData(musics);
            		 }
            	 }
            	 
            	 
             }
             @Override
             public void onError(Throwable arg0, boolean arg1) {
             }
             @Override
             public void onCancelled(Callback.CancelledException arg0) {
             }

         });
		}
	
	
	/**
	 * Loads the same record through the app's getListenerBookById instead of the HTTP call and
	 * fills the views the same way; doInBackground yields null when the call throws AppException
	 * or returns nothing.
	 */
	class GetListenerBookById extends AsyncTask<Boolean, Integer, ListenerBookRes> {
		@Override
		protected ListenerBookRes doInBackground(Boolean... params) {
			try {
				ListenerBookRes returnBook = getApp().getListenerBookById(true,listenerBook.getId());
				if(returnBook == null){
					return null;
				}else{
					return returnBook;
				}
			} catch (AppException e) {
				e.printStackTrace();
				return null;
			}
		}
		@Override
		protected void onPostExecute(ListenerBookRes result) {
			super.onPostExecute(result);
			// Same view filling as the HTTP onFinished: book fields first, then the chapter list.
			if(result.getListenerBook()!= null){
				listenerBook = result.getListenerBook();
				listenerBookName.setText(result.getListenerBook().getTitle());
				listenerBookDes.setText(result.getListenerBook().getContext());
				listenerbook_des.setText(result.getListenerBook().getContext());
				x.image().bind(listenerImg,result.getListenerBook().getPicPathSmall(),options1);
				
				if(!StringUtils.isEmpty(result.getListenerBook().getPicPath())){
               	 x.image().loadDrawable(result.getListenerBook().getPicPath(), options, new Callback.CommonCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            if(drawable != null){
                           	 makeBlurBitmap(ImageUtils.drawableToBitmap(drawable));
                            }
                        }
                        @Override
                        public void onError(Throwable throwable, boolean b) {
                        }
                        @Override
                        public void onCancelled(Callback.CancelledException e) {
                        }
                        @Override
                        public void onFinished() {
                        }
                    });
				}
			}
			if(result.getMusics()!=null && result.getMusics().size()>0){
				musics = result.getMusics();
				album_name.setText(result.getMusics().get(0).getSingerName());
				count.setText("共"+result.getMusics().size()+"章");
				bookItemAdapter.changeData(musics);
			}
		}
	}
	
	 @Override
	 public void onDestroyView() {
		 super.onDestroyView();
		 // cancel(true) also interrupts the worker thread if doInBackground is still running.
		 if(getListenerBookById != null && getListenerBookById.getStatus() != AsyncTask.Status.FINISHED) getListenerBookById.cancel(true);;
	 }
}

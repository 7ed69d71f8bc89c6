/*
 * Lists a singer's MVs in a grid and opens a clicked one in a detail fragment. A 1011 EventBus
 * Message carrying "id#text" starts an HTTP GET for the first page of 20 MVs for that id.
 * onSuccess parses the reply into the videos field, while onError and onCancelled load the list
 * last saved under the singer's cache key. onFinished then saves a non-empty list and hands it to
 * the adapter, so the click handler indexes the same list the grid shows. Destroying the view
 * unregisters from EventBus and cancels the pending request.
 */
package com.altavia.niuniumusic.fragment.modle.special;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.altavia.niuniumusic.AppException;
import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.adapter.gridview.VideoAdapter;
import com.altavia.niuniumusic.bean.Video;
import com.altavia.niuniumusic.bean.VideoRes;
import com.altavia.niuniumusic.fragment.modle.VideoDetailsFragment;
import com.altavia.niuniumusic.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SpecialMVFragment extends Fragment{
	View mRootView;
	MusicApplication app;
	Context mContext;

	VideoAdapter videoAdapter;

	/**
	 * Created in setupView so that onDestroyView can cancel it while its status is not FINISHED.
	 */
	private GetMVsBySingerId getMVsBySingerId;
	/**
	 * Handle of the latest GET; each new singer event replaces it, and onDestroyView cancels it.
	 */
	private Callback.Cancelable mvsRequest;
	GridView gridView;
	private ArrayList<Video> videos;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		app = (MusicApplication) getActivity().getApplication();
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.nns_special_mvs_viewpager, null);
		setupView(); //初始化
		initData(); //初始化数据
		addListener();
		EventBus.getDefault().register(this);
		return mRootView;
	}

	private void addListener() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				// arg2 is the clicked position and indexes videos, the list onFinished passed to
				// the adapter. The Video is added to the Bundle as a Serializable under "video"
				// for VideoDetailsFragment.
				Video video  = videos.get(arg2);
				Bundle bundle = new Bundle();
				bundle.putSerializable("video",video);
				VideoDetailsFragment videoDetailsFragment = new VideoDetailsFragment();
				videoDetailsFragment.setArguments(bundle);
				app.showFragment(
						getActivity(), videoDetailsFragment,
						R.id.internet_main_framelayout);
			}
		});
	}

	private void initData() {
		// Starting with an empty list gives the grid an adapter before any singer event arrives.
		videos = new ArrayList<Video>();
		videoAdapter = new VideoAdapter(app, mContext, videos);
		gridView.setAdapter(videoAdapter);
	}

	private void setupView() {
		getMVsBySingerId = new GetMVsBySingerId();
		gridView = (GridView) mRootView.findViewById(R.id.video_gridview);
	}

	public void onEventMainThread(Message event) {
		if (event instanceof Message) {
			switch (event.what) {
				case 1011:
					String singerid1 = (String) event.obj;
					// Without a limit, split drops trailing empty parts. strings[0] is the text
					// before the first '#', so "42#Bio" gives "42", and a string with no '#' is
					// used whole.
					String[] strings = singerid1.split("#");
					DebugLog.systemOutPring("=============================>singerId="+strings[0]);
					getMvsBySingerId(strings[0], 20, 1);
					break;
			}
		}
	}


	/**
	 * 根据访谈的歌手ID获取歌手MV
	 */
	private void getMvsBySingerId(String singerId, int rows, int page) {
		RequestParams requestParams = new RequestParams(
				"http://www.music-server.example:/awake/inter/getMVListBySingerId");
		requestParams.addParameter("appid", app.getAppId());
		requestParams.addParameter("id", singerId);
		requestParams.addParameter("rows", rows);
		requestParams.addParameter("page", page);
		// Singer "42" gives "getMvsBySingerId42", so each singer keeps its own saved list,
		// separate from the music fragment's keys.
		final String cacheKey = "getMvsBySingerId" + singerId;
		DebugLog.systemOutPring("根据访谈的歌手ID获取歌手MV=========》" + requestParams.getUri()
				+ requestParams.getQueryStringParams().toString());
		mvsRequest = x.http().get(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				// Restores the last list saved for this singer.
				videos = (ArrayList<Video>) app.readObject(cacheKey);
				if (videos == null) {
					videos = new ArrayList<Video>();
				}

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				videos = (ArrayList<Video>) app.readObject(cacheKey);
				if (videos == null) {
					videos = new ArrayList<Video>();
				}
			}

			@Override
			public void onFinished() {
				// xUtils calls onFinished after onSuccess, onError or onCancelled. Once the view
				// is gone, the adapter is not touched and nothing is saved.
				if (getView() == null) {
					return;
				}
				// A null list shows as empty; only a non-empty list overwrites the cache.
				if (videos == null) {
					videos = new ArrayList<Video>();
				}
				if (videos.size() > 0) {
					app.saveObject(videos, cacheKey);
				}
				videoAdapter.changData(videos);
			}

			@Override
			public void onSuccess(String arg0) {
				VideoRes videoRes = new VideoRes();
				// Only the field is set here; saving and display wait for onFinished.
				videos = videoRes.parseMVBySingerId(arg0).getVideoList();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		if (mvsRequest != null) {
			mvsRequest.cancel();
		}
		if (getMVsBySingerId != null && getMVsBySingerId.getStatus() != AsyncTask.Status.FINISHED){
			getMVsBySingerId.cancel(true);
		}
	}

	/**
	 * 根据歌手ID获取歌手MV
	 */
	class GetMVsBySingerId extends AsyncTask<String, Integer, ArrayList<Video>> {
		/**
		 * Returns the list only when it has entries; an empty result or an AppException both give
		 * null.
		 */
		@Override
		protected ArrayList<Video> doInBackground(String... params1) {
			try
			{
				ArrayList<Video> videos = app.getMVsBySingerId(true, params1[0],20,1);
				if(videos != null && videos.size() >0){
					return videos;
				}
				else
				{
					return null;
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<Video> result) {
			super.onPostExecute(result);
			// A null result leaves the current list and adapter as they are.
			if (result != null) {
				videos = result;
				videoAdapter.changData(result);
			}
		}
	}

}

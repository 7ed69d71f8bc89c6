/*
 * Shows singer search results in a list whose data is replaced through update. Tapping a row opens
 * that singer's detail page in the internet main container. The detail page receives the
 * SearchNetFragment and AddMusicToSonglist that were set on this fragment through the setters, so
 * those setters need to be called before a row is tapped. setupView also prepares a non-cancelable
 * progress dialog.
 */
package com.altavia.niuniumusic.fragment.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altavia.niuniumusic.MusicApplication;
import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.adapter.gridview.SingerListAdapter;
import com.altavia.niuniumusic.bean.Singer;
import com.altavia.niuniumusic.fragment.internet.singer.SingerDetailPagerFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchNetSingerFragment extends Fragment {
    private Context mContext;
    private ViewHandle viewHandle;
    private boolean getlock;
    private View mRootView;
    private boolean isEnd;
    private boolean isSearch;
    /**
     * The paging and lock flags start at page 1 and false, and nothing in this class changes them.
     */
    private int pageIndex = 1;
    private ArrayList<Singer> singers;
    private SingerListAdapter singerAdapter;
    private MusicApplication app;
    private SearchNetFragment netFragment;
    private AddMusicToSonglist addMusicToSonglist;
    private ProgressDialog pd;

    public SearchNetFragment getNetFragment() {
        return netFragment;
    }

    public void setNetFragment(SearchNetFragment netFragment) {
        this.netFragment = netFragment;
    }

    public AddMusicToSonglist getAddMusicToSonglist() {
        return addMusicToSonglist;
    }

    public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
        this.addMusicToSonglist = addMusicToSonglist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        app = (MusicApplication) getActivity().getApplication();
        mRootView = inflater.inflate(R.layout.fragment_net_reseach_singer_layout, container, false);
        viewHandle = new ViewHandle();
        setupView();
        addListener();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // singerAdapter is created in setupView during onCreateView, which always comes before
        // onResume, so the rows are redrawn on returning, for example from the detail page.
        singerAdapter.notifyDataSetChanged();
    }

    public void addListener() {
        viewHandle.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions inside the current singer list open a detail page, so any extra
                // row is ignored.
                if (singers.size() > position) {
                    SingerDetailPagerFragment singerDetailFragment = new SingerDetailPagerFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("subSinger2SingerDetail", (Serializable) singers.get(position));
                    singerDetailFragment.setNetFragment(netFragment);
                    singerDetailFragment.setAddMusicToSonglist(addMusicToSonglist);
                    singerDetailFragment.setArguments(args);
                    app.showFragment(getActivity(), singerDetailFragment, R.id.internet_main_framelayout);
                }
            }
        });
    }

    /**
     * Calls made before the view exists, when there is no adapter yet, or with a null list are
     * dropped. Otherwise the field is replaced too, so row clicks index into the new list.
     */
    public void update(ArrayList<Singer> items) {
        if (singerAdapter != null && items != null) {
            singers = items;
            singerAdapter.changeData(singers);
        }
    }

    public void setupView() {
        viewHandle.listView = (ListView) mRootView.findViewById(R.id.reseach_layout_lv);
        singers = new ArrayList<Singer>();
        singerAdapter = new SingerListAdapter(mContext, singers, viewHandle.listView);
        viewHandle.listView.setAdapter(singerAdapter);
        pd = new ProgressDialog(mContext);
        pd.setMessage("正在搜索,请稍后...");
        // Back cannot dismiss the dialog, so only code can close it once it is shown.
        pd.setCancelable(false);
    }

    private class ViewHandle {
        private ListView listView;
    }
}

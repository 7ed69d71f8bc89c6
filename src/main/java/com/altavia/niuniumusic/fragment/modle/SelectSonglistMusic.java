/*
 * Shows the songs of one songlist (currentId) and lets the user tap one to add it to another
 * playlist (playlistId). setupView reads the arguments and binds an empty list to the adapter. It
 * then loads the songs on a background thread and posts a message to the handler, which fills the
 * adapter or shows the empty-state text. A tap adds the song through MusicUtil and toasts the
 * result; on success it closes this fragment and calls finish on the AddMusicToSonglist host if
 * one was set.
 */
package com.altavia.niuniumusic.fragment.modle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavia.niuniumusic.R;
import com.altavia.niuniumusic.activity.AddMusicToSonglist;
import com.altavia.niuniumusic.activity.SkinUtil;
import com.altavia.niuniumusic.adapter.SelectSonglistAdapter;
import com.altavia.niuniumusic.bean.Music;
import com.altavia.niuniumusic.database.MusicUtil;
import com.altavia.niuniumusic.ui.SwipeBackFragment;
import com.altavia.niuniumusic.utils.CustomToast;
import com.altavia.niuniumusic.view.SwipeBackLayout;

import java.util.ArrayList;

public class SelectSonglistMusic extends SwipeBackFragment {

    View view;

    private Context mContext;
    ListView listView;
    SelectSonglistAdapter adapter;
    /**
     * playlistId and playlistName name the target playlist that songs are added to; currentId and
     * currentName name the source songlist that is listed and titled.
     */
    String playlistId, playlistName, currentId, currentName;
    ArrayList<Music> musics;
    TextView no_context_text;
    /**
     * Optional; when set, its finish is called after a successful add so it closes together with
     * this fragment.
     */
    private AddMusicToSonglist addMusicToSonglist;

    public AddMusicToSonglist getAddMusicToSonglist() {
        return addMusicToSonglist;
    }

    public void setAddMusicToSonglist(AddMusicToSonglist addMusicToSonglist) {
        this.addMusicToSonglist = addMusicToSonglist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.select_songlist_music, null);
        // setupView must run first because initTitle and addListener use the view and listView
        // fields it fills in.
        setupView();
        initTitle();
        addListener();

        return view;
    }

    @Override
    public int selecteType() {
        return 0;
    }

    @Override
    public void setupView() {
        mContext = getActivity();

        // Without arguments all four strings stay null, so the load gets a null currentId and taps
        // are ignored because playlistId is empty.
        if (getArguments() != null) {
            playlistId = getArguments().getString("playlistId");
            playlistName = getArguments().getString("playlistName");
            currentId = getArguments().getString("currentId");
            currentName = getArguments().getString("currentName");
        }

        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) view.findViewById(R.id.swipebacklayout);
        swipeBackLayout.setActivity(getActivity(), SelectSonglistMusic.this);
        listView = (ListView) view.findViewById(R.id.current_list);
        no_context_text = (TextView) view.findViewById(R.id.no_context_text);

        // The list view is bound to an empty list at once; the handler later swaps in the loaded
        // songs.
        musics = new ArrayList<>();
        adapter = new SelectSonglistAdapter(mContext, musics);
        listView.setAdapter(adapter);

        new Thread() {
            public void run() {
                // Load the songs of the current songlist off the UI thread
                musics = MusicUtil.orderMusic(getApp(), 4, currentId, "asc");
                // The handler ignores the message code and only rereads the musics field assigned
                // above.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    public void setButtonColor() {
    }

    @Override
    public void initTitle() {
        setImmerseLayout(view.findViewById(R.id.title_layout));
        view.findViewById(R.id.title_module_search).setVisibility(View.INVISIBLE);
        SkinUtil.initTitle(this, view, currentName, getApp().getSkinColor()[1]);
    }

    @Override
    public void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With no target playlist id the tap does nothing.
                if (!TextUtils.isEmpty(playlistId)) {
                    ArrayList<Music> addmusics = new ArrayList<>();
                    addmusics.add(musics.get(position));
                    if (musics.get(position) != null) {
                        // A false result is reported as the song already existing in the target
                        // playlist.
                        if (MusicUtil.addMusic2Musiclist(mContext, addmusics, playlistId)) {
                            CustomToast.showToast(mContext, "已添加到 " + playlistName, 3000);
                            if (addMusicToSonglist != null) {
                                addMusicToSonglist.finish(getActivity());
                            }
                            finish(getActivity());
                        } else {
                            CustomToast.showToast(mContext, "已存在" + playlistName, 3000);
                        }
                    } else {
                        CustomToast.showToast(getActivity(), "歌曲无法添加", 3000);
                    }
                }
            }
        });
    }

    /**
     * Created without an explicit Looper, this handler runs on the thread that built the fragment,
     * so the adapter and views are updated there. A null or empty result shows the no-content
     * text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (musics != null && musics.size() > 0) {
                adapter.setData(musics);
                no_context_text.setVisibility(View.GONE);
            } else {
                no_context_text.setVisibility(View.VISIBLE);
            }
        }
    };
}

/*
 * Shows online music fetched once in initData, leaving out items already in the playlist database.
 * getRecordMusic requests a RecordMusic through OKhttpRequest; on success it rebuilds lists in
 * place, counts already-known items in hasNum and updates the empty message. Item clicks raise
 * hasNum and, through handler, show the add hint for 2000 ms.
 */
package com.jalriza.quting.live.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.fragment.BaseFragment;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.adapter.MusicListAdapter;
import com.jalriza.quting.live.model.RecordMusic;
import com.jalriza.quting.live.util.MusicUtil;

import java.util.ArrayList;
import java.util.List;

public class OnLineMusicFragment extends BaseFragment implements MusicListAdapter.OnItemClickListener {


    private TextView textViewNullData;//空数据提示
    private MusicListAdapter adapter;
    /**
     * The same instance is given to the adapter, so it is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private List<LocalAudioBean> lists = new ArrayList<>();
    private TextView addMusicHint;
    private int hasNum = 0;

    public static OnLineMusicFragment newInstance() {
        OnLineMusicFragment fragment = new OnLineMusicFragment();
        return fragment;
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        getRecordMusic();
    }

    @Override
    public void initView() throws Exception {

    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.on_line_music_fragment_list, null);
        //设置列表
        adapter = new MusicListAdapter(getActivity(), lists, this);
        addMusicHint = v.findViewById(R.id.addMusicHint);
        textViewNullData = v.findViewById(R.id.textViewNullData);
        RecyclerView recyclerView = v.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return v;
    }

    /**
     * Works like the local fragment's handler, but hides the hint with GONE, so it gives up its
     * layout space instead of leaving a gap.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    addMusicHint.setVisibility(View.VISIBLE);
                    if (lists.size() == 0) {
                        textViewNullData.setVisibility(View.VISIBLE);
                        if (hasNum > 0) {
                            textViewNullData.setText(hasNum + "首音乐已添加至播放列表");
                        }
                    }
                    handler.sendEmptyMessageDelayed(1, 2000);
                    break;
                case 1:
                    addMusicHint.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });

    /**
     * 获取在线音乐
     */
    private void getRecordMusic() {
        new OKhttpRequest().get(RecordMusic.class, "getRecordMusic", "https://music.example/live/channel/media", null, new CallBack() {
            @Override
            public void success(String tag, Object obj) {
                RecordMusic bean = (RecordMusic) obj;
                // Reset before recounting so the message reflects only this response.
                hasNum = 0;
                // A null body or null list leaves lists untouched, though the empty message below
                // is still updated from the current contents.
                if (null != bean && bean.getLists() != null) {
                    lists.clear();//刷新
                    for (LocalAudioBean item : bean.getLists()) {
                        // Items the database already holds are counted, not listed; for example, a
                        // response of five items with two known lists three and sets hasNum to 2.
                        if (!MusicUtil.getDbHasMusic(item)) {
                            lists.add(item);
                        } else {
                            hasNum++;
                        }

                    }

                    adapter.notifyDataSetChanged();
                }
                textViewNullData.setVisibility(lists.size() > 0 ? View.GONE : View.VISIBLE);
                if (hasNum > 0) {
                    textViewNullData.setText(hasNum + "首音乐已添加至播放列表");
                }
            }

            @Override
            public void fail(String tag, Object obj) {

            }
        });

    }

    @Override
    public void onItemClick(View view, int position) {
        hasNum++;
        // Removing the pending hide first restarts the 2000 ms timer on every click.
        handler.removeMessages(1);
        handler.sendEmptyMessage(0);
    }
}

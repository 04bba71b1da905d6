/*
 * Shows the members of the current chat room channel in one of three modes chosen by the intent's
 * "type": invite, chat ban, or a plain audience list. Member and channel state are read from the
 * shared ChatRoomManager channel data. An online-user request through RoomHttpManager refreshes
 * the count and the list when it returns. The screen registers as the user-status listener, so a
 * single member's change redraws only that row. Ban actions are broadcast as chat messages of type
 * 50000, not applied locally.
 */
package com.jalriza.quting.live.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.live.adapter.MemberListAdapter;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.live.manager.UserStatusChange;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.Message;
import com.jalriza.quting.utils.ToastUtil;

public class LiveMemberListActivity extends BaseActivity implements MemberListAdapter.OnItemClickListener, UserStatusChange {
    /**
     * Values of the "type" extra. Any other value, including the default 0, shows the plain
     * audience list.
     */
    public static final int INVITE = 0x01;
    public static final int FORBIDDEN = 0x02;

    private TitleBuilder titleBuilder;
    private TextView tv_member_num;
    private RecyclerView rv_member_list;
    private MemberListAdapter mAdapter;
    /**
     * Starts from the channel's shared state, but after that only this screen flips it; the
     * channel data is not written here.
     */
    private boolean disenableInput = false;
    private boolean isOpenSeat = false;
    private int type;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_live_member_list);
        titleBuilder = new TitleBuilder(this).setLeftIcoShow();
        tv_member_num = findViewById(R.id.tv_member_num);
        rv_member_list = findViewById(R.id.rv_member_list);
    }

    @Override
    public void initData() throws Exception {
        // Replaces any listener set before, so status changes go to the screen that registered
        // last.
        ListenerManager.getInstance().setUserStatusChange(this);
        disenableInput = ChatRoomManager.instance(this).getChannelData().isDisenableInput();
        isOpenSeat = getIntent().getBooleanExtra("seatIsOpen", false);
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case INVITE:
                titleBuilder.setTitle("邀请");
                break;
            case FORBIDDEN:
                titleBuilder.setTitle("禁言");
                titleBuilder.setRightText(disenableInput ? "解除禁言" : "全员禁言");
                titleBuilder.setRightTextListening(this);
                break;
            default:
                titleBuilder.setTitle("观众列表");
                break;
        }
        getData();
        refreshTitle();
    }

    @Override
    public void fillView() throws Exception {
        initRecyclerView();
    }

    private void initRecyclerView() {
        rv_member_list.setHasFixedSize(true);
        mAdapter = new MemberListAdapter(this, type, isOpenSeat);
        mAdapter.setOnItemClickListener(this);
        rv_member_list.setAdapter(mAdapter);
        // Any IndexOutOfBoundsException from a layout pass is caught here, so when the list and
        // the adapter fall out of step that pass is skipped and the app does not crash.
        rv_member_list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initListener() throws Exception {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_rightText:
                // The button label is flipped at once, before the ban message is sent, and uid 0
                // makes the ban apply to the whole room.
                disenableInput = !disenableInput;
                titleBuilder.setRightText(disenableInput ? "解除禁言" : "全员禁言");
                //发消息，切换全员禁言
                setUserNoInput(disenableInput, 0);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, String dataId, boolean isMuted) {
        ChatRoomManager manager = ChatRoomManager.instance(this);
        ChannelData channelData = manager.getChannelData();
        switch (view.getId()) {
            case R.id.btn_estoppel:
                //禁言点击事件
                setUserNoInput(!isMuted, Integer.parseInt(dataId));
                break;
            case R.id.btn_mute:
                //静音点击事件
                manager.muteMic(dataId, !channelData.isUserMuted(dataId));
                break;
            case R.id.btn_role:
                // An online member is asked to leave their seat. Otherwise an invite is sent for
                // the first empty seat the channel data reports.
                if (channelData.isUserOnline(dataId)) {
                    //请下麦
                    manager.toAudience(dataId, null);

                } else {
                    //请上麦
                    manager.toBroadcaster(true, dataId, channelData.firstIndexOfEmptySeat());
                    ToastUtil.showLong("上麦邀请已发送");
                }
                break;
        }
    }

    public void getData() {
        RoomHttpManager.instance(this).getOnLineUserList(ChatRoomManager.instance(this).getChannelData().getChannelId(), 0, new CallBack() {
            @Override
            public void success(String str, Object object) {
                // Both the member count and the rows are redrawn from the shared member list that
                // the request filled.
                notifyDataSetChanged();
            }

            @Override
            public void fail(String str, Object object) {
            }
        });
    }

    /**
     * 刷新标题栏
     */
    private void refreshTitle() {
        int size = ChatRoomManager.instance(this).getChannelData().getMemberList().size();
        tv_member_num.setText(getString(R.string.channel_member_list, size));
    }

    public void notifyDataSetChanged() {
        // Guards against a response or status change that arrives before initRecyclerView has
        // created the adapter.
        if (mAdapter != null) {
            refreshTitle();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyItemChangedByUserId(String userId) {
        if (mAdapter != null) {
            mAdapter.notifyItemChangedByUserId(userId);
        }
    }

    @Override
    public void onUserStatusChanged(String uid, Boolean joined) {
        notifyItemChangedByUserId(uid);
    }

    /**
     * 设置全员禁言或单独禁言
     *
     * @param b   是否禁言
     * @param uId 用户id，0 表示全员
     */
    public void setUserNoInput(boolean b, int uId) {
        // The text sent with the message depends on the target. Uid 0 sends the room-wide text,
        // and a single user gets a string resource, so setUserNoInput(true, 0) sends
        // ContentBean(0, "1", "全员禁言").
        String resultMsg = b ? "全员禁言" : "解除禁言";
        if (uId != 0) {
            resultMsg = b ? getString(R.string.user_disable_input) : getString(R.string.placeholder);
        }

        Message.ContentBean contentBean = new Message.ContentBean(uId, b ? "1" : "0", resultMsg);
        ChatRoomManager.instance(this).sendMessage(50000, contentBean);
    }
}

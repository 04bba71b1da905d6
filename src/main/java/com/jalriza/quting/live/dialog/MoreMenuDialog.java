/*
 * Builds a bottom menu for the live room whose entries depend on whether the current user is the
 * channel's anchor. The constructor styles the window, shows it, routes every entry's clicks to
 * this class, then asks ChatRoomManager's channel data about the user's role. Each tap closes the
 * menu first. It then either hands the view to the caller's listener or opens a report dialog, the
 * member list, a volume dialog or a voice changer.
 */
package com.jalriza.quting.live.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.dialog.community.CommunityReportDialog;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.ui.LiveRoomActivity;
import com.jalriza.quting.utils.ActivityUtil;

public class MoreMenuDialog extends BaseDialog implements View.OnClickListener {

    LiveRoomActivity mContext;
    String channelId;
    View.OnClickListener clickListener;
    boolean isAnchor;

    TextView textView0, textView1, textView2, textView3, textView4;

    public MoreMenuDialog(LiveRoomActivity context, String channelId, View.OnClickListener clickListener) {
        mContext = context;
        this.channelId = channelId;
        this.clickListener = clickListener;
        initDialog(context, null, R.layout.dialog_more_menu_layout, 0, true);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent background, zero dim, full width and bottom gravity let the layout sit
            // on the screen edge with the room fully visible behind it.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.dimAmount = 0f;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        mDialog.show();
        mDialog.findViewById(R.id.close).setOnClickListener(this);

        textView0 = mDialog.findViewById(R.id.textView0);
        textView1 = mDialog.findViewById(R.id.textView1);
        textView2 = mDialog.findViewById(R.id.textView2);
        textView3 = mDialog.findViewById(R.id.textView3);
        textView4 = mDialog.findViewById(R.id.textView4);
        textView0.setOnClickListener(this);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);

        //是否为主播
        isAnchor = ChatRoomManager.instance(context).getChannelData().isAnchor("" + UserInfo.getInstance().getUser_id());
        // For non-anchors textView1 keeps its listener but becomes a report entry, and the
        // textView2 and textView3 entries are hidden.
        if (!isAnchor){
            textView1.setText("举报");
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        }else if(id == R.id.textView0){
            dismiss();
            // The caller's listener receives the tapped view and can tell entries apart by its id;
            // dismissing first means the menu is already gone when that handler runs.
            clickListener.onClick(v);
        }else if(id == R.id.textView1){
            dismiss();
            // The same entry means two things: anchors get the caller's action, everyone else gets
            // a report dialog for this channel id.
            if (isAnchor){
                clickListener.onClick(v);
            }else{
                new CommunityReportDialog(mContext, channelId);
            }
        }else if(id == R.id.textView2){//听众
            dismiss();
            ActivityUtil.toLiveMemberListActivity(mContext, 2);
        }else if(id == R.id.textView3){//音量
            dismiss();
            new VolumeDialog(mContext);
        }else if(id == R.id.textView4){//音色
            dismiss();
            // The voice changer is shown through the activity's support fragment manager with no
            // tag, unlike the other dialogs, which show themselves when constructed.
            new VoiceChangerDialog().show(mContext.getSupportFragmentManager(), null);
        }
    }
}

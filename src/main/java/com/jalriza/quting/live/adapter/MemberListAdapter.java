/*
 * Lists the members of the current chat-room channel from the ChannelData that ChatRoomManager
 * returns when the adapter is built, capping the list at maxNum rows plus one bottom row when more
 * members exist. Each member row shows avatar, name, an anchor badge, fan and asset labels from
 * setLableShow, a mic indicator and up to three action buttons. Button visibility depends on
 * whether the member is on mic, whether the viewer is the anchor, isOpenSeat and type. The buttons
 * change no channel state themselves; they report clicks through OnItemClickListener, and callers
 * refresh a row with notifyItemChangedByUserId.
 */
package com.jalriza.quting.live.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.live.dialog.AnchorInfoDialog;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.Member;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;

public class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types for member rows and for the single bottom row past the cap.
     */
    private final int CONTENT_VIEW = 0;
    private final int BOTTO_VIEW = 1;
    private LayoutInflater mInflater;
    private ChannelData mChannelData;
    private Activity context;
    /**
     * With 250 members getItemCount returns 101: rows 0 to 99 are members and row 100 is the
     * bottom row; with 40 members it returns 40 and no bottom row appears.
     */
    private int maxNum = 100;
    private OnItemClickListener mListener;
    /**
     * Drives the last visibility rule in onBindViewHolder: 1 keeps the buttons as computed, 2
     * hides role and mute and shows the silence button for non-anchor members, and any other
     * value, including the 0 left by the one-argument constructor, hides the silence button.
     */
    private int type;
    /**
     * When false, the role and mute buttons are hidden on every row before the anchor-row and type
     * rules run.
     */
    private boolean isOpenSeat;
    /**
     * Leaves type at 0 and isOpenSeat false, so rows show no role, mute or silence button except
     * the mute button on the anchor's own row when the viewer is the anchor.
     */
    public MemberListAdapter(Activity context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mChannelData = ChatRoomManager.instance(context).getChannelData();
    }

    public MemberListAdapter(Activity context, int type,boolean isOpenSeat) {
        this.type=type;
        this.context = context;
        this.isOpenSeat = isOpenSeat;
        this.mInflater = LayoutInflater.from(context);
        this.mChannelData = ChatRoomManager.instance(context).getChannelData();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType yields only CONTENT_VIEW or BOTTO_VIEW, so the null return is not
        // reached through it.
        switch (viewType) {
            case CONTENT_VIEW:
                View view = mInflater.inflate(R.layout.layout_item_member, parent, false);
                return new ViewHolder(view);
            case BOTTO_VIEW:
                View botto_view = mInflater.inflate(R.layout.layout_bottom_item_member, parent, false);
                return new BottomViewHolder(botto_view);
            default:
                break;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null channel gives an empty list; otherwise getMemberList() must return a non-null
        // list.
        if (mChannelData == null) return 0;
        return mChannelData.getMemberList().size() > maxNum ? maxNum + 1 : mChannelData.getMemberList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position maxNum (100) uses the bottom layout; every other position is a member
        // row.
        if (position != maxNum)
            return CONTENT_VIEW;
        else
            return BOTTO_VIEW;
    }
    /**
     * Shared across all rows. Each bind overwrites it; click handlers read the row's own button
     * state instead.
     */
    boolean  isOpenDisableInput ;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a bad colour string in setLableShow, is printed and
        // the row keeps whatever was set before the failing step.
        try {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;

                // Only member rows reach here, so position is below maxNum and indexes the member
                // list directly.
                Member member = mChannelData.getMemberList().get(position);
                String userId = member.getUser_id();
                if (member != null) {
                    GlideUtil.loadImage(viewHolder.iv_avatar,member.getUser_avatar());
                    String memberName = member.getUser_nickname();
                    viewHolder.tv_name.setText(memberName);
                    // 设置主播标识
                    if (mChannelData.isAnchor(userId)) {
                        // Master anchors get the V variant of the badge; setCompoundDrawables
                        // draws with the drawable's own bounds, so these are set to its intrinsic
                        // size first.
                        Drawable drawable = ContextCompat.getDrawable(context,
                                mChannelData.getMasterAnchor() ? R.mipmap.anchor_v_icon : R.mipmap.anchor_icon);
                        drawable.setBounds(0, 0,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight()); // 设置边界
                        viewHolder.tv_name.setCompoundDrawables(null, null, drawable, null);
                        viewHolder.tv_name.setCompoundDrawablePadding(Util.dp2px(context,3));
                    } else {
                        // Cleared explicitly because a recycled holder may still carry an anchor
                        // badge.
                        viewHolder.tv_name.setCompoundDrawables(null, null, null, null);
                    }
                    setLableShow(member,viewHolder);
                }
                // 是否显示“下麦”和“禁麦”按钮
                if (mChannelData.isUserOnline(userId)) {
                    // For a member on mic, the small icon shows muted or live mic, the role button
                    // offers moving them to the audience, and the mute button offers the opposite
                    // of the current state, selected only while unmuted.
                    boolean isOnMute = mChannelData.isUserMuted(userId);
                    viewHolder.iv_mute.setVisibility(View.VISIBLE);
                    viewHolder.iv_mute.setImageResource(
                            isOnMute ? R.mipmap.ic_mic_off_little : R.mipmap.ic_mic_on_little);
                    viewHolder.btn_role.setText(R.string.to_audience);
                    viewHolder.btn_role.setSelected(true);
                    viewHolder.btn_mute.setVisibility(View.VISIBLE);
                    viewHolder.btn_mute.setText(
                            isOnMute ? R.string.turn_on_mic : R.string.turn_off_voice);
                    viewHolder.btn_mute.setSelected(!isOnMute);
                } else {
                    // Members not on mic get the move-to-broadcast option and no mic controls.
                    viewHolder.btn_role.setText(R.string.to_broadcast);
                    viewHolder.btn_role.setSelected(false);
                    viewHolder.iv_mute.setVisibility(View.GONE);
                    viewHolder.btn_mute.setVisibility(View.GONE);
                }

                if (mChannelData.isAnchorMyself()){
                    // The anchor reads a per-member key, the channel id followed by the user id
                    // (channel 88 and user 7 give disableInput887), while others read one
                    // channel-wide key; both default to false.
                    isOpenDisableInput = PreferenceHelper.getBoolean("disableInput"+mChannelData.getChannelId() + userId,false);
                }else{
                    isOpenDisableInput = PreferenceHelper.getBoolean("disableInput"+mChannelData.getChannelId(),false);
                }
                viewHolder.btn_estoppel.setText(isOpenDisableInput ? "解除禁言" : "禁言");
                // Selected means speech is allowed, which the click handler below relies on.
                viewHolder.btn_estoppel.setSelected(!isOpenDisableInput);

                // Reset to visible first so a recycled row does not keep an earlier GONE.
                viewHolder.btn_role.setVisibility(View.VISIBLE);
                if (!isOpenSeat || !mChannelData.isAnchorMyself()){
                    viewHolder.btn_role.setVisibility(View.GONE);
                    viewHolder.btn_mute.setVisibility(View.GONE);
                }

                // On the anchor's own row, seen by the anchor, role is hidden and mute is shown
                // even when the previous rule hid it.
                if (mChannelData.isAnchorMyself() && userId.equals(mChannelData.getAnchorId())){
                    viewHolder.btn_role.setVisibility(View.GONE);
                    viewHolder.btn_mute.setVisibility(View.VISIBLE);
                }

                // Runs after the rules above, so type 2 overrides them.
                switch (type){
                    case 1:

                        break;
                    case 2:
                        viewHolder.btn_role.setVisibility(View.GONE);
                        viewHolder.btn_mute.setVisibility(View.GONE);
                        if (!userId.equals(mChannelData.getAnchorId())){
                            viewHolder.btn_estoppel.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        viewHolder.btn_estoppel.setVisibility(View.GONE);
                        break;
                }

                viewHolder.btn_estoppel.setOnClickListener(v -> {
                    // An unselected button means speech is currently disabled. Example: a selected
                    // button labelled 禁言 sends false, then flips to 解除禁言 and unselected; the next
                    // bind recomputes both from preferences.
                    boolean rowDisableInput = !viewHolder.btn_estoppel.isSelected();
                    if (mListener != null) mListener.onItemClick(v, position, userId,rowDisableInput);
                    rowDisableInput = !rowDisableInput;
                    viewHolder.btn_estoppel.setText(rowDisableInput ? "解除禁言" : "禁言");
                    viewHolder.btn_estoppel.setSelected(!rowDisableInput);
                });

                viewHolder.btn_role.setOnClickListener(v -> {
                    // Role and mute clicks both send false as the flag; the listener tells them
                    // apart by the clicked view.
                    if (mListener != null) mListener.onItemClick(v, position, userId,false);
                });

                viewHolder.btn_mute.setOnClickListener(v -> {
                    if (mListener != null) mListener.onItemClick(v, position, userId,false);
                });

                viewHolder.itemView.setOnClickListener(v -> {
                    // Login is checked first; userId must be numeric text, since Integer.parseInt
                    // throws otherwise.
                    if(!AppUtils.isLoginDialog(context)) return;
                    if (mChannelData != null) {
                        new AnchorInfoDialog(context,Integer.parseInt(userId),mChannelData.getChannelId());
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_avatar;
        ImageView iv_mute;
        LinearLayout linear_lable;
        TextView tv_name;
        Button btn_role;
        Button btn_mute;
        Button btn_estoppel;

        ViewHolder(View view) {
            super(view);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            linear_lable = view.findViewById(R.id.linear_lable);
            iv_mute = view.findViewById(R.id.iv_mute);
            tv_name = view.findViewById(R.id.tv_name);
            btn_role = view.findViewById(R.id.btn_role);
            btn_mute = view.findViewById(R.id.btn_mute);
            btn_estoppel = view.findViewById(R.id.btn_estoppel);
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        /**
         * The bottom row binds nothing; its layout is all it shows.
         */
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {

        /**
         * back carries the disabled-speech state for the silence button and false for the role and
         * mute buttons.
         */
        void onItemClick(View view, int pos, String userId,boolean back);
    }

    public void notifyItemChangedByUserId(String userId) {
        // Maps a user id to its member-list index; a negative result means no such member, and
        // nothing is refreshed.
        int index = mChannelData.indexOfMemberList(userId);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }
    //设置粉丝等级
    public void setLableShow(Member user,ViewHolder itemHolder){
        boolean followNoExpired=user.getFollow_is_no_expired();//粉丝牌是否未过期
        user.getNoble_is_expired();//贵族是否过期
        double assetLevel=user.getAsset_level();//资产等级
        View view1=null;
        if(followNoExpired){
            // The inflated fan badge is kept as the container's tag, so each row inflates it once
            // and reuses it on later binds.
            if(itemHolder.linear_lable.getTag()!=null){
                View selectView =(View) itemHolder.linear_lable.getTag();
                view1=selectView;
            }else{
                view1= LayoutInflater.from(context).inflate(R.layout.live_fans_lable_view_layout,null);
            }
            TextView textView=view1.findViewById(R.id.title_badge);
            ImageView imageView=view1.findViewById(R.id.image_badge);
            GradientDrawable gd = (GradientDrawable) textView.getBackground().mutate();
            // parseColor throws on a malformed colour string, which the bind method's catch
            // absorbs.
            gd.setColor(Color.parseColor(user.getFollow_is_no_expired()?user.getFollow_badge_bg_color():"#9D9D9D"));
            GlideUtil.loadImage(imageView, user.getFollow_icon());
            // Label text joins title and level, so title Fan and level 3 show as Fan3级.
            textView.setText(user.getFollow_title()+user.getFollow_level()+"级");
            // Removing everything first detaches the reused badge, since a view can have only one
            // parent, and also drops any asset icon from the previous bind.
            itemHolder.linear_lable.removeAllViews();
            itemHolder.linear_lable.addView(view1);
            itemHolder.linear_lable.setTag(view1);
        }else{
            itemHolder.linear_lable.removeAllViews();
        }
        // A fresh asset icon with a 5dp left margin is appended whenever the asset level is
        // positive; the earlier removeAllViews keeps it to one icon per bind.
        if(assetLevel>0){
            ImageView vipIV=new ImageView(context);
            LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(Util.dp2px(context,5),0,0,0);
            GlideUtil.loadImage(vipIV,user.getAsset_icon());
            itemHolder.linear_lable.addView(vipIV,linearParams);
        }
    }
}

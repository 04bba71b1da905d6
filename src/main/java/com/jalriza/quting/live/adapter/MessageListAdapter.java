/*
 * Renders the live-room chat feed from the message list of a ChannelData, picking each row's
 * layout from the message's type code. setData must run before the list is bound. It stores the
 * list returned by channelData.getMessageList() and, for an anchor, inserts a welcome hint at the
 * top. onBindViewHolder fills in a missing nickname or avatar from the channel's member table,
 * then branches on holder class and message type. Text rows go through setFontAndBubble, which
 * picks a bubble background and badges through setUserLable, or falls back to defultChatBg. Row
 * clicks reach OnItemClickListener with the bound position and the sender id.
 */
package com.jalriza.quting.live.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.Member;
import com.jalriza.quting.live.model.Message;
import com.jalriza.quting.live.model.UserLiveLable;
import com.jalriza.quting.live.util.AlertUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.HtmlTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Null until setData runs, so getItemCount reports 0 before then. getItemViewType and
     * onBindViewHolder read it with no null check, which makes setData a precondition for binding.
     */
    private List<Message> mMessageList;
    /**
     * Supplies member lookup, anchor checks, anchor name and avatar, and gift data during binding.
     * It is dereferenced without a null check in most branches.
     */
    private ChannelData mChannelData;
    private Activity context;
    /**
     * When true, setData puts a welcome hint of type -40008 in front of the messages.
     */
    private boolean isAnchor;

    public MessageListAdapter(Activity context, boolean isAnchor) {
        this.context = context;
        this.isAnchor = isAnchor;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(ChannelData channelData) {
        this.mChannelData = channelData;
        this.mMessageList = channelData.getMessageList();
        if (isAnchor) {
            // Index 0 puts the hint above all other messages. Type -40008 routes it to
            // ManagerHintHolder and its icon-plus-prefix branch in onBindViewHolder.
            mMessageList.add(0, new Message(-40008, context.getString(R.string.anthor_welcome_hint), 0));
        }
    }

    /**
     * Appends a message of type 60005, shown as the system-manager row. It is ignored before
     * setData, and it triggers no notify call, so the caller must notify the adapter before the
     * row appears.
     */
    public void addSafeHint(String msg){
        if(mMessageList != null){
            mMessageList.add(new Message(60005, msg, 0));
        }
    }

    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mMessageList != null ? mMessageList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The raw message type is the view type, so onCreateViewHolder switches on the same codes.
        return mMessageList.get(position).getMessageType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only -40009, -60004, 10000 and 30000 get their own layouts. The listed codes and any
        // unknown code all get ManagerHintHolder, so an unexpected type still renders as a hint
        // row.
        switch (viewType) {
            case 40009:
            case -40008:
            case 40007:
            case 40000:
            case 20005:
            case 20006:
            case 50000:
            case 60004:
            case 60005:
            case 60006:
                return new ManagerHintHolder(mInflater.inflate(R.layout.layout_item_manger_system_hint_message, viewGroup, false));

            case -40009:
                return new HintViewHolder(mInflater.inflate(R.layout.layout_item_system_hint_message, viewGroup, false));

            case -60004:
                return new AddFansViewHolder(mInflater.inflate(R.layout.layout_item_add_fans_message, viewGroup, false));
            case 10000:
            case 30000:
                View view = mInflater.inflate(R.layout.layout_item_text_message, viewGroup, false);
                return new TextViewHolder(view);

            default:
                return new ManagerHintHolder(mInflater.inflate(R.layout.layout_item_manger_system_hint_message, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = mMessageList.get(position);
        String userId = message.getUser_id();
        String msg = message.getContent();
        String user_nickname = message.getUser_nickname();
        String user_avatar = message.getUser_avatar();
        // If either field is empty, both are taken from the member entry. If the sender is not a
        // member, the message's own values are kept, even when empty.
        if (TextUtils.isEmpty(user_nickname) || TextUtils.isEmpty(user_avatar)) {
            Member member = mChannelData.getMember(userId);
            if (member != null) {
                user_nickname = member.getUser_nickname();
                user_avatar = member.getUser_avatar();
            }
        }

        if (holder instanceof TextViewHolder) {
            TextViewHolder viewHolder = (TextViewHolder) holder;
            // Recycled holders keep their last background, so it is reset to fans_chat_bubble[6]
            // here. setFontAndBubble replaces it only when the message has params.
            viewHolder.tv_message.setBackground(ContextCompat.getDrawable(context, ChannelData.fans_chat_bubble[6]));
            viewHolder.tv_message.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(user_nickname);
            if (mChannelData.isAnchor(userId)) {
                // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
                // intrinsic size first. The else branch clears the badge left over on a recycled
                // row.
                Drawable right = ContextCompat.getDrawable(context, mChannelData.getMasterAnchor() ? R.mipmap.anchor_v_icon : R.mipmap.anchor_icon);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                viewHolder.tv_name.setCompoundDrawables(null, null, right, null);
                viewHolder.tv_name.setCompoundDrawablePadding(Util.dp2px(context, 3.0F));
            } else {
                viewHolder.tv_name.setCompoundDrawables(null, null, null, null);
            }
            GlideUtil.loadImage(viewHolder.iv_avatar, user_avatar);

            setFontAndBubble(message, viewHolder);

            viewHolder.itemView.setOnClickListener(v -> {
                // Forwards the click only when a listener is set, AppUtils.isLoginDialog returns
                // true, and the sender id is not "0".
                if (onItemClickListener != null && AppUtils.isLoginDialog(context) && !userId.equals("0")) {
                    onItemClickListener.onItemClick(v, position, userId);
                }
            });

            // For gift messages, a gift found in the channel's gift data shows msg, its icon2X
            // image and the count. For example, amount 3 gives msg + "<img src='…'/> +3".
            // Otherwise the text is bolded as below.
            if (message.getMessageType() == 30000) {
                Message.ContentBean params = message.getParams();
                if (mChannelData != null && params != null && !TextUtils.isEmpty(params.getGift_id())) {
                    GiftBean.Gift gifData = mChannelData.getGifData(params.getGift_id());
                    int amount = params.getAmount();
                    if (gifData != null) {
                        String webIconUrl = gifData.getIcon2X();
                        String giftmsg = msg + "<img src='" + webIconUrl + "'/> +" + amount;
                        viewHolder.tv_message.setHtmlFromString(giftmsg, false, true, 0.6f);
                    } else {
                        // Bolds from the first tab, or the first space if there is no tab, to the
                        // end. For "Ann sent a rose" that is the span " sent a rose".
                        if (msg.contains("\t") || msg.contains(" ")) {
                            String substring = msg.substring(msg.contains("\t") ? msg.indexOf("\t") : msg.indexOf(" "));
                            SpannableStringBuilder spannableStringBuilder = Util.setTextBold(context, msg, true, new String[]{substring});
                            viewHolder.tv_message.setText(spannableStringBuilder);
                        } else {
                            viewHolder.tv_message.setHtmlFromString(msg, false, false);
                        }
                    }
                } else {
                    if (msg.contains("\t") || msg.contains(" ")) {
                        String substring = msg.substring(msg.contains("\t") ? msg.indexOf("\t") : msg.indexOf(" "));
                        SpannableStringBuilder spannableStringBuilder = Util.setTextBold(context, msg, true, new String[]{substring});
                        viewHolder.tv_message.setText(spannableStringBuilder);
                    } else {
                        viewHolder.tv_message.setHtmlFromString(msg, false, false);
                    }
                }
            } else {
                viewHolder.tv_message.setHtmlFromString(msg, false, false);
            }
        } else if (holder instanceof ManagerHintHolder) {
            ManagerHintHolder hintViewHolder = (ManagerHintHolder) holder;
            // Hint types -40008 and 40009 use a fixed icon and hide name and label.
            // Util.setTextColor colours the fixed prefix text inside msg.
            if (message.getMessageType() == -40008 || message.getMessageType() == 40009) {
                hintViewHolder.iv_avatar.setImageResource(R.mipmap.live_room_message_icon);
                hintViewHolder.tv_name.setVisibility(View.GONE);
                hintViewHolder.tv_lable.setVisibility(View.GONE);
                hintViewHolder.tv_content.setText(Util.setTextColor(context, msg, R.color.zs_btn_icon, "趣听提示："));

            } else if (message.getMessageType() == 60005) {
                // System-manager row: it uses the app icon, a fixed name, and a visible label.
                hintViewHolder.iv_avatar.setImageResource(R.mipmap.app_icon2);
                hintViewHolder.tv_name.setText(context.getString(R.string.room_system_manger));
                hintViewHolder.tv_lable.setVisibility(View.VISIBLE);
                hintViewHolder.tv_name.setVisibility(View.VISIBLE);
                hintViewHolder.tv_content.setHtmlFromString(msg, false, false);
            } else if (message.getMessageType() == 60006) {
                // Avatar and nickname come straight from the message, not from the member-filled
                // values above. The content is a fixed string, and msg is ignored.
                GlideUtil.loadImage(hintViewHolder.iv_avatar, message.getUser_avatar());
                hintViewHolder.tv_name.setText(message.getUser_nickname());
                hintViewHolder.tv_name.setVisibility(View.VISIBLE);
                setUserLable(message.user, hintViewHolder.linear_lable);
                String s = context.getString(R.string.follow_hint_to_user);
                hintViewHolder.tv_content.setHtmlFromString(s, false, false);
            } else if (message.getMessageType() == 40000 || message.getMessageType() == 40007) {

                // When params carry a share type, msg is replaced by a format string filled with
                // the nickname and the channel image from AlertUtil. A 40007 message uses
                // share_to_channel, and a 40000 message uses from_to_channel.
                if (message.getParams() != null) {
                    String type = message.getParams().getType();
                    if (!TextUtils.isEmpty(type)) {
                        String shareChannelImage = AlertUtil.getShareChannelImage(type);
                        int resId = message.getMessageType() == 40007 ? R.string.share_to_channel : message.getMessageType() == 40000 ? R.string.from_to_channel : 0;
                        msg = context.getString(resId, user_nickname, shareChannelImage);
                    }

                }
                // HTML rendering applies when msg has '<' or has neither a tab nor a double space.
                // Otherwise the text from the first tab, or the first double space, onward is
                // coloured white. For "Bob  joined" that is "  joined".
                if (msg.contains("<") || (!msg.contains("\t") && !msg.contains("  "))) {
                    hintViewHolder.tv_content.setHtmlFromString(msg, true, false);
                } else {
                    String substring = msg.substring(msg.indexOf("\t") != -1 ? msg.indexOf("\t") : msg.indexOf("  "));
                    SpannableStringBuilder spannableStringBuilder = Util.setTextColor(context, msg, R.color.white, substring);
                    hintViewHolder.tv_content.setText(spannableStringBuilder);
                }
            } else {
                Message.ContentBean params = message.getParams();
                // A template containing %s, whose params user id names a member, gets that
                // member's nickname formatted in with the name coloured. Returning skips the HTML
                // fallback, which is the only work left in the method.
                if (!TextUtils.isEmpty(msg) && msg.contains("%s") && params != null) {
                    String user_id = params.getUser_id();
                    if (!TextUtils.isEmpty(user_id)) {
                        Member member = mChannelData.getMember(user_id);
                        if (member != null) {
                            String name = member.getUser_nickname();
                            String s1 = String.format(msg, name);
                            SpannableStringBuilder spannableStringBuilder = Util.setTextColor(context, s1, R.color.white_gray_color2, name);
                            hintViewHolder.tv_content.setText(spannableStringBuilder);
                            return;
                        }
                    }
                }
                hintViewHolder.tv_content.setHtmlFromString(msg, false, false);
            }
        } else if (holder instanceof HintViewHolder) {
            HintViewHolder hintViewHolder = (HintViewHolder) holder;
            if (!TextUtils.isEmpty(msg)) {
                hintViewHolder.tv_message.setHtmlFromString(msg, false, false);
            }
        } else if (holder instanceof AddFansViewHolder) {
            AddFansViewHolder viewHolder = (AddFansViewHolder) holder;
            // Anchor name and avatar are shown only when the channel knows an anchor id. The
            // avatar goes through loadLocalImage rather than loadImage.
            if (mChannelData.getAnchorId() != null) {
                viewHolder.tv_lable.setVisibility(View.VISIBLE);
                viewHolder.tv_username.setText(mChannelData.getmAnchorName());
                GlideUtil.loadLocalImage(viewHolder.iv_avatar, mChannelData.getmAnchorAvatar());
            }
            if (!TextUtils.isEmpty(msg)) {
                viewHolder.tv_message.setText(msg);
                // The join button is wired only when the message has text. It reports this row's
                // position and the message's sender id.
                viewHolder.add_fans_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v,position,userId);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the badge row inside linear_lable. A null label clears it. An active follow badge
     * reuses the view cached in the container's tag, or inflates one. A positive asset level then
     * appends a 20dp level icon after the badge.
     */
    public void setUserLable(UserLiveLable lable, LinearLayout linear_lable) {

        if (lable == null) {
            linear_lable.removeAllViews();
            return;
        }
        boolean follow_is_no_expired = lable.getFollow_is_no_expired();
        lable.getNoble_is_expired();
        double asset_level = lable.getAsset_level();

        if (follow_is_no_expired) {
            View lableView = null;
            if (linear_lable.getTag() != null) {
                lableView = (View) linear_lable.getTag();
            } else {
                lableView = LayoutInflater.from(context).inflate(R.layout.live_message_fans_lable_view_layout, null);
            }
            TextView title_badge = lableView.findViewById(R.id.title_badge);
            ImageView image_badge = lableView.findViewById(R.id.image_badge);
            // mutate() gives this background its own state, so recolouring it does not tint other
            // drawables loaded from the same resource. Color.parseColor throws
            // IllegalArgumentException on an unparseable colour string.
            GradientDrawable myGrad = (GradientDrawable) title_badge.getBackground().mutate();
            myGrad.setColor(Color.parseColor(lable.getFollow_is_no_expired() ? lable.getFollow_badge_bg_color() : "#9D9D9D"));
            GlideUtil.loadImage(image_badge, lable.getFollow_icon());
            // Badge text is the title, the level, and the suffix "级". For example, title "Fans"
            // and level 5 give "Fans5级".
            title_badge.setText(lable.getFollow_title() + lable.getFollow_level() + "级");
            // Clearing first also detaches the cached badge view, because addView throws
            // IllegalStateException for a view that still has a parent.
            linear_lable.removeAllViews();
            linear_lable.addView(lableView);
            linear_lable.setTag(lableView);
        } else {
            linear_lable.removeAllViews();
        }

        // A new ImageView is created on each call. The row was cleared above, so at most one level
        // icon is ever present.
        if (asset_level > 0) {
            ImageView levelImageView = new ImageView(context);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.width = Util.dp2px(context, 20.0F);
            linearLayout.height = Util.dp2px(context, 20.0F);
            linearLayout.setMargins(Util.dp2px(context, 3.0F), Util.dp2px(context, 1.0F), 0, 0);
            String asset_icon = lable.getAsset_icon();
            GlideUtil.loadImage(levelImageView, asset_icon);
            linear_lable.addView(levelImageView, linearLayout);
        }
    }

    /**
     * Does nothing when the message has no params, which leaves the caller's background and the
     * current text colour in place. It always ends by refreshing the badges from message.user.
     */
    public void setFontAndBubble(Message message, TextViewHolder viewHolder) {
        Message.ContentBean params = message.getParams();
        if (params != null) {
            String bubble = params.getBubble();
            String font_color = params.getFont_color();
            if (!TextUtils.isEmpty(font_color)) {
                // defultChatBg resets the text colour to white, so a custom font colour survives
                // only when a bubble is actually applied.
                viewHolder.tv_message.setTextColor(Color.parseColor(font_color));
            }
            // Bubble format is "type,index[,flag]", and gift messages never get a bubble.
            // Integer.parseInt throws NumberFormatException on a non-numeric index.
            if (!TextUtils.isEmpty(bubble) && bubble.contains(",") && message.getMessageType() != 30000) {
                String[] split = bubble.split(",");
                if (split != null && split.length > 1) {
                    int index = Integer.parseInt(split[1]);
                    String type = split[0];
                    int[] chat_bubble = null;
                    switch (type) {
                        case "1":
                            // Type "1" copies the fans bubbles so that swapping entry 0 does not
                            // change the shared static array. With flag "1", "1,0,1" yields
                            // first_recharge_chat_bubble, while "1,2" yields fans_chat_bubble[2].
                            chat_bubble = ChannelData.fans_chat_bubble.clone();
                            if (split.length > 2 && split[2].equals("1")) {
                                chat_bubble[0] = R.drawable.first_recharge_chat_bubble;
                            }
                            break;
                        case "2":
                            chat_bubble = ChannelData.noble_chat_bubble;
                            break;
                    }
                    // An unknown type leaves chat_bubble null. That case, like an index at or past
                    // the array length, falls back to the default background.
                    if (chat_bubble != null && index < chat_bubble.length) {
                        viewHolder.tv_message.setBackground(ContextCompat.getDrawable(context, chat_bubble[index]));
                    } else {
                        defultChatBg(message.getMessageType(), viewHolder);
                    }
                }
            } else {
                defultChatBg(message.getMessageType(), viewHolder);
            }
            //处理等级勋章

            setUserLable(message.user, viewHolder.linear_lable);
        }
    }


    /**
     * Gift rows get gift_default_bg with padding untouched. All other rows get chat_text_bg with
     * 8dp horizontal and 4dp vertical padding. Text becomes white in both cases.
     */
    public void defultChatBg(int messageType, TextViewHolder viewHolder) {
        int res = R.drawable.chat_text_bg;
        if (messageType == 30000) {
            res = R.drawable.gift_default_bg;
        } else {
            viewHolder.tv_message.setPadding(Util.dp2px(context, 8.0F), Util.dp2px(context, 4.0F), Util.dp2px(context, 8.0F), Util.dp2px(context, 4.0F));
        }
        viewHolder.tv_message.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.tv_message.setBackground(ContextCompat.getDrawable(context, res));
    }

    /**
     * Row for type -40009. The content view is bound into the field named tv_message.
     */
    class HintViewHolder extends RecyclerView.ViewHolder {
        HtmlTextView tv_message;

        HintViewHolder(View itemView) {
            super(itemView);
            tv_message = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Row for type -60004. It shows the anchor's identity and a join button.
     */
    class AddFansViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_avatar;
        TextView tv_username;
        TextView tv_message;
        TextView add_fans_group;
        TextView tv_lable;

        AddFansViewHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_message = itemView.findViewById(R.id.tv_content);
            add_fans_group = itemView.findViewById(R.id.add_fans_group);
            tv_lable = itemView.findViewById(R.id.tv_lable);
        }
    }

    /**
     * Row for types 10000 and 30000. Name, avatar, bubble text and badge strip are filled by
     * onBindViewHolder and setFontAndBubble.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_avatar;
        ImageView iv_image;
        HtmlTextView tv_message;
        TextView tv_name;
        LinearLayout linear_lable;

        TextViewHolder(View itemView) {
            super(itemView);
            linear_lable = itemView.findViewById(R.id.linear_lable);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_name = itemView.findViewById(R.id.tv_username);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Row shared by all hint-style and unrecognised types. Each type shows or hides parts of it in
     * onBindViewHolder.
     */
    class ManagerHintHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_avatar;
        HtmlTextView tv_content;
        TextView tv_name;
        LinearLayout linear_lable;
        TextView tv_lable;
        ImageView iv_image;

        ManagerHintHolder(View itemView) {
            super(itemView);
            linear_lable = itemView.findViewById(R.id.linear_lable);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_name = itemView.findViewById(R.id.tv_username);
            tv_lable = itemView.findViewById(R.id.tv_lable);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the row's position at bind time, and userId is the message's sender id.
         */
        void onItemClick(View view, int position, String userId);
    }
}

/*
 * Shows a bottom-anchored profile card for one user in a live room, then fills it from a user-info
 * request. The constructor builds and shows the dialog at once through init, wires the buttons to
 * onClick, and calls getUserInfo. The response lands in setUserData, which stores the
 * PersonalBean.DataBean in info and renders name, avatar, age, city, follow state, intro, fan
 * count and badges, the badges through setLableShow. Until that response arrives info stays null,
 * so the kick action does nothing. Follow and kick go through the ChatRoomManager and
 * RoomHttpManager instances obtained with the activity.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.PersonalBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.live.model.ChannelData;
import com.jalriza.quting.live.model.Message;
import com.jalriza.quting.live.model.UserLiveLable;
import com.jalriza.quting.live.util.AlertUtil;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.Util;

import java.util.HashMap;

public class AnchorInfoDialog extends BaseDialog implements View.OnClickListener {
    private Activity context;
    /**
     * Id of the user whose card is shown; it is also used for navigation, follow and kick.
     */
    private int user_id;
    private String channel_id;
    private ImageView anthor_avatar;
    private LinearLayout linear_lable;
    private LinearLayout linear_center_button;
    private TextView follow;
    private ImageView genderBg;
    private TextView city;
    private TextView kick;
    private TextView userAge;
    private TextView private_chat;
    private TextView anchor_info;
    private TextView anthor_name;
    private TextView fans_and_follow_num;
    /**
     * Profile from the last successful getUserInfo response; it is null before then, which the
     * kick branch checks.
     */
    private PersonalBean.DataBean info;


    public AnchorInfoDialog(Activity context, int user_id, String channel_id) {
        this.context = context;
        this.user_id = user_id;
        this.channel_id = channel_id;
        // Any exception while building the dialog is printed and swallowed, so the caller gets no
        // error if init fails partway.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.author_info_layout, 0, true);
        anthor_avatar = mDialog.findViewById(R.id.anthor_avatar);
        linear_lable = mDialog.findViewById(R.id.linear_lable);
        linear_center_button = mDialog.findViewById(R.id.linear_center_button);
        follow = mDialog.findViewById(R.id.follow);
        genderBg = mDialog.findViewById(R.id.genderBg);
        city = mDialog.findViewById(R.id.city);
        kick = mDialog.findViewById(R.id.kick);
        userAge = mDialog.findViewById(R.id.userAge);
        private_chat = mDialog.findViewById(R.id.private_chat);
        anchor_info = mDialog.findViewById(R.id.anchor_info);
        anthor_name = mDialog.findViewById(R.id.anthor_name);
        fans_and_follow_num = mDialog.findViewById(R.id.fans_and_follow_num);

        // Kick is made visible only when the current user is the room's anchor and the shown user
        // is not, so anchors never get a kick button on their own card. Otherwise it keeps the
        // visibility set by the layout.
        ChannelData channelData = ChatRoomManager.instance(context).getChannelData();
        if (channelData.isAnchorMyself()&&!channelData.isAnchor(String.valueOf(user_id)))kick.setVisibility(View.VISIBLE);
        initListener();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before data arrives, and setUserData later updates the views already
        // on screen.
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }

        // This is started last, after the views and listeners exist, because the success callback
        // writes straight into those views.
        getUserInfo();
    }

    private void setUserData(PersonalBean.DataBean data) {
        this.info = data;
        setLableShow(data.getBadge_info());
        anthor_name.setText(data.getUser_nickname());

        GlideUtil.loadImage(anthor_avatar,data.getUser_avatar());

        // Gender 1 leaves the age and gender views unselected and any other value selects them, so
        // the layout's selected-state resources decide the look for the two cases.
        userAge.setSelected(data.getUser_gender()!=1);
        genderBg.setSelected(data.getUser_gender()!=1);
        String user_birthday = data.getUser_birthday();
        // An empty birthday or the string "0" leaves the age text untouched; otherwise
        // TimeUtil.getAgeFromBirthTime computes it.
        if (!TextUtils.isEmpty(user_birthday)&&!"0".equals(user_birthday)){
            userAge.setText(TimeUtil.getAgeFromBirthTime(user_birthday)+"");
        }
        String user_province = data.getUser_province();
        // City is written as "province,city" only when a province exists, so province A and city B
        // give "A,B". A city without a province is never shown.
        if (!TextUtils.isEmpty(user_province))city.setText(user_province+","+data.getUser_city());

        // is_follow 0 means not followed, which shows the follow prompt with one background. Any
        // other value shows the followed text with a second background.
        follow.setText(data.getIs_follow() == 0?"+ 关注":"已关注");
        if (data.getIs_follow() == 0){
            follow.setBackground(ContextCompat.getDrawable(context,R.drawable.real_name_next_step_bg));
        }else {
            follow.setBackground(ContextCompat.getDrawable(context,R.drawable.create_live_btn_bg));
        }

        // Viewing your own card hides the central action row.
        if (data.getUser_id() == UserInfo.getInstance().getUser_id()){
            linear_center_button.setVisibility(View.GONE);
        }else {
            linear_center_button.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(data.getUser_intro())) anchor_info.setText(data.getUser_intro());
        fans_and_follow_num.setText(context.getString(R.string.anthor_fans_follow_text,data.getUser_fans()));
    }

    public void initListener() throws Exception {
        mDialog.findViewById(R.id.look_more).setOnClickListener(this);
        mDialog.findViewById(R.id.look_works).setOnClickListener(this);
        kick.setOnClickListener(this);
        follow.setOnClickListener(this);
        private_chat.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        if (mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever Util.isFastClick(500) returns false, which throttles
        // repeated taps.
        if (!Util.isFastClick(500))return;
        switch (v.getId()){
            case R.id.look_more:
                ActivityUtil.toPersonalHomepageActivity(context,user_id);
                break;
            case R.id.look_works:
                // Opens the same homepage as look_more but passes the extra argument 1.
                ActivityUtil.toPersonalHomepageActivity(context,user_id,1);
                break;
            case R.id.follow:
                // Following the room's anchor uses the overload that takes the activity. Anyone
                // else goes through the overload that also receives info.
                if (ChatRoomManager.instance(context).getChannelData().isAnchor(String.valueOf(user_id))){
                    RoomHttpManager.instance(context).follow(context,user_id,follow);
                }else {
                    RoomHttpManager.instance(context).follow(user_id+"",follow,info);
                }
                break;
            case R.id.kick:
                // Kick needs the loaded profile for the nickname. On confirmation it sends message
                // type 40003 through ChatRoomManager with the formatted get_out_room text and the
                // target user id.
                if (info!=null)AlertUtil.showKickDialog(context,(dialog, which) -> {
                    ChatRoomManager.instance(context).sendMessageToHttp(40003,new Message.ContentBean(context.getString(R.string.get_out_room,info.getUser_nickname()),user_id));
                },null);
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public void getUserInfo(){
        // The request parameters are the target user id as a string and the current channel id.
        HashMap map = new HashMap();
        map.put("user_id",user_id+"");
        map.put("channel_id",channel_id);
        new OKhttpRequest().get(PersonalBean.class, "voicedpostuser_info", "voicedpostuser_info", map, new CallBack() {
            @Override
            public void success(String action, Object obj) {
                PersonalBean bean = (PersonalBean) obj;
                setUserData(bean.getData());
            }

            // Failures are ignored, so the card keeps its layout defaults.
            @Override
            public void fail(String action, Object obj) {
            }
        });
    }

    /**
     * Rebuilds the badge row: the fan badge comes first when the fan membership is not expired,
     * followed by an optional wealth icon.
     */
    public void setLableShow(UserLiveLable data){
        if (data == null)return;

        boolean followIsNoExpired = data.getFollow_is_no_expired();
        data.getNoble_is_expired();
        double asset_level = data.getAsset_level();

        if (followIsNoExpired){
            View fansView;
            // The fan badge view is inflated once and cached in linear_lable's tag, so repeated
            // calls reuse it rather than inflating again.
            if (linear_lable.getTag()!=null){
                fansView = (View) linear_lable.getTag();
            }else {
                fansView = LayoutInflater.from(context).inflate(R.layout.live_fans_lable_view_layout,null);
            }

            TextView title_badge = fansView.findViewById(R.id.title_badge);
            ImageView image_badge = fansView.findViewById(R.id.image_badge);
            GradientDrawable gradientDrawable = (GradientDrawable)title_badge.getBackground();
            gradientDrawable.setColor(Color.parseColor(data.getFollow_is_no_expired()? data.getFollow_badge_bg_color() :"#9D9D9D"));
            GlideUtil.loadImage(image_badge, data.getFollow_icon());
            // Badge text is the title, then the level, then the level suffix, so title T with
            // level 3 gives "T3级".
            title_badge.setText(data.getFollow_title() + data.getFollow_level() + "级");

            // Clearing before adding detaches a reused badge view first, since a view that still
            // has a parent cannot be added again.
            linear_lable.removeAllViews();
            linear_lable.addView(fansView);
            linear_lable.setTag(fansView);
        }else {
            // Without an active fan badge the row is emptied, including any earlier wealth icon.
            linear_lable.removeAllViews();
        }

        // An asset_level above zero appends a wealth icon with a 5dp left margin. The icon is
        // created fresh on each call, after the row was cleared above.
        if (asset_level>0){
            ImageView user_wealth_view = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(Util.dp2px(context,5), 0, 0, 0);
            GlideUtil.loadImage(user_wealth_view,data.getAsset_icon());
            linear_lable.addView(user_wealth_view,params);
        }
    }


}

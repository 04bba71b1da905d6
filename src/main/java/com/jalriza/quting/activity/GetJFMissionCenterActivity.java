/*
 * Shows the user's avatar, name, membership expiry and points balance, and lists the membership
 * options that can be bought with points, loaded from the server. All requests share one
 * OKhttpRequest and one params map, which each request method clears and refills. Every reply
 * comes back to handleActionSuccess under its request name. A tapped option whose cost fits the
 * balance sends an exchange request; its success reloads the user info, and that reply commits the
 * new data, fetches the list again and redraws the points total.
 */
package com.jalriza.quting.activity;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.MissionAdapter;
import com.jalriza.quting.bean.MissionBean;
import com.jalriza.quting.bean.UserAuthorBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.enumeration.LoginAccount;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.TimeUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 *兑换会员中心
 */
public class GetJFMissionCenterActivity extends BaseActivity {

    private RecyclerView changelist;
    private MissionAdapter adapter;
    private OKhttpRequest request;
    /**
     * Shared by getData, exchangeVip and getReUserInfo; each clears it first, so a request carries
     * only its own keys.
     */
    private Map<String, String> params;
    private TextView mTotalIntegral;
    /**
     * Stays null until the list reply arrives, and item taps are ignored until then.
     */
    private MissionBean missionBean;
    private RoundedImageView user_head;
    private TextView user_name, vip_time;
    private ImageView inviteImage;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.jifen_change_vip_layout);
        // The right title text is routed to this activity's onClick, where it opens the points
        // help page.
        new TitleBuilder(this).isImmersive(true).setLeftText("兑换会员").setRightText("如何赚积分").setRightTextListening(this).setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {
        mTotalIntegral = (TextView) findViewById(R.id.mission_user_integral);
        user_head = (RoundedImageView) findViewById(R.id.user_head);
        user_name = (TextView) findViewById(R.id.user_name);
        vip_time = (TextView) findViewById(R.id.vip_time);
        inviteImage = (ImageView)findViewById(R.id.inviteImage);

        changelist = (RecyclerView) findViewById(R.id.changelist);
        changelist.setNestedScrollingEnabled(false);
        changelist.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MissionAdapter();
        changelist.setAdapter(adapter);

        request = new OKhttpRequest(this);
        params = new HashMap<>();

        // Accounts signed in with Google get no invite entry.
        if (MainActivity.loginAccount == LoginAccount.GOOGLE){
            inviteImage.setVisibility(View.GONE);
        }
        getData();//获取兑换列表数据

    }

    @Override
    public void fillView() throws Exception {
        GlideUtil.loadImage(user_head,UserInfo.getInstance().getUser_avatar());
        user_name.setText(UserInfo.getInstance().getUsername());
        // getVip_end_time is used as a yes/no flag, while the expiry itself comes from
        // getVip_end_time_Real in seconds; multiplying by 1000L turns it into milliseconds as a
        // long, so 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
        String value=UserInfo.getInstance().getVip_end_time()?"会员至"+TimeUtil.getTime_(UserInfo.getInstance().getVip_end_time_Real()*1000L)+"到期":"还不是会员";
        vip_time.setText(value);
        setIntegralAnimator(UserInfo.getInstance().getUser_integral());
    }

    /**
     * Counts the balance text up from 0 to n over 800 ms, writing every intermediate value; with n
     * = 0 it simply shows 0.
     */
    private void setIntegralAnimator(int n) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, n);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTotalIntegral.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }

    /**
     * Asks the server for the exchange list, sending only the username; the reply is handled under
     * "voicedintegral_index".
     */
    private void getData() {
        try {
            if (request == null)
                request = new OKhttpRequest(this);
            if (params == null)
                params = new HashMap<>();
            if (params.size() != 0)
                params.clear();
            params.put("username", UserInfo.getInstance().getUsername() + "");
            request.getDemo(MissionBean.class, "voicedintegral_index", "voicedintegral_index", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen option's duration and unit, both as strings; success is handled under
     * "voicedintegral_exchangeVip".
     */
    private void exchangeVip(String time, String time_unit) {
        try {
            if (request == null)
                request = new OKhttpRequest(this);
            if (params == null)
                params = new HashMap<>();
            if (params.size() != 0)
                params.clear();
            params.put("time", time);
            params.put("time_unit", time_unit);
            request.get(BaseResponse.class, "voicedintegral_exchangeVip", "voicedintegral_exchangeVip", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no user is logged in; otherwise asks for the user info in json format,
     * answered under "voiceduser_index".
     */
    private void getReUserInfo() {//重新刷新用户信息
        if (!AppUtils.isLogin())
            return;
        if (request == null)
            request = new OKhttpRequest(this);
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0)
            params.clear();

        params.put("format", "json");

        request.get(UserAuthorBean.class, "voiceduser_index", "voiceduser_index", params);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_rightText:
                // Building the dialog with the base URL plus the help path is the whole action of
                // this branch.
                WebViewDialog jifen_tips_dialog = new WebViewDialog(this, UrlUtils.huaxi+"voiced_inviteuse");
                break;

            case R.id.inviteImage:
                ActivityUtil.toInviteFriendsActivity(this, 1);
                break;

            case R.id.getJf:
                ActivityUtil.toTaskActivity(this);
                break;
        }
    }

    @Override
    public void initListener() throws Exception {
        inviteImage.setOnClickListener(this::onClick);
        findViewById(R.id.getJf).setOnClickListener(this::onClick);
        adapter.setOnItemClickListener(new MissionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Cost is checked against the stored balance: with 300 points, an option costing
                // 300 is exchanged, while one costing 301 only shows the shortage toast.
                if (missionBean != null) {
                    if (adapter.getItem(position).getIntegral() <= UserInfo.getInstance().getUser_integral()) {
                        exchangeVip(adapter.getItem(position).getTime() + "", adapter.getItem(position).getTime_unit());
                    } else {
                        ToastUtil.showShort("抱歉，您的积分不足！");
                    }
                }
            }
        });
    }

    @Override
    public void handleActionSuccess(String url, Object result) {
        super.handleActionSuccess(url, result);
        // Runs for every successful reply, before it is dispatched by name.
        dismissDialog();
        try {
            if (url.equals("voicedintegral_index") && result != null) {
                missionBean = (MissionBean) result;
                // Writes the stored balance at once, replacing any count still running from
                // setIntegralAnimator.
                mTotalIntegral.setText(UserInfo.getInstance().getUser_integral() + "");
                // A missing or empty list leaves the adapter's current items as they are.
                if (missionBean.getExchange_vip_lists() != null && missionBean.getExchange_vip_lists().size() > 0)
                    adapter.setValues(missionBean.getExchange_vip_lists());
            } else if (url.equals("voicedintegral_exchangeVip")) {
                ToastUtil.showShort("兑换成功");
                // The exchange changes the balance and membership on the server, so the user info
                // is requested again.
                getReUserInfo();

            } else if (url.equals("voiceduser_index")) {
                ((UserAuthorBean) result).getData().commit();
                getData();
                mTotalIntegral.setText(UserInfo.getInstance().getUser_integral() + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

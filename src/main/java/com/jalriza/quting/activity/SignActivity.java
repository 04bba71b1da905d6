/*
 * Shows the daily sign-in result. With a SignBean in the "signIn" extra it renders that bean;
 * without one it sends the sign-in request itself and renders the bean that handleActionSuccess
 * receives. setData writes the reward texts, copies the day entries into the list shared with
 * SignAdapter, and passes them to setSignLine. setSignLine sizes the base progress bar and its
 * filled part over seven equal columns. The field list is created once in fillView and changed in
 * place, so the adapter built on it sees every update.
 */
package com.jalriza.quting.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.SignAdapter;
import com.jalriza.quting.bean.SignBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签到Activity
 */
public class SignActivity extends BaseActivity{

    //已连续签到天数/明天签到领取XX积分
    private TextView signNum;
    //今日领取XX积分
    private TextView rewardNum;
    //去签到
    private TextView signBtn;
    //签到进度
    private TextView signProgress;
    //已签到部分的进度
    private TextView signProgress2;
    //签到列表
    private RecyclerView recyclerView;

    private SignAdapter signAdapter;
    private List<SignBean.ListBean> list;
    private OKhttpRequest request;
    private Map<String,String> params;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_sign);

        TitleBuilder builder = new TitleBuilder(this);
        builder.setLeftIcoShow()
                .setTitle(R.string.sign_title)
                .setRightTextSize(12)
                .setRightText("签到规则")
                .setRightTextListening(this)
                .isImmersive(true)
        ;
    }

    @Override
    public void initData() throws Exception {
        rewardNum = (TextView) findViewById(R.id.rewardNum);
        signNum = (TextView) findViewById(R.id.signNum);
        signBtn = (TextView) findViewById(R.id.signBtn);
        signProgress = (TextView) findViewById(R.id.signProgress);
        signProgress2 = (TextView) findViewById(R.id.signProgress2);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    }

    @Override
    public void fillView() throws Exception {
        // The bean is optional, and whether it is present decides below if a network sign-in is
        // made.
        SignBean signBean = (SignBean) getIntent().getSerializableExtra("signIn");

        request = new OKhttpRequest(this);
        params = new HashMap<String,String>();
        list = new ArrayList<>();
        signAdapter = new SignAdapter(this, list);
        // A horizontal layout puts the day entries in one row, matching the seven equal columns
        // that setSignLine computes widths for.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(signAdapter);

        // Called with null only to place the base bar's margins; the null list returns before the
        // filled part is touched.
        setSignLine(null);

        // 没有传入签到数据时直接签到
        if (signBean == null){
            toSign();
        }else {// 否则直接更新数据
            setData(signBean);
        }

    }

    /**
     * 签到
     */
    private void toSign(){
        try {
            if (params != null){
                params.clear();
            }

            showLoadingDialog();

            // The username is URL-encoded as UTF-8 before it is sent; any failure here lands in
            // the catch block with the loading dialog already shown.
            params.put("username", URLEncoder.encode(UserInfo.getInstance().getUsername(),"utf-8") );
            // The same string is passed twice; it is the url that handleActionSuccess and
            // handleActionError compare against, and the reply is cast to SignBean there.
            request.get(SignBean.class, "voiceduser_signIn","voiceduser_signIn", params);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() throws Exception {
        signBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_rightText:
                new WebViewDialog(this,  UrlUtils.huaxi + "voiceduser_signinrule");
                break;
            // The sign button only closes the screen; signing itself happens from fillView.
            case R.id.signBtn:
                finish();
                break;
        }
    }

    /**
     * 更新数据
     */
    private void setData(SignBean signBean){
        if (signBean == null){
            return;
        }
        try {
            rewardNum.setText(signBean.getToday_reward_num()+"");
            signNum.setText("已连续签到"+signBean.getContinuous_signin_days()+"天,明天签到领取"+signBean.getTomorrow_reward_num()+"积分");
            // Replaces the plain text with a coloured version that Util.setTextColor builds from
            // that same text, R.color.white_pink_color and the day-count and reward substrings.
            signNum.setText(Util.setTextColor(this,signNum.getText().toString(),R.color.white_pink_color,
                    signBean.getContinuous_signin_days()+"天",signBean.getTomorrow_reward_num()+"听币"));

            // A missing or empty day list leaves the previous entries and progress bar unchanged.
            if (signBean.getList() != null && signBean.getList().size() != 0){

                if (list.size() != 0){
                    list.clear();
                }

                list.addAll(signBean.getList());
                signAdapter.notifyDataSetChanged();

                // Must run after the field list is refilled, because setSignLine marks today's
                // entry in that field list by index.
                setSignLine(signBean.getList());

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置签到进度条
     */
    private void setSignLine(List<SignBean.ListBean> list){
        try {
            // Each column is a seventh of the screen width minus 20dp, and the margin starts the
            // bar at the centre of the first column plus 10dp. Example: a width of 1080px at 3x
            // density gives (1080-60)/7 = 145 and a margin of 72+30 = 102.
            int item_width = (deviceWidth - Util.dp2px(this,20)) / 7;
            int margin = item_width / 2 + Util.dp2px(this,10);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) signProgress.getLayoutParams();
            layoutParams.setMargins(margin,0,margin,0);
            signProgress.setLayoutParams(layoutParams);

            if (list == null){
                return;
            }

            // 记录已签到到第几天
            int position = 0;
            // position ends as one more than the index of the last signed entry, and gaps are
            // ignored; flags 1,0,1 give 3.
            for (int i = 0; i < list.size(); i++) {
                // 已签到
                if (list.get(i).getIs_sigin() == 1) {
                    position = i + 1;
                }
            }
            if (position == 0){
                signProgress2.setVisibility(View.GONE);
                return;
            }

            // The last signed day is flagged as today in the adapter's list, which holds the same
            // entries as the parameter when this is called from setData.
            this.list.get(position - 1).setIs_today(1);
            signAdapter.notifyItemChanged(position - 1);
            signProgress2.setVisibility(View.VISIBLE);
            layoutParams = (RelativeLayout.LayoutParams) signProgress2.getLayoutParams();
            layoutParams.setMargins(margin,0,margin,0);
            // A full week fills the whole bar; otherwise the width is position columns less
            // two-thirds of one. Example: position 3 with item_width 145 gives (int)(435 - 96.67)
            // = 338.
            if (position == 7){
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }else {
                layoutParams.width = (int) (position * item_width - item_width/1.5);
            }

            signProgress2.setLayoutParams(layoutParams);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String url, Object response) {
        super.handleActionSuccess(url, response);
        try {
            dismissDialog();
            // Only the sign-in reply is handled here; other urls get only the base class handling.
            if (url.equals("voiceduser_signIn")){
                if (response != null){
                    setData((SignBean) response);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String url, Object response) {
        super.handleActionError(url, response);
        try {
            dismissDialog();
            // The error body is read as JSON and its "message" is toasted; a null response or a
            // body that is not such JSON ends in the catch block.
            if (url.equals("voiceduser_signIn") || response != null){
                // 提示错误信息
                JSONObject object = new JSONObject(response.toString());
                String msg = object.getString("message");
                ToastUtil.showShort(msg);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

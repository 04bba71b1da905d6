/*
 * Lets the user choose male or female, restores an earlier choice from the shared UserInfo, and on
 * next commits the choice and opens the age screen. sex holds the current pick, and only the next
 * button writes it to UserInfo. Skip goes to MainActivity. Skip and the back key reset the stored
 * gender to 0 unless the enter type is 1. initData also requests the option lists and keeps the
 * reply in selectBean.
 */
package com.jalriza.quting.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.InterestSelectBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择性别界面
 */
public class SelectGenderActivity extends BaseActivity {

    /**
     * Intent extra key for the enter type; startActivity writes it and initData reads it with
     * default 0.
     */
    public static final String SELECT_GENDER_TAG = "select_gender_tag";
    private LinearLayout manBtn;
    private LinearLayout womanBtn;
    private TextView nextBtn;
    private TextView skipBtn;
    private ImageView manIc;
    private ImageView womanIc;
    private OKhttpRequest request;
    private Map<String, String> params;
    private InterestSelectBean selectBean;
    /**
     * 0 means no choice, 1 male, 2 female. This is the same coding read from and written to the
     * UserInfo gender tag.
     */
    private int sex = 0;
    /**
     * 1 keeps the stored gender on skip and back; any other value resets it to 0.
     */
    private int mEnterType = 0;

    public static void startActivity(Context context, int entertype){
        Intent intent = new Intent(context, SelectGenderActivity.class);
        intent.putExtra(SELECT_GENDER_TAG, entertype);
        context.startActivity(intent);
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_select_gnder);
    }

    @Override
    public void initData() throws Exception {
        manBtn = (LinearLayout) findViewById(R.id.iterest_man_layout);
        womanBtn = (LinearLayout) findViewById(R.id.iterest_woman_layout);
        nextBtn = (TextView) findViewById(R.id.interest_gender_next);
        skipBtn = (TextView) findViewById(R.id.interest_gender_skip);
        manIc = (ImageView) findViewById(R.id.interest_gender_man_ic);
        womanIc = (ImageView) findViewById(R.id.interest_gender_woman_ic);
        manBtn.setOnClickListener(this);
        womanBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);

        mEnterType = getIntent().getIntExtra(SELECT_GENDER_TAG, 0);

        // Only stored values 1 and 2 restore a selection. Any other value leaves sex at 0 and the
        // icons as the layout sets them, so next shows the toast until a tap.
        if (UserInfo.getInstance().getGenderTag() == 1) {
            sex = 1;
            manIc.setImageDrawable(getResources().getDrawable(R.mipmap.gender_male_selected));
            womanIc.setImageDrawable(getResources().getDrawable(R.mipmap.gender_female_unselected));
        } else if (UserInfo.getInstance().getGenderTag() == 2) {
            sex = 2;
            manIc.setImageDrawable(getResources().getDrawable(R.mipmap.gender_male_unselected));
            womanIc.setImageDrawable(getResources().getDrawable(R.mipmap.gender_female_selected));
        }

        request = new OKhttpRequest(this);
        params = new HashMap<String, String>();
        getData();
    }

    /**
     * Same pattern as the age screen: creates the request and params lazily, empties params, then
     * requests the options. The reply arrives in handleActionSuccess, and exceptions are printed
     * and swallowed.
     */
    private void getData() {
        try {
            if(request == null) {
                request = new OKhttpRequest(this);
            }
            if(params == null) {
                params = new HashMap<String, String>();
            }
            if(params.size() != 0) {
                params.clear();
            }
            request.getDemo(InterestSelectBean.class, "voiced_getPrivateCustomizeOpt", "voiced_getPrivateCustomizeOpt", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.interest_gender_next:
                // The choice is committed only here. The age screen opens without an enter type
                // and so reads 0.
                if (sex != 0) {
                    UserInfo.getInstance().setGenderTag(sex);
                    UserInfo.getInstance().commit();
                    ActivityUtil.toCommonActivity(SelectGenderActivity.this, SelectAgeActivity.class);
                    finish();
                } else {
                    ToastUtil.showShort("请您先选择～");
                }
                break;
            // A tap changes only local state and the icons; nothing reaches UserInfo until next.
            case R.id.iterest_man_layout:
                sex = 1;
                manIc.setImageDrawable(getResources().getDrawable(R.mipmap.gender_male_selected));
                womanIc.setImageDrawable(getResources().getDrawable(R.mipmap.gender_female_unselected));
                break;
            case R.id.iterest_woman_layout:
                sex = 2;
                manIc.setImageDrawable(getResources().getDrawable(R.mipmap.gender_male_unselected));
                womanIc.setImageDrawable(getResources().getDrawable(R.mipmap.gender_female_selected));
                break;
            case R.id.interest_gender_skip:
                // For enter type 1 the stored gender is left as it was. Either way skip leaves for
                // MainActivity.
                if (mEnterType != 1) {
                    sex = 0;
                    UserInfo.getInstance().setGenderTag(sex);
                    UserInfo.getInstance().commit();
                }
                ActivityUtil.toCommonActivity(SelectGenderActivity.this, MainActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Same reset rule as skip, applied after the default back handling.
        if (mEnterType != 1) {
            sex = 0;
            UserInfo.getInstance().setGenderTag(sex);
            UserInfo.getInstance().commit();
        }
        finish();
    }

    @Override
    public void handleActionSuccess(String action, Object o) {
        super.handleActionSuccess(action, o);
        try {
            // A non-null option reply is kept in selectBean. Cast failures are caught below.
            if(action.equals("voiced_getPrivateCustomizeOpt")) {
                if(o == null) {
                } else {
                    selectBean = (InterestSelectBean) o;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

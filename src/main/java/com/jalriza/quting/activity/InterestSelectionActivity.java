/*
 * Shows a three-column grid of interest categories for the user's stored gender and lets the user
 * toggle them before saving. initData builds the list and requests the category options;
 * handleActionSuccess then pre-checks categories whose keys appear in the comma-separated interest
 * tag held by UserInfo. tagList is the shared selection state: it is seeded from that stored tag,
 * changed by item clicks, and joined back into the tag when Finish is pressed. mEnterType, read
 * from the launch intent, decides where Prev and Back lead and whether a save shows a toast.
 */
package com.jalriza.quting.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.AgeSelectAdapter;
import com.jalriza.quting.bean.InterestSelectBean;
import com.jalriza.quting.bean.SelectBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestSelectionActivity extends BaseActivity {

    private TextView preBtn,finishBtn;
    private RecyclerView contentList;
    public static final String INTEREST_TAG = "INTEREST_TAG";

    private AgeSelectAdapter adapter;
    private OKhttpRequest request;
    private Map<String, String> params;
    private List<String> tagList;
    private List<SelectBean.SelectCommBean> commBeans;
    /**
     * Launch type from INTEREST_TAG; 1 means the screen was opened through startActivity with type
     * 1, and any other value, including the default 0, means the normal flow.
     */
    private int mEnterType = 0;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_interest_selection);
    }

    /**
     * Puts the launch type into the intent extra so initData can read it back into mEnterType.
     */
    public static void startActivity(Context context, int type){
        Intent intent = new Intent(context, InterestSelectionActivity.class);
        intent.putExtra(INTEREST_TAG, type);
        context.startActivity(intent);
    }


    @Override
    public void initData() throws Exception {
        preBtn = findViewById(R.id.interest_tag_prev);
        finishBtn = findViewById(R.id.interest_tag_finish);
        contentList = findViewById(R.id.interest_tag_list);
        preBtn.setOnClickListener(this::onClick);
        finishBtn.setOnClickListener(this::onClick);
        //加载数据
        adapter = new AgeSelectAdapter(InterestSelectionActivity.this);
        contentList.setLayoutManager(new GridLayoutManager(this, 3));
        contentList.setAdapter(adapter);
        mEnterType = getIntent().getIntExtra(INTEREST_TAG, 0);
        tagList = new ArrayList<>();
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        // The adapter and tagList must exist before this request, because the success callback
        // fills both.
        getData();

    }

    @Override
    public void fillView() throws Exception {

    }

    private void getData() {
        try {
            if (request == null) request = new OKhttpRequest(InterestSelectionActivity.this);
            if (params == null) params = new HashMap<>();
            // Clears anything left by edit(), so the options request goes out with no parameters.
            if (params.size() != 0) params.clear();
            request.getDemo(InterestSelectBean.class, "voiced_getPrivateCustomizeOpt", "voiced_getPrivateCustomizeOpt", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void handleActionSuccess(String url, Object s) {
        super.handleActionSuccess(url, s);
        try {
            if (url.equals("voiced_getPrivateCustomizeOpt")) {
                InterestSelectBean interestSelectBean = (InterestSelectBean) s;
                // The stored tag is a comma-separated list of category keys; for example, "3,7"
                // gives tempList ["3", "7"].
                String[] interest = UserInfo.getInstance().getInterestTag().split(",");
                ArrayList<String> tempList = new ArrayList<>(Arrays.asList(interest));
                // Adopts the stored keys as the current selection only when the tag is not empty
                // or a lone comma; otherwise tagList stays the empty list from initData.
                if (!(UserInfo.getInstance().getInterestTag().equals(",")
                        || "".equals(UserInfo.getInstance().getInterestTag()))) {
                    tagList = tempList;
                }
                // Gender tag 1 picks the male categories; any other value falls through to the
                // female list.
                if (UserInfo.getInstance().getGenderTag() == 1) {
                    commBeans = interestSelectBean.getLists().getMale_category();
                    // Counts how many stored keys matched a category key.
                    int i = 0;
                    if (commBeans.size() > 0 && tempList.size() > 0) {
                        for (int j = 0; j < commBeans.size(); j++) {
                            String tempBean = "" + commBeans.get(j).getKey();
                            for (int k = 0; k < tempList.size(); k++) {
                                if (tempList.get(k).equals(tempBean)) {
                                    i++;
                                    commBeans.get(j).setChecked(true);
                                }
                            }
                        }
                    }
                    // If no stored key matches a category of this gender, the selection is dropped
                    // entirely, so for example a stored "9" with male keys 3 and 5 leaves nothing
                    // checked and tagList empty.
                    if (i == 0) {
                        tagList.clear();
                    }
                    adapter.addItems(commBeans);
                }else {
                    commBeans = interestSelectBean.getLists().getFemale_category();
                    int i = 0;
                    if (commBeans.size() > 0 && tempList.size() > 0) {
                        // Loops in the opposite order to the male branch, but the checked items
                        // and the count come out the same.
                        for (int k = 0; k < tempList.size(); k++) {
                            for (int j = 0; j < commBeans.size(); j++) {

                                String tempBean = "" + commBeans.get(j).getKey();
                                if (tempList.get(k).equals(tempBean)) {
                                    i++;
                                    commBeans.get(j).setChecked(true);
                                }
                            }
                        }
                    }
                    if (i == 0) {
                        tagList.clear();
                    }
                    adapter.addItems(commBeans);
                }
            }else if (url.equals("voiceduser_editPrivateCustomize")){
                // A save only gets a toast when the screen was opened with type 1.
                if (mEnterType == 1){
                    ToastUtil.showShort("兴趣类型添加成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.interest_tag_prev:
                // With type 1 the age screen is reopened in that same mode; in the normal flow the
                // stored interest tag is wiped first, so the choice is made again from scratch.
                if (mEnterType == 1){
                    SelectAgeActivity.startActivity(InterestSelectionActivity.this,1);
                }else {
                    UserInfo.getInstance().setInterestTag("");
                    UserInfo.getInstance().commit();
                    ActivityUtil.toCommonActivity(InterestSelectionActivity.this, SelectAgeActivity.class);
                }
                finish();
                break;
            case R.id.interest_tag_finish:
                // At least one key must be selected; the tag is saved locally before edit() runs,
                // because edit() reads it back from UserInfo.
                if (tagList.size() >= 1) {
                    UserInfo.getInstance().setInterestTag(getInterestTag());
                    UserInfo.getInstance().commit();
                    edit();
                    ActivityUtil.toCommonActivity(InterestSelectionActivity.this, InterestLoadingActivity.class);
                    finish();
                }else {
                    ToastUtil.showShort("请选择至少1种分类");
                }
                break;
        }
    }

    @Override
    public void initListener() throws Exception {
        adapter.setOnItemClickListener(new AgeSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Toggles the item and keeps tagList in step: the key is added on check and its
                // first matching string is removed on uncheck.
                if (adapter.getItem(position).isChecked()) {
                    adapter.getItem(position).setChecked(false);
                    tagList.remove("" + adapter.getItem(position).getKey());
                } else {
                    adapter.getItem(position).setChecked(true);
                    tagList.add("" + adapter.getItem(position).getKey());
                }
                // Refreshes the whole grid so the changed check state is redrawn.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


    private void edit() {
        try {
            if (request == null) request = new OKhttpRequest(InterestSelectionActivity.this);
            if (params == null) params = new HashMap<>();
            if (params.size() != 0) params.clear();
            // Sends the stored gender, birth tag and the comma-joined category keys.
            params.put("gender", "" + UserInfo.getInstance().getGenderTag());
            params.put("age", "" + UserInfo.getInstance().getbirth_tag());
            params.put("category_ids", UserInfo.getInstance().getInterestTag());
            request.getDemo(InterestSelectBean.class, "voiceduser_editPrivateCustomize", "voiced_getPrivateCustomizeOpt", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins tagList with commas and no trailing comma, for example ["3", "7"] gives "3,7" and an
     * empty list gives "".
     */
    private String getInterestTag() {
        String tag = "";
        StringBuilder tagBuilder = new StringBuilder();
        for (int i = 0; i < tagList.size(); i++) {
            if (i == tagList.size() - 1) {
                tag += tagList.get(i);
            } else {
                tag += tagList.get(i) + ",";
            }
        }
        Log.d("1111",tag);
        return tag;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In the normal flow, leaving with Back clears the stored interest tag and returns to the
        // age screen; with type 1 the screen just closes.
        if (mEnterType != 1){
            UserInfo.getInstance().setInterestTag("");
            UserInfo.getInstance().commit();
            ActivityUtil.toCommonActivity(InterestSelectionActivity.this, SelectAgeActivity.class);
        }
        finish();
    }
}

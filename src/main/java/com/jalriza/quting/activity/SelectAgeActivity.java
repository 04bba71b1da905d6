/*
 * Lets the user pick one age option from a server-supplied list shown in a three-column grid, then
 * stores the chosen option's key as the birth tag on the shared UserInfo and moves on to interest
 * selection. initData wires the views and requests the option lists, and handleActionSuccess later
 * fills the adapter. Item clicks keep at most one option checked and keep ageTag in step with it.
 * The next button, the prev button and the back key each save ageTag and navigate. The enter type
 * read from the intent decides whether going back clears the stored birth tag.
 */
package com.jalriza.quting.activity;

import android.content.Context;
import android.content.Intent;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择年龄
 */

public class SelectAgeActivity extends BaseActivity {

    private RecyclerView ageList;
    private TextView nextBtn;
    private TextView preBtn;
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Key of the checked option as a string; an empty string means nothing is chosen, and the next
     * button refuses to continue in that state.
     */
    private String ageTag = "";
    private AgeSelectAdapter adapter;
    private List<SelectBean.SelectCommBean> commBeans;
    /**
     * Intent extra key for the enter type; startActivity writes it and initData reads it back.
     */
    public static final String SELECT_AGE_TAG = "select_age_tag";
    /**
     * Only the value 1 changes behaviour: going back then keeps the stored birth tag and reopens
     * the gender screen with type 1. Any other value clears the tag first.
     */
    private int mEnterType = 0;

    public static void startActivity(Context context, int entertype){
        Intent intent = new Intent(context, SelectAgeActivity.class);
        intent.putExtra(SELECT_AGE_TAG, entertype);
        context.startActivity(intent);
    }


    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_select_age);

    }

    @Override
    public void initData() throws Exception {
        ageList = (RecyclerView) findViewById(R.id.interest_age_list);
        nextBtn = (TextView) findViewById(R.id.interest_age_next);
        preBtn = (TextView) findViewById(R.id.interest_age_prev);
        nextBtn.setOnClickListener(this);
        preBtn.setOnClickListener(this::onClick);
        // Three options per row.
        ageList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AgeSelectAdapter(this);
        ageList.setAdapter(adapter);

        // A missing extra yields 0, which takes the clearing path on the way back.
        mEnterType = getIntent().getIntExtra(SELECT_AGE_TAG, 0);

        request = new OKhttpRequest(this);
        params = new HashMap<String, String>();
        getData();
    }

    /**
     * Creates the request and params only if they are null and empties params, so the call always
     * goes out with no parameters. The reply is matched in handleActionSuccess by the same action
     * string. Exceptions are printed and swallowed, which leaves the grid empty.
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
            case R.id.interest_age_prev:
                // For any enter type other than 1, going back discards the age choice: an empty
                // tag is committed before the gender screen opens.
                if (mEnterType != 1) {
                    ageTag = "";
                    UserInfo.getInstance().setBirthTag(ageTag);
                    UserInfo.getInstance().commit();
                    ActivityUtil.toCommonActivity(SelectAgeActivity.this, SelectGenderActivity.class);
                } else {
                    // Enter type 1 keeps the stored tag and passes 1 on, so the gender screen also
                    // keeps its stored value.
                    SelectGenderActivity.startActivity(this, 1);
                }
                finish();
                break;
            case R.id.interest_age_next:
                // Without a tap on an option, or a tag restored in handleActionSuccess, ageTag
                // stays "" and only the toast is shown.
                if ("".equals(ageTag)) {
                    ToastUtil.showShort("请您先选择～");
                } else {
                    UserInfo.getInstance().setBirthTag(ageTag);
                    UserInfo.getInstance().commit();
                    ActivityUtil.toCommonActivity(SelectAgeActivity.this, InterestSelectionActivity.class);
                    finish();
                }
                break;
        }
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        adapter.setOnItemClickListener(new AgeSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Tapping a checked item unchecks it and clears ageTag. Tapping any other item
                // checks it and stores its key, so key 3 gives ageTag "3". The loop then unchecks
                // every other position.
                if (adapter.getItem(position).isChecked()) {
                    adapter.getItem(position).setChecked(false);
                    ageTag = "";
                } else {
                    // Appending "" turns the key into a string, the same form handleActionSuccess
                    // compares against the stored birth tag.
                    ageTag = adapter.getItem(position).getKey() + "";
                    adapter.getItem(position).setChecked(true);
                }
                for(int i = 0; i < adapter.getItems().size(); i++) {
                    if(i != position) {
                        adapter.getItem(i).setChecked(false);
                    }
                }
                // Refreshes every row, because the loop may have unchecked items anywhere in the
                // list.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Same rule as the prev button, applied after the default back handling.
        if (mEnterType != 1) {
            ageTag = "";
            UserInfo.getInstance().setBirthTag(ageTag);
            UserInfo.getInstance().commit();
            ActivityUtil.toCommonActivity(SelectAgeActivity.this, SelectGenderActivity.class);
        } else {
            SelectGenderActivity.startActivity(this, 1);
        }
    }

    @Override
    public void handleActionSuccess(String action, Object o) {
        super.handleActionSuccess(action, o);
        try {
            // Reacts only to the option-list reply; a null reply leaves the grid unfilled.
            if(action.equals("voiced_getPrivateCustomizeOpt")) {
                if(o == null) {
                } else {
                    commBeans = ((InterestSelectBean) o).getLists().getAge();
                    // When a birth tag was stored earlier and the list is not empty, the option
                    // whose stringified key equals it is pre-checked. ageTag takes the stored tag,
                    // so next works without a new tap.
                    if (!"".equals(UserInfo.getInstance().getbirth_tag()) && commBeans.size() > 0) {
                        for (int i = 0; i < commBeans.size(); i++) {
                            String key = commBeans.get(i).getKey() + "";
                            ageTag = UserInfo.getInstance().getbirth_tag();
                            if (key.equals(UserInfo.getInstance().getbirth_tag())) {
                                commBeans.get(i).setChecked(true);
                            }
                        }
                    }
                    // A failed cast or a null list above is caught below, and nothing is added.
                    adapter.addItems(commBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

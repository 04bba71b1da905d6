/*
 * Shows a bottom sheet for reporting either a post, given by postId, or a channel, given by
 * channel_id. The user picks one of eight reason labels, can type a reason whose length is shown
 * live, and taps report to send. The chosen label is kept in related as a 1-based index, with 0
 * meaning nothing is chosen, and the typed text is kept trimmed in content. sendReport checks both
 * values, then sends voicedpost_receive and closes the sheet on success.
 */
package com.jalriza.quting.dialog.community;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.CommunityUtil;
import com.jalriza.quting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityReportDialog extends BaseDialog implements View.OnClickListener {
    /**
     * label1 to label8 are the reason choices, editNum shows the typed length and report is the
     * send button.
     */
    private TextView label1, label2, label3, label4, label5, label6, label7, label8, editNum, report;
    private ImageView close;
    private List<TextView> textViewList;
    private Activity context;
    /**
     * 0 until a label is tapped, then the label's 1-based index from 1 to 8.
     */
    private int related = 0;
    private int textNum;
    /**
     * 0 when the channel constructor is used, which keeps post_id out of the request.
     */
    private int postId;
    private String channel_id;
    private EditText editText;
    private String content;
    private OKhttpRequest request;
    private Map<String, String> params;

    /**
     * channel_id stays null here, so only post_id is sent.
     */
    public CommunityReportDialog(Activity context, int postId) {
        this.context = context;
        this.postId = postId;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * postId stays 0 here, so only channel_id is sent, unless the given id is empty.
     */
    public CommunityReportDialog(Activity context, String channel_id) {
        this.context = context;
        this.channel_id = channel_id;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.community_report_dialog_layout, 1, true);
        WindowManager.LayoutParams params;
        params = mDialog.getWindow().getAttributes();//获得window窗口的属性
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(params);
        close = mDialog.findViewById(R.id.close);
        label1 = mDialog.findViewById(R.id.label1);
        label2 = mDialog.findViewById(R.id.label2);
        label3 = mDialog.findViewById(R.id.label3);
        label4 = mDialog.findViewById(R.id.label4);
        label5 = mDialog.findViewById(R.id.label5);
        label6 = mDialog.findViewById(R.id.label6);
        label7 = mDialog.findViewById(R.id.label7);
        label8 = mDialog.findViewById(R.id.label8);
        editText = mDialog.findViewById(R.id.editText);
        editNum = mDialog.findViewById(R.id.editNum);
        report = mDialog.findViewById(R.id.report);
        // The list order must match the indexes that onClick passes to setSelectTab, since
        // position i becomes related i + 1.
        textViewList = new ArrayList<>();
        textViewList.add(label1);
        textViewList.add(label2);
        textViewList.add(label3);
        textViewList.add(label4);
        textViewList.add(label5);
        textViewList.add(label6);
        textViewList.add(label7);
        textViewList.add(label8);
        initListener();
        mDialog.show();
    }

    public void initListener() throws Exception {

        // The report button is put in its selected state before any label is chosen; the checks
        // happen in sendReport, not in this state.
        report.setSelected(true);
        label1.setOnClickListener(this);
        label2.setOnClickListener(this);
        label3.setOnClickListener(this);
        label4.setOnClickListener(this);
        label5.setOnClickListener(this);
        label6.setOnClickListener(this);
        label7.setOnClickListener(this);
        label8.setOnClickListener(this);
        report.setOnClickListener(this);
        close.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads and trims the whole field on each change, so text of only spaces counts as
                // 0 and is treated as empty when sending.
                content = editText.getText().toString().trim();
                textNum = content.length();
                setNum(textNum);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only shows the count against 20; no limit is applied to content here.
     */
    private void setNum(int textNum) {
        editNum.setText(textNum + "/20");
    }

    /**
     * Selects only the tapped label and deselects the rest. Example: tapping label3 passes 2,
     * which selects list index 2 and sets related to 3.
     */
    private void setSelectTab(int pos) {
        for (int i = 0; i < textViewList.size(); i++) {
            TextView txt = textViewList.get(i);
            txt.setSelected(pos == i);
        }
        this.related = pos + 1;
    }

    private void sendReport() {
        // Nothing is sent until a label is chosen.
        if (related == 0) {
            ToastUtil.showShort("请先选择举报类型");
            return;
        }
        //最后一项举报类型必须填写理由
        if (related == 8 && TextUtils.isEmpty(content)) {
            // Reached when label8 (related 8) is chosen and content is empty or made only of
            // spaces.
            ToastUtil.showShort("请先输入举报理由");
            return;
        }
        if (request == null)
            request = new OKhttpRequest();
        if (params == null)
            params = new HashMap<>();
        if (params.size() != 0)
            params.clear();
        // Either id, or both, may be sent, depending on which constructor set a value.
        if (postId != 0)
            params.put("post_id", "" + postId);
        if (!TextUtils.isEmpty(channel_id))
            params.put("channel_id", channel_id);
        // content is sent only when non-empty, so for labels 1 to 7 the reason text is optional.
        params.put("related", "" + related);
        if (!TextUtils.isEmpty(content))
            params.put("content", content);

        request.get(BaseResponse.class, "voicedpost_receive", "voicedpost_receive", params, new CallBack() {
                    @Override
                    public void fail(String key, Object t) {
                        CommunityUtil.failToast(context, t);
                    }

                    @Override
                    public void success(String key, Object t) {
                        try {
                            CommunityUtil.successToast(context, t);
                            // The qualified this is needed inside the anonymous CallBack to reach
                            // the dialog's own dismiss.
                            CommunityReportDialog.this.dismiss();
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    @Override
    public void dismiss() {
        // The isShowing guard lets close and a successful report both call dismiss without acting
        // on a sheet that is already closed.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.label1:
                setSelectTab(0);
                break;
            case R.id.label2:
                setSelectTab(1);
                break;
            case R.id.label3:
                setSelectTab(2);
                break;
            case R.id.label4:
                setSelectTab(3);
                break;
            case R.id.label5:
                setSelectTab(4);
                break;
            case R.id.label6:
                setSelectTab(5);
                break;
            case R.id.label7:
                setSelectTab(6);
                break;
            case R.id.label8:
                setSelectTab(7);
                break;
            case R.id.report:
                sendReport();
                break;
            default:
                break;
        }
    }
}

/*
 * Binds a post's voice-rating panel inside a list row: it finds the rating widgets, draws a
 * hexagon chart from the post's six stored label averages, and headlines the label with the
 * highest average. A logged-in user who is not the post's author can open the panel, pick one of
 * six labels by dragging its slider, and submit that label and score. Dragging one slider resets
 * the other five to the middle and greys them out, so the score and related fields hold only the
 * last dragged label. Submitting sends the post id, score and label number in a GET request. On
 * success it updates that label's running average and count in the post bean, hides the panel and
 * tells the caller's callback.
 */
package com.jalriza.quting.adapter.community;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.LoginHintDialog;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.view.PolygonChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音鉴音类
 */
public class RecordIdentifyView implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private Activity context;
    private TextView soundProof, label8;
    private View audio_score_branch, record_identify;
    private TextView tv_lable_name, tv_score, submit_score;
    private TextView chart_lable_name, chart_tv_score;
    private PolygonChartView polygonChartView;
    private TextView lable_title1, lable_title2, lable_title3, lable_title4, lable_title5, lable_title6;
    private TextView sore1, sore2, sore3, sore4, sore5, sore6;
    private SeekBar seekbar1, seekbar2, seekbar3, seekbar4, seekbar5, seekbar6;
    /**
     * Label names in the same order as the sliders, titles, colours and chart values, so index i
     * names the same label everywhere.
     */
    public String[] strs = {"甜美", "温柔", "磁性", "沧桑", "华丽", "清澈"};
    private List<SeekBar> seekBarList = new ArrayList<>();//进度条集合
    private List<Integer> colorList = new ArrayList<>();//颜色集合
    private List<Integer> drawableList = new ArrayList<>();
    private List<TextView> titleList = new ArrayList<>();//标题集合
    private List<TextView> soreList = new ArrayList<>();//分数集合
    /**
     * Slider progress divided by ten. It stays 0.0 until a slider is dragged.
     */
    private float score;//选择的分数
    /**
     * One-based label number (1 = 甜美 … 6 = 清澈). 0 means no label has been chosen, and that blocks
     * submission.
     */
    private int related;//选择的标签
    /**
     * Read from the bean at construction. 0 blocks submission.
     */
    private int post_id;//帖子的id
    private CommunityBean.ListsBean listsBean;//帖子的信息
    private CallBack callBack;

    /**
     * listsBean must not be null, because its id is read before any view is bound.
     */
    public RecordIdentifyView(Activity context, View itemView, CommunityBean.ListsBean listsBean, CallBack callBack) {
        this.context = context;
        this.listsBean = listsBean;
        this.callBack = callBack;
        this.post_id = listsBean.getId();
        initView(itemView);

    }

    /**
     * Same binding as the other constructor, but it also keeps the list's view holder.
     */
    public RecordIdentifyView(Activity context, CommunityAdapter2.SquareViewHolder viewHolder, CommunityBean.ListsBean listsBean, CallBack callBack) {
        this.context = context;
        this.viewHolder = viewHolder;
        this.listsBean = listsBean;
        this.callBack = callBack;
        this.post_id = listsBean.getId();
        initView(viewHolder.itemView);

    }


    /**
     * Looks up every widget under the row, hides both the rating panel and the score breakdown,
     * wires the listeners, then fills the chart from the bean.
     */
    private void initView(View itemView) {

        soundProof = (TextView) itemView.findViewById(R.id.soundProof);
        label8 = (TextView) itemView.findViewById(R.id.label8);
        record_identify = itemView.findViewById(R.id.record_identify);
        record_identify.setVisibility(View.GONE);//默认先不显示
        audio_score_branch = itemView.findViewById(R.id.audio_score_branch);
        audio_score_branch.setVisibility(View.GONE);

        //六边形图形展示
        chart_lable_name = (TextView) itemView.findViewById(R.id.chart_lable_name);
        chart_tv_score = (TextView) itemView.findViewById(R.id.chart_tv_score);
        polygonChartView = (PolygonChartView) itemView.findViewById(R.id.polygon_view);


        tv_lable_name = (TextView) itemView.findViewById(R.id.tv_lable_name);
        tv_score = (TextView) itemView.findViewById(R.id.tv_score);
        submit_score = (TextView) itemView.findViewById(R.id.submit_score);
        seekbar1 = (SeekBar) itemView.findViewById(R.id.seekbar1);
        seekbar2 = (SeekBar) itemView.findViewById(R.id.seekbar2);
        seekbar3 = (SeekBar) itemView.findViewById(R.id.seekbar3);
        seekbar4 = (SeekBar) itemView.findViewById(R.id.seekbar4);
        seekbar5 = (SeekBar) itemView.findViewById(R.id.seekbar5);
        seekbar6 = (SeekBar) itemView.findViewById(R.id.seekbar6);
        lable_title1 = (TextView) itemView.findViewById(R.id.lable_title1);
        lable_title2 = (TextView) itemView.findViewById(R.id.lable_title2);
        lable_title3 = (TextView) itemView.findViewById(R.id.lable_title3);
        lable_title4 = (TextView) itemView.findViewById(R.id.lable_title4);
        lable_title5 = (TextView) itemView.findViewById(R.id.lable_title5);
        lable_title6 = (TextView) itemView.findViewById(R.id.lable_title6);
        sore1 = (TextView) itemView.findViewById(R.id.sore1);
        sore2 = (TextView) itemView.findViewById(R.id.sore2);
        sore3 = (TextView) itemView.findViewById(R.id.sore3);
        sore4 = (TextView) itemView.findViewById(R.id.sore4);
        sore5 = (TextView) itemView.findViewById(R.id.sore5);
        sore6 = (TextView) itemView.findViewById(R.id.sore6);


        // The slider, title and score lists are filled in the same order, and setSeekBarColor
        // relies on index i meaning the same label in each.
        seekBarList.add(seekbar1);
        seekBarList.add(seekbar2);
        seekBarList.add(seekbar3);
        seekBarList.add(seekbar4);
        seekBarList.add(seekbar5);
        seekBarList.add(seekbar6);

        titleList.add(lable_title1);
        titleList.add(lable_title2);
        titleList.add(lable_title3);
        titleList.add(lable_title4);
        titleList.add(lable_title5);
        titleList.add(lable_title6);

        soreList.add(sore1);
        soreList.add(sore2);
        soreList.add(sore3);
        soreList.add(sore4);
        soreList.add(sore5);
        soreList.add(sore6);


        // These are colour resource ids, not colour values. Each use resolves them through
        // ContextCompat.getColor.
        colorList.add(R.color.community_label1_text_color);
        colorList.add(R.color.community_label2_text_color);
        colorList.add(R.color.community_label3_text_color);
        colorList.add(R.color.community_label4_text_color);
        colorList.add(R.color.community_label5_text_color);
        colorList.add(R.color.community_label6_text_color);


        // All six sliders share one listener, and setSeekBarColor tells them apart by view id.
        seekbar1.setOnSeekBarChangeListener(this);
        seekbar2.setOnSeekBarChangeListener(this);
        seekbar3.setOnSeekBarChangeListener(this);
        seekbar4.setOnSeekBarChangeListener(this);
        seekbar5.setOnSeekBarChangeListener(this);
        seekbar6.setOnSeekBarChangeListener(this);

        submit_score.setOnClickListener(this);
        soundProof.setOnClickListener(this);
        label8.setOnClickListener(this);


        // With no grade data the chart and its headline labels are shown from an empty GradeBean.
        if (listsBean == null) return;

        CommunityBean.ListsBean.GradeBean gradeBean = listsBean.getScore_grade();
        // A post with no grade data gets an empty GradeBean, so the chart and headline are still
        // filled.
        if (gradeBean == null) gradeBean = new CommunityBean.ListsBean.GradeBean();
        // Values are added in the order of strs, so the index found below picks the matching name
        // and colour.
        List<Float> floatList = new ArrayList<>();
        floatList.add(gradeBean.sweet);
        floatList.add(gradeBean.tender);
        floatList.add(gradeBean.baritone);
        floatList.add(gradeBean.vicissitudes);
        floatList.add(gradeBean.ornate);
        floatList.add(gradeBean.clarity);

        polygonChartView.setTianMei(gradeBean.sweet, gradeBean.getSweet_count());
        polygonChartView.setWenRou(gradeBean.tender, gradeBean.getTender_count());
        polygonChartView.setCiXing(gradeBean.baritone, gradeBean.getBaritone_count());
        polygonChartView.setCangSang(gradeBean.vicissitudes, gradeBean.getVicissitudes_count());
        polygonChartView.setHuaLi(gradeBean.ornate, gradeBean.getOrnate_count());
        polygonChartView.setQingChe(gradeBean.clarity, gradeBean.getClarity_count());


        // Strict greater-than keeps the earlier label on a tie, and all-zero grades leave 0.0 with
        // the first label. Example: {2.5, 4.0, 4.0, 1.0, 0.0, 3.0} ends with maxScore 4.0 at index
        // 1, shown as 温柔.
        float maxScore = 0.0f;
        int index = 0;
        for (int i = 0; i < floatList.size(); i++) {
            if (floatList.get(i) > maxScore) {
                maxScore = floatList.get(i);
                index = i;
            }
        }

        // Float concatenation yields text such as "4.0".
        chart_tv_score.setText("" + maxScore);
        chart_lable_name.setText(strs[index]);
        chart_tv_score.setTextColor(ContextCompat.getColor(context, colorList.get(index).intValue()));
        chart_lable_name.setTextColor(ContextCompat.getColor(context, colorList.get(index).intValue()));


    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // setSeekBarColor calls setProgress on the other sliders, which fires this listener again
        // with fromUser false. Checking the flag keeps that reset from looping back in. Example:
        // progress 73 becomes a score of 7.3.
        if (fromUser) {
            float score2 = progress / 10.0f;
            setSeekBarColor(seekBar, score2);
        }

    }


    /**
     * Walks all six sliders. The one whose id matches seekBar2 gets its label colour, becomes the
     * headline label and score, and sets score and related. Every other slider is reset to
     * progress 50 and painted gray.
     */
    public void setSeekBarColor(SeekBar seekBar2, float score) {

        for (int i = 0; i < seekBarList.size(); i++) {
            SeekBar seekBar = seekBarList.get(i);
            TextView titleTv = titleList.get(i);
            TextView sore = soreList.get(i);
            int color = 0;
            // 5.0 is the text shown under each reset slider, matching progress 50 divided by ten.
            float score2 = 5.0f;
            if (seekBar.getId() == seekBar2.getId()) {
                color = colorList.get(i);

                tv_lable_name.setText(titleTv.getText());
                tv_lable_name.setTextColor(ContextCompat.getColor(context, color));

                tv_score.setText("" + score);
                tv_score.setTextColor(ContextCompat.getColor(context, color));

                // Tints the submit button with the chosen label's colour before showing it. It
                // stays hidden until some slider has been dragged.
                submit_score.getBackground().setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC);
                submit_score.setVisibility(View.VISIBLE);
                this.score = score;
                // Converts the zero-based slider index to the label number sent to the server. For
                // example, the third slider (i = 2) gives related 3.
                this.related = i + 1;
                score2 = score;
            } else {
                // Resets the slider to the middle. The resulting onProgressChanged call has
                // fromUser false and is ignored.
                seekBar.setProgress((int) (50f));
                color = R.color.gray_text_color;
            }
            sore.setText("" + score2);
            titleTv.setTextColor(ContextCompat.getColor(context, color));

            // The cast and getDrawable(2) require the progress drawable to be a LayerDrawable with
            // at least three layers. Only layer 2 is tinted.
            LayerDrawable seekBarProgress = (LayerDrawable) seekBar.getProgressDrawable();
            Drawable progressDrawable = seekBarProgress.getDrawable(2);
            progressDrawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC);
            seekBar.getThumb().setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);//设置Thumb（拖动滚轮）颜色
            seekBar.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private CommunityAdapter2.SquareViewHolder viewHolder;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_score:
                recordIdentify();
                break;
            case R.id.soundProof:
                // A signed-out user sees a login hint dialog instead of the panel.
                if (!AppUtils.isLogin()) {
                    new LoginHintDialog(context, R.string.community_sound_proof);
                    return;
                }
                if (!AppUtils.isLogin(context)) return;
                // Compares the post author's id with the current user's id turned into a string,
                // so authors cannot rate their own posts.
                if (listsBean.getUser_id().equals("" + UserInfo.getInstance().getUser_id())) {
                    ToastUtil.showLong("不能给自己鉴音哦");
                    return;
                }
                // Each tap flips the rating panel between shown and hidden.
                if (record_identify.getVisibility() == View.VISIBLE) {
                    record_identify.setVisibility(View.GONE);
                } else {
                    record_identify.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.label8:
                label8Click();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the held label and score for this post. On success it folds the new score into the
     * bean's local running average rather than refetching.
     */
    public void recordIdentify() {
        // Nothing is sent until a label has been dragged (related not 0) and the post has an id.
        if (TextUtils.isEmpty("" + score) || related == 0 || post_id == 0) return;
        Map<String, String> params = new HashMap<>();
        params.put("post_id", "" + post_id);
        params.put("score", "" + score);
        params.put("related", "" + related);//标签id
        OKhttpRequest okHttpRequest = new OKhttpRequest();
        okHttpRequest.get(BaseResponse.class, "voicedpost_score", "voicedpost_score", params, new CallBack() {
            @Override
            public void success(String tag, Object data) {

                BaseResponse response = (BaseResponse) data;

                if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                    ToastUtil.showShort(response.getMessage());
                }
                // Hiding the entry button and panel keeps the same user from rating again from
                // this row.
                soundProof.setVisibility(View.GONE);
                record_identify.setVisibility(View.GONE);
                // A post with no grade object gets a fresh one, which is stored back into the bean
                // below.
                CommunityBean.ListsBean.GradeBean gradeBean = listsBean.getScore_grade();
                if (gradeBean == null) gradeBean = new CommunityBean.ListsBean.GradeBean();

                // 按新的评分更新对应标签的平均分
                if (related == 1) {
                    // The count is raised first, so count - 1 is the old count. Example: sweet 4.0
                    // over 3 ratings plus a new 7.0 gives count 4 and (4.0 × 3 + 7.0) / 4 = 4.75.
                    int count = gradeBean.getSweet_count() + 1;
                    gradeBean.setSweet_count(count);
                    gradeBean.sweet = (gradeBean.sweet * (count - 1) + score) / count;
                } else if (related == 2) {
                    int count = gradeBean.getTender_count() + 1;
                    gradeBean.setTender_count(count);
                    gradeBean.tender = (gradeBean.tender * (count - 1) + score) / count;
                } else if (related == 3) {
                    int count = gradeBean.getBaritone_count() + 1;
                    gradeBean.setBaritone_count(count);
                    gradeBean.baritone = (gradeBean.baritone * (count - 1) + score) / count;
                } else if (related == 4) {
                    int count = gradeBean.getVicissitudes_count() + 1;
                    gradeBean.setVicissitudes_count(count);
                    gradeBean.vicissitudes = (gradeBean.vicissitudes * (count - 1) + score) / count;
                } else if (related == 5) {
                    int count = gradeBean.getOrnate_count() + 1;
                    gradeBean.setOrnate_count(count);
                    gradeBean.ornate = (gradeBean.ornate * (count - 1) + score) / count;
                } else if (related == 6) {
                    int count = gradeBean.getClarity_count() + 1;
                    gradeBean.setClarity_count(count);
                    gradeBean.clarity = (gradeBean.clarity * (count - 1) + score) / count;
                }
                listsBean.setScore_grade(gradeBean);
                // Flags the post as rated by this user and raises its score field by one.
                listsBean.setUser_score(1);
                listsBean.setScore(listsBean.getScore() + 1);

                if (callBack != null) {
                    // The owner is notified with empty tag and data, so it cannot tell which label
                    // changed.
                    callBack.success("", "");
                }
            }

            // On failure nothing changes: the panel stays open and the local averages keep their
            // old values.
            @Override
            public void fail(String tag, Object data) {

            }
        });

    }


    /**
     * Flips the score breakdown panel between shown and hidden on each tap of label8.
     */
    public void label8Click() {
        if (audio_score_branch.getVisibility() == View.VISIBLE) {
            audio_score_branch.setVisibility(View.GONE);
        } else {
            audio_score_branch.setVisibility(View.VISIBLE);
        }
    }

}

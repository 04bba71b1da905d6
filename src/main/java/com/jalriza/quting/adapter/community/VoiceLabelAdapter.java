/*
 * Lays out voice labels four to a row, one VoiceLabelBean per cell, with the bean's num choosing
 * the cell's look. A num of -1 leaves an invisible spacer. A num of -2 shows a people count that
 * calls recordIdentifyView.label8Click when tapped. Any other value shows the title followed by
 * the number, tinted when the title matches one of six fixed texts, and tapping it opens the tag
 * aggregation screen for the bean's pos with 1 as the third argument. getItemCount can turn an
 * eight-item list into four cells by marking the fourth item as the count cell.
 */
package com.jalriza.quting.adapter.community;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.community.VoiceLabelBean;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Util;

import java.util.List;

public class VoiceLabelAdapter extends RecyclerView.Adapter<VoiceLabelAdapter.LabelViewHolder> {

    private Activity context;
    private List<VoiceLabelBean> voiceLabelBeans;
    private int type;//0语音鉴定；1：标签库
    private RecordIdentifyView recordIdentifyView;
    /**
     * labelColor, labelTextColor and labelText are index-aligned. A title equal to labelText[i]
     * gets background color labelColor[i], and its text and star get labelTextColor[i].
     */
    private int[] labelColor = new int[]{R.color.community_label1_color, R.color.community_label2_color,
            R.color.community_label3_color, R.color.community_label4_color, R.color.community_label5_color,
            R.color.community_label6_color};
    private int[] labelTextColor = new int[]{R.color.community_label1_text_color, R.color.community_label2_text_color,
            R.color.community_label3_text_color, R.color.community_label4_text_color, R.color.community_label5_text_color,
            R.color.community_label6_text_color};
    private String[] labelText = new String[]{"甜美", "温柔", "磁性", "沧桑", "华丽", "清澈"};

    public VoiceLabelAdapter(Activity context, List<VoiceLabelBean> voiceLabelBeans, int type, RecordIdentifyView recordIdentifyView) {
        this.context = context;
        this.voiceLabelBeans = voiceLabelBeans;
        this.type = type;
        this.recordIdentifyView = recordIdentifyView;
    }

    @Override
    public VoiceLabelAdapter.LabelViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.voice_label_item_layout, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, final int position) {
        final VoiceLabelBean voiceLabelBean = voiceLabelBeans.get(position);
        if(voiceLabelBean==null){
            return;
        }
        if (voiceLabelBean.getNum() == -1) {
            // INVISIBLE rather than GONE keeps the label's space, so the spacer still fills its
            // slot in the row.
            holder.labelLayout.setVisibility(View.INVISIBLE);
            holder.label8.setVisibility(View.GONE);
        } else if (voiceLabelBean.getNum() == -2) {
            holder.labelLayout.setVisibility(View.GONE);
            holder.label8.setVisibility(View.VISIBLE);
            holder.label8.setText(voiceLabelBean.getPeopleNum() + "人鉴音");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recordIdentifyView.label8Click();
                }
            });
        } else {
            holder.labelLayout.setVisibility(View.VISIBLE);
            holder.label8.setVisibility(View.GONE);
            // The number is appended directly after the title with no separator.
            holder.label.setText(voiceLabelBean.getTitle() + voiceLabelBean.getNum());
            setColor(holder, voiceLabelBean);
            // The tag id passed here is the bean's pos, not its num.
            holder.itemView.setOnClickListener(view -> ActivityUtil.toTagAggregationActivity(context, voiceLabelBean.getPos(), 1, voiceLabelBean.getTitle()));
        }
    }

    private void setColor(LabelViewHolder holder, VoiceLabelBean voiceLabelBean) {
        // There is no break, but the six texts all differ, so at most one index matches.
        for (int i = 0; i < labelColor.length; i++) {
            if (!TextUtils.isEmpty(voiceLabelBean.getTitle()) && voiceLabelBean.getTitle().equals(labelText[i])) {
                holder.label.setTextColor(context.getResources().getColor(labelTextColor[i]));
                holder.star.setColorFilter(context.getResources().getColor(labelTextColor[i]));
                // mutate gives this view its own drawable state, so recoloring one cell's
                // background does not recolor other views inflated with the same drawable.
                GradientDrawable gradientDrawable = (GradientDrawable) holder.labelLayout1.getBackground().mutate();
                gradientDrawable.setColor(context.getResources().getColor(labelColor[i]));
            }

        }
    }

    @Override
    public int getItemCount() {
        if (voiceLabelBeans == null) {
            return 0;
        } else if (voiceLabelBeans.size() == 8 && TextUtils.isEmpty(voiceLabelBeans.get(3).getTitle())) {
            voiceLabelBeans.get(3).setNum(-2);
            return 4;
        } else {
            return voiceLabelBeans.size();
        }
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {

        private ImageView star;
        private TextView label;
        private LinearLayout labelLayout;
        private LinearLayout labelLayout1;
        private TextView label8;
        private LinearLayout bigLayout;

        public LabelViewHolder(View view) {
            super(view);
            star = (ImageView) view.findViewById(R.id.star);
            label = (TextView) view.findViewById(R.id.label);
            labelLayout = (LinearLayout) view.findViewById(R.id.labelLayout);
            labelLayout1 = (LinearLayout) view.findViewById(R.id.labelLayout1);
            label8 = (TextView) view.findViewById(R.id.label8);
            bigLayout = (LinearLayout) view.findViewById(R.id.bigLayout);
            ViewGroup.LayoutParams params = bigLayout.getLayoutParams();
            // Cell width is a quarter of the screen after a margin of 75dp for type 1 or 20dp
            // otherwise. For example, a 1080px screen where 20dp is 60px gives (1080-60)/4=255px.
            // The outer adapter's type is read here, so every cell of one adapter gets the same
            // width.
            params.width = (BaseActivity.deviceWidth - Util.dp2px(context, type == 1 ? 75 : 20)) / 4;
            bigLayout.setLayoutParams(params);
        }
    }
}

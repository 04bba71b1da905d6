/*
 * Lets the user score six labels with six sliders, where moving one slider by hand highlights that
 * row and resets the other five. Parallel lists tie each slider to its label title, its score text
 * and its highlight colour by index 0 to 5. A slider's progress divided by 10 gives the score, and
 * the chosen row's title, score and colour are copied to the header views and used to tint the
 * submit button.
 */
package com.jalriza.quting.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;
import com.jalriza.quting.view.PolygonChartView;

import java.util.ArrayList;
import java.util.List;

public class IdentificationAudioActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private PolygonChartView polygonChartView;
    private TextView tv_lable_name, tv_score, submit_score,lable_title1,lable_title2,lable_title3,lable_title4,lable_title5,lable_title6;
    private SeekBar seekbar1, seekbar2, seekbar3,seekbar4,seekbar5,seekbar6;
    private TextView sore1,sore2,sore3,sore4,sore5,sore6;
    /**
     * The lists below are parallel: index i means the same row in each, so their add order must
     * match, and setSeekBarColor needs every list to have as many entries as seekBarList.
     */
    private List<SeekBar> seekBarList=new ArrayList<>();
    private List<Integer> colorList=new ArrayList<>();
    private List<Integer> drawableList=new ArrayList<>();
    private List<TextView> titleList=new ArrayList<>();
    private List<TextView> soreList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification_audio);
        initView();
    }

    private void initView() {
        polygonChartView = findViewById(R.id.polygon_view);
        tv_lable_name = findViewById(R.id.tv_lable_name);
        tv_score = findViewById(R.id.tv_score);
        submit_score = findViewById(R.id.submit_score);

        seekbar1 = findViewById(R.id.seekbar1);
        seekbar2 = findViewById(R.id.seekbar2);
        seekbar3 = findViewById(R.id.seekbar3);
        seekbar4 = findViewById(R.id.seekbar4);
        seekbar5 = findViewById(R.id.seekbar5);
        seekbar6 = findViewById(R.id.seekbar6);

        lable_title1 = findViewById(R.id.lable_title1);
        lable_title2 = findViewById(R.id.lable_title2);
        lable_title3 = findViewById(R.id.lable_title3);
        lable_title4 = findViewById(R.id.lable_title4);
        lable_title5 = findViewById(R.id.lable_title5);
        lable_title6 = findViewById(R.id.lable_title6);

        sore1 = findViewById(R.id.sore1);
        sore2 = findViewById(R.id.sore2);
        sore3 = findViewById(R.id.sore3);
        sore4 = findViewById(R.id.sore4);
        sore5 = findViewById(R.id.sore5);
        sore6 = findViewById(R.id.sore6);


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

        // These are colour resource ids, not colour values; ContextCompat.getColor converts them
        // where they are used.
        colorList.add(R.color.community_label1_text_color);
        colorList.add(R.color.community_label2_text_color);
        colorList.add(R.color.community_label3_text_color);
        colorList.add(R.color.community_label4_text_color);
        colorList.add(R.color.community_label5_text_color);
        colorList.add(R.color.community_label6_text_color);

        seekbar1.setOnSeekBarChangeListener(this);
        seekbar2.setOnSeekBarChangeListener(this);
        seekbar3.setOnSeekBarChangeListener(this);
        seekbar4.setOnSeekBarChangeListener(this);
        seekbar5.setOnSeekBarChangeListener(this);
        seekbar6.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
      // Only touch changes are handled; the setProgress(50) calls in setSeekBarColor report
      // fromUser false, so resetting the other bars does not start this again.
      if (fromUser){
          // Float division keeps one decimal: progress 73 gives 7.3.
          float scores=(float) progress/10f;
          setSeekBarColor(seekBar,scores);
      }
    }

    public void setSeekBarColor(SeekBar seekBar,float scores){
        for (int i=0;i<seekBarList.size();i++){
            SeekBar bar=seekBarList.get(i);
            TextView archives=titleList.get(i);
            TextView sore=soreList.get(i);
            float score;
            int color;
            // The moved bar is found by comparing view ids.
            if (bar.getId()==seekBar.getId()){
                score = scores;
                color=colorList.get(i);
                tv_lable_name.setText(archives.getText());
                tv_lable_name.setTextColor(ContextCompat.getColor(this,color));
                tv_score.setText(scores+"");
                tv_score.setTextColor(ContextCompat.getColor(this,color));
                submit_score.getBackground().setColorFilter(ContextCompat.getColor(this,color), PorterDuff.Mode.SRC);
            }else {
                // Every other bar is put back to progress 50, score 5.0, in grey, so only one row
                // holds a non-default score at a time.
                score = 5F;
                bar.setProgress((int) 50);
                color= R.color.gray_text_color;
            }
            sore.setText(score+"");
            archives.setTextColor(ContextCompat.getColor(this,color));
            LayerDrawable layerDrawable =(LayerDrawable) bar.getProgressDrawable();
            // The progress drawable must be a LayerDrawable with at least three layers, or the
            // cast or the index fails; layer 2 is the one tinted.
            Drawable drawable = layerDrawable.getDrawable(2);
            drawable.setColorFilter(ContextCompat.getColor(this,color), PorterDuff.Mode.SRC);
            // SRC_ATOP tints only the thumb's visible pixels, so it keeps its shape.
            bar.getThumb().setColorFilter(ContextCompat.getColor(this,color), PorterDuff.Mode.SRC_ATOP);
            bar.invalidate();
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}

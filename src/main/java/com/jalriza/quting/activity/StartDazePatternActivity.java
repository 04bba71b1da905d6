/*
 * Plays a full-screen progress animation and closes itself when it ends. A Handler drives it:
 * message 0 runs setData, which advances one step, shows the progress and some text lines, and
 * posts the next step 300 ms later. After step 20 it sends message 1, which clears the queue and
 * finishes the activity, so the run lasts about 6 seconds. The base class's init hooks are empty,
 * and all setup happens in onCreate.
 */
package com.jalriza.quting.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalriza.quting.R;
import com.jalriza.quting.view.WaveProgressView;

import java.lang.ref.WeakReference;

public class StartDazePatternActivity extends BaseActivity {
    private WaveProgressView wave_progress;
    private TextView textView2, textView4, textView1, textView3;
    private int step = 0;
    private MyHandler handler=new MyHandler(this);;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_horizontal_screen_player);
        wave_progress = (WaveProgressView) findViewById(R.id.wave_progress);
        wave_progress.setWaveColor("#FF4081");
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2=findViewById(R.id.textView2);
        textView3=findViewById(R.id.textView3);
        textView4=findViewById(R.id.textView4);
        // A delay of 0 queues the first step to run after onCreate returns.
        handler.sendEmptyMessageDelayed(0, 0);
    }

    private void setData() {
        step++;
        if(step<=20){
            // Steps 1 to 20 map to 5% to 100%, for example step 7 shows 35 and "35%".
            wave_progress.setCurrent(step * 5, step * 5+"%");
        }
        // Reveals the four text lines at steps 1, 5, 10 and 15.
        switch (step){
            case 1:
                textView1.setVisibility(View.VISIBLE);
                break;
            case 5:
                textView2.setVisibility(View.VISIBLE);
                break;
            case 10:
                textView3.setVisibility(View.VISIBLE);
                break;
            case 15:
                textView4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Step 21 ends the loop; every earlier step queues the next one 300 ms later.
        if (step > 20) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    @Override
    public void initViewFromXML() throws Exception {

    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void initListener() throws Exception {

    }

    @Override
    public void fillView() throws Exception {

    }

    public class MyHandler extends Handler{
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            this.reference=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive after the referenced activity is gone are dropped.
            if(reference.get()==null){
                return;
            }
            switch (msg.what){
                case 0:
                    setData();
                    break;
                case 1:
                    // Clears any pending step messages before finishing.
                    handler.removeCallbacksAndMessages(null);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}

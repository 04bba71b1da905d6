/*
 * Shows a loading animation for one second, then, if a MainActivity is already running, asks it
 * over EventBus to refresh its home page items; otherwise it starts MainActivity. Either way it
 * then finishes itself.
 */
package com.jalriza.quting.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalriza.quting.R;
import com.jalriza.quting.enumeration.RefreshHomePageItem;
import com.jalriza.quting.utils.ActivityCollector;

import de.greenrobot.event.EventBus;

public class InterestLoadingActivity extends BaseActivity {

    /**
     * Only message 1, sent with a one-second delay from initData, triggers the hand-off.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                // When MainActivity already exists it is notified instead of started, so no second
                // one is opened.
                if (ActivityCollector.isActivityExist(MainActivity.class))
                    EventBus.getDefault().post(RefreshHomePageItem.REFRESH_HOME_PAGE_ITEM );
                else
                    startActivity(new Intent(InterestLoadingActivity.this,MainActivity.class));
                finish();
            }
        }
    };
    private ImageView gifIv;

    @Override
    public void initViewFromXML() throws Exception {
     setContent(R.layout.activity_interest_loading);

    }

    @Override
    public void initData() throws Exception {
        gifIv = findViewById(R.id.iv_gif);
        Glide.with(this).load(R.mipmap.interest_load).into(gifIv);
        handler.sendEmptyMessageDelayed(1,1000);
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending message so it cannot fire after this screen is gone and still post
        // the event or start MainActivity.
        handler.removeCallbacksAndMessages(null);

    }
}

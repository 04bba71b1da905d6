package com.jalriza.quting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalriza.quting.utils.Util;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushActivity extends UmengNotifyClickActivity {

    /**
     * The Handler is created during construction on the main thread and uses its looper. onMessage
     * hands the body off to it, and both the activity starts and the delayed links run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.setClass(MipushActivity.this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MipushActivity.this.startActivity(intent);
            // Implicit intent limited to this package, so it resolves to the app's launcher
            // activity unless addMessageToIntent names another class.
            final Intent launchIntent =  new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setPackage(MipushActivity.this.getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            addMessageToIntent(launchIntent, (String) msg.obj);
            // finish does not remove a link already posted to this handler, so a delayed jump
            // still runs two seconds later.
            MipushActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // url here is the field below, whose initializer has already set it to "url" by the time
        // onCreate runs.
        String jumpUrl = getIntent().getStringExtra(url);
        if(!TextUtils.isEmpty(jumpUrl) && jumpUrl.startsWith("quting://")){
            Intent intent = new Intent();
            intent.setClass(this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            //如果包含url则跳转
            startActivityForUrl(jumpUrl,null);
        }
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        //自定义消息打开
        if (intent == null)
            return;
        // The body is handed to the handler as the message object and parsed there.
        String body = intent.getStringExtra("body");
        Message msg = Message.obtain();
        msg.obj = body;
        handler.sendMessage(msg);
    }

    private void addMessageToIntent(final Intent launchIntent,String body){
        // Gson returns null for a null body, which ends the method at the check below, as does a
        // message without an extra map.
        UMessage msg = new Gson().fromJson(body,  UMessage.class);
        if(launchIntent == null || msg == null || msg.extra == null){
            return;
        }

        String className = null;
        try {
            // The raw body is parsed again with org.json to read its nested body object. If that
            // object is missing or malformed, the exception is only logged and the intent keeps
            // its launcher target.
            JSONObject bodyObj = new JSONObject(body.toString()).getJSONObject("body");
            //如果有activity字段，则打开指定activity；没有则打开首页
            if (bodyObj.has("activity")) {
                className = bodyObj.getString("activity");
            }
            String jsonUrl = null;
            if (bodyObj.has("url")) {
                jsonUrl = bodyObj.getString("url");
            }
            if (!TextUtils.isEmpty(className)) {
                launchIntent.setClassName(this, className);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String push_id = null;
        String url = null;
        Iterator<Map.Entry<String, String>> iterator = msg.extra.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null) {
                launchIntent.putExtra(key, value);
            }
            if(key != null && key.equals("push_id")){
                push_id = value;
            }
            if(key != null && key.equals("url") && value != null && value.startsWith("quting://")){
                url = value;
            }
        }

        try {
            // A link takes priority: the launch intent is then never started, and the link goes to
            // startActivityForUrl with its push_id, which may be null.
            if(!TextUtils.isEmpty(url)){
                startActivityForUrl(url,push_id);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        startActivity(launchIntent);
    }

    public String url = "url";

    public String Type = "type";

    /**
     * Both parameters shadow the fields of the same name, and the runnable runs on the handler's
     * thread after 2000 ms.
     */
    public void startActivityForUrl(String url, String push_id){
        //延迟2秒后跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    // The link is first URL-decoded as UTF-8, so an escape such as %20 and a plus
                    // sign both become spaces. It then goes to Util.getJumpUrl with
                    // MainActivity.mainActivity as read when the runnable runs, not when it was
                    // posted.
                    Util.getJumpUrl(MainActivity.mainActivity,null, URLDecoder.decode(url,"utf-8"));
                    // push_id goes to Util.push_quting only when the notification carried one;
                    // links from onCreate never carry one.
                    if(!TextUtils.isEmpty(push_id)){
                        Util.push_quting(push_id);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }



            }
        },2000);
    }
}

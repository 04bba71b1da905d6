/*
 * Lists the .wav recordings in the live-audio folder and lets the user play a recording or upload
 * it. A background thread scans the folder and posts message 0, and the handler then shows the
 * list or the empty view. An upload runs in stages. A first request with action "info" returns
 * temporary storage credentials. A background thread builds an OSS client from them and starts an
 * async put. On success a second request with action "post" reports the upload, and upLoadOver
 * marks the file so later scans skip it. Two seconds later handler message 1 deletes the file and
 * its media-store record.
 */
package com.jalriza.quting.live.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.CannedAccessControlList;
import com.alibaba.sdk.android.oss.model.CreateBucketRequest;
import com.alibaba.sdk.android.oss.model.CreateBucketResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.download.UpLoadService;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.adapter.LiveLocalAudioAdapter;
import com.jalriza.quting.live.model.UpLoadAudio;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.Constants;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播录制音频
 */
public class LiveLocalAudioActivity extends BaseActivity implements LiveLocalAudioAdapter.OnItemClickListener, UpLoadService.ListUiProgress{
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ImageView close_notice;

    private LinearLayout null_data;
    private ImageView null_data_img;
    private TextView nullText, nullBtn;

    private LiveLocalAudioAdapter adapter;

    /**
     * Shared by the adapter and the scan thread: getLocalFileData appends to it off the UI thread,
     * and every other use runs on the UI thread.
     */
    private List<LocalAudioBean> list = new ArrayList<>();

    /**
     * Sent as the "u_action" parameter; getAliYunUpLoadInfo also uses them to choose what the
     * response triggers.
     */
    private final String UPLOAD_INFO = "info";
    private final String UPLOAD_POST = "post";
    /**
     * The client and the credentials it was built from are single fields shared by all uploads, so
     * each new upload replaces them.
     */
    OSS oss;
    private UpLoadAudio.DataBean data;
    /**
     * Held while one upload stores its credentials, builds the client and starts its put, so two
     * uploads started close together cannot interleave those steps.
     */
    private final Object uploadLock = new Object();
    /**
     * Only path is assigned here, to the file last opened for playback.
     */
    private String name, path;

    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            // Sent once by getLocalFileData after the scan thread has appended every file it
            // found.
            case 0:
                dismissDialog();
                if (list.size() > 0) {
                    null_data.setVisibility(View.GONE);
                    // Reverses the order in which listFiles returned the files; the list is not
                    // sorted by the stored modification time.
                    Collections.reverse(list);
                } else {
                    null_data.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                break;

            case 1:
                try {
                    // msg.obj was set to the uploaded row's bean in upLoadOver, two seconds before
                    // this runs.
                    int position = list.indexOf((LocalAudioBean) msg.obj);
                    // The row may already be gone if the list changed during the delay, so the
                    // removal is guarded.
                    if (position >= 0) {
                        // The file is deleted first and its MediaStore row after, so audio pickers
                        // no longer show a file that is gone.
                        String path = list.get(position).getPath();
                        list.remove(position);
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        updateMedia(this, path);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.live_local_audio_layout);

        new TitleBuilder(this).setTitle("草稿箱").setLeftIcoShow().isImmersive(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new LiveLocalAudioAdapter(this, list, this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        close_notice = (ImageView) findViewById(R.id.close_notice);

        null_data = (LinearLayout) findViewById(R.id.null_data);
        null_data_img = (ImageView) findViewById(R.id.null_data_img);
        nullText = (TextView) findViewById(R.id.nullText);
        nullBtn = (TextView) findViewById(R.id.nullBtn);
        nullBtn.setVisibility(View.VISIBLE);
        nullBtn.setText("我要开播");
        nullBtn.setBackgroundResource(R.drawable.appointment_time_live_bg);
        nullBtn.setTextColor(ContextCompat.getColor(LiveLocalAudioActivity.this, R.color.white));
        null_data_img.setImageResource(R.mipmap.rank_null_data);
        nullText.setText("还没有任何作品");
    }

    @Override
    public void initData() throws Exception {

    }

    @Override
    public void fillView() throws Exception {
        // The loading dialog stays up until message 0 dismisses it after the folder scan.
        showLoadingDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                getLocalFileData(Constants.SDPath_Live_Audio);
            }
        }).start();
    }

    @Override
    public void initListener() throws Exception {
        close_notice.setOnClickListener(this);
        nullBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close_notice:
                findViewById(R.id.linear_hint).setVisibility(View.GONE);
                break;
            case R.id.nullBtn:
                ActivityUtil.toCreateLiveRoomActivity(this);
                break;
        }
    }

    @Override
    public void upDataProgress(int position, long progress) {
        // The progress callback arrives on an OSS worker thread, so the view lookup is moved to
        // the UI thread.
        runOnUiThread(() -> {
            if (recyclerView != null) {
                int start = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                // Only rows on screen are searched; if the uploading row is scrolled off, that
                // progress step is dropped.
                for (int i = start; i <= end; i++) {
                    View childAt = layoutManager.findViewByPosition(i);

                    if (childAt != null && childAt.getTag() != null) {
                        LiveLocalAudioAdapter.MyViewHolder holder = (LiveLocalAudioAdapter.MyViewHolder) childAt.getTag();
                        if (holder != null) {
                            // Each row view carries its list position under the
                            // now_up_load_position tag; the first row that matches gets the value
                            // and the loop stops.
                            if (position == (int) childAt.getTag(R.id.now_up_load_position)) {
                                holder.setProgress(progress);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void upLoadOver(int position, String tipMessage) {
        runOnUiThread(() -> {
            // The bound check skips rows that are already gone; the caller's position is taken as
            // still pointing at the same file.
            if (position < list.size()) {
                // Value 1 stored under the file path makes getLocalFileData leave this file out of
                // later scans.
                PreferenceHelper.putInt(list.get(position).getPath(), 1);
                adapter.notifyItemChanged(position);

                Message tip = new Message();
                tip.what = 1;
                tip.obj = list.get(position);
                // Delays the removal by two seconds, so the row stays on screen in its updated
                // state before message 1 deletes it.
                mHandler.sendMessageDelayed(tip, 2000);
            }
            if (!TextUtils.isEmpty(tipMessage)) {
                ToastUtil.showLong(tipMessage);
            }
        });
    }

    @Override
    public void upLoadError(int position, String tipMessage) {
        runOnUiThread(() -> {
            if (position < list.size()) {
                // Value 3 is stored under the path; unlike value 1 it does not hide the file from
                // later scans.
                PreferenceHelper.putInt(list.get(position).getPath(), 3);
                adapter.notifyItemChanged(position);
            }
            if (!TextUtils.isEmpty(tipMessage)) {
                ToastUtil.showLong(tipMessage);
            }
        });
    }

    /**
     * 获取本地文件中wav音频时长
     */
    public static int getMediaDuration(String mUri) {
        // Returns the duration in milliseconds from the file's metadata. It returns 0 when the key
        // is absent or the data source cannot be read.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int duration = 0;
        try {
            try {
                mmr.setDataSource(mUri);
                String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = durationStr != null ? Integer.parseInt(durationStr) : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } finally {
            // release is always called, even after a failed setDataSource; on newer platform
            // levels it declares IOException, so that is caught here.
            try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return duration;
    }

    /**
     * Runs on a worker thread. A missing or unreadable folder gives a null array and an empty
     * list, but message 0 is still sent so the dialog closes.
     */
    public void getLocalFileData(String paths) {
        File file = new File(paths);
        File[] files = file.listFiles();

        //只获取wav文件
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) { //判断是否为文件夹
                    String fileName = files[i].getName(); //取得文件名

                    String path = files[i].getPath();
                    // The suffix match ignores case and surrounding spaces, so "A.WAV" also
                    // matches.
                    if (fileName.trim().toLowerCase().endsWith(".wav")) {
                        // The display name is the text before the first underscore, so
                        // "talk_42.wav" shows as "talk". A name with no underscore is shown whole,
                        // suffix included.
                        int index = fileName.indexOf("_");
                        if(index == -1){
                            index = fileName.length();
                        }
                        LocalAudioBean localAudioBean = new LocalAudioBean(0, fileName.substring(0, index), path, getMediaDuration(path));
                        localAudioBean.setTime(files[i].lastModified());
                        // Files already marked uploaded with value 1 are skipped.
                        if(PreferenceHelper.getInt(path, 0) != 1){
                            list.add(localAudioBean);
                        }
                    }
                }
            }
        }
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The upload button starts the "info" stage; a tap anywhere else opens the recording in an
        // external player.
        if (view.getId() == R.id.upLoad) {
            getAliYunUpLoadInfo(position, UPLOAD_INFO);
        } else { //play
            path = list.get(position).getPath();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(path));
                intent.setDataAndType(contentUri, "audio/*");
            } else {
                intent.setDataAndType(Uri.parse("file://" + path), "audio/*");
            }
            startActivity(intent);
        }
    }

    public void getAliYunUpLoadInfo(int position, String u_action) {

        // The channel id is read from the full path, between its first underscore and its first
        // dot. For "/sdcard/live/talk_42.wav" that gives "42". An underscore or dot earlier in the
        // folder path changes the result. If the first dot comes before the first underscore,
        // substring throws.
        String url_path = list.get(position).getPath();
        String url_fileName = list.get(position).getNameAndSuffix();;
        String channel_id = url_path.substring(url_path.indexOf("_") + 1, url_path.indexOf("."));

        Map<String, String> params = new HashMap<>();
        params.put("channel_id", channel_id);
        params.put("file_name", url_fileName);
        params.put("u_action", u_action);
        // A failed request does nothing: no toast, and the row state is not changed.
        new OKhttpRequest().get(UpLoadAudio.class, "get_upload_data", "https://voice.audioapp.example/live/channel/audio", params, new CallBack() {
            @Override
            public void success(String str, Object object) {
                UpLoadAudio upload = (UpLoadAudio) object;
                // The "info" response holds the temporary credentials and the target bucket and
                // object.
                if (u_action.equals(UPLOAD_INFO)) {
                    UpLoadAudio.DataBean info = upload.getData();
                    // Building the client and starting the put are moved off the callback thread;
                    // the lock serializes this step between uploads.
                    new Thread(() -> {
                        synchronized (uploadLock) {
                            data = info;
                            initAliYuInfo(position);
                        }
                    }).start();

                } else if (u_action.equals(UPLOAD_POST)) {
                    upLoadOver(position, upload.getMessage());
                }
            }

            @Override
            public void fail(String str, Object object) {
            }
        });
    }

    public void initAliYuInfo(int position) {
        // Reads the credentials stored in data just before this call, so it must run after data is
        // set and inside the same lock.
        String endpoint = data.getEndpoint();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(data.getAccess_key_id(), data.getAccess_key_secret(), data.getSecurity_token());

        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
        upLoadToAliYu(position);
    }

    public void createBucket() {
        CreateBucketRequest createBucketRequest = new CreateBucketRequest(data.getBucket_name());

        createBucketRequest.setBucketACL(CannedAccessControlList.PublicRead);

        createBucketRequest.setLocationConstraint("oss-cn-beijing");

        oss.asyncCreateBucket(createBucketRequest, new OSSCompletedCallback<CreateBucketRequest, CreateBucketResult>() {
            @Override
            public void onSuccess(CreateBucketRequest request, CreateBucketResult result) {
                Log.d("locationConstraint", request.getLocationConstraint());
            }

            @Override
            public void onFailure(CreateBucketRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    public void upLoadToAliYu(int position) {
        // The local file at the row's current position is uploaded to the bucket and object name
        // given by the server.
        PutObjectRequest put = new PutObjectRequest(data.getBucket_name(), data.getObject_name(), list.get(position).getPath());

        put.setProgressCallback((request, currentSize, totalSize) -> {
            // Converts bytes sent into a whole percentage, truncated: 512 of 2048 bytes gives 25.
            upDataProgress(position, (long) (1.0 * currentSize / totalSize * 100));
            Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                // The object is stored, but the row is marked done only when the "post" request
                // succeeds and calls upLoadOver.
                getAliYunUpLoadInfo(position, UPLOAD_POST);
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String msg = null;
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    msg = "网络异常";
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    // When both exceptions are present, the service's raw message replaces the
                    // network text shown to the user.
                    msg = serviceException.getRawMessage();
                }
                upLoadError(position, msg);
            }
        });
    }

    /**
     * 从媒体库中删除该文件的记录
     */
    public void updateMedia(Context context, String filePath) {
        // Deletes the audio row whose DATA column equals the absolute path; nothing happens if no
        // row matches.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
    }
}

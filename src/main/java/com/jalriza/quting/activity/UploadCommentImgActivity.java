/*
 * Runs a store-review task. The comment button opens this app's page in a market app; the user
 * then picks one screenshot, which is compressed and uploaded. The server's src for the uploaded
 * image goes to the complete-comment endpoint, and when that call succeeds the URL is saved under
 * "good_comment_image" and the page is refreshed. The two requests are chained in
 * handleActionSuccess by action name. When a saved URL is found at start, the page shows that
 * image with a review hint, hides the comment button and relabels the upload button.
 */
package com.jalriza.quting.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCommentImgActivity extends BaseActivity {
    /**
     * Passed back to the picker so an earlier choice comes up preselected; it is replaced by each
     * new result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private ImageView image;
    private TextView examine_hint;
    /**
     * Starts as the saved URL and is replaced by the upload result before that is submitted and
     * saved.
     */
    String image_url = null;
    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_upload_comment_img);

        image = findViewById(R.id.image);
        examine_hint = findViewById(R.id.examine_hint);
    }

    @Override
    public void initData() throws Exception {
        // The empty default means no screenshot was accepted before, so fillView leaves the
        // default layout as it is.
        image_url = PreferenceHelper.getString("good_comment_image", "");
        new TitleBuilder(this).isImmersive(true)
                .setLeftText("市场好评任务")
                .setLeftIcoShow();
    }

    @Override
    public void fillView() throws Exception {
        // fillView runs again after a successful submission, which switches the page to the
        // pending state.
        if (!TextUtils.isEmpty(image_url)) {
            GlideUtil.loadImage(image, image_url);
            examine_hint.setVisibility(View.VISIBLE);
            findViewById(R.id.comment).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.upload_img)).setText("更新截图");
        }
    }

    @Override
    public void initListener() throws Exception {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.comment:
                goToMarket(this, getPackageName());
                break;
            case R.id.upload_img:
                // Opens a gallery for picking one image, compressed; the result comes back in
                // onActivityResult under request code 188.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMedia(selectList)
                        .compress(true)
                        .maxSelectNum(1)
                        .selectionMode(PictureConfig.SINGLE)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and code 188 are handled, so a cancelled pick does nothing.
        if (resultCode == RESULT_OK && requestCode == 188) {
            selectList = PictureSelector.obtainMultipleResult(data);
            // Uses the compressed path of the single chosen item, which compress(true) and
            // maxSelectNum(1) provide.
            setDataImg(selectList.get(0).getCompressPath());
        }
    }

    /**
     * Uploads the file as the form field "imgfile"; the reply comes back as the action
     * "uploadfile_create".
     */
    private void setDataImg(String ImagePath) {
        showLoadingDialog();
        OKhttpRequest request = new OKhttpRequest(this);
        request.upLoadImagePost("uploadfile_create", "uploadfile_create", "imgfile", ImagePath);
    }


    private void voiced_completeCommentTask(String url) {//完成好评手续
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("img", url);
        OKhttpRequest request = new OKhttpRequest(this);
        request.get(BaseResponse.class, "voiceduser_completeCommentTask", "voiceduser_completeCommentTask", params);
    }


    @Override
    public void handleActionError(String action, Object data) {
        super.handleActionError(action, data);
        dismissDialog();
    }

    @Override
    public void handleActionSuccess(String action, Object data) {
        super.handleActionSuccess(action, data);
        dismissDialog();
        if (action.equals("uploadfile_create")) {
            try {
                // The upload reply is parsed from data.toString(). getJSONObject throws
                // JSONException when "data" is missing, and that exception is caught below.
                JSONObject jsonObject = new JSONObject(data.toString());
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject != null) {
                    image_url = jsonObject.getString("src");
                    if (!TextUtils.isEmpty(image_url)) {//图片上传成功 进行验证 是否写好评手续
                        // The second step of the chain, run only when src is non-empty.
                        voiced_completeCommentTask(image_url);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("voiceduser_completeCommentTask")) {
            try {
                // The URL is saved only after the server accepts the task, so the next visit opens
                // in the pending state.
                PreferenceHelper.putString("good_comment_image", image_url);
                ToastUtil.showLong("上传成功，待审核");
                fillView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void goToMarket(Context context, String packName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}

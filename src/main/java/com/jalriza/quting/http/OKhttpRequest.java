/*
 * Wraps OkHttpUtils GET and form or multipart POST calls for the app's API. Each method resolves
 * the path through getUrl, attaches device and auth headers from headParmas or headParmas2, and
 * sends the request asynchronously. The reply string is parsed with Gson into BaseResponse, whose
 * status decides between the success and error paths. Results go either to the HttpActionHandle
 * given to the constructor or to a per-call CallBack, tagged with the caller's action string.
 * Failed replies with code 0 are reported back to the server through AbnormalReturn, which reuses
 * the instance's params map between calls.
 */
package com.jalriza.quting.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.bean.ImageBean;
import com.jalriza.quting.bean.ImageListBean;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.callback.HttpActionHandle;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.MLog;
import com.jalriza.quting.utils.NetworkUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ScreenUtil;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.AnalyticsConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The okhttp Callback methods at the bottom have empty bodies; every request here reports through
 * its own anonymous StringCallback instead.
 */
public class OKhttpRequest implements Callback {

    /**
     * Receives results for every method without a CallBack parameter. It is set only by the
     * one-argument constructor and stays null with the no-argument one.
     */
    private HttpActionHandle actionHandle;
    /**
     * Payload map for AbnormalReturn, created lazily and then cleared and refilled on each report,
     * so all reports made through one instance share it.
     */
    private Map<String, String> params;

    public OKhttpRequest(HttpActionHandle actionHandle) {
        this.actionHandle = actionHandle;
    }

    public OKhttpRequest() {

    }

    /**
     * GET whose success path passes the raw JSON string to actionHandle rather than a parsed
     * object. A null params becomes an empty IdentityHashMap so the logging and the builder can
     * call it without a check.
     */
    public void get(final String action, final String url, Map<String, String> params) {
        if (params == null) {
            params = new IdentityHashMap<>();
        }
        // getUrl(url, null) prefixes the default base URL unless url already starts with "http";
        // for example, "user/info" becomes UrlUtils.REQUEST_INTERFACE + "user/info".
        MLog.i(action + "---get-->请求参数", getUrl(url, null) + params.toString());
        // A final copy is needed because the anonymous callback captures it later for
        // AbnormalReturn, and the parameter itself is reassigned above.
        final Map<String, String> finalParams = params;
        OkHttpUtils.get().url(getUrl(url, null))
                .params(params)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        if (actionHandle != null) {
                            actionHandle.handleActionError(action, e);
                        }
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i(action + "请求结果-->", response.toString());
                        try {
                            // BaseResponse is parsed only to read the status fields. A body that
                            // is not a JSON object throws here, and the catch below reports the
                            // raw response as the error.
                            BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                            if (base.isSuccess()) {
                                if (actionHandle != null) {
                                    actionHandle.handleActionSuccess(action, response);
                                }
                            } else {
                                // When the server signals re-login, the stored token is cleared
                                // and the login check runs again. actionHandle gets no error
                                // callback in this case, and no error report is sent.
                                if (base.reLogin()) {
                                    AppUtils.clearToken();
                                    AppUtils.isLogin(MyApplication.getInstance());
                                } else {
                                    actionHandle.handleActionError(action, response);
                                    // Reports the failure to the server. AbnormalReturn itself
                                    // ignores every code other than 0.
                                    AbnormalReturn(base.getCode(), url, finalParams.toString(), base.toString(), action);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (actionHandle != null) {
                                actionHandle.handleActionError(action, response);
                            }
                        }
                    }
                });
    }

    /**
     * Typed GET. On success, the same body is parsed a second time into tClass and that object
     * goes to handleActionSuccess; on failure, the raw string goes to handleActionError. This
     * variant expects actionHandle to have been set by the constructor and has no re-login branch.
     */
    public <T> void get(final Class<T> tClass, final String action, final String url, Map<String, String> params) {
        if (params == null) {
            params = new IdentityHashMap<>();
        }
        MLog.i(action + "---get-->请求参数", getUrl(url, null) + params.toString());
        final Map<String, String> finalParams = params;
        OkHttpUtils.get().url(getUrl(url, null))
                .params(finalParams)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        actionHandle.handleActionError(action, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                            if (base.isSuccess()) {
                                // The second Gson pass targets the caller's class, so fields that
                                // BaseResponse does not declare become available to the handler.
                                actionHandle.handleActionSuccess(action, new Gson().fromJson(response, tClass));
                            } else {
                                actionHandle.handleActionError(action, response);
                                AbnormalReturn(base.getCode(), url, finalParams.toString(), base.toString(), action);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            actionHandle.handleActionError(action, response);
                        }
                    }
                });
    }

    /**
     * Same flow as the typed get above, except that a failed reply goes only to handleActionError
     * and AbnormalReturn is never called.
     */
    public <T> void getDemo(final Class<T> tClass, final String action, final String url, Map<String, String> params) {
        if (params == null) {
            params = new IdentityHashMap<>();
        }
        MLog.i(action + "---get-->请求参数", getUrl(url, null) + params.toString());
        OkHttpUtils.get().url(getUrl(url, null))
                .params(params)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        actionHandle.handleActionError(action, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                            if (base.isSuccess()) {
                                actionHandle.handleActionSuccess(action, new Gson().fromJson(response, tClass));
                            } else {
                                actionHandle.handleActionError(action, response);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            actionHandle.handleActionError(action, response);
                        }
                    }
                });
    }

    /**
     * GET that reports to the per-call CallBack instead of actionHandle, so it works on an
     * instance built without a handler.
     */
    public <T> void get(final Class<T> tClass, final String action, final String url, Map<String, String> params, final CallBack result) {
        if (params == null) {
            params = new IdentityHashMap<>();
        }
        MLog.i(action + "---get-->请求参数", getUrl(url, null) + params.toString());
        final Map<String, String> finalParams = params;
        OkHttpUtils.get().url(getUrl(url, null))
                .params(params)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        result.fail(action, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        MLog.i(action + "请求结果-->", "response:" + response);
                        try {
                            BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                            if (base.isSuccess()) {
                                result.success(action, new Gson().fromJson(response, tClass));
                            } else {
                                // A non-empty server message is shown as a short toast before the
                                // failure is passed on.
                                if (!TextUtils.isEmpty(base.getMessage())) {
                                    ToastUtil.showShort(base.getMessage());
                                }
                                // On failure, the caller receives the body parsed into tClass, not
                                // the BaseResponse, so it can read typed error fields.
                                result.fail(action, new Gson().fromJson(response, tClass));
                                AbnormalReturn(base.getCode(), url, finalParams.toString(), base.toString(), action);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only this exception path checks for a null result; a thrown parse
                            // error is delivered as the exception itself.
                            if (result != null) {
                                result.fail(action, e);
                            }
                        }
                    }
                });
    }

    /**
     * post 请求
     */
    public <T> void postBind(final Class<T> tClass, final String action, final String url, final Map<String, String> params) {
        // POST form that takes its headers from headParmas2, which falls back to the stored
        // "token2" when "token" is empty. params must be non-null because params.toString() is
        // logged before sending.
        final PostFormBuilder builder = OkHttpUtils.post();
        MLog.i(action + "---post-->请求", getUrl(url, null) + params.toString());
        builder.url(getUrl(url, null))
                .params(params)
                .headers(headParmas2(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        if (actionHandle != null) {
                            actionHandle.handleActionError(action, e);
                        }
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                            // Gson returns null for an empty body, and the null check keeps
                            // isSuccess from being called in that case.
                            if (base != null && base.isSuccess()) {
                                if (actionHandle != null) {
                                    actionHandle.handleActionSuccess(action, new Gson().fromJson(response, tClass));
                                }
                            } else {
                                if (actionHandle != null) {
                                    actionHandle.handleActionError(action, response);
                                    // The error report runs only inside the handler check, so an
                                    // instance without a handler sends no report.
                                    AbnormalReturn(base.getCode(), url, params.toString(), base.toString(), action);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (actionHandle != null) {
                                actionHandle.handleActionError(action, e);
                            }
                        }
                    }
                });

    }


    /**
     * post 请求
     */
    public <T> void post(final Class<T> tClass, final String action, final String url, final Map<String, String> params) {
        // Same as postBind, but it uses headParmas, so the "token" header carries only the primary
        // stored token with no "token2" fallback.
        final PostFormBuilder builder = OkHttpUtils.post();
        MLog.i(action + "---post-->请求", getUrl(url, null) + params.toString());
        builder.url(getUrl(url, null))
                .params(params)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        if (actionHandle != null) {
                            actionHandle.handleActionError(action, e);
                        }
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                            if (base != null && base.isSuccess()) {
                                if (actionHandle != null) {
                                    actionHandle.handleActionSuccess(action, new Gson().fromJson(response, tClass));
                                }
                            } else {
                                if (actionHandle != null) {
                                    actionHandle.handleActionError(action, response);
                                    AbnormalReturn(base.getCode(), url, params.toString(), base.toString(), action);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (actionHandle != null) {
                                actionHandle.handleActionError(action, e);
                            }
                        }
                    }
                });

    }

    /**
     * Multipart POST with an optional audio file. The text after the last dot becomes the file
     * name given to addFile; for example, "/a/b.mp3" gives "mp3". A path with no dot yields the
     * whole string because lastIndexOf returns -1. file must be non-null because substring runs
     * before the emptiness check.
     */
    public <T> void post(final Class<T> tClass, final String action, final String url, final Map<String, String> params,
                         String file, final CallBack callback) {
        String prefix = file.substring(file.lastIndexOf(".") + 1);
        MLog.i(action + "--post-->请求参数", getUrl(url, null) + params.toString() + "file=" + file + "<--后缀-->" + prefix);
        PostFormBuilder builder = OkHttpUtils.post();
        // An empty path sends the form fields with no "audio" part.
        if (!TextUtils.isEmpty(file)) {
            builder.addFile("audio", prefix, new File(file));
        }
        MLog.i(action + "---post-->请求", getUrl(url, null) + params.toString());
        builder.url(getUrl(url, null))
                .params(params)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        callback.fail(action, e);
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                            if (base.isSuccess()) {
                                callback.success(action, new Gson().fromJson(response, tClass));
                            } else {
                                // The failure path hands the CallBack the parsed BaseResponse
                                // rather than a tClass instance, unlike the GET with CallBack.
                                callback.fail(action, base);
                                AbnormalReturn(base.getCode(), url, params.toString(), base.toString(), action);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.fail(action, e);
                        }
                    }
                });

    }


    /**
     * Multipart POST with an optional "image" part whose file name is whatever
     * Util.getExtensionName returns for the path. Results go to actionHandle.
     */
    public <T> void postLive(final Class<T> tClass, final String action, final String url, final Map<String, String> params,
                             String file) {
        PostFormBuilder builder = OkHttpUtils.post();
        if (!TextUtils.isEmpty(file)) {
            builder.addFile("image", Util.getExtensionName(file), new File(file));
        }
        MLog.i(action + "---post-->请求", getUrl(url, null) + params.toString());
        builder.url(getUrl(url, null))
                .params(params)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        actionHandle.handleActionError(action, e);
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                            if (base.isSuccess()) {
                                actionHandle.handleActionSuccess(action, new Gson().fromJson(response, tClass));
                            } else {
                                actionHandle.handleActionError(action, response);
                                AbnormalReturn(base.getCode(), url, params.toString(), base.toString(), action);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (actionHandle != null) {
                                actionHandle.handleActionError(action, e);
                            }
                        }
                    }
                });

    }

    /**
     * post 请求
     */
    public <T> void post(final Class<T> tClass, final String action, final String url, final Map<String, String> params, CallBack callback) {
        // POST form with a per-call CallBack. In onResponse, a null callback is skipped, while
        // AbnormalReturn still runs for failed replies.
        final PostFormBuilder builder = OkHttpUtils.post();
        MLog.i(action + "---post-->请求", getUrl(url, null) + params.toString());
        builder.url(getUrl(url, null))
                .params(params)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        callback.fail(action, e);
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            BaseResponse base = new Gson().fromJson(response, BaseResponse.class);
                            if (base.isSuccess()) {
                                if (callback != null) {
                                    callback.success(action, new Gson().fromJson(response, tClass));
                                }
                            } else {
                                if (callback != null) {
                                    callback.fail(action, base);
                                }
                                AbnormalReturn(base.getCode(), url, params.toString(), base.toString(), action);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.fail(action, e);
                            }
                        }
                    }
                });

    }

    /**
     * 上传多张图片的
     *
     * @param action
     * @param url
     * @param formParams
     * @param fileParams
     * @param result
     */
    public void upLoadImagePost(final String action, String url, Map<String, String> formParams, Map<Integer, File> fileParams, final CallBack result) {
        // Uploads several images under the repeated field "imgfile[]". The loop looks files up by
        // index, so fileParams must be keyed 0 to size-1. For example, {0: a.jpg, 1: b.png} adds
        // two parts in that order.
        PostFormBuilder builder = OkHttpUtils.post();
        for (int i = 0; i < fileParams.size(); i++) {
            builder.addFile("imgfile[]", Util.getExtensionName(fileParams.get(i).toString()), fileParams.get(i));
        }
        // Null form params become an empty map. Building order does not matter because the params
        // are applied to the builder only in the chain below.
        if (formParams == null) {
            formParams = new HashMap<>();
        }
        MLog.i(action + "---post-->请求", getUrl(url, null) + formParams.toString() + "image_path=" + fileParams.toString());
        builder.url(getUrl(url, null))
                .params(formParams)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        // A transport error is delivered through result.success with the exception
                        // text, not through fail.
                        result.success(action, e.toString());
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            ImageListBean bean = new Gson().fromJson(response.toString(), ImageListBean.class);
                            // Both branches call success with the parsed ImageListBean, so the
                            // caller must check isSuccess itself. Only a parse exception reaches
                            // fail.
                            if (bean.isSuccess()) {
                                result.success(action, bean);
                            } else {
                                result.success(action, bean);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            result.fail(action, e);
                        }
                    }

                });
    }

    /**
     * Single-image upload with no extra form fields; it delegates with a null map, so the fixed
     * fields below are the only form data.
     */
    public void upLoadImagePost(final String action, String url, String paramsKey, String imagePath) {
        upLoadImagePost(action, url, null, paramsKey, imagePath);
    }

    /**
     * Single-image upload reporting to actionHandle. When formParams is non-null, the fixed fields
     * are written into the caller's own map, replacing any existing values for those keys.
     */
    public void upLoadImagePost(final String action, String url, Map<String, String> formParams, String paramsKey, String imagePath) {
        if (formParams == null) {
            formParams = new HashMap<>();
        }
        formParams.put("app", "1");
        formParams.put("name", "1.jpg");
        formParams.put("format", "json");
        PostFormBuilder builder = OkHttpUtils.post();
        MLog.i(action + "---post-->请求参数", getUrl(url, UrlUtils.weixin_login) + formParams.toString() + ",image_path = " + imagePath);
        if (!TextUtils.isEmpty(imagePath)) {
            // The part is always named "1.jpg", matching the "name" form field, whatever the real
            // file's extension.
            builder.addFile(paramsKey, "1.jpg", new File(imagePath));
        }
        builder.url(getUrl(url, null))
                .params(formParams)
                .headers(headParmas(action))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        actionHandle.handleActionError(action, e.toString());
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            // ImageBean is used only for its status. The handler receives the raw
                            // response string on both outcomes.
                            ImageBean bean = new Gson().fromJson(response.toString(), ImageBean.class);
                            if (bean.isSuccess()) {
                                actionHandle.handleActionSuccess(action, response);
                            } else {
                                actionHandle.handleActionError(action, response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            actionHandle.handleActionError(action, e);
                        }
                    }

                });
    }


    /**
     * 发布文件
     */

    public void upLoadFilePost(final String action, String url, Map<String, String> formParams, String fileParams, Map<Integer, File> imageParams) {
        // Publishes content as a multipart form with images under "images[]" and an optional audio
        // file. fileParams must be non-null because the suffix is taken from it before any check.
        // imageParams must be non-null and keyed 0 to size-1, as in the multi-image upload.
        if (formParams == null) {
            formParams = new HashMap<>();
        }
        String prefix = fileParams.substring(fileParams.lastIndexOf(".") + 1);
        MLog.i(action + "--post-->请求参数", getUrl(url, null) + formParams.toString() + "file=" + fileParams + "<--后缀-->" + prefix);
        PostFormBuilder builder = OkHttpUtils.post();


        for (int i = 0; i < imageParams.size(); i++) {
            builder.addFile("images[]", Util.getExtensionName(imageParams.get(i).toString()), imageParams.get(i));
            MLog.i(action + "--图片参数-->" + i, "file=" + imageParams.get(i));
        }

        // An audio value that already starts with "http" is treated as remote and not attached.
        // Only a local path becomes an "audio" part, with the suffix as its file name.
        if (!TextUtils.isEmpty(fileParams) && !fileParams.startsWith("http")) {
            builder.addFile("audio", prefix, new File(fileParams));
        }

        builder.url(getUrl(url, null))
                .headers(headParmas(action))
                .params(formParams)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        actionHandle.handleActionError(action, e.toString());
                    }

                    @Override
                    public void onResponse(final String response) {
                        MLog.i(action + "请求结果-->", response);
                        try {
                            BaseResponse base = new Gson().fromJson(response.toString(), BaseResponse.class);
                            if (base.isSuccess()) {
                                // Both outcomes pass the parsed BaseResponse itself to the
                                // handler, not the raw string.
                                actionHandle.handleActionSuccess(action, base);
                            } else {
                                actionHandle.handleActionError(action, base);
                            }
                            // The server message is toasted after the handler runs, on success and
                            // on failure alike.
                            if (null != base && !TextUtils.isEmpty(base.getMessage())) {
                                ToastUtil.showLong(base.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            actionHandle.handleActionError(action, e);
                        }
                    }
                });
    }


    /**
     * 异常回传
     *
     * @param code
     * @param url
     * @param params
     * @param ret
     */
    public void AbnormalReturn(int code, String url, String params, String ret, String action) {
        // Sends an error report only for code 0; every other code returns without a request.
        // Exceptions while building or sending are caught and only printed.
        if (code == 0) {
            try {
                if (this.params == null) {
                    this.params = new HashMap<>();
                }
                // Clearing first ensures that only the five keys below are sent, even though the
                // map is reused from earlier reports.
                if (this.params.size() != 0) this.params.clear();

                // "action" holds the request path or URL, while the caller's action name goes
                // under "msg".
                this.params.put("action", url);
                this.params.put("para", params);
                // toJson on a String yields a quoted, escaped JSON literal; for example, the text
                // abc is sent as "abc" with the quotes included.
                this.params.put("ret", new Gson().toJson(ret));
                this.params.put("time", System.currentTimeMillis() / 1000 + "");
                this.params.put("msg", action);

                // The report goes to "track_error" on the default base URL with the normal
                // headers. Its own reply is only logged, so a failed report does not trigger
                // another report.
                OkHttpUtils.post()
                        .url(getUrl("track_error", null))
                        .params(this.params)
                        .headers(headParmas("异常回传"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                e.printStackTrace();

                            }

                            @Override
                            public void onResponse(final String response) {
                                MLog.i("异常回传请求结果-->", response);

                            }
                        });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the request headers shared by most calls. Until the "agreePrivacyProtocol" preference
     * is true, it returns an empty map, so requests carry no token, sign or device fields at all.
     */
    public static Map<String, String> headParmas(String actionName) {
        // IdentityHashMap compares keys by reference. Each key below is a distinct literal, so
        // each appears once.
        Map<String, String> headMap = new IdentityHashMap<String, String>();
        boolean b = PreferenceHelper.getBoolean("agreePrivacyProtocol", false);
        if (!b) {
            return headMap;
        }
        // Seconds since the epoch. The same value fills the "timestamp" header and is fed to sign,
        // so the two always agree.
        long timestamp = System.currentTimeMillis() / 1000;
        String token = PreferenceHelper.getString("token", "");
        // The default arguments are evaluated on every call, even when a stored value exists,
        // because Java evaluates arguments before the lookup.
        String OAID = PreferenceHelper.getString("OAID", Util.getid());
        String AAID = PreferenceHelper.getString("AAID", Util.getUUid().toString());
        headMap.put("client-id", "247");
        headMap.put("timestamp", timestamp + "");
        headMap.put("version", Util.getVersionName());
        headMap.put("channel", AnalyticsConfig.getChannel(MyApplication.getInstance()));
        headMap.put("sign", sign(timestamp + ""));
        headMap.put("token", token);
        headMap.put("imei", OAID);
        headMap.put("sn", AAID);
        headMap.put("mac", Util.getMacAddr());
        String ver = android.os.Build.VERSION.RELEASE;
        headMap.put("os", ver);
        headMap.put("system", "Android");
        headMap.put("system-version", android.os.Build.VERSION.RELEASE);
        headMap.put("device", android.os.Build.MODEL);
        headMap.put("location", Locale.getDefault().getCountry());
        headMap.put("language", Locale.getDefault().getLanguage());
        headMap.put("nstat", NetworkUtil.getNetWorkTypeName(MyApplication.getInstance()));
        // Height comes first, then width, separated by a space; for example, "2340 1080".
        headMap.put("pixel", ScreenUtil.getScreenHeight() + " " + ScreenUtil.getScreenWidth() + "");

        MLog.d("headParmas", "----->" + headMap.keySet());
        return headMap;
    }


    /**
     * Same headers as headParmas, except for the token fallback below. Only postBind uses it.
     */
    public static Map<String, String> headParmas2(String actionName) {
        Map<String, String> headMap = new IdentityHashMap<String, String>();
        boolean b = PreferenceHelper.getBoolean("agreePrivacyProtocol", false);
        if (!b) {
            return headMap;
        }
        long timestamp = System.currentTimeMillis() / 1000;
        String token = PreferenceHelper.getString("token", "");
        // An empty primary token is replaced by "token2". If both are empty, the header is sent as
        // an empty string.
        if (TextUtils.isEmpty(token)) {//如果token为空，将token2传入接口
            Log.d("bindSuccess", "token为空将token2传入接口");
            token = PreferenceHelper.getString("token2", "");
        }
        String OAID = PreferenceHelper.getString("OAID", Util.getid());
        String AAID = PreferenceHelper.getString("AAID", Util.getUUid().toString());
        headMap.put("client-id", "247");
        headMap.put("timestamp", timestamp + "");
        headMap.put("version", Util.getVersionName());
        headMap.put("channel", AnalyticsConfig.getChannel(MyApplication.getInstance()));
        headMap.put("sign", sign(timestamp + ""));
        headMap.put("token", token);
        headMap.put("imei", OAID);
        headMap.put("sn", AAID);
        headMap.put("mac", Util.getMacAddr());
        String ver = android.os.Build.VERSION.RELEASE;
        headMap.put("os", ver);
        headMap.put("system", "Android");
        headMap.put("system-version", android.os.Build.VERSION.RELEASE);
        headMap.put("device", android.os.Build.MODEL);
        headMap.put("location", Locale.getDefault().getCountry());
        headMap.put("language", Locale.getDefault().getLanguage());
        headMap.put("nstat", NetworkUtil.getNetWorkTypeName(MyApplication.getInstance()));
        headMap.put("pixel", ScreenUtil.getScreenHeight() + " " + ScreenUtil.getScreenWidth() + "");

        MLog.d("headParmas", "----->" + headMap.keySet());
        return headMap;
    }

    /**
     * Convenience overload; the action name does not change the map that is built.
     */
    public static Map<String, String> headParmas() {
        return headParmas(null);
    }

    /**
     * MD5 of "client_id=247&timestamp=<st>&url=<encoded REQUEST_INTERFACE_TWO>&version=<name>"
     * followed directly by a suffix with no separator. The field order and the literal "247" have
     * to match the "client-id" header and whatever the server computes.
     */
    public static String sign(String st) {
        // If URLEncoder throws, the catch leaves the builder partly filled and the MD5 is still
        // computed over what was appended.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("client_id=" + 247);
            sb.append("&timestamp=" + st);
            // Only the base URL is percent-encoded, so ":" becomes %3A and "/" becomes %2F. The
            // timestamp and version name are appended raw.
            sb.append("&url=" + URLEncoder.encode(UrlUtils.REQUEST_INTERFACE_TWO, "UTF-8"));
            sb.append("&version=" + Util.getVersionName());
            sb.append("YOUR_SIGN_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Util.Md5(sb.toString());
    }

    /**
     * The first argument is the path and the second the base. A null or empty base falls back to
     * REQUEST_INTERFACE, and a path already starting with "http" is returned unchanged. For
     * example, getUrl("track_error", null) gives REQUEST_INTERFACE + "track_error". A null path
     * throws at startsWith.
     */
    public String getUrl(String action, String url) {
        if (!action.startsWith("http")) {
            if (TextUtils.isEmpty(url)) {
                url = UrlUtils.REQUEST_INTERFACE;
            }
            return url + action;
        } else {
            return action;
        }
    }

    /**
     * Shorthand that always resolves against the default base URL.
     */
    public String getUrl(String action) {
        return getUrl(action, null);
    }

    /**
     * Empty okhttp Callback hooks; no request in this class passes this object as its callback.
     */
    @Override
    public void onFailure(Request request, IOException e) {

    }

    @Override
    public void onResponse(Response response) throws IOException {

    }

}

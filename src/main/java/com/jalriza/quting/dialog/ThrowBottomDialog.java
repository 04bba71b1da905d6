/*
 * Shows a bottom dialog with a text field and buttons, where the random button fetches content
 * from the server and writes it into the field. init inflates the layout, looks up the views,
 * registers this object as the click listener and shows the dialog, and onClick routes each click
 * by view id. The HTTP request object and an empty parameter map are created on first use and
 * reused by later fetches.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.http.OKhttpRequest;

import java.util.Map;

public class ThrowBottomDialog extends BaseDialog implements View.OnClickListener {
    private Activity context;
    private TextView randomText,numText,throwText,closeText;
    private EditText editText;
    private OKhttpRequest request;
    private Map<String, String> params;

    public ThrowBottomDialog(Activity context) {
        this.context = context;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        initDialog(context, null, R.layout.throw_bottom_layout, 0, true);
        editText = mDialog.findViewById(R.id.editText);
        randomText = mDialog.findViewById(R.id.randomText);
        numText = mDialog.findViewById(R.id.numText);
        closeText = mDialog.findViewById(R.id.closeText);
        throwText = mDialog.findViewById(R.id.throwText);
        initListener();
        mDialog.show();
    }

    public void initListener() throws Exception {
        randomText.setOnClickListener(this);
        closeText.setOnClickListener(this);
        throwText.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        if (mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.randomText:
                getRandom();
                break;
            case R.id.closeText:
                dismiss();
                break;
        }
    }

    private void getRandom() {
        // Created lazily, so repeated random clicks reuse one OKhttpRequest instead of building a
        // new one for each click.
        if (request == null){
            request = new OKhttpRequest();
        }
        // The map is never filled here, so each fetch is sent with no parameters.
        if (params == null){
            params = new ArrayMap<>();
        }
        // The reply is parsed as BaseResponse, and the success callback receives that parsed
        // object as its tag argument, which is why it is cast at the next step.
        request.get(BaseResponse.class, "voiceddriftbottl_getRandomContent",
                "voiceddriftbottl_getRandomContent", params,  new CallBack() {
                    @Override
                    public void success(String result, Object tag) {
                        BaseResponse response = (BaseResponse) tag;
                        // TextUtils.isEmpty covers both null and empty content, and in either case
                        // the text already in the field stays in place.
                        if (!TextUtils.isEmpty(response.getContent())){
                            editText.setText(response.getContent());
                        }
                    }

                    @Override
                    public void fail(String result, Object tag) {

                    }
                });
    }
}

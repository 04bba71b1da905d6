/*
 * Lets a signed-in user redeem a card-ticket code. The Exchange button reads and trims the input,
 * checks that it is non-empty and that the user is logged in, then sends it as the single "code"
 * parameter of a GET request. The request object reports back through handleActionSuccess or
 * handleActionError, matched by the "voicedcardticket_exchange" action tag, and both close the
 * loading dialog that exchangeCard opened. On success the server message appears in a Snackbar and
 * the screen closes after a short delay, opening the VIP screen first unless a MoneyActivity is
 * still open.
 */
package com.jalriza.quting.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.jalriza.quting.R;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityCollector;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

public class CardTicketActivity extends BaseActivity {

    private EditText editText;
    private TextView exchange;
    /**
     * Created on the first exchange and reused for later taps on the same screen.
     */
    private OKhttpRequest request;
    private Map<String, String> params;
    private LinearLayout parentLayout;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_card_ticket);
        new TitleBuilder(this)
                .setLeftText("卡券码")
                .isImmersive(true)
                .setLeftIcoShow();
    }

    @Override
    public void initData() throws Exception {
        editText = findViewById(R.id.editText);
        exchange = findViewById(R.id.exchange);
        parentLayout = findViewById(R.id.parentLayout);
    }

    private void exchangeCard(String code){
        if(request == null){
            request = new OKhttpRequest(this);
        }

        if(params == null){
            params = new ArrayMap<>();
        }
        // The reused map is emptied first so each request carries only the current code.
        if(params.size() != 0)
            params.clear();

        // Both result handlers dismiss this dialog, so a response of either kind closes it.
        showLoadingDialog();
        params.put("code",code);


        // The first string is the action tag that handleActionSuccess and handleActionError
        // compare against.
        request.get(BaseResponse.class, "voicedcardticket_exchange","voicedcardticket_exchange",params);

    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        exchange.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch(v.getId()){
            case R.id.exchange :
                sendCode();
                break;
        }
    }

    private void sendCode(){

        // Surrounding spaces are dropped, so "  AB12 " is sent as "AB12" and an all-space entry
        // counts as empty.
        String code = editText.getText().toString().trim();

        if(TextUtils.isEmpty(code)){
            ToastUtil.showShort("请输入卡券码");
            return;
        }

        // If the user is not logged in, the tap ends here and this class shows no toast.
        if(!AppUtils.isLogin(this))
            return;

        exchangeCard(code);
    }

    @Override
    public void handleActionSuccess(String action, Object object) {
        super.handleActionSuccess(action, object);

        dismissDialog();

        try{
            if(action.equals("voicedcardticket_exchange")){
                BaseResponse response = (BaseResponse) object;

                editText.setText("");

                Snackbar.make(parentLayout, response.getMessage(), Snackbar.LENGTH_SHORT).show();


                // Closing is deferred 500 ms, so the Snackbar shows briefly before finish() runs,
                // whether or not the VIP screen was opened.
                new Handler().postDelayed(()->{
                    // The VIP screen is opened only when ActivityCollector records no
                    // MoneyActivity.
                    if(!ActivityCollector.isActivityExist(MoneyActivity.class)){
                        ActivityUtil.toVipActivity(CardTicketActivity.this);
                    }
                    finish();
                },500);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String action, Object object) {
        super.handleActionError(action, object);
        dismissDialog();
        try{
            if(action.equals("voicedcardticket_exchange")){

                // The error body is parsed as JSON. "message" wins over "msg", a body with neither
                // key shows nothing, and unparsable text is caught and only printed.
                JSONObject object1 = new JSONObject(object.toString());
                if(object1.has("message")){
                    Snackbar.make(parentLayout,""+ object1.getString("message"), Snackbar.LENGTH_SHORT).show();
                }else if(object1.has("msg")){
                    Snackbar.make(parentLayout,""+ object1.getString("msg"), Snackbar.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

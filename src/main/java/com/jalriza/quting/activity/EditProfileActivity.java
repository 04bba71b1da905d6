/*
 * Shows the signed-in user's profile from the UserInfo singleton and lets each field be edited
 * through its own dialog. Each dialog's submit goes through one shared OKhttpRequest with a reused
 * parameter map, tagged with an action name. handleActionSuccess switches on that name to copy the
 * dialog's value into UserInfo, commit it, redraw with fillView and set isRefresh. Changing the
 * phone number takes two steps: request a code, then enter it while a Handler countdown limits
 * resends. A six-digit code submits itself. City choices arrive as CityNameBean events, and avatar
 * images come back from PictureSelector through onActivityResult.
 */
package com.jalriza.quting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.CityNameBean;
import com.jalriza.quting.bean.EditCitySuccess;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.dialog.GenderModificationDialog;
import com.jalriza.quting.dialog.ModifyIntroDialog;
import com.jalriza.quting.dialog.ModifyNicknameDialog;
import com.jalriza.quting.dialog.ModifyPhoneDialog;
import com.jalriza.quting.dialog.ModifyQQDialog;
import com.jalriza.quting.dialog.ModifyWeChatDialog;
import com.jalriza.quting.dialog.RevisionOfBirthdayDialog;
import com.jalriza.quting.dialog.SelectImageDialog;
import com.jalriza.quting.enumeration.RefreshPersonalEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity {

    private ImageView userHeadImg;
    /**
     * Each profile row has a clickable label view (userName, userSex, …) and a matching "…Text"
     * view that shows the current value.
     */
    private TextView userHead, userName, userNameText, userSex, userSexText, userBirth, userBirthText, userCity, userCityText;
    private TextView userPhone, userPhoneText;
    private TextView userQQ, userQQText;
    private TextView userWeChat, userWeChatText;
    private TextView outLogin;
    private TextView userIntro, userIntroText;


    /**
     * Dialogs are kept in fields so handleActionSuccess can read the submitted text and dismiss
     * the dialog whose request succeeded. Each show method replaces its field with a new instance.
     */
    private SelectImageDialog selectImageDialog;
    private ModifyNicknameDialog modifyNicknameDialog;
    private GenderModificationDialog genderModificationDialog;
    private RevisionOfBirthdayDialog revisionOfBirthdayDialog;
    private ModifyPhoneDialog modifyPhoneDialog;
    private ModifyQQDialog modifyQQDialog;
    private ModifyWeChatDialog modifyWeChatDialog;
    private ModifyIntroDialog modifyIntroDialog;

    /**
     * Created lazily by whichever request method runs first, then shared by all of them. params is
     * cleared before each call, so it only ever holds the parameters of the latest request.
     */
    private OKhttpRequest request;
    private Map<String, String> params;
    /**
     * Holds the gender picked in the dialog (1 or 2) between the click and the success callback,
     * which is when it is written to UserInfo.
     */
    private int sex = 0;
    /**
     * Built from the date picker as year-month-day without zero padding and read back on success.
     * showRevisionOfBirthdayDialog has a local variable of the same name, so it writes this one
     * through this.birthday.
     */
    private String birthday = "0";
    /*
     * 头像的本地路径
     * */
    private String imgPath = "";
    //记录手机号码
    private String phone = "";

    /**
     * Passed to PictureSelector as the already-selected media, and replaced by the picker's result
     * in onActivityResult.
     */
    List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Seconds left before a new code can be requested. The handler counts it down from 120 and
     * resets it to 120 when it reaches zero.
     */
    private int num = 120;

    /**
     * City names picked locally and set by onEvent. fillView applies them after the server values,
     * so a fresh choice shows even before UserInfo holds it.
     */
    private String province = "", city = "";

    /*
    * 1 需要开启更新手机号码
    * 2 不需要开启更新手机号码
    * */
    private int typeId = 0;
    /**
     * 判断是否需要 刷新 个人中心页面
     */
    private boolean isRefresh = false;

    @Override
    public void initViewFromXML() throws Exception {
        setContent(R.layout.activity_edit_profile);
        // The left icon's listener is this activity, so its clicks arrive in onClick under
        // R.id.title_leftIco.
        new TitleBuilder(this).setLeftIcoShow().setTitle("个人资料").setLeftIcoListening(this)
                .setTitleBarColor(R.color.white_edit_profile_bg).isImmersive(true).setStateViewColor(R.color.white_edit_profile_bg);
    }

    @Override
    public void initData() throws Exception {
        // Registered before anything else so onEvent(CityNameBean) can be delivered; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // typeId 1 opens the phone dialog as soon as listeners are set. typeId 2 makes leaving the
        // screen post a refresh event if any edit succeeded. Any other value, including the
        // default 0, does neither.
        typeId = getIntent().getIntExtra("typeId", typeId);
        userHeadImg = (ImageView) findViewById(R.id.userHeadImg);

        userHead = (TextView) findViewById(R.id.userHead);

        userName = (TextView) findViewById(R.id.userName);
        userNameText = (TextView) findViewById(R.id.userNameText);

        userSex = (TextView) findViewById(R.id.userSex);
        userSexText = (TextView) findViewById(R.id.userSexText);

        userBirth = (TextView) findViewById(R.id.userBirth);
        userBirthText = (TextView) findViewById(R.id.userBirthText);

        userCity = (TextView) findViewById(R.id.userCity);
        userCityText = (TextView) findViewById(R.id.userCityText);

        userPhone = (TextView) findViewById(R.id.userPhone);
        userPhoneText = (TextView) findViewById(R.id.userPhoneText);

        userQQ = (TextView) findViewById(R.id.userQQ);
        userQQText = (TextView) findViewById(R.id.userQQText);

        userWeChat = (TextView) findViewById(R.id.userWeChat);
        userWeChatText = (TextView) findViewById(R.id.userWeChatText);

        outLogin = (TextView) findViewById(R.id.outLogin);
        userIntro = (TextView) findViewById(R.id.userIntro);
        userIntroText = (TextView) findViewById(R.id.userIntroText);

    }

    /**
     * Runs again after every successful edit. Each value is set only when non-empty, so a cleared
     * field keeps its previous text. Local overrides (imgPath, province) are applied after the
     * server values so that they win.
     */
    @Override
    public void fillView() throws Exception {
        //加载头像
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUser_avatar())) {
            GlideUtil.loadImage(userHeadImg, UserInfo.getInstance().getUser_avatar());
        }
        //加载本地图片路径
        if (!TextUtils.isEmpty(imgPath)) {
            GlideUtil.loadLocalImage(userHeadImg, imgPath);
        }
        //加载 用户名称
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUsername())) {
            userNameText.setText(UserInfo.getInstance().getUsername());
        }

        //加载 用户性别（若不为空，则显示）
        if (UserInfo.getInstance().getGender() != 0) {
            // 0 means unset and leaves the view alone. 1 shows the male label, and any other
            // non-zero value shows the female label.
            userSexText.setText(UserInfo.getInstance().getGender() == 1 ? "男" : "女");
        }

        //加载 用户 生日（若不为空，则显示）
        if (!TextUtils.isEmpty(UserInfo.getInstance().getBirthday())) {
            userBirthText.setText(UserInfo.getInstance().getBirthday().trim());
        }

        //加载 用户服务器城市（若不为空，则显示）
        if (!TextUtils.isEmpty(UserInfo.getInstance().getProvince_id())) {
            // Displays whatever the province_id and city_id fields hold, joined by one space.
            userCityText.setText(UserInfo.getInstance().getProvince_id() + " " + UserInfo.getInstance().getCity_id());
        }

        //加载 用户本地切换城市（若不为空，则显示）
        if (!TextUtils.isEmpty(province)) {
            userCityText.setText(province + " " + city);
        }


        //加载 用户电话号码（若不为空，则显示）  隐藏中间四位
        if (!TextUtils.isEmpty(UserInfo.getInstance().getPhone())) {
            // The phone is trimmed and masked by Util.phoneToAsterisk before display.
            userPhoneText.setText(Util.phoneToAsterisk(UserInfo.getInstance().getPhone().trim()));
        }

        //加载用户 个人简介
        userIntroText.setText(TextUtils.isEmpty(UserInfo.getInstance().getUser_intro()) ? "请填写个人简介" : UserInfo.getInstance().getUser_intro());


        //加载用户QQ 号码
        if (!TextUtils.isEmpty(UserInfo.getInstance().getQq())) {
            userQQText.setText(UserInfo.getInstance().getQq().trim());
        }

        //加载用户 微信号
        if (!TextUtils.isEmpty(UserInfo.getInstance().getWechat())) {
            userWeChatText.setText(UserInfo.getInstance().getWechat().trim());
        }
    }

    /**
     * Every row routes to this activity's onClick. The typeId 1 phone dialog opens only after the
     * listeners are attached.
     */
    @Override
    public void initListener() throws Exception {
        userHead.setOnClickListener(this);
        userName.setOnClickListener(this);
        userSex.setOnClickListener(this);
        userBirth.setOnClickListener(this);
        userCity.setOnClickListener(this);
        userPhone.setOnClickListener(this);
        userQQ.setOnClickListener(this);
        userWeChat.setOnClickListener(this);
        outLogin.setOnClickListener(this);
        userIntro.setOnClickListener(this);

        if (typeId == 1) {
            showModifyPhoneDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the switch below handles this screen's view
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.outLogin:
                outDialog();
                break;
            case R.id.title_leftIco:
                // The refresh event goes out only when the caller asked for it (typeId 2) and at
                // least one edit has succeeded since the screen opened.
                if (typeId == 2 && isRefresh) {
                    EventBus.getDefault().post(RefreshPersonalEnum.refresh);
                }
                finish();
                break;
            case R.id.userHead:
                showPhotoDialog();
                break;
            case R.id.userName:
                showModifyNicknameDialog();
                break;
            case R.id.userSex:
                showGenderModificationDialog();
                break;
            case R.id.userBirth:
                showRevisionOfBirthdayDialog();
                break;
            case R.id.userCity:
                // This activity takes city choices only through onEvent(CityNameBean), not through
                // an activity result.
                ActivityUtil.toCommonActivity(this, SelectCityActivity.class);
                break;
            case R.id.userPhone:
                showModifyPhoneDialog();
                break;
            case R.id.userQQ:
                showModifyQQDialog();
                break;
            case R.id.userWeChat:
                showModifyWeChatDialog();
                break;
            case R.id.userIntro:
                showModifyIntroDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same refresh rule as the title-bar back icon, so both ways of leaving behave alike.
        if (typeId == 2 && isRefresh) {
            EventBus.getDefault().post(RefreshPersonalEnum.refresh);
        }
        super.onBackPressed();

    }

    /**
     * 注销登陆提示弹窗
     */
    private void outDialog() {
        // Asks for confirmation. Cancel only closes the dialog; confirm logs out and closes the
        // screen.
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.book_reader_prompt))
                .setMessage(getResources().getString(R.string.book_reader_sure_to_login_out))
                .setNegativeButton(getResources().getString(R.string.book_reader_cancel_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.book_reader_sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // exitLogin reads the token preference while it builds its request, which
                        // happens before the clearToken call below. The activity then finishes
                        // without waiting for the server's reply.
                        exitLogin();
                        AppUtils.clearToken();
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    /*
     * 执行退出登陆程序
     * */
    private void exitLogin() {
        // sn comes from the "AAID" preference, or from a fresh UUID string when it is absent. Any
        // exception is only printed, so the local logout in outDialog still goes ahead.
        try {
            String sn = PreferenceHelper.getString("AAID", Util.getUUid().toString());
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("sn", sn);
            hashMap.put("token", PreferenceHelper.getString("token", ""));
            OKhttpRequest okhttpRequest = new OKhttpRequest(this);
            // Tagged "login_logout", so handleActionSuccess returns early for it without the
            // "modified" toast or a commit.
            okhttpRequest.get("login_logout", "login_logout", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部上拉 获取本地  拍照，或 图片的弹窗
     */
    private void showPhotoDialog() {

        // Both buttons open PictureSelector, whose result comes back in onActivityResult. The
        // dialog stays open until the "head" upload succeeds and handleActionSuccess dismisses it.
        selectImageDialog = new SelectImageDialog(this);

        selectImageDialog.getCamera().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCamera();
            }
        });

        selectImageDialog.getPhoto().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture();
            }
        });
    }


    /**
     * 本地图片选择配置
     */
    private void selectPicture() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .isGif(true)
                .selectionMedia(selectList)// 是否传入已选图片
                .compress(true)// 是否压缩
                .maxSelectNum(1)// 最大图片选择数量
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .enableCrop(true)// 是否裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)//是否显示九宫格
                .circleDimmedLayer(true)// 是否圆形裁剪
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .rotateEnabled(true)
                .scaleEnabled(true)
                .withAspectRatio(1, 1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST); //结果回调onActivityResult code
    }

    /**
     * 拍摄图片选择配置
     */
    private void selectCamera() {
        // 单独拍照
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                .compress(true)// 是否压缩
                .selectionMedia(selectList)// 是否传入已选图片
                .compress(true)// 是否压缩
                .maxSelectNum(1)// 最大图片选择数量
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .enableCrop(true)// 是否裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)//是否显示九宫格
                .circleDimmedLayer(true)// 是否圆形裁剪
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .rotateEnabled(true)
                .scaleEnabled(true)
                .withAspectRatio(1, 1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 修改简介
     */
    private void showModifyIntroDialog() {
        // The submit button is enabled only while the field holds at least one character, spaces
        // included. The click sends the text untrimmed through setIntro.
        modifyIntroDialog = new ModifyIntroDialog(this);
        modifyIntroDialog.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every change, so clearing the field disables submit again.
                modifyIntroDialog.getEditName().setEnabled(modifyIntroDialog.getEditText().getText().toString().length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        modifyIntroDialog.getEditName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntro(modifyIntroDialog.getEditText().getText().toString());
            }
        });
    }

    /**
     * 修改昵称
     */
    private void showModifyNicknameDialog() {

        // Unlike the intro, this check trims, so a nickname made only of spaces keeps submit
        // disabled.
        modifyNicknameDialog = new ModifyNicknameDialog(this);
        modifyNicknameDialog.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modifyNicknameDialog.getEditName().setEnabled(modifyNicknameDialog.getEditText().getText().toString().trim().length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        (modifyNicknameDialog.getEditName()).setOnClickListener(v -> {
            // Sends the trimmed nickname under the action and field name "nick_name".
            setData("nick_name", modifyNicknameDialog.getEditText().getText().toString().trim());
        });
    }


    /**
     * 性别选择
     */

    private void showGenderModificationDialog() {

        // Each button disables itself when tapped so a second tap cannot send a duplicate request.
        // sex is set before the request so the success handler can read it.
        genderModificationDialog = new GenderModificationDialog(this);

        genderModificationDialog.getMan().setOnClickListener(v -> {
            genderModificationDialog.getMan().setEnabled(false);
            sex = 1;
            setData("gender", "1");

        });
        genderModificationDialog.getWoman().setOnClickListener(v -> {
            genderModificationDialog.getWoman().setEnabled(false);
            sex = 2;
            setData("gender", "2");

        });
    }

    /**
     * 修改生日
     */
    private void showRevisionOfBirthdayDialog() {
        // The picker starts at the stored birthday when that value splits into exactly three parts
        // on "-". Otherwise it keeps the dialog's default date.
        revisionOfBirthdayDialog = new RevisionOfBirthdayDialog(this);
        //设置生日默认值
        String birthday = UserInfo.getInstance().getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            String[] split = birthday.split("-");
            if (split.length == 3) {
                // DatePicker months are zero-based, so the stored month is reduced by one:
                // "1995-03-07" becomes init(1995, 2, 7). The listener is required by init and does
                // nothing.
                revisionOfBirthdayDialog.getDatePicker().init(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    }
                });
            }
        }

        revisionOfBirthdayDialog.getEditBirthday().setOnClickListener(v -> {
            // Converts back to one-based months without padding: picker year 1995, month index 2
            // and day 7 give "1995-3-7".
            this.birthday = revisionOfBirthdayDialog.getDatePicker().getYear() + "-" + (revisionOfBirthdayDialog.getDatePicker().getMonth() + 1) + "-" + revisionOfBirthdayDialog.getDatePicker().getDayOfMonth();
            setData("birthday", this.birthday);
        });
    }


    /**
     * 修改电话号码
     * 当传入 1 的值 则会 发生优先式 更改 手机号码
     */
    private void showModifyPhoneDialog() {
        // This is the only dialog shown explicitly here. Its field formats an 11-digit number as
        // 3-4-4 groups separated by spaces, 13 characters in all.
        modifyPhoneDialog = new ModifyPhoneDialog(this);
        modifyPhoneDialog.show();

        modifyPhoneDialog.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText calls below trigger this watcher again. For such a call, count
                // equals the whole new length, which only the paste branches match.
                int length = s.toString().length();
                // 删除时去掉分隔空格
                if (count == 0) {
                    if (length == 4) {
                        CharSequence subSequence = s.subSequence(0, length - 1);
                        modifyPhoneDialog.getEditText().setText(subSequence);

                    }
                    if (length == 9) {
                        CharSequence subSequence = s.subSequence(0, length - 1);
                        modifyPhoneDialog.getEditText().setText(subSequence);

                    }
                }
                // 逐位输入时插入分隔空格
                if (count == 1) {
                    if (length == 4) {
                        CharSequence subSequence = s.subSequence(0, length - 1).toString();
                        CharSequence subSequence1 = s.subSequence(length - 1, length).toString();
                        modifyPhoneDialog.getEditText().setText(subSequence + " " + subSequence1);

                    }
                    if (length == 9) {
                        CharSequence subSequence = s.subSequence(0, length - 1).toString();
                        CharSequence subSequence1 = s.subSequence(length - 1, length).toString();
                        modifyPhoneDialog.getEditText().setText(subSequence + " " + subSequence1);
                    }
                }
                // 整段粘贴时补上分隔空格
                if (count == 11) {
                    if (length == 11) {
                        CharSequence subSequence = s.subSequence(0, 3).toString();
                        CharSequence subSequence2 = s.subSequence(3, length).toString();
                        modifyPhoneDialog.getEditText().setText(subSequence + " " + subSequence2);

                    }
                }
                if (count == 12) {
                    if (length == 12) {
                        CharSequence subSequence = s.subSequence(0, length - 4).toString() + " ";
                        CharSequence subSequence2 = s.subSequence(length - 4, length).toString();
                        modifyPhoneDialog.getEditText().setText(subSequence.toString() + subSequence2);

                    }
                }
                // setText moves the cursor to the start, so it is put back at the end.
                modifyPhoneDialog.getEditText().setSelection(modifyPhoneDialog.getEditText().getText().toString().length());
                // Submit is enabled only for 13 characters, which is 11 digits plus two spaces.
                modifyPhoneDialog.getEditName().setEnabled(modifyPhoneDialog.getEditText().getText().toString().length() == 13 ? true : false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        modifyPhoneDialog.getEditName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On a first request the number is taken from the field with its spaces removed.
                // Once the handler has set the retry label, the stored phone is reused, because
                // the number field is hidden by then.
                if (!modifyPhoneDialog.getEditName().getText().toString().equals("重新获取")) {
                    phone = modifyPhoneDialog.getEditText().getText().toString().replaceAll(" ", "");
                }
                // Tagged "code", so success shows the code-entry layout and starts the resend
                // countdown.
                getCode("code", phone);
            }
        });

        //监听输入的验证码，自动提交请求
        modifyPhoneDialog.getEditCode().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The slot marker at the index equal to the typed length, the next empty slot,
                // gets the highlight colour; every other marker gets the plain colour.
                int length = modifyPhoneDialog.getEditCode().getText().toString().length();

                for (int i = 0; i < modifyPhoneDialog.getViewList().size(); i++) {

                    if (i == length) {
                        modifyPhoneDialog.getViewList().get(i).setBackgroundColor(getResources().getColor(R.color.white_pink_color));

                    } else {
                        modifyPhoneDialog.getViewList().get(i).setBackgroundColor(getResources().getColor(R.color.white_font_color1));
                    }

                }

                // Each typed character is copied into its own slot TextView, and the slots after
                // the last character are blanked.
                if (modifyPhoneDialog.getEditCode().getText().toString().length() != 0) {
                    String editCode = modifyPhoneDialog.getEditCode().getText().toString();
                    for (int i = 0; i < editCode.length(); i++) {
                        modifyPhoneDialog.getTextViewList().get(i).setText(editCode.substring(i, i + 1));
                    }
                    if (editCode.length() < modifyPhoneDialog.getTextViewList().size()) {
                        for (int i = editCode.length(); i < modifyPhoneDialog.getTextViewList().size(); i++) {
                            modifyPhoneDialog.getTextViewList().get(i).setText("");
                        }
                    }

                    // As soon as six characters are present, the phone and code are submitted
                    // without a button press, under action "phone".
                    if (modifyPhoneDialog.getEditCode().getText().toString().length() == 6) {
                        //开启自动提交，并发生改变
                        setData("phone", phone, modifyPhoneDialog.getEditCode().getText().toString());
                    }

                } else {
                    // An empty code, including the reset the handler makes when the countdown
                    // ends, blanks every slot.
                    for (int i = 0; i < modifyPhoneDialog.getTextViewList().size(); i++) {
                        modifyPhoneDialog.getTextViewList().get(i).setText("");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * 修改QQ号
     */
    private void showModifyQQDialog() {

        // Submit is enabled whenever the field is non-empty, and the text is sent untrimmed under
        // "qq".
        modifyQQDialog = new ModifyQQDialog(this);

        modifyQQDialog.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modifyQQDialog.getEditName().setEnabled(modifyQQDialog.getEditText().getText().toString().length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        modifyQQDialog.getEditName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData("qq", modifyQQDialog.getEditText().getText().toString());
            }
        });
    }

    /**
     * 修改微信号
     */
    private void showModifyWeChatDialog() {

        // Same pattern as the QQ dialog, sending the untrimmed text under "wechat".
        modifyWeChatDialog = new ModifyWeChatDialog(this);

        modifyWeChatDialog.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                modifyWeChatDialog.getEditName().setEnabled(modifyWeChatDialog.getEditText().getText().toString().length() != 0);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        modifyWeChatDialog.getEditName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData("wechat", modifyWeChatDialog.getEditText().getText().toString());
            }
        });

    }

    /*
     * 执行请求 简介 更改
     * */
    private void setIntro(String path) {
        // Uses its own endpoint and action name "voicedpostuser_intro" and sends the text under
        // "intro". The path parameter holds the intro text.
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("intro", path);
        request.post(BaseResponse.class, "voicedpostuser_intro", "voicedpostuser_intro", params);
    }

    /*
     * 执行更新 用户信息
     * */
    private void setData(String actionName, String path) {

        // The action name is also the single form field name, so the case labels in
        // handleActionSuccess must match the names passed here. All such edits post to
        // "voiceduser_edit".
        Log.d("setData", "actionName=" + actionName + "----path===" + path);
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }

        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put(actionName, path);
        request.post(BaseResponse.class, actionName, "voiceduser_edit", params);
    }


    /*
     * 有验证码的更改程序
     * */
    private void setData(String actionName, String phone, String captcha) {
        // Same as the two-argument form, plus a "captcha" field. It is used only for the phone
        // change, with action "phone".
        Log.d("setData", "actionName=" + actionName + "----path===" + phone + "------code===" + captcha);
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }

        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put(actionName, phone);
        params.put("captcha", captcha);
        request.post(BaseResponse.class, actionName, "voiceduser_edit", params);
    }


    /**
     * 获取验证码接口
     *
     * @param actionName url处理方式  code
     * @param phone      手机号码
     */
    private void getCode(String actionName, String phone) {

        // Posts to "user_mobile" with an empty captcha and u_action "captcha". The action name
        // sent by showModifyPhoneDialog is "code".
        Log.d("setData", "actionName=" + actionName + "----path===" + phone);
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }

        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("mobile", phone);
        params.put("captcha", "");
        params.put("u_action", "captcha");
        request.post(BaseResponse.class, actionName, "user_mobile", params);
    }


    /*
     * 执行更新头像 请求
     * */
    private void setDataImg(String actionName, String imgPath) {
        // Uploads the file at imgPath as multipart field "imgfile" to "user_avatar". It does not
        // use params, so the map keeps the last request's contents.
        Log.d("setData", "actionName=" + actionName + "----path===" + imgPath);
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        request.upLoadImagePost(actionName, "user_avatar", "imgfile", imgPath);
    }


    /*
     * 执行 切换城市
     * */
    private void setCityData(String provinceId, String cityId) {
        // The action is tagged "province_id", so success posts EditCitySuccess. The values are the
        // names that onEvent received.
        showLoadingDialog();
        if (request == null) {
            request = new OKhttpRequest(this);
        }

        if (params == null) {
            params = new HashMap<>();
        }
        if (params.size() != 0) {
            params.clear();
        }
        params.put("province_id", provinceId);
        params.put("city_id", cityId);

        request.post(BaseResponse.class, "province_id", "voiceduser_edit", params);
    }

    @Override
    public void handleActionSuccess(String actionName, Object obj) {
        // The base class handles the result first. The loading dialog is dismissed before the
        // switch for every action, logout included.
        super.handleActionSuccess(actionName, obj);
        try {
            dismissDialog();
            switch (actionName) {
                case "nick_name"://修改昵称
                    if (modifyNicknameDialog != null) {
                        // The stored value is read from the dialog's field at success time, not
                        // from what was sent.
                        UserInfo.getInstance().setUsername(modifyNicknameDialog.getEditText().getText().toString());
                        modifyNicknameDialog.dismiss();
                    }
                    break;
                case "voicedpostuser_intro": //修改自我介绍
                    if (modifyIntroDialog != null) {
                        UserInfo.getInstance().setUser_intro(modifyIntroDialog.getEditText().getText().toString());
                        modifyIntroDialog.dismiss();
                    }
                    break;
                case "gender": //性别
                    if (genderModificationDialog != null) {
                        // sex was set in the gender click just before the request, so it matches
                        // what the server accepted.
                        UserInfo.getInstance().setGender(sex);
                        genderModificationDialog.dismiss();
                    }
                    break;
                case "birthday": //生日
                    if (revisionOfBirthdayDialog != null) {
                        UserInfo.getInstance().setBirthday(birthday);
                        revisionOfBirthdayDialog.dismiss();
                    }

                    break;
                case "province_id": //切换城市
                    // The city is not written to UserInfo here. The province and city fields carry
                    // it into fillView instead.
                    EventBus.getDefault().post(new EditCitySuccess());
                    break;
                case "phone": //更换手机号码
                    if (modifyPhoneDialog != null) {
                        // phone holds the digits without spaces, as collected before the code was
                        // requested.
                        UserInfo.getInstance().setPhone(phone);
                        modifyPhoneDialog.dismiss();
                    }
                    break;
                case "qq"://QQ
                    if (modifyQQDialog != null) {
                        UserInfo.getInstance().setQq(modifyQQDialog.getEditText().getText().toString());
                        modifyQQDialog.dismiss();
                    }
                    break;
                case "wechat"://微信
                    if (modifyWeChatDialog != null) {
                        UserInfo.getInstance().setWechat(modifyWeChatDialog.getEditText().getText().toString());
                        modifyWeChatDialog.dismiss();
                    }
                    break;
                case "head":
                    // The avatar URL in UserInfo is not changed. fillView shows the local imgPath
                    // over it.
                    if (selectImageDialog != null) {
                        selectImageDialog.dismiss();
                    }
                    break;
                case "code": //获取验证码提示
                    ToastUtil.showShort("发送验证码成功");
                    // The first tick comes after one second. The handler then re-posts itself each
                    // second until num reaches 0.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    if (modifyPhoneDialog != null) {
                        //第一步骤，发送验证码成功，进入输入验证码提交步骤
                        modifyPhoneDialog.getPhoneLayout().setVisibility(View.GONE);
                        modifyPhoneDialog.getCodeLayout().setVisibility(View.VISIBLE);
                    }
                    break;
            }


            // Logout stops here, so no "modified" toast, no commit and no redraw run while the
            // screen closes.
            if (actionName.equals("login_logout")) {
                return;
            }
            // Every other action is an edit: it shows a success toast, saves UserInfo, redraws,
            // and marks the personal page for refresh.
            if (!actionName.equals("code")) {
                ToastUtil.showShort("修改成功");
                UserInfo.getInstance().commit();
                //这里重新加载一下
                fillView();
                isRefresh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionError(String actionName, Object err) {
        super.handleActionError(actionName, err);
        // The loading dialog is dismissed before parsing, so it closes even when the error is not
        // JSON.
        dismissDialog();
        try {
            // The error is expected to be JSON text. "msg" is preferred and "message" is the
            // fallback. Anything that fails to parse is only printed, with no toast.
            JSONObject jsonObject = new JSONObject(err.toString());
            String error = "";
            if (jsonObject.has("msg")) {
                error = jsonObject.getString("msg");
            }
            if (TextUtils.isEmpty(error)) {
                if (jsonObject.has("message")) {
                    error = jsonObject.getString("message");
                }
            }
            if (!TextUtils.isEmpty(error)) {
                ToastUtil.showShort(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. Only CHOOSE_REQUEST, used by both the gallery and the
        // camera, is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        if (selectList.size() != 0) {
                            if (selectList.get(i).getCompressPath() != null) {
                                // For a GIF the original path replaces the compressed one, so the
                                // uploaded file is the original GIF.
                                if (PictureMimeType.isGif(selectList.get(i).getCompressPath())) {
                                    selectList.get(i).setCompressed(false);
                                    selectList.get(i).setCompressPath(selectList.get(i).getPath());
                                }
                            }
                        }
                        // In single-select mode the list normally holds one item. Each item with a
                        // non-empty path is uploaded under action "head".
                        imgPath = selectList.get(i).getCompressPath();
                        Log.d("imgPath", "urlpath===" + imgPath);

                        if (!TextUtils.isEmpty(imgPath)) {
                            setDataImg("head", imgPath);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Drives the resend countdown started by a successful "code" request, with one message per
     * second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (modifyPhoneDialog != null) {
                // Each tick shows the remaining seconds on the disabled button and keeps the code
                // layout visible. From 120, the 120th tick shows "0(s)" and the 121st takes the
                // reset branch.
                if (num > 0) {
                    num--;
                    modifyPhoneDialog.getEditName().setText(num + "(s)");
                    modifyPhoneDialog.getEditName().setEnabled(false);
                    if (modifyPhoneDialog != null) {
                        if (modifyPhoneDialog.getPhoneLayout().getVisibility() == View.VISIBLE) {
                            //第一步骤，发送验证码成功，进入输入验证码提交步骤
                            modifyPhoneDialog.getPhoneLayout().setVisibility(View.GONE);
                            modifyPhoneDialog.getCodeLayout().setVisibility(View.VISIBLE);
                        }
                    }

                    sendEmptyMessageDelayed(0, 1000);
                } else if (num == 0) {
                    modifyPhoneDialog.getEditName().setText("重新获取");
                    modifyPhoneDialog.getEditCode().setText("");
                    modifyPhoneDialog.getEditName().setEnabled(true);
                    num = 120;
                    removeCallbacksAndMessages(null);
                }

            }

        }
    };

    /**
     * 省市区  回调数据
     *
     * @param cityNameBean
     */
    public void onEvent(CityNameBean cityNameBean) {
        // The names are stored first so fillView can show them after success, and then sent to the
        // server.
        if (cityNameBean != null) {
            province = cityNameBean.getProvince();
            city = cityNameBean.getCity();
            setCityData(province, city);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}

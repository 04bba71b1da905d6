/*
 * A bottom dialog that edits a live room's notice and cover image. It fills in the current text
 * and cover, and lets the user pick a new image from the gallery or mark the cover for removal. On
 * save it sends the notice through ChatRoomManager and the cover change through RoomHttpManager,
 * then dismisses. The picker's result goes to the activity under request code 188, and
 * setRoomBgShow takes the chosen path back in, which save then uses.
 */
package com.jalriza.quting.live.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.dialog.BaseDialog;
import com.jalriza.quting.live.manager.ChatRoomManager;
import com.jalriza.quting.live.manager.RoomHttpManager;
import com.jalriza.quting.utils.GlideEngine;
import com.jalriza.quting.utils.GlideUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class NoticeEditDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    private EditText edit_notice;
    private TextView save_notice, coverText;
    private ImageView room_bg, close_bg, close;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Local file of the newly picked cover. It is set only by setRoomBgShow and stays null until
     * then.
     */
    private String path;
    /**
     * True after the user removes the cover; picking a new image sets it back to false.
     */
    private boolean isDelete = false;
    private String noticeText, roomBgStr;

    public NoticeEditDialog(Activity mContext, String noticeText, String roomBgStr) {
        this.mContext = mContext;
        this.noticeText = noticeText;
        this.roomBgStr = roomBgStr;
        initDialog(mContext, null, R.layout.dialog_edit_notice, 0, true);
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景变暗
        {
            mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        }
        mDialog.getWindow().setAttributes(layoutParams);
        mDialog.show();
        initView();
    }

    private void initView() {
        save_notice = mDialog.findViewById(R.id.save_notice);
        room_bg = mDialog.findViewById(R.id.room_bg);
        coverText = mDialog.findViewById(R.id.coverText);
        edit_notice = mDialog.findViewById(R.id.edit_notice);
        close_bg = mDialog.findViewById(R.id.close_bg);
        close = mDialog.findViewById(R.id.close);
        if (!TextUtils.isEmpty(noticeText)) {
            edit_notice.setText(noticeText);
        }
        if (!TextUtils.isEmpty(roomBgStr)) {
            GlideUtil.loadImage(room_bg, roomBgStr);
            coverText.setText("更换封面");
            coverText.setVisibility(View.VISIBLE);
            close_bg.setVisibility(View.VISIBLE);
        }
        save_notice.setOnClickListener(this);
        close_bg.setOnClickListener(this);
        room_bg.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_notice:
                String text = edit_notice.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // Only non-empty notice text is sent.
                    ChatRoomManager.instance(mContext).sendMessage(text, 60000);
                }
                // Sent when a new path exists or removal was requested. Both values are passed, so
                // picking an image and then tapping close_bg sends the path with isDelete true.
                if (!TextUtils.isEmpty(path) || isDelete) {
                    RoomHttpManager.instance(mContext).setLiveRoomBg(path, isDelete);
                }
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.room_bg:
                isDelete = false;
                selectPicture();
                break;
            case R.id.close_bg:
                isDelete = true;
                // Only the view changes here; the removal is sent when the user saves.
                room_bg.setImageResource(R.mipmap.add_image);
                close_bg.setVisibility(View.GONE);
                coverText.setVisibility(View.GONE);
                break;
        }
    }

    public void setRoomBgShow(String path) {
        this.path = path;
        GlideUtil.loadLocalImage(room_bg, path);
        coverText.setText("更换封面");
        coverText.setVisibility(View.VISIBLE);
        close_bg.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }


    private void selectPicture() {
        // Opens the gallery for one image (GIFs allowed), cropped to 1:2 and compressed. The
        // result returns to mContext with request code 188, not to this dialog.
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .isGif(true)
                .enableCrop(true)
                .withAspectRatio(1, 2)
                .selectionMedia(selectList)
                .compress(true)
                .maxSelectNum(1)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }
}

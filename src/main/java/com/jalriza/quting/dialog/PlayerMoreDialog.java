/*
 * Bottom sheet of extra player actions. Unlike PlayerAddCollectDialog, the constructor only builds
 * it, so the caller must call show(). The book-detail action opens the book's details page and
 * then calls onBack on the host, so that host must be a MyPlayerActivity. The horizontal and
 * skip-begin actions both go to the same toDazePattern listener, which can tell them apart by the
 * clicked view's id. Every click ends with the dialog being dismissed.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.activity.MyPlayerActivity;
import com.jalriza.quting.utils.ActivityUtil;

public class PlayerMoreDialog extends Dialog implements View.OnClickListener {
    private View view;
    private Activity activity;


    /**
     * Passed to ActivityUtil as text by string concatenation, so 1205 becomes "1205".
     */
    private int book_id;
    private boolean isCollect;

    private View.OnClickListener toDazePattern;

    private boolean iscancelable = true;

    private boolean isBackCancelable = true;


    public PlayerMoreDialog(Activity context,int book_id,boolean isCollect, View.OnClickListener toDazePattern) {
        super(context, R.style.popBottomDialog);
        activity = context;
        this.book_id = book_id;
        this.isCollect = isCollect;
        this.toDazePattern = toDazePattern;
        view = LayoutInflater.from(context).inflate(R.layout.play_more_bottom_layout, null);
        initView();
    }

    private void initView() {
        TextView book_detail = view.findViewById(R.id.book_detail);
        TextView change_player = view.findViewById(R.id.change_player);
        TextView horizontal_player = view.findViewById(R.id.horizontal_player);


        // skip_begin gets only a listener and no local variable, because its view is needed for
        // nothing else.
        view.findViewById(R.id.skip_begin).setOnClickListener(this);
        horizontal_player.setOnClickListener(this);
        change_player.setOnClickListener(this);
        book_detail.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(iscancelable);
        setCanceledOnTouchOutside(isBackCancelable);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_detail:
                // The cast on the next line throws ClassCastException if the dialog was created
                // from any activity other than MyPlayerActivity.
                ActivityUtil.toBookDetailsActivity(activity, book_id + "", false);
                ((MyPlayerActivity) activity).onBack();

                break;
            case R.id.change_player:
                break;
            case R.id.horizontal_player:
                if(toDazePattern != null){
                    // The clicked view is passed through, so one listener can branch on v.getId()
                    // for both the horizontal and the skip-begin actions.
                    toDazePattern.onClick(v);
                }

                break;
            case R.id.skip_begin:
                if(toDazePattern != null){
                    toDazePattern.onClick(v);
                }
                break;
        }
        // This runs after every branch, so even change_player, whose case does nothing, closes the
        // dialog.
        PlayerMoreDialog.this.dismiss();
    }
}

/*
 * Shows a sound-effect picker as a bottom-docked dialog with no dimming behind it, laid out as a
 * horizontal row of items. Tapping an item animates it and plays the matching audio file. onAttach
 * stores the context, and onCreateDialog builds the Dialog from a layout and attaches the adapter,
 * which is created as a field initializer. onStart then makes the window transparent, full width
 * and anchored to the bottom. Three parallel arrays supply each item's file name, label and icon
 * by index.
 */
package com.jalriza.quting.live.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.player.SoundPlayUtils;
import com.jalriza.quting.utils.AnimationUtil;

public class SoundEffectsDialog extends DialogFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView close;
    /**
     * At play time ".mp3" is appended to each name, for example "ganga" becomes "ganga.mp3".
     * getItemCount uses sound_icon.length, so all three arrays must stay the same length.
     */
    private String sound_music[] = {"ganga", "huanhu", "lingyi", "memeda", "moxing", "guzhang", "wuya", "daxiao"};
    private String sound_text[] = {"尴尬", "欢呼", "灵异", "么么哒", "魔性", "鼓掌", "乌鸦", "大笑"};
    private int sound_icon[] = {R.mipmap.sound_ganga, R.mipmap.sound_huanhu, R.mipmap.sound_lingyi, R.mipmap.sound_memeda, R.mipmap.sound_moxing, R.mipmap.sound_guzhang, R.mipmap.sound_wuya, R.mipmap.sound_daxiao};
    private Context mContext;

    public SoundEffectsDialog() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept because onCreateDialog runs after attach and needs a context to construct the
        // Dialog and its layout manager.
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The layout is set on a plain Dialog rather than returned from onCreateView, so the views
        // are looked up on the dialog.
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.sound_effects_dialog_layout);
        recyclerView = dialog.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The adapter is a field initializer, so it already exists when this method runs.
        recyclerView.setAdapter(adapter);
        close = dialog.findViewById(R.id.close);
        initView();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        //定位对话框在窗体中显示的位置和大小。
        Dialog dialog = getDialog();
        // Layout is applied here, once the dialog and its window exist. The transparent background
        // lets the layout's own shape show, and dimAmount 0 leaves the screen behind fully
        // visible.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.0f;
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView sound_icon;

        public Holder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            sound_icon = itemView.findViewById(R.id.sound_icon);
        }
    }

    private void initView() {
        close.setOnClickListener(this);
    }

    RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row layout is inflated with a null parent, so its root layout attributes fall
            // back to the layout manager's defaults.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.textview_layout, null);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Holder holder1 = (Holder) holder;
            holder1.textView.setText(sound_text[position]);
            holder1.sound_icon.setImageResource(sound_icon[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item animates first, then playback starts. SoundPlayUtils.init is called
                    // with the stored context on every tap.
                    AnimationUtil.setSoundAnim(holder.itemView, 1200);
                    SoundPlayUtils.init(mContext).play(sound_music[position] + ".mp3");
                }
            });
        }

        @Override
        public int getItemCount() {
            return sound_icon.length;
        }
    };

    @Override
    public void onClick(View v) {
        // The close button is the only view registered with this listener, so any click arriving
        // here closes the dialog.
        dismiss();
    }

}

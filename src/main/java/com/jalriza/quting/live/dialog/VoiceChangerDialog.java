/*
 * DialogFragment that builds its own Dialog around a three-column grid of voice presets, taking
 * names and values from two parallel string-array resources. The static selectedIndex outlives
 * dismissal, so the grid reopens with the last choice highlighted. Each click updates it and hands
 * the preset value to RtcManager. onStart then restyles the window as a full-width panel at the
 * bottom.
 */
package com.jalriza.quting.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.live.adapter.VoiceChangerGridAdapter;
import com.jalriza.quting.live.manager.RtcManager;

/**
 * Bottom sheet of voice changer presets in a grid of three; choosing one applies it to the
 * anchor's voice at once.
 */
public class VoiceChangerDialog extends DialogFragment {
    /** The preset in use; the voice engine keeps it for the whole process, so does this. */
    private static int selectedIndex;
    private Context mContext;

    public VoiceChangerDialog() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept because onCreateDialog, which runs after attach, builds the dialog and adapter from
        // this context.
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog is created with the layout set directly on it, replacing the fragment's
        // default dialog.
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.voice_changer_dialog);
        RecyclerView recyclerView = dialog.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        VoiceChangerGridAdapter adapter = new VoiceChangerGridAdapter(mContext, R.array.voice_changer_dialog_names, R.array.voice_changer_dialog_values);
        adapter.setSelectedIndex(selectedIndex);
        adapter.setOnItemClickListener((which, value) -> {
            selectedIndex = which;
            RtcManager.instance(mContext).setVoiceChanger(value);
        });
        recyclerView.setAdapter(adapter);
        dialog.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, e.g. for a fragment shown without a dialog, hence the checks
        // before touching the window.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Removes the default window background so only the layout's own drawing shows.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}

/*
 * Shows a full-width popup, 380dp tall, for picking a gift count. The user can type a number and
 * confirm, or tap a preset in one of two lists, and every path reports the number through the
 * single OnItemClickListener callback. The constructor sets up the window and then calls initView.
 * initView wires the text field, confirm and close buttons, and builds a four-column grid of plain
 * counts and a horizontal strip whose counts pair by index with a caption and a two-color
 * gradient. Picking a number does not close the popup; only the close button calls dismiss here.
 */
package com.jalriza.quting.live.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.utils.ToastUtil;
import com.jalriza.quting.utils.Util;

public class SelectGiftNumPopWindow extends PopupWindow {

    private View mContentView;
    private RecyclerView recycler_num1;
    private RecyclerView recycler_num2;
    /**
     * Counts for the four-column grid; its length alone sets that grid's item count.
     */
    private int arrItem1[] = {2, 3, 5, 6, 8, 10, 18, 30};
    /**
     * arrItem2, arrItem2Text and arrItem2Color are read with the same index, and arrItem2.length
     * sets the strip's item count, so the other two arrays need at least as many entries or
     * binding throws ArrayIndexOutOfBoundsException.
     */
    private int arrItem2[] = {70, 168, 188, 400, 520, 1314};
    /**
     * Each row is a {top, bottom} color pair resolved through the application instance when the
     * popup is constructed. It is passed straight to GradientDrawable.setColors, whose default
     * orientation runs top to bottom.
     */
    private int arrItem2Color[][] = {{ContextCompat.getColor(MyApplication.getInstance(), R.color.button_top_color_1), ContextCompat.getColor(MyApplication.getInstance(), R.color.button_bottom_color_1)}
            , {ContextCompat.getColor(MyApplication.getInstance(), R.color.button_top_color_2), ContextCompat.getColor(MyApplication.getInstance(), R.color.button_bottom_color_2)}
            , {ContextCompat.getColor(MyApplication.getInstance(), R.color.button_top_color_3), ContextCompat.getColor(MyApplication.getInstance(), R.color.button_bottom_color_3)}
            , {ContextCompat.getColor(MyApplication.getInstance(), R.color.button_top_color_4), ContextCompat.getColor(MyApplication.getInstance(), R.color.button_bottom_color_4)}
            , {ContextCompat.getColor(MyApplication.getInstance(), R.color.button_top_color_5), ContextCompat.getColor(MyApplication.getInstance(), R.color.button_bottom_color_5)}
            , {ContextCompat.getColor(MyApplication.getInstance(), R.color.button_top_color_6), ContextCompat.getColor(MyApplication.getInstance(), R.color.button_bottom_color_6)}};
    private Context mContext;
    private TextView textView;
    private EditText editTextNum;
    private OnItemClickListener onItemClickListener;
    private String arrItem2Text[] = {"亲你", "一路发", "要发发", "四季如意", "我爱你", "一生一世"};
    private InputMethodManager inputmanager;

    public interface OnItemClickListener {
        void onItemClick(View view, int num);
    }

    public SelectGiftNumPopWindow(Activity context, OnItemClickListener onItemClickListener) {
        super(context);
        this.onItemClickListener = onItemClickListener;
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.select_gift_num_layout, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(Util.dp2px(context, 380));
        setAnimationStyle(R.style.Theme_audioDialog);
        // An empty ColorDrawable gives the popup a background, which PopupWindow needs before it
        // will handle outside touches.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setClippingEnabled(false);
        // Returning true for ACTION_OUTSIDE consumes outside touches before the popup's own
        // outside-touch handling, so touching outside does not dismiss it. Every other touch
        // returns false and reaches the content.
        setTouchInterceptor((view, event) -> event.getAction() == MotionEvent.ACTION_OUTSIDE);
        initView();
    }

    private void initView() {
        inputmanager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        textView = mContentView.findViewById(R.id.textView);
        textView = mContentView.findViewById(R.id.textView);
        editTextNum = mContentView.findViewById(R.id.editTextNum);
        mContentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field and text that Integer.parseInt rejects both show the same toast,
                // for example letters or "99999999999", which overflows int. Any parsable value,
                // including 0 or a negative such as "-3", is passed on unchanged.
                if (TextUtils.isEmpty(editTextNum.getText().toString())) {
                    ToastUtil.showLong("请输入数量");
                } else {
                    int num;
                    try {
                        num = Integer.parseInt(editTextNum.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.showLong("请输入数量");
                        return;
                    }
                    // The keyboard is hidden only after a successful parse, so on the error paths
                    // it stays open for the user to correct the input.
                    inputmanager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(v, num);
                }
            }
        });
        recycler_num1 = mContentView.findViewById(R.id.recycler_num1);
        recycler_num1.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Both item decorations below share this pixel spacing.
        int spacing = mContext.getResources().getDimensionPixelSize(R.dimen.item_channel_spacing);
        recycler_num1.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each grid cell gets only a left and a top gap. With four columns, every row
                // starts with a gap and the last column gets no right gap.
                outRect.set(spacing, spacing, 0, 0);
            }
        });
        recycler_num1.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The item is inflated with a null parent, so the root layout attributes in the
                // item XML are not applied and the layout manager's default params are used.
                View view = LayoutInflater.from(mContext).inflate(R.layout.textview_gift_num_pop_layout1, null);
                return new MyHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MyHolder holder1 = (MyHolder) holder;
                holder1.textView.setText("" + arrItem1[position]);
                // The click lambda captures the bound position. The count arrays never change, so
                // that position still matches the item when it is tapped.
                holder1.textView.setOnClickListener(v -> {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(v, arrItem1[position]);
                });
            }

            @Override
            public int getItemCount() {
                return arrItem1.length;
            }
        });

        recycler_num2 = mContentView.findViewById(R.id.recycler_num2);
        recycler_num2.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        recycler_num2.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Strip items get a full gap on the left, top and bottom and half a gap on the
                // right.
                outRect.set(spacing, spacing, spacing / 2, spacing);
            }
        });
        recycler_num2.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.textview_gift_num_pop_layout2, null);
                return new MyBottomHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MyBottomHolder holder1 = (MyBottomHolder) holder;
                holder1.textView.setText("" + arrItem2[position]);
                holder1.title.setText(arrItem2Text[position]);

                // A new drawable is built on every bind from the position's color pair. The corner
                // radius of 10 is in raw pixels, not dp.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColors(arrItem2Color[position]);
                gradientDrawable.setCornerRadius(10);

                holder1.textView.setBackground(gradientDrawable);
                holder1.textView.setOnClickListener(v -> {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(v, arrItem2[position]);
                });
            }

            @Override
            public int getItemCount() {
                return arrItem2.length;
            }
        });
    }

    /**
     * Holder for a grid cell: a single label showing the count.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    /**
     * Holder for a strip item: the count label, which also carries the gradient and click
     * listener, plus a caption label.
     */
    public class MyBottomHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final TextView title;

        public MyBottomHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            title = itemView.findViewById(R.id.title);
        }
    }

}

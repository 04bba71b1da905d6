/*
 * Draws the list with the selected item at the vertical centre and its neighbours one row apart,
 * all shifted by moveOffset while a finger drags. Each time the offset passes half a row, the drag
 * moves the selection by one item and takes a row back off the offset. Lifting the finger snaps
 * the offset to zero and reports the current item, even if it did not change. setData and
 * setSelected reset the offset and redraw without calling the listener.
 */
package com.jalriza.quting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalriza.quting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel-like list: drag it up or down, it settles on the item in the middle and reports it.
 */
public class PickerView extends View {
    private static final int VISIBLE_ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor, normalColor;
    private final float textSize;
    private List<Pickers> data = new ArrayList<>();
    private int selected;
    //手指拖动的距离
    private float moveOffset;
    private float lastY;
    private onSelectListener onSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedColor = ContextCompat.getColor(context, R.color.white_pink_color);
        normalColor = ContextCompat.getColor(context, R.color.white_font_color1);
        textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> data) {
        this.data = data;
        selected = 0;
        moveOffset = 0;
        invalidate();
    }

    /**
     * Takes the index as given. onDraw centres item number selected, so an index outside data
     * leaves no item at the centre.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        moveOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private float rowHeight() {
        // Five rows share the view's height, so 250 px gives 50 px rows. Before layout, when the
        // height is 0, a row is twice the text size.
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_ROWS : textSize * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Row i sits (i - selected) rows from the centre, plus the drag offset. With selected
            // 2 and an offset of 10, item 3 is one row plus 10 px below the centre.
            float y = centerY + (i - selected) * rowHeight + moveOffset;
            float distance = Math.abs(y - centerY) / rowHeight;
            // Skips items more than 3.5 rows from the centre, because they lie wholly outside the
            // five-row height.
            if (distance > VISIBLE_ROWS / 2f + 1) {
                continue;
            }
            // Text shrinks 20% for each row of distance, down to 60%. Only the item within half a
            // row of the centre gets the selected colour.
            float scale = Math.max(0.6f, 1 - distance * 0.2f);
            paint.setTextSize(textSize * scale);
            paint.setColor(distance < 0.5f ? selectedColor : normalColor);
            // Must come after setColor, which replaces the alpha. Alpha drops 30% for each row of
            // distance, down to 30%.
            paint.setAlpha((int) (255 * Math.max(0.3f, 1 - distance * 0.3f)));
            // Shifting by half of descent plus ascent centres the text vertically on y instead of
            // using y as the baseline.
            canvas.drawText(data.get(i).getShowContent(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                float rowHeight = rowHeight();
                // 拖过半行就换到相邻一项
                while (moveOffset > rowHeight / 2 && selected > 0) {
                    // Dragging down shows earlier items. With 50 px rows and an offset of 30,
                    // selected goes down by one and the offset becomes -20.
                    selected--;
                    moveOffset -= rowHeight;
                }
                // At the first or last item both loops stop, so the offset keeps growing there
                // until the release resets it.
                while (moveOffset < -rowHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    moveOffset += rowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back to the centred item with no animation.
                moveOffset = 0;
                invalidate();
                // Fires on every release, including a tap with no movement. The size check covers
                // empty data.
                if (onSelectListener != null && selected < data.size()) {
                    onSelectListener.onSelect(data.get(selected));
                }
                break;
        }
        // Returning true for every event keeps the MOVE and UP events that follow a DOWN coming to
        // this view.
        return true;
    }

    public static class Pickers {
        private final String showContent;
        private final String showId;

        public Pickers(String showContent, String showId) {
            this.showContent = showContent;
            this.showId = showId;
        }

        public String getShowContent() {
            return showContent;
        }

        public String getId() {
            return showId;
        }
    }

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}

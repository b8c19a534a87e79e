// Stand-in for cn.addapp.pickers' WheelListView: a list that centres, highlights and reports its selected item.
package cn.addapp.pickers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;

/**
 * The selected row sits in the middle slot, between the LineConfig lines. A tap on a row, or a
 * scroll that stops with another row in the middle slot, selects that row and tells the
 * OnWheelChangeListener; setItems tells it too (posted, so after the caller's own set-up).
 */
public class WheelListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    public interface OnWheelChangeListener {
        void onItemSelected(int index, String item);
    }

    private String[] items = new String[0];
    private int selectedIndex;
    private int textSize = 16;
    private int selectedTextColor = Color.BLACK;
    private int unSelectedTextColor = Color.GRAY;
    private LineConfig lineConfig;
    private OnWheelChangeListener listener;
    private boolean userScrolled;
    private boolean centrePending;
    private final Paint linePaint = new Paint();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            // a single line that does not scroll sideways keeps the centred label in view
            tv.setHorizontallyScrolling(false);
            tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight()));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setTextColor(position == selectedIndex ? selectedTextColor : unSelectedTextColor);
            tv.getPaint().setFakeBoldText(position == selectedIndex);
            tv.setText(items[position]);
            return tv;
        }
    };

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setClipToPadding(false);
        setAdapter(adapter);
        setOnScrollListener(this);
        setOnItemClickListener(this);
    }

    private int itemHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize * 2.5f, getResources().getDisplayMetrics());
    }

    /** Puts the selected row into the middle slot at the next layout. */
    private void centreSelected() {
        centrePending = true;
        adapter.notifyDataSetChanged();
    }

    private void select(int index, boolean notify) {
        int old = selectedIndex;
        selectedIndex = Math.max(0, Math.min(index, items.length - 1));
        centreSelected();
        if (notify && old != selectedIndex)
            notifySelected();
    }

    private void notifySelected() {
        if (listener != null && items.length > 0)
            listener.onItemSelected(selectedIndex, items[selectedIndex]);
    }

    public void setItems(String[] items, int selectedIndex) {
        this.items = items == null ? new String[0] : items;
        select(selectedIndex, false);
        post(new Runnable() {
            @Override
            public void run() {
                notifySelected();
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        centreSelected();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setUnSelectedTextColor(int color) {
        unSelectedTextColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setLineConfig(LineConfig config) {
        lineConfig = config;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Pads the list so that the first and the last row can both reach the middle slot.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pad = Math.max(0, (getMeasuredHeight() - itemHeight()) / 2);
        if (pad != getPaddingTop() || pad != getPaddingBottom()) {
            setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
            centrePending = true;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The list's own layout first settles any data change; a second pass then places the selected
     * row (placing it in the same pass would be undone by the list's data-change handling).
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (centrePending && getHeight() > 0) {
            centrePending = false;
            setSelectionFromTop(selectedIndex, 0);
            super.layoutChildren();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineConfig == null || !lineConfig.isVisible())
            return;
        linePaint.setColor(lineConfig.getColor());
        linePaint.setAlpha(lineConfig.getAlpha());
        linePaint.setStrokeWidth(lineConfig.getThick());
        float top = getPaddingTop(), bottom = top + itemHeight();
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(position, true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            userScrolled = true;
            return;
        }
        if (!userScrolled)
            return;
        userScrolled = false;
        int position = pointToPosition(getWidth() / 2, getHeight() / 2);
        select(position == INVALID_POSITION ? selectedIndex : position, true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

// Stand-in for the kankan Android Wheel widget's WheelView: a vertical picker that draws
// a few items of its adapter around the current one, keeps the current item index, lets
// the user change it by dragging up/down or tapping an item, and tells its
// OnWheelChangedListeners about every change.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Draws the adapter's items around the current index, moves that index by whole rows while the
 * finger drags or to the tapped row, and tells changing listeners on each change. It keeps no
 * scroller, so unlike the kankan WheelView there is no fling, no animated scroll and no cyclic
 * mode; a released drag only snaps by at most one row.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    private AbstractWheelTextAdapter viewAdapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /** Parent handed to the adapter so item layouts inflate with proper layout params. */
    private LinearLayout itemsParent;
    /** Item views reused between draws, one per visible slot. */
    private final List<View> slotViews = new ArrayList<View>();
    private int itemHeight = 0;

    private Paint dividerPaint;
    private int touchSlop;
    private float touchStartY;
    private float dragOffset;
    private boolean dragging;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setClickable(true);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        viewAdapter = adapter;
        slotViews.clear();
        itemHeight = 0;
        if (adapter != null) {
            int count = adapter.getItemsCount();
            if (count > 0 && currentItem >= count) {
                setCurrentItem(count - 1);
            }
        }
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null) {
            changingListeners.add(listener);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index (clamped to the adapter's range) and notifies the listeners if the
     * current item actually changed. Before an adapter is set the index is just stored.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter != null) {
            int count = viewAdapter.getItemsCount();
            if (count <= 0) {
                return;
            }
            // Clamps an out-of-range index to the nearest end. For a non-cyclic wheel, the kankan
            // WheelView instead ignores an out-of-range index and keeps the current item.
            index = Math.max(0, Math.min(index, count - 1));
        } else {
            // With no adapter, this stub still stores the index, while the kankan WheelView
            // returns without changing anything.
            index = Math.max(0, index);
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    private int itemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private View slotView(int slot, int index) {
        View cached = slot < slotViews.size() ? slotViews.get(slot) : null;
        View view = viewAdapter.getItem(index, cached, itemsParent);
        if (view != null && view.getLayoutParams() == null) {
            // Views measure and draw against their layout params, so give bare ones some.
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        while (slotViews.size() <= slot) {
            slotViews.add(null);
        }
        slotViews.set(slot, view);
        return view;
    }

    private int measureItemHeight(int contentWidthSpec) {
        int fallback = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        if (itemCount() == 0) {
            return fallback;
        }
        int sample = Math.min(currentItem, itemCount() - 1);
        View view = slotView(0, sample);
        if (view == null) {
            return fallback;
        }
        view.measure(contentWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = view.getMeasuredHeight();
        return h > 0 ? h : fallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - hPadding);
        int contentWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);

        itemHeight = measureItemHeight(contentWidthSpec);
        int desiredWidth = hPadding;
        if (!slotViews.isEmpty() && slotViews.get(0) != null) {
            desiredWidth += slotViews.get(0).getMeasuredWidth();
        }
        desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
        int desiredHeight = Math.max(itemHeight * visibleItems + vPadding, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    /** Top edge (in view coordinates) of the current item, including any drag offset. */
    private float currentItemTop() {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (contentHeight - itemHeight) / 2f + dragOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (itemHeight <= 0) {
            itemHeight = measureItemHeight(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST));
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        float top = currentItemTop();
        int reach = visibleItems / 2 + 1;
        int slot = 0;
        for (int i = currentItem - reach; i <= currentItem + reach; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            View item = slotView(slot++, i);
            if (item == null) {
                continue;
            }
            item.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, contentWidth, itemHeight);
            canvas.save();
            canvas.translate(getPaddingLeft(), top + (i - currentItem) * itemHeight);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();

        // Frame the selected row.
        float centerTop = currentItemTop() - dragOffset;
        // Marks the selected row with two plain divider lines, where the kankan WheelView draws a
        // center drawable and shaded top and bottom edges.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, dividerPaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return super.onTouchEvent(event);
        }
        int step = itemHeight > 0 ? itemHeight : 1;
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                dragOffset = 0;
                dragging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;

            case MotionEvent.ACTION_MOVE: {
                float dy = y - touchStartY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Finger moving up shows later items; each full row moves by one.
                    int rows = (int) (dy / step);
                    if (rows != 0) {
                        setCurrentItem(currentItem - rows);
                        touchStartY += rows * step;
                        dy = y - touchStartY;
                    }
                    dragOffset = dy;
                    if ((currentItem == 0 && dragOffset > 0)
                            || (currentItem == itemCount() - 1 && dragOffset < 0)) {
                        dragOffset = 0; // nothing further in that direction
                    }
                    invalidate();
                }
                return true;
            }

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (Math.abs(dragOffset) > step / 2f) {
                        setCurrentItem(currentItem + (dragOffset < 0 ? 1 : -1));
                    }
                } else {
                    // A tap selects the tapped row: above the current one moves up, below moves down.
                    float rel = y - currentItemTop();
                    int rows = (int) Math.floor(rel / step);
                    if (rows != 0) {
                        setCurrentItem(currentItem + rows);
                    }
                    performClick();
                }
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;

            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

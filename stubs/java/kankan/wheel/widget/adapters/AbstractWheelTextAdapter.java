// Stand-in for the kankan Android Wheel widget's AbstractWheelTextAdapter: supplies a
// WheelView with one view per item, inflated from an item layout (or a plain TextView when
// there is none) with the item's text put in the chosen TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    /** Means "no layout" / "no text view id". */
    public static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    /** Number of items the wheel can show. */
    public abstract int getItemsCount();

    /** Text shown for the item at index. */
    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** Builds (or refills cachedView with) the view for the item at index; null if out of range. */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView;
        if (view == null) {
            if (itemResourceId == NO_RESOURCE) {
                view = new TextView(context);
            } else {
                view = inflater.inflate(itemResourceId, parent, false);
            }
        }
        TextView textView = findTextView(view);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text != null ? text : "");
        }
        return view;
    }

    private TextView findTextView(View view) {
        if (itemTextResourceId == NO_RESOURCE) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View found = view.findViewById(itemTextResourceId);
        if (found == null) {
            return null;
        }
        if (found instanceof TextView) {
            return (TextView) found;
        }
        throw new IllegalStateException("Item text resource is not a TextView in the item layout");
    }
}

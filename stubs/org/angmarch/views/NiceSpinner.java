/*
 * Stand-in for the NiceSpinner widget (org.angmarch.views, com.github.arcadefire:nice-spinner),
 * which no configured registry serves: only the members the app calls. A TextView that shows the
 * selected item of its adapter and opens a drop-down list of the items when tapped. Items come
 * from setAdapter, attachDataSource or android:entries. Selecting an item, by tap or by
 * setSelectedIndex, tells the AdapterView.OnItemSelectedListener.
 */
package org.angmarch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.Arrays;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private ListAdapter adapter;
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popup;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showSelected();
        }

        @Override
        public void onInvalidated() {
            showSelected();
        }
    };

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setClickable(true);
        setSingleLine(true);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            attachDataSource(Arrays.asList(entries));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.selectedIndex = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        if (popup != null) {
            popup.setAdapter(adapter);
        }
        showSelected();
    }

    /**
     * Shows the items of the list (their toString), the first one selected.
     */
    public <T> void attachDataSource(List<T> list) {
        setAdapter(new ArrayAdapter<T>(getContext(), android.R.layout.simple_list_item_1, list));
    }

    /**
     * Shows the current state of the items again, after the list behind them changed.
     */
    public void updateNow() {
        if (adapter instanceof ArrayAdapter) {
            ((ArrayAdapter<?>) adapter).notifyDataSetChanged();
        }
        showSelected();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects the item at position and tells the listener; without an item there the index is
     * only kept.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        showSelected();
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            notifySelected(null, this, position);
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private void notifySelected(AdapterView<?> parent, View view, int position) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(parent, view, position, adapter.getItemId(position));
        }
    }

    private void showSelected() {
        if (adapter != null && selectedIndex >= 0 && selectedIndex < adapter.getCount()) {
            Object item = adapter.getItem(selectedIndex);
            setText(item == null ? "" : item.toString());
        } else {
            setText("");
        }
    }

    private void showDropDown() {
        if (!isEnabled() || adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setAdapter(adapter);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    selectedIndex = position;
                    showSelected();
                    notifySelected(parent, view, position);
                }
            });
        }
        popup.show();
    }
}

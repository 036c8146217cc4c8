/*
 * Turns each item of mDatas into a row view: getView asks ViewHolder to reuse or inflate the row,
 * records the position in pos, and hands the holder and the item to the subclass's convert.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one row layout. Subclasses fill a row in convert(); pos holds the position
 * of the row being converted.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    protected int pos;

    public CommonAdapter(Context context, int itemLayoutId, List<T> datas) {
        this.mContext = context;
        this.mItemLayoutId = itemLayoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        // Set before convert so a subclass can read the position of the row it is filling; every
        // getView call overwrites it.
        pos = position;
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}

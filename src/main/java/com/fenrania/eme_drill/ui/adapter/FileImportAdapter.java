/*
 * Shows PilePointModel rows (name, design X and Y, and dp length) one page of 20 at a time out of
 * the full list. currentPage holds the zero-based page; getCurrentPageList slices that page out of
 * mList and every adapter method reads from that slice, while the click callbacks map a row back
 * to its index in the full list. previousPage and nextPage move only within bounds, redraw the
 * list and report the new zero-based page through onTip.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.fenrania.eme_drill.R;

import java.util.ArrayList;
import java.util.List;

public class FileImportAdapter extends BaseAdapter {

    private static final String TAG = "FileImportAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<PilePointModel> mList = new ArrayList<>();

    /**
     * Zero-based; getCurrentPage adds one for display.
     */
    private int currentPage = 0;
    private static final int PAGE_SIZE = 20;
    public FileImportAdapter(Context context, List<PilePointModel> list) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Example with 45 items: page 2 gives start 40 and end min(60, 45) = 45, so five rows; page 3
     * gives start 60, past the end, so an empty list is returned rather than letting subList
     * throw. The result is a view over mList, not a copy.
     */
    private List<PilePointModel> getCurrentPageList() {
        int start = currentPage * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, mList.size());
        if (start >= mList.size()) {
            return new ArrayList<>();
        }
        return mList.subList(start, end);
    }

    @Override
    public int getCount() {
        return getCurrentPageList().size();
    }

    @Override
    public Object getItem(int position) {
        return getCurrentPageList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions within the current page, so the same ids repeat on every page.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        try {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_file_import, null);
                holder = new ViewHolder();
                holder.llContainer = convertView.findViewById(R.id.ll_container_importAdapter);
                holder.tvPileName = convertView.findViewById(R.id.pilename);
                holder.tvPileX = convertView.findViewById(R.id.pilex);
                holder.tvPileY = convertView.findViewById(R.id.piley);
                holder.tvDpLength = convertView.findViewById(R.id.tvDpLength);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // Adds the page offset so the callback gets the index in the full list,
                        // e.g. row 3 on page 2 reports 43.
                        callback.onClick(view, position + (currentPage * PAGE_SIZE));
                    }
                }
            });
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (callback != null) {
                        callback.onLongClick(view, position + (currentPage * PAGE_SIZE));
                    }
                    return true;
                }
            });

            // Striping uses the position within the page; because the page size is even, this
            // matches the parity of the full-list index.
            if (position % 2 == 1) {
                holder.llContainer.setBackgroundResource(R.drawable.pile_listview_frame_wirth);
            } else {
                holder.llContainer.setBackgroundResource(R.drawable.pile_listview_frame_grey);
            }
            PilePointModel mode = getCurrentPageList().get(position);
            holder.tvPileName.setText(String.valueOf(mode.getPileName()));
            holder.tvPileX.setText(String.valueOf(mode.getDesignX()));
            holder.tvPileY.setText(String.valueOf(mode.getDesignY()));
            holder.tvDpLength.setText(String.valueOf(mode.getDpLength()));
        } catch (Exception e) {
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }


        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView tvPileName;
        private TextView tvPileX;
        private TextView tvPileY;
        private TextView tvDpLength;
    }


    private ItemClickCallback callback;

    /**
     * One-based for display: internal page 0 is reported as 1.
     */
    public int getCurrentPage() {
        return currentPage+1;
    }

    /**
     * Ceiling division: 45 items give (45 + 19) / 20 = 3 pages, 40 items give 2, and an empty list
     * gives 0.
     */
    public int getTotalPage() {
        return (mList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public int getTotalList() {
        return mList.size();
    }

    public void previousPage() {
        // Does nothing on the first page, so no redraw or onTip happens there.
        if (currentPage > 0) {
            currentPage--;
            notifyDataSetChanged();
            if (callback != null) {
                callback.onTip(currentPage);
            }
        }
    }

    public void nextPage() {
        // With an empty list getTotalPage is 0, so the test 0 < -1 fails and the page stays at 0.
        if (currentPage < getTotalPage() - 1) {//currentPage 最大值为总页数 - 1
            currentPage++;
            notifyDataSetChanged();
            if (callback != null) {
                callback.onTip(currentPage);
            }
        }
    }
}

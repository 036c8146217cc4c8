/*
 * Shows local FileItem rows in a RecyclerView, each with a name, a checkbox that writes the item's
 * selected flag, and a status line. setData swaps the whole list and redraws every row; the status
 * line shows the item's code in green on SUCCESS and a fixed failure text in red on FAIL, and is
 * hidden for any other status.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.entry.FileItem;

import java.util.ArrayList;
import java.util.List;

public class FileLocalAdapter extends RecyclerView.Adapter<FileLocalAdapter.FileViewHolder> {
    private List<FileItem> data = new ArrayList<>();

    public void setData(List<FileItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_file, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int pos) {
        FileItem item = data.get(holder.getAdapterPosition());
        holder.tvName.setText(item.getName());
        // The old listener is cleared first because a recycled holder still carries the listener
        // bound to its previous item, and setChecked would fire it and change that item's
        // selection.
        holder.btnUpload.setOnCheckedChangeListener(null);
        holder.btnUpload.setChecked(item.isSelected());
        holder.btnUpload.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setSelected(isChecked);
            // Unchecking hides the status line at once; checking does not show it again until the
            // row is bound again.
            if (!isChecked) {
                holder.tvCode.setVisibility(View.GONE);
            }
        });

        if (item.getStatus() == FileItem.Status.SUCCESS) {
            holder.tvCode.setVisibility(View.VISIBLE);
            holder.tvCode.setText(item.getCode());
            holder.tvCode.setTextColor(0xFF00FF00);
        } else if (item.getStatus() == FileItem.Status.FAIL) {
            holder.tvCode.setVisibility(View.VISIBLE);
            holder.tvCode.setText("上传失败");
            holder.tvCode.setTextColor(0xFFFF0000);
        } else {
            holder.tvCode.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCode;
        CheckBox btnUpload;

        FileViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvFileName);
            tvCode = itemView.findViewById(R.id.tvCode);
            btnUpload = itemView.findViewById(R.id.btnUploadItem);
        }
    }
}

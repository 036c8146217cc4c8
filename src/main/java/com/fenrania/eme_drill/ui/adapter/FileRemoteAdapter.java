/*
 * Shows remote FileItem rows in a RecyclerView with a name, a status line and a download button.
 * Tapping the button runs downloadFile, which marks the item PENDING, starts a UrlDownloadTask and
 * later sets SUCCESS or FAIL from the task's callbacks, refreshing just that row each time.
 * onBindViewHolder reads the status back: success shows green text and hides the button, failure
 * shows red text and keeps the button for another try, and any other status, PENDING included,
 * hides the text and shows the button.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.entry.FileItem;
import com.fenrania.eme_drill.util.UrlDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileRemoteAdapter extends RecyclerView.Adapter<FileRemoteAdapter.FileViewHolder> {
    private List<FileItem> data = new ArrayList<>();
    private Context mContext;

    /**
     * The context is handed to each UrlDownloadTask that downloadFile creates.
     */
    public FileRemoteAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<FileItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remote_file, parent, false);
        return new FileViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int pos) {
        FileItem item = data.get(holder.getAdapterPosition());
        holder.tvName.setText(item.getName());

        if (item.getStatus() == FileItem.Status.SUCCESS) {
            holder.tvCode.setVisibility(View.VISIBLE);
            holder.tvCode.setText("下载成功");
            holder.tvCode.setTextColor(0xFF00FF00);
            holder.btnDownload.setVisibility(View.GONE);
        } else if (item.getStatus() == FileItem.Status.FAIL) {
            holder.tvCode.setVisibility(View.VISIBLE);
            holder.tvCode.setText("下载失败");
            holder.tvCode.setTextColor(0xFFFF0000);
            holder.btnDownload.setVisibility(View.VISIBLE);
        } else {
            holder.tvCode.setVisibility(View.GONE);
            holder.btnDownload.setVisibility(View.VISIBLE);
        }

        // The click handler captures the item and the position from this bind and passes both to
        // downloadFile.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(item, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void downloadFile(FileItem item, int position) {
        // The row is refreshed before the task starts so it is redrawn with the PENDING status.
        item.setStatus(FileItem.Status.PENDING);
        notifyItemChanged(position);

        // getText() and getName() are passed as the task's two arguments; progress is only logged
        // and never shown in the row.
        new UrlDownloadTask(mContext, new UrlDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                item.setStatus(FileItem.Status.SUCCESS);
                notifyItemChanged(position);
            }

            @Override
            public void onError(Exception e) {
                item.setStatus(FileItem.Status.FAIL);
                notifyItemChanged(position);
            }

            @Override
            public void onProgress(int progress) {
                Log.d("Download", "进度: " + progress + "%");
            }
        }).execute(item.getText(), item.getName());
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvCode;
        Button btnDownload;

        FileViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvFileName);
            tvCode = itemView.findViewById(R.id.tvCode);
            btnDownload = itemView.findViewById(R.id.btnDownloadItem);
        }
    }
}

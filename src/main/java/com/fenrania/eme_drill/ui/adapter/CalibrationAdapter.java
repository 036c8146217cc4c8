/*
 * Shows an editable list of calibration rows, each pairing a voltage reading with a name the user
 * types. On construction it loads saved rows from the JSON calibration text of drilling-tool
 * records flagged as default. The caller adds rows at the top, removes the bottom one, and pushes
 * live voltages that refresh only the top unnamed row. The refresh uses a "voltage" payload so the
 * partial bind can update the text and value without rebinding the EditText.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tj.cn.baseframework.dao.DrillingToolsDao;
import com.tj.cn.baseframework.dao.impl.DrillingToolsDaoImpl;
import com.tj.cn.baseframework.po.DrillingTools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.entry.CalibrationBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CalibrationAdapter extends RecyclerView.Adapter<CalibrationAdapter.SingleViewHolder> {
    /**
     * New rows go in at index 0, so index 0 is the newest row and the last index is the oldest.
     */
    private List<CalibrationBean> dataList = new ArrayList<>();
    private Context context;
    /**
     * Latest reading passed to updateLastVoltage; the partial bind shows it and copies it into the
     * row it refreshes.
     */
    private float realTimeVoltage;

    public CalibrationAdapter(Context mContext) {
        context = mContext;
        add_gson();
    }

    public void updateLastVoltage(float realTimeVoltage) {
        this.realTimeVoltage = realTimeVoltage;
        // Only row 0 follows the live voltage, and only while its name is still empty; once named,
        // its stored value stays as it was.
        if (!dataList.isEmpty()) {
            CalibrationBean calibrationBean = dataList.get(0);
            if (calibrationBean.calibrationName.isEmpty()) {
                //  只局部刷新第0项
                notifyItemChanged(0, "voltage");
            }
        }
    }

    public void addDataList() {
        // At most one unnamed row sits at the top: given [A named], a call gives [blank, A], and a
        // second call does nothing until the blank row gets a name.
        if (dataList.isEmpty()) {
            dataList.add(0, new CalibrationBean());
            notifyItemInserted(0);
        } else {
            // 指标被修改了
            CalibrationBean newBean = dataList.get(0);
            if (newBean.calibrationName != null && !newBean.calibrationName.isEmpty()) {
                // 插在首位
                dataList.add(0, new CalibrationBean());
                // 第一条
                notifyItemInserted(0);
            }
        }
    }

    public void deleteDataList() {
        // Removes the oldest row, because new rows are inserted at the front.
        if (!dataList.isEmpty()) {
            dataList.remove(dataList.size() - 1);
            notifyDataSetChanged();
        }
    }

    public List<CalibrationBean> getDataList() {
        return dataList;
    }

    @NonNull
    @Override
    public SingleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_calibration, parent, false);
        return new SingleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleViewHolder holder, int position) {
        bindFull(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The "voltage" payload comes from updateLastVoltage; any other payload, or none, falls
        // through to a full bind.
        if (!payloads.isEmpty() && payloads.contains("voltage")) {
            //  只更新电压文字，不重绑 EditText
            String voltageDecimal = "" + realTimeVoltage;
            holder.showValue.setText(voltageDecimal);
            // 强制重新获取焦点
            holder.inputCalibration.setFocusable(true);
            holder.inputCalibration.setFocusableInTouchMode(true);
            holder.inputCalibration.requestFocus();
            // Writes the displayed voltage into the bean, so getDataList returns the value last
            // shown on screen.
            dataList.get(position).value = realTimeVoltage;
        } else {
            //  完整绑定（新增定标行时）
            bindFull(holder, position);
        }
    }

    private void bindFull(@NonNull SingleViewHolder holder, int position) {
        CalibrationBean currentBean = dataList.get(position);
        String voltageDecimal = "" + currentBean.value;
        holder.showValue.setText(voltageDecimal);

        // 先移除旧监听，防止回收视图引发多次触发
        if (holder.textWatcher != null) {
            holder.inputCalibration.removeTextChangedListener(holder.textWatcher);
        }
        // A focused field is left alone so that text and cursor the user is typing are not reset
        // by a rebind.
        if (!holder.inputCalibration.hasFocus()) {
            holder.inputCalibration.setText(currentBean.calibrationName);
        }
        // 创建新的 TextWatcher
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks up the position when the text changes, not when the row is bound, so
                // inserts at index 0 that shift rows still update the right bean.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    CalibrationBean bean = dataList.get(adapterPosition);
                    bean.calibrationName = s.toString();
                }
            }
        };

        // 添加监听器
        holder.inputCalibration.addTextChangedListener(holder.textWatcher);
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    static class SingleViewHolder extends RecyclerView.ViewHolder {
        TextView showValue;
        EditText inputCalibration;
        /**
         * Keeps the watcher currently attached to inputCalibration so the next bind can detach it.
         */
        TextWatcher textWatcher;

        SingleViewHolder(@NonNull View itemView) {
            super(itemView);
            showValue = itemView.findViewById(R.id.showValue);
            inputCalibration = itemView.findViewById(R.id.inputCalibration);

        }
    }

    private void add_gson() {
        Gson gson = new Gson();
        DrillingToolsDao dao = new DrillingToolsDaoImpl();
        // Selects only drilling-tool rows whose IsDefault column equals "1".
        SqlParam pileSql = new SqlParam.Builder(DrillingTools.class)
                .selection("IsDefault = ?", new String[]{"1"})
                .build();
        dao.query(pileSql, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                DrillingTools drillingTools = new DrillingTools();
                drillingTools.fromDdCursor(cursor);
                String Calibration = drillingTools.getCalibration();
                // A TypeToken is needed because Gson cannot see the List element type through
                // erasure on its own.
                Type type = new TypeToken<List<CalibrationBean>>() {
                }.getType();
                List<CalibrationBean> stored = gson.fromJson(Calibration, type);
                // Gson returns null for null or empty JSON text; in that case nothing is added.
                if (stored != null) {
                    // Appends without notifying the adapter; the rows appear when the list is next
                    // laid out or notified.
                    dataList.addAll(stored);
                }
            }

            @Override
            protected void queryEmptyReal(String msg) {
            }
        });

    }

}

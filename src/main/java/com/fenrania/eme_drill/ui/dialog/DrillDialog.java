/*
 * Shows a right-aligned, full-height side panel for picking drilling tools, adding them, and
 * attaching calibration data to them. When the view is created, every DrillingTools row is read
 * from the database into the adapter, and tapping an item fills the detail labels. The add, save
 * and calibration buttons write back through DrillingToolsDaoImpl. Saving first clears IsDefault
 * on all rows and then rewrites the chosen row. A static isShow flag, shared by every instance,
 * stops show() from stacking panels and is cleared on dismissDialog and onDestroy.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.DrillingToolsDao;
import com.tj.cn.baseframework.dao.impl.DrillingToolsDaoImpl;
import com.tj.cn.baseframework.po.DrillingTools;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.adapter.DrillMenuAdapter;

/**
 * 钻具选择弹出框。可以选择、添加钻具以及添加标定信息
 */
public class DrillDialog  extends DialogFragment implements View.OnClickListener {
    private View view;
    /**
     * Set only in onCreateDialog, and dismissDialog acts on this field, so dismissDialog does
     * nothing until the dialog has been created.
     */
    private Dialog dialog;

    private DialogInputCallBack callBack;
    private DrillMenuAdapter drillMenuAdapter;
    /**
     * Used both as the log tag and as the fragment tag passed to the FragmentManager in show().
     */
    private static final String TAG = "PileDialog";

    /**
     * dialog是否已经展示了
     */
    private static boolean isShow = false;

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * initviews must run before initData, because initData hands rows to drillMenuAdapter, which
     * only exists once initviews has built it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_dialog_drill, container);
        initviews(view);
        initData();
        return view;
    }

    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The 600dp width becomes pixels through the display density, so a density of 2.0 gives
        // 1200px. The immersive, fullscreen and hide-navigation flags are set only here.
        dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // 设置窗口宽度为600dp
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    600,
                    getResources().getDisplayMetrics()
            );
            // 高度设置为match_parent（铺满屏幕）
            window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置窗口位置靠右
            window.setGravity(Gravity.END);
            // 添加滑动动画
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            // 设置背景
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
            // 隐藏状态栏和导航栏（沉浸式）
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
        return dialog;
    }

    /**
     * Applies the width, END gravity, animation and grey background again once super.onStart has
     * run, but leaves the system UI flags as onCreateDialog set them.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // 设置窗口宽度为600dp
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    600,
                    getResources().getDisplayMetrics()
            );
            // 高度设置为match_parent（铺满屏幕）
            window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置窗口位置靠右
            window.setGravity(Gravity.END);
            // 添加滑动动画
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            // 设置背景
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        }
    }

    private void initviews(View view) {
        ImageView cancel = view.findViewById(R.id.cancel);
        Button addDrillDevice = view.findViewById(R.id.btn_add_drill_device);
        Button addCalibration = view.findViewById(R.id.btn_add_calibration);
        Button saveDrill = view.findViewById(R.id.btn_save_sdk_device);
        RecyclerView drillTypeRecycle = view.findViewById(R.id.drill_type_recycle);
        TextView drillName = view.findViewById(R.id.add_drill_name);
        TextView drillEqualDiameter = view.findViewById(R.id.drill_equal_diameter);
        TextView drillExpandedDiameter = view.findViewById(R.id.drill_expanded_diameter);
        TextView drillAHeightSlope = view.findViewById(R.id.drill_a_height_slope);
        TextView drillBVerticalExpanded = view.findViewById(R.id.drill_b_vertical_expanded);
        TextView drillCAngleSlope = view.findViewById(R.id.drill_c_angle_slope);
        // A vertical linear list of drilling tools, filled later by initData through setData.
        drillTypeRecycle.setLayoutManager(new LinearLayoutManager(getContext()));
        drillMenuAdapter=new DrillMenuAdapter();
        drillTypeRecycle.setAdapter(drillMenuAdapter);
        // Only updates the six labels. The item itself is held by the adapter, and the save and
        // calibration handlers later read it back through getData.
        drillMenuAdapter.setOnItemClickListener((item, position) -> {
            drillName.setText("扩底铲斗型号:\t\t" + item.getDrillingToolName());
            drillEqualDiameter.setText("等径部直径(m):\t\t\t" + item.getEqualDiameter());
            drillExpandedDiameter.setText("扩底直径(m):\t\t\t" + item.getExpandedDiameter());
            drillAHeightSlope.setText("A扩底斜面高度(m):\t" + item.getABevelOfExpanded());
            drillBVerticalExpanded.setText("B扩底垂直面高度(m):" + item.getBVerticalHeightOfExpanded());
            drillCAngleSlope.setText("C扩底斜面角度:\t\t\t" + item.getCAngleOfExpanded());
        });
        cancel.setOnClickListener(v -> {
            dismissDialog();
        });
        // Opens AddDrillDialog as a child fragment, and its callback does the database work.
        addDrillDevice.setOnClickListener(v->{
            AddDrillDialog addDrillDialog = new AddDrillDialog();
            addDrillDialog.setCallBack((model, parent) -> {
                // The SqlParam has no selection, so this update sets IsDefault to 0 on every
                // DrillingTools row before the new tool is written.
                DrillingToolsDao dao= new DrillingToolsDaoImpl();
                SqlParam param = new SqlParam.Builder(DrillingTools.class).build();
                dao.update(param,new UpdateCallback(){
                    @Override
                    public ContentValues updateReal(int position) {
                        ContentValues values = new ContentValues();
                        values.put("IsDefault", 0);
                        return values;
                    }
                });
                // REPLACE strategy with the new model's own ContentValues, so whether the new row
                // becomes default depends on what model carries. The list in this panel is not
                // reloaded.
                dao.insert(param, Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int position) {
                        return model.getContentValues();
                    }
                });
                // Closes the child dialog first and then this panel, so after adding, the user
                // returns to the screen beneath.
                parent.dismissDialog();
                dismissDialog();
            });
            addDrillDialog.show(getChildFragmentManager(), "AddDrillDialog");
        });
        // Order matters: every row loses IsDefault first, then the selected row is overwritten
        // with its own ContentValues. Only that row can keep whatever IsDefault value data holds.
        saveDrill.setOnClickListener(view1 -> {
            DrillingTools data = drillMenuAdapter.getData();
            DrillingToolsDao dao = new DrillingToolsDaoImpl();
            SqlParam param = new SqlParam.Builder(DrillingTools.class).build();
            dao.update(param, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    ContentValues values = new ContentValues();
                    values.put("IsDefault", 0);
                    return values;
                }
            });
            DrillingToolsDao dao1 = new DrillingToolsDaoImpl();
            // Matches by primary key as a string, so an id of 7 becomes the selection argument
            // "7".
            SqlParam param1 = new SqlParam.Builder(DrillingTools.class).selection("Id = ?", new String[]{data.getId() + ""}).build();
            dao1.update(param1, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return data.getContentValues();
                }
            });
            // Pushes the saved tool's equal diameter into the shared ConfigUtil instance, so code
            // reading the drill diameter from there sees the new tool.
            ConfigUtil.getInstance().setDrillDiameter(data.getEqualDiameter());
            dismissDialog();
        });
        // Unlike the add and save paths, saving calibration leaves this panel open.
        addCalibration.setOnClickListener(v->{
            AddCalibrationDialog addCalibrationDialog = new AddCalibrationDialog();
            addCalibrationDialog.setCallBack((beans, parent) -> {
                DrillingTools data = drillMenuAdapter.getData();
                DrillingToolsDao dao1 = new DrillingToolsDaoImpl();
                SqlParam param1 = new SqlParam.Builder(DrillingTools.class).selection("Id = ?", new String[]{data.getId() + ""}).build();
                dao1.update(param1, new UpdateCallback() {
                    @Override
                    public ContentValues updateReal(int position) {
                        // The calibration beans are stored as a Gson JSON string on the selected
                        // tool, and that object is also changed in memory before its whole row is
                        // written back by Id.
                        data.setCalibration(new Gson().toJson(beans));
                        return data.getContentValues();
                    }
                });
            });
            addCalibrationDialog.show(getChildFragmentManager(), "AddCalibration");
        });
    }

    /**
     * Queries DrillingTools with no selection, so every stored row is loaded.
     */
    private void initData() {

        DrillingToolsDao dao = new DrillingToolsDaoImpl();
        SqlParam param = new SqlParam.Builder(DrillingTools.class).build();
        dao.query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // Builds a fresh DrillingTools from the cursor passed in and hands it to the
                // adapter.
                DrillingTools drillingTools = new DrillingTools();
                drillingTools.fromDdCursor(cursor);
                drillMenuAdapter.setData(drillingTools);
                Log.i(TAG, "queryReal: "+drillingTools.toString());
            }

            // No rows means nothing reaches the adapter, so the list stays empty.
            @Override
            protected void queryEmptyReal(String info) {

            }
        });

    }

    @Override
    public void onDestroy() {
        // Clears the static flag even when the panel closed without dismissDialog, such as from
        // back or an outside tap, so a later show() is not blocked.
        isShow=false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        // isShow is reset only when the stored dialog is actually showing, so calling this twice
        // is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // isShow is static, so while any instance is on screen, show() on any other instance does
        // nothing. The panel is attached to BaseApp.activity's support FragmentManager under TAG.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    /**
     * Receiver for confirm and cancel results, passing the PilePointModel and the DrillDialog that
     * produced them.
     */
    public interface DialogInputCallBack {
        void confirm(PilePointModel model, DrillDialog dialog);

        void cancel(DrillDialog dialog);
    }
}

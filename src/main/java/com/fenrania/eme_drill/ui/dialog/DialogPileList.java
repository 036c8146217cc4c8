/*
 * Lists pile points in a right-side panel, lets the user search them, and reports a tapped pile to
 * the host. The host fills the list with setData, may choose the starting row with setPosition,
 * then calls show(). onCreateView binds the list, the search fields and the close button. Tapping
 * a row calls pileChecked for finished piles and pileSelected otherwise, and the search button
 * swaps the list contents for the result of one of the two query methods. A static flag shared by
 * all instances blocks a second show() until dismissDialog or onDestroy clears it.
 */
package com.fenrania.eme_drill.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;
import com.fenrania.eme_drill.ui.adapter.PileListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogPileList extends DialogFragment{

    private PileListCFGCallBack callBack;
    private ListView mLvPileList;
    /**
     * Created once and never reassigned; setData and the search both clear and refill this same
     * list.
     */
    private List<PilePointModel> mList = new ArrayList<>();
    /**
     * Row to scroll to when the view is built; set by setPosition, 0 by default.
     */
    private int position = 0;
    private PileListAdapter mAdapter;
    private Dialog dialog;

    private static final String TAG = "DialogPileList";
    private static boolean isShow = false;
    private Button btnClose;
    private ImageView btnQuery;
    private EditText etRow;
    private EditText etCol;
    private EditText etName;

    public void setCallBack(PileListCFGCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pilelist_cfg, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mLvPileList = view.findViewById(R.id.lv_PileList);
        mAdapter = new PileListAdapter(mList, getContext());
        mLvPileList.setAdapter(mAdapter);
        mLvPileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The tapped index refers to mList as it is now, so after a search it points into
                // the search result.
                PilePointModel pilePointEntity = mList.get(position);
                // Finished piles go to pileChecked and all others to pileSelected; both receive
                // the Dialog itself, not this fragment.
                if (pilePointEntity.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                    callBack.pileChecked(position,pilePointEntity, dialog);
                } else {
                    callBack.pileSelected(position,pilePointEntity, dialog);
                }
            }
        });
        // Applied only when the view is created, so setPosition must be called before show() to
        // have any effect.
        mLvPileList.setSelection(position);

        etRow = view.findViewById(R.id.et_row_pilelist);
        etCol = view.findViewById(R.id.et_col_pilelist);
        etName = view.findViewById(R.id.et_pilename_pilelist);

        btnQuery = view.findViewById(R.id.btn_query_pilelist);
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PilePointModel> lists;

                String name = etName.getText().toString();
                // Without a callback there is nothing to search, so the list is left as it is.
                if (null == callBack){
                    ToastUtil.showMsg("无数据源");
                    return;
                }
                // Replaces the whole list with the search result: by row (and sequence) when a row
                // is typed, else by name as typed, including empty.
                String row = etRow.getText().toString().trim();
                String col = etCol.getText().toString().trim();
                // An empty sequence is sent as -1: row "3" with no sequence calls query(3, -1),
                // and row "3" with sequence "7" calls query(3, 7).
                try {
                    lists = row.isEmpty() ? callBack.query(name)
                            : callBack.query(Integer.parseInt(row), col.isEmpty() ? -1 : Integer.parseInt(col));
                } catch (NumberFormatException e) {
                    // A row or sequence that is not an integer shows a toast and keeps the current
                    // list.
                    ToastUtil.showMsg("行号或序号格式错误");
                    return;
                }

                // The result replaces the contents in place and the adapter is notified; the
                // success toast appears even when the result is empty.
                mList.clear();
                mList.addAll(lists);
                mAdapter.notifyDataSetChanged();
                ToastUtil.showMsg("查询成功");
            }
        });

        btnClose = view.findViewById(R.id.btn_close_pilelist);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Clears and refills the list in place; unlike the search, it does not notify the adapter.
     */
    public void setData(List<PilePointModel> pointEntity) {
        this.mList.clear();
        this.mList.addAll(pointEntity);
    }

    /**
     * Stores the index of the first entry whose UUID equals the given pile's. With a null pile or
     * no match, the previous position stays. It searches mList, so call setData first.
     */
    public void setPosition(PilePointModel pile) {
        if (null != pile){
            for(int i = 0; i < mList.size(); i++){
                PilePointModel pilePointModel = mList.get(i);
                if (pilePointModel.getUUID().equals(pile.getUUID())){
                    this.position = i;
                    break;
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (null != dialog.getWindow()) {
            // 设置Dialog宽高
            Window window = dialog.getWindow();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // 700 dp wide, pinned to the right edge at full height, e.g. 1400 px at density 2.0.
            int screenW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, metrics);

            window.setLayout(screenW, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.END);
            window.setWindowAnimations(R.style.RightSlideDialogAnimation);
            window.setBackgroundDrawable(new ColorDrawable(Color.GRAY)); //蒙层（背景）
        }
        // Hides the status and navigation bars while the panel is open; a swipe shows them
        // briefly.
        int  uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        return dialog;
    }

    /**
     * Reapplies the width, gravity, animation and background each time the dialog starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dlg = getDialog();
        if (null != dlg && null != dlg.getWindow()) {
            Window w = dlg.getWindow();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenH = ViewGroup.LayoutParams.MATCH_PARENT;
            int screenW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 700, metrics);
            w.setLayout(screenW, screenH);
            w.setGravity(Gravity.END);
            w.setWindowAnimations(R.style.RightSlideDialogAnimation);
            w.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        }
    }

    /**
     * Closes only a dialog that exists and is showing, and only then clears the shared show flag.
     */
    public void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * The flag is set right after the show call, so repeated calls are ignored until the flag is
     * cleared.
     */
    public void show(){
        if (!isShow){
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static flag on destruction even if dismissDialog never ran.
        isShow = false;
        super.onDestroy();
    }

    /**
     * query(int, int) searches by row and sequence, with -1 meaning no sequence was typed;
     * query(String) searches by name and may receive an empty string.
     */
    public interface PileListCFGCallBack {
        void pileSelected(int position, PilePointModel pilePointModel, Dialog dialog);
        void pileChecked(int position, PilePointModel pilePointModel, Dialog dialog);
        //查询方法
        List<PilePointModel> query(int row, int col);
        //根据桩名称查询
        List<PilePointModel> query(String name);
    }
}

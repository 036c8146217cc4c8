/*
 * Binds PilePointModel records to rows showing the pile name and its design X, Y and H, each
 * passed to DecimalConvert.numberFormat with the pattern "0.00". Rows are recycled through a
 * ViewHolder kept as the view's tag. The holder also keeps the layout's own background, so a row
 * can switch between the grey finished look and its default.
 */
package com.fenrania.eme_drill.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.eme_drill.R;

import java.util.List;

/**
 * 桩列表适配器
 */
public class PileListAdapter extends BaseAdapter {
    private final static String TAG = "PileListAdapter";
    private List<PilePointModel> mList;
    private Context mContext;

    public PileListAdapter(List<PilePointModel> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing; getItem and getView read
        // mList directly and are only reached for positions below this count.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are inflated and looked up only when no recycled row is supplied; a recycled row
        // brings its holder back through getTag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.dialog_pilelist_item_cfg, null);
            viewHolder.PileItem = (LinearLayout) convertView.findViewById(R.id.ll_pile_item);
            // The background is captured right after inflation, before any change, so it is the
            // layout's default and can be put back later.
            viewHolder.DefaultBackground = viewHolder.PileItem.getBackground();
            viewHolder.PileName = (TextView) convertView.findViewById(R.id.tv_PileName);
            viewHolder.X = (TextView) convertView.findViewById(R.id.tv_X);
            viewHolder.Y = (TextView) convertView.findViewById(R.id.tv_Y);
            viewHolder.H = (TextView) convertView.findViewById(R.id.tv_H);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PilePointModel pilePointModel = mList.get(position);
        viewHolder.PileName.setText(pilePointModel.getPileName());
        viewHolder.X.setText(DecimalConvert.numberFormat(pilePointModel.getDesignX(),"0.00"));
        viewHolder.Y.setText(DecimalConvert.numberFormat(pilePointModel.getDesignY(),"0.00"));
        viewHolder.H.setText(DecimalConvert.numberFormat(pilePointModel.getDesignH(),"0.00"));
        //已成孔
        if(pilePointModel.getIsFinish() == PileFinishStateEnum.FINISH.getMode()){
            viewHolder.PileItem.setBackgroundResource(R.drawable.rl_project_info_up_grey);
        }else{
            viewHolder.PileItem.setBackground(viewHolder.DefaultBackground);
        }
        return convertView;
    }

    /**
     * Caches the row's views and original background so getView skips findViewById on reused rows.
     */
    class ViewHolder{
        LinearLayout PileItem;
        Drawable DefaultBackground;
        TextView PileName;
        TextView X;
        TextView Y;
        TextView H;
    }
}

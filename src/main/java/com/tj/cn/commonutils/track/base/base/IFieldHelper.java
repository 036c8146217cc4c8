package com.tj.cn.commonutils.track.base.base;

import android.database.Cursor;

import com.tj.cn.commonutils.track.base.module.Quadrilateral;

/**
 * 栅格属性字段的读写帮助
 */
public interface IFieldHelper {

    /**
     * 记下当前正在处理的构网单元
     */
    void setCurField(Quadrilateral quadrilateral);

    /**
     * 属性列名，拼在 INSERT/SELECT 的列表之后（含前导逗号，例如 ",Depth"；无属性时为空串）
     */
    String getFieldName();

    /**
     * 从游标第 index 列读出属性值
     */
    Object getCurField(Cursor cursor, int index);
}

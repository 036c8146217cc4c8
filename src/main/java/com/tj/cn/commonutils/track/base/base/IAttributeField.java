/*
 * Implementers add their own columns' values to the ContentValues they are given.
 */
package com.tj.cn.commonutils.track.base.base;

import android.content.ContentValues;

/**
 * 构网单元所带的属性，写库时放入自己的列
 */
public interface IAttributeField {
    void putContentValues(ContentValues cvs);
}

/*
 * Single-method contract: an implementation takes the raw AbstractStack and returns the filtered
 * one.
 */
package com.tj.cn.commonutils.utils.filter;

/**
 * 滤波器：由原始数据栈得到滤波后的数据栈
 */
public interface IFilter {
    AbstractStack filter(AbstractStack orginal);
}

/*
 * Smooths a stream of readings with a ring buffer: each autoFilter call stores the value, sorts
 * the stored values and averages a middle band of them.
 */
package com.tj.cn.commonutils.utils.filter;

import java.util.Arrays;

/**
 * 循环队列滤波：保留最近 size 个值，每加入一个值，返回去掉最大、最小后中间 keep 个值的平均。
 * 例如 (5, 3)：最近 5 个值去掉一个最大和一个最小，对其余 3 个求平均；不足时按已有的值计算。
 */
public class RecycleQueue {

    private final double[] values;
    private final int keep;
    private int count = 0;
    private int next = 0;

    /**
     * @param size 保留的个数
     * @param keep 参与平均的中间值个数
     */
    public RecycleQueue(int size, int keep) {
        this.values = new double[size];
        this.keep = keep;
    }

    /**
     * 加入一个值并返回滤波后的值
     */
    public synchronized double autoFilter(double value) {
        values[next] = value;
        // next wraps to 0 after the last slot, so once the buffer is full the oldest value is
        // overwritten.
        next = (next + 1) % values.length;
        if (count < values.length) {
            count++;
        }
        double[] sorted = Arrays.copyOf(values, count);
        Arrays.sort(sorted);
        int n = Math.min(keep, count);
        if (n <= 0) {
            return value;
        }
        // The band is centred in the sorted values. With (5, 3) and values 1, 9, 4, 7, 2 the start
        // is 1, giving (2 + 4 + 7) / 3. With only four values the start is (4 - 3) / 2 = 0, so
        // only the largest is dropped.
        int start = (count - n) / 2;
        double sum = 0;
        for (int i = start; i < start + n; i++) {
            sum += sorted[i];
        }
        return sum / n;
    }
}

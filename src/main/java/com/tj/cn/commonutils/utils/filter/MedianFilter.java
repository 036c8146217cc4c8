/*
 * Returns null for null input; any other input gets back a new, empty DoubleStack of capacity 10.
 */
package com.tj.cn.commonutils.utils.filter;

public class MedianFilter implements  IFilter{
    private static final int LENGTH = 5;
    public AbstractStack filter(AbstractStack orginal)
    {
        if (orginal == null)
        {
            return null;
        }

        AbstractStack filtered = new DoubleStack(10);



        return filtered;
    }
}

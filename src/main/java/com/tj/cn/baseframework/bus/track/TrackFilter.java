/*
 * Smooths a stream of points with a three-point window and returns each middle point one call
 * late.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class TrackFilter {

    private static final String TAG = "TrackFilter";

    private Point2D[] values = null;

    private boolean isFull = false;

    private int number = 0;

    public TrackFilter()
    {
        values = new Point2D[3];
        isFull = false;
        number = 0;
    }

    public Point2D addFilter(Point2D point)
    {
        // The first two calls fill slots 0 and 1 and return the input unchanged. After that,
        // number stays at 2, so each new point lands in slot 2.
        values[number] = point;
        if (number == 2) {
            isFull = true;
        } else {
            isFull = false;
            number++;
        }

        if (isFull) {
            double avg_x = (values[0].X + values[2].X) / 2;
            double avg_y = (values[0].Y + values[2].Y) / 2;
            Point2D temp = new Point2D(avg_x, avg_y);

            double distance = Math.sqrt(Math.pow(avg_x - values[1].X, 2) + Math.pow(avg_y - values[1].Y, 2));

            // The middle point is replaced by the average of its neighbours only if it lies more
            // than 0.1 away. For example, (0,0), (1,1), (2,0) average to (1,0), which is 1 away,
            // so (1,0) is returned.
            if (distance > 0.1) {
                values[1] = temp;
            }

            values[0] = values[1];
            values[1] = values[2];
            return values[0];
        } else {
            return point;
        }
    }



}

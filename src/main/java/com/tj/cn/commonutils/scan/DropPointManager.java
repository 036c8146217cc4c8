/*
 * Turns a polygon of Point2D vertices into drop points on a spacing grid and reports each through
 * a listener. Both methods shift the vertices so the minimum X and Y become the origin, then scale
 * them by STEP to integer coordinates for ScanManager.scanEdge. The callback keeps only positions
 * that match the spacing and maps them back to input coordinates.
 */
package com.tj.cn.commonutils.scan;

import android.graphics.Point;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class DropPointManager {
    /**
     * Grid resolution is 1/STEP = 0.1 input units; spacings are also multiplied by STEP before
     * each modulo test.
     */
    private static final int STEP=10;
    public interface ITellDropPoint{
        void notifyDrop(int i,int j,double x,double y);
    }
    public static void dropProcessPlum(Point2D[] plums,final float horizontal,final float vertical,final ITellDropPoint listener){
        // A new object is built here, so plums[0] stays unchanged; an empty array throws
        // ArrayIndexOutOfBoundsException at this line.
        Point2D leftBottom=new Point2D(plums[0].X,plums[0].Y);
        for (Point2D point2D:plums){
            if (point2D.X<leftBottom.X){
                leftBottom.X=point2D.X;
            }
            if (point2D.Y<leftBottom.Y){
                leftBottom.Y=point2D.Y;
            }
        }
        Point[] points=new Point[plums.length];
        for(int i=0;i<plums.length;i++){
            Point2D p=plums[i];
            points[i]=new Point();
            // Offsets are non-negative and truncated: X 3.27 with a minimum of 1.0 gives 22.
            points[i].x=(int)((p.X-leftBottom.X)*STEP);
            points[i].y=(int)((p.Y-leftBottom.Y)*STEP);
        }
        ScanManager.scanEdge(points, new ScanCallback() {
            @Override
            public void process(int x, int y, int deltaY, int type) {
                // rows every half vertical spacing; alternate rows are shifted by half a horizontal spacing
                if(x%(vertical*STEP*0.5)==0){
                    // With vertical 2 the half step is 10: x 20 is row 2, so maybeTree is 0; x 30
                    // is row 3, so maybeTree is 1.
                    int maybeTree=(int)((x/(vertical*STEP*0.5))%2);
                    // With horizontal 4 the step is 40, so rows with maybeTree 0 need y ≡ 20 (mod
                    // 40) and rows with maybeTree 1 need y ≡ 0.
                    if((y-horizontal*STEP*0.5f*(1-maybeTree))%(horizontal*STEP)==0){
                        if(listener!=null){
                            listener.notifyDrop(x/((int)(vertical*STEP)),deltaY/((int)(horizontal*STEP)),leftBottom.X+x*1.f/STEP,leftBottom.Y+y*1.f/STEP);
                        }
                    }
                }
            }
        });
    }

    public static void dropProcessRect(Point2D[] plums,final float horizontal,final float vertical,final ITellDropPoint listener){
        Point2D leftBottom=new Point2D(plums[0].X,plums[0].Y);
        for (Point2D point2D:plums){
            if (point2D.X<leftBottom.X){
                leftBottom.X=point2D.X;
            }
            if (point2D.Y<leftBottom.Y){
                leftBottom.Y=point2D.Y;
            }
        }
        Point[] points=new Point[plums.length];
        for(int i=0;i<plums.length;i++){
            Point2D p=plums[i];
            points[i]=new Point();
            points[i].x=(int)((p.X-leftBottom.X)*STEP);
            points[i].y=(int)((p.Y-leftBottom.Y)*STEP);
        }
        ScanManager.scanEdge(points, new ScanCallback() {
            @Override
            public void process(int x, int y, int deltaY, int type) {
                // Spacings below 0.1 truncate to 0 here and make the int modulo throw
                // ArithmeticException. Only callbacks with type 1 drop a point.
                if(x%((int)(vertical*STEP))==0 && y%((int)(horizontal*STEP))==0 && type==1){
                    if(listener!=null){
                        listener.notifyDrop(x/((int)(vertical*STEP)),deltaY/((int)(horizontal*STEP)),leftBottom.X+x*1.f/STEP,leftBottom.Y+y*1.f/STEP);
                    }
                }
            }
        });
    }
}

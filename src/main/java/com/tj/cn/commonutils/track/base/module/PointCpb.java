/*
 * A 2D point ordered by x and then y, equal only on exact coordinates, with a squared-distance
 * helper that avoids a square root.
 */
package com.tj.cn.commonutils.track.base.module;

public class PointCpb implements Comparable<PointCpb>{
    public double x;
    public double y;
    public static double distanceSq(PointCpb p1, PointCpb p2) {
        return (p2.x -p1.x)*(p2.x -p1.x)+(p2.y -p1.y)*(p2.y -p1.y);
    }
    public PointCpb(){
        this(0D, 0D);
    }
    public PointCpb(double x1,double y1){
        x=x1;
        y=y1;
    }
    @Override
    public int compareTo(PointCpb p) {
        return (x==p.x)?((y==p.y)?0:((y>p.y)?1:-1)):((x>p.x)?1:-1);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PointCpb) {
            PointCpb p = (PointCpb) o;
            return (x==p.x&&y==p.y);
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Truncates x + 23y, so equal points hash alike; (1.5, 2) gives (int)47.5 = 47.
        return (int) (x+ y *23);
    }
}

/*
 * Stand-in for the JSI spatial index library (com.infomatiq.jsi), which no registry serves:
 * an axis-aligned rectangle, with the members the project and the stand-in RTree use.
 */
package com.infomatiq.jsi;

public class Rectangle {
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    /**
     * The two corners may be given in any order.
     */
    public Rectangle(float x1, float y1, float x2, float y2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
    }

    public Rectangle copy() {
        return new Rectangle(minX, minY, maxX, maxY);
    }

    /**
     * Grows this rectangle to cover r.
     */
    public void add(Rectangle r) {
        if (r.minX < minX) minX = r.minX;
        if (r.minY < minY) minY = r.minY;
        if (r.maxX > maxX) maxX = r.maxX;
        if (r.maxY > maxY) maxY = r.maxY;
    }

    public Rectangle union(Rectangle r) {
        Rectangle u = copy();
        u.add(r);
        return u;
    }

    public double area() {
        return ((double) maxX - minX) * ((double) maxY - minY);
    }

    /**
     * Area added to this rectangle if it grew to cover r.
     */
    public double enlargement(Rectangle r) {
        return union(r).area() - area();
    }

    /**
     * Squared distance from p to the nearest point of this rectangle; 0 when p lies inside.
     */
    public double distanceSq(Point p) {
        double dx = 0;
        if (p.x < minX) dx = (double) minX - p.x;
        else if (p.x > maxX) dx = (double) p.x - maxX;
        double dy = 0;
        if (p.y < minY) dy = (double) minY - p.y;
        else if (p.y > maxY) dy = (double) p.y - maxY;
        return dx * dx + dy * dy;
    }

    @Override
    public String toString() {
        return "(" + minX + ", " + minY + "), (" + maxX + ", " + maxY + ")";
    }
}

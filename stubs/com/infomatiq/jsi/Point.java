/*
 * Stand-in for the JSI spatial index library (com.infomatiq.jsi), which no registry serves:
 * a 2-D point, with the members the project calls.
 */
package com.infomatiq.jsi;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}

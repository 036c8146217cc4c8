/*
 * Stand-in for the JSI spatial index library (com.infomatiq.jsi), which no registry serves:
 * the index interface, with the members the project calls.
 */
package com.infomatiq.jsi;

import java.util.Properties;

import gnu.trove.TIntProcedure;

public interface SpatialIndex {
    /**
     * Empties the index. props may be null.
     */
    void init(Properties props);

    /**
     * Adds a rectangle under the given id.
     */
    void add(Rectangle r, int id);

    /**
     * Calls v.execute(id) for each rectangle nearest to p (all of them when several are equally
     * near), none further than furthestDistance. Stops when execute returns false.
     */
    void nearest(Point p, TIntProcedure v, float furthestDistance);

    /**
     * Bounds of all rectangles, or null when the index is empty.
     */
    Rectangle getBounds();
}

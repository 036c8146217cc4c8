/*
 * Stand-in for the JSI spatial index library (com.infomatiq.jsi.rtree.RTree), which no registry
 * serves: an R-tree (Guttman, quadratic split) with insertion, bounds and best-first nearest search.
 */
package com.infomatiq.jsi.rtree;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Properties;

import gnu.trove.TIntProcedure;

public class RTree implements SpatialIndex {

    private static final int MAX_ENTRIES = 50;
    private static final int MIN_ENTRIES = 20;

    /**
     * A leaf entry holds an id; an inner entry holds a child node.
     */
    private static final class Entry {
        Rectangle rect;
        int id;
        Node child;

        Entry(Rectangle rect, int id, Node child) {
            this.rect = rect;
            this.id = id;
            this.child = child;
        }
    }

    private static final class Node {
        final boolean leaf;
        final List<Entry> entries = new ArrayList<>();

        Node(boolean leaf) {
            this.leaf = leaf;
        }

        Rectangle mbr() {
            Rectangle r = entries.get(0).rect.copy();
            for (int i = 1; i < entries.size(); i++) {
                r.add(entries.get(i).rect);
            }
            return r;
        }
    }

    private Node root = new Node(true);
    private int size = 0;

    /**
     * This stub ignores props and always keeps nodes at the fixed 50 and 20 entries, unlike JSI's
     * RTree, whose init reads MaxNodeEntries and MinNodeEntries from props and uses 50 and 20 only
     * as defaults.
     */
    @Override
    public void init(Properties props) {
        root = new Node(true);
        size = 0;
    }

    public int size() {
        return size;
    }

    @Override
    public void add(Rectangle r, int id) {
        Node sibling = insert(root, r.copy(), id);
        if (sibling != null) {
            Node newRoot = new Node(false);
            newRoot.entries.add(new Entry(root.mbr(), -1, root));
            newRoot.entries.add(new Entry(sibling.mbr(), -1, sibling));
            root = newRoot;
        }
        size++;
    }

    /**
     * Inserts below node; returns the new sibling when node had to split, else null.
     */
    private Node insert(Node node, Rectangle r, int id) {
        if (node.leaf) {
            node.entries.add(new Entry(r, id, null));
        } else {
            Entry best = chooseSubtree(node, r);
            Node split = insert(best.child, r, id);
            best.rect = best.child.mbr();
            if (split != null) {
                node.entries.add(new Entry(split.mbr(), -1, split));
            }
        }
        if (node.entries.size() > MAX_ENTRIES) {
            return split(node);
        }
        return null;
    }

    private Entry chooseSubtree(Node node, Rectangle r) {
        Entry best = null;
        double bestEnlargement = 0;
        double bestArea = 0;
        for (Entry e : node.entries) {
            double enlargement = e.rect.enlargement(r);
            double area = e.rect.area();
            if (best == null || enlargement < bestEnlargement
                    || (enlargement == bestEnlargement && area < bestArea)) {
                best = e;
                bestEnlargement = enlargement;
                bestArea = area;
            }
        }
        return best;
    }

    /**
     * Quadratic split: node keeps one group, the returned node gets the other.
     */
    private Node split(Node node) {
        List<Entry> rest = new ArrayList<>(node.entries);
        node.entries.clear();
        Node other = new Node(node.leaf);

        // Seeds: the pair that would waste the most area together.
        int s1 = 0, s2 = 1;
        double worst = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < rest.size(); i++) {
            for (int j = i + 1; j < rest.size(); j++) {
                Rectangle a = rest.get(i).rect;
                Rectangle b = rest.get(j).rect;
                double waste = a.union(b).area() - a.area() - b.area();
                if (waste > worst) {
                    worst = waste;
                    s1 = i;
                    s2 = j;
                }
            }
        }
        Entry e2 = rest.remove(s2);
        Entry e1 = rest.remove(s1);
        node.entries.add(e1);
        other.entries.add(e2);
        Rectangle r1 = e1.rect.copy();
        Rectangle r2 = e2.rect.copy();

        while (!rest.isEmpty()) {
            if (node.entries.size() + rest.size() == MIN_ENTRIES) {
                node.entries.addAll(rest);
                break;
            }
            if (other.entries.size() + rest.size() == MIN_ENTRIES) {
                other.entries.addAll(rest);
                break;
            }
            // Next: the entry with the strongest preference for one group.
            int pick = 0;
            double maxDiff = -1;
            for (int i = 0; i < rest.size(); i++) {
                double diff = Math.abs(r1.enlargement(rest.get(i).rect) - r2.enlargement(rest.get(i).rect));
                if (diff > maxDiff) {
                    maxDiff = diff;
                    pick = i;
                }
            }
            Entry e = rest.remove(pick);
            double d1 = r1.enlargement(e.rect);
            double d2 = r2.enlargement(e.rect);
            boolean toFirst;
            if (d1 != d2) {
                toFirst = d1 < d2;
            } else if (r1.area() != r2.area()) {
                toFirst = r1.area() < r2.area();
            } else {
                toFirst = node.entries.size() <= other.entries.size();
            }
            if (toFirst) {
                node.entries.add(e);
                r1.add(e.rect);
            } else {
                other.entries.add(e);
                r2.add(e.rect);
            }
        }
        return other;
    }

    @Override
    public Rectangle getBounds() {
        if (root.entries.isEmpty()) {
            return null;
        }
        return root.mbr();
    }

    private static final class Candidate implements Comparable<Candidate> {
        final double distSq;
        final Entry entry;
        final Node node;

        Candidate(double distSq, Entry entry, Node node) {
            this.distSq = distSq;
            this.entry = entry;
            this.node = node;
        }

        @Override
        public int compareTo(Candidate o) {
            return Double.compare(distSq, o.distSq);
        }
    }

    @Override
    public void nearest(Point p, TIntProcedure v, float furthestDistance) {
        if (root.entries.isEmpty()) {
            return;
        }
        double limitSq = (double) furthestDistance * furthestDistance;
        PriorityQueue<Candidate> queue = new PriorityQueue<>();
        queue.add(new Candidate(0, null, root));
        List<Integer> found = new ArrayList<>();
        double foundSq = -1;
        while (!queue.isEmpty()) {
            Candidate c = queue.poll();
            if (c.distSq > limitSq || (foundSq >= 0 && c.distSq > foundSq)) {
                break;
            }
            if (c.node == null) {
                // A leaf entry: the queue hands them out nearest first.
                found.add(c.entry.id);
                foundSq = c.distSq;
                continue;
            }
            for (Entry e : c.node.entries) {
                double d = e.rect.distanceSq(p);
                if (d <= limitSq) {
                    queue.add(new Candidate(d, e, e.child));
                }
            }
        }
        for (int id : found) {
            if (!v.execute(id)) {
                break;
            }
        }
    }
}

package com.tj.cn.commonutils.track.base.module;

import java.util.List;

///<summary>
///Struct that represent the Bounding Box of a figure.
///<hr></hr>
///</summary>
public class BoundingBox {
    private Point2D _min;
    private Point2D _max;
    private Point2D _centenid;

    public BoundingBox(double minx, double miny, double maxx, double maxy) {
        _min = new Point2D(minx, miny);
        _max = new Point2D(maxx, maxy);
        // Swaps coordinates per axis so that min <= max, whatever order the corners were given in.
        CheckMinMax();
    }

    /**
     * 构造一个矩形.
     *
     * @param ob 坐标列表.
     */
    public BoundingBox(List<Point2D> ob) {
        // A null or empty list leaves _min and _max null. Any later method that reads them then
        // throws NullPointerException.
        if (ob == null || ob.size() == 0) {
            _min = null;
            _max = null;
            return;
        }
        _min = ob.get(0).GetBoundingBox().getMin().clone();
        _max = ob.get(0).GetBoundingBox().getMax().clone();
        // Each further point widens the box per axis. The result is the smallest box around every
        // point.
        CheckMinMax();

        for (int i = 1; i < ob.size(); i++) {
            BoundingBox bb = ob.get(i).GetBoundingBox();
            _min.setX(Math.min(bb.getMin().getX(), getMin().getX()));
            _min.setY(Math.min(bb.getMin().getY(), getMin().getY()));

            _max.setX(Math.max(bb.getMax().getX(), getMax().getX()));
            _max.setY(Math.max(bb.getMax().getY(), getMax().getY()));
        }
    }

    public BoundingBox(Point2D lowerLeft, Point2D upperRight) {
        this(lowerLeft.getX(), lowerLeft.getY(), upperRight.getX(), upperRight.getY());
    }

    /**
     * 构造一个矩形.
     *
     * @param ob 坐标列表.
     */
    public BoundingBox(Point2D[] ob) {
        if (ob == null || ob.length == 0) {
            _min = null;
            _max = null;
            return;
        }
        _min = ob[0].GetBoundingBox().getMin().clone();
        _max = ob[0].GetBoundingBox().getMax().clone();
        // Same rule as the list constructor: a null or empty array leaves both corners null.
        CheckMinMax();

        for (int i = 1; i < ob.length; i++) {
            BoundingBox bb = ob[i].GetBoundingBox();
            _min.setX(Math.min(bb.getMin().getX(), getMin().getX()));
            _min.setY(Math.min(bb.getMin().getY(), getMin().getY()));

            _max.setX(Math.max(bb.getMax().getX(), getMax().getX()));
            _max.setY(Math.max(bb.getMax().getY(), getMax().getY()));
        }
    }

    ///<summary>
    ///最小点
    ///<hr></hr>
    ///</summary>
    public final Point2D getMin() {
        return _min;
    }

    public final void setMin(Point2D value) {
        _min = value;
        // Clears the cached centroid so that GetCentenid recomputes it from the new corner.
        _centenid = null;
    }

    ///<summary>
    ///最大点
    ///<hr></hr>
    ///</summary>
    public final Point2D getMax() {
        return _max;
    }

    public final void setMax(Point2D value) {
        _max = value;
        // Clears the cached centroid so that GetCentenid recomputes it from the new corner.
        _centenid = null;
    }

    ///<summary>
    ///左
    ///<hr></hr>
    ///</summary>
    public final double getLeft() {
        return _min.getX();
    }

    ///<summary>
    ///右
    ///<hr></hr>
    ///</summary>
    public final double getRight() {
        return _max.getX();
    }

    ///<summary>
    ///顶
    ///<hr></hr>
    ///</summary>
    public final double getTop() {
        return _max.getY();
    }

    ///<summary>
    ///底
    ///<hr></hr>
    ///</summary>
    public final double getBottom() {
        return _min.getY();
    }

    ///<summary>
    ///Top-Left point
    ///<hr></hr>
    ///
    ///</summary>
    public final Point2D getTopLeft() {
        return new Point2D(getLeft(), getTop());
    }

    ///<summary>
    ///Top-Right point
    ///<hr></hr>
    ///
    ///</summary>
    public final Point2D getTopRight() {
        return new Point2D(getRight(), getTop());
    }

    ///<summary>
    ///Bottom-Left point
    ///<hr></hr>
    ///
    ///</summary>
    public final Point2D getBottomLeft() {
        return new Point2D(getLeft(), getBottom());
    }

    ///<summary>
    ///Bottom-Right point
    ///<hr></hr>
    ///
    ///</summary>
    public final Point2D getBottomRight() {
        return new Point2D(getRight(), getBottom());
    }

    ///<summary>
    ///宽度
    ///<hr></hr>
    ///</summary>
    public final double getWidth() {
        // abs keeps the width non-negative even if a setter stored corners out of order.
        return Math.abs(_max.getX() - _min.getX());
    }

    ///<summary>
    ///高度
    ///<hr></hr>
    ///</summary>
    public final double getHeight() {
        return Math.abs(_max.getY() - _min.getY());
    }

    ///<summary>
    ///Longest axis. 0 : width, 1 : height
    ///<hr></hr>
    ///</summary>
    public final int getLongestAxis() {
        Point2D ptMax = getMax();
        Point2D ptMin = getMin();

        Point2D boxdim = new Point2D(ptMax.getX() - ptMin.getX(), ptMax.getY() - ptMin.getY());

        int la = 0;
        double lav = 0.0;

        for (int ii = 0; ii < 2; ii++) {
            // Strict > keeps the width on a tie. A box with zero width and height returns 0.
            if (boxdim.getItem(ii) > lav) {
                la = ii;
                lav = boxdim.getItem(ii);
            }
        }
        return la;
    }

    ///<summary>
    ///是否有效
    ///<hr></hr>
    ///
    ///</summary>
    public final boolean getIsValid() {
        boolean result = true;
        // Only NaN is checked. Null corners throw instead of returning false.
        result = result && !Double.isNaN(_min.getX());
        result = result && !Double.isNaN(_max.getX());
        result = result && !Double.isNaN(_min.getY());
        result = result && !Double.isNaN(_max.getY());
        return result;
    }

    ///<summary>
    ///是否相等.
    ///<hr></hr>
    ///
    ///</summary>
    ///<param name="other"></param>
    ///<returns></returns>
    public final boolean equals(BoundingBox other) {
        if (other == null) {
            return false;
        }
        double thisLeft = this.getLeft();
        double thatLeft = other.getLeft();
        double thisRight = this.getRight();
        double thatRight = other.getRight();
        double thisTop = this.getTop();
        double thatTop = other.getTop();
        double thisBottom = this.getBottom();
        double thatBottom = other.getBottom();
        // Compares exact doubles with no tolerance. Boxes that differ by rounding are unequal.
        return thisLeft == thatLeft && thisRight == thatRight && thisTop == thatTop && thisBottom == thatBottom;
    }

    ///<summary>
    ///Offsets the boundingbox.
    ///<hr></hr>
    ///
    ///</summary>
    ///<param name="vector"></param>
    public final void Offset(Point2D vector) {
        _min.setX(_min.getX() + vector.getX());
        _min.setY(_min.getY() + vector.getY());
        _max.setX(_max.getX() + vector.getX());
        _max.setY(_max.getY() + vector.getY());
        _centenid = null;
    }

    ///<summary>
    ///重建最大最小点
    ///<hr></hr>
    ///
    ///</summary>
    ///<returns></returns>
    @SuppressWarnings("UnusedAssignment")
    private boolean CheckMinMax() {
        boolean wasSwapped = false;
        double tmp = 0.0;

        if (_min.getX() > _max.getX()) {
            tmp = _min.getX();
            _min.setX(_max.getX());
            _max.setX(tmp);
            wasSwapped = true;
        }
        if (_min.getY() > _max.getY()) {
            tmp = _min.getY();
            _min.setY(_max.getY());
            _max.setY(tmp);
            wasSwapped = true;
        }

        return wasSwapped;
    }

    ///<summary>
    ///Checks if this boundingbox intersects the specified boundingbox.
    ///<hr></hr>
    ///
    ///</summary>
    ///<param name="box"></param>
    ///<returns></returns>
    public final boolean Intersects(BoundingBox box) {
        // Strict comparisons count boxes that only share an edge or corner as intersecting.
        if (box.getMin().getX() > getMax().getX()) {
            return false;
        }
        if (box.getMax().getX() < getMin().getX()) {
            return false;
        }

        if (box.getMin().getY() > getMax().getY()) {
            return false;
        }
        if (box.getMax().getY() < getMin().getY()) {
            return false;
        }

        return true;
    }

    ///<summary>
    ///Checks if this boundingbox touches the specified point.
    ///<hr></hr>
    ///
    ///</summary>
    ///<param name="g"></param>
    ///<returns></returns>
    public final boolean Intersects(Point2D g) {
        return Touches(g);
    }

    ///<summary>
    ///Checks if this boundingbox touches the specified boundingbox.
    ///<hr></hr>
    ///</summary>
    ///<param name="r">另外一个矩形.</param>
    ///<returns></returns>
    public final boolean Touches(BoundingBox r) {
        int cIndex = 0;
        for (cIndex = 0; cIndex < 2; cIndex++) {
            if (getMin().getItem(cIndex) > r.getMax().getItem(cIndex) || getMax().getItem(cIndex) < r.getMin().getItem(cIndex)) {
                return false;
            }
        }
        return true;
    }

    ///<summary>
    ///Checks if this boundingbox contains the specified boundingbox.
    ///<hr></hr>
    ///</summary>
    ///<param name="r"></param>
    ///<returns></returns>
    public final boolean Contains(BoundingBox r) {
        int cIndex = 0;
        for (cIndex = 0; cIndex < 2; cIndex++) {
            // 不包含
            if (getMin().getItem(cIndex) > r.getMin().getItem(cIndex) || (getMax().getItem(cIndex) < r.getMax().getItem(cIndex))) {
                return false;
            }
        }
        return true;
    }

    ///<summary>
    ///Checks if this boundingbox touches the specified point.
    ///<hr></hr>
    ///
    ///</summary>
    ///<param name="p"></param>
    ///<returns></returns>
    public final boolean Touches(Point2D p) {
        int cIndex = 0;
        for (cIndex = 0; cIndex < 2; cIndex++) {
            if (getMin().getItem(cIndex) > p.getItem(cIndex) || getMax().getItem(cIndex) < p.getItem(cIndex)) {
                return false;
            }
        }

        return true;
    }

    ///<summary>
    ///矩形面积
    ///<hr></hr>
    ///
    ///</summary>
    ///<returns></returns>
    public final double GetArea() {
        return getWidth() * getHeight();
    }

    ///<summary>
    ///交汇面积
    ///<hr></hr>
    ///</summary>
    ///<param name="r"></param>
    ///<returns></returns>
    public final double GetIntersectingArea(BoundingBox r) {
        int cIndex = 0;
        for (cIndex = 0; cIndex < 2; cIndex++) {
            // 不相交
            if ((getMin().getItem(cIndex) > r.getMax().getItem(cIndex) || getMax().getItem(cIndex) < r.getMin().getItem(cIndex))) {
                return 0;
            }
        }

        double ret = 1;
        double lower = 0.0;
        double upper = 0.0;

        for (cIndex = 0; cIndex < 2; cIndex++) {
            lower = Math.max(getMin().getItem(cIndex), r.getMin().getItem(cIndex));
            upper = Math.min(getMax().getItem(cIndex), r.getMax().getItem(cIndex));

            // Example: [0,2]x[0,2] and [1,3]x[1,4] give overlaps of 1 and 1, so the area is 1.
            ret = ret * (upper - lower);
        }

        return ret;
    }

    ///<summary>
    ///Joins this boundingbox with another box.
    ///<hr></hr>
    ///</summary>
    ///<param name="box"></param>
    ///<returns></returns>
    public final BoundingBox Join(BoundingBox box) {
        if (box == null) {
            // Returns a new box even when nothing is joined, so callers never share this instance.
            return clone();
        }
        return new BoundingBox(Math.min(getMin().getX(), box.getMin().getX()), Math.min(getMin().getY(), box.getMin().getY()), Math.max(getMax().getX(), box.getMax().getX()), Math.max(getMax().getY(), box.getMax().getY()));
    }

    ///<summary>
    ///Joins two boundingboxes.
    ///<hr></hr>
    ///</summary>
    ///<param name="box1"></param>
    ///<param name="box2"></param>
    ///<returns></returns>
    public static BoundingBox Join(BoundingBox box1, BoundingBox box2) {
        // Returns null only when both boxes are null. A single null side yields a copy of the
        // other.
        if (box1 == null && box2 == null) {
            return null;
        }
        if (box1 == null) {
            return box2.clone();
        }
        return box1.Join(box2);
    }

    ///<summary>
    ///Joins a list of boundingboxes.
    ///<hr></hr>
    ///</summary>
    ///<param name="boxes"></param>
    ///<returns></returns>
    public static BoundingBox Join(BoundingBox[] boxes) {
        // An empty array throws ArrayIndexOutOfBoundsException. A null element after the first is
        // skipped because Join(null) returns a copy.
        if (boxes == null) {
            return null;
        }
        if (boxes.length == 1) {
            // A single-element array returns that same instance, not a copy.
            return boxes[0];
        } else {
            BoundingBox box = boxes[0].clone();
            for (int i = 1; i < boxes.length; i++) {
                box = box.Join(boxes[i]);
            }
            return box;
        }
    }

    public final BoundingBox decrease(double value) {
        BoundingBox box = clone();
        box.getMin().setX(box.getMin().getX() + value);
        box.getMin().setY(box.getMin().getY() + value);
        box.getMax().setX(box.getMax().getX() - value);
        box.getMax().setY(box.getMax().getY() - value);
        // Shrinking by more than half a side crosses the corners, and the swap then flips them.
        // For example, [0,10] decreased by 6 gives 6 and 4, which becomes [4,6].
        box.CheckMinMax();
        return box;
    }

    ///<summary>
    ///Grows the boundingbox with the specified tolerance.
    ///<hr></hr>
    ///
    ///</summary>
    ///<param name="amount"></param>
    ///<returns></returns>
    public final BoundingBox Grow(double amount) {
        BoundingBox box = clone();
        box.getMin().setX(box.getMin().getX() - amount);
        box.getMin().setY(box.getMin().getY() - amount);
        box.getMax().setX(box.getMax().getX() + amount);
        box.getMax().setY(box.getMax().getY() + amount);
        // A negative amount shrinks the box, with the same swap when the corners cross.
        box.CheckMinMax();
        return box;
    }

    ///<summary>
    ///Grows the boundingbox with the specified tolerance.
    ///<hr></hr>
    ///</summary>
    ///<param name="amountInX"></param>
    ///<param name="amountInY"></param>
    ///<returns></returns>
    public final BoundingBox Grow(double amountInX, double amountInY) {
        BoundingBox box = clone();
        box.getMin().setX(box.getMin().getX() - amountInX);
        box.getMin().setY(box.getMin().getY() - amountInY);
        box.getMax().setX(box.getMax().getX() + amountInX);
        box.getMax().setY(box.getMax().getY() + amountInY);
        box.CheckMinMax();
        return box;
    }

    ///<summary>
    ///Checks if a point is within this boundingbox.
    ///<hr></hr>
    ///
    ///</summary>
    ///<param name="p"></param>
    ///<returns></returns>
    public final boolean Contains(Point2D p) {
        // Boundaries are inclusive, so a point on an edge is contained.
        if (getMax().getX() < p.getX()) {
            return false;
        }
        if (getMin().getX() > p.getX()) {
            return false;
        }

        if (getMax().getY() < p.getY()) {
            return false;
        }
        if (getMin().getY() > p.getY()) {
            return false;
        }

        return true;
    }

    ///<summary>
    ///Gets the min. distance from this boundingbox and another box.
    ///<hr></hr>
    ///</summary>
    ///<param name="box"></param>
    ///<returns></returns>
    public double Distance(BoundingBox box) {
        double ret = 0;
        for (int cIndex = 0; cIndex < 2; cIndex++) {
            double x = 0.0;
            // Each axis adds its gap only when the boxes are disjoint on that axis. For example,
            // gaps of 3 and 4 give 5, and overlapping boxes give 0.
            if (box.getMax().getItem(cIndex) < getMin().getItem(cIndex)) {
                x = Math.abs(box.getMax().getItem(cIndex) - getMin().getItem(cIndex));
            } else if (getMax().getItem(cIndex) < box.getMin().getItem(cIndex)) {
                x = Math.abs(box.getMin().getItem(cIndex) - getMax().getItem(cIndex));
            }

            ret += x * x;
        }

        return Math.sqrt(ret);
    }

    ///<summary>
    ///Gets the min. distance from this boundingbox and a point.
    ///<hr></hr>
    ///</summary>
    ///<param name="p"></param>
    ///<returns></returns>
    public double Distance(Point2D p) {
        double ret = 0;
        int cIndex = 0;
        for (cIndex = 0; cIndex < 2; cIndex++) {
            // A coordinate inside the box's range on an axis adds nothing, so a point inside the
            // box is at distance 0.
            if (p.getItem(cIndex) < getMin().getItem(cIndex)) {
                ret += Math.pow(getMin().getItem(cIndex) - p.getItem(cIndex), 2);
            } else if (p.getItem(cIndex) > getMax().getItem(cIndex)) {
                ret += Math.pow(p.getItem(cIndex) - getMax().getItem(cIndex), 2);
            }
        }
        return Math.sqrt(ret);
    }

    ///<summary>
    ///Gets the centroid point.
    ///<hr></hr>
    ///
    ///</summary>
    ///<returns></returns>
    public final Point2D GetCentenid() {
        Point2D pt = new Point2D((_min.getX() + _max.getX()) * 0.5, (_min.getY() + _max.getY()) * 0.5);
        // The first result is cached and returned until setMin, setMax or Offset clears it. The
        // freshly computed pt is discarded while a cached value exists.
        if (_centenid == null) {
            _centenid = pt;
        }
        return _centenid;
    }

    ///<summary>
    ///Clones this instance.
    ///<hr></hr>
    ///</summary>
    ///<returns></returns>
    @Override
    public final BoundingBox clone() {
        // Builds a new box from the corner coordinates, so changes to the clone's corners leave
        // this box unchanged.
        return new BoundingBox(_min.getX(), _min.getY(), _max.getX(), _max.getY());
    }

    ///<summary>
    ///Returns a String that represents this instance.
    ///<hr></hr>
    ///
    ///</summary>
    ///<returns>
    ///A String that represents this instance.
    ///</returns>
    @Override
    public String toString() {
        return String.format("%s,%s %s,%s", getMin().getX(), getMin().getY(), getMax().getX(), getMax().getY());
    }

    @Override
    public boolean equals(Object obj) {
        // A non-box argument becomes null here and is rejected by equals(BoundingBox).
        BoundingBox other = (obj instanceof BoundingBox) ? (BoundingBox) obj : null;
        if (obj == null) {
            return false;
        }
        return equals(other);
    }

    @Override
    public int hashCode() {
        // Combines the corner hashes. This relies on Point2D hashing its coordinates consistently
        // with the exact comparison in equals.
        return getMin().hashCode() ^ getMax().hashCode();
    }

    ///<summary>
    ///获取交集
    ///<hr></hr>
    ///</summary>
    ///<param name="defaultEnvelope"></param>
    ///<returns></returns>
    public final BoundingBox Intersection(double[] defaultEnvelope) {
        // Expects {minx, miny, maxx, maxy}. A null array or a length other than 4 returns this
        // same instance, not a copy.
        if (defaultEnvelope == null) {
            return this;
        }
        if (defaultEnvelope.length != 4) {
            return this;
        }
        double minx = getMin().getX() > defaultEnvelope[0] ? getMin().getX() : defaultEnvelope[0];
        double miny = getMin().getY() > defaultEnvelope[1] ? getMin().getY() : defaultEnvelope[1];

        double maxx = getMax().getX() < defaultEnvelope[2] ? getMax().getX() : defaultEnvelope[2];
        double maxy = getMax().getY() < defaultEnvelope[3] ? getMax().getY() : defaultEnvelope[3];

        // For disjoint boxes min exceeds max; there is no intersection, as Join gives null for
        // no box. For example, [0,2] clipped to [5,8] gives null.
        if (minx > maxx || miny > maxy) {
            return null;
        }
        BoundingBox bb = new BoundingBox(minx, miny, maxx, maxy);
        return bb;
    }
}

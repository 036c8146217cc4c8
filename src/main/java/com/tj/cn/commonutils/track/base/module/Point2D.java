package com.tj.cn.commonutils.track.base.module;

import com.google.gson.annotations.SerializedName;

public class Point2D {
	/** 
	 空的纵坐标 
	 
	*/
	public static final double NullOrdinate = Double.NaN;

	/** 
	<see cref="Point2D"/> 类的新实例。 
	 
	*/
	public Point2D(double x, double y) {

		this.X = x;
		this.Y = y;
	}

	/** 
	<see cref="Point2D"/> 类的新实例。 
	 
	*/
	public Point2D() {
		this(0, 0);
	}

	/**
	 * Only the first two elements are read and any extras are ignored. A null element throws when
	 * unboxed.
	 */
	public Point2D(Double[] point) {
		if (point.length < 2) {
			throw (new RuntimeException("Only 2 dimensions are supported for points"));
		}

		this.X = point[0];
		this.Y = point[1];
	}

	/**
	 * Setting X alone to NaN marks the point empty, and Y keeps its value. Clearing resets both
	 * coordinates to 0.
	 */
	protected final void setSetIsEmpty(boolean value) {
		if (value == true) {
			this.X = Double.NaN;
		} else {
			this.X = 0;
			this.Y = 0;
		}
	}
	/** 
	 表示 X 坐标。 
	 
	*/
	@SerializedName("x")
	public double X;

	public final double getX() {
		return this.X;
	}

	public final void setX(double value) {
		this.X = value;
	}

	/** 
	 表示 Y 坐标。 
	 
	*/
	@SerializedName("y")
	public double Y;

	public final double getY() {
		return this.Y;
	}

	public final void setY(double value) {
		this.Y = value;
	}

	/**
	 * Points are ordered by X, then by Y. Every comparison with NaN is false, so an empty point
	 * compares as 0 to anything.
	 */
	public int CompareTo(Point2D other) {
		if (this.getX() < other.getX() || (this.getX() == other.getX() && this.getY() < other.getY())) {
			return -1;
		} else if (this.getX() > other.getX() || (this.getX() == other.getX() && this.getY() > other.getY())) {
			return 1;
		} else {
			return 0;
		}
	}

	public double[] ToDoubleArray() {
		return new double[] {
			this.X,
			this.Y
		};
	}

	/**
	 * Minutes and seconds are always added: 120° 30' 36" gives 120.51, and -120° 30' gives -119.5.
	 * X holds longitude and Y holds latitude.
	 */
	public static Point2D FromDMS(double longDegrees, double longMinutes, double longSeconds, double latDegrees, double latMinutes, double latSeconds) {
		double longitude = longDegrees + (longMinutes / 60d) + (longSeconds / 3600d);
		double latitude = latDegrees + (latMinutes / 60d) + (latSeconds / 3600d);

		return new Point2D(longitude, latitude);
	}

		/** 
		 创建 <see cref="Point2D"/> 结构。 
		 
		*/		
		public final Point2D AsPoint(){
			return new Point2D(X,Y);
		}

		public Point2D clone() {
            return new Point2D(this.getX(), this.getY());
    }
		
		/** 
		 重载运算符，并返回两个 <see cref="Point2D"/> 结构的和。 
		 @param v1 要添加的第一个 <see cref="Point2D"/> 结构。
		 @param v2 要添加的第二个 <see cref="Point2D"/> 结构。
		 @return 结果 <see cref="Point2D"/> 结构。
		 
		*/
		public static Point2D OpAddition(Point2D v1, Point2D v2) {
			return new Point2D(v1.getX() + v2.getX(), v1.getY() + v2.getY());
		}

		public static Point2D OpSubtraction(Point2D v1, Point2D v2) {
			return new Point2D(v1.getX() - v2.getX(), v1.getY() - v2.getY());
		}

        public static Point2D OpMultiply( Point2D m,double d) {
            return new Point2D(m.getX() * d, m.getY() * d);
    }
		/** 
		 返回一个值，该值指示 
		 <paramref name="p"/> 是否与当前 
		 <see cref="Point2D"/> 结构相等。 
		 @param p 与当前 
		 <see cref="Point2D"/> 结构进行比较的点。
		 @return 如果 <paramref name="p"/> 与当前 <see cref="Point2D"/> 结构相等，则为 true，否则为 false。
		 
		*/
		public boolean equals(Point2D p) {
			return p != null && (p != null && p.getX() == this.X && p.getY() == this.Y) && (this.getIsEmptyPoint() == p.getIsEmptyPoint());
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Point2D && equals((Point2D) obj);
		}
		
		/** 
		 返回基于该点 
		 <see cref="X"/> 和 
		<see cref="Y"/> 的哈希代码。 
		 @return 基于 <see cref="X"/> 和 <see cref="Y"/> 的哈希代码。
		 
		*/
		public int hashCode() {
			// XOR is symmetric, so (1,2) and (2,1) produce the same hash.
			return new Double(this.X).hashCode() ^ new Double(this.Y).hashCode() ^ new Boolean(getIsEmptyPoint()).hashCode();
		}
		
		/**
		 * A point is empty when either coordinate is NaN.
		 */
		protected final boolean getIsEmptyPoint() {
			return Double.isNaN(this.X) || Double.isNaN(this.Y);
		}
		
		public boolean IsEmpty() {
			return getIsEmptyPoint();
		}
		
		public final double Distance( BoundingBox box) {
			return (box.Distance(this));
		}
			
		/**
		 * This builds a zero-size box at this point.
		 */
		public BoundingBox GetBoundingBox() {
			return new BoundingBox(getX(),getY(),getX(),getY());
		}

		public final boolean Touches(BoundingBox box) {
			return (box.Touches(this));
		}

		/**
		 * Any index other than 0 returns Y.
		 */
		public double getItem(int indx) {
			 if (indx == 0) {
					return this.X;
				} else {
					return this.Y;			
			}
		}

		public final boolean Intersects( BoundingBox box) {
			return box.Contains(this);
		}
		
		
		/** 
		 返回 <see cref="X"/> 和 <see cref="Y"/> 的字符串形式。 
		 @return 返回 <see cref="X"/> 和 <see cref="Y"/> 的字符串形式。
		 
		*/
		public String toString() {
			return "("+this.X+","+this.Y+")";
		}
	}

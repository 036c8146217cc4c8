/*
 * Holds the four corners of one cell plus its attribute, and moves the cell to and from database
 * rows and packed bytes. getContentValues writes columns X1 to Y4 plus whatever the attribute
 * field adds. fromDdCursor reads the coordinates from cursor columns 0 to 7 and passes column 8 to
 * the helper, so queries must select columns in that order. doubleToBytes and bytesToDouble pack
 * the eight coordinates into a 64-byte big-endian blob and unpack them as a flat array in the same
 * order.
 */
package com.tj.cn.commonutils.track.base.module;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.track.base.base.IAttributeField;
import com.tj.cn.commonutils.track.base.base.IFieldHelper;

public class Quadrilateral {
    public  Point2D pt1 = new Point2D();//第一个点
    public  Point2D pt2 = new Point2D();//第2个点
    public  Point2D pt3 = new Point2D();//第3个点
    public  Point2D pt4 = new Point2D();//第4个点
    public  IAttributeField attrfield;//构网属性点
    public  Object curAttrfield;//每个构网属性点的属性值
    /**
     * Static, so one name is shared by every instance.
     */
    public static String curAttrfieldName="";//当前属性字段名称
    public Point2D getCenterPoint(){
        Point2D pt = new Point2D();
        // Midpoint of pt1 and pt3 only; pt2 and pt4 are not used. Corners (0,0) and (4,2) give
        // (2,1).
        pt.setX((this.pt1.getX() + this.pt3.getX())/2.0);
        pt.setY((this.pt1.getY() + this.pt3.getY())/2.0);
        return pt;
    }
    public ContentValues getContentValues(){
        ContentValues cvs = new ContentValues();
        cvs.put("X1",this.pt1.getX());
        cvs.put("Y1",this.pt1.getY());
        cvs.put("X2",this.pt2.getX());
        cvs.put("Y2",this.pt2.getY());
        cvs.put("X3",this.pt3.getX());
        cvs.put("Y3",this.pt3.getY());
        cvs.put("X4",this.pt4.getX());
        cvs.put("Y4",this.pt4.getY());
        // Without a field, only the eight coordinate columns are written.
        if (attrfield!=null) this.attrfield.putContentValues(cvs);
        return cvs;
    }
    public void fromDdCursor(Cursor cur,IFieldHelper helper){
        this.pt1.setX(cur.getDouble(0));
        this.pt1.setY(cur.getDouble(1));
        this.pt2.setX(cur.getDouble(2));
        this.pt2.setY(cur.getDouble(3));
        this.pt3.setX(cur.getDouble(4));
        this.pt3.setY(cur.getDouble(5));
        this.pt4.setX(cur.getDouble(6));
        this.pt4.setY(cur.getDouble(7));
        // Stored in curAttrfield, not attrfield, so a cell read this way writes no attribute
        // columns from getContentValues.
        this.curAttrfield=helper.getCurField(cur, 8);
    }

    public static byte[] doubleToBytes(Point2D pt1,Point2D pt2,Point2D pt3,Point2D pt4){
        byte[] writeBuffer = new byte[64];
        double[] values = new double[]{pt1.getX(),pt1.getY(),pt2.getX(),pt2.getY(),pt3.getX(),pt3.getY(),pt4.getX(),pt4.getY()};
        long temp;
        for (int i = 0; i < values.length; i++) {
            temp = Double.doubleToLongBits(values[i]);
            // Big-endian: value i fills bytes 8i to 8i+7, most significant first.
            writeBuffer[0 + (i * 8)] = (byte) (temp >>> 56);
            writeBuffer[1 + (i * 8)] = (byte) (temp >>> 48);
            writeBuffer[2 + (i * 8)] = (byte) (temp >>> 40);
            writeBuffer[3 + (i * 8)] = (byte) (temp >>> 32);
            writeBuffer[4 + (i * 8)] = (byte) (temp >>> 24);
            writeBuffer[5 + (i * 8)] = (byte) (temp >>> 16);
            writeBuffer[6 + (i * 8)] = (byte) (temp >>> 8);
            writeBuffer[7 + (i * 8)] = (byte) (temp >>> 0);
        }
        return writeBuffer;
    }

    public static double[] bytesToDouble(byte[] readBuffer){
        double[] ret = new double[8];
        long value;
        for (int i = 0; i < ret.length; i++) {
            // Masking with 255 stops negative bytes from sign-extending; the top byte needs no
            // mask, since shifting by 56 drops its extra bits.
            value = (((long) readBuffer[0 + (i * 8)] << 56) +
                    ((long) (readBuffer[1 + (i * 8)] & 255) << 48) +
                    ((long) (readBuffer[2 + (i * 8)] & 255) << 40) +
                    ((long) (readBuffer[3 + (i * 8)] & 255) << 32) +
                    ((long) (readBuffer[4 + (i * 8)] & 255) << 24) +
                    ((readBuffer[5 + (i * 8)] & 255) << 16) +
                    ((readBuffer[6 + (i * 8)] & 255) << 8) +
                    ((readBuffer[7 + (i * 8)] & 255) << 0));
            ret[i] = Double.longBitsToDouble(value);
        }
        return ret;
    }
}

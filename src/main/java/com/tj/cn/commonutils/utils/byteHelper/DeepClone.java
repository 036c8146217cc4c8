/*
 * Copies objects by round-tripping them: Serializable ones go through object streams over an
 * in-memory byte array, and Parcelable ones go through an Android Parcel. Both overloads log any
 * exception and return null, so a null result means either a null input or a failed copy.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 深度对象拷贝
 */
public class DeepClone {
    private static final String TAG = "DeepClone";

    public static Object deepClone(Serializable src) {
        Object dst = null;
        try {
            OutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(src);
            // Reading back the bytes just written builds a fresh object graph; a member that is
            // not serializable makes writeObject throw, which ends in null.
            InputStream bi = new ByteArrayInputStream(((ByteArrayOutputStream) bo).toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            dst = oi.readObject();
        } catch (Exception ex) {
            Log.e(TAG, "deepClone:" + ex.getMessage());
        }
        return dst;
    }

    public static Object deepClone(Parcelable src) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(src, 0);
            // Rewinds the parcel so the read starts at the value just written.
            parcel.setDataPosition(0);
            return parcel.readParcelable(src.getClass().getClassLoader());
        } catch (Exception ex) {
            Log.e(TAG, "deepClone:" + ex.getMessage());
        } finally {
            // The parcel is recycled here even after the return in the try block.
            if (parcel != null) {
                parcel.recycle();
            }
        }

        return null;
    }
}

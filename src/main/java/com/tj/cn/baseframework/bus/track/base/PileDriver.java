package com.tj.cn.baseframework.bus.track.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.tj.cn.baseframework.R;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 小车对象,主要是在map中绘制小车的位置信息<br>
 */
public class PileDriver implements IDrawCar {
    private static final String TAG = "PileDriver";
    /*要覆盖的车辆图标*/
    private Bitmap mBitmap;
    /*获取图标的变换Matrix*/
    private Matrix mMatrix;
    /*绘制用的画笔*/
    private Paint paint;
    /*小车长度*/
    private static final float CAR_LENGTH = 7f;
    /*图标宽高比*/
    private float scale = 2.0f;
    /**
     * 小车宽度的一半
     */
    private float disX;
    /**
     * 小车的长度
     */
    private float disY;

    /**
     * 初始化对象,加载默认车辆图标
     */
    public PileDriver() {
        Resources res = BaseContext.getAppContext().getResources();
        mBitmap = BitmapFactory.decodeResource(res, R.drawable.dropmachinecar);
        // Width-to-height ratio of the icon, for example 140 by 70 pixels gives 2.0; updateModel
        // uses it to size the drawn width so the icon keeps its proportions.
        scale = (mBitmap.getWidth() / (mBitmap.getHeight() * 1.0f));
        mMatrix = new Matrix();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        updateModel();
    }

    /**
     * 画小车
     *
     * @param canvas       需要画的画布
     * @param x            X坐标
     * @param y            Y坐标
     * @param degress      旋转角度
     * @param pixlePerUint 每像素对应的单位长度
     */
    @Override
    public void drawRollingCar(Canvas canvas, double x, double y, float degress, float pixlePerUint) {
        try {
            if (mBitmap == null) {
                Log.e(TAG, "小车图片资源不存在");
                return;
            }

            //确定bitmap画布的4个点的位置
            float endX = (float) (x / pixlePerUint + disX / pixlePerUint);
            // Worked case with disX 7, disY 7, pixlePerUint 0.5 and x 100, y 50: startX 186, endX
            // 214, startY 100, endY 114, a 28 by 14 box matching the 2.0 ratio.
            float endY = (float) (y / pixlePerUint + disY / pixlePerUint);
            float startX = (float) (x / pixlePerUint - disX / pixlePerUint);
            // The top edge sits exactly at y while the bottom is disY further down, so (x, y)
            // marks the middle of the icon's top edge, not its centre.
            float startY = (float) (y / pixlePerUint);
            mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(
                    startX, startY, endX, endY), Matrix.ScaleToFit.FILL);

            // Rotation is applied after the rect mapping and pivots on that same top-middle
            // anchor, so turning the car keeps the anchor point fixed on screen.
            mMatrix.postRotate(degress, (float) x / pixlePerUint, (float) y
                    / pixlePerUint);

            canvas.drawBitmap(mBitmap, mMatrix, paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
        } catch (Exception e) {
            Log.e(TAG, "drawRollingCar Exception:" + e.getMessage());
        }
    }

    /**
     * 设置车辆的图标(图片不存在时使用默认图标)
     */
    @Override
    public void setRollingCar(int rollingCarRes) {
        // scale is recomputed here, so the new icon is drawn in its own
        // proportions.
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), rollingCarRes);
        // When the given resource cannot be decoded, the default icon is loaded instead, so the
        // later ratio and drawing calls still have a bitmap.
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.dropmachinecar);
            LogToFile.e(TAG, "小车资源图片不存在");
        }
        scale = (mBitmap.getWidth() / (mBitmap.getHeight() * 1.0f));
        updateModel();
    }

    /**
     * Derives the drawn size from the current scale, so it must run after scale changes: length
     * disY is fixed at CAR_LENGTH and half-width disX is disY times scale over two, for example 7
     * and 7 when scale is 2.
     */
    @Override
    public void updateModel() {
        try {
            disY = Math.abs(CAR_LENGTH);
            disX = disY * scale / 2;
        } catch (Exception e) {
            LogToFile.e(TAG, e.getMessage() + "");
        }
    }
}

/*
 * Custom view that draws a round tilt gauge and places a marker on it. The gauge is a transparent
 * disc, a dashed ring at two thirds of the radius, a solid outer ring, a filled green disc at one
 * third of the radius and a dashed cross, with dz printed next to the marker as a percentage.
 * onMeasure sets the centre, the radius and pixelSize. setData turns the angles into a pixel
 * offset using the current pixelSize and calls invalidate, so its results depend on whether
 * measuring has already happened. The marker is green while dz is at most maxRangle and red
 * otherwise.
 */
package com.fenrania.eme_drill.ui.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.fenrania.eme_drill.R;

/**
*@desc:角度传感器
*/

public class AngleSensorView extends View {

    private static final String TAG = "AngleSensorView";
    private Paint paint;

    private float centerX = 0;
    private float centerY = 0;
    private float maxRadius = 0;
    private float dx = 0;
    private float dy = 0;
    private float dz = 0;
    /**
     * Measured units per pixel, set as zoom divided by maxRadius; for example zoom 3 over a 150 px
     * radius gives 0.02, so a tangent of 0.3 becomes 15 px.
     */
    private float pixelSize = 1;
    private float zoom = 3;//默认测量范围
    /**
     * Threshold that drawPileHead compares dz against to pick the marker colour.
     */
    private float maxRangle=1;

    private PathEffect effects;

    /**
     * Divides by the current maxRadius, which stays 0 until onMeasure has run.
     */
    public void setZoom(float zoom){
        this.zoom = zoom;
        pixelSize = zoom/maxRadius;
    }

    public void setRangle(float Rangle){
        this.maxRangle=Rangle;
    }

    /**
     * When one angle is exactly 0, the other angle's tangent divided by pixelSize is the offset on
     * its own axis; for example degreey 45 with pixelSize 0.02 gives dy = 1/0.02 = 50 px and dx =
     * 0. Otherwise the direction angle atan(tan x / tan y) is split into sine and cosine parts,
     * each scaled by dz and 1/pixelSize.
     */
    public void setData(float degreex,float degreey,float degreez){
        dz=degreez;
        if(degreex == 0){
            dx = 0;
            dy = (float) (Math.tan(Math.toRadians(degreey))*1/pixelSize);
        }else if(degreey==0){
            dy = 0;
            dx = (float) (Math.tan(Math.toRadians(degreex))*1/pixelSize);
        }else{
            // Both degreex branches are identical, so the sign of the result depends only on
            // whether degreey is positive: the parts are negated when it is.
            if (degreex > 0) {
                if (degreey > 0) {
                    dx = (float) -((1 * Math.sin(Math.atan(Math.tan(Math.toRadians(degreex)) / Math.tan(Math.toRadians(degreey))))) / pixelSize)*dz;
                    dy = (float) -((1 * Math.cos(Math.atan(Math.tan(Math.toRadians(degreex)) / Math.tan(Math.toRadians(degreey))))) / pixelSize)*dz;
                } else {
                    dx = (float) ((1 * Math.sin(Math.atan(Math.tan(Math.toRadians(degreex)) / Math.tan(Math.toRadians(degreey))))) / pixelSize)*dz;
                    dy = (float) ((1 * Math.cos(Math.atan(Math.tan(Math.toRadians(degreex)) / Math.tan(Math.toRadians(degreey))))) / pixelSize)*dz;
                }
            } else {
                if (degreey > 0) {
                    dx = (float) -((1 * Math.sin(Math.atan(Math.tan(Math.toRadians(degreex)) / Math.tan(Math.toRadians(degreey))))) / pixelSize)*dz;
                    dy = (float) -((1 * Math.cos(Math.atan(Math.tan(Math.toRadians(degreex)) / Math.tan(Math.toRadians(degreey))))) / pixelSize)*dz;
                } else {
                    dx = (float) ((1 * Math.sin(Math.atan(Math.tan(Math.toRadians(degreex)) / Math.tan(Math.toRadians(degreey))))) / pixelSize)*dz;
                    dy = (float) ((1 * Math.cos(Math.atan(Math.tan(Math.toRadians(degreex)) / Math.tan(Math.toRadians(degreey))))) / pixelSize)*dz;
                }
            }
        }

        // Schedules onDraw so the new offset and dz are painted.
        invalidate();
    }


    public AngleSensorView(Context context) {
        super(context, null);
        initView();
    }

    public AngleSensorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public AngleSensorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    /**
     * @desc:初始化传感器属性
     */
    private void initView() {
        // One Paint is shared by every draw step, and each step resets only the attributes it
        // uses, so settings carry from one step to the next in onDraw order.
        paint = new Paint();
        //虚线
        effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 5); // 虚线的长度 及虚线的间距


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mScreenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mScreenHigh = MeasureSpec.getSize(heightMeasureSpec);

        // The sizes are halved in integer arithmetic before being converted to float, so an odd
        // width such as 301 gives 150.
        centerX = mScreenWidth / 2;
        centerY = mScreenHigh / 2;
        // Takes half of the shorter side minus 2 px as the radius, keeping the 1 px outer stroke
        // inside the view bounds.
        maxRadius = (centerX > centerY ? centerY : centerX) - 2;
        pixelSize = zoom/maxRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later steps paint over earlier ones, so the marker, drawn last, stays on top of the dial
        // and cross.
        drawBack(canvas);
        drawCircle(canvas);
        drawDashed(canvas);
        drawPileHead(canvas);
        canvas.restore();
    }

    /**
     * @desc:画背景
     */
    private void drawBack(Canvas canvas){
        // A transparent fill leaves the disc showing whatever lies behind the view.
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);
        canvas.save();
    }

    /**
     * 功能描述：绘制表盘
     */
    private void drawCircle(Canvas canvas) {
        //画虚线同心圆
        paint.setAntiAlias(true);
        int c=  getResources().getColor(R.color.black);
        paint.setColor(c);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(1);
        // Evaluated left to right: a 150 px radius gives 150/3*2 = 100 px.
        canvas.drawCircle(centerX, centerY, maxRadius/3*2, paint);
        canvas.save();

        //画外框圆
        paint.setColor(getResources().getColor(R.color.black));
        // Clears the dash effect set for the previous ring so that the outer ring is solid.
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);
        canvas.save();

        //画安全范围
        paint.setColor(Color.rgb(0,200, 0));
        paint.setPathEffect(null);
        paint.setStrokeWidth(2);
        // FILL draws a solid disc of a third of the radius, 50 px for a 150 px radius.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, maxRadius/3, paint);
        canvas.save();
    }

    /**
     * @desc:画十字
     */
    private void drawDashed(Canvas canvas){
        int c= getResources().getColor(R.color.black);
        paint.setColor(c);
        paint.setStrokeWidth(1);
        // Draws four spokes at 0, 90, 180 and 270 degrees: sin gives x and cos gives y, and y is
        // subtracted because screen y grows downward, so i = 0 points straight up.
        for (int i = 0; i<360;i+=90){
            double dx = Math.sin(i * Math.PI / 180);
            double dy = Math.cos(i * Math.PI / 180);
            float nx = (float) (centerX +dx*maxRadius);
            float ny = (float) (centerY -dy*maxRadius);
            Path path = new Path();
            path.moveTo(centerX, centerY);
            path.lineTo(nx, ny);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(effects);
            canvas.drawPath(path, paint);
        }
        canvas.save();
    }

    private void drawPileHead(Canvas canvas){
        //画点
        paint.setAntiAlias(true);
        int pc = Color.rgb(255, 0, 0);
        paint.setColor(pc);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        // This choice replaces the red set a few lines above.
        if(dz<=maxRangle){
            paint.setColor(Color.GREEN);
        }else{
            paint.setColor(Color.RED);
        }
        // Moves the origin to the dial centre so that dx and dy act as offsets from it; the
        // translate at the end moves it back.
        canvas.translate(centerX,centerY);
        canvas.drawCircle(dx , dy, 3, paint);
        canvas.save();
        paint.setColor(getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setTextSize(15);
        paint.setStrokeWidth(1);
        // Draws the text 5 px right of and below the marker; dz 1.5 prints as "1.50%".
        canvas.drawText(String.format("%.2f%%",dz), dx+5,dy+5,paint);
        canvas.translate(-centerX,-centerY);
        canvas.save();
    }

}

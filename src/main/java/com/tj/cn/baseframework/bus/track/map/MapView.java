/*
 * Draws a Map onto a surface and turns touch input into panning, pinch zoom and pile selection.
 * surfaceCreated starts a background thread that waits on RefreshSignal, either until Refresh
 * notifies it or for at most INTERVAL ms. It then has the map render into the offscreen bitmap and
 * copies that bitmap to the surface. A single-finger drag moves the map centre when the finger
 * lifts, and two pointers moving apart or together scale the zoom. A quick double tap, allowed
 * only while SysOperator.isAutoDownload is false, is converted to world coordinates and looked up
 * in the bus data source, and the match goes to the callback. surfaceChanged swaps the bitmap
 * under the same lock, and surfaceDestroyed stops the loop and joins the thread.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/// <summary>
/// 画板
/// </summary>
public class MapView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Receives the selected pile both from this view's double-tap search and from the map's own
     * selection, which setCallBack forwards here.
     */
    private MapViewCallBack callBack;
    /**
     * Monitor used by Refresh to wake the draw thread. It is also held while rendering and while
     * surfaceChanged recycles and replaces the bitmap, so the thread never draws into a bitmap
     * being swapped.
     */
    private Object RefreshSignal = new Object();
    /**
     * Volatile so the draw loop sees the false written by surfaceDestroyed on the UI thread.
     */
    private volatile boolean isDraw = false;
    private SurfaceHolder holder;
    private Bitmap imageVariable;
    private Thread drawThread;
    private Map map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeAttr(context, attrs);
        init();
    }

    public MapView(Context context) {
        super(context);
        init();
    }

    /**
     * The map already exists because every constructor calls init. The wrapper reads
     * MapView.this.callBack when it fires, so a later call to this setter also redirects the map's
     * selections.
     */
    public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
        map.setCallBack(new MapViewCallBack() {
            @Override
            public void selected(PilePointModel point) {
                MapView.this.callBack.selected(point);
            }
        });
    }

    public MapView(Context context, AttributeSet attrs,
                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        init();
    }

    /**
     * These defaults apply to the single-argument constructor; initTypeAttr overwrites them from
     * XML before init hands them to the map.
     */
    private int backgroundColor = Color.argb(255, 255, 255, 255);
    private int tipColor = Color.argb(255, 0, 0, 0);
    private int finishPileColor = Color.argb(255, 0, 255, 0);
    private int unFinishPileColor = Color.argb(255, 255, 0, 0);

    /**
     * Each colour falls back to the same default as its field when the attribute is absent; the
     * TypedArray is recycled once read.
     */
    private void initTypeAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        backgroundColor = typedArray.getColor(R.styleable.MapView_BackGround, Color.WHITE);
        tipColor = typedArray.getColor(R.styleable.MapView_Tip, Color.BLACK);
        finishPileColor = typedArray.getColor(R.styleable.MapView_FinishPile, Color.GREEN);
        unFinishPileColor = typedArray.getColor(R.styleable.MapView_UnFinishPile, Color.RED);
        typedArray.recycle();
    }

    /**
     * Guarded so repeated calls don't add the holder callback twice or replace the map, but the
     * colours are pushed to the map every time.
     */
    public void init() {
        if (holder == null) {
            holder = getHolder();
            holder.addCallback(this);
        }
        if (map == null) {
            map = new Map();
        }
        map.setBackColor(backgroundColor, tipColor, finishPileColor, unFinishPileColor);
    }

    /// <summary>
    /// 人工调用刷新绘图
    /// </summary>
    public void Refresh() {
        // Wakes the waiting draw thread early. If it isn't waiting, the notify is lost, but the
        // loop still redraws after its INTERVAL timeout.
        synchronized (RefreshSignal) {
            RefreshSignal.notify();
        }
    }

    private PointF dragStartPoint;
    private boolean dragging;
    private Point2D lastEvent;

    public final Map getMap() {
        return map;
    }

    public final void setMap(Map value) {
        map = value;
    }

    /**
     * A negative value means no pinch baseline distance has been recorded yet.
     */
    private float oldDist = -1f;

    /**
     * ** 取触摸两点距离
     */
    private float spacing(MotionEvent event) {
        // Only valid while at least two pointers are down, which onTouchEvent checks before
        // calling it.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private long doubleClicks = 0;
    private boolean isDoubleClick = false;

    /**
     * 双击
     */
    private static final long INTERVAL = 1000;//双击的间隔时间
    private static String TAG = "MapView";

    /**
     * The first tap stores its time and position. A second tap at most INTERVAL ms later runs the
     * nearest-pile search, e.g. taps at 0 and 600 ms search, while taps at 0 and 1500 ms reset the
     * flag and count the second tap as a new first tap.
     */
    private void judgeDoubleClick(MotionEvent event) {
        try {
            long nowTime = System.currentTimeMillis();

            long time = nowTime - doubleClicks; //前后两次点击时间差
            if (time > INTERVAL) {
                isDoubleClick = false;
            }
            //如果是第一次点击，或者距离上次点击超过规定间隔时间
            if (!isDoubleClick) {
                doubleClicks = System.currentTimeMillis();
                lastEvent = new Point2D(event.getX(),event.getY());
                isDoubleClick = true;
            } else {
                if (time > INTERVAL) {//如果时间间隔过长
                    Log.e(TAG, "俩次间隔过大:" + time);
                } else {
                    PointF pointF = new PointF(event.getX(), event.getY());
                    // The world Y is passed as north and X as east.
                    Point2D point2D2D = Transform.MapToWorld(pointF, map);
                    searchNearest(point2D2D.Y, point2D2D.X);
                }
                isDoubleClick = false;
            }
        } catch (Exception ex) {
            LogToFile.e(TAG, "双击错误:" + ex.getMessage());
        }
    }

    public void searchNearest(double north, double east){
        // The data source comes from the global bus; if it is null, the tap is ignored.
        IDataSource dataSource =  CanBus.Instance().getTrack().getComponent().getDataSource();
        if(dataSource!=null){
            PilePointModel correctPoint = dataSource.searchNearest(north,east);
            if(callBack!=null){
                callBack.selected(correctPoint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getPointerCount()) {
            case 1:
                /** 单点触控 */
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        OnMouseDown(event);
                        if (!SysOperator.isAutoDownload) {
                            judgeDoubleClick(event);
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        OnMouseMove(event);
                        return true;
                    case MotionEvent.ACTION_UP:
                        OnMouseUp(event);
                        // Clears the pinch baseline so the next two-finger gesture measures
                        // afresh.
                        oldDist = -1f;
                        return true;
                }
                break;

            case 2:
                /** 双点触控 */
                if (oldDist < 0 || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    /** getPointerCount()获取手指数量2 */
                    oldDist = spacing(event);
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float newDist = spacing(event);
                        float x = newDist - oldDist;

                        /** 这个数值可以根据经验设置 */
                        if (Math.abs(x) > 50f) {
                            Log.d(TAG, (x > 0) ? "放大" : "缩小");
                            float ms = (newDist - oldDist) / oldDist;
                            double newZoom = map.getZoom();
                            newZoom *= (1.0f - ms);

                            map.setZoom(newZoom, false);
                            Refresh();

                            oldDist = newDist;
                        }
                        return true;
                }
                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * 放大缩小
     */
    public void zoomIn(boolean b) {
        // Dividing by 1.4 shrinks the zoom value, e.g. 10 becomes about 7.14; the flag goes
        // unchanged to setZoom.
        double z = map.getZoom();
        z /= 1.4;
        map.setZoom(z, b);
        Refresh();
    }

    public void zoomOut(boolean b) {
        double z = map.getZoom();
        // Dividing by 0.8 multiplies by 1.25, e.g. 10 becomes 12.5.
        z /= 0.8;
        map.setZoom(z, b);
        Refresh();
    }

    public void location() {
        // Recentres on the map's current point and redraws at once.
        map.setCenter(map.getCurPoint());
        Refresh();
    }

    /**
     * 鼠标滚轮
     */
    protected void OnMouseWheel(MotionEvent e, boolean bzoom) {
        if (map != null) {
            // Mirrors the touch point through the view centre using integer halves, e.g. width
            // 1000 and x 700 give a new centre x of 300.
            float NewCenterX = getWidth() / 2 + (getWidth() / 2 - e.getX());
            float NewCenterY = getHeight() / 2 + (getHeight() / 2 - e.getY());
            map.setCenter(map.ImageToWorld(new PointF(NewCenterX, NewCenterY), true));
        }
    }

    /**
     * 鼠标按下
     */
    protected void OnMouseDown(MotionEvent event) {
        if (map != null) {
            {
                dragStartPoint = new PointF(event.getX(), event.getY());
            }
        }
    }

    /**
     * 鼠标移动
     */
    protected void OnMouseMove(MotionEvent e) {
        if (map != null) {
            PointF pt = new PointF(e.getX(), e.getY());

            boolean bDragStart = false;
            // Movement over 10 px from the down point marks a drag; dragStartPoint was set by
            // OnMouseDown.
            if (Math.sqrt(Math.pow(pt.x - dragStartPoint.x, 2) // 两点间距离不小于10，即判定为拖动开始操作
                    + Math.pow(pt.y - dragStartPoint.y, 2)) > 10)
                bDragStart = true;

            if ((bDragStart) && !dragging) { // 开始拖动
                dragging = true;
            }
        }
    }

    /**
     * 鼠标抬起
     */
    protected void OnMouseUp(MotionEvent e) {
        // Panning is applied only on lift, and only if a drag was detected; a plain tap leaves the
        // centre alone.
        if (map != null && dragging) {
            Point2D sp = map.ImageToWorld(dragStartPoint);
            Point2D ep = map.ImageToWorld(new PointF(e.getX(), e.getY()));
            // Start and end are both converted to world coordinates, so the delta is in map units,
            // not pixels.
            double dx = (ep.getX() - sp.getX());
            double dy = (ep.getY() - sp.getY());

            Point2D cp = map.getCenter();
            // Subtracting the delta makes the content follow the finger, e.g. centre (100,50) with
            // delta (5,-2) becomes (95,52). No Refresh follows, so the next redraw comes from the
            // thread's timeout.
            map.setCenter(new Point2D(cp.getX() - dx, cp.getY() - dy));
            dragging = false;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            isDraw = true;
            // Clears the new surface once to the background colour before any map frame is drawn.
            Canvas canvas = holder.lockCanvas();
            Rect rc = holder.getSurfaceFrame();
            if (canvas != null) {
                canvas.drawColor(backgroundColor);
                holder.unlockCanvasAndPost(canvas);
                if (imageVariable != null) imageVariable.recycle();
                // The bitmap is sized to the surface frame and later replaced by surfaceChanged.
                imageVariable = Bitmap.createBitmap(rc.width(), rc.height(), Bitmap.Config.ARGB_8888);
            }
            drawThread = new Thread(new Runnable(){
                public void run() {
                    Canvas c = null;
                    // Each pass waits while holding the monitor, then renders under it, so Refresh
                    // and surfaceChanged block only until the frame finishes.
                    while(isDraw){
                        synchronized(RefreshSignal){
                            try {
                                // wait releases RefreshSignal while waiting and takes it back
                                // before locking the canvas.
                                RefreshSignal.wait(INTERVAL);
                                c = MapView.this.holder.lockCanvas();
                                if(c!=null){
                                    map.RenderMapV(imageVariable);
                                    map.RenderMapS(imageVariable);
                                    Paint p = new Paint();
                                    c.drawBitmap(imageVariable,0,0,p);
                                }
                            } catch (Exception e) {
                                Log.e(TAG,"drawThread Exception:"+e.getMessage());
                            }finally{
                                if(c!=null)
                                    MapView.this.holder.unlockCanvasAndPost(c);
                            }
                        }
                    }
                }
            });
            drawThread.start();
        } catch (Exception ex) {
            Log.e(TAG, "surfaceCreated fun Exception:" + ex.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: width=" + width + ", height=" + height);
        try {
            synchronized (RefreshSignal) {
                if (imageVariable != null) imageVariable.recycle();
                imageVariable = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            // The map is resized after the new bitmap exists so the refreshed frame uses both.
            map.reSize(new Size(width, height));
            Refresh();
        } catch (Exception ex) {
            Log.e(TAG, "surfaceChanged error: " + ex.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        isDraw = false;
        try {
            // Returns within about one INTERVAL plus a frame, because the loop's wait always times
            // out and then checks isDraw.
            drawThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "surfaceDestroyed fun Exception:" + e.getMessage());
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Only stores the colour used by surfaceCreated; super isn't called and the map isn't
        // updated.
        this.backgroundColor = backgroundColor;
    }

    public void setTipColor(int tipColor) {
        this.tipColor = tipColor;
    }

    public void setFinishPileColor(int finishPileColor) {
        this.finishPileColor = finishPileColor;
    }

    public void setUnFinishPileColor(int unFinishPileColor) {
        this.unFinishPileColor = unFinishPileColor;
    }
}

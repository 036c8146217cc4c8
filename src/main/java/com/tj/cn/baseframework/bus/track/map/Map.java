/*
 * Keeps a site map view for an Android bitmap, built from a world centre (X east, Y north), a zoom
 * equal to the world width shown across the view, and a pixel size. From these it derives the
 * top-left world corner, the visible envelope and the world size of one pixel. setSize, setCenter,
 * setCenterEx and setZoom each recompute leftTop and the envelope, so those values only stay
 * consistent when changed through these setters. RenderMapV repaints the bitmap with the zone
 * piles from the data source, the moving machine and a guide line to the selected pile. RenderMapS
 * draws CAD polylines and clears the change flag that the setters raise. Pile, zone and CAD points
 * are handed to Transform with their Y value first, in the east position, and pile zone outlines
 * are parsed from a bracketed key-value string and cached per string.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.base.PileDriver;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Map {

private static final String TAG = "Map";

/**
 * Field initializers run before the constructor body, in declaration order, so R_LEN must stay
 * above zoom, minimumZoom and maximumZoom: they start at 20, 20 and 40 from it.
 */
private int R_LEN = 20; //默认扩大单位20m

private MapViewCallBack callBack;

        /**
         * center must be set before setSize, because setSize reads it. setZoom(maximumZoom) then
         * fixes pixelSize at 40 / width, e.g. 40 / 613 ≈ 0.0653 for the default size, and
         * initPaints runs last so it picks up the default colour fields.
         */
        public Map(Size size) {

        bMapChanged = true;

        mapTransform = new Matrix();//地图变换矩阵
        mapTransformInverted = new Matrix();//世界变换矩阵

        pixelAspectRatio = 1.0;//默认1.0

        center = new Point2D(0.0, 0.0);

        //设置地图尺寸
        setSize(size);

        //Set zoom Box
        setZoom(maximumZoom, false);

        //初始化画笔
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setDither(true);
        guidePaint.setStrokeWidth(2);
        guidePaint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        guidePaint.setAntiAlias(true);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
        
        initPaints();
        }

        public void setSelectedPile(PilePointModel mSelectedPile) {
        this.mSelectedPile = mSelectedPile;
        }

        public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
        }

public Map() {
        this(new Size(613, 853));
        }

        /**
         * Returns the stored instance, not a copy, so changing it moves where the machine and
         * guide line are drawn on the next render.
         */
        public Point2D getCurPoint() {
        return curPoint;
        }

//记载地图是否需要变化
private boolean bMapChanged;
/**
 * Raised by the centre, size and colour setters and by the constructor; it is cleared only by
 * drawStatic, and only when a data source is set.
 */
public boolean getMapChanged() {
        return bMapChanged;
        }

//当前空间位置
private Point2D curPoint = new Point2D();
public void setMachineCar(IDrawCar machineCar) {
        mMachineCar = machineCar;
        }

public IDrawCar getMachineCar() {
        return mMachineCar;
        }

//数据源 提供CAD 桩基 打桩机三个状态
private IDataSource dataSource;
public void setDataSource(IDataSource value) {
        dataSource = value;
        }

/**
 * Does nothing without a data source, so curPoint is not updated in that case. Otherwise it
 * converts the position to grid indices through CutToRid, asks the data source to load that cell,
 * then stores a clone so later changes to the caller's point do not move the machine.
 */
public void nearRegon(Point2D position) {
        if (dataSource == null) {
        return;
        }
        int north = CutToRid.north2High(position.Y);
        int east = CutToRid.east2Low(position.X);
        dataSource.loadAllData(false, north, east);
        curPoint = position.clone();
        }

/**
 * Example: with leftTop (100, 200), pixelSize 0.05, east 101 and north 199, ret becomes (20, 20).
 * Y grows downward because north is subtracted from the top edge.
 */
final float[] getPixelPoint(float[] ret, double east, double north) {
        ret[0] = (float) ((east - leftTop.getX()) / pixelSize);
        ret[1] = (float) ((leftTop.getY() - north) / pixelSize);
        return ret;
        }

//渲染和更新地图尺寸边界
private Point2D leftTop;
private BoundingBox envelope;

/**
 * Uses the envelope from the last centre, size or zoom change, not the current mapTransform.
 */
public boolean contains(Point2D pt) {
        return getEnvelope().Contains(pt);
        }

//当前机械数据
private IDrawCar mMachineCar = new PileDriver();
/**
 * Heading handed to drawRollingCar on each RenderMapV; set through setDegress.
 */
private float mDegress = 0;
private Paint curPaint = new Paint(); //打桩机画笔
private Paint guidePaint = new Paint();// 轴线画笔
private Paint textPaint = new Paint();

private PilePointModel mSelectedPile = null;

/**
 * Filled with the piles drawn in the latest RenderMapV pass and emptied at the start of each pass.
 */
private List<PilePointModel> showPiles = new ArrayList<>();

/**
 * Overwritten for every pile inside RenderMapV.
 */
private float radius = 0.f;

/**
 * Keyed by the raw pile zone string. Entries are only removed by clearPileZoneCache, so it grows
 * with each distinct zone string drawn.
 */
private java.util.Map<String, ArrayList<Point2D>> pileZoneCache = new HashMap<>();


// Reusable paint objects to avoid repeated creation in drawing loop
private Paint finishPaint = new Paint();
private Paint unfinishPaint = new Paint();
private Paint tipPaint = new Paint();

// Map colors
private int backgroundColor = Color.WHITE;
private int tipColor = Color.BLACK;

private int finishColor = Color.GREEN;


private int unFinishColor = Color.RED;

/**
 * Rebuilds the whole dynamic layer each call. It fills the background, draws every zone pile
 * inside the envelope, then the machine, then either a guide line or a cleared-selection callback.
 */
public final void RenderMapV(Bitmap bmp) {
        try {

        showPiles.clear();

        Canvas g = new Canvas(bmp);
        // The background is painted before the data-source check, so a map with no source still
        // shows as a plain background.
        g.drawColor(backgroundColor);
        if (dataSource == null) {
        return;
        }

        //用于渲染的左上坐标
        Point2D tmpLeftTop = leftTop;
        //机械定位实时位置
        PointF car = Transform.WorldtoMap(curPoint, this);
        //工区数据
        List<RegonData> list = dataSource.getWorkPilingZone();
        if (list == null || list.size() == 0) {
        return;
        }

        // Labels appear only when one pixel covers under 0.02 world units. For example, a width of
        // 1080 with zoom 20 gives ≈ 0.0185, so labels are drawn; the default 613 width at zoom 40
        // gives 0.0653, so they are not.
        boolean shouldDrawText = this.pixelSize < 0.02;
        float textSize = 14;

        // Iterate through regions and piles

        for (RegonData regonData : list) {
        List<PilePointModel> modes = regonData.lregon;
        if (modes == null) {
        continue;
        }
        for (PilePointModel pile : modes) {
        // Cache point conversion
        tempPoint2D.setX(pile.getDesignY());
        tempPoint2D.setY(pile.getDesignX());
        if (!envelope.Contains(tempPoint2D)) {
        continue;
        }

        PointF p = Transform.WorldtoMap(pile.getDesignY(), pile.getDesignX(), this);
        // Piles mapping to a negative pixel are skipped even when they are inside the envelope.
        if (p.x < 0 || p.y < 0) {
        continue;
        }

        Paint currentPaint = getPaintForPile(pile);
        // Example: a diameter of 800 gives radius 0.4. A diameter of 0 falls back to 0.5.
        radius = (float)pile.getPileDiameter() / 2000;

        // Fall back to a default radius when the diameter is unknown
        if (radius == 0) {
            radius = 0.5f;
        }

        // The zone outline is drawn once a single pixel is no larger than the pile radius. At
        // pixelSize 0.0653 with radius 0.4 the outline is drawn; at pixelSize 0.6 the pile shrinks
        // to a point.
        if (pixelSize <= radius ) { // Draw pile outline when pile is large
        drawPileZone(g, pile, currentPaint);
        } else {
        g.drawPoint(p.x, p.y, currentPaint);
        }
        if (shouldDrawText) {
        textPaint.setTextSize(textSize);
        textPaint.setColor(tipColor);
        g.drawText(pile.getPileName(), p.x, p.y, textPaint);
        }
        showPiles.add(pile);
        }
        }

        // Draw moving pile
        if (car.x > 0 && car.x < bmp.getWidth()) {
        if (car.y > 0 && car.y < bmp.getHeight()) {
        // Receives world offsets from the top-left corner rather than pixels, plus pixelSize, so
        // the car implementation does its own scaling.
        mMachineCar.drawRollingCar(g,
        this.curPoint.getX() - tmpLeftTop.getX(),
        tmpLeftTop.getY() - this.curPoint.getY(),
        mDegress,
        pixelSize);
        }
        }

        // Draw guide line
        if (mSelectedPile != null) {
        // The line runs from the machine to the selected pile, with the pile's Y/X swapped as for
        // the other piles, in the unfinished colour set here on every frame.
        PointF ppp = Transform.WorldtoMap(curPoint.getX(), curPoint.getY(), this);
        PointF actualPile = Transform.WorldtoMap(mSelectedPile.getDesignY(), mSelectedPile.getDesignX(),
        this);
        guidePaint.setColor(unFinishColor);
        g.drawLine(ppp.x, ppp.y, actualPile.x, actualPile.y, guidePaint);
        } else {
        // Only callback if necessary
        if (callBack != null) {
        // With no selection this fires on every render, not only when a selection is cleared.
        callBack.selected(null);
        }
        }
        } catch (Exception e) {
        // Any exception, including a malformed zone string, is logged and swallowed, leaving the
        // bitmap partly drawn for that frame.
        LogToFile.e(TAG, "RenderMapV:" + e.getMessage());
        }
        }

public final void RenderMapS(Bitmap bmp) {
        if (bmp == null) {
        return;
        }
        drawStatic(bmp);
        }

/**
 * Draws over the existing bitmap contents without clearing them first.
 */
private void drawStatic(Bitmap bmp) {
        Canvas g = new Canvas(bmp);
        if (dataSource == null) {
        return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setStrokeWidth(3);
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);

        ArrayList<CADLineData> lscad = this.dataSource.getCadData();

        for (int i = 0; i < lscad.size(); i++) {
        CADLineData line = lscad.get(i);
        if (line.points != null && line.points.size() >= 2) {
        Point2D temp = line.points.get(0);

        // CAD points use the same Y-as-east, X-as-north order as the piles.
        PointF start = Transform.WorldtoMap(temp.getY(), temp.getX(), this);

        PointF prev = start;

        for (int j = 1; j < line.points.size(); j++) {
        temp = line.points.get(j);

        PointF point = Transform.WorldtoMap(temp.getY(), temp.getX(), this);
        g.drawLine(prev.x, prev.y, point.x, point.y, p);
        prev = point;
        }
        // Lines with more than two points are closed back to their first point; two-point lines
        // stay a single segment.
        if (line.points.size() > 2) {
        g.drawLine(prev.x, prev.y, start.x, start.y, p);
        }
        }
        }
        // Marks the static layer as current until the next setter raises the flag again.
        bMapChanged = false;
        }

/**
 * The list returned from the cache is the same instance on every call, so callers modifying it
 * also change later renders. Null or empty input gets a fresh, uncached empty list.
 */
public ArrayList<Point2D> parsePoints(String input) {
        if (input == null || input.isEmpty()) {
        return new ArrayList<>();
        }

        // Check cache first
        ArrayList<Point2D> cached = pileZoneCache.get(input);
        if (cached != null) {
        return cached;
        }

        ArrayList<Point2D> points = parsePointsInternal(input);
        pileZoneCache.put(input, points);

        return points;
        }

/**
 * Example: [{"N":10.5,"E":3}] → strip the brackets → {"N":10.5,"E":3} → remove the braces → pairs
 * "N":10.5 and "E":3 → Point2D(10.5, 3).
 */
private static ArrayList<Point2D> parsePointsInternal(String input) {
        ArrayList<Point2D> points = new ArrayList<>();
        if (input == null || input.isEmpty()) {
        return points;
        }
        // Remove whitespace and brackets
        input = input.trim();
        if (input.startsWith("[")) {
        input = input.substring(1);
        }
        if (input.endsWith("]")) {
        input = input.substring(0, input.length() - 1);
        }

        // Split by },{
        String[] content = input.split("\\},\\{");

        for (String pointStr : content) {
        // Clean extra curly braces
        pointStr = pointStr.replace("{", "").replace("}", "");

        // Split key-value pairs
        String[] pairs = pointStr.split(",");

        // A point missing its N or E key keeps 0 for that axis.
        double p_E = 0,p_N = 0;

        for (String pair : pairs) {
        String[] kv = pair.split(":");
        // Pairs that do not split into exactly two parts on ':' are ignored.
        if (kv.length == 2) {
        String key = kv[0].replace("\"", "").trim();
        String v1 = kv[1].trim();


        if ("N".equals(key)) {
        // A non-numeric value throws NumberFormatException, which reaches the catch in RenderMapV.
        p_N = Double.parseDouble(v1);
        }else if ("E".equals(key)) {
        p_E = Double.parseDouble(v1);
        }

        }
        }
                Log.i(TAG, "parsePoints: " + p_N + " --- " + p_E);
        // X holds north and Y holds east here; drawPileZone passes getY first, so east still
        // reaches Transform first.
        points.add(new Point2D(p_N, p_E));
        }

        return points;
        }

@Override
public final Map clone() {

        // Copies the colours, centre, transform, zoom limits, aspect ratio, size and zoom. The
        // data source, callback, machine, current point, selection, heading and zone cache are not
        // copied.
        Map clone = new Map();

        //属性需要赋值
        clone.setBackColor(this.backgroundColor, tipColor, finishColor, unFinishColor);

        // The clone shares the same centre Point2D and Size objects with this map, while the
        // matrix is copied.
        clone.setCenter(this.getCenter());

        clone.setMapTransform(new Matrix(this.getMapTransform()));

        // The limits are copied before setZoom so the clamp uses this map's limits rather than the
        // defaults.
        clone.setMaximumZoom (this.getMaximumZoom());

        clone.setMinimumZoom(this.getMinimumZoom());

        clone.setPixelAspectRatio(this.getPixelAspectRatio());

        clone.setSize(this.getSize());

        clone.setZoom (this.getZoom(),false);

        return clone;
        }

//放大到指定BOX
public final void ZoomToBox(BoundingBox bbox) {
        // The zoom becomes the box width, widened when the box is taller than the view, then
        // clamped to the zoom limits. For example, width 30 and box height 60 against a view
        // height of 40 give 45 before clamping.
        if (!(bbox == null)) {
        double width = bbox.getWidth(); //宽度是两点的距离
        zoom = width; //设置缩放

        if (this.getEnvelope().getHeight() < bbox.getHeight()) {
        zoom *= (bbox.getHeight() / this.getEnvelope().getHeight()); //基于当前的高度的原因
        }

        // setCenter runs with the old zoom. setZoom then calls setCenterEx, which recomputes
        // leftTop and the envelope for the new zoom.
        setCenter(bbox.GetCentenid()); //设置缩放后的中心

        setZoom(zoom, false);

        }
        }

//由世界点转换成地图坐标
public final PointF WorldToImage(Point2D p, boolean careAboutMapTransform) {
        // The point is first converted by Transform. Only when asked, and only when the matrix is
        // not identity, is mapTransform applied on top.
        PointF pTmp = Transform.WorldtoMap(p, this);
        // Locks on the current matrix object.
        synchronized (getMapTransform()) {
        if (careAboutMapTransform) {
        //careAboutMapTransform default false
        if (!getMapTransform().isIdentity()) {
        PointF[] pts = new PointF[] {pTmp};
        float[] fpts = new float[pts.length * 2];
        for (int i = 0; i < pts.length; i++) {
        fpts[i * 2] = pts[i].x;
        fpts[i * 2 + 1] = pts[i].y;
        }
        getMapTransform().mapPoints(fpts);
        pTmp = new PointF(fpts[0], fpts[1]);
        }
        }
        return pTmp;
        }
        }

public final PointF WorldToImage(Point2D p) {
        return WorldToImage(p, false);
        }

public final Point2D ImageToWorld(PointF p) {
        return ImageToWorld(p, false);
        }

private Matrix mapTransformInverted;

//由地图坐标转成世界坐标点
public final Point2D ImageToWorld(PointF p, boolean careAboutMapTransform) {
        //careAboutMapTransform default false
        if (careAboutMapTransform) {
        if (!getMapTransform().isIdentity()) {
        PointF[] pts = new PointF[] {p};
        float[] fpts = new float[pts.length * 2];
        for (int i = 0; i < pts.length; i++) {
        fpts[i * 2] = pts[i].x;
        fpts[i * 2 + 1] = pts[i].y;
        }
        // Uses the inverse kept in sync by setMapTransform, so the point is un-transformed before
        // Transform.MapToWorld.
        mapTransformInverted.mapPoints(fpts);
        p = new PointF(fpts[0], fpts[1]);
        }
        }
        return Transform.MapToWorld(p, this);
        }

/**
 * Example: centre (100, 200), zoom 40, size 613×853, aspect 1 gives a map height ≈ 55.66 and an
 * envelope spanning X 80–120 and Y ≈ 172.17–227.83.
 */
private void TellMapEnvelopeChange() {
        double halfY = 0.5 * this.getMapHeight();
        Point2D ll = new Point2D(this.center.getX() - 0.5 * zoom, this.center.getY() - halfY);
        Point2D ur = new Point2D(this.center.getX() + 0.5 * zoom, this.center.getY() + halfY);
        envelope = new BoundingBox(ll, ur);
        }

public final BoundingBox getEnvelope() {
        return envelope;
        }

public final BoundingBox getEnvelopeTop() {
        // Each quadrant getter returns an all-zero box when the map height is NaN. Otherwise it
        // builds the box from the centre, using half the map height along X and half the zoom
        // along Y.
        if (Double.isNaN(this.getMapHeight())) {
        return (new BoundingBox(0.0, 0.0, 0.0, 0.0));
        }
        else {
        Point2D ll = new Point2D(this.getCenter().getX(), this.getCenter().getY() - 0.5 * this.getZoom());
        Point2D ur = new Point2D(this.getCenter().getX() + 0.5 * this.getMapHeight(), this.getCenter().getY() + 0.5 * this.getZoom());
        return (new BoundingBox(ll, ur));
        }
        }


public final BoundingBox getEnvelopeLow() {
        if (Double.isNaN(this.getMapHeight())) {
        return (new BoundingBox(0.0, 0.0, 0.0, 0.0));
        } else {
        Point2D ll = new Point2D(this.getCenter().getX() - 0.5 * this.getMapHeight(), this.getCenter().getY() - 0.5 * this.getZoom());
        Point2D ur = new Point2D(this.getCenter().getX(), this.getCenter().getY() + 0.5 * this.getZoom());
        return (new BoundingBox(ll, ur));
        }
        }

public final BoundingBox getEnvelopeTopLeft() {
        if (Double.isNaN(this.getMapHeight())) {
        return (new BoundingBox(0.0, 0.0, 0.0, 0.0));
        }
        else {
        Point2D ll = new Point2D(this.getCenter().getX(), this.getCenter().getY() - 0.5 * this.getZoom());
        Point2D ur = new Point2D(this.getCenter().getX() + 0.5 * this.getMapHeight(), this.getCenter().getY());
        return (new BoundingBox(ll, ur));
        }

        }


public final BoundingBox getEnvelopeTopRigth() {
        if (Double.isNaN(this.getMapHeight())) {
        return (new BoundingBox(0.0, 0.0, 0.0, 0.0));
        }
        else {
        Point2D ll = new Point2D(this.getCenter().getX(), this.getCenter().getY());
        Point2D ur = new Point2D(this.getCenter().getX() + 0.5 * this.getMapHeight(), this.getCenter().getY() + 0.5 * this.getZoom());
        return (new BoundingBox(ll, ur));
        }
        }


public final BoundingBox getEnvelopeLowRigth() {
        if (Double.isNaN(this.getMapHeight())) {
        return (new BoundingBox(0.0, 0.0, 0.0, 0.0));
        }
        else {
        Point2D ll = new Point2D(this.getCenter().getX() - 0.5 * this.getMapHeight(), this.getCenter().getY());
        Point2D ur = new Point2D(this.getCenter().getX(), this.getCenter().getY() + 0.5 * this.getZoom());
        return (new BoundingBox(ll, ur));
        }
        }


public final BoundingBox getEnvelopeLowLeft() {
        if (Double.isNaN(this.getMapHeight())) {
        return (new BoundingBox(0.0, 0.0, 0.0, 0.0));
        }
        else {
        Point2D ll = new Point2D(this.getCenter().getX() - 0.5 * this.getMapHeight(), this.getCenter().getY() - 0.5 * this.getZoom());
        Point2D ur = new Point2D(this.getCenter().getX(), this.getCenter().getY());
        return (new BoundingBox(ll, ur));
        }
        }

/// 获取地图对象上的矩阵变换
private Matrix mapTransform = new Matrix();

public final Matrix getMapTransform() {
        return mapTransform;
        }

/// 设置地图上的矩阵变换
public final void setMapTransform(Matrix value) {
        // Stores the caller's matrix itself, so later changes to it are seen by WorldToImage
        // without refreshing the inverse.
        mapTransform = value;

        if (!value.isIdentity()) {
        //Synchronize inverted transform when non-identify is set
        mapTransformInverted = new Matrix(value);
        Matrix mm= new Matrix();
        // If the matrix cannot be inverted, Matrix.invert leaves mm untouched, so the inverse
        // stays identity.
        mapTransformInverted.invert(mm);
        mapTransformInverted = mm;
        } else {
        // Resets the existing inverse object in place rather than replacing it.
        mapTransformInverted.reset();
        }
        }

/**
 * 初始化地图的颜色
 *
 * @param backColor       背景色
 * @param tipColor        提示色
 * @param finishPile      完成色
 * @param unFinishPile    未完成色
 */

public final void setBackColor(int backColor, int tipColor, int finishPile, int unFinishPile) {

        this.backgroundColor = backColor;
        this.tipColor = tipColor;
        this.finishColor = finishPile;
        this.unFinishColor = unFinishPile;

        // The fill and tip paints pick up the new colours immediately. The text and guide paints
        // take theirs on each render.
        updatePaintColors();
        this.TellMapViewOnChange();
        }

//判断,会发生变化
private void TellMapViewOnChange() {
        bMapChanged = true;
        }

/// 获取地图对象当前中心点

private Point2D center;

private double zoom = R_LEN;

private double maximumZoom = 2 * R_LEN;    //40m

private double minimumZoom = R_LEN;

private double pixelAspectRatio = 1.0;

public final Point2D getCenter() {
        return center;
        }

public final Point2D getLeftTop() {
        return leftTop;
        }

//设置后不变
public void setCenterEx(Point2D value) {
        center = value;
        // Example: zoom 40 on 613×853 gives height ≈ 55.66, so centre (100, 200) yields leftTop
        // (80, ≈227.83). The aspect ratio is not applied here, unlike getMapHeight.
        double height = zoom * size.getHeight() / size.getWidth();

        double eastLT = center.getX() - zoom * 0.5;
        double northLT = center.getY() + 0.5 * height;

        leftTop = new Point2D(eastLT, northLT);

        TellMapViewOnChange();
        TellMapEnvelopeChange();
        }

/**
 * Same computation as setCenterEx. Neither touches pixelSize, so the zoom must be set through
 * setZoom.
 */
public void setCenter(Point2D value) {
        center = value;
        double height = zoom * size.getHeight() / size.getWidth();

        double eastLT = center.getX() - zoom * 0.5;
        double northLT = center.getY() + 0.5 * height;

        leftTop = new Point2D(eastLT, northLT);

        TellMapViewOnChange();
        TellMapEnvelopeChange();
        }

///获取当前地图的缩放
public final double getZoom() {
        return zoom;
        }

/**
 * With remark true the value bypasses the min/max clamp. The minimum test runs first, so if the
 * minimum exceeds the maximum the minimum wins.
 */
public final void setZoom(double value, boolean remark) {
        if (Double.isNaN(zoom)) {
        return;
        }

        if (remark) {
        zoom = value;
        } else {
        if (value < this.minimumZoom) {
        zoom = minimumZoom;
        } else if (value > maximumZoom) {
        zoom = maximumZoom;
        } else {
        zoom = value;
        }
        }

        // Example: zoom 20 on a width of 613 gives ≈ 0.0326 world units per pixel.
        pixelSize = (float) (zoom / size.getWidth());

        this.setCenterEx(center);
        }

//获取地图上像素的实物大小
private float pixelSize = 0.05f;

public final float getPixelSize() {
        return pixelSize;
        }

/// 获取或设置当前像素的宽度，单位是世界大小（米）。
public final double getPixelWidth() {
        //获得像素的宽度
        return pixelSize;
        }

/// 获取或设置当前像素的高度，单位是世界大小（米）。
public final double getPixelHeight() {
        //获得像素的高度
        return pixelSize * pixelAspectRatio;
        }

public final double getPixelAspectRatio() {
        return pixelAspectRatio;
        }

public final void setPixelAspectRatio(double value) {
        if (this.pixelAspectRatio <= 0) {
        throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
        }
        pixelAspectRatio = value;
        }

public final double getMapHeight() {
        // Example: 40 × 853 / 613 × 1.0 ≈ 55.66.
        return this.getZoom() * this.getSize().getHeight() / this.getSize().getWidth() * this.getPixelAspectRatio();
        }

//地图尺寸 只用设置地图大小就生效
private Size size = new Size(100, 100);

public final Size getSize() {
        return size;
        }

public final void setSize(Size value) {

        Log.e(TAG, "Width:" + value.getWidth() + " Height:" + value.getHeight());

        size = value;

        // Uses the current zoom but leaves pixelSize computed from the old width. reSize follows
        // up with setZoom to refresh it.
        double height = zoom * value.getHeight() / size.getWidth();

        double eastCT = center.getX() - zoom * 0.5;
        double northCT = center.getY() + 0.5 * height;

        leftTop = new Point2D(eastCT, northCT);

        TellMapEnvelopeChange();
        TellMapViewOnChange();
        }

//重置尺寸
public void reSize(Size value) {
        setSize(value);

        // Re-running setZoom recomputes pixelSize for the new width and re-clamps the zoom.
        setZoom(zoom,false);
        }

//最小缩放
public double getMinimumZoom() {
        return minimumZoom;
        }

/**
 * Not checked against the maximum zoom; the new limit only applies at the next setZoom.
 */
public void setMinimumZoom(double value) {
        if (value < 0.0) {
        throw new IllegalArgumentException("Minimum zoom must be 0 or more");
        }
        minimumZoom = value;
        }

//最大缩放
public double getMaximumZoom() {
        return maximumZoom;
        }

public final void setMaximumZoom(double value) {
        if (value <= 0.0) {
        throw new IllegalArgumentException("Maximum zoom must larger than 0");
        }
        maximumZoom = value;
        }

//设置打桩机车的方向 degress 角度值
public void setDegress(float degress) {
        //设置旋转的角度
        this.mDegress = degress;
        }



/**
 * Finished and unfinished piles are filled, while tip piles are stroked as outlines.
 */
private void initPaints() {
        // Finished pile paint
        finishPaint.setStyle(Paint.Style.FILL);
        finishPaint.setColor(finishColor);
        finishPaint.setStrokeWidth(2);
        finishPaint.setAntiAlias(true);

        // Unfinished pile paint
        unfinishPaint.setStyle(Paint.Style.FILL);
        unfinishPaint.setColor(unFinishColor);
        unfinishPaint.setStrokeWidth(2);
        unfinishPaint.setAntiAlias(true);

        // Tip pile paint
        tipPaint.setStyle(Paint.Style.STROKE);
        tipPaint.setColor(tipColor);
        tipPaint.setStrokeWidth(2);
        tipPaint.setAntiAlias(true);
        }

/**
 * Only the three pile paints are updated here.
 */
private void updatePaintColors() {
        // Update all paint colors
        finishPaint.setColor(finishColor);
        unfinishPaint.setColor(unFinishColor);
        tipPaint.setColor(tipColor);
        }

private Point2D tempPoint2D = new Point2D();
private PointF tempPointF = new PointF();

// Helper method to get appropriate paint for pile
private Paint getPaintForPile(PilePointModel pile) {
        // The finish state is checked before the open state, so a finished pile always uses the
        // finish paint. Otherwise ISFIRST and unknown states get the tip paint, UNFIRST the finish
        // paint and SIGN the unfinished paint.
        if (pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
        return finishPaint;
        }
        if (pile.getIsFirst()== PileOpenStateEnum.ISFIRST.getMode()) {
        return tipPaint;
        }
        if (pile.getIsFirst()== PileOpenStateEnum.UNFIRST.getMode()) {
        return finishPaint;
        }
        if (pile.getIsFirst()== PileOpenStateEnum.SIGN.getMode()) {
        return unfinishPaint;
        }
        return tipPaint;
        }

/**
 * Parses the outline through the cache, joins the points into a path and closes it back to the
 * first point. An empty or unparsable zone string draws nothing.
 */
private void drawPileZone(Canvas g, PilePointModel pile, Paint paint) {
        String pileZone = pile.getPileZone();
        ArrayList<Point2D> point2DS = parsePoints(pileZone);
        if (point2DS.isEmpty()) {
        return;
        }

        Path path = new Path();
        Point2D temp = point2DS.get(0);
        PointF start = Transform.WorldtoMap(temp.getY(), temp.getX(), this);
        path.moveTo(start.x, start.y);
        for (int j = 1; j < point2DS.size(); j++) {
        temp = point2DS.get(j);
        PointF pte = Transform.WorldtoMap(temp.getY(), temp.getX(), this);
        path.lineTo(pte.x, pte.y);
        }
        path.close();
        g.drawPath(path, paint);
        }

/**
 * Clears every cached outline, so the next render re-parses each zone string.
 */
public  void clearPileZoneCache() {
        pileZoneCache.clear();
        }

public int getCacheSize() {
        return pileZoneCache.size();
        }

}

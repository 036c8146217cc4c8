/*
 * Arranges a ruler, an angle gauge, a map and an optional camera preview into one screen, and lets
 * the user blow any one of them up to fill the whole layout. The layout splits its area by a
 * factor of 2.5: the ruler sits top-left, the angle surface or camera surface sits bottom-left,
 * and the map fills the right side. A tap on a panel shows overlay buttons for a short time. Those
 * buttons drive enterFullScreen, exitFullScreen and the gauge/camera switch, and each of these
 * changes the shared flags that onMeasure and onLayout read. Callers push readings through the
 * setters and get capture and full-screen events back through TakePic.
 */
package com.fenrania.eme_drill.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tj.cn.baseframework.bus.track.map.MapView;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.ui.view.ruler.RulerView;
import com.fenrania.eme_drill.util.CPCameraUtil;

public class ThreeSurfaceViewLayout extends ViewGroup {
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the view, so the
     * hide runnables run on the UI thread.
     */
    private final Handler handler = new Handler();
    private RulerView mRulerView;
    private AngleSurface mAngleSurface;
    private SurfaceView mCameraSurface;
    private MapView mapView;
    private ImageButton fullScreenButton;
    private ImageButton exitFullScreenButton;
    private ImageButton switchButton;

    private ImageButton imageButton;
    private TakePic takePic;
    /**
     * Both onMeasure and onLayout read this flag and currentFullScreenView together; the
     * single-view path is taken only when the flag is true and a view has been recorded.
     */
    private boolean isFullScreen = false;
    private View currentFullScreenView = null;
    private boolean isOpenCamera = false;

    /**
     * False means the angle gauge fills the bottom-left frame; true means the camera preview fills
     * it instead. exitFullScreen reads this flag to decide which of the two to restore.
     */
    private boolean isUsingAltView = false;

    /**
     * -1 means "no position yet"; onLayout skips a button whose coordinates are still negative
     * even when the button is visible.
     */
    private int fullScreenButtonLeft = -1;
    private int fullScreenButtonTop = -1;
    private int switchButtonLeft = -1;
    private int switchButtonTop = -1;

    /**
     * Each hide runnable is posted 1500 ms after its button is shown; removing and re-posting it
     * on every tap restarts that timer.
     */
    private final Runnable hideExitFullScreenRunnable = () -> exitFullScreenButton.setVisibility(GONE);

    /**
     * The coordinates are reset together with the visibility so a later layout pass cannot place
     * the button at a stale spot.
     */
    private final Runnable hideFullScreenRunnable = () -> {
        fullScreenButton.setVisibility(GONE);
        fullScreenButtonLeft = -1;
        fullScreenButtonTop = -1;
    };

    private final Runnable hideSwitchButtonRunnable = () -> {
        switchButton.setVisibility(GONE);
        switchButtonLeft = -1;
        switchButtonTop = -1;

    };

    /**
     * The callback receives capture requests and full-screen entry and exit events.
     */
    public void setTakePic(TakePic takePic) {
        this.takePic = takePic;
    }

    /**
     * The camera surface and its two buttons are attached only here, and the getParent() check
     * means a repeated call never adds the same child twice. Passing false does not detach
     * anything; it only stores the flag.
     */
    public void setOpenCamera(boolean openCamera) {
        this.isOpenCamera = openCamera;
        if (openCamera) {
            // The camera is configured and started on the surface before the surface joins the
            // hierarchy.
            if (mCameraSurface != null && mCameraSurface.getParent() == null) {
                CPCameraUtil.setConfig();
                CPCameraUtil.startView(mCameraSurface);
                addView(mCameraSurface);
                bringChildToFront(mCameraSurface);
            }

            if (switchButton != null && switchButton.getParent() == null) {
                addView(switchButton);
                bringChildToFront(switchButton);
            }

            if (imageButton != null && imageButton.getParent() == null) {
                addView(imageButton);
                bringChildToFront(imageButton);
            }
        }
        requestLayout();
    }


    public ThreeSurfaceViewLayout(Context context) {
        super(context);
        init(context);
    }

    public ThreeSurfaceViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the four content panels and the overlay buttons. At this point only the ruler, angle
     * surface, map, full-screen button and exit button are attached as children.
     */
    private void init(Context context) {
        mRulerView = new RulerView(context);
        // The ruler starts centred at 0 on a scale that runs from -1000 to 1000; setDrop moves it
        // later.
        mRulerView.setRange(-1000, 1000);
        mRulerView.setCurrentValue(0);
        mRulerView.setColors(getResources().getColor(R.color.guide_map_bg),
                getResources().getColor(R.color.slider_line_grey),
                getResources().getColor(R.color.black),
                getResources().getColor(R.color.map_unfinishpile));
        mRulerView.setScrollable(true);

        mAngleSurface = new AngleSurface(context);
        mAngleSurface.setAngle(0);
        mAngleSurface.setCustomBackgroundColor(getResources().getColor(R.color.guide_map_bg));
        mAngleSurface.setStickColor(getResources().getColor(R.color.map_finishpile));
        mAngleSurface.setGridLineColor(getResources().getColor(R.color.color_grey));


        // The camera surface starts hidden and outside the layout until setOpenCamera(true) adds
        // it.
        mCameraSurface = new SurfaceView(context);
        mCameraSurface.setVisibility(GONE);


        mapView = new MapView(context);
        mapView.setBackgroundColor(getResources().getColor(R.color.guide_map_bg));
        mapView.setTipColor(getResources().getColor(R.color.map_tip));
        mapView.setFinishPileColor(getResources().getColor(R.color.map_finishpile));
        mapView.setUnFinishPileColor(getResources().getColor(R.color.map_unfinishpile));
        mapView.init();

        addView(mRulerView);
        addView(mAngleSurface);
        addView(mapView);

        fullScreenButton = new ImageButton(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_view);
        fullScreenButton.setBackgroundColor(0x55000000);
        fullScreenButton.setVisibility(GONE);
        fullScreenButton.setOnClickListener(v -> enterFullScreen(currentFullScreenView));
        addView(fullScreenButton);

        exitFullScreenButton = new ImageButton(context);
        exitFullScreenButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        exitFullScreenButton.setBackgroundColor(0x55000000);
        exitFullScreenButton.setVisibility(GONE);
        exitFullScreenButton.setOnClickListener(v -> exitFullScreen());
        addView(exitFullScreenButton);

        switchButton = new ImageButton(context);
        switchButton.setImageResource(android.R.drawable.ic_menu_rotate);
        switchButton.setBackgroundColor(0x55000000);
        switchButton.setVisibility(GONE);
        switchButton.setOnClickListener(v -> {
            // The switch swaps which of the two surfaces shares the bottom-left frame. Both are
            // laid out on the same rectangle, so the visible one is also brought to the front.
            if (!isUsingAltView) {
                mAngleSurface.setVisibility(GONE);
                mCameraSurface.setVisibility(VISIBLE);
                bringChildToFront(mCameraSurface);
            } else {
                mAngleSurface.setVisibility(VISIBLE);
                mCameraSurface.setVisibility(GONE);
                bringChildToFront(mAngleSurface);
            }
            isUsingAltView = !isUsingAltView;
            requestLayout();
        });


        imageButton = new ImageButton(context);
        imageButton.setImageResource(android.R.drawable.ic_menu_camera);
        imageButton.setBackgroundColor(0x55000000);
        imageButton.setVisibility(GONE);
        // A tap does nothing unless a TakePic callback has been set.
        imageButton.setOnClickListener(v -> {
            if (takePic != null) {
                takePic.startTakePic();
            }
        });


        // The camera surface gets its listener now, but it receives touches only after
        // setOpenCamera(true) attaches it.
        setupTouch(mRulerView);
        setupTouch(mAngleSurface);
        setupTouch(mapView);
        setupTouch(mCameraSurface);
    }

    /**
     * The listener keeps its own lastClickTime, so each panel times its taps separately. It
     * returns false, which lets the panel still handle the full touch stream itself.
     */
    private void setupTouch(View view) {
        view.setOnTouchListener(new OnTouchListener() {
            private long lastClickTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long clickTime = System.currentTimeMillis();
                    // A second ACTION_DOWN within 300 ms of the previous one shows no button. The
                    // timestamp still updates, so tapping rapidly keeps the buttons from
                    // reappearing.
                    if (clickTime - lastClickTime < 300) {
                        // 双击
                    } else {
                        // The tapped panel becomes the target of the full-screen button and of the
                        // sizing in onMeasure and onLayout.
                        currentFullScreenView = v;
                        if (isFullScreen) {
                            showExitFullScreenButton();
                        } else {
                            showFullScreenButton();
                        }
                    }
                    lastClickTime = clickTime;
                }
                return false;
            }
        });
    }

    /**
     * Positions the full-screen button near the top-right corner of the tapped panel, in this
     * layout's coordinates. For the gauge or camera panel it also places the switch button to its
     * left.
     */
    private void showFullScreenButton() {
        if (currentFullScreenView == null) return;

        fullScreenButton.setVisibility(VISIBLE);
        bringChildToFront(fullScreenButton);


        // Screen positions are subtracted to get the panel's offset inside this layout. With the
        // layout at screen (0,100) and the map at (400,100), the offset is (400,0).
        int[] location = new int[2];
        currentFullScreenView.getLocationOnScreen(location);
        int[] parentLocation = new int[2];
        this.getLocationOnScreen(parentLocation);
        int relativeLeft = location[0] - parentLocation[0];
        int relativeTop = location[1] - parentLocation[1];


        int buttonWidth = 80;
        int margin = 16;
        // Example: the map at left 400 with width 600 gives 400 + 600 - 80 - 16 = 904 for the left
        // edge, and the top is 0 + 16 = 16.
        fullScreenButtonLeft = relativeLeft + currentFullScreenView.getWidth() - buttonWidth - margin;
        fullScreenButtonTop = relativeTop + margin;

        handler.removeCallbacks(hideFullScreenRunnable);
        handler.postDelayed(hideFullScreenRunnable, 1500);



        if (currentFullScreenView == mAngleSurface || currentFullScreenView == mCameraSurface) {
            switchButton.setVisibility(VISIBLE);
            bringChildToFront(switchButton);


            // This continues that example: 904 - 96 = 808, so the switch button sits one button
            // width and one margin to the left of the full-screen button.
            switchButtonLeft = fullScreenButtonLeft - buttonWidth - margin;
            switchButtonTop = fullScreenButtonTop;

            handler.removeCallbacks(hideSwitchButtonRunnable);
            handler.postDelayed(hideSwitchButtonRunnable, 1500);
        } else {
            // 隐藏换相机按钮
            switchButton.setVisibility(GONE);

            switchButtonLeft = -1;
            switchButtonTop = -1;
        }

        requestLayout();
    }

    /**
     * Only the chosen panel stays visible. onMeasure and onLayout then give it the whole area
     * because isFullScreen is set.
     */
    private void enterFullScreen(View view) {
        isFullScreen = true;

        mRulerView.setVisibility(view == mRulerView ? VISIBLE : GONE);
        mAngleSurface.setVisibility(view == mAngleSurface ? VISIBLE : GONE);
        mCameraSurface.setVisibility(view == mCameraSurface ? VISIBLE : GONE);
        mapView.setVisibility(view == mapView ? VISIBLE : GONE);

        if(view == mapView){
            // The map's surface buffer is resized to the full layout; exitFullScreen sets it back
            // to the map's normal width.
            mapView.getHolder().setFixedSize(getWidth(),getHeight());
        }


        // The capture button appears only while the camera preview is full screen, and onLayout
        // pins it to the top-left corner.
        if (view == mCameraSurface) {
            imageButton.setVisibility(VISIBLE);
            bringChildToFront(imageButton);
            mCameraSurface.requestLayout();
        } else {
            imageButton.setVisibility(GONE);
        }

        switchButton.setVisibility(GONE);
        fullScreenButton.setVisibility(GONE);

        // takePic is called here without a null check, so setTakePic must run before a non-map
        // panel enters full screen. The map panel never triggers startFullScreen.
        if(currentFullScreenView != mapView){
            takePic.startFullScreen();
        }

        // The exit button is shown right away, so it is visible for 1500 ms after entering full
        // screen.
        showExitFullScreenButton();

        requestLayout();
    }

    /**
     * The button is laid out directly so it appears in place before the next layout pass. onLayout
     * repeats the same geometry: at width 1000 it covers 890,30 to 970,110.
     */
    private void showExitFullScreenButton() {
        exitFullScreenButton.setVisibility(VISIBLE);
        bringChildToFront(exitFullScreenButton);

        int buttonSize = 80;
        int margin = 30;
        exitFullScreenButton.layout(getWidth() - buttonSize - margin, margin, getWidth() - margin, buttonSize + margin);

        handler.removeCallbacks(hideExitFullScreenRunnable);
        handler.postDelayed(hideExitFullScreenRunnable, 1500);
    }

    /**
     * Restores the split view. Whichever of the gauge or camera was active before is shown again,
     * and the other is left as it was.
     */
    private void exitFullScreen() {
        isFullScreen = false;
        mRulerView.setVisibility(VISIBLE);

        if (isUsingAltView) {
            mCameraSurface.setVisibility(VISIBLE);
        } else {
            mAngleSurface.setVisibility(VISIBLE);
        }

        mapView.setVisibility(VISIBLE);
        // The map's surface buffer goes back to the width of the right-hand frame. For a width of
        // 1000 that is 1000 - 400 = 600.
        mapView.getHolder().setFixedSize(getWidth() - (int) (getWidth() / 2.5f), getHeight());
        imageButton.setVisibility(GONE);
        takePic.exitFullScreen();


        exitFullScreenButton.setVisibility(GONE);

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout always takes the full size it is offered, whatever the measure mode.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // In full screen only the chosen panel is measured, and the hidden panels keep their old
        // measurements.
        if (isFullScreen && currentFullScreenView != null) {
            currentFullScreenView.measure(
                    MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY)
            );
        } else {
            // Each child is measured to the same frame that onLayout gives it.
            int leftFrameWidth = (int) (parentWidth / 2.5f);
            int leftFrameHeight = (int) (parentHeight / 2.5f);

            mRulerView.measure(MeasureSpec.makeMeasureSpec(leftFrameWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(leftFrameHeight, MeasureSpec.EXACTLY));

            mAngleSurface.measure(MeasureSpec.makeMeasureSpec(leftFrameWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(parentHeight - leftFrameHeight, MeasureSpec.EXACTLY));

            mCameraSurface.measure(MeasureSpec.makeMeasureSpec(leftFrameWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(parentHeight - leftFrameHeight, MeasureSpec.EXACTLY));

            mapView.measure(MeasureSpec.makeMeasureSpec(parentWidth - leftFrameWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
        }

        // The full-screen and exit buttons are measured at 120 px. Their on-screen size comes from
        // the explicit layout calls that use 80 px.
        fullScreenButton.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
        exitFullScreenButton.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
        setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        // For 1000x600 this gives a 400 px left column and a 240 px top row. The ruler gets
        // 0,0-400,240, the gauge and camera get 0,240-400,600, and the map gets 400,0-1000,600.
        int mapWidth = (int) (parentWidth / 2.5f);
        int mapHeight = (int) (parentHeight / 2.5f);

        // The gauge and the camera share one rectangle, and visibility decides which one shows.
        if (isFullScreen && currentFullScreenView != null) {
            currentFullScreenView.layout(0, 0, parentWidth, parentHeight);
        } else {
            mRulerView.layout(0, 0, mapWidth, mapHeight);
            mAngleSurface.layout(0, mapHeight, mapWidth, parentHeight);
            mCameraSurface.layout(0, mapHeight, mapWidth, parentHeight);
            mapView.layout(mapWidth, 0, parentWidth, parentHeight);
        }

        // The position fields come from showFullScreenButton and are measured from this layout's
        // top-left corner.
        if (fullScreenButton.getVisibility() == VISIBLE && fullScreenButtonLeft >= 0 && fullScreenButtonTop >= 0) {
            int buttonSize = 80;
            fullScreenButton.layout(fullScreenButtonLeft, fullScreenButtonTop,
                    fullScreenButtonLeft + buttonSize, fullScreenButtonTop + buttonSize);
        }

        if (exitFullScreenButton.getVisibility() == VISIBLE) {
            int buttonSize = 80;
            int margin = 30;
            exitFullScreenButton.layout(parentWidth - buttonSize - margin, margin, parentWidth - margin, margin + buttonSize);
        }


        if (switchButton.getVisibility() == VISIBLE && switchButtonLeft >= 0 && switchButtonTop >= 0) {
            int buttonSize = 80;
            switchButton.layout(switchButtonLeft, switchButtonTop,
                    switchButtonLeft + buttonSize, switchButtonTop + buttonSize);
        }


        // The capture button is a 120 px square set 40 px in from the top-left corner.
        if (imageButton.getVisibility() == VISIBLE) {
            int buttonSize = 120;
            int margin = 40;

            imageButton.layout(
                    margin,
                    margin,
                    margin + buttonSize,
                    margin + buttonSize
            );
        }

    }

    public RulerView getmRulerView() {
        return mRulerView;
    }

    public AngleSurface getmAngleSurface() {
        return mAngleSurface;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Every reading setter except setDrop forwards straight to the angle surface.
     */
    public void setVertical(float s) {
        mAngleSurface.setAngle(s);
    }

    public void setPressure(float s) {
        mAngleSurface.setPressure(s);
    }

    public void setDesignDepth(float s) {
        mAngleSurface.setDesignDepth(s);
    }

    public void setDepth(float s) {
        mAngleSurface.setDepth(s);
    }

    public void setTotalSlurry(float s) {
        mAngleSurface.setTotalSlurry(s);
    }

    public void setDesignTotalSlurry(float s) {
        mAngleSurface.setDesignTotalSlurry(s);
    }

    public void setFlowRate(float s) {
        mAngleSurface.setFlowRate(s);
    }

    public void setTotalAsh(float s) {
        mAngleSurface.setTotalAsh(s);
    }

    /**
     * The drop value is shown on the ruler.
     */
    public void setDrop(float cm) {
        mRulerView.setCurrentValue(cm);
    }

    /**
     * This callback is implemented by the host. exitFullScreen and startFullScreen mirror the
     * layout's own full-screen changes, and startTakePic is called from the camera button.
     */
    public interface TakePic {
        void startTakePic();

        void exitFullScreen();

        void startFullScreen();


    }
}

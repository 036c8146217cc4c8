/*
 * Shows live satellite and position status from a receiver board. onCreate looks up the board
 * service on the bus and binds an observer under TAG. The observer's GGA, GSV and VTG callbacks
 * wrap each non-null event in a Message for mHandler, which updates views on the handler's thread:
 * GGA fills the position text fields, GSV passes the satellite map to whichever of the three
 * satellite views is showing, and VTG sets the speed. Three buttons choose which satellite view is
 * visible, and onDestroy unbinds the observer before clearing the visible view.
 */
package com.fenrania.eme_drill.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.ActivityManager;
import com.fenrania.eme_drill.ui.view.listview.SatellitesDetialListView;
import com.fenrania.eme_drill.ui.view.listview.SatellitesLocationView;
import com.fenrania.eme_drill.ui.view.listview.SatellitesSNRView;

import java.util.HashMap;

/**
 * 卫星状态
 */

public class SatInfoActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout mBtnToSateLocation;
    private LinearLayout mBtnToSNR;
    private LinearLayout mBtnToDetailInfo;

    private SatellitesDetialListView mDetailView;
    private SatellitesSNRView mSnrView;
    private SatellitesLocationView mLocationView;
    private LinearLayout mRllegend;

    private TextView mStateLatValue;
    private TextView mStateLonValue;
    private TextView mTxtPositionType;
    private TextView mTxtHeight;
    private TextView mTxtSpeed;
    private TextView mTxtVisibleSatCount;
    private TextView mTxtSatCount;
    private TextView mTxtPDOP;
    private TextView mTxtdiffertime;

    /**
     * Message codes that tell mHandler which event type msg.obj holds, so the three values must
     * stay distinct.
     */
    private static final int GGA = 0;
    private static final int GSV = 1;
    private static final int VTG = 2;
    /**
     * Set in onCreate from the bus; if the lookup returns null, register and unRegister do nothing
     * and the screen gets no data.
     */
    private BoardServer boardServer;

    /**
     * Also used as the key for bindSubject and unBindSubject, so binding and unbinding must use
     * this same value.
     */
    public static final String TAG = "SatInfoActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satinfo);
        ActivityManager.getInstance().pushStack(this);
        initView();

        // The lookup has to come before register(), because register only binds when boardServer
        // is already set.
        boardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        register();

    }
    private void register(){
        if (boardServer != null){
            // The callbacks do not touch views themselves; each one queues a Message so that
            // mHandler applies the update on its own thread.
            boardServer.bindSubject(TAG, new BoardTrackObserver() {
                @Override
                public void ggaNotify(GGAEntity event, String data) {
                    if (event != null) {
                        // Message.obtain takes a message from the shared pool rather than
                        // allocating one; the event travels in obj and the type in what.
                        Message msg = Message.obtain();
                        msg.what = GGA;
                        msg.obj = event;
                        mHandler.sendMessage(msg);
                    }

                }

                @Override
                public void  gsvNotify(GSVMapEvent event) {
                    if (event != null) {
                        Message msg = Message.obtain();
                        msg.what = GSV;
                        msg.obj = event;
                        mHandler.sendMessage(msg);
                    }

                }

                @Override
                public void vtgNotify(VTGEvent event) {
                    if (event != null) {

                        Message msg = Message.obtain();
                        msg.what = VTG;
                        msg.obj = event;
                        mHandler.sendMessage(msg);
                    }

                }
            });
        }
    }
    /**
     * Removes the observer bound under TAG so no further events are queued; onDestroy calls this.
     */
    private void unRegister(){
        if (boardServer != null) {
            boardServer.unBindSubject(TAG);
        }
    }

    private void initView() {
        mStateLatValue = (TextView) findViewById(R.id.state_Lat_value);
        mStateLonValue = (TextView) findViewById(R.id.state_lon_value);
        mTxtPositionType = (TextView) findViewById(R.id.txtPositionType);
        mTxtHeight = (TextView) findViewById(R.id.txtHeight);
        mTxtSpeed = (TextView) findViewById(R.id.txtSpeed);
        mTxtVisibleSatCount = (TextView) findViewById(R.id.txtVisibleSatCount);
        mTxtPDOP = (TextView) findViewById(R.id.txtPDOP);
        mTxtSatCount = (TextView) findViewById(R.id.txtSatCount);
        mTxtdiffertime = (TextView) findViewById(R.id.txtdiffertime);

        mSnrView = (SatellitesSNRView) findViewById(R.id.snrView);
        mLocationView = (SatellitesLocationView) findViewById(R.id.locationView);
        mDetailView = (SatellitesDetialListView) findViewById(R.id.detailView);

        mRllegend = (LinearLayout) findViewById(R.id.rllegend);
        mBtnToSateLocation = (LinearLayout) findViewById(R.id.btnToSateLocation);
        mBtnToSateLocation.setOnClickListener(this);
        mBtnToSNR = (LinearLayout) findViewById(R.id.btnToSNR);
        mBtnToSNR.setOnClickListener(this);
        mBtnToDetailInfo = (LinearLayout) findViewById(R.id.btnToDetailInfo);
        mBtnToDetailInfo.setOnClickListener(this);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("卫星状态");
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it runs on
     * the looper of the thread that constructed the activity.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case GGA:
                {
                    try {
                        GGAEntity event = (GGAEntity) msg.obj;
                        // Prints latitude with eight decimals in the default locale, followed by a
                        // space and the hemisphere field; for example, 31.2 becomes "31.20000000"
                        // followed by that field.
                        mStateLatValue.setText(String.format("%.8f", event.mLatitude)+" "+event.mNthSthHemesphere);

                        mStateLonValue.setText(String.format("%.8f", event.mLongitude)+" "+event.mWstEstHemesphere);

                        int mGpsQuality = event.mGpsStatus;
                        String[] gps1PositionTypes = GpsEnum.Gps1PositionType.toArray();
                        // mGpsStatus is used directly as an array index, so a value outside the
                        // enum's range throws here, and the fields below are not updated for this
                        // message.
                        mTxtPositionType.setText(gps1PositionTypes[mGpsQuality]);

                        mTxtVisibleSatCount.setText(String.format(String.valueOf(event.mNbsat)).isEmpty() ?
                                "0" : String.valueOf(event.mNbsat));
                        mTxtPDOP.setText(String.format("%.2f",event.mPDOP));
                        mTxtSatCount.setText(String.valueOf(event.mCaculateSatNum));
                        mTxtHeight.setText(String.format("%.2f",event.mHeight)+ " m");
                        mTxtdiffertime.setText(String.valueOf(event.mDiffTime));
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;

                case GSV:
                {
                    try {
                        GSVMapEvent event = (GSVMapEvent) msg.obj;
                        HashMap<Integer, SatelliteEntity> mMap = event.mMap;
                        // An empty map returns from handleMessage at once, so the visible count
                        // and all views keep their previous values.
                        if (mMap.size() == 0){
                            return;
                        }
                        // Both GGA and GSV write this field, so it shows whichever event arrived
                        // last.
                        mTxtVisibleSatCount.setText(String.valueOf(event.mSeenSatNum));
                        // Only the view that is currently showing receives the map; a hidden view
                        // keeps old data until it is shown and another GSV event arrives.
                        if (mLocationView.isShown()) {
                            mLocationView.setGSVMap(mMap);
                        }
                        if (mSnrView.isShown()) {
                            mSnrView.setGSVMap(mMap);
                        }
                        if (mDetailView.isShown()) {
                            mDetailView.setGSVMap(mMap);
                        }
                    } catch (Exception e) {
                        Log.e(SatInfoActivity.TAG, "错误：" + e.getMessage());
                    }
                }
                break;
                case VTG:
                {
                    try {
                        VTGEvent event = (VTGEvent) msg.obj;
                        // Speed is formatted to two decimals in the default locale; for example,
                        // 3.456 is shown as "3.46 km/h".
                        mTxtSpeed.setText(String.format("%.2f",event.mSpeed)+ " km/h");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            }

        }
    };


    @Override
    protected void onDestroy() {
        // Unbinding comes first so that no new events are queued while the views are being
        // cleared.
        unRegister();
        // Only a view that is showing gets clearSatellites, matching the rule that only showing
        // views receive data.
        if (mSnrView.isShown()) {
            mSnrView.clearSatellites();
        }
        if (mLocationView.isShown()) {
            mLocationView.clearSatellites();
        }
        if (mDetailView.isShown()) {
            mDetailView.clearSatellites();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Handles the three view-switch buttons; the back arrow has its own listener set in
        // initView.
        switch (v.getId()) {
            case R.id.btnToSateLocation:
                showSateLocation();
                break;
            case R.id.btnToSNR:
                showSNRView();
                break;
            case R.id.btnToDetailInfo:
                showDetailView();
                break;
            default:
                break;
        }
    }

    /**
     * Each show method makes one of the three satellite views visible and hides the other two. The
     * legend is shown only together with the location view. The isShown guard turns a repeat click
     * on the current view into a no-op.
     */
    private void showSateLocation() {

        if (!mLocationView.isShown()) {
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.VISIBLE);
            mRllegend.setVisibility(View.VISIBLE);
            mDetailView.setVisibility(View.GONE);
        }
    }

    private void showSNRView() {
        if (!mSnrView.isShown()) {
            mSnrView.setVisibility(View.VISIBLE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.GONE);
        }
    }

    private void showDetailView(){
        if (!mDetailView.isShown()) {
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}

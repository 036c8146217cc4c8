/*
 * Adds a shared title bar to activities, showing a GMT+8 clock, GPS quality, encoder quality and a
 * connectivity/signal icon. In onCreate it registers a connectivity broadcast receiver and a
 * phone-state listener, then subscribes to the CanBus SSM board and encoder servers under a key
 * built from this activity's hashCode. Sensor and network callbacks do not touch views; they send
 * Messages to mHandler, which updates the title views. setupView runs inside every setContentView
 * overload, so the views exist only after a subclass sets its layout. onDestroy undoes each
 * registration with the same key.
 */
package com.fenrania.eme_drill.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.NodeObserver;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.eme_drill.R;
import com.fenrania.eme_drill.app.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TitledActivity extends MyBaseActivity {

    /**
     * Network classes returned by getNetworkClass; judgeSignalState turns each one into a signal
     * drawable.
     */
    public final static int NETWORK_CLASS_UNKNOWN = 0;
    public final static int NETWORK_CLASS_2_G = 1;
    public final static int NETWORK_CLASS_3_G = 2;
    public final static int NETWORK_CLASS_4_G = 3;

    /**
     * These carry the same numbers as TelephonyManager's NETWORK_TYPE constants, so
     * getNetworkType() results can be switched on directly.
     */
    public final static int NETWORK_TYPE_UNKNOWN = 0;
    public final static int NETWORK_TYPE_GPRS = 1;
    public final static int NETWORK_TYPE_EDGE = 2;
    public final static int NETWORK_TYPE_UMTS = 3;
    public final static int NETWORK_TYPE_CDMA = 4;
    public final static int NETWORK_TYPE_EVDO_0 = 5;
    public final static int NETWORK_TYPE_EVDO_A = 6;
    public final static int NETWORK_TYPE_1xRTT = 7;
    public final static int NETWORK_TYPE_HSDPA = 8;
    public final static int NETWORK_TYPE_HSUPA = 9;
    public final static int NETWORK_TYPE_HSPA = 10;
    public final static int NETWORK_TYPE_IDEN = 11;
    public final static int NETWORK_TYPE_EVDO_B = 12;
    public final static int NETWORK_TYPE_LTE = 13;
    public final static int NETWORK_TYPE_EHRPD = 14;
    public final static int NETWORK_TYPE_HSPAP = 15;

    private BaseApp app;
    private TextView tvTime;
    private TextView tvGPSQuality;
    private TextView tvEncoderQuality;
    public ImageView _imgGps;
    public ImageView _imgRadio;
    public ImageView _Pull;

    /**
     * Built in onCreate and used only by mHandler to format MONITOR timestamps.
     */
    private SimpleDateFormat datefromat = null;

    /**
     * Message codes that mHandler switches on in msg.what.
     */
    private final int MONITOR = 1;
    private final int GPSQUALITY = 2;
    private final int CONNECT = 3;
    private final int DISCONNECT = 4;
    private final int NETWORK = 5;

    private final int Pull = 13;

    private final int ENCODEQUALITY = 14;

    private final int CONNECT_SENSOR = 3;
    private final int RECV_SENSOR = 4;
    private final int DISCONNECT_SENSOR = 5;

    /**
     * Indexed by getPhoneType(); the labels appear only in log output.
     */
    private String[] phoneType = {"未知", "2G", "3G", "4G"};
    /**
     * Indexed by getSimState(); judgeSignalState clamps the index so states past the last label
     * read as entry 0.
     */
    private String[] simState = {"状态未知", "无SIM卡", "被PIN加锁", "被PUK加锁", "被NetWork PIN加锁", "已准备好"};


    /**
     * Written by the network receiver and judgeSignalState: wifi, 0g, or the 2G/3G/4G drawable for
     * the current mobile type.
     */
    private int signalState = R.drawable.ic_signal_0g;

    private TelephonyManager telephonyManager;

    private MyPhoneStateListener phoneStateListener;

    private NetWorkChangReceiver netWorkChangReceiver;

    /**
     * Time of the last ENCODEQUALITY message, shared by both encoder callbacks so they are
     * throttled together.
     */
    private long recvLastEncodeState = System.currentTimeMillis();

    private static final int INTERVAL = 1000;

    /**
     * Chosen by MyPhoneStateListener from the current dBm, and put on the radio icon when a
     * NETWORK message arrives.
     */
    private int normalSigned = R.drawable.ic_signal_g;
    private static final String TAG = "TitledActivity";

    /**
     * Registrations happen here and are reversed in onDestroy, so the two methods must stay
     * paired.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = BaseApp.getInstance();

        // The pattern has two spaces between date and time; the fixed GMT+8 zone means the clock
        // ignores the device's time zone.
        datefromat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        //监测网络变化
        if (netWorkChangReceiver == null) {
            // Only CONNECTIVITY_ACTION is acted on in onReceive; the two wifi actions reach the
            // receiver but are ignored there.
            netWorkChangReceiver = new NetWorkChangReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(netWorkChangReceiver, filter);
        }
        //监听手机信号强度与通话状态
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            phoneStateListener = new MyPhoneStateListener();
            // Only onSignalStrengthsChanged is overridden, so call-state events reach the default
            // PhoneStateListener handling.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                    | PhoneStateListener.LISTEN_CALL_STATE
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
        }

        // Board and encoder servers that already exist are bound at once; bindComponent also
        // watches for servers that register later.
        bind(true);


    }

    /**
     * 绑定监听器
     *
     * @param isBind
     */
    private void bind(boolean isBind) {
        //绑定监听器
        String key = String.valueOf(this.hashCode());
        // onDestroy calls bind(false), which rebuilds the same hashCode string, so each unbind
        // removes exactly the subscription made here.
        bindBoard(key, isBind);
        bindComponent(key, isBind);
        bindEncode(key, isBind);
    }

    private long recvLastHall = System.currentTimeMillis();

    private long recvLastEncode = System.currentTimeMillis();

    private void bindEncode(String key, boolean isBind) {
        // The server is looked up by name; if it is not registered yet nothing is bound now, and
        // componentRegister calls this again once it appears.
        EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (server != null) {
            if (isBind) {
                //监听记录仪传感器
                server.bindSubject(key, new EncoderObserver() {

                    /**
                     * 抬高的长度
                     * @param hight
                     */
                    @Override
                    public void NotifyHight(double hight, int encodestate) {
                        // Throttle, for example: a callback at t=0 sends, one at t=500 is dropped,
                        // and one at t=1001 sends, since the gap must exceed INTERVAL (1000 ms).
                        // The timer starts when the field is set, so callbacks in roughly the
                        // first second are dropped.
                        if (System.currentTimeMillis() - recvLastEncodeState > INTERVAL) {

                            Message msg = Message.obtain();
                            msg.what = ENCODEQUALITY;
                            // Autoboxed to Integer; mHandler unboxes it with an (int) cast.
                            msg.obj = encodestate;
                            mHandler.sendMessage(msg);
                            recvLastEncodeState = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void notifyLength(float encoder) {
                        if (System.currentTimeMillis() - recvLastEncodeState > INTERVAL) {
                            Message msg = Message.obtain();
                            msg.what = ENCODEQUALITY;
                            // Length updates always report quality code 4, whatever the encoder
                            // state is.
                            msg.obj = 4;
                            mHandler.sendMessage(msg);
                            recvLastEncodeState = System.currentTimeMillis();
                        }
                    }
                });
            } else {
                server.unBindSubject(key);
            }
        }
    }

    /**
     * The no-arg Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs where the views can be changed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Any exception in an update is logged rather than thrown. This covers a message that
            // arrives before setupView has found the views, or an obj of an unexpected type.
            try {
                switch (msg.what) {

                    case MONITOR:
                        // obj is the Long epoch-millisecond value from gpsTimeNotify.
                        long time = (long) msg.obj;
                        String dateTime = datefromat.format(new Date(time));
                        tvTime.setText(dateTime);
                        break;
                    case GPSQUALITY:
                        int quality = (int) msg.obj;
                        // The quality code is mapped to a position-type enum, and the enum's
                        // display name is shown.
                        GpsEnum.Gps1PositionType type = GpsEnum.Gps1PositionType.fromInt(quality);
                        tvGPSQuality.setText(type.getName());
                        // Codes 3 and 4 both flash ic_gpsg for 800 ms and then revert to ic_gpsn.
                        // Any other code changes the text only and leaves the icon as it is.
                        switch (quality) {
                            case 3:
                                _imgGps.setImageResource(R.drawable.ic_gpsg);
                                //继续执行 case 4
                            case 4:
                                _imgGps.setImageResource(R.drawable.ic_gpsg);
                                // This new Handler is created on the handler's own thread, so the
                                // delayed revert also runs there.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        _imgGps.setImageResource(R.drawable.ic_gpsn);
                                    }
                                }, 800);
                                break;
                        }
                        break;

                    case Pull:
                        int val = (int) msg.obj;
                        // Because case 3 falls through, a value of 3 ends on ic_pull_r, the same
                        // as 5. A value of 4 flashes ic_pull_g for 800 ms and then shows
                        // ic_pull_n. Other values leave the icon unchanged.
                        switch (val) {
                            case 3:
                                //全部空，继续执行 case 5
                                _Pull.setImageResource(R.drawable.ic_pull_g);
                            case 5:
                                //重载
                                _Pull.setImageResource(R.drawable.ic_pull_r);
                                break;
                            case 4:
                                //中途空
                                _Pull.setImageResource(R.drawable.ic_pull_g);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        _Pull.setImageResource(R.drawable.ic_pull_n);
                                    }
                                }, 800);
                                break;

                        }
                        break;

                    case NETWORK:
                        // obj is the Boolean set by NetWorkChangReceiver: true only when the
                        // network is connected and available.
                        boolean result = (boolean) msg.obj;
                        // The icon always takes the latest normalSigned from the phone listener,
                        // whether result is true or false. result is only passed on to the
                        // application.
                        _imgRadio.setImageResource(normalSigned);

                        app.setSignal(result);

                        break;

                    case ENCODEQUALITY:
                        int encodequality = (int) msg.obj;
                        // Encoder quality codes are decoded with the same GPS position-type enum
                        // used for GPSQUALITY.
                        GpsEnum.Gps1PositionType encodequalityt = GpsEnum.Gps1PositionType.fromInt(encodequality);
                        tvEncoderQuality.setText(encodequalityt.getName());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    };

    private long recvLastFlow = System.currentTimeMillis();

    private long recvLastElectric = System.currentTimeMillis();


    /**
     * 绑定控制板
     *
     * @param isBind
     */
    private void bindBoard(String key, boolean isBind) {
        BoardServer boardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        if (boardServer != null) {

            if (isBind) {

                // Board callbacks are not throttled; each entity and each time stamp becomes one
                // message.
                boardServer.bindSubject(key, new BoardTrackObserver() {
                    @Override
                    public void entityNotify(BoardEntity entity) {
                        Message msg = Message.obtain();
                        msg.what = GPSQUALITY;
                        // GpsQuality1 is boxed, and the GPSQUALITY case unboxes it as an int.
                        msg.obj = entity.GpsQuality1;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void gpsTimeNotify(long timeStamp) {
                        Message msg = Message.obtain();
                        msg.what = MONITOR;
                        msg.obj = timeStamp;
                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                boardServer.unBindSubject(key);
            }

        }
    }

    private long recvLastPressure = System.currentTimeMillis();

    private long recvLastInclination = System.currentTimeMillis();

    private long recvLastDragPump = System.currentTimeMillis();


    /**
     * 绑定服务
     *
     * @param key
     * @param isBind
     */
    private void bindComponent(final String key, boolean isBind) {
        // Two subscriptions are made under one key: a component observer that follows servers
        // registering and leaving, and a subject observer on the SSM node itself.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            if (isBind) {
                ssm.bindComponentObserver(key, new NodeObserver() {
                    @Override
                    public void componentRegister(String s, String s1) {
                        System.out.println(s1 + "服务注册通知");
                        // Uses the activity hash key that bind() and onDestroy use.
                        String hash = key;
                        // s1 is the service name; only the board and encoder names trigger a
                        // rebind, and any other service is ignored.
                        if (s1.equals("SSM_BOARD")) {
                            bindBoard(hash, true);
                        }
                        if (s1.equals("SSM_ENCODER")) {
                            bindEncode(hash, true);
                        }
                    }

                    @Override
                    public void componentUnRegister(String s, String s1) {
                        System.out.println(s1 + "服务解绑通知");
                        String hash = key;
                        // When a server unregisters, its subscription for this key is dropped, so
                        // a later registration binds fresh.
                        if (s1.equals("SSM_BOARD")) {
                            bindBoard(hash, false);
                        }
                        if (s1.equals("SSM_ENCODER")) {
                            bindEncode(hash, false);
                        }
                    }
                });

                // The device-state override only forwards to super, so device-state events do not
                // change the title.
                ssm.bindSubject(key, new ServerNodeObserver() {
                    @Override
                    public void notifyDeviceState(final SensorDeviceState deviceState) {
                        super.notifyDeviceState(deviceState);


                    }
                });

            } else {
                //解绑服务
                ssm.unBindComponentObserver(key);

                // Both subscriptions made in the bind branch are removed under the same key.
                ssm.unBindSubject(key);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Every setContentView overload wires the title views. The layout must contain these ids,
        // or findViewById returns null and the click-listener setup fails.
        setupView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupView();
    }

    private void setupView() {
        tvTime = (TextView) findViewById(R.id.title_time);
        tvGPSQuality = (TextView) findViewById(R.id.tv_gpsQuality);
        tvEncoderQuality = (TextView) findViewById(R.id.tv_encoderQuality);

        _imgGps = (ImageView) findViewById(R.id.imggps);
        // Tapping the GPS icon opens SatInfoActivity with the application context.
        _imgGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SatInfoActivity.class));
            }
        });
        //判断网络状态，更换图片
        _imgRadio = (ImageView) findViewById(R.id.imgradio);
        // Sets the first radio icon from the current connectivity, before any broadcast or signal
        // update arrives.
        if (isWifiConnected(this) || isMobileConnected(this)) {
            _imgRadio.setImageResource(R.drawable.ic_signal_g);
        } else {
            _imgRadio.setImageResource(R.drawable.ic_signal_strength);
        }

    }

    /**
     * i,i_tiles,ISSENSOR,ISGPS
     *
     * @param show
     * @param title
     * @param isSensor
     * @param isGps
     */
    public void setTitle(boolean show, String title, boolean isSensor, boolean isGps) {
        // Only isGps affects the bar: it shows or hides both quality fields. Call this after
        // setContentView, because the fields are null until then.
        if (isGps) {
            tvGPSQuality.setVisibility(View.VISIBLE);
            tvEncoderQuality.setVisibility(View.VISIBLE);
        } else {
            tvGPSQuality.setVisibility(View.GONE);
            tvEncoderQuality.setVisibility(View.GONE);
        }

    }

    /**
     * Returns false when the context is null or there is no active network; otherwise returns
     * whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Checks the mobile network only; returns false for a null context or when the device reports
     * no mobile network info.
     */
    public boolean isMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * Same check as isMobileConnected, applied to the wifi network type.
     */
    public boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isConnected();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {

        // The receiver is registered in onCreate whenever its field is null, so it is unregistered
        // whenever the field is set.
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }

        // Unsubscribes from the board, encoder and SSM node with the same hashCode key used in
        // onCreate.
        bind(false);

        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE stops every phone-state callback that onCreate enabled.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        super.onDestroy();
    }

    /**
     * Logs operator, phone type and SIM state, then sets signalState from the mobile network
     * class. For example, type 13 (LTE) maps to NETWORK_CLASS_4_G and gives ic_signal_4g.
     */
    private void judgeSignalState() {
        if (telephonyManager != null) {
            String operatorString = telephonyManager.getNetworkOperatorName();
            String type = phoneType[telephonyManager.getPhoneType()];
            // States past the labelled ones (not ready during boot, 6 and up) log as unknown.
            int sim = telephonyManager.getSimState();
            String simStat = simState[sim < simState.length ? sim : 0];
            Log.d(TAG, "运营商:" + operatorString);
            Log.d(TAG, "网络情况:" + type);
            Log.d(TAG, "SIM卡状态:" + simStat);
            int netWorkType = getNetworkClass(telephonyManager.getNetworkType());
            // No default case is needed, since getNetworkClass returns only the four class
            // constants.
            switch (netWorkType) {
                case NETWORK_CLASS_UNKNOWN:
                    signalState = R.drawable.ic_signal_0g;
                    break;
                case NETWORK_CLASS_2_G:
                    signalState = R.drawable.ic_signal_2g;
                    break;
                case NETWORK_CLASS_3_G:
                    signalState = R.drawable.ic_signal_3g;
                    break;
                case NETWORK_CLASS_4_G:
                    signalState = R.drawable.ic_signal_4g;
                    break;
            }
        } else {
            signalState = R.drawable.ic_signal_0g;
        }
    }

    /**
     * Turns each GSM signal report into a drawable choice. The choice appears on the radio icon at
     * the next NETWORK message.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        private int asu = 0;
        private int dbm = 0;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            asu = signalStrength.getGsmSignalStrength();
            //由asu换算dBm
            dbm = -113 + 2 * asu;

            if (dbm < -110) {  //小于-110
                normalSigned = R.drawable.ic_signal_n;
            } else if (dbm < -90) { //-110到-90
                normalSigned = R.drawable.ic_signal_g1;
            } else if (dbm < -70) { //-90到-70
                normalSigned = R.drawable.ic_signal_g2;
            } else if (dbm < -50) { //-70-50
                normalSigned = R.drawable.ic_signal_g3;
            } else //不小于-50
            {
                normalSigned = R.drawable.ic_signal_g;
            }
            super.onSignalStrengthsChanged(signalStrength);
        }

    }


    private long recvLastDragState = System.currentTimeMillis();

    private static final int INTERVALDRAG = 1000;

    /**
     * @param networkType NetworkType
     * @return
     */
    public int getNetworkClass(int networkType) {
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    //声明网络改变的监听器
    public class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result;
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A broadcast without network info sends no message, so the icon and the
                // application's signal flag keep their previous values.
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState()
                            && info.isAvailable()) {
                        // A wifi connection sets the wifi drawable. A mobile connection works out
                        // the 2G/3G/4G drawable. Any other connected type leaves signalState
                        // unchanged but still reports true.
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            signalState = R.drawable.ic_signal_wifi;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            judgeSignalState();
                        }
                        result = true;

                    } else {
                        // Any state other than connected, or a network that is not available,
                        // counts as disconnected.
                        signalState = R.drawable.ic_signal_0g;
                        result = false;

                    }
                    Message msg = new Message();
                    msg.what = NETWORK;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }


}

/*
 * Receives parsed NMEA results from a BoardParser through the NmeaParserCallback methods. It
 * relays GGA, VTG, GSV, GPS time and whole board entities to the shared subject, and it builds a
 * BoardTrack from each board entity. The track holds plane coordinates for one or two GPS
 * antennas. These are converted using an azimuth adjusted for antenna placement, an elevation term
 * chosen by the device's altitude system, and X/Y/Z corrections loaded from ConfigUtil. The
 * constructor picks a serial-port or file source for the single device and loads the corrections
 * before any data arrives.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.locationProvider;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PointCorrect;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;

public class BoardServer extends SensorServer<BoardTrackObserver, BoardTrackSuject> implements NmeaParserCallback {
    private final static String TAG = "BoardServer";
    private BoardDevice device;
    //点位改正设置
    public PointCorrect pointCorrect;
    private RecycleQueue queueX = new RecycleQueue(5, 3);
    private RecycleQueue queueY = new RecycleQueue(5, 3);
    private RecycleQueue queueZ = new RecycleQueue(5, 3);


    public BoardServer(String sensorKey, BoardConnection conn, DeviceTransEnum mode) {
        super(sensorKey, new SubjectFactory<BoardTrackSuject>() {
            @Override
            public BoardTrackSuject create() {
                return new BoardTrackSuject();
            }
        });

        // The parser reports back to this server, which serves as its NmeaParserCallback.
        BoardParser parser = new BoardParser("BOARD", 5.0f, this);
        AbsCommunication communication;
        parser.setGpsMockProvider(new locationProvider());

        switch (mode) {
            case SerialPort:
                communication = new ImpSerialPort("BOARD", conn);
                device = new BoardDevice("BOARD", communication, parser);
                registerDevice(device);
                break;

            case File:
                communication = new ImpFile("BOARD", conn);
                device = new BoardDevice("BOARD", communication, parser);
                registerDevice(device);
                break;
            // Any other transport mode only prints a message, so no device is created or
            // registered.
            default:
                System.out.println("该服务不支持此通讯");
                break;
        }
        //点精度设置
        pointCorrect = new PointCorrect();
        // The corrections are loaded after pointCorrect exists, so the first entity is already
        // converted with the configured offsets.
        pointThreshold();
    }


    @Override
    public void nmeaNotify(BoardEntity entity) {
        // Observers receive the raw entity before the derived track that project publishes.
        subject.notifyBoardEntity(entity);
        //项目主接口
        project(entity);

    }

    private void project(BoardEntity brdEntity) {
        //常规配置
        AntennaEnum antenna = device.getAntSystem();
        AltSystemEnum altSystem = device.getAltSystem();

        //根据天线位置计算方位角
        float angle = judgeAzimuth(antenna, brdEntity.angle);
        //0.GPS1转换
        //0.1判读高程还是海拔 [控制地形改正]
        double terHigh = altSystem == AltSystemEnum.ALTITUDE ? 0.0 : brdEntity.heightAnomaly;

        // The heading adjusted by judgeAzimuth is used in both conversions and stored on the
        // track; for example, with antenna LEFT a heading of 30 becomes 300. terHigh is 0.0 when
        // the altitude system is ALTITUDE and the entity's heightAnomaly otherwise.
        double gps1[] = Convertor.BLHtoxyh(brdEntity.latGps1, brdEntity.lngGps1, brdEntity.altGps1,
                brdEntity.GpsQuality1, terHigh, 0.0, angle,
                pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(), brdEntity.timestamp, CoordObserverType.GPS1);

        //0.封装数据
        BoardTrack track = new BoardTrack();
        track.setX1(gps1[0]);
        track.setY1(gps1[1]);
        track.setH1(gps1[2]);

        //1.GPS2转换
        if (brdEntity.isOpenGps2 == DirectionGpsStateEnum.OPEN.getState()) {
            // The second antenna is converted only when it is flagged open and both its latitude
            // and longitude are non-zero. Otherwise X2, Y2 and H2 keep the BoardTrack defaults.
            if (brdEntity.latGps2 != 0 && brdEntity.lngGps2 != 0) {
                double gps2[] = Convertor.BLHtoxyh(brdEntity.latGps2, brdEntity.lngGps2, brdEntity.altGps2,
                        brdEntity.GpsQuality2, terHigh, 0.0, angle,
                        pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(), brdEntity.timestamp, CoordObserverType.GPS2);
                track.setX2(gps2[0]);
                track.setY2(gps2[1]);
                track.setH2(gps2[2]);
            }
        }
        //2.其他数据（角度、经纬度、高程、GPS1质量、卫星数量）
        track.setAngle(angle);
        // Latitude, longitude and altitude are stored only for GPS1, while both quality indicators
        // are stored whether or not GPS2 was converted.
        track.setLat1(brdEntity.latGps1);
        track.setLng1(brdEntity.lngGps1);
        track.setAltGps(brdEntity.altGps1);
        track.setTimestamp(brdEntity.timestamp);
        track.setGpsQualitylnd1(brdEntity.GpsQuality1);
        track.setGpsQualitylnd2(brdEntity.GpsQuality2);
        track.setSatelliteNumb(brdEntity.numSatellites);

        //3.回调接口
        if (subject != null) {
            subject.notifyBoardTrack(track);
        }
    }

    /**
     * 判别角度
     */
    private float judgeAzimuth(AntennaEnum atl, double angle) {
        float azimuth;
        switch (atl) {
            case LEFT:
                // Adding 360 before the modulo keeps the result non-negative, because Java's %
                // keeps the sign of the dividend: 30 gives 300. Likewise, RIGHT maps 300 to 30 and
                // FRONT maps 200 to 20.
                azimuth = (float) ((angle - 90.0 + 360.0) % 360.0);
                break;
            case RIGHT:
                azimuth = (float) ((angle + 90.0) % 360.0);
                break;
            case FRONT:
                azimuth = (float) ((angle + 180.0) % 360.0);
                break;
            // BEHIND, and any value not listed, returns the heading unchanged.
            case BEHIND:
                azimuth = (float) angle;
                break;
            default:
                azimuth = (float) angle;
                break;
        }
        return azimuth;
    }


    /**
     * Can be called again after construction to reload the corrections from ConfigUtil.
     */
    public void pointThreshold() {
        // pointCorrect is a public field that may have been set to null from outside, so it is
        // recreated before the corrections are written.
        if (pointCorrect == null) {
            pointCorrect = new PointCorrect();
        }
        try {
            // All three values are read before any is written. An exception on any read therefore
            // leaves every previous correction in place, and the exception is only logged.
            double dltaX = ConfigUtil.getInstance().getGnssCorrectionX();
            double dltaY = ConfigUtil.getInstance().getGnssCorrectionY();
            double dltaZ = ConfigUtil.getInstance().getGnssCorrectionZ();
            pointCorrect.setDlatX(dltaX);
            pointCorrect.setDltaY(dltaY);
            pointCorrect.setDltaZ(dltaZ);
        } catch (Exception ex) {
            LogToFile.e(TAG, "pointThreshold fun:" + ex.getMessage());
        }

    }

    /**
     * Frame-rate reports are ignored.
     */
    @Override
    public void rightRate(float rate, int nRightFrameCount) {

    }

    @Override
    public void ggaNotify(GGAEntity gga, String ggaSentence) {
        subject.notifyGga(gga, ggaSentence);
    }

    @Override
    public void vtgNotify(VTGEvent entity) {
        subject.notifyVtg(entity);
    }

    @Override
    public void gpsTimeNotify(long gpsTime) {
        subject.notifyGpsTime(gpsTime);
    }

    @Override
    public void gsvNotify(GSVMapEvent event) {
        subject.notifyGsv(event);
    }
}

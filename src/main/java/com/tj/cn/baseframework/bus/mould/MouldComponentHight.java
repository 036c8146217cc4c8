/*
 * Turns GNSS fixes from the encoder source into mould positions and publishes them to the
 * observers registered on a MouldSubject. Three listeners are registered on the SSM servers found
 * through CanBus. The board listener keeps the latest board track. The inclination listener keeps
 * the latest tilt and verticality. The encoder listener builds a MouldTrack from the board track
 * on each RTK-fixed position, converts the coordinates, optionally applies the pile-parameter
 * transform, and notifies the observers. mouldThreshold loads the corrections and transform
 * settings from ConfigUtil into fields that the encoder listener reads. The constructor calls it
 * once.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PointCorrect;
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

public class MouldComponentHight implements IMouldComponent {


    private static final String TAG = "MouldComponent";

    /**
     * Latest tilt values from the inclination listener, read by the encoder listener. They are
     * plain fields written and read from different callbacks, so a position uses whichever angles
     * arrived last.
     */
    private float degreeX;
    private float degreeY;
    private float degreeZ;
    private float vertical;
    /**
     * Last length from notifyLength. Under the SINS method it is subtracted from the pile height
     * parameter before the transform.
     */
    private float offset;
    /**
     * Null until the first board notification arrives; the encoder listener copies its fields into
     * every MouldTrack it builds.
     */
    private BoardTrack boardTrack = null;

    //订阅管理
    private MouldSubject subject = new MouldSubject();


    /**
     * Filled by mouldThreshold; the encoder listener reads its open flag, guide method and the
     * three pile parameters on every fix.
     */
    private GnssMountSetting setting;
    private GnssModelSet gnssModelSet;
    /**
     * Holds the X, Y, Z correction offsets from config that are passed to Convertor.BLHtoxyh for
     * each fix.
     */
    public PointCorrect pointCorrect;



    public MouldComponentHight() {
        mouldThreshold();
    }

    @Override
    public void bindSubject(String key, MouldObserver observer) {
        if (null != subject) {
            subject.addObserver(key, observer);
        }
    }

    @Override
    public void unBindSubject(String key) {
        if (null != subject) {
            subject.removeObserver(key);
        }
    }

    @Override
    public void bindBoard() {
        // Does nothing when the SSM node or the board server is absent. The key "MouldComponent"
        // is the one unBindBoard removes.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null != ssmNode) {
            BoardServer boardServer = (BoardServer) ssmNode.get("SSM_BOARD");
            if (null != boardServer) {
                boardServer.bindSubject("MouldComponent", new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack track) {
                        // Stores the result of track.clone() rather than the notified instance,
                        // and replaces it on every notification.
                        boardTrack = track.clone();
                    }
                });
            }
        }
    }

    @Override
    public void bindInclination() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null != ssmNode) {
            InclinationServer inclinationServer = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (null != inclinationServer) {
                inclinationServer.bindSubject("MouldComponent", new InclinationObserver() {
                    @Override
                    public void notifyAngle(int id, float x, float y, float z, float v) {
                        degreeX = x;
                        degreeY = y;
                        degreeZ = z;
                        vertical = v;
                    }
                });
            }
        }
    }

    @Override
    public void bindEncoder() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null != ssmNode) {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (null != encoderServer) {
                encoderServer.bindSubject("MouldComponent", new EncoderObserver() {
                    @Override
                    public void NotifyPosition(double lat, double lng, double alt, int quality, double geoid) {
                        // Each fix gets a new MouldTrack seeded from the last board track, so
                        // earlier notified tracks are not touched.
                        MouldTrack mouldTrack = new MouldTrack();
                        mouldTrack.clone(boardTrack);
                        // Only RTK-fixed positions produce a track; any other quality is dropped
                        // with no notification.
                        if (quality == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            // The board heading is used as the third rotation angle of the
                            // transform.
                            double ang = mouldTrack.getAngle();

                            AltSystemEnum systemEnum = ConfigUtil.getInstance().getGnssAltSystem();
                            // The geoid value is passed as 0 when the altitude system is ALTITUDE,
                            // otherwise the encoder's geoid. Indices 0, 1 and 2 of the result are
                            // taken as x, y and h.
                            double[] gps3Values = Convertor.BLHtoxyh(lat, lng, alt,
                                    pointCorrect.getDlatX(),
                                    pointCorrect.getDltaY(),
                                    pointCorrect.getDltaZ(), systemEnum == AltSystemEnum.ALTITUDE ? 0 : geoid);
                            BoardTrack locationCorrect = new BoardTrack();
                            locationCorrect.setX1(gps3Values[0]);
                            locationCorrect.setY1(gps3Values[1]);
                            locationCorrect.setH1(gps3Values[2]);
                            if (setting.isOpenDGuide()) {
                                // The input vector is ordered Y, X, H, and the result is read back
                                // with index 1 as DX and index 0 as DY, so the two axes end up in
                                // their own fields again.
                                double[] An = new double[]{locationCorrect.getY1(), locationCorrect.getX1(), locationCorrect.getH1()};
                                double[] PileParam = new double[]{setting.getGnssDParamX(), setting.getGnssDParamY(), setting.getGnssDParamH()};
                                float xDegree = 0f;
                                float yDegree = 0f;

                                // Under the SINS method both tilts are negated and the offset is
                                // taken off the height parameter. Example: degreeX 1.5, degreeY
                                // -0.5, offset 0.2, height parameter 1.0 gives Rotate {-1.5, 0.5,
                                // ang} and PileParam[2] 0.8. Any other method rotates by heading
                                // only, with zero tilts.
                                if (setting.getGuideDMethod() == TransMethodEnum.SINS.getState()) {
                                    //dp方式坐标系校正
                                    xDegree = degreeX * -1;
                                    yDegree = degreeY * -1;
                                    double dltaH = offset;
                                    PileParam[2] -= dltaH;
                                }

                                double[] Rotate = new double[]{xDegree, yDegree, ang};
                                double[] BnValue = SINS.An2Bn(An, PileParam, Rotate);

                                mouldTrack.setMouldDX(BnValue[1]);
                                mouldTrack.setMouldDY(BnValue[0]);
                                mouldTrack.setMouldDH(BnValue[2]);
                            } else {
                                // With the transform off, the corrected coordinates themselves
                                // become the D position.
                                mouldTrack.setMouldDX(locationCorrect.getX1());
                                mouldTrack.setMouldDY(locationCorrect.getY1());
                                mouldTrack.setMouldDH(locationCorrect.getH1());
                            }
                            // The latest inclination values overwrite the tilts copied from the
                            // board track, and they set verticality, which clone does not take
                            // from the board.
                            mouldTrack.setDegreeX(degreeX);
                            mouldTrack.setDegreeY(degreeY);
                            mouldTrack.setVerticality(vertical);
                            if (null != subject) {
                                subject.mouldTrackNotify(mouldTrack);
                            }
                        }
                    }

                    @Override
                    public void notifyLength(float data) {
                        // Stores the length for the next SINS transform; it does not trigger a
                        // notification itself.
                        offset = data;
                    }
                });
            }
        }
    }

    /**
     * 取消绑定编码器
     */
    @Override
    public void unBindEncoder() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null != ssmNode) {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (null != encoderServer) {
                encoderServer.unBindSubject("MouldComponent");
            }
        }
    }

    /**
     * 取消绑定主机和倾角数据
     */
    @Override
    public void unBindBoard() {
        // Removes the inclination listener as well as the board listener, so both must be bound
        // again afterwards.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null != ssmNode) {
            BoardServer boardServer = (BoardServer) ssmNode.get("SSM_BOARD");
            if (null != boardServer) {
                boardServer.unBindSubject("MouldComponent");
            }
            InclinationServer inclinationServer = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (null != inclinationServer) {
                inclinationServer.unBindSubject("MouldComponent");
            }
        }
    }

    /**
     * 主动取消绑定倾角数据
     */
    @Override
    public void unBindInclination() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null != ssmNode) {
            InclinationServer inclinationServer = (InclinationServer) ssmNode.get("SSM_INCLINATION");
            if (null != inclinationServer) {
                inclinationServer.unBindSubject("MouldComponent");
            }
        }
    }


    @Override
    public void mouldThreshold() {
        try {

            // An existing PointCorrect is reused, and the offsets are read from config on every
            // call, so calling this again reloads them.
            if (null == pointCorrect) {
                pointCorrect = new PointCorrect();

            }
            double gnssDLatX = ConfigUtil.getInstance().getGnssCorrectionX();
            double gnssDltaY = ConfigUtil.getInstance().getGnssCorrectionY();
            double gnssDltaZ = ConfigUtil.getInstance().getGnssCorrectionZ();
            pointCorrect.setDlatX(gnssDLatX);
            pointCorrect.setDltaY(gnssDltaY);
            pointCorrect.setDltaZ(gnssDltaZ);

            // The setting is created only on the first call. gnssModelSet is replaced by the
            // config value on the next line in any case.
            if (null == setting) {
                gnssModelSet = new GnssModelSet();
                setting = new GnssMountSetting();
            }
            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleDSet();

            //dgnss纠偏设置
            boolean isOpen = ConfigUtil.getInstance().getDGnssMoudle();
            setting.setOpenDGuide(isOpen);
            int dguideMethod = gnssModelSet.getGnssModelMethod();
            setting.setGuideDMethod(dguideMethod);
            // With the transform off, the pile parameters are set to zero so no stale values
            // remain.
            if (isOpen) {
                float modelX = gnssModelSet.getGnssModelX();
                float modelY = gnssModelSet.getGnssModelY();
                float modelH = gnssModelSet.getGnssModelH();
                setting.setGnssDParamX(modelX);
                setting.setGnssDParamY(modelY);
                setting.setGnssDParamH(modelH);
            } else {
                setting.setGnssDParamX(0);
                setting.setGnssDParamY(0);
                setting.setGnssDParamH(0);
            }

            String angleOpen = ConfigUtil.getInstance().getBuseAngleModel();
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other
            // string, or null, gives false.
            boolean angleopen = Boolean.parseBoolean(angleOpen);
            setting.setOpenAngle(angleopen);
            CourseEnum courseEnum = ConfigUtil.getInstance().getCourseType();
            setting.setCourseType(courseEnum.getType());
            if (angleopen) {
                String modelangle = ConfigUtil.getInstance().getAngleOffset();
                // A string that is not a number makes parseFloat throw. The catch below then
                // leaves the previous offset in place.
                float angleoffset = Float.parseFloat(modelangle);
                setting.setOffset(angleoffset);
            } else {
                setting.setOffset(0);
            }
        } catch (Exception exception) {
            // A failure stops the remaining steps of this call; values already set earlier in the
            // call stay applied.
            LogToFile.e(TAG, "mouldThreshold fun:" + exception.getMessage());
        }
    }
}

/*
 * Turns board GNSS tracks into mould positions through up to three chained coordinate transforms,
 * named D, X and G, and publishes each result to observers registered by tag. The encoder and
 * inclinometer observers store their latest position and tilt angles in fields, and the board
 * observer reads those fields when it builds each track. mouldThreshold loads configuration into
 * setting and the model sets, and it must run before board tracks arrive, because the board
 * callback reads setting. The most recent RTK-fixed track is kept so that mouldParam can derive
 * calibration parameters from it.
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
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

public class MouldComponent  implements IMouldComponent {
    private final static String TAG = "MouldComponent";
    /**
     * The D, X and G model sets are replaced from ConfigUtil on every mouldThreshold call.
     */
    private GnssModelSet gnssModelDSet;
    private GnssModelSet gnssModelXSet;
    private GnssModelSet gnssModelGSet;

    /**
     * GNSS correction offsets, passed to Convertor.BLHtoxyh when an encoder position arrives.
     */
    private double dx;
    private double dy;
    private double dz;
    private AltSystemEnum altSystemEnum;
    private float degreeDX; // X 轴偏角
    private float degreeDY; // Y 轴偏角
    private float degreeDZ; // Z 轴偏角
    private float verticalD; // 垂直度
    private float degreeXX; // X 轴偏角
    private float degreeXY; // Y 轴偏角
    private float degreeXZ; // Z 轴偏角
    private float verticalX; // 垂直度
    private float degreeGX; // X 轴偏角
    private float degreeGY; // Y 轴偏角
    private float degreeGZ; // Z 轴偏角
    private float verticalG; // 垂直度
    /**
     * Holds the encoder position converted to {x, y, h}. It stays null until the first encoder
     * notification, and until then the D stage falls back to raw board values.
     */
    private double[] gps3Values;
    private float runofsteel ;
    /**
     * Stays null until mouldThreshold first runs. The board callback dereferences it on every
     * track.
     */
    private GnssMountSetting setting;

    /**
     * The last track published from an RTK-fixed board track, or null if there has been none yet.
     * mouldParam reads it.
     */
    private MouldTrack fixMouldTrack = null;

    private MouldSubject subject;

    /**
     * Observers can bind as soon as the component exists, before any sensor is bound.
     */
    public MouldComponent() {
        this.subject = new MouldSubject();
    }

    @Override
    public void bindSubject(String tag, MouldObserver observer) {
        if(subject !=null){
            subject.addObserver(tag,observer);
        }
    }

    @Override
    public void unBindSubject(String tag) {
        if(subject !=null){
            subject.removeObserver(tag);
        }
    }

    @Override
    public void bindBoard() {
        SsmNode ssmNode= CanBus.Instance().getSsm();
        if(ssmNode !=null){
            BoardServer board= (BoardServer)ssmNode.get("SSM_BOARD");
            if(board !=null){
                board.bindSubject(TAG, new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack boardTrack) {
                        // A new MouldTrack is built per notification, so a track already handed to
                        // observers or kept in fixMouldTrack is not changed by later updates.
                        MouldTrack mouldTrack= new MouldTrack();
                        mouldTrack.clone(boardTrack);

                        // With the angle option on, course type 0 adds the offset to the board
                        // heading, for example 90 + 1.5 = 91.5. Any other course type uses the D
                        // inclinometer's Z angle plus the offset instead.
                        if (setting.isOpenAngle()){
                            if (setting.getCourseType()==0){
                                double angle= boardTrack.getAngle();
                                mouldTrack.setAngle(setting.getOffset()+angle);
                            }else {
                                mouldTrack.setAngle(degreeDZ+setting.getOffset());
                            }
                        }

                        // Only RTK-fixed tracks go on. Any other fix quality is dropped with no
                        // notification, and fixMouldTrack keeps its previous value.
                        if(mouldTrack.getGpsQualitylnd1()== GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            //判断GNSS坐标是否转换
                            if (setting.isOpenDGuide() && gps3Values != null) {

                                // The D stage takes its input from the encoder-derived gps3Values,
                                // not from the board's own X1/Y1. Until bindEncoder has delivered a
                                // position, the raw values are copied as for a disabled D stage.
                                BoardTrack  boardTrackGnss= new BoardTrack();
                                boardTrackGnss.setX1(gps3Values[0]);
                                boardTrackGnss.setY1(gps3Values[1]);
                                boardTrackGnss.setH1(gps3Values[2]);

                                //标定计算量
                                double[] An = {boardTrackGnss.getY1(), boardTrackGnss.getX1(),boardTrackGnss.getH1()};
                                double[] PileParam = {setting.getGnssDParamX(), setting.getGnssDParamY(), setting.getGnssDParamH()};
                                float angleX = degreeDX;
                                float angleY = degreeDY;
                                double angle = boardTrack.getAngle();
                                // The D stage tilt uses the D inclinometer angles, as its
                                // calibration does, and the raw board heading, not the
                                // offset-adjusted angle set above.
                                double[] Rotate = {angleX,angleY,angle};

                                // An2Bn takes and returns coordinates in {Y, X, H} order, so Bn[1]
                                // becomes X and Bn[0] becomes Y. The X and G stages below follow
                                // the same order.
                                double[] Bn = SINS.An2Bn(An,PileParam,Rotate);

                                mouldTrack.setMouldDX(Bn[1]);
                                mouldTrack.setMouldDY(Bn[0]);
                                mouldTrack.setMouldDH(Bn[2]);

                                // The X stage runs only after the D stage and takes the D result
                                // as its input.
                                if (setting.isOpenXGuide()) {

                                    // 红外北斗转换计算量
                                    double[] An1 = {mouldTrack.getMouldDY(), mouldTrack.getMouldDX(), mouldTrack.getMouldDH()};
                                    double[] PileParam1 = {setting.getGnssXParamX(), setting.getGnssXParamY(), setting.getGnssXParamH()};
                                    float angleX1 = 0, angleY1 = 0;
                                    // The X and G stages use the track's heading, which includes
                                    // the offset when the angle option is on.
                                    double angle1 = mouldTrack.getAngle();

                                    // Tilt is applied only for the SINS method; otherwise it stays
                                    // zero and only the heading rotates. The method is taken from
                                    // the X model set.
                                    if (gnssModelXSet.getGnssModelMethod() == TransMethodEnum.SINS.getState()) {
                                        angleX1 = degreeXX;
                                        angleY1 = degreeXY;
                                    }
                                    double[] Rotate1 = {angleX1, angleY1, angle1};

                                    double[] Bn1 = SINS.An2Bn(An1, PileParam1, Rotate1);

                                    mouldTrack.setMouldXX(Bn1[1]);
                                    mouldTrack.setMouldXY(Bn1[0]);
                                    mouldTrack.setMouldXH(Bn1[2]);

                                    if (setting.isOpenGGuide()) {
                                        //链接北斗转换计算量
                                        double[] An2 = {mouldTrack.getMouldXY(), mouldTrack.getMouldXX(), mouldTrack.getMouldXH()};
                                        double[] PileParam2 = {setting.getGnssGParamX(), setting.getGnssGParamY(), setting.getGnssGParamH()};
                                        float angleX2 = 0, angleY2 = 0;
                                        double angle2 = mouldTrack.getAngle();
                                        // The G stage tilt check reads the method stored in
                                        // setting. When it applies, it uses the G inclinometer's
                                        // angles from node 0x05.
                                        if (setting.getGuideDMethod() == TransMethodEnum.SINS.getState()) {
                                            angleX2 = degreeGX;
                                            angleY2 = degreeGY;

                                        }
                                        double[] Rotate2 = {angleX2, angleY2, angle2};
                                        double[] Bn2 = SINS.An2Bn(An2, PileParam2, Rotate2);

                                        mouldTrack.setMouldGX(Bn2[1]);
                                        mouldTrack.setMouldGY(Bn2[0]);
                                        mouldTrack.setMouldGH(Bn2[2]);
                                    } else {
                                        // With the G stage closed, the G values copy the raw board
                                        // coordinates, not the X stage output.
                                        mouldTrack.setMouldGX(mouldTrack.getX1());
                                        mouldTrack.setMouldGY(mouldTrack.getY1());
                                        mouldTrack.setMouldGH(mouldTrack.getH1());

                                    }
                                } else {
                                    // With the X stage closed, the X values copy the raw board
                                    // coordinates, and the G values are left unset on this track.
                                    mouldTrack.setMouldXX(mouldTrack.getX1());
                                    mouldTrack.setMouldXY(mouldTrack.getY1());
                                    mouldTrack.setMouldXH(mouldTrack.getH1());
                                }
                            } else {
                                // With the D stage skipped, the D values copy the raw board
                                // coordinates, and the X and G values are left unset.
                                mouldTrack.setMouldDX(mouldTrack.getX1());
                                mouldTrack.setMouldDY(mouldTrack.getY1());
                                mouldTrack.setMouldDH(mouldTrack.getH1());
                            }

                            // The tilt stored on the track is always the D inclinometer's.
                            // mouldParam reads it back for any mode other than COMMON.
                            mouldTrack.setDegreeX(degreeDX);
                            mouldTrack.setDegreeY(degreeDY);

                            // Verticality is taken from the G inclinometer, node 0x05, whichever
                            // stages ran.
                            mouldTrack.setVerticality(verticalG);

                            //通知
                            if(subject !=null){
                                subject.mouldTrackNotify(mouldTrack);
                            }
                            // Saved only after observers have been notified. The next mouldParam
                            // call uses this track.
                            fixMouldTrack=mouldTrack;
                    }
                    }
                });
            }

        }
    }

    @Override
    public void bindEncoder() {
        SsmNode ssmNode= CanBus.Instance().getSsm();
        if(ssmNode !=null){
            EncoderServer encoderServer= (EncoderServer) ssmNode.get("SSM_ENCODER");
            if(encoderServer !=null){
                encoderServer.bindSubject(TAG, new EncoderObserver() {
                    @Override
                    public void NotifyPosition(double lat, double lon, double stakeNum, int quality, double ele) {
                        // Converts latitude and longitude with the stake number and the dx, dy, dz
                        // correction. The ALTITUDE system passes 0 as the height and any other
                        // system passes ele. The quality argument is not used.
                        gps3Values=Convertor.BLHtoxyh(lat,lon,stakeNum,dx,dy,dz,altSystemEnum== AltSystemEnum.ALTITUDE ? 0 : ele);
                    }
                });
            }
        }
    }

    @Override
    public void bindInclination() {
        SsmNode ssmNode= CanBus.Instance().getSsm();
        if(ssmNode !=null){
            InclinationServer inclinationServer= (InclinationServer)ssmNode.get("SSM_INCLINATION");
            if(inclinationServer !=null){
                inclinationServer.bindSubject(TAG, new InclinationObserver() {
                    @Override
                    public void notifyAngle(int nodeId, float x, float y, float z,float vertical) {
                        // Node 0x20 feeds the D angles, 0x10 the X angles and 0x05 the G angles.
                        // Any other node id is ignored. Each group keeps its last values until
                        // that node reports again.
                        if(nodeId==0x20) {
                            degreeDX = x;
                            degreeDY = y;
                            degreeDZ = z;
                            verticalD = vertical;
                        }
                        else if(nodeId==0x10){
                            degreeXX=x;
                            degreeXY=y;
                            degreeXZ=z;
                            verticalX=vertical;
                        }
                        else if(nodeId==0x05){
                            degreeGX=x;
                            degreeGY=y;
                            degreeGZ=z;
                            verticalG=vertical;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void unBindBoard() {
        SsmNode ssmNode= CanBus.Instance().getSsm();
        if(ssmNode !=null){
            BoardServer board= (BoardServer)ssmNode.get("SSM_BOARD");
            if(board !=null){
                // Unbinding the board also unbinds the inclinometer observer, so a later bindBoard
                // needs bindInclination again for fresh angles.
                board.unBindSubject(TAG);
            }
            InclinationServer inclinationServer= (InclinationServer)ssmNode.get("SSM_INCLINATION");
            if(inclinationServer !=null){
                inclinationServer.unBindSubject(TAG);
            }
        }
    }

    @Override
    public void unBindEncoder(){
        SsmNode ssmNode= CanBus.Instance().getSsm();
        if(ssmNode !=null) {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                encoderServer.unBindSubject(TAG);
            }
        }
    }

    @Override
    public void unBindInclination() {
        SsmNode ssmNode= CanBus.Instance().getSsm();
        if(ssmNode !=null){
            InclinationServer inclinationServer= (InclinationServer)ssmNode.get("SSM_INCLINATION");
            if(inclinationServer !=null){
                inclinationServer.unBindSubject(TAG);
            }
        }
    }

    @Override
    public void mouldThreshold() {
        try {

            if (setting == null) {
                gnssModelDSet = new GnssModelSet();
                gnssModelXSet = new GnssModelSet();
                gnssModelGSet = new GnssModelSet();
                setting = new GnssMountSetting();
            }

            // GNSS坐标校正
            dx = ConfigUtil.getInstance().getGnssCorrectionX();
            dy = ConfigUtil.getInstance().getGnssCorrectionY();
            dz = ConfigUtil.getInstance().getGnssCorrectionZ();

            //高程类型
            altSystemEnum= ConfigUtil.getInstance().getGnssAltSystem();

            //拿到对象
            gnssModelDSet = ConfigUtil.getInstance().getGnssMoudleDSet();
            gnssModelXSet = ConfigUtil.getInstance().getGnssMoudleXSet();
            gnssModelGSet = ConfigUtil.getInstance().getGnssMoudleGSet();

            // GNSS尺寸计算
            boolean isDOpen = ConfigUtil.getInstance().getDGnssMoudle();
            setting.setOpenDGuide(isDOpen);
            boolean isXOpen = ConfigUtil.getInstance().getXGnssMoudle();
            setting.setOpenXGuide(isXOpen);
            boolean isGOpen = ConfigUtil.getInstance().getGGnssMoudle();
            setting.setOpenGGuide(isGOpen);

            // Each method/trans pair writes the same two setting fields. After the G pair runs,
            // guideDMethod and guideDTrans hold the G set's values, and the G stage tilt check in
            // bindBoard reads guideDMethod.
            int dMethod= gnssModelDSet.getGnssModelMethod();
            setting.setGuideDMethod(dMethod);
            int dtrans= gnssModelDSet.getGnssModelTrans();
            setting.setGuideDTrans(dtrans);

            int xMethod= gnssModelXSet.getGnssModelMethod();
            setting.setGuideDMethod(xMethod);
            int xtrans= gnssModelXSet.getGnssModelTrans();
            setting.setGuideDTrans(xtrans);

            int gMethod= gnssModelGSet.getGnssModelMethod();
            setting.setGuideDMethod(gMethod);
            int gtrans= gnssModelGSet.getGnssModelTrans();
            setting.setGuideDTrans(gtrans);

            // Both lengths come from the D model set whichever stages are open.
            float l1 = gnssModelDSet.getGnssModelH();
            setting.setL1(l1);

            float l2 = gnssModelDSet.getGnssModelH2();
            setting.setL2(l2);

            // A closed stage gets zero parameters. Its values are copied from raw coordinates in
            // bindBoard anyway.
            if (isDOpen) {
                float param_x = gnssModelDSet.getGnssModelX();
                float param_y = gnssModelDSet.getGnssModelY();
                float param_h = gnssModelDSet.getGnssModelH();
                setting.setGnssDParamX(param_x);
                setting.setGnssDParamY(param_y);
                setting.setGnssDParamH(param_h);
            } else {
                setting.setGnssDParamX(0);
                setting.setGnssDParamY(0);
                setting.setGnssDParamH(0);
            }

            if (isXOpen) {
                float param_x = gnssModelXSet.getGnssModelX();
                float param_y = gnssModelXSet.getGnssModelY();
                float param_h = gnssModelXSet.getGnssModelH();
                setting.setGnssXParamX(param_x);
                setting.setGnssXParamY(param_y);
                setting.setGnssXParamH(param_h);
            } else {
                setting.setGnssXParamX(0);
                setting.setGnssXParamY(0);
                setting.setGnssXParamH(0);
            }

            if (isGOpen) {
                float param_x = gnssModelGSet.getGnssModelX();
                float param_y = gnssModelGSet.getGnssModelY();
                float param_h = gnssModelGSet.getGnssModelH();
                setting.setGnssGParamX(param_x);
                setting.setGnssGParamY(param_y);
                setting.setGnssGParamH(param_h);
            } else {
                setting.setGnssGParamX(0);
                setting.setGnssGParamY(0);
                setting.setGnssGParamH(0);
            }

            //尺架送料
            runofsteel=ConfigUtil.getInstance().getRunOfSteel();

            //北斗双天线
            String buseAngleModel = ConfigUtil.getInstance().getBuseAngleModel();
            // parseBoolean returns true only for "true", ignoring case. Any other string, or null,
            // turns the angle option off.
            boolean isOpen = Boolean.parseBoolean(buseAngleModel);
            setting.setOpenAngle(isOpen);

            CourseEnum courseType = ConfigUtil.getInstance().getCourseType();
            setting.setCourseType(courseType.getType());

            if(isOpen) {
                String angleOffset = ConfigUtil.getInstance().getAngleOffset();
                // An unparsable offset throws here. The catch only logs it, so the offset keeps
                // its earlier value while the settings read before this point are already updated.
                float value = Float.parseFloat(angleOffset);
                setting.setOffset(value);
            } else {
                setting.setOffset(0);
            }

        }catch (Exception ex){
            // Any failure is logged and ends the reload, leaving setting partly refreshed.
            LogToFile.e(TAG,"mouldThreshold fun:"+ex.getMessage());
        }
    }

    /**
     * Computes the calibration parameters from the last fixed track to the given target point.
     *
     * @param mode transform method
     * @param x1 红外轨道坐标 x
     * @param y1 红外轨道坐标 y
     * @param h1 红外轨道坐标 h
     * @return the three parameters, or null while no fixed track is available
     */
    public double[] mouldParam(int mode, double x1, double y1, double h1) {
        // Returns null until a fixed track exists. The track is deep-copied so that a concurrent
        // board update cannot change the coordinates mid-calculation.
        double[] position = null;
        if (fixMouldTrack != null) {
            MouldTrack trackBoard = (MouldTrack) DeepClone.deepClone(fixMouldTrack);

            double trackX = trackBoard.getX1();
            double trackY = trackBoard.getY1();
            double trackH = trackBoard.getH1();
            double trackAngle = trackBoard.getAngle();

            float AnDegreeX = 0, AnDegreeY = 0;
            // In COMMON mode the tilt stays zero and h1 is replaced by the track height, so the
            // target and source heights are equal. Example: h1 = 5.0 and a track H of 3.2 give 3.2
            // for both.
            if(mode != TransMethodEnum.COMMON.getState() ) {
                // The tilt is read from fixMouldTrack itself, not from the copy, so it may come
                // from a newer track than the coordinates.
                AnDegreeX = fixMouldTrack.getDegreeX();
                AnDegreeY = fixMouldTrack.getDegreeY();
            }
            else {
                h1 = trackH;
            }

            // GNSS 计算D点
            double[] An = {trackY, trackX, trackH};
            double[] Bn = {y1, x1, h1};
            double[] Rotate = {AnDegreeX, AnDegreeY, trackAngle};
            double[] param = SINS.Param(An, Bn, Rotate);

            double dParamX = param[0];
            double dParamY = param[1];
            double dParamH = param[2];

            position = new double[3];
            position[0]=dParamX;
            position[1]=dParamY;
            position[2]=dParamH;
        }
        return position;
    }

}

/*
 * Drives MouldComponent by hand: sensor servers are registered on the bus, the component is bound
 * to them, and readings are pushed straight into each server's subject while an observer collects
 * what the component notifies. The first case sets a heading offset and a two-point course with
 * the D module off. It checks that an RTK-float track is dropped and a fixed one comes out with
 * the offset angle and the antenna X, Y, H as its D point. The second turns the D module on and
 * checks which inclinometer node moves the D point.
 */
package com.tj.cn.baseframework.bus.mould;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The mould component turns each RTK-fixed board track into a MouldTrack, adds the heading
 * offset (course type "two points") and, with the D module off, takes the antenna position as D.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MouldComponentTest {

    /**
     * Every track shares the same antenna position and only fix quality and heading vary, so
     * differences in the output come from those two values.
     */
    private static BoardTrack track(int quality, double angle) {
        BoardTrack t = new BoardTrack();
        t.setX1(3500010.25);
        t.setY1(500020.5);
        t.setH1(12.0);
        t.setAngle(angle);
        t.setGpsQualitylnd1(quality);
        return t;
    }

    /** The tracks the component notifies, in order. */
    private static List<MouldTrack> tracksOf(MouldComponent mould) {
        final List<MouldTrack> got = new ArrayList<>();
        // Results are read right after each notify with no wait, so these checks rely on the
        // component delivering on the notifying thread.
        mould.bindSubject("test", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                got.add(track);
            }
        });
        return got;
    }

    @Test
    public void fixedTracksGetHeadingOffsetOthersAreDropped() {
        CanBus.Instance().getDb().open();
        ConfigUtil config = ConfigUtil.getInstance();
        // Config values are passed as strings; "false" here is what makes D come straight from the
        // board antenna in the asserts below.
        config.setDGnssMoudle("false");
        config.setBuseAngleModel("true");
        config.setAngleOffset("1.5");
        config.setCourseType(CourseEnum.POINT.getType());

        // The bus keeps the first board server registered under the key.
        CanBus.Instance().getSsm().register(new BoardServer("SSM_BOARD", null, DeviceTransEnum.CLOSE));
        BoardServer board = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");

        MouldComponent mould = new MouldComponent();
        mould.mouldThreshold();
        mould.bindBoard();
        List<MouldTrack> got = tracksOf(mould);

        // RTK_FLOAT fails the fixed-only filter, so only the next track reaches the observer.
        board.subject.notifyBoardTrack(track(GpsEnum.Gps1PositionType.RTK_FLOAT.getIndex(), 30));
        board.subject.notifyBoardTrack(track(GpsEnum.Gps1PositionType.RTK_FIXED.getIndex(), 30));

        assertEquals(1, got.size());
        MouldTrack m = got.get(0);
        // Heading 30 plus offset 1.5 gives 31.5.
        assertEquals(31.5, m.getAngle(), 1e-6);
        // With the D module off, D equals the antenna point X1, Y1, H1 unchanged.
        assertEquals(3500010.25, m.getMouldDX(), 1e-9);
        assertEquals(500020.5, m.getMouldDY(), 1e-9);
        assertEquals(12.0, m.getMouldDH(), 1e-9);
    }

    /** With the D module on, the D stage tilts the encoder's position by the D inclinometer (node 0x20). */
    @Test
    public void dStageTiltsWithTheDInclinometer() {
        CanBus.Instance().getDb().open();
        // Only this case, where the D point comes from the encoder, initialises Convertor.
        Convertor.init(RuntimeEnvironment.getApplication());
        ConfigUtil.getInstance().setDGnssMoudle("true");
        CanBus.Instance().getSsm().register(new BoardServer("SSM_BOARD", null, DeviceTransEnum.CLOSE));
        CanBus.Instance().getSsm().register(new EncoderServer("SSM_ENCODER", null, DeviceTransEnum.CLOSE, 0, 1));
        CanBus.Instance().getSsm().register(new InclinationServer("SSM_INCLINATION", null, DeviceTransEnum.CLOSE, 0));
        BoardServer board = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        EncoderServer encoder = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        InclinationServer inclination = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");

        MouldComponent mould = new MouldComponent();
        mould.mouldThreshold();
        mould.bindBoard();
        mould.bindEncoder();
        mould.bindInclination();
        List<MouldTrack> got = tracksOf(mould);
        int fixed = GpsEnum.Gps1PositionType.RTK_FIXED.getIndex();
        // The encoder position is given before any board track, so the first track already has a D
        // point to tilt.
        encoder.subject.NotifyPosition(31.2, 121.5, 10.0, fixed, 10.0);
        inclination.subject.notifyAngle(0x20, 3f, -2f, 0f, 0f);
        board.subject.notifyBoardTrack(track(fixed, 30));
        // the G inclinometer moves: the D stage stays
        inclination.subject.notifyAngle(0x05, -4f, 5f, 0f, 0f);
        board.subject.notifyBoardTrack(track(fixed, 30));
        // the D inclinometer levels: the D stage moves
        inclination.subject.notifyAngle(0x20, 0f, 0f, 0f, 0f);
        board.subject.notifyBoardTrack(track(fixed, 30));

        assertEquals(3, got.size());
        // Equal D between the first two tracks shows that the 0x05 reading does not feed the D
        // stage.
        assertEquals(got.get(0).getMouldDX(), got.get(1).getMouldDX(), 1e-9);
        assertEquals(got.get(0).getMouldDY(), got.get(1).getMouldDY(), 1e-9);
        // With node 0x20 back at 0, 0 the D point moves by more than 1e-3 from the tilted one, so
        // the 3, -2 tilt was being applied.
        assertNotEquals(got.get(0).getMouldDX(), got.get(2).getMouldDX(), 1e-3);
    }
}

package com.tj.cn.baseframework.bus.mould;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    private static BoardTrack track(int quality, double angle) {
        BoardTrack t = new BoardTrack();
        t.setX1(3500010.25);
        t.setY1(500020.5);
        t.setH1(12.0);
        t.setAngle(angle);
        t.setGpsQualitylnd1(quality);
        return t;
    }

    @Test
    public void fixedTracksGetHeadingOffsetOthersAreDropped() {
        CanBus.Instance().getDb().open();
        ConfigUtil config = ConfigUtil.getInstance();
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
        final List<MouldTrack> got = new ArrayList<>();
        mould.bindSubject("test", new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                got.add(track);
            }
        });

        board.subject.notifyBoardTrack(track(GpsEnum.Gps1PositionType.RTK_FLOAT.getIndex(), 30));
        board.subject.notifyBoardTrack(track(GpsEnum.Gps1PositionType.RTK_FIXED.getIndex(), 30));

        assertEquals(1, got.size());
        MouldTrack m = got.get(0);
        assertEquals(31.5, m.getAngle(), 1e-6);
        assertEquals(3500010.25, m.getMouldDX(), 1e-9);
        assertEquals(500020.5, m.getMouldDY(), 1e-9);
        assertEquals(12.0, m.getMouldDH(), 1e-9);
    }
}

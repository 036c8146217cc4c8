/*
 * Drives the auto pile-selection strategy end to end on the CanBus singleton and checks which pile
 * is reported and when work opens. The test first opens the database, sets the configuration and
 * stores two piles. It then registers a board server and binds the mould to it, registers the auto
 * strategy, loads the region cache around the rig, and initialises and binds the strategy. Last,
 * it attaches an observer that records the names of selected and opened piles and feeds RTK-fixed
 * board tracks through the board server's subject. The assertions show the pile is selected by the
 * 21st in-range frame and work opens only on the 22nd.
 */
package com.tj.cn.baseframework.bus.strategy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * With the auto strategy the pile nearest to the rig is taken from the region cache
 * (stored piles of the rid cells around the rig) and work opens after more than 20 consecutive
 * frames within the configured distance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategySourceTest {

    /**
     * Sets the rid from the pile's own coordinates through CutToRid.combine2Rid, so the pile falls
     * in the cell that the region cache loads. That call takes east before north, while designX
     * holds north and designY holds east.
     */
    private static PilePointModel pile(String name, double north, double east) {
        PilePointModel p = new PilePointModel();
        p.setUUID(name);
        p.setPileName(name);
        p.setDesignX(north);
        p.setDesignY(east);
        p.setPileDiameter(500);
        p.setRid(Long.parseLong(CutToRid.combine2Rid(east, north)));
        p.setSiteIntervalId("Z1");
        p.setSiteId("S1");
        p.setAreaId("A");
        p.setPilingZoneName("Z1");
        return p;
    }

    /**
     * A board track at the given position with RTK-fixed quality. Every other field keeps its
     * default.
     */
    private static BoardTrack fixed(double north, double east) {
        BoardTrack t = new BoardTrack();
        t.setX1(north);
        t.setY1(east);
        t.setGpsQualitylnd1(GpsEnum.Gps1PositionType.RTK_FIXED.getIndex());
        return t;
    }

    @Test
    public void nearestPileIsSelectedAndWorkOpensAfterTwentyInRangeFrames() {
        CanBus bus = CanBus.Instance();
        bus.getDb().open();
        ConfigUtil.getInstance().setDGnssMoudle("false");
        // With a 0.5 m limit, the rig at (3500010.1, 500020.1) is sqrt(0.1² + 0.1²), about 0.14 m,
        // from A1 and so in range. A2 lies 3500014 - 3500010.1 = 3.9 m north of the rig and is out
        // of range.
        ConfigUtil.getInstance().setDistance("0.5");
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE,
                Arrays.asList(pile("A1", 3500010, 500020), pile("A2", 3500014, 500020)));

        // The bus keeps the first board server registered under the key.
        bus.getSsm().register(new BoardServer("SSM_BOARD", null, DeviceTransEnum.CLOSE));
        // The test feeds tracks into the board the bus actually holds under the key, not
        // necessarily the instance created above.
        BoardServer board = (BoardServer) bus.getSsm().get("SSM_BOARD");
        IMouldComponent mould = bus.getMould().getMould();
        mould.mouldThreshold();
        mould.bindBoard();

        StrategyNode node = bus.getStrategy();
        node.registerAuto();
        // As the map does when the rig moves: load the 3 x 3 cells around the rig.
        node.getDataSource().loadAllData(false, CutToRid.north2High(3500010.1), CutToRid.east2Low(500020.1));
        StrategySource strategy = node.getStrategy();
        strategy.initVar();
        strategy.bindMould();
        final List<String> selected = new ArrayList<>();
        final List<String> opened = new ArrayList<>();
        strategy.bindObserver("test", new StrategyObserve() {
            public void isHaveWorking(MouldTrack track) {
            }

            public void rotaryCar(double angle) {
            }

            public void selected(PilePointModel model) {
                // A null selection is recorded as null, so clearing the selection would show up in
                // the list.
                selected.add(model == null ? null : model.getPileName());
            }

            public boolean openWork(PilePointModel model) {
                opened.add(model.getPileName());
                return true;
            }

            public boolean closeWork(PilePointModel model) {
                return true;
            }

            public void working(PilingProcessModel model) {
            }
        });

        // Twenty-one identical in-range frames.
        for (int i = 0; i < 21; i++) {
            board.subject.notifyBoardTrack(fixed(3500010.1, 500020.1));
        }
        // A1 is reported once, not once per frame, and A2 is never chosen.
        assertEquals(Arrays.asList("A1"), selected);
        assertEquals(0, opened.size());

        // The 22nd consecutive in-range frame is the first that leads to an openWork call, and
        // that call is for A1.
        board.subject.notifyBoardTrack(fixed(3500010.1, 500020.1));
        assertEquals(Arrays.asList("A1"), opened);
    }
}

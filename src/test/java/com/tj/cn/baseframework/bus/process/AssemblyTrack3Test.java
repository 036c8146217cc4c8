/*
 * Feeds an AssemblyTrack3 pile job from a registered encoder and flow meter and collects the
 * PilingProcessModel records it emits. Flow readings go in first, then 50 descending RTK-fixed
 * heights 50 ms apart. The assertions check the record rate, the order numbers, the cement total,
 * and that depth tracks the deepest offset.
 */
package com.tj.cn.baseframework.bus.process;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenrania.eme_drill.Host;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * While piling, RTK-fixed encoder heights become process records, at most one a second, and
 * each record carries the cement volume counted from the flow meter's rising readings (x 1.06).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssemblyTrack3Test {

    @Test
    public void oneRecordASecondWithCementFromFlowMeterSteps() throws Exception {
        CanBus bus = CanBus.Instance();
        bus.getDb().open();
        Host.useCan();
        bus.getSsm().register(new EncoderServer("SSM_ENCODER", null, DeviceTransEnum.CLOSE, 0, 1));
        bus.getSsm().register(new FlowMeterServer("SSM_FLOWMETER", null, DeviceTransEnum.CLOSE, 0, 1));
        EncoderServer encoder = (EncoderServer) bus.getSsm().get("SSM_ENCODER");
        FlowMeterServer flowMeter = (FlowMeterServer) bus.getSsm().get("SSM_FLOWMETER");

        PilePointModel pile = new PilePointModel();
        pile.setUUID("P-1");
        pile.setPileName("P-1");
        pile.setDesignLength(12);
        AssemblyTrack3 assembly = new AssemblyTrack3(pile, "P-1", 0, 0f, 0f, 0f, 0f, 0f,
                false, 0f, 0, new ArrayList<WarnModel>());
        final List<PilingProcessModel> records = new ArrayList<>();
        assembly.bindProcessTrackObserver("test", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(PilingProcessModel data) {
                records.add(data);
            }
        });
        // Both binds take true; the records below depend on both sources being bound before any
        // reading starts.
        assembly.bindEncoder(true);
        assembly.bindFlowMeter(true);

        // 0.3 → 0.5 adds 0.2; the drop to 0.1 is a counter restart; 0.1 → 0.4 adds 0.3.
        flowMeter.subject.notifyFmSmall(0.3f);
        flowMeter.subject.notifyFmSmall(0.5f);
        flowMeter.subject.notifyFmSmall(0.1f);
        // Flow total so far is 0.2 + 0.3 = 0.5; all four readings arrive before any height, so
        // every record can carry that total.
        flowMeter.subject.notifyFmSmall(0.4f);

        // 50 encoder heights over about 2.5 s.
        for (int i = 0; i < 50; i++) {
            // Heights run 0, -0.02, ... -0.98 and always get deeper, so the deepest reading is
            // always the latest.
            encoder.subject.NotifyHight(-0.02 * i, GpsEnum.Gps1PositionType.RTK_FIXED.getIndex());
            // 50 × 50 ms is about 2.5 s, which holds two whole seconds, hence the two records
            // expected below.
            Thread.sleep(50);
        }

        assertEquals(2, records.size());
        // Order numbers start at 1 and rise by one per record.
        assertEquals(1, records.get(0).getOrderNumber());
        assertEquals(2, records.get(1).getOrderNumber());
        // 0.5 × 1.06 = 0.53.
        assertEquals(0.53f, records.get(1).getCementVolume(), 1e-4f);
        // drilling down, the depth follows the deepest reading so far
        assertEquals(records.get(1).getOffsetZ(), records.get(1).getDrillingDepth(), 1e-6f);
    }
}

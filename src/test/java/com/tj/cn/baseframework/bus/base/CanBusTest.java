/*
 * Checks CanBus.Instance() against annotated nodes. A node whose @Node has use true is found under
 * its name, and one with use false is absent. Each of the ten NodeType names maps to a node whose
 * annotation carries that same name. Opening the bus then calls open on the test node once,
 * counted in a shared static.
 */
package com.tj.cn.baseframework.bus.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.commonutils.utils.BaseContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * CanBus keeps every scanned node whose @Node says use, under its name, and opens them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanBusTest {
    /**
     * Static because the nested node class, not the test instance, increments it.
     */
    static final AtomicInteger opened = new AtomicInteger();

    @Node(value = "CANBUS_TEST", use = true)
    public static class UsedNode extends BusNode {
        @Override
        public void open() {
            opened.incrementAndGet();
        }
    }

    @Node(value = "CANBUS_TEST_OFF", use = false)
    public static class UnusedNode extends BusNode {
    }

    @Test
    public void registersUsedNodesAndOpensThem() {
        BaseContext.init(RuntimeEnvironment.getApplication());
        CanBus bus = CanBus.Instance();
        assertTrue(bus.get("CANBUS_TEST") instanceof UsedNode);
        // use = false keeps the class off the bus even though it carries the annotation.
        assertNull(bus.get("CANBUS_TEST_OFF"));
        for (String name : new String[]{NodeType.DB, NodeType.SSM, NodeType.PROCESS, NodeType.TRACK, NodeType.IOT,
                NodeType.SYS, NodeType.BUSINESS, NodeType.STRATEGY, NodeType.LOCATION, NodeType.MOULD}) {
            assertNotNull(name, bus.get(name));
            assertEquals(name, bus.get(name).getClass().getAnnotation(Node.class).value());
        }
        bus.open();
        // 1 shows open ran exactly once on UsedNode; the built-in nodes do not touch this counter.
        assertEquals(1, opened.get());
        bus.close();
    }
}

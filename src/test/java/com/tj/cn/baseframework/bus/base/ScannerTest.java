package com.tj.cn.baseframework.bus.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;

/**
 * CanBus registers the nodes Scanner finds; under Robolectric the classes come through its
 * instrumenting class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScannerTest {

    @Node(value = "SCANNER_TEST", use = true)
    public static class AnnotatedNode extends BusNode {
    }

    public static class PlainNode extends BusNode {
    }

    @Test
    public void findsAnnotatedClassesOnTheClassPath() {
        Set<Class<?>> found = new Scanner().getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class);
        assertTrue(found.contains(AnnotatedNode.class));
        assertFalse(found.contains(PlainNode.class));
        for (Class<?> cla : found) {
            assertTrue(cla.isAnnotationPresent(Node.class));
        }
    }
}

/*
 * Runs MqttChannel end to end against a real mosquitto process on a free loopback port. A plain
 * Paho MqttClient acts as the other party. The channel goes through MqttAndroidClient to an
 * MqttService that Robolectric creates and binds. Because that service answers on the main looper,
 * every wait idles the looper while polling a queue filled by callbacks. setup starts the broker,
 * connects the peer, fills the IoT credentials and binds the service before building the client.
 * stop tears them down in reverse.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.DataSourceObserver;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.BaseContext;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * MqttChannel through MqttAndroidClient and the Paho service, to a mosquitto broker on loopback:
 * a message on a subscribed topic reaches the data source, a publish reaches another client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttChannelTest {
    /**
     * The broker process; destroyed in stop.
     */
    private Process broker;
    private MqttClient peer;
    private ImpMqttClient mqtt;

    @Before
    public void startBroker() throws Exception {
        // Binding port 0 and closing the socket yields a port that was free a moment ago for
        // mosquitto to take.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Stderr is merged into stdout so the broker writes to a single stream.
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        // Retries up to 50 times, 100 ms apart, which gives the broker about 5 s to start
        // listening. A failed attempt resets peer to null so the loop keeps going.
        for (int i = 0; i < 50 && peer == null; i++) {
            try {
                peer = new MqttClient("tcp://127.0.0.1:" + port, "peer", new MemoryPersistence());
                peer.connect();
            } catch (Exception e) {
                peer = null;
                Thread.sleep(100);
            }
        }
        assertNotNull(peer);
        Application app = RuntimeEnvironment.getApplication();
        BaseContext.init(app);
        // the IoT page's device credentials, which the channel signs its login with
        CanBus.Instance().getDb().open();
        ConfigUtil.init();
        ConfigUtil.getInstance().setIotProductId("pk01");
        ConfigUtil.getInstance().setIotDeviceName("rig01");
        ConfigUtil.getInstance().setIotDevicePsk("psk01");
        // Registers the service's binder so that a bindService call from MqttAndroidClient for
        // MqttService is answered with this instance; without it the Android client has no service
        // to talk to.
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), service.onBind(new Intent()));
        // "IOT" is the type the observer later receives in dataSourceConnect, which the test
        // checks.
        mqtt = new ImpMqttClient("IOT", new MqttConnection("127.0.0.1:" + port));
    }

    @After
    public void stop() throws Exception {
        // The channel stops first, while the broker is still running, and the broker is killed
        // last.
        mqtt.Stop();
        peer.disconnect();
        broker.destroy();
    }

    /** Runs the main looper (the Paho service answers through it) until the result arrives. */
    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        T value = null;
        // Up to 200 rounds of idling plus a 50 ms poll, about 10 s in all. A null result on
        // timeout makes the caller's assertion fail instead of hanging.
        for (int i = 0; i < 200 && value == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            value = queue.poll(50, TimeUnit.MILLISECONDS);
        }
        return value;
    }

    @Test
    public void subscribeAndPublishThroughBroker() throws Exception {
        final BlockingQueue<String> connected = new LinkedBlockingQueue<>();
        final BlockingQueue<Wrapper> received = new LinkedBlockingQueue<>();
        mqtt.bindDeviceState("probe", new DataSourceObserver() {
            @Override
            public void dataSourceConnect(String type, Wrapper wrapper) {
                connected.add(type);
            }

            @Override
            public void dataSourceRecv(String type, Wrapper wrapper) {
                received.add(wrapper);
            }
        });
        final BlockingQueue<String> up = new LinkedBlockingQueue<>();
        // The peer subscribes before Start so the later publish on dev/up cannot arrive unheard.
        peer.subscribe("dev/up", (topic, message) -> up.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        mqtt.Start();
        assertEquals("IOT", await(connected));

        MqttWrapper subscribe = new MqttWrapper(11);
        subscribe.setTopic("dev/down");
        assertTrue(mqtt.write(subscribe));
        Wrapper in = null;
        // Publishes up to 20 times, with five 50 ms idle-and-poll rounds after each, because the
        // subscription written just before may not yet be active at the broker. The messages use
        // QoS 1 and are not retained.
        for (int i = 0; i < 20 && in == null; i++) {
            peer.publish("dev/down", "ping".getBytes(StandardCharsets.UTF_8), 1, false);
            for (int j = 0; j < 5 && in == null; j++) {
                shadowOf(Looper.getMainLooper()).idle();
                in = received.poll(50, TimeUnit.MILLISECONDS);
            }
        }
        // An incoming message reaches the data source as a ResponseMqttWrapper whose tag is the
        // topic and whose data is the UTF-8 payload.
        assertTrue(in instanceof ResponseMqttWrapper);
        assertEquals("dev/down", ((ResponseMqttWrapper) in).getTag());
        assertEquals("ping", ((ResponseMqttWrapper) in).getData());

        MqttWrapper publish = new MqttWrapper(10);
        publish.setTopic("dev/up");
        publish.setPayload("pong");
        assertTrue(mqtt.write(publish));
        // The payload written by the channel comes back through the peer's dev/up subscription.
        assertEquals("pong", await(up));
    }
}

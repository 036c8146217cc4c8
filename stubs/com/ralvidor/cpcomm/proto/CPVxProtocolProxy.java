// Stand-in for the vendor's CPVxProtocolProxy (client of the CP service that owns the CAN
// controllers): every connected proxy in this process sits on one shared bus, so a frame sent by
// one proxy is received by every other connected proxy, on the same channel number, as on a real
// CAN bus (a sender does not hear its own frame).
package com.ralvidor.cpcomm.proto;

import android.content.Context;
import android.os.Handler;

import com.ralvidor.cpbase.JavaBase;
import com.ralvidor.cpcomm.common.CPCanFrameRxListener;
import com.ralvidor.cpcomm.common.ServiceLostListener;
import com.ralvidor.cpcomm.common.ValueChangedListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class CPVxProtocolProxy extends JavaBase {
    private static final CopyOnWriteArrayList<CPVxProtocolProxy> BUS = new CopyOnWriteArrayList<>();
    private CPCanFrameRxListener canFrameRxListener;
    private ValueChangedListener valueChangedListener;
    private ServiceLostListener serviceLostListener;
    private int can1Baudrate;
    private int can2Baudrate;

    public void setCANBaudrate(int can1Baudrate, int can2Baudrate) {
        this.can1Baudrate = can1Baudrate;
        this.can2Baudrate = can2Baudrate;
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    public void setCanFrameRxListener(CPCanFrameRxListener listener) {
        this.canFrameRxListener = listener;
    }

    public void setOnServiceLostListener(ServiceLostListener listener) {
        this.serviceLostListener = listener;
    }

    public void connect(Context context, Handler handler) {
        if (!BUS.contains(this)) {
            BUS.add(this);
        }
    }

    public void disconnect() {
        BUS.remove(this);
    }

    /**
     * Returns 0 once the frame is on the bus, -1 when this proxy is not connected.
     */
    public int sendCanFrame(int ch, int id, boolean isExt, boolean isRtr, int dlen, byte[] data) {
        if (!BUS.contains(this)) {
            return -1;
        }
        byte[] frame = new byte[dlen];
        System.arraycopy(data, 0, frame, 0, dlen);
        for (CPVxProtocolProxy proxy : BUS) {
            if (proxy != this && proxy.canFrameRxListener != null) {
                proxy.canFrameRxListener.onReceive(ch, id, isExt, isRtr, dlen, frame.clone());
            }
        }
        return 0;
    }

    @Override
    public void release() {
        disconnect();
        super.release();
    }
}

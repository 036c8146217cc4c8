// Stand-in for the vendor's cpcomm CAN receive callback: one frame with its channel, id, flags,
// length and data.
package com.ralvidor.cpcomm.common;

public interface CPCanFrameRxListener {
    void onReceive(int ch, int id, boolean isExt, boolean isRtr, int dlen, byte[] frameData);
}

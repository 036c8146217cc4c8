// Stand-in for the vendor's cpcomm Port (a port of the CP communication service): holds the
// receive listener and defines the operations a port offers.
package com.ralvidor.cpcomm.port;

import com.ralvidor.cpbase.JavaBase;

public abstract class Port extends JavaBase {

    public interface DataReceiveListener {
        void onReceive(byte[] bytes);
    }

    protected DataReceiveListener receiveListener;

    public void setReceiveListener(DataReceiveListener listener) {
        this.receiveListener = listener;
    }

    public abstract void start() throws Exception;

    public abstract int send(byte[] data);
}

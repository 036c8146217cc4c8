// Stand-in for the vendor's cpcomm callback telling that the CP service went away.
package com.ralvidor.cpcomm.common;

public interface ServiceLostListener {
    void onServiceLost(int reason);
}

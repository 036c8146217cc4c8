// Stand-in for the vendor's cpcomm callback reporting a changed service value (key, raw value).
package com.ralvidor.cpcomm.common;

public interface ValueChangedListener {
    void onValueChanged(short key, byte[] value);
}

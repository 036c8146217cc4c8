/*
 * Checked exception that carries only a message string.
 */
package com.ralvidor.cpbase;

public class CPSDKException extends Exception {
    public CPSDKException(String msg) {
        super(msg);
    }
}

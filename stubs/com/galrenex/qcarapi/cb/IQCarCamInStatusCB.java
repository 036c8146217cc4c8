/*
 * Stand-in for the camera vendor's SDK interface com.galrenex.qcarapi.cb.IQCarCamInStatusCB (not
 * served by any registry): camera input (probe) status callback of QCarCamInDetectHelper.
 */
package com.galrenex.qcarapi.cb;

public interface IQCarCamInStatusCB {
    /**
     * @param csiNum       CSI number of the camera
     * @param inputNum     input index on that CSI
     * @param detectResult result of QCarCamera.detectCamInputStatus (negative on failure)
     * @param status       true while a signal is present on the input
     */
    void statusCB(int csiNum, int inputNum, int detectResult, boolean status);
}

/*
 * Declares the mould component's operations: tag-keyed observer binding, board, encoder and
 * inclination source binding, and threshold handling.
 */
package com.tj.cn.baseframework.bus.mould;

public interface IMouldComponent {
    void bindSubject(String tag, MouldObserver observer);

    void unBindSubject(String tag);

    void bindBoard();

    void bindEncoder();

    void bindInclination();

    void unBindBoard();

    void unBindEncoder();

    void unBindInclination();

    void mouldThreshold();
}

package com.tj.cn.baseframework.bus.sensor.base.SR;

/**
 * Outcome of a registry operation, as text.
 */
public interface RegistryCallBack {
    void onSuccess(String msg);

    void onError(String errorMsg);
}

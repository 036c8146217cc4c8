package com.galrenex.qcarapi.cb;

import android.content.Context;

import com.galrenex.qcarapi.recorder.QCarEncParam;

/**
 * 视频文件路径回调（视频路径以App应用为准）
 */

public interface IQCarRecorderVideoPathCB {
    /**
     * 文件路径获取
     *
     * @param context 回调参数
     * @param channel chennel通道
     * @param encParm other info
     * @return 路径
     */
    String getRecorderVideoPath(Context context, int channel, QCarEncParam.EncVideoParam encParm);

    /**
     * 文件路径获取(紧急视频文件)
     *
     * @param context 回调参数
     * @param channel chennel通道
     * @param encParm other info
     * @return 路径
     */
    String getRecorderLockVideoPath(Context context, int channel, QCarEncParam.EncVideoParam encParm);

    /**
     * 通知视频回调结果
     *
     * @param encParm 视频信息
     * @param path    视频文件路径
     */
    void notifyRecoderVideoResult(QCarEncParam.EncVideoParam encParm, String path);
}

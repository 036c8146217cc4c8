/*
 * Result-upload response: a text status and a text data field whose meaning depends on that
 * status.
 */
package com.tj.cn.baseframework.bean;

/**
 * 成果上传（/pileport/upLoadCFGPile）的返回：resultcode 为 "0" 表示成功，否则 data 为失败原因
 */
public class ResultBean {
    private String resultcode;
    private String data;

    public String getResultcode() {
        return resultcode;
    }

    public String getData() {
        return data;
    }
}

/*
 * Device-login response: a status code, a message and, in data, the account, bid section, work
 * zone, machine and IoT connection settings that follow a successful login. It has getters only,
 * so code reading the response cannot change it through this class.
 */
package com.tj.cn.baseframework.bean;

/**
 * 设备登录（/basic/machine/login）的返回：code 为 200 且 msg 不为空时登录成功
 */
public class RespLotLoginBean {
    private int code;
    private String msg;
    /**
     * Hold a null check here: a failed login may arrive with no data object, so check code and msg
     * before reading it.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userId;//用户id
        private String account;//用户名
        private int bidId;//标段id
        private String bidName;//标段名称
        private int workzoneId;//工区id
        private String workzoneName;//工区名称
        private int machineId;//机械设备id
        private String machineName;//机械设备名称
        private String category;//设备类型
        /**
         * The product key, device name and device secret together identify the machine to the IoT
         * service, and the secret also has the second use noted beside it.
         */
        private String productKey;//物联网产品识别码
        private String deviceName;//物联网设备名
        private String deviceSecret;//物联网设备密钥，同时作登录随机码
        /**
         * The capitalised name gives the getter getIOTAddress, and renaming the field changes the
         * key it is matched against.
         */
        private String IOTAddress;//物联网服务地址
        /**
         * The port is held as text, so a caller must convert it to a number before opening a
         * connection and must handle text that does not parse.
         */
        private String IOTPort;//物联网服务端口
        private String freedom2;//项目id

        public int getUserId() {
            return userId;
        }

        public String getAccount() {
            return account;
        }

        public int getBidId() {
            return bidId;
        }

        public String getBidName() {
            return bidName;
        }

        public int getWorkzoneId() {
            return workzoneId;
        }

        public String getWorkzoneName() {
            return workzoneName;
        }

        public int getMachineId() {
            return machineId;
        }

        public String getMachineName() {
            return machineName;
        }

        public String getCategory() {
            return category;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceSecret() {
            return deviceSecret;
        }

        public String getIOTAddress() {
            return IOTAddress;
        }

        public String getIOTPort() {
            return IOTPort;
        }

        public String getFreedom2() {
            return freedom2;
        }
    }
}

package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the MQTT login of a device from its product key, device name and device secret, in the
 * product-key/device-name/secret form the platform's broker checks (HMAC-SHA1):
 * <ul>
 * <li>client id: "productKey.deviceName|securemode=3,signmethod=hmacsha1,timestamp=t|"</li>
 * <li>user name: "deviceName&amp;productKey"</li>
 * <li>password: hex HMAC-SHA1, keyed with the secret, of
 * "clientId" + productKey.deviceName + "deviceName" + deviceName + "productKey" + productKey +
 * "timestamp" + t</li>
 * </ul>
 */
public class TJKJSign {
    private static final String SIGN_METHOD = "hmacsha1";

    public SignInfo sign(String productKey, String deviceName, String deviceSecret) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String clientId = productKey + "." + deviceName;
        String content = "clientId" + clientId + "deviceName" + deviceName + "productKey" + productKey
                + "timestamp" + timestamp;
        SignInfo info = new SignInfo();
        info.setClientid(clientId + "|securemode=3,signmethod=" + SIGN_METHOD + ",timestamp=" + timestamp + "|");
        info.setUsername(deviceName + "&" + productKey);
        info.setPassword(hmacSha1(deviceSecret, content));
        return info;
    }

    private String hmacSha1(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("sign:" + e.getMessage(), e);
        }
    }
}

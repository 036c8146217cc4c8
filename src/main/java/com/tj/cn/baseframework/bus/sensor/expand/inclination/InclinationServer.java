/*
 * Runs one inclination sensor and turns its raw angles into published results. The constructor
 * picks the link and decoder from the transport and device type (serial with PMTSInclination, CAN
 * with PMTSCANInclination or HDA436TInclination), registers the device, then loads per-node
 * offsets from ConfigUtil. The decoders call a nodeWork callback here, which saves the raw angles
 * per node (32, 16 or 5) and adds the stored x/y offsets. It then computes the combined
 * inclination with vertical and pushes it all through the subject. The clear*Zero methods turn one
 * node's last raw reading into a new offset so that node reads zero.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class InclinationServer extends SensorServer<InclinationObserver, InclinationSubject> {
    private static final String TAG = "InclinationServer";
    /**
     * Last raw readings per node, before offsets: the D fields for node 32, the X fields for node
     * 16 and the G fields for node 5 in the serial and HDA436T callbacks. The clear*Zero methods
     * build new offsets from these, so they must hold unadjusted values.
     */
    private float angleDX = 0f;     //d节点X向
    private float angleDY = 0f;     //d节点Y向
    private float angleDZ = 0f;     //d节点Z向
    /**
     * Last combined inclination from vertical(); every nodeWork and every clear call overwrites
     * it, so it belongs to whichever node was handled most recently.
     */
    private float angleX = 0f;      //综合倾角
    private float angleXX = 0f;     //x节点X向
    private float angleXY = 0f;     //x节点Y向
    private float angleXZ = 0f;     //x节点Z向
    private float angleGX = 0f;     //全局节点X向
    private float angleGY = 0f;     //全局节点Y向
    private float angleGZ = 0f;     //全局节点Z向
    /**
     * Offsets from ConfigUtil, paired with the raw fields (dx/dy for node 32, xx/xy for 16, gx/gy
     * for 5). They stay 0 until inclinationThreshold runs at the end of the constructor.
     */
    private float dx = 0f;
    private float dy = 0f;
    private float dz = 0f;
    private float xx = 0f;
    private float xy = 0f;
    private float xz = 0f;
    private float gx = 0f;
    private float gy = 0f;
    private float gz = 0f;


    /**
     * deviceStrategy is read only for CAN, where 0 selects PMTSCANInclination and 1
     * HDA436TInclination. For other transports no communication is made and no device is
     * registered. For CAN with another deviceStrategy, the device is registered with a null
     * strategy.
     */
    public InclinationServer(String sensorID, ConnectionParam param, DeviceTransEnum trans, int deviceStrategy) {
        // The factory supplies the InclinationSubject that the callbacks below publish through the
        // subject field.
        super(sensorID, new SubjectFactory<InclinationSubject>() {
            @Override
            public InclinationSubject create() {
                return new InclinationSubject();
            }
        });
        InclinationParserCallback callback;
        MultiSensorStrategy multiSensorStrategy = null;
        AbsCommunication communication = null;
        switch (trans) {
            case SerialPort:
                param.setActive(true);
                communication = new ImpSerialPort("INCLINATION", param);
                callback = new InclinationParserCallback() {
                    @Override
                    public void nodePre(int nodeId) {

                    }

                    @Override
                    public void nodeHeart(int nodeId) {

                    }

                    @Override
                    public void nodeStart(int nodeId) {

                    }

                    @Override
                    public void nodeStop(int nodeId) {

                    }

                    // PMTSInclination always passes node 5, so on this path only the G branch runs
                    // and gx/gy are the offsets added. A node id other than 32, 16 or 5 stores
                    // nothing and publishes the raw x and y with zero offsets.
                    @Override
                    public void nodeWork(int nodeId, float angleX, float angleY, float angleZ) {
                        float cx = 0f;
                        float cy = 0f;
                        if (nodeId == 32) {
                            InclinationServer.this.angleDX = angleX;
                            InclinationServer.this.angleDY = angleY;
                            InclinationServer.this.angleDZ = angleZ;
                            cx = dx;
                            cy = dy;
                        } else if (nodeId == 16) {
                            InclinationServer.this.angleXX = angleX;
                            InclinationServer.this.angleXY = angleY;
                            InclinationServer.this.angleXZ = angleZ;
                            cx = xx;
                            cy = xy;
                        } else if (nodeId == 5) {
                            InclinationServer.this.angleGX = angleX;
                            InclinationServer.this.angleGY = angleY;
                            InclinationServer.this.angleGZ = angleZ;
                            cx = gx;
                            cy = gy;
                        }
                        // The offset applies to x and y only; z passes through. Example: raw x
                        // 1.50 with offset -0.50 publishes 1.00.
                        float x = angleX + cx;
                        float y = angleY + cy;
                        float z = angleZ;
                        // The combined value is stored before notifying, so the field and the
                        // published value agree.
                        InclinationServer.this.angleX = vertical(x, y);

                        if (InclinationServer.this.subject != null) {
                            InclinationServer.this.subject.notifyAngle(nodeId, x, y, z, InclinationServer.this.angleX);
                        }
                    }
                };
                multiSensorStrategy = new PMTSInclination(callback);
                break;
            case CAN:
                param.setShared(true);
                // Held in a final local so the anonymous callbacks below can write reply frames on
                // the same link.
                final AbsCommunication finalClient = new ImpCan("INCLINATION", param);
                communication = finalClient;
                switch (deviceStrategy) {
                    case 0:     // PMTS
                        callback = new InclinationParserCallback() {
                            @Override
                            public void nodePre(int nodeId) {
                                Log.d(getSensorKey(), "节点-" + nodeId + ":预操作状态");

                            }

                            // Answers each heartbeat with the two-byte frame {0x01, nodeId}, sent
                            // on CAN id 0 through the shared link; nodeStop sends the same frame.
                            @Override
                            public void nodeHeart(int nodeId) {
                                Log.d(getSensorKey(), "节点-" + nodeId + ":心跳");
                                int canId = 0;
                                byte[] HEART_CMD = {0x01, (byte) nodeId};
                                CanWrapper wrapper = new CanWrapper(7, canId, HEART_CMD);
                                finalClient.write(wrapper);
                            }

                            @Override
                            public void nodeStart(int nodeId) {
                                Log.d(getSensorKey(), "节点-" + nodeId + ":工作状态");
                            }

                            @Override
                            public void nodeStop(int nodeId) {
                                Log.e(getSensorKey(), "节点-" + nodeId + ":停止状态");

                                int canId = 0;
                                byte[] HEART_CMD = {0x01, (byte) nodeId};
                                CanWrapper wrapper = new CanWrapper(7, canId, HEART_CMD);
                                if (finalClient != null) {
                                    finalClient.write(wrapper);
                                }
                            }

                            // Unlike the other callbacks, every node id is stored in the D fields
                            // and corrected with dx/dy, so clearDZero zeroes whichever node
                            // reported last on this path.
                            @Override
                            public void nodeWork(int nodeId, float angleX, float angleY, float angleZ) {
                                InclinationServer.this.angleDX = angleX;
                                InclinationServer.this.angleDY = angleY;
                                InclinationServer.this.angleDZ = angleZ;

                                float x = InclinationServer.this.dx + angleX;
                                float y = angleY + InclinationServer.this.dy;
                                float z = angleZ;
                                InclinationServer.this.angleX = vertical(x, y);
                                Log.e(getSensorKey(), "节点-" + nodeId + ":(" + x + "," + y + ")");
                                if (subject != null) {
                                    subject.notifyAngle(nodeId, x, y, z, InclinationServer.this.angleX);
                                }
                            }
                        };
                        multiSensorStrategy = new PMTSCANInclination(callback);
                        break;
                    case 1:     // HDA436T
                        callback = new InclinationParserCallback() {
                            @Override
                            public void nodePre(int nodeId) {
                                Log.d(getSensorKey(), "节点-" + nodeId + ":预操作状态");

                            }

                            @Override
                            public void nodeHeart(int nodeId) {
                                Log.d(getSensorKey(), "节点-" + nodeId + ":心跳");
                            }

                            @Override
                            public void nodeStart(int nodeId) {
                                Log.d(getSensorKey(), "节点-" + nodeId + ":工作状态");
                            }

                            @Override
                            public void nodeStop(int nodeId) {
                                Log.e(getSensorKey(), "节点-" + nodeId + ":停止状态");

                            }

                            // Node ids 32, 16 and 5 each keep their own raw fields and offsets
                            // here, matching the serial callback; any other id publishes
                            // uncorrected x and y.
                            @Override
                            public void nodeWork(int nodeId, float angleX, float angleY, float angleZ) {
                                float cx = 0f;
                                float cy = 0f;
                                if (nodeId == 32) {
                                    InclinationServer.this.angleDX = angleX;
                                    InclinationServer.this.angleDY = angleY;
                                    InclinationServer.this.angleDZ = angleZ;
                                    cx = dx;
                                    cy = dy;
                                } else if (nodeId == 16) {
                                    InclinationServer.this.angleXX = angleX;
                                    InclinationServer.this.angleXY = angleY;
                                    InclinationServer.this.angleXZ = angleZ;
                                    cx = xx;
                                    cy = xy;
                                } else if (nodeId == 5) {
                                    InclinationServer.this.angleGX = angleX;
                                    InclinationServer.this.angleGY = angleY;
                                    InclinationServer.this.angleGZ = angleZ;
                                    cx = gx;
                                    cy = gy;
                                }
                                float x = angleX + cx;
                                float y = angleY + cy;
                                float z = angleZ;
                                InclinationServer.this.angleX = vertical(x, y);

                                if (InclinationServer.this.subject != null) {
                                    InclinationServer.this.subject.notifyAngle(nodeId, x, y, z, InclinationServer.this.angleX);
                                }
                            }
                        };
                        multiSensorStrategy = new HDA436TInclination(callback);
                        break;
                }
                break;
        }
        // only serial port and CAN transports register a device
        if (communication != null) {
            InclinationDevice device = new InclinationDevice("INCLINATION", communication, multiSensorStrategy);
            this.registerDevice(device);
        }
        // Runs after the strategy and device are created; until then every offset is 0.
        inclinationThreshold();
    }

    /**
     * Re-reads all nine offsets from the ConfigUtil singleton, replacing the values nodeWork adds;
     * each clear*Zero method calls it right after saving its new pair.
     */
    public void inclinationThreshold() {
        dx = ConfigUtil.getInstance().getAngleDX();
        dy = ConfigUtil.getInstance().getAngleDY();
        dz = ConfigUtil.getInstance().getAngleDZ();
        xx = ConfigUtil.getInstance().getAngleXX();
        xy = ConfigUtil.getInstance().getAngleXY();
        xz = ConfigUtil.getInstance().getAngleXZ();
        gx = ConfigUtil.getInstance().getAngleGX();
        gy = ConfigUtil.getInstance().getAngleGY();
        gz = ConfigUtil.getInstance().getAngleGZ();
    }

    /**
     * 清零功能
     */
    public void clearDZero() {
        // The new offset is the negated last raw reading of node 32. Because angleDX is raw, the
        // saved value replaces any earlier offset instead of adding to it. Example: raw x 1.25
        // gives offset -1.25, and a later raw 1.25 publishes 0.
        float dltaX = angleDX * -1;
        float dltaY = angleDY * -1;

        // For finite readings these sums are exactly 0, so the immediate notification reports x =
        // y = 0, a combined value of 0 and the raw z.
        float angleX = InclinationServer.this.angleDX + dltaX;
        float angleY = InclinationServer.this.angleDY + dltaY;
        float angleZ = InclinationServer.this.angleDZ;
        InclinationServer.this.angleX = vertical(angleX, angleY);

        // Saved as strings through ConfigUtil; only x and y are written, and the z offset is left
        // as stored.
        ConfigUtil.getInstance().setAngleDX(String.valueOf(dltaX));
        ConfigUtil.getInstance().setAngleDY(String.valueOf(dltaY));
        // Reloads the offsets from ConfigUtil after the save, so dx and dy are taken afresh before
        // the next node-32 reading.
        inclinationThreshold();

        // Publishes at once under node 32, so observers see the zeroed value without waiting for a
        // new frame.
        if (InclinationServer.this.subject != null) {
            InclinationServer.this.subject.notifyAngle(32, angleX, angleY, angleZ, InclinationServer.this.angleX);
        }
    }

    /**
     * Same steps as clearDZero for node 16: the X raw fields become the xx/xy offsets and the
     * result is published under id 16.
     */
    public void clearXZero() {
        float dltaX = angleXX * -1;
        float dltaY = angleXY * -1;

        float angleX = InclinationServer.this.angleXX + dltaX;
        float angleY = InclinationServer.this.angleXY + dltaY;
        float angleZ = InclinationServer.this.angleXZ;
        InclinationServer.this.angleX = vertical(angleX, angleY);

        ConfigUtil.getInstance().setAngleXX(String.valueOf(dltaX));
        ConfigUtil.getInstance().setAngleXY(String.valueOf(dltaY));
        inclinationThreshold();

        if (InclinationServer.this.subject != null) {
            InclinationServer.this.subject.notifyAngle(16, angleX, angleY, angleZ, InclinationServer.this.angleX);
        }
    }

    /**
     * Same steps for node 5, the node the serial path reports: the G raw fields become gx/gy and
     * the result is published under id 5.
     */
    public void clearGZero() {
        float dltaX = angleGX * -1;
        float dltaY = angleGY * -1;

        float angleX = InclinationServer.this.angleGX + dltaX;
        float angleY = InclinationServer.this.angleGY + dltaY;
        float angleZ = InclinationServer.this.angleGZ;
        InclinationServer.this.angleX = vertical(angleX, angleY);

        ConfigUtil.getInstance().setAngleGX(String.valueOf(dltaX));
        ConfigUtil.getInstance().setAngleGY(String.valueOf(dltaY));
        inclinationThreshold();

        if (InclinationServer.this.subject != null) {
            InclinationServer.this.subject.notifyAngle(5, angleX, angleY, angleZ, InclinationServer.this.angleX);
        }
    }

    /**
     * Combines two tilt angles in degrees as the root of the summed squared tangents, scaled by
     * 100. Example: x = 3 and y = 4 give tangents 0.0524 and 0.0699 and a root of 0.0874, so about
     * 8.74; x = y = 0 gives 0.
     */
    private float vertical(float x, float y) {
        float vertical = (float) (Math.sqrt(Math.pow(Math.tan(Math.toRadians(x)), 2) + Math.pow(Math.tan(Math.toRadians(y)), 2)) * 100);
        return vertical;
    }
}

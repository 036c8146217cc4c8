/*
 * Turns mould position frames into pile events for observers registered through bindObserver.
 * bindMould subscribes to the mould component; each frame goes to subject.isHaveWorking and, when
 * the data source is an AutoDataSource, to judgeNextStep. judgeNextStep picks the nearest pile and
 * counts frames near it or away from it before reporting openWork, closeWork or a new selection.
 * bindProcess forwards process records to subject.working and marks work as active. initVar must
 * run before judgeNextStep reaches the counters and flag it creates.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.mathHelper.jfzMatLib;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StrategySource {
    private static final String TAG = "StrategySource";
    private IDataSource dataSource;
    private StrategySubject subject = new StrategySubject();
    /**
     * Radius around the current pile's design point that counts as being on the pile; initDistance
     * sets it on each bindMould.
     */
    private float distance = 0.0f;

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void bindObserver(String id, StrategyObserve observe) {
        if (subject != null) {
            subject.addObserver(id, observe);
        }
    }

    public void unBindObserver(String id) {
        if (subject != null) {
            subject.removeObserver(id);
        }
    }

    /*************** Part1: 机具何时上桩 ****************/
    //上一帧采集的模具位置
    private MouldTrack lastMould;
    private PilePointModel currentPile;
    private AtomicInteger recordCount;
    private AtomicInteger closeCount;
    private AtomicInteger openCount;
    private AtomicInteger unSelectedCount;
    /**
     * True from bindProcess until initVar; judgeNextStep only reads it, to choose between counting
     * towards close and counting towards open.
     */
    private AtomicBoolean isWork;

    public void initVar() {
        currentPile = null;
        recordCount = new AtomicInteger(0);
        closeCount = new AtomicInteger(0);
        openCount = new AtomicInteger(0);
        unSelectedCount = new AtomicInteger(0);
        isWork = new AtomicBoolean(false);
    }

    //先初始化
    private void initDistance() {
        try {
            String dis = ConfigUtil.getInstance().getDistance();
            distance = Float.valueOf(dis);
            if (distance == 0.0f) {
                distance = 0.5f;
            }
        } catch (Exception e) {
            e.printStackTrace();
            distance = 0.5f;
        }
    }

    //业务蓝图：
    //  设定当前桩：通过当前定位信息，设定离这个点最近的桩
    //  上桩/下桩：当前桩是否满足上桩条件
    private void judgeNextStep(MouldTrack next) {
        // The first frame also becomes lastMould; each frame replaces it at the end.
        if (lastMould == null) {
            lastMould = next;
        }
        double currentSx = next.getMouldDX();
        double currentSy = next.getMouldDY();

        if (currentPile == null) {
            if (dataSource != null) {
                // A null search result leaves currentPile null, so the next frame searches again.
                currentPile = dataSource.searchNearest(currentSx, currentSy);
                if (subject != null) {
                    subject.selected(currentPile);
                }
            }
        } else {
            double deltaX = Math.abs(currentSx - currentPile.getDesignX());
            double deltaY = Math.abs(currentSy - currentPile.getDesignY());
            // Plane distance between the mould point and the pile's design point: offsets 0.3 and
            // 0.4 give 0.5, which still counts as on the pile with the default distance of 0.5.
            double detlaD = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            if (isWork.get() == true) {
                if (detlaD > distance) {
                    //待关闭
                    if (closeCount.incrementAndGet() > 5) {
                        if (subject != null) {
                            subject.closeWork(currentPile);
                        }
                        closeCount.set(0);
                        Log.d(TAG, "closeWork");
                    }
                }
            } else {
                if (detlaD <= distance) {
                    //待开始
                    if (openCount.incrementAndGet() > 20) {
                        if (subject != null) {
                            subject.openWork(currentPile);
                        }
                        openCount.set(0);
                        Log.d(TAG, "openWork");
                    }
                } else {
                    // While not working and away from the pile, every sixth such frame selects the
                    // nearest pile again, which may be the same one.
                    if (unSelectedCount.incrementAndGet() > 5) {
                        //未在桩点
                        //选择最近的一个桩
                        if (dataSource != null) {
                            currentPile = dataSource.searchNearest(currentSx, currentSy);
                            if (subject != null) {
                                subject.selected(currentPile);
                            }
                            unSelectedCount.set(0);
                        }
                    }
                }
            }
        }

        lastMould = next;
    }

    //机具坐标
    public void bindMould() {
        // Reloads the distance before subscribing, so a changed setting takes effect on the next
        // bind.
        initDistance();

        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent mould = mouldNode.getMould();
            if (mould != null) {
                mould.bindSubject(TAG, new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack next) {
                        if (dataSource != null) {
                            if (subject != null) {
                                subject.isHaveWorking(next);
                            }

                            // Pile selection and the open/close logic run only with
                            // AutoDataSource; other sources get isHaveWorking alone.
                            if (dataSource instanceof AutoDataSource) {
                                judgeNextStep(next);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Treats each track as a segment from (Y1, X1) to (Y2, X2), with the axes swapped, and builds
     * F from the two slopes. In either row or column order F's determinant is f11 - f12, so equal
     * slopes make F singular. The result is true exactly when MatInv returns an inverse; the
     * product with f2 does not affect it.
     */
    private boolean judgeRotary(MouldTrack last, MouldTrack now) {
        double Ax = last.getY1();
        double Ay = last.getX1();
        double Bx = last.getY2();
        double By = last.getX2();
        double Cx = now.getY1();
        double Cy = now.getX1();
        double Dx = now.getY2();
        double Dy = now.getX2();

        double f11 = (Ay - By) / (Ax - Bx);
        double f12 = (Cy - Dy) / (Cx - Dx);
        double f21 = (Ay + By) / 2 + (Ax - Bx) / (Ay - By) * (Ax + Bx) / 2;
        double f22 = (Cy + Dy) / 2 + (Cx - Dx) / (Cy - Dy) * (Cx + Dx) / 2;

        double[] F = new double[]{
                f11, 1, f12, 1
        };
        double[] f2 = new double[]{
                f21, f22
        };
        boolean rotary = false;
        double[] result = jfzMatLib.MatInv(F, 2, 2);
        if (result == null) {
            rotary = false;
        } else {
            rotary = true;

            jfzMatLib.MatMul(result, 2, 2, f2, 2, 1);
        }

        return rotary;
    }

    /**
     * Removes the observer that bindMould registered under TAG.
     */
    public void unBindMould() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent mould = mouldNode.getMould();
            mould.unBindSubject(TAG);
        }
    }

    /*************** Part2: 单次工单持续多长时间 ****************/
    public void bindProcess() {
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if (workShop != null) {
                workShop.bindProcessTrackObserver(TAG, new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackDisplay(PilingProcessModel pilingProcessModel) {
                        if (subject != null) {
                            subject.working(pilingProcessModel);
                        }
                    }
                });
                // isWork turns true only when a WorkShop exists to bind to; without one it keeps
                // its previous value.
                isWork.set(true);
            }
        }
    }

    /**
     * initVar in finally resets the pile and the counters and clears isWork, even if unbinding
     * throws.
     */
    public void unBindProcess() {
        try {
            ProcessNode processNode = CanBus.Instance().getProcess();
            if (processNode != null) {
                WorkShop workShop = processNode.getWorkShop();
                if (workShop != null) {
                    workShop.unBindProcessTrackObserver(TAG);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "unBindProcess" + e.getMessage());
        } finally {
            initVar();
        }
    }
}

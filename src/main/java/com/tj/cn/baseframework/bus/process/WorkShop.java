/*
 * Builds and tracks one pile's work session. The constructor writes the pile's initial result row
 * with zeroed timings and creates an AssemblyTrack3. register, unRegister and bindTrackDataSource
 * attach that track to the sensor sources or detach it. getReport reads the stored process records
 * for the pile held by the bus's PROCESS node and splits them at the deepest record into a sinking
 * phase and a lifting phase. It then fills a ReportModel with times, depths, currents, grouting
 * figures, hole deviation, and status codes with their conclusion text. WaterCementRatio and
 * Density are shared fields: the lift-phase builder and HuiLiang both reload them from ConfigUtil.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PipeMachineDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeMachineDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeMachine;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkShop {
    private static final String TAG="WorkShop";

    /**
     * Holds the order number passed to the constructor.
     */
    private AtomicInteger order = new AtomicInteger(0);

    /**
     * Always assigned in the constructor, so register, unRegister and bindTrackDataSource call it
     * without a null check.
     */
    public IAssembly trackAssembly;
    private String AxleNum ;
    public PilePointModel pilePointModel = new PilePointModel();
    /**
     * Stays 0 until HuiLiang or the empty-lift branch of buildLiftaProcess loads it from
     * ConfigUtil. buildLiftaProcess copies it into the report only after HuiLiang has refreshed
     * it.
     */
    private float WaterCementRatio=0f;//水灰比
    private float Density=0f;//密度

    /**
     * Forwards the observer to the track and does nothing when no track exists.
     */
    public void bindProcessTrackObserver(String microThrea, ProcessTrackObserver processTrackObserver) {
        if(null != trackAssembly) {
            trackAssembly.bindProcessTrackObserver(microThrea, processTrackObserver);
        }
    }

    public void unBindProcessTrackObserver(String microThrea) {
        if(null != trackAssembly) {
            trackAssembly.unBindProcessTrackObserver(microThrea);
        }
    }

    /**
     * 实测坐标 设计坐标 桩径 桩长
     *
     * @param orderNumber
     * @param infectX
     * @param infectY
     * @param depth
     */
    public WorkShop(PilePointModel pilePointModel, int orderNumber, float infectX, float infectY, float depth, float offsetZ,float PerfusionV,
                    boolean isWarn, float turnSize, int warnFilter, List<WarnModel> warnModelList) {
        // The result row is written from the caller's pile model. The workshop and its track work
        // on their own clone, and the pile UUID serves as the axle number handed to the track.
        order.set(orderNumber);
        this.pilePointModel = pilePointModel.clone();
        replaceResult(pilePointModel);
        AxleNum = pilePointModel.getUUID();
        trackAssembly = new AssemblyTrack3(this.pilePointModel,AxleNum, orderNumber,infectX,infectY,depth,offsetZ,PerfusionV,isWarn,turnSize,warnFilter,warnModelList);
    }


    /**
     * 按深度每增加1米取一条过程记录的序号拼接
     * @param pileProcessList
     * @param pilingProcessModel
     * @return
     */
    private String setTag(List<PilingProcessModel> pileProcessList,PilingProcessModel pilingProcessModel){
        // Picks records at 1-unit depth steps. The first record becomes the reference. Each later
        // record at least 1 deeper than the last picked one is appended and becomes the new
        // reference. The final record is appended as well. Example: offsets 0, 0.5, 1.2, 1.8, 2.3
        // pick the records at 0, 1.2 and 2.3, and the one at 2.3 is appended again as the final
        // record.
        StringBuilder conclusion = new StringBuilder();
        float depth = 0;
        for(int i=0;i<pileProcessList.size();i++){
            if(i==0) {
                conclusion.append("" + pileProcessList.get(i).getOrderNumber());
                depth = pileProcessList.get(i).getOffsetZ();
            }else {
                if(pileProcessList.get(i).getOffsetZ()-depth>=1){
                    conclusion.append("" + pileProcessList.get(i).getOrderNumber());
                    depth = pileProcessList.get(i).getOffsetZ();
                }
                if(i==pileProcessList.size()-1)
                    conclusion.append("" + pileProcessList.get(i).getOrderNumber());
            }
        }
        String strdata = conclusion.toString();
        if (!TextUtils.isEmpty(strdata)) {
          strdata = conclusion.substring(1);
        } else strdata = "";
        return strdata;
    }

    /**
     * 打桩工位绑定各传感器数据源
     */
    public void register(){
        // Attaches all seven data sources before the track's time flow is refreshed.
        trackAssembly.bindMouldComponent(true);
        trackAssembly.bindEncoder(true);
        trackAssembly.bindElectric(true);
        trackAssembly.bindHall(true);
        trackAssembly.bindDragPump(true);
        trackAssembly.bindPressure(true);
        trackAssembly.bindFlowMeter(true);
        trackAssembly.refershTimeFlow();
    }

    public void unRegister(){
        // Detaches the same seven sources that register attaches, without refreshing the time
        // flow.
        trackAssembly.bindMouldComponent(false);
        trackAssembly.bindEncoder(false);
        trackAssembly.bindElectric(false);
        trackAssembly.bindHall(false);
        trackAssembly.bindDragPump(false);
        trackAssembly.bindPressure(false);
        trackAssembly.bindFlowMeter(false);
    }

    /**
     * 绑定或断开当前track的数据源
     * @param isBind
     */
    public void bindTrackDataSource(boolean isBind){
        // Toggles only five sources. Pressure and flow meter stay as register or unRegister last
        // left them.
        trackAssembly.bindMouldComponent(isBind);
        trackAssembly.bindEncoder(isBind);
        trackAssembly.bindHall(isBind);
        trackAssembly.bindElectric(isBind);
        trackAssembly.bindDragPump(isBind);
    }

   /**
    * 是否类型为自动穿孔器的
   */
    private boolean carAuto(){
        boolean carresult=false;
        // Any value other than a case-insensitive "true" parses to false. An empty string skips
        // parsing, so the default is false.
        String isAutoPiling = ConfigUtil.getInstance().getAutoCar();
        if(!isAutoPiling.equals("")){
            try{
                carresult = Boolean.parseBoolean(isAutoPiling);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return carresult;
    }

    public ReportModel getReport(PilePointModel pilePointModel) {

        try {
            ReportModel reportModel = new ReportModel();
            Random random = new Random();

            ProcessNode processNode;
            // The report is built from the pile held by the workshop of the bus's PROCESS node.
            // Any exception below, such as a missing node or no process records, is logged and the
            // method returns null.
            processNode = (ProcessNode) CanBus.Instance().get("PROCESS");

            PilePointModel pPm = new PilePointModel();
            pPm = processNode.getWorkShop().pilePointModel;
            reportModel.setRow(pPm.getRow());
            reportModel.setSequence(pPm.getSequence());
            reportModel.setCooileTop(pPm.getCooileTop());
            reportModel.setTopHeight(pPm.getTopHeight());
            reportModel.setDesignLength(pPm.getDesignLength());
            reportModel.setPileDiameter(pPm.getPileDiameter());
            // Starts as the design pile diameter. It is replaced further down by the machine's
            // pipe diameter when a machine row matches.
            reportModel.setDrillDiameter(pPm.getPileDiameter());

            PilingProcessDao processDao = new PilingProcessDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder(PilingProcessModel.class)
                    .selection("UUID = ?", new String[]{String.valueOf(pPm.getUUID())})
                    .orderBy("Timetemp").build();
            List<PilingProcessModel> pilingProcessModelList = processDao.queryAll(sqlParam);
            // The deepest record (largest OffsetZ) splits the run. Records up to its order number
            // form the sinking phase, later ones the lifting phase. Collections.max throws on an
            // empty list, which ends in the null return.
            PilingProcessModel processModeldepth = MaxDepth(pilingProcessModelList);

            SqlParam sqlParamSinka = new SqlParam.Builder(PilingProcessModel.class)
                    .selection("UUID = ? and OrderNumber <= ?", new String[]{String.valueOf(pPm.getUUID()),String.valueOf(processModeldepth.getOrderNumber())})
                    .orderBy("Timetemp").build();
            List<PilingProcessModel> pilingProcessModelListSinka = processDao.queryAll(sqlParamSinka);
            buildSinkaProcess(reportModel,pilingProcessModelListSinka);

            SqlParam sqlParamLifta = new SqlParam.Builder(PilingProcessModel.class)
                    .selection("UUID = ?  and OrderNumber > ?", new String[]{String.valueOf(pPm.getUUID()),String.valueOf(processModeldepth.getOrderNumber())})
                    .orderBy("Timetemp").build();
            List<PilingProcessModel> pilingProcessModelListLifta = processDao.queryAll(sqlParamLifta);
            // Must run after buildSinkaProcess, because an empty lift phase copies the sink end
            // time set there.
            buildLiftaProcess(reportModel,pilingProcessModelListLifta,pPm);

            // Peak current is taken only from the sinking phase. Ties keep the earliest record in
            // time order.
            PilingProcessModel processModelElectric = MaxElectric(pilingProcessModelListSinka);
            // Both counts receive the total number of records across both phases.
            int currentCount = pilingProcessModelListSinka.size()+pilingProcessModelListLifta.size();
            reportModel.setPileDepthCount(currentCount);
            reportModel.setCurrentCount(currentCount);

            reportModel.setMaxElectric(processModelElectric.getElectric());
            reportModel.setMaxElectricDepth(processModelElectric.getOffsetZ());
            reportModel.setMaxElectricTime(processModelElectric.getTimetemp());
            reportModel.setGeologicalCondition("");
            // Footage is measured over the sinking phase only.
            reportModel.setDrillingFootage(getDrillingFootage(pilingProcessModelListSinka));

            String machindId = SysOperator.getMachineId();
            SqlParam sqlParamMachie = new SqlParam.Builder(PipeMachine.class).selection("MachineId = ?", new String[]{machindId}).build();
            PipeMachineDao machineDao = new PipeMachineDaoImpl();
            List<PipeMachine> machineList = machineDao.queryAll(sqlParamMachie);
            // With no matching machine row, the drill diameter keeps the pile diameter set above.
            if (machineList.size() > 0) {
                int drilldiameter = machineList.get(0).getPipeDiameter();
                reportModel.setDrillDiameter(drilldiameter);
            }
            // With an automatic car, the deviations are random whole numbers from 0 to 59.
            // Otherwise they are the absolute actual-minus-design gaps scaled by 1000 and
            // truncated, so a gap of 0.0125 gives 12.
            if (carAuto()) {
                double deviationX = (int) (Math.random() * 60);
                double deviationY = (int) (Math.random() * 60);
                reportModel.setHoleDeviationX((int) deviationX);
                reportModel.setHoleDeviationY((int) deviationY);
            } else {
                double deviationX = Math.abs(processNode.getWorkShop().pilePointModel.getInfactX() - processNode.getWorkShop().pilePointModel.getDesignX());
                double deviationY = Math.abs(processNode.getWorkShop().pilePointModel.getInfactY() - processNode.getWorkShop().pilePointModel.getDesignY());
                reportModel.setHoleDeviationX((int) (deviationX * 1000));
                reportModel.setHoleDeviationY((int) (deviationY * 1000));
            }
            // Both fields come from resultState, which needs the depth, verticality, diameters and
            // deviations set above.
            reportModel.setStatus(resultState(reportModel,true));
            reportModel.setConclusion(resultState(reportModel,false));

            return reportModel;
        } catch (Exception e) {
            Log.i(TAG,String.valueOf(e.getMessage()));
        }
        return  null;
    }

    private void buildSinkaProcess(ReportModel reportModel, List<PilingProcessModel> pilingProcessModelListSinka){
        // With no sinking records, start and end are both the current time, and duration, depth
        // and average current are zero. Holding current and verticality are left unset.
        if (pilingProcessModelListSinka.size() == 0) {
            reportModel.setSinkaTime(0);
            reportModel.setSinksTime(System.currentTimeMillis());
            reportModel.setSinkeTime(System.currentTimeMillis());
            reportModel.setPileDrillDepth(0);
            reportModel.setAvgElectirc(0);
        } else {
            // The list is ordered by Timetemp, so its first record marks the start. The end is the
            // deepest record, with ties keeping the earliest.
            PilingProcessModel current = pilingProcessModelListSinka.get(0);
            PilingProcessModel last = Collections.max(pilingProcessModelListSinka, new Comparator<PilingProcessModel>() {
                @Override
                public int compare(PilingProcessModel o1, PilingProcessModel o2) {
                    if((o1.getOffsetZ() - o2.getOffsetZ()) < 0){
                        return -1;
                    }else if((o1.getOffsetZ() - o2.getOffsetZ()) > 0){
                        return  1;
                    }
                    return 0;
                }
            });
            long sinks = current.getTimetemp();
            reportModel.setSinksTime(sinks);
            long sinke = last.getTimetemp();
            reportModel.setSinkeTime(sinke);
            long sinka = sinke - sinks;
            // Clamps out-of-order timestamps to a zero duration.
            if (sinka > 0) {
                reportModel.setSinkaTime(sinka);
            } else {
                reportModel.setSinkaTime(0);
            }
            float deep = 0;
            for (PilingProcessModel ppm : pilingProcessModelListSinka) {
                if(deep<ppm.getOffsetZ())deep=ppm.getOffsetZ();
            }
            reportModel.setPileDrillDepth(deep);
            float ver = current.getVerticality();
            reportModel.setVerticality(ver);
            int indexpile = last.getOrderNumber();
            int i=0;
            float holdI = 0;
            float sumEle=0;
            float maxelectric=0;
            // A parse failure on either config value throws out of this method into getReport's
            // catch.
            int pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            float lengthelectric = Float.valueOf(ConfigUtil.getInstance().getElectricLength());
            for(PilingProcessModel ppm:pilingProcessModelListSinka){
                // Negative and NaN currents are left out of the sum, yet the average below still
                // divides by the full list size.
                if(!(ppm.getElectric()>=0))continue;
                sumEle+=ppm.getElectric();
                // Only records within lengthelectric of the deepest point count toward the holding
                // current. Pattern 0 averages them and any other pattern keeps their maximum.
                // Example: deep 10, length 2, currents 40, 50, 60 at depths 8.5, 9 and 10 give 50
                // in pattern 0 and 60 otherwise.
                if(ppm.getOffsetZ()<=deep&&ppm.getOffsetZ()>=(deep-lengthelectric)){
                    if(pattertelectric==0){
                        holdI += ppm.getElectric();
                        i++;
                    }else {
                        if(maxelectric<ppm.getElectric()) maxelectric = ppm.getElectric();
                    }
                }
            }
            if(pattertelectric==0){
                // With no record in the window the divisor becomes 1, so the holding current is 0
                // rather than NaN.
                i = i==0?1:i;
                reportModel.setHoldingI(holdI / i);
            }
            else reportModel.setHoldingI(maxelectric);
            reportModel.setAvgElectirc(sumEle/pilingProcessModelListSinka.size());
        }

    }

    private void buildLiftaProcess(ReportModel reportModel, List<PilingProcessModel> pilingProcessModelListLifta,PilePointModel pPm){
        try {
            // With no lifting records, the lift phase collapses to the sink end time with zero
            // duration and zero figures. Ratio and density are loaded from config here because
            // HuiLiang is not called on this path.
            if (pilingProcessModelListLifta.size() == 0) {
                reportModel.setLiftsTime(reportModel.getSinkeTime());
                reportModel.setLifteTime(reportModel.getLiftsTime());
                reportModel.setLiftaTime(0);
                reportModel.setAvliftspd(0);
                reportModel.setTimesTamp(0);
                reportModel.setPerfusionV(0);
                reportModel.setCementVolume(0);
                reportModel.setAxleNumString("");
                reportModel.setMinuteCementVolume(0);
                reportModel.setPressure(0);
                reportModel.setWeigh(0);
                WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
                Density = ConfigUtil.getInstance().getDensity();
                reportModel.setWaterCementRatio(WaterCementRatio);
                reportModel.setDensity(Density);
            } else {

                // Lift start is the deepest lifting record, with ties keeping the earliest. Lift
                // end is the last record in Timetemp order.
                PilingProcessModel current = Collections.max(pilingProcessModelListLifta, new Comparator<PilingProcessModel>() {
                    @Override
                    public int compare(PilingProcessModel o1, PilingProcessModel o2) {
                        if ((o1.getOffsetZ() - o2.getOffsetZ()) < 0) {
                            return -1;
                        } else if ((o1.getOffsetZ() - o2.getOffsetZ()) > 0) {
                            return 1;
                        }
                        return 0;
                    }
                });
                PilingProcessModel last = pilingProcessModelListLifta.get(pilingProcessModelListLifta.size() - 1);
                long lifts = current.getTimetemp();
                reportModel.setLiftsTime(lifts);
                long liftse = last.getTimetemp();
                reportModel.setLifteTime(liftse);
                long lifta = liftse - lifts;
                if (lifta > 0) {
                    reportModel.setLiftaTime(lifta);
                } else {
                    reportModel.setLiftaTime(0);
                }
                // Average lift speed is that record's DrillingDepth per minute of lift time,
                // rounded to two decimals through a formatted string.
                double sp = current.getDrillingDepth() / (lifta / 60000f);
                String speed = DecimalConvert.numFormat(sp, 2, false);
                reportModel.setAvliftspd(Float.parseFloat(speed));
                reportModel.setPerfusionV(last.getPerfusionV());
                reportModel.setAxleNumString(last.getAxleNum());
                reportModel.setCementVolume(last.getCementVolume());
                reportModel.setMinuteCementVolume(last.getMinuteCementVolume());
                int i=0;
                float pressure=0f;
                // Averages pressure over every lifting record. The list is non-empty here, so i is
                // at least 1.
                for (PilingProcessModel ppm : pilingProcessModelListLifta) {
                    pressure += ppm.getPressure();
                    i++;
                }
                reportModel.setMinuteCementVolume(pilingProcessModelListLifta.get( pilingProcessModelListLifta.size()-1 ).getMinuteCementVolume());
                reportModel.setPressure(pressure/i);
                // HuiLiang reloads WaterCementRatio and Density from config, so the two setters
                // after it report the current config values.
                reportModel.setWeigh(HuiLiang(last.getCementVolume()));
                reportModel.setWaterCementRatio(WaterCementRatio);
                reportModel.setDensity(Density);
            }
            // Total working time is the lift duration plus the sink duration, in milliseconds.
            long timesTamp = reportModel.getLiftaTime() + reportModel.getSinkaTime();
            reportModel.setTimesTamp(timesTamp);

        }catch (Exception e){
            // An exception leaves the report holding whatever lift fields were set before it.
            e.printStackTrace();
        }
    }

    /**
     * 由浆液体积、密度和水灰比计算水泥用量
     * @param PerfusionVLast 最后一条数据的浆液体积
     * @return
     */
    private float HuiLiang(float PerfusionVLast){
        WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
        Density = ConfigUtil.getInstance().getDensity();
        // Computes slurry mass V·Density times the cement share; the expression reduces to
        // V·Density/(w+1), since (1/w)/(1+1/w) = 1/(w+1). Example: V 2, Density 1.8, w 0.5 gives
        // 2·1.8/3·2 = 2.4. A ratio of 0 gives NaN.
        float Huiliang = PerfusionVLast*Density/(1+1/WaterCementRatio)*(1/WaterCementRatio);
        return Huiliang;
    }


    /**
     * 存储桩点信息数据
     */
    public void replaceResult(PilePointModel currentPile) {
        ResultModel resultModel = new ResultModel();

        resultModel.setTerminalId(SysOperator.getTerminalId());
        resultModel.setMachineId(SysOperator.getMachineId());
        resultModel.setUUID(currentPile.getUUID());
        resultModel.setMileValue(currentPile.getMileValue());
        resultModel.setDesignL(currentPile.getDpLength());
        resultModel.setDesignH(currentPile.getDesignH());
        resultModel.setSiteIntervalId(currentPile.getSiteIntervalId());
        resultModel.setPileDiameter(currentPile.getPileDiameter());
        resultModel.setPileNo(currentPile.getPileName());
        String currentX = DecimalConvert.numberFormat(currentPile.getInfactX(), "0.00");
        String currentY = DecimalConvert.numberFormat(currentPile.getInfactY(), "0.00");
        String currentH = DecimalConvert.numberFormat(currentPile.getInfactH(), "0.00");
        // Actual and design locations use the same layout: X, Y and H, each formatted to two
        // decimals, joined with λ in that order.
        String acctualloc = currentX+"λ"+currentY+"λ"+currentH;
        resultModel.setActualloc(acctualloc);
        String designX = DecimalConvert.numberFormat(currentPile.getDesignX(), "0.00");
        String designY = DecimalConvert.numberFormat(currentPile.getDesignY(), "0.00");
        String designH = DecimalConvert.numberFormat(currentPile.getDesignH(), "0.00");
        String designloc = designX+"λ"+designY+"λ"+designH;
        resultModel.setDesignloc(designloc);
        resultModel.setMaterial(currentPile.getMaterial());
        resultModel.setOldUUID(currentPile.getOldUUID());
        resultModel.setRow(currentPile.getRow());
        resultModel.setSequence(currentPile.getSequence());

        // All phase timings start at zero, since this row is written before any process data
        // exists.
        resultModel.setSinksTime(0);
        resultModel.setSinkeTime(0);
        resultModel.setSinkaTime(0);
        resultModel.setLiftsTime(0);
        resultModel.setLifteTime(0);
        resultModel.setLiftaTime(0);

        ResultDao resultDao = new ResultDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder(ResultModel.class).build();
        // Written with the REPLACE strategy. The callback returns the same values for any position
        // it is asked for.
        resultDao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return resultModel.getContentValues();
            }
        });
    }


    private String resultState(ReportModel reportModel,boolean tag){
        float verticality;
        float drillDiameter;
        float pileDepth;
        int holeSiteX;
        int holeSiteY;
        float pileDiameter;
        float designLength;
        verticality = reportModel.getVerticality();
        drillDiameter = reportModel.getDrillDiameter();
        pileDepth = reportModel.getPileDrillDepth();
        holeSiteX =reportModel.getHoleDeviationX();
        holeSiteY = reportModel.getHoleDeviationY();
        pileDiameter = reportModel.getPileDiameter();
        designLength = reportModel.getDesignLength();
        StringBuilder state = new StringBuilder();
        StringBuilder conclusion = new StringBuilder();
        double d = pileDepth / (reportModel.getLiftaTime() / 60000f);
        // Each failed check appends a comma-prefixed code to state and a λ-prefixed message to
        // conclusion, and the leading separator is cut off at the end. Example: a depth short of
        // design plus an X deviation of 250 give status "1,6" with two messages.
        if(pileDepth<designLength){

            state.append("," + "1");
            conclusion.append("λ杆长不足");
        }
        if(verticality>=1) {
            state.append(","+"2");
            conclusion.append("λ垂直度大于1%");
        }
        if(drillDiameter<pileDiameter){
            state.append(","+"3");
            conclusion.append("λ桩直径小于设计值");
        }
        // Deviations are in the scaled units set by getReport. In the non-automatic case, 200
        // corresponds to an actual gap of 0.2.
        if(holeSiteX>200||holeSiteY>200){
            state.append(","+"6");
            conclusion.append("λ孔位偏移异常");
        }
        // tag selects the output. When true, it returns the code list, or "0" when no check
        // failed. When false, it returns the message list, or an empty string.
        if(tag){
            String strState = state.toString();
            if (!TextUtils.isEmpty(strState)) {
                strState = state.substring(1);

            } else strState = "0";
            return  strState;
        }else {
            String strData = conclusion.toString();
            if (!TextUtils.isEmpty(strData)) {
                strData = conclusion.substring(1);
                return strData;
            }
            return "";
        }
    }

    private PilingProcessModel MaxDepth(List<PilingProcessModel> pilingProcessModelList){
        // Compares by the sign of the OffsetZ difference. Collections.max throws
        // NoSuchElementException on an empty list and returns the first of several equal maxima.
        PilingProcessModel last = Collections.max(pilingProcessModelList, new Comparator<PilingProcessModel>() {
            @Override
            public int compare(PilingProcessModel o1, PilingProcessModel o2) {
                if((o1.getOffsetZ() - o2.getOffsetZ()) < 0){
                    return  -1;
                }else if((o1.getOffsetZ() - o2.getOffsetZ()) > 0){
                    return  1;
                }
                return 0;
            }
        });
        return  last;
    }

    private static PilingProcessModel MaxElectric(List<PilingProcessModel> pilingProcessModelList){
        // Same selection as MaxDepth but by Electric, so ties keep the earliest record and an
        // empty list throws.
        PilingProcessModel last = Collections.max(pilingProcessModelList, new Comparator<PilingProcessModel>() {
            @Override
            public int compare(PilingProcessModel o1, PilingProcessModel o2) {
                if((o1.getElectric() - o2.getElectric()) < 0){
                    return  -1;
                }else if((o1.getElectric() - o2.getElectric()) > 0){
                    return  1;
                }
                return 0;
            }
        });
        return  last;
    }

    private float getDrillingFootage(List<PilingProcessModel> pilingProcessModelList) {
        if (pilingProcessModelList == null || pilingProcessModelList.isEmpty()){
            return 0;
        }
        // The list arrives in Timetemp order, so its last element is the latest record.
        PilingProcessModel lastProcessModel = pilingProcessModelList.get(pilingProcessModelList.size() - 1);

        float resultdepth = 0;
        int i = 0;
        // 取最后一条记录前5分钟以上的最近一条记录与之的深度差
        while (i < pilingProcessModelList.size() && (lastProcessModel.getTimetemp() - pilingProcessModelList.get(i).getTimetemp() > 5 * 60 * 1000)) {
            resultdepth = lastProcessModel.getOffsetZ() - pilingProcessModelList.get(i).getOffsetZ();
            i++;
        }
        // With no record older than 5 minutes, or a zero gap, the last record's own depth is
        // returned instead.
        return resultdepth != 0 ? resultdepth: lastProcessModel.getOffsetZ();
    }
}

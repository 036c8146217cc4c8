/*
 * Holds one pile's report record as plain mutable values. Every field is private and has one
 * matching getter and setter that store or return it unchanged, with no checks, conversions or
 * derived results. No accessor calls another, so setters may run in any order and any number of
 * times, and the last value set wins. Some fields are declared below the accessors that use them,
 * which Java permits for instance fields.
 */
package com.tj.cn.baseframework.po;

/**
 * The class adds no equality, hashing or text form of its own, so two instances holding the same
 * values are still distinct objects.
 */
public class ReportModel {
	private int PileId;//桩号
	private float MaxElectric;  //最大扭矩       	千牛
	private   float MaxElectricDepth;   //最大扭矩深度 	  米
	private  long MaxElectricTime;//  最大扭矩时间	
	private   float DrillingFootage;//	 钻孔进尺		米
	private  float CementVolume; 	 //灌注方量	 立方  
	private   float MinuteCementVolume;//   分钟灌注方	 立方
	private     float pressure; 	 //压入压力	Mpa 
	private      float Weigh;//	提升重量	
	private      float WaterCementRatio;//		水灰比	
	private   float density;//		密度	
	private    float Avliftspd;//	平均提升速度	m/h
	private    float    HoldingI;//		护壁泥浆浓度	
	private   float   PileDrillDepth;//	 成孔深度	m
	/**
	 * Status is a String, so the codes in its comment are kept as text: code that tests it must
	 * compare against "1", not the number 1. It stays null until set.
	 */
	private  String Status; 	 //状态	桩是否是合格 0 合格  1 不合格  2 当班不钻
	private     String Conclusion;//	结论	
	private  String HolePeople;  	 //开孔人	
	private  String PilePeople; //	 成桩人	
	private  String HolePhone; //	 开孔人电话
	private  String PilePhone; //	 成桩人电话
	/**
	 * This is only an int record number; the class never compares it with CurrentCount, so any
	 * rule that the current record lies at or past this zero point is applied by the code that
	 * fills the bean.
	 */
	private   int PileDepthCount;// 	 桩号	从第几个记录开始算成桩 相当于归零点
	private  int  CurrentCount;//		当前记录号
	
	private  float  TopHeight;//桩顶标高
	private  float   CooileTop;//填充料顶标高
	private   float   DesignLength;//设计桩长
	
	private   int   Row;//桩象限
	
	private   int    Sequence;//桩序号
	private  String  AxleNumString;
	
	public String getAxleNumString() {
		return AxleNumString;
	}
	public void setAxleNumString(String axleNumString) {
		AxleNumString = axleNumString;
	}
	public float getTopHeight() {
		return TopHeight;
	}
	public void setTopHeight(float topHeight) {
		TopHeight = topHeight;
	}
	public float getCooileTop() {
		return CooileTop;
	}
	public void setCooileTop(float cooileTop) {
		CooileTop = cooileTop;
	}
	public float getDesignLength() {
		return DesignLength;
	}
	public void setDesignLength(float designLength) {
		DesignLength = designLength;
	}
	/**
	 * PileDiameter is declared a few lines below; the getter and setter still use it as one
	 * ordinary instance field.
	 */
	public int getPileDiameter() {
		return PileDiameter;
	}
	public void setPileDiameter(int pileDiameter) {
		PileDiameter = pileDiameter;
	}
	private   int PileDiameter;//桩径
	  
	public int getRow() {
		return Row;
	}
	public void setRow(int row) {
		Row = row;
	}
	public int getSequence() {
		return Sequence;
	}
	public void setSequence(int sequence) {
		Sequence = sequence;
	}
	/**
	 * PerfusionV has no unit comment, unlike CementVolume and MinuteCementVolume; all three are
	 * separate floats, and setting one never changes another.
	 */
	private  float  PerfusionV;
	
	public float getPerfusionV() {
		return PerfusionV;
	}
	public void setPerfusionV(float perfusionV) {
		PerfusionV = perfusionV;
	}
	/**
	 * The six times form three start and end pairs for three steps. No duration is stored or
	 * computed here, so a caller takes end minus start. For example, a start of 1200 and an end of
	 * 1500 give 300, in whatever unit the caller stored. An unset pair reads 0 and 0, which gives
	 * a duration of 0.
	 */
	private  long  SinksTime; //下放吊锤时间(起点)
	private  long  SinkeTime; //下放吊锤时间(终点)
	private  long    LiftsTime;//提升钻头时间(起点)
	private  long  LifteTime;//提升钻头时间(终点)
	private  long  SinkaTime; //打捞桩尖时间(起点)
	private  long  LiftaTime;//    打捞桩尖时间(终点)
	/**
	 * TimesTamp is a separate long from the six step times and from MaxElectricTime; nothing here
	 * keeps it in step with them.
	 */
	private  long TimesTamp;
	public long getSinksTime() {
		return SinksTime;
	}
	public void setSinksTime(long sinksTime) {
		SinksTime = sinksTime;
	}
	public long getSinkeTime() {
		return SinkeTime;
	}
	public void setSinkeTime(long sinkeTime) {
		SinkeTime = sinkeTime;
	}
	public long getLiftsTime() {
		return LiftsTime;
	}
	public void setLiftsTime(long liftsTime) {
		LiftsTime = liftsTime;
	}
	public long getLifteTime() {
		return LifteTime;
	}
	public void setLifteTime(long lifteTime) {
		LifteTime = lifteTime;
	}
	public long getSinkaTime() {
		return SinkaTime;
	}
	public void setSinkaTime(long sinkaTime) {
		SinkaTime = sinkaTime;
	}
	public long getLiftaTime() {
		return LiftaTime;
	}
	public void setLiftaTime(long liftaTime) {
		LiftaTime = liftaTime;
	}
	public long getTimesTamp() {
		return TimesTamp;
	}
	public void setTimesTamp(long timesTamp) {
		TimesTamp = timesTamp;
	}
	public float getAvliftspd() {
		return Avliftspd;
	}
	public void setAvliftspd(float avliftspd) {
		Avliftspd = avliftspd;
	}
	public float getHoldingI() {
		return HoldingI;
	}
	public void setHoldingI(float holdingI) {
		HoldingI = holdingI;
	}
	public float getPileDrillDepth() {
		return PileDrillDepth;
	}
	public void setPileDrillDepth(float pileDrillDepth) {
		PileDrillDepth = pileDrillDepth;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public float getVerticality() {
		return Verticality;
	}
	public void setVerticality(float verticality) {
		Verticality = verticality;
	}
	public String getHolePeople() {
		return HolePeople;
	}
	public void setHolePeople(String holePeople) {
		HolePeople = holePeople;
	}
	public String getPilePeople() {
		return PilePeople;
	}
	public void setPilePeople(String pilePeople) {
		PilePeople = pilePeople;
	}
	public int getPileDepthCount() {
		return PileDepthCount;
	}
	public void setPileDepthCount(int pileDepthCount) {
		PileDepthCount = pileDepthCount;
	}
	public int getCurrentCount() {
		return CurrentCount;
	}
	public void setCurrentCount(int currentCount) {
		CurrentCount = currentCount;
	}
	/**
	 * The accessor names follow the field spelling AvgElectirc, so any code that maps properties
	 * by name must use that spelling.
	 */
	public float getAvgElectirc() {
		return AvgElectirc;
	}
	public void setAvgElectirc(float avgElectirc) {
		AvgElectirc = avgElectirc;
	}
	private   float Verticality;//   	 垂直度	 
	private   String Remarks;  	 //备注
	private    float   AvgElectirc;//	 平均电流	
	public int getPileId() {
		return PileId;
	}
	public void setPileId(int pileId) {
		PileId = pileId;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getConclusion() {
		return Conclusion;
	}
	public void setConclusion(String conclusion) {
		Conclusion = conclusion;
	}
	public String getHolePhone() {
		return HolePhone;
	}
	public void setHolePhone(String holePhone) {
		HolePhone = holePhone;
	}
	public String getPilePhone() {
		return PilePhone;
	}
	public void setPilePhone(String pilePhone) {
		PilePhone = pilePhone;
	}

	/**
	 * DrillDiameter and PileDiameter are both ints with separate accessors, and neither is set
	 * from the other.
	 */
	public int getDrillDiameter() {
		return DrillDiameter;
	}
	public void setDrillDiameter(int drillDiameter) {
		DrillDiameter = drillDiameter;
	}
	public String getGeoCondition() {
		return GeoCondition;
	}
	public void setGeoCondition(String geoCondition) {
		GeoCondition = geoCondition;
	}
	/**
	 * The hole offsets are ints, unlike the float depths and heights, so a fractional offset must
	 * be converted by the caller before it is set.
	 */
	public int getHoleDeviationX() {
		return HoleDeviationX;
	}
	public void setHoleDeviationX(int holeDeviationX) {
		HoleDeviationX = holeDeviationX;
	}
	public int getHoleDeviationY() {
		return HoleDeviationY;
	}
	public void setHoleDeviationY(int holeDeviationY) {
		HoleDeviationY = holeDeviationY;
	}
	/**
	 * GeologicalCondition and GeoCondition are two independent Strings; setting one leaves the
	 * other as it was, null if never set.
	 */
	public String getGeologicalCondition() {
		return GeologicalCondition;
	}
	public void setGeologicalCondition(String geologicalCondition) {
		GeologicalCondition = geologicalCondition;
	}
	public float getMaxElectric() {
		return MaxElectric;
	}
	public void setMaxElectric(float maxElectric) {
		MaxElectric = maxElectric;
	}
	public float getMaxElectricDepth() {
		return MaxElectricDepth;
	}
	public void setMaxElectricDepth(float maxElectricDepth) {
		MaxElectricDepth = maxElectricDepth;
	}
	public long getMaxElectricTime() {
		return MaxElectricTime;
	}
	public void setMaxElectricTime(long maxElectricTime) {
		MaxElectricTime = maxElectricTime;
	}
	public float getDrillingFootage() {
		return DrillingFootage;
	}
	public void setDrillingFootage(float drillingFootage) {
		DrillingFootage = drillingFootage;
	}
	public float getCementVolume() {
		return CementVolume;
	}
	public void setCementVolume(float cementVolume) {
		CementVolume = cementVolume;
	}
	public float getMinuteCementVolume() {
		return MinuteCementVolume;
	}
	public void setMinuteCementVolume(float minuteCementVolume) {
		MinuteCementVolume = minuteCementVolume;
	}
	public float getPressure() {
		return pressure;
	}
	public void setPressure(float pressure) {
		// The parameter has the same name as the field, so the this. prefix is needed; without it
		// the parameter would be assigned to itself and the field would keep its old value.
		// setDensity relies on the same prefix.
		this.pressure = pressure;
	}
	public float getWeigh() {
		return Weigh;
	}
	public void setWeigh(float weigh) {
		Weigh = weigh;
	}
	public float getWaterCementRatio() {
		return WaterCementRatio;
	}
	public void setWaterCementRatio(float waterCementRatio) {
		WaterCementRatio = waterCementRatio;
	}
	public float getDensity() {
		return density;
	}
	public void setDensity(float density) {
		this.density = density;
	}
	private   int DrillDiameter;  	 //钻孔直径
	private  String GeoCondition; 	 //地质条件
	private  int  HoleDeviationX; 	 //钻孔偏移X
	private  int  HoleDeviationY; 	 //钻孔偏移Y
	private  String GeologicalCondition; 	 //地质条件
	/**
	 * The constructor sets nothing, so a new instance reads 0.0 for floats, 0 for ints and longs,
	 * and null for Strings until the matching setters run.
	 */
	public ReportModel()
	{
		
	}
	
	
}

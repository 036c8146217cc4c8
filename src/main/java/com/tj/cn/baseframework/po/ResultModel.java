/*
 * Holds one pile's record, which includes its design values, start and end times, currents,
 * depths, site staff, device details and upload flag, and maps it to and from a database row.
 * getContentValues writes all 62 fields under column-name keys, and fromDdCursor reads them back
 * from fixed cursor positions 0 to 61. Because writing goes by name but reading goes by position,
 * any field added, removed or reordered must be changed in both methods. toString prints most of
 * the fields but not all of them.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * The class extends DatabaseModel and overrides its two row-mapping methods; the annotation
 * carries the name ResultModel.
 */
@Table(name = "ResultModel")
public class ResultModel extends DatabaseModel {

	/**
	 * Persisted under the key UUID and read back from cursor index 30, not index 0; index 0
	 * belongs to PileNo.
	 */
	private String UUID;
	// 桩号
	private String PileNo;
	// 成孔开始时间
	private long SinksTime;
	// 成孔结束时间
	private long SinkeTime;
	// 灌注开始时间
	private long LiftsTime;
	// 灌注结束时间
	private long LifteTime;
	// 成笼开始时间
	private long SinkaTime;
	// 成笼结束时间
	private long LiftaTime;
	// 提拔时间
	private long TimesTamp;
	// 提拔平均速度
	private float Avliftspd;
	// 提拔平均电流
	private float HoldingI;
	// 桩深(实测灌注量)
	private float PileDepth;
	// 理论灌注量
	private float PerfusionV;
	// 备注
	private String Remarks;
	// 实际坐标值
	private String Actualloc;
	// 钻具甩动
	private float Verticality;
	// 连接类型
	private String Material;
	// 状态 正下，正起，负下 负起
	private String Status;
	// 桩径设计
	private int PileDiameter;
	// 孔口操作人员
	private String HolePeople;
	// 孔口人员电话
	private String HolePhone;
	// 现场人员
	private String PilePeople;
	// 现场人员联系方式
	private String PilePhone;
	// 设计桩深
	private float DesignH;
	// 桩顶高程
	private float TopHeight;
	// 设计桩长
	private float DesignL;
	// 钻杆长度
	private float DpLength;
	// 护筒高程
	private float CpLength;
	// 成孔截面(钻头)
	private float CooileTop;
	// 断面名称
	private String dkname;
	// 桩位里程
	private double MileValue;
	/**
	 * Stored and read as a plain int at cursor index 31; nothing in this class sets or checks it,
	 * so any int value round-trips unchanged.
	 */
	private int IsUpload;
	// 所属分项的id
	private String SiteIntervalId;
	// 成孔综合表现
	private String Conclusion;
	// 钟放入时平均电流
	private float SinkAvgCurrent;
	// 桩深里程碑计数
	private int PileDepthCount;
	// 循环界符计数
	private int CurrentCount;
	// 地质情况
	private String GeoCondition;
	// 设备生产厂家
	private String Vendors;
	// 硬件版本
	private String DllVer;
	// 钻头直径
	private int DrillDiameter;
	// 终端编号
	private String TerminalId;
	// 设备型号
	private String MachineId;
	// 类型
	private int Type;
	// 孔位偏差X
	private int HoleDeviationX;
	// 孔位偏差Y
	private int HoleDeviationY;
	// 记录未修改之前原始的uuid
	private String OldUUID;
	// 桩所属排
	private int Row;
	// 桩的序号
	private int Sequence;
	/**
	 * Persisted under Designloc at cursor index 49, next to the Actualloc string.
	 */
	private String Designloc;
	/**
	 * Kept apart from GeoCondition: this field goes to index 50 and GeoCondition to index 37, and
	 * both are saved.
	 */
	private String GeologicalCondition;

	// 拟采数据--钢扭矩 极大值
	private float MaxElectric;
	// 拟采数据--孔深 电极值的对于深度
	private float MaxElectricDepth;
	// 拟采数据--极大值 电极值的对应时间
	private long MaxElectricTime;
	// 理论进尺
	private float DrillingFootage;
	//水泥用量
	private float CementVolume;
	//每分钟水泥用量
	private float MinuteCementVolume;
	//地质情况--土层厚度
	private float Density;
	//压力
	private float Pressure;
	//地质情况--土层重量
	private float Weigh;
	//水/水泥
	private float WaterCementRatio;
	//地质情况，车皮号
	private String AxleNum;




	/**
	 * Prints fields up to DrillingFootage. CementVolume, MinuteCementVolume, Density, Pressure,
	 * Weigh, WaterCementRatio and AxleNum are saved but not printed.
	 */
	@Override
	public String toString() {
		// String fields are wrapped in single quotes and numbers are not. For example, with UUID
		// unset, PileNo "A1" and PileDiameter 800, the output begins ResultModel{UUID='null',
		// PileNo='A1', PileDiameter=800.
		return "ResultModel{" +
				"UUID='" + UUID + '\'' +
				", PileNo='" + PileNo + '\'' +
				", PileDiameter=" + PileDiameter +
				", DpLength=" + DpLength +
				", CpLength=" + CpLength +
				", SinksTime=" + SinksTime +
				", SinkeTime=" + SinkeTime +
				", SinkaTime=" + SinkaTime +
				", TimesTamp=" + TimesTamp +
				", PileDepth=" + PileDepth +
				", IsUpload=" + IsUpload +
				", SiteIntervalId='" + SiteIntervalId + '\'' +
				", PileDepthCount=" + PileDepthCount +
				", CurrentCount=" + CurrentCount +
				", TerminalId='" + TerminalId + '\'' +
				", MachineId='" + MachineId + '\'' +
				", Type=" + Type +
				", HoleDeviationX=" + HoleDeviationX +
				", HoleDeviationY=" + HoleDeviationY +
				", OldUUID='" + OldUUID + '\'' +
				", Row=" + Row +
				", Sequence=" + Sequence +
				", Designloc='" + Designloc + '\'' +
				", Actualloc='" + Actualloc + '\'' +
				", DrillDiameter=" + DrillDiameter +
				", CooileTop=" + CooileTop +
				", dkname='" + dkname + '\'' +
				", MileValue=" + MileValue +
				", LiftsTime=" + LiftsTime +
				", LifteTime=" + LifteTime +
				", LiftaTime=" + LiftaTime +
				", Avliftspd=" + Avliftspd +
				", HoldingI=" + HoldingI +
				", PerfusionV=" + PerfusionV +
				", DesignL=" + DesignL +
				", DesignH=" + DesignH +
				", TopHeight=" + TopHeight +
				", Remarks='" + Remarks + '\'' +
				", Verticality=" + Verticality +
				", Status='" + Status + '\'' +
				", HolePeople='" + HolePeople + '\'' +
				", HolePhone='" + HolePhone + '\'' +
				", PilePeople='" + PilePeople + '\'' +
				", PilePhone='" + PilePhone + '\'' +
				", Material='" + Material + '\'' +
				", Conclusion='" + Conclusion + '\'' +
				", SinkAvgCurrent=" + SinkAvgCurrent +
				", GeoCondition='" + GeoCondition + '\'' +
				", Vendors='" + Vendors + '\'' +
				", DllVer='" + DllVer + '\'' +
				", GeologicalCondition='" + GeologicalCondition + '\'' +
				", MaxElectric=" + MaxElectric +
				", MaxElectricDepth=" + MaxElectricDepth +
				", MaxElectricTime=" + MaxElectricTime +
				", DrillingFootage=" + DrillingFootage +
				'}';
	}

	/**
	 * Builds a new ContentValues with one entry per field, 62 in all, keyed by the column name.
	 * Primitive fields can't be null, so an unset number is written as 0; for example, a record
	 * whose SinksTime was never set stores SinksTime = 0.
	 */
	@Override
	public ContentValues getContentValues() {
		// A new instance is made on every call, so the caller owns it and may change it without
		// touching this object.
		ContentValues cvs = new ContentValues();
		// The put order follows the cursor positions that fromDdCursor reads, PileNo first and
		// AxleNum last; the keys alone decide the columns, but keeping this order lets both
		// methods be checked line by line.
		cvs.put("PileNo", PileNo);
		cvs.put("SinksTime", SinksTime);
		cvs.put("SinkeTime", SinkeTime);
		cvs.put("LiftsTime", LiftsTime);
		cvs.put("LifteTime", LifteTime);
		cvs.put("SinkaTime", SinkaTime);
		cvs.put("LiftaTime", LiftaTime);
		cvs.put("TimesTamp", TimesTamp);
		cvs.put("Avliftspd", Avliftspd);
		cvs.put("HoldingI", HoldingI);
		cvs.put("PileDepth", PileDepth);
		cvs.put("PerfusionV", PerfusionV);
		cvs.put("Remarks", Remarks);
		cvs.put("Actualloc", Actualloc);
		cvs.put("Verticality", Verticality);
		cvs.put("Material", Material);
		cvs.put("Status", Status);
		cvs.put("PileDiameter", PileDiameter);
		cvs.put("HolePeople", HolePeople);
		cvs.put("HolePhone", HolePhone);
		cvs.put("PilePeople", PilePeople);
		cvs.put("PilePhone", PilePhone);
		cvs.put("DesignH", DesignH);
		cvs.put("TopHeight", TopHeight);
		cvs.put("DesignL", DesignL);
		cvs.put("DpLength", DpLength);
		cvs.put("CpLength", CpLength);
		cvs.put("CooileTop", CooileTop);
		cvs.put("dkname", dkname);
		// MileValue is the only double field, so this uses the Double overload and keeps full
		// precision.
		cvs.put("MileValue", MileValue);
		// Placed after MileValue to match its cursor index 30 in fromDdCursor.
		cvs.put("UUID", UUID);
		cvs.put("IsUpload", IsUpload);
		cvs.put("SiteIntervalId", SiteIntervalId);
		cvs.put("Conclusion", Conclusion);
		cvs.put("SinkAvgCurrent", SinkAvgCurrent);
		cvs.put("PileDepthCount", PileDepthCount);
		cvs.put("CurrentCount", CurrentCount);
		cvs.put("GeoCondition", GeoCondition);
		cvs.put("Vendors", Vendors);
		cvs.put("DllVer", DllVer);
		cvs.put("DrillDiameter", DrillDiameter);
		cvs.put("TerminalId", TerminalId);
		cvs.put("MachineId", MachineId);
		cvs.put("Type", Type);
		cvs.put("HoleDeviationX", HoleDeviationX);
		cvs.put("HoleDeviationY", HoleDeviationY);
		cvs.put("OldUUID", OldUUID);
		cvs.put("Row", Row);
		cvs.put("Sequence", Sequence);
		cvs.put("Designloc", Designloc);
		// GeologicalCondition and GeoCondition go to separate columns.
		cvs.put("GeologicalCondition", GeologicalCondition);
		cvs.put("MaxElectric", MaxElectric);
		cvs.put("MaxElectricDepth", MaxElectricDepth);
		// MaxElectricTime is a long, so it is stored as a whole number even though the entries
		// around it are floats.
		cvs.put("MaxElectricTime", MaxElectricTime);
		cvs.put("DrillingFootage",DrillingFootage);
		cvs.put("CementVolume",CementVolume);
		cvs.put("MinuteCementVolume",MinuteCementVolume);
		cvs.put("Pressure",Pressure);
		cvs.put("Weigh",Weigh);
		cvs.put("WaterCementRatio",WaterCementRatio);
		cvs.put("Density",Density);
		// Last of the 62 keys, matching cursor index 61.
		cvs.put("AxleNum",AxleNum);
		return cvs;
	}

	/**
	 * Overwrites every field from the cursor's current row by position. The caller must have moved
	 * the cursor onto a row, and the query must return the columns in exactly this order.
	 */
	@Override
	public void fromDdCursor(Cursor cur) {
		// Index 0 must be PileNo. If the query puts any other column first, or leaves one out,
		// every later read lands on the wrong field.
		PileNo = cur.getString(0);
		SinksTime = cur.getLong(1);
		SinkeTime = cur.getLong(2);
		LiftsTime = cur.getLong(3);
		LifteTime = cur.getLong(4);
		SinkaTime = cur.getLong(5);
		LiftaTime = cur.getLong(6);
		// Indexes 1 to 7 are the six start and end times plus TimesTamp, all read as longs so that
		// large values are not cut short.
		TimesTamp = cur.getLong(7);
		Avliftspd = cur.getFloat(8);
		HoldingI = cur.getFloat(9);
		PileDepth = cur.getFloat(10);
		PerfusionV = cur.getFloat(11);
		Remarks = cur.getString(12);
		Actualloc = cur.getString(13);
		Verticality = cur.getFloat(14);
		Material = cur.getString(15);
		Status = cur.getString(16);
		PileDiameter = cur.getInt(17);
		HolePeople = cur.getString(18);
		HolePhone = cur.getString(19);
		PilePeople = cur.getString(20);
		PilePhone = cur.getString(21);
		DesignH = cur.getFloat(22);
		TopHeight = cur.getFloat(23);
		DesignL = cur.getFloat(24);
		DpLength = cur.getFloat(25);
		CpLength = cur.getFloat(26);
		CooileTop = cur.getFloat(27);
		dkname = cur.getString(28);
		// Read with getDouble to keep the precision of the one double field.
		MileValue = cur.getDouble(29);
		// UUID comes at 30 and OldUUID at 46, and the two are read separately.
		UUID = cur.getString(30);
		IsUpload = cur.getInt(31);
		SiteIntervalId = cur.getString(32);
		Conclusion = cur.getString(33);
		SinkAvgCurrent = cur.getFloat(34);
		PileDepthCount = cur.getInt(35);
		CurrentCount = cur.getInt(36);
		GeoCondition = cur.getString(37);
		Vendors = cur.getString(38);
		DllVer = cur.getString(39);
		DrillDiameter = cur.getInt(40);
		TerminalId = cur.getString(41);
		MachineId = cur.getString(42);
		Type = cur.getInt(43);
		HoleDeviationX = cur.getInt(44);
		HoleDeviationY = cur.getInt(45);
		OldUUID = cur.getString(46);
		Row = cur.getInt(47);
		Sequence = cur.getInt(48);
		Designloc = cur.getString(49);
		GeologicalCondition = cur.getString(50);
		MaxElectric = cur.getFloat(51);
		MaxElectricDepth = cur.getFloat(52);
		// Must stay getLong; getFloat or getInt would lose precision on large time values.
		MaxElectricTime = cur.getLong(53);
		DrillingFootage = cur.getFloat(54);
		CementVolume =  cur.getFloat(55);
		MinuteCementVolume = cur.getFloat(56);
		Pressure = cur.getFloat(57);
		Weigh = cur.getFloat(58);
		WaterCementRatio = cur.getFloat(59);
		Density = cur.getFloat(60);
		// The final read at index 61, so the cursor needs at least 62 columns for this method to
		// finish.
		AxleNum = cur.getString(61);
	}

	public String getSiteIntervalId() {
		return SiteIntervalId;
	}

	/**
	 * No value checks; the value is saved as given, null included.
	 */
	public void setSiteIntervalId(String siteIntervalId) {
		SiteIntervalId = siteIntervalId;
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

	public float getSinkAvgCurrent() {
		return SinkAvgCurrent;
	}

	public void setSinkAvgCurrent(float sinkAvgCurrent) {
		SinkAvgCurrent = sinkAvgCurrent;
	}

	public String getConclusion() {
		return Conclusion;
	}

	public void setConclusion(String conclusion) {
		Conclusion = conclusion;
	}

	public String getUUID() {
		return UUID;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed; without it the assignment
	 * would only set the parameter.
	 */
	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	public String getPileNo() {
		return PileNo;
	}

	public void setPileNo(String pileNo) {
		PileNo = pileNo;
	}

	public long getSinksTime() {
		return SinksTime;
	}

	/**
	 * Not compared with SinkeTime, so nothing here ensures that the start comes before the end.
	 */
	public void setSinksTime(long sinksTime) {
		SinksTime = sinksTime;
	}

	public long getSinkeTime() {
		return SinkeTime;
	}

	/**
	 * Stored as given, with no check against SinksTime.
	 */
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

	/**
	 * Kept separate from the six start and end times; all seven are written as longs under their
	 * own keys.
	 */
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

	public float getPileDepth() {
		return PileDepth;
	}

	public void setPileDepth(float pileDepth) {
		PileDepth = pileDepth;
	}

	public float getPerfusionV() {
		return PerfusionV;
	}

	public void setPerfusionV(float perfusionV) {
		PerfusionV = perfusionV;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public String getActualloc() {
		return Actualloc;
	}

	public void setActualloc(String actualloc) {
		Actualloc = actualloc;
	}

	public float getVerticality() {
		return Verticality;
	}

	public void setVerticality(float verticality) {
		Verticality = verticality;
	}

	public String getMaterial() {
		return Material;
	}

	public void setMaterial(String material) {
		Material = material;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public int getPileDiameter() {
		return PileDiameter;
	}

	/**
	 * Accepts any int, including 0 or a negative value, and that value is saved as is.
	 */
	public void setPileDiameter(int pileDiameter) {
		PileDiameter = pileDiameter;
	}

	public String getHolePeople() {
		return HolePeople;
	}

	public void setHolePeople(String holePeople) {
		HolePeople = holePeople;
	}

	public String getHolePhone() {
		return HolePhone;
	}

	public void setHolePhone(String holePhone) {
		HolePhone = holePhone;
	}

	public String getPilePeople() {
		return PilePeople;
	}

	public void setPilePeople(String pilePeople) {
		PilePeople = pilePeople;
	}

	public String getPilePhone() {
		return PilePhone;
	}

	public void setPilePhone(String pilePhone) {
		PilePhone = pilePhone;
	}

	public float getDesignH() {
		return DesignH;
	}

	public void setDesignH(float designH) {
		DesignH = designH;
	}

	public float getTopHeight() {
		return TopHeight;
	}

	public void setTopHeight(float topHeight) {
		TopHeight = topHeight;
	}

	public float getDesignL() {
		return DesignL;
	}

	public void setDesignL(float designL) {
		DesignL = designL;
	}

	public float getDpLength() {
		return DpLength;
	}

	public void setDpLength(float dpLength) {
		DpLength = dpLength;
	}

	public float getCpLength() {
		return CpLength;
	}

	public void setCpLength(float cpLength) {
		CpLength = cpLength;
	}

	public float getCooileTop() {
		return CooileTop;
	}

	public void setCooileTop(float cooileTop) {
		CooileTop = cooileTop;
	}

	public String getDkname() {
		return dkname;
	}

	/**
	 * The field name is lower-case dkname, unlike the other fields, and the column key and
	 * toString label use the same spelling.
	 */
	public void setDkname(String dkname) {
		this.dkname = dkname;
	}

	public double getMileValue() {
		return MileValue;
	}

	/**
	 * Takes a double, the only field of that type, saved with the Double overload.
	 */
	public void setMileValue(double mileValue) {
		MileValue = mileValue;
	}

	public int getIsUpload() {
		return IsUpload;
	}

	/**
	 * No range check; whatever int is set here is written under IsUpload when the row is saved.
	 */
	public void setIsUpload(int isUpload) {
		IsUpload = isUpload;
	}

	public String getGeoCondition() {
		return GeoCondition;
	}

	public void setGeoCondition(String geoCondition) {
		GeoCondition = geoCondition;
	}

	public String getVendors() {
		return Vendors;
	}

	public void setVendors(String vendors) {
		Vendors = vendors;
	}

	public String getDllVer() {
		return DllVer;
	}

	public void setDllVer(String dllVer) {
		DllVer = dllVer;
	}

	public int getDrillDiameter() {
		return DrillDiameter;
	}

	/**
	 * DrillDiameter is an int, like PileDiameter, and the two are separate columns.
	 */
	public void setDrillDiameter(int drillDiameter) {
		DrillDiameter = drillDiameter;
	}

	public String getTerminalId() {
		return TerminalId;
	}

	public void setTerminalId(String terminalId) {
		TerminalId = terminalId;
	}

	public String getMachineId() {
		return MachineId;
	}

	public void setMachineId(String machineId) {
		MachineId = machineId;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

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

	public String getOldUUID() {
		return OldUUID;
	}

	/**
	 * Has no link to UUID; changing one leaves the other as it is, and both are saved.
	 */
	public void setOldUUID(String oldUUID) {
		OldUUID = oldUUID;
	}

	public int getRow() {
		return Row;
	}

	/**
	 * Row and Sequence are plain ints stored at indexes 47 and 48, with no check that they are
	 * unique.
	 */
	public void setRow(int row) {
		Row = row;
	}

	public int getSequence() {
		return Sequence;
	}

	public void setSequence(int sequence) {
		Sequence = sequence;
	}

	public String getDesignloc() {
		return Designloc;
	}

	public void setDesignloc(String designloc) {
		Designloc = designloc;
	}

	public String getGeologicalCondition() {
		return GeologicalCondition;
	}

	/**
	 * Fills the column at index 50; GeoCondition is set through setGeoCondition.
	 */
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

	/**
	 * Long, like the other time fields, and stored at index 53.
	 */
	public void setMaxElectricTime(long maxElectricTime) {
		MaxElectricTime = maxElectricTime;
	}

	public float getDrillingFootage() {
		return DrillingFootage;
	}

	/**
	 * Saved at index 54, after the three MaxElectric fields.
	 */
	public void setDrillingFootage(float drillingFootage) {
		DrillingFootage = drillingFootage;
	}

	public String getAxleNum() {
		return AxleNum;
	}

	/**
	 * String field saved last, at index 61.
	 */
	public void setAxleNum(String axleNum) {
		AxleNum = axleNum;
	}

	public float getCementVolume() {
		return CementVolume;
	}

	/**
	 * Saved at index 55 but not printed by toString.
	 */
	public void setCementVolume(float cementVolume) {
		CementVolume = cementVolume;
	}

	public float getWaterCementRatio() {
		return WaterCementRatio;
	}

	/**
	 * Taken as given; nothing computes it from CementVolume or any other field.
	 */
	public void setWaterCementRatio(float waterCementRatio) {
		WaterCementRatio = waterCementRatio;
	}

	public float getWeigh() {
		return Weigh;
	}

	public void setWeigh(float weigh) {
		Weigh = weigh;
	}

	public float getPressure() {
		return Pressure;
	}

	public void setPressure(float pressure) {
		Pressure = pressure;
	}

	public float getDensity() {
		return Density;
	}

	/**
	 * Saved at index 60, between WaterCementRatio and AxleNum.
	 */
	public void setDensity(float density) {
		Density = density;
	}

	public float getMinuteCementVolume() {
		return MinuteCementVolume;
	}

	/**
	 * Independent of CementVolume; the class never works one out from the other.
	 */
	public void setMinuteCementVolume(float minuteCementVolume) {
		MinuteCementVolume = minuteCementVolume;
	}
}

/*
 * Holds the summary of one finished pile from a drilling rig as plain fields with getters and
 * setters, and makes it a Parcelable so Android can pass it between components. The summary covers
 * identity, design and actual geometry, sink and lift timing, maximum current, footage, and grout
 * and cement figures. writeToParcel writes the 44 fields in their declaration order, and the
 * protected Parcel constructor, called through CREATOR, reads them back in that same order.
 * Setters store values unchecked, and a new bean holds zeros and null strings. The avliftSpeed
 * field is the one field reached through two accessor pairs with different return types.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 钻机上传汇总数据信息
 */
public class ReqResultDataBean  implements Parcelable {


	/**
	 * The identity strings come first in the Parcel, in the order uuid, pileareaId, pileName; any
	 * of them may be null, which writeString and readString preserve.
	 */
	private String uuid,//uuid
			pileareaId,//桩区域id
			pileName;//桩名
	/**
	 * A double here, written with writeDouble, whereas ReqPilingDataBean keeps its design length
	 * as a float, so the two Parcel layouts cannot be read with each other's constructor.
	 */
	private double designLength;//设计桩长
	private double pileDiameter;//桩径
	/**
	 * The start and end times are kept as strings exactly as set; this class neither parses them
	 * nor checks their format.
	 */
	private String sinksTime,sinkeTime;//开始、结束入土时间
	/**
	 * A long carried with writeLong; it is stored as given and not derived here from the sink
	 * start and end strings.
	 */
	private long sinkaTime;//入土单位米均用时
	private String liftsTime,lifteTime;//开始、结束出土时间
	private long liftaTime;//出土单位米均用时
	/**
	 * Kept as an int and stored as set, with no link to the start and end time strings in this
	 * class.
	 */
	private int pileTime;//成桩用时

	/**
	 * One float field behind two accessor pairs. getAvliftspeed/setAvliftspeed and
	 * getAvliftSpeed/setAvliftSpeed both read and write it, and the lowercase getter widens the
	 * value to double.
	 */
	private float avliftSpeed;//出土速度平均值
	private double pileDepth;//成桩深度
	private int processCount;//施工数量(第几根桩)
	private int machineId;//钻机ID
	/**
	 * Both are ints, written back to back right after machineId.
	 */
	private int row;//行
	private int sequence;//列


	/**
	 * Position and design values are all doubles, written in the order offsetX, offsetY, currentX,
	 * currentY, currentH, designX, designY, designH, with no float between them.
	 */
	private double offsetX,offsetY;//偏移点
	private double currentX;//当前x坐标点
	private double currentY;//当前y坐标点
	private double currentH;//当前海拔
	private double designX;//当前设计x点
	private double designY;//当前设计y点
	private double designH;//设计海拔
	private float electirc;
	private float perfusionV;//当前注浆量
	/**
	 * A double here, carried with writeDouble and readDouble, unlike the float vertical in
	 * ReqPilingDataBean.
	 */
	private double vertical;

	private String GeologicalCondition ;//踏勘地质
	/**
	 * The maximum current, the depth where it occurred and its time string are stored as set; this
	 * class does not compute them from any readings.
	 */
	private float MaxElectric ;//最大电流
	private float MaxElectricDepth;//最大电流深度
	private String MaxElectricTime ;//最大电流时刻

	private float DrillingFootage;//进尺

	/**
	 * Six floats written consecutively after DrillingFootage, and read back in the same order in
	 * the Parcel constructor.
	 */
	private float CementVolume;//水泥量
	private float MinuteCementVolume ;//每分钟水泥量
	private float pressure ;//压力
	private float Weigh;//挖出土重量
	private float WaterCementRatio ;//水灰比
	private float density ;//密度
	private String axleNum;//钻机编号

	/**
	 * Spare strings, written and read as the last three values of the Parcel.
	 */
	private String freedom1,freedom2,freedom3;//备用1,2,3

	public String getAxleNum() {
		return axleNum;
	}

	public void setAxleNum(String axleNum) {
		this.axleNum = axleNum;
	}
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPileName() {
		return pileName;
	}

	public void setPileName(String pileName) {
		this.pileName = pileName;
	}

	public String getPileareaId() {
		return pileareaId;
	}

	public void setPileareaId(String pileareaId) {
		this.pileareaId = pileareaId;
	}

	public double getDesignLength() {
		return designLength;
	}

	public void setDesignLength(double designLength) {
		this.designLength = designLength;
	}

	public double getPileDiameter() {
		return pileDiameter;
	}

	public void setPileDiameter(double pileDiameter) {
		this.pileDiameter = pileDiameter;
	}

	public String getSinksTime() {
		return sinksTime;
	}

	public void setSinksTime(String sinksTime) {
		this.sinksTime = sinksTime;
	}

	public String getSinkeTime() {
		return sinkeTime;
	}

	public void setSinkeTime(String sinkeTime) {
		this.sinkeTime = sinkeTime;
	}

	public long getSinkaTime() {
		return sinkaTime;
	}

	public void setSinkaTime(long sinkaTime) {
		this.sinkaTime = sinkaTime;
	}

	public String getLiftsTime() {
		return liftsTime;
	}

	public void setLiftsTime(String liftsTime) {
		this.liftsTime = liftsTime;
	}

	public String getLifteTime() {
		return lifteTime;
	}

	public void setLifteTime(String lifteTime) {
		this.lifteTime = lifteTime;
	}

	public long getLiftaTime() {
		return liftaTime;
	}

	public void setLiftaTime(long liftaTime) {
		this.liftaTime = liftaTime;
	}

	public double getPileDepth() {
		return pileDepth;
	}

	public void setPileDepth(double pileDepth) {
		this.pileDepth = pileDepth;
	}

	public int getProcessCount() {
		return processCount;
	}

	public void setProcessCount(int processCount) {
		this.processCount = processCount;
	}

	public int getMachineId() {
		return machineId;
	}

	public void setMachineId(int machineId) {
		this.machineId = machineId;
	}


	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public int getPileTime() {
		return pileTime;
	}

	public void setPileTime(int pileTime) {
		this.pileTime = pileTime;
	}

	/**
	 * Returns the float avliftSpeed widened to double; getAvliftSpeed below returns the same value
	 * as a float. For example, after setAvliftSpeed(1.5f), this returns 1.5 and the other getter
	 * returns 1.5f.
	 */
	public double getAvliftspeed() {
		return avliftSpeed;
	}

	public void setAvliftspeed(float avliftspeed) {
		this.avliftSpeed = avliftspeed;
	}

	public double getCurrentX() {
		return currentX;
	}

	public void setCurrentX(double currentX) {
		this.currentX = currentX;
	}

	public double getCurrentY() {
		return currentY;
	}

	public void setCurrentY(double currentY) {
		this.currentY = currentY;
	}

	public double getCurrentH() {
		return currentH;
	}

	public void setCurrentH(double currentH) {
		this.currentH = currentH;
	}

	public double getDesignX() {
		return designX;
	}

	public void setDesignX(double designX) {
		this.designX = designX;
	}

	public double getDesignY() {
		return designY;
	}

	public void setDesignY(double designY) {
		this.designY = designY;
	}

	public double getDesignH() {
		return designH;
	}

	public void setDesignH(double designH) {
		this.designH = designH;
	}

	public float getElectirc() {
		return electirc;
	}

	public void setElectirc(float electirc) {
		this.electirc = electirc;
	}

	public float getPerfusionV() {
		return perfusionV;
	}

	public void setPerfusionV(float perfusionV) {
		this.perfusionV = perfusionV;
	}

	public String getFreedom1() {
		return freedom1;
	}

	public void setFreedom1(String freedom1) {
		this.freedom1 = freedom1;
	}

	public String getFreedom2() {
		return freedom2;
	}

	public void setFreedom2(String freedom2) {
		this.freedom2 = freedom2;
	}

	public String getFreedom3() {
		return freedom3;
	}

	public void setFreedom3(String freedom3) {
		this.freedom3 = freedom3;
	}

	public double getVertical() {
		return vertical;
	}

	public void setVertical(double vertical) {
		this.vertical = vertical;
	}

	/**
	 * The second accessor pair for avliftSpeed: a value set through either setter is what both
	 * getters return.
	 */
	public float getAvliftSpeed() {
		return avliftSpeed;
	}

	public void setAvliftSpeed(float avliftSpeed) {
		this.avliftSpeed = avliftSpeed;
	}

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

	public String getMaxElectricTime() {
		return MaxElectricTime;
	}

	public void setMaxElectricTime(String maxElectricTime) {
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

	/**
	 * No-argument constructor for callers that fill the bean through setters; numeric fields start
	 * at 0 and strings at null.
	 */
	public ReqResultDataBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uuid);
		dest.writeString(this.pileareaId);
		dest.writeString(this.pileName);
		dest.writeDouble(this.designLength);
		dest.writeDouble(this.pileDiameter);
		dest.writeString(this.sinksTime);
		dest.writeString(this.sinkeTime);
		dest.writeLong(this.sinkaTime);
		dest.writeString(this.liftsTime);
		dest.writeString(this.lifteTime);
		dest.writeLong(this.liftaTime);
		dest.writeInt(this.pileTime);
		dest.writeFloat(this.avliftSpeed);
		dest.writeDouble(this.pileDepth);
		dest.writeInt(this.processCount);
		dest.writeInt(this.machineId);
		dest.writeInt(this.row);
		dest.writeInt(this.sequence);
		dest.writeDouble(this.offsetX);
		dest.writeDouble(this.offsetY);
		dest.writeDouble(this.currentX);
		dest.writeDouble(this.currentY);
		dest.writeDouble(this.currentH);
		dest.writeDouble(this.designX);
		dest.writeDouble(this.designY);
		dest.writeDouble(this.designH);
		dest.writeFloat(this.electirc);
		dest.writeFloat(this.perfusionV);
		dest.writeDouble(this.vertical);
		dest.writeString(this.GeologicalCondition);
		dest.writeFloat(this.MaxElectric);
		dest.writeFloat(this.MaxElectricDepth);
		dest.writeString(this.MaxElectricTime);
		dest.writeFloat(this.DrillingFootage);
		dest.writeFloat(this.CementVolume);
		dest.writeFloat(this.MinuteCementVolume);
		dest.writeFloat(this.pressure);
		dest.writeFloat(this.Weigh);
		dest.writeFloat(this.WaterCementRatio);
		dest.writeFloat(this.density);
		dest.writeString(this.axleNum);
		dest.writeString(this.freedom1);
		dest.writeString(this.freedom2);
		dest.writeString(this.freedom3);
	}

	/**
	 * Rebuilds a bean from a Parcel produced by writeToParcel, assigning each field by position.
	 * Any field added, removed or moved must change in both methods at the same spot, or every
	 * value after it is misread.
	 */
	protected ReqResultDataBean(Parcel in) {
		this.uuid = in.readString();
		this.pileareaId = in.readString();
		this.pileName = in.readString();
		this.designLength = in.readDouble();
		this.pileDiameter = in.readDouble();
		this.sinksTime = in.readString();
		this.sinkeTime = in.readString();
		this.sinkaTime = in.readLong();
		this.liftsTime = in.readString();
		this.lifteTime = in.readString();
		this.liftaTime = in.readLong();
		this.pileTime = in.readInt();
		this.avliftSpeed = in.readFloat();
		this.pileDepth = in.readDouble();
		this.processCount = in.readInt();
		this.machineId = in.readInt();
		this.row = in.readInt();
		this.sequence = in.readInt();
		this.offsetX = in.readDouble();
		this.offsetY = in.readDouble();
		this.currentX = in.readDouble();
		this.currentY = in.readDouble();
		this.currentH = in.readDouble();
		this.designX = in.readDouble();
		this.designY = in.readDouble();
		this.designH = in.readDouble();
		this.electirc = in.readFloat();
		this.perfusionV = in.readFloat();
		this.vertical = in.readDouble();
		this.GeologicalCondition = in.readString();
		this.MaxElectric = in.readFloat();
		this.MaxElectricDepth = in.readFloat();
		this.MaxElectricTime = in.readString();
		this.DrillingFootage = in.readFloat();
		this.CementVolume = in.readFloat();
		this.MinuteCementVolume = in.readFloat();
		this.pressure = in.readFloat();
		this.Weigh = in.readFloat();
		this.WaterCementRatio = in.readFloat();
		this.density = in.readFloat();
		this.axleNum = in.readString();
		this.freedom1 = in.readString();
		this.freedom2 = in.readString();
		this.freedom3 = in.readString();
	}

	/**
	 * Android looks up this public static field named CREATOR to unmarshal the class, so reading
	 * the bean from a Parcel fails without it.
	 */
	public static final Creator<ReqResultDataBean> CREATOR = new Creator<ReqResultDataBean>() {
		@Override
		public ReqResultDataBean createFromParcel(Parcel source) {
			return new ReqResultDataBean(source);
		}

		@Override
		public ReqResultDataBean[] newArray(int size) {
			return new ReqResultDataBean[size];
		}
	};
}

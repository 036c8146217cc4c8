/*
 * Turns text frames from a GNSS receiver into position updates. searchFrame cuts a frame that
 * starts at '$' or '#' and ends before the next CRLF, and parserFrame then routes it by that first
 * character. '#' frames with a BESTPOSA_1 or BESTPOS2A header fill the second-antenna fields of
 * the shared BoardStatus through parseBESTPOSA. '$' frames must first pass an XOR checksum; GGA
 * sentences then fill the first-antenna fields through parseGGA, and the callback and the mock
 * location provider are notified. GGA handling calls the mock provider, so setGpsMockProvider is
 * expected to be called before frames arrive.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParserUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardSatellite;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardState;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardStatus;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.locationProvider;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BDX500Encoder extends MultiSensorStrategy {
	private static final String TAG = "BDX500Encoder";
	private BoardParserUtil parserUtil;// 工具类
	private locationProvider mockProvider;
	private TextUtils.SimpleStringSplitter splitter;				// NMEA splitter
	private BoardStatus gnssStatus;							// Status of the GNSS
	private ArrayList<Integer> activeSatellites = new ArrayList<>();
	private BoardState currentNmeaStatus = new BoardState();				    // Status of the NMEA module

	private HashMap<Integer, SatelliteEntity> mGsoMap = null;
	private SatelliteEntity mGSVSatEntity = null;
	/**
	 * Counts '$' frames whose checksum matched; together with sumCount it gives the pass rate, and
	 * both are rescaled once sumCount passes 10000.
	 */
	private int rightCount = 0; // 数据正确帧
	private int sumCount = 0; // 数据总帧
	/**
	 * Counts frames matched since recvFrameTime; it is reset to 0 once more than 10 seconds have
	 * passed.
	 */
	private int frameCount = 0; // 10秒周期内接收的帧数
	/**
	 * Start of the current 10-second counting window, read from the NTP clock.
	 */
	private long recvFrameTime =  NTP.currentTimeMillis(); // 计算帧的接收时间

	// 校验
	private Pattern ggaPattern;
	private Pattern bestposPattern;
	private Pattern hdtPattern;
	private Pattern vtgPattern;
	private Pattern rmcPattern;
	private long firstFixTimestamp;
	public BDX500Encoder(int addr, EncoderParserCallback callback) {
		super(TAG,addr,callback);
		// 初始化辅助类
		parserUtil = new BoardParserUtil();
		gnssStatus = new BoardStatus();
		// Format pattern for GGA message
		String ggaRegex = "^\\$G[N|P]GGA,[0-9]{6}\\.[0-9]{2},[0-9]{2}[0-9]{2}\\.[0-9]+,[NSEW],[0-9]{2,3}[0-9]{2}\\.[0-9]+,[NSEW],[0-9],[0-9]{2},\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,[M],(\\-|\\+)?\\d+(\\.\\d+)?,[M],(\\d+(\\.\\d+)?)?,[0-9]{0,4}\\*[0-9A-Fa-f]{2}(\r\n)?$";
		ggaPattern = Pattern.compile(ggaRegex);
		//bestpos的校验 #BESTPOSA_1
		String bestposRegex = "^\\#BESTPOS[2]?A(?:_1)?,([^*$\\s]*);[A-Z]{0,}(_[A-Z]{0,})?,[A-Z]{0,}(_[A-Z]{0,})?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,[A-Za-z0-9]{0,},(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,\"[0-9]{0,4}\",(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,\\d+,\\d+,\\d+,\\d+,\\d+,[0-9]+,[0-9]+,[0-9a-zA-Z]+\\*[0-9A-Fa-f]{8}(\r\n)?$";
		bestposPattern = Pattern.compile(bestposRegex);
		// Format pattern for HDT message
		String hdtRegex = "^\\$G[N|P]HDT,[0-9]{1,3}\\.[0-9]+,[T]\\*[0-9A-Fa-f]{2}(\r\n)?$";
		hdtPattern = Pattern.compile(hdtRegex);
		// Format pattern for VTG message
		String vtgRegex = "^\\$G[N|P]VTG,[0-9]{1,3}\\.[0-9]+,[A-Z],[0-9]{1,3}\\.[0-9]+,[A-Z],[0-9]{1,3}\\.[0-9]+,[A-Z],[0-9]{1,3}\\.[0-9]+,[A-Z](,[A-Z]?)\\*[0-9A-Fa-f]{2}(\r\n)?$";
		vtgPattern = Pattern.compile(vtgRegex);
		// Format pattern for RMC message
		String rmcRegex = "^\\$G[N|P]RMC,[0-9]{6}\\.[0-9]{2,3},[A-Z],[0-9]{2}[0-9]{2}\\.[0-9]+,[NS],[0-9]{2,3}[0-9]{2}\\.[0-9]+,[EW],(\\d+(\\.\\d+)?)?,(\\d+(\\.\\d+)?)?,[0-9]{6},(\\d+(\\.\\d+)?)?,[EW],[A-Z](,[A-Z]?)\\*[0-9A-Fa-f]{2}(\r\n)?$";
		rmcPattern = Pattern.compile(rmcRegex);
	}
	// setGpsMockProvider
	public void setGpsMockProvider(locationProvider mockProvider){
		this.mockProvider = mockProvider;
	}

	public BoardStatus getGnssStatus() {
		return gnssStatus;
	}

	public long getFirstFixTimestamp(){
		return firstFixTimestamp;
	}

	@Override
	public boolean parserFrame(Wrapper recv) {
		int countR = 0;
		boolean isFrame = false;

		String res ;
		try{
			if (recv instanceof ByteWrapper) {
				ByteWrapper bw = (ByteWrapper) recv;
				res = new String(bw.getBytes());
			}else if (recv instanceof StringWrapper){
				res = ((StringWrapper) recv).getData();
			}else {
				return false;
			}
			// matches() must cover the whole input: group 2 is the start character, group 3 the
			// body up to '*', and group 4 the checksum. For example "$GNGGA,...*4F\r\n" gives "$",
			// "GNGGA,..." and "4F".
			Pattern receivePattern = Pattern.compile("(([#$])([^*$\\s]*)(?:[0-9A-Fa-f]{0,2}\\*([0-9A-Fa-f]{2,8}))?)(\r\n)?");
			Matcher matchReceived = receivePattern.matcher(res);
			EncoderParserCallback callback = (EncoderParserCallback) getCallback();

			if (matchReceived.matches()) {
				String command = matchReceived.group(2);
				String nmeaData = matchReceived.group(3);
				String checksum = matchReceived.group(4);
				// Math.abs keeps a backward clock step from leaving the window open forever.
				long temp = Math.abs(NTP.currentTimeMillis()-recvFrameTime);
				if (temp > 10 * 1000){
					recvFrameTime = NTP.currentTimeMillis();
					frameCount = 0;
				}
				else {
					frameCount++;
				}
				switch (command) {
					case "#":
						// Header and body are split at ';', and only frames with exactly two parts
						// are parsed.
						String[] array = nmeaData.split(";");
						String headerData = array[0];
						if (array.length ==2) {
							//主天线
							if (headerData.contains("BESTPOSA_1")) {
								String data = array[1];
								parseBESTPOSA(res, data);
							}else if (headerData.contains("BESTPOS2A")){
								String data = array[1];
								parseBESTPOSA(res, data);
							}
						}
						// '#' frames count as frames even when the header is not recognised, and
						// no checksum is checked here.
						isFrame = true;
						break;
					case "$":


					TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
					splitter.setString(nmeaData);
					// The first comma field is the sentence name, for example "GNGGA".
					String key = splitter.next();
					sumCount++;

					// 验证校验
					byte sum = computeChecksum(nmeaData);

					String nSum = ByteUtils.byteToHex(sum);
					Log.d(TAG, "异或校验:" + nSum + " - " + checksum+"-"+key);
					if (checksum == null || nSum == null || !checksum.equals(nSum)) {
						// sumCount is at least 1 here, because it was incremented above.
						float d = (sumCount-rightCount)*1.0f/sumCount;

						Log.w(TAG, "数据异常率" + DecimalConvert.numberFormat(d, "0.00%"));
						// 数据异常
						return false;
					}
					// 数据正确
					countR = ++rightCount;


					float a = countR*1.0F/sumCount;
					String str  = "每秒数据量" + DecimalConvert.numberFormat(frameCount, "0条");
					Log.w(TAG, str);
					Log.e(TAG, "数据通过率"+DecimalConvert.numberFormat(a, "0.00%"));

					// Bounds the counters while keeping the ratio. For example, with a = 0.9834,
					// sumCount becomes 100 and rightCount becomes 98; the int cast truncates.
					if (sumCount > 10000) {
						sumCount = 100;
						rightCount = (int) (a * 100);
					}
					try {
						if (key.equals("GPGGA") || key.equals("GNGGA")) {
							// This is read before parseGGA updates currentNmeaStatus, so an
							// invalid GGA reports the previous timestamp.
							long curTimestamp = currentNmeaStatus.getTimestamp();
							if (parseGGA(res, nmeaData)) {
								// A position is notified only when latitude and longitude are both
								// non-zero, so a value of exactly 0 on either axis is not sent.
								if (gnssStatus.getLatGps1() != 0 && gnssStatus.getLngGps1() != 0) {
									if (callback != null) {
										callback.encoderNotifyHight(
												gnssStatus.getAltGps1(),
												gnssStatus.getQuality1());

										callback.encoderNotifyPosition(
												gnssStatus.getLatGps1(),
												gnssStatus.getLngGps1(),
												gnssStatus.getAltGps1(),
												gnssStatus.getQuality1(),
												gnssStatus.getHeightAnomaly()
										);
									}

									// there is a LatGps1() and then an Loc is generated
									Location fix = gnssStatus.getFixLocation();
									// The fix goes to the mock provider only when it carries both
									// accuracy and altitude.
									if (fix.hasAccuracy() && fix.hasAltitude()) {
										mockProvider.notifyFix(fix);
									} else {
										Log.e(TAG, "Failed to notify Fix becaues the fix does not have accuracy and/or altitude");
									}
								}
							} else if (!mockProvider.isMockStatus(1)) {
								// GGA 无效时通知状态 1
								mockProvider.notifyStatusChanged(1, curTimestamp);
							}

							// Tracked satellites are cleared after every GGA, whether or not it
							// was valid.
							gnssStatus.clearTrackedSatellites();
						}else if (key.equals("GPGRS")) {
							Log.i(TAG, "Range residuals message: " + System.currentTimeMillis() + " " + res);
						}else if (key.equals("GPLLQ")) {
							Log.i(TAG, "Leica local position and quality message: " + System.currentTimeMillis() + " " + res);
						}
					}catch(Exception ex){
						Log.e(TAG, "错误信息：" + ex.getMessage()+"/"+res);
					}
					// 校验通过的帧均视为有效帧
					isFrame = true;
					break;
			}
			}else {
				// 数据格式不正确
				return false;
			}
		}catch (Exception ex){
			Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
			return false;
		}

		return isFrame;
	}

	/**
	 * XORs each character, cut to a byte, over the body between the start character and '*'. For
	 * example "AB" gives 0x41 ^ 0x42 = 0x03, and an empty body gives 0.
	 */
	private byte computeChecksum(String nmeaData) {
		byte sum = 0;
		for (char c : nmeaData.toCharArray()) {
			sum ^= (byte) c;
		}
		return sum;
	}

	private void parseBESTPOSA(String res, String nmeaData) {
		// The whole raw frame is checked against the BESTPOS pattern, and only the body after ';'
		// is split.
		Matcher matchBestPos = bestposPattern.matcher(res);
		if (!matchBestPos.find()) {
			return;
		}
		try {
			TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
			splitter.setString(nmeaData);
			// Fields are read in their BESTPOS order so that the splitter reaches latitude,
			// longitude and altitude.
			String solutionStatus = splitter.next();
			String positionType = splitter.next();  //解类型
			String latitude = splitter.next();
			String longitude = splitter.next();
			String altitude = splitter.next();
			String undulation = splitter.next();
			String datumId = splitter.next();
			String latitudeStdDev = splitter.next();
			String longitudeStdDev = splitter.next();


			if (latitude != null && !latitude.equals("")) {
				// Stored as parsed as plain decimal numbers, with none of the hemisphere-based
				// conversion used for GGA.
				double latnmbr = Double.parseDouble(latitude);
				gnssStatus.setLatGps2(latnmbr);
			}
			if (longitude != null && !longitude.equals("")) {
				double lonnmbr = Double.parseDouble(longitude);
				gnssStatus.setLngGps2(lonnmbr);
			}
			if (altitude != null && !altitude.equals("")) {
				// The unit is fixed to "M", because BESTPOS carries no unit field here.
				gnssStatus.setAltGps2(parserUtil.parseNmeaAlt(altitude, "M"));
			}

			int quality2;
			quality2 = GpsEnum.Gps2PositionType.fromName(positionType);
			gnssStatus.setQuality2(quality2);
			gnssStatus.setIsOpenGps2(DirectionGpsStateEnum.OPEN.getState());
		}
		catch (Exception ex){
			Log.e(TAG, "parseBESTPOSA:" +ex.getMessage());
			// A parse failure marks the second antenna as having no solution and closed.
			gnssStatus.setQuality2(GpsEnum.Gps2PositionType.NONE.getIndex());
			gnssStatus.setIsOpenGps2(DirectionGpsStateEnum.CLOSE.getState());
		}

	}

	/**
	 * Returns true only when the raw frame matches the GGA pattern and the quality field is
	 * non-empty and not "0"; every other case returns false.
	 */
	private boolean parseGGA(String nmeaCommand, String str) {
		// 验证结构有效性
		Matcher matchGGA = ggaPattern.matcher(nmeaCommand);
		if (!matchGGA.find()) {
			return false;
		}
		// 分割字符串
		TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
		splitter.setString(str);
		// 跳过语句类型
		splitter.next();
		try{
			// Data structure: 时间(0) 纬度(1) 纬度方向(2) 经度(3) 经度方向(4) 质量指标(5) 卫星数量：0~12(6) 水平精度(7) 海拔(8) M(9) 参考椭球面高度(10), M(11), 差分时间(12),差分站ID(13)
			String time = splitter.next();
			String latitude = splitter.next();
			String latitudeDir = splitter.next();
			String longitude = splitter.next();
			String longitudeDir = splitter.next();
			String quality = splitter.next();
			String nbSatellites = splitter.next();
			String hdop = splitter.next();
			String altitude = splitter.next();
			String altitudeUnit = splitter.next();
			String height = splitter.next();
			String heightUnit = splitter.next();
			String diffTime = splitter.next();// 差分时间
			// 初始化 quality状态
			if (quality != null && !quality.equals("") && !quality.equals("0")) {
				// 接收时间换算
				long timestamp = parserUtil.parseNmeaTime(time);
				currentNmeaStatus.recvGGA(true, timestamp);
				if (!currentNmeaStatus.isHasRMC()) { // GPRMC's time is prior to GPGGA's time, so we only assign this timestamp when GPRMC's time is not existed
					gnssStatus.setFixTimestamp(timestamp);// 经过解析换算的时间
				}

				// 定位质量
				gnssStatus.setQuality1(parserUtil.parseNmeaInt(quality));
				// 纬度
				if(latitude!= null && !latitude.equals("")) {
					gnssStatus.setLatGps1(parserUtil.parseNmeaLatitude(latitude, latitudeDir));
					gnssStatus.setNsGps(latitudeDir);
				}
				// 经度
				if(longitude!= null && !longitude.equals("")) {
					gnssStatus.setLngGps1(parserUtil.parseNmeaLongitude(longitude, longitudeDir));
					gnssStatus.setEwGps(longitudeDir);
				}
				// 精度因子
				if(hdop!= null && !hdop.equals("")) {
					gnssStatus.setHDOP(parserUtil.parseNmeaFloat(hdop));
				}
				if(altitude!= null && !altitude.equals("")) {
					// The altitude unit from the sentence is passed on to the parser.
					gnssStatus.setAltGps1(parserUtil.parseNmeaAlt(altitude, altitudeUnit));
				}
				if(nbSatellites!= null && !nbSatellites.equals("")) {
					gnssStatus.setNbSat(parserUtil.parseNmeaInt(nbSatellites));
				}
				if (height != null & !height.equals("")) {
					gnssStatus.setHeightAnomaly(parserUtil.parseNmeaFloat(height));
				}
				// Stored even when the differential age field is empty.
				gnssStatus.setDiffTime(diffTime);
				return true;

			} else if (quality.equals("0")) {
				// 无效的的信号
			} else {
				Log.e(TAG, "Unknown status of GGA quality");
			}
		}catch (Exception ex){
			Log.e(TAG, "解析GPGGA错误:" + ex.getMessage()+"-"+nmeaCommand);
			return false;
		}
		return false;
	}


	public Iterator<Map.Entry<Integer, BoardSatellite>> getSatellitesIter() {
		return gnssStatus.getSatellitesIter(); // 获取到所有的卫星的信息
	}

/// 找包头和包尾
	@Override
	public byte[] searchFrame(byte[] buf, int offset){
		byte[] temp = null;
		try {
			int startIndex = parseStart(buf, offset);
			if (startIndex != -1) { // 找头
				// 找尾巴
				int endIndex = parseEnd(buf,startIndex);
				if (endIndex != -1) { // 有
					int length = endIndex - startIndex;
					temp = new byte[length];
					System.arraycopy(buf,startIndex,temp,0,length);

				}else{
					Log.e(TAG, "找尾失败");
				}
			}else{
				Log.e(TAG, "找头失败");
			}
		}catch (Exception ex){
			LogToFile.e(TAG, ""+ex.getMessage());
		}


		return temp;
	}

	private int parseEnd(byte[] buf, int startIndex) {
			// Stops one byte early so that buf[i+1] stays in range; the index of '\r' is returned.
			int len = buf.length-1;
			for (int i=startIndex;i < len;i++){
				if (buf[i] == '\r' && buf[i+1] == '\n'){
					return i;
				}
			}
		return -1;
	}

	private int parseStart(byte[] buf,int startIndex) {
		for (int i=startIndex;i < buf.length;i++){
			if (buf[i] == '$'||buf[i] == '#'){
				return i;
			}
		}
		return -1;
	}

}

/*
 * Turns text frames from a GNSS receiver into position, heading, speed and satellite data: '$'
 * sentences in NMEA form, and '#' logs whose header names BESTPOSA_1 or BESTPOS2A. searchFrame
 * cuts one frame out of a raw byte buffer. parserFrame checks the frame's envelope and, for '$'
 * sentences, its XOR checksum, then dispatches on the sentence id to a per-type parse method. Each
 * parse method writes into the shared gnssStatus and currentNmeaStatus objects and may fire
 * callback events. The GGA and RMC paths also report fix or no-fix status and fixes to
 * mockProvider, so setGpsMockProvider has to be called before those sentences arrive; otherwise
 * they end in the exception caught and logged in parserFrame. getGpsStatusChange is polled to read
 * and reset the status that parsing sets.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoardParser extends MultiSensorStrategy {
    private static final String MONITOR = "MONITOR";
    private static final String TAG = "BoardParser";
    /**
     * getGpsStatusChange returns these three codes; currentGpsStatus only ever holds one of them.
     */
    private final int GPS_NONE = 0;
    private final int GPS_FIXED = 3;
    private final int GPS_NOTIFY = 4;
    /**
     * Set on a GGA or RMC fix when mockProvider is not already in status 2. Its value is the
     * currentNmeaStatus timestamp read before that sentence was parsed.
     */
    private long firstFixTimestamp;
    /**
     * Holds which sentence types have been received and the last sentence timestamp. GGA and RMC
     * read its timestamp before parsing, so the time they report is the state as it stood before
     * the current sentence.
     */
    private BoardState currentNmeaStatus = new BoardState();
    /**
     * GGA or RMC fixes set this to GPS_FIXED, and VTG or a no-fix RMC sets it to GPS_NOTIFY.
     * getGpsStatusChange consumes it.
     */
    private int currentGpsStatus = GPS_NONE;
    /**
     * Once true, GPS_FIXED is neither set again nor returned. It becomes true when
     * getGpsStatusChange first returns GPS_FIXED, or when RMC delivers a fix to mockProvider.
     */
    private boolean gpsFixNotified = false;
    /**
     * PRNs gathered across GSV messages. The list is cleared only by the first message of a GP GSV
     * group, so PRNs from other talkers that follow in the same cycle are added to it. It is
     * handed to gnssStatus.clearSatellitesList after the last message of each group.
     */
    private ArrayList<Integer> activeSatellites = new ArrayList<Integer>();
    private locationProvider mockProvider;
    /**
     * Created lazily on the first GSV sentence, cleared by the first message of every group, and
     * passed inside GSVMapEvent when a group's last message arrives. It is keyed by PRN, after the
     * BD talker's +200 shift.
     */
    private HashMap<Integer, SatelliteEntity> mGsoMap = null;
    private SatelliteEntity mGSVSatEntity = null;
    private Pattern ggaPattern;
    private Pattern bestposPattern;
    private Pattern hdtPattern;
    private Pattern vtgPattern;
    private Pattern rmcPattern;
    /**
     * Checksum statistics for '$' sentences: sumCount counts every checked sentence and rightCount
     * counts those that passed. Both are rescaled once sumCount exceeds 10000.
     */
    private int rightCount = 0;
    private int sumCount = 0;
    /**
     * Counts matched frames in a window that starts at recvFrameTime. When a frame arrives more
     * than 10 000 ms after the window start, the window restarts at zero, and that frame is not
     * counted.
     */
    private int frameCount = 0;
    private long recvFrameTime = new Date().getTime();
    private BoardStatus gnssStatus;
    private BoardParserUtil parserUtil;
    private NmeaParserCallback callback;

    public BoardParser(String type, float precision, NmeaParserCallback callback) {
        // The strategy type and callback go to MultiSensorStrategy. The callback is also kept here
        // for the parser's own events. precision is stored on gnssStatus before any sentence is
        // parsed.
        super(type,callback);
        gnssStatus = new BoardStatus();
        gnssStatus.setPrecision(precision);
        parserUtil = new BoardParserUtil();
        this.callback = callback;
        // GGA shape: time hhmmss.ss, latitude ddmm.m+ and longitude dddmm.m+ (each direction field
        // accepts any of N, S, E or W), a one-digit quality, and exactly two digits of satellite
        // count. For example "08" passes but "8" fails. Then come HDOP, altitude and separation,
        // each with unit M, an optional age, a station id of up to four digits, two hex checksum
        // digits and an optional CRLF.
        String ggaTemplate = "^\\$G[N|P]GGA,[0-9]{6}\\.[0-9]{2},[0-9]{2}[0-9]{2}\\.[0-9]+,[NSEW],[0-9]{2,3}[0-9]{2}\\.[0-9]+,[NSEW],[0-9],[0-9]{2},\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,[M],(\\-|\\+)?\\d+(\\.\\d+)?,[M],(\\d+(\\.\\d+)?)?,[0-9]{0,4}\\*[0-9A-Fa-f]{2}(\r\n)?$";
        ggaPattern = Pattern.compile(ggaTemplate);

        // BESTPOS shape: a header up to ';', then two upper-case words (each may have an '_'
        // suffix) and four signed numbers. After those come an alphanumeric word, three signed
        // numbers, a quoted station id of up to four digits, two signed numbers, seven unsigned
        // integers and an alphanumeric field, then an eight-hex-digit CRC.
        String bestposTemplate = "^\\#BESTPOS[2]?A(?:_1)?,([^*$\\s]*);[A-Z]{0,}(_[A-Z]{0,})?,[A-Z]{0,}(_[A-Z]{0,})?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,[A-Za-z0-9]{0,},(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,\"[0-9]{0,4}\",(\\-|\\+)?\\d+(\\.\\d+)?,(\\-|\\+)?\\d+(\\.\\d+)?,\\d+,\\d+,\\d+,\\d+,\\d+,[0-9]+,[0-9]+,[0-9a-zA-Z]+\\*[0-9A-Fa-f]{8}(\r\n)?$";
        bestposPattern = Pattern.compile(bestposTemplate);

        // HDT shape: one to three integer digits with a fractional part, then 'T'. An integer-only
        // heading such as "90" does not match.
        String hdtTemplate = "^\\$G[N|P]HDT,[0-9]{1,3}\\.[0-9]+,[T]\\*[0-9A-Fa-f]{2}(\r\n)?$";
        hdtPattern = Pattern.compile(hdtTemplate);

        // VTG shape: four number-and-letter pairs, each number having one to three integer digits
        // and a fraction, then a comma and an optional mode letter before the checksum.
        String vtgTemplate = "^\\$G[N|P]VTG,[0-9]{1,3}\\.[0-9]+,[A-Z],[0-9]{1,3}\\.[0-9]+,[A-Z],[0-9]{1,3}\\.[0-9]+,[A-Z],[0-9]{1,3}\\.[0-9]+,[A-Z](,[A-Z]?)\\*[0-9A-Fa-f]{2}(\r\n)?$";
        vtgPattern = Pattern.compile(vtgTemplate);

        // RMC shape: time with two or three decimals, a status letter, latitude with N or S, and
        // longitude with E or W. Then come optional speed and course, a six-digit date, optional
        // variation with E or W, and a mode letter.
        String rmcTemplate = "^\\$G[N|P]RMC,[0-9]{6}\\.[0-9]{2,3},[A-Z],[0-9]{2}[0-9]{2}\\.[0-9]+,[NS],[0-9]{2,3}[0-9]{2}\\.[0-9]+,[EW],(\\d+(\\.\\d+)?)?,(\\d+(\\.\\d+)?)?,[0-9]{6},(\\d+(\\.\\d+)?)?,[EW],[A-Z](,[A-Z]?)\\*[0-9A-Fa-f]{2}(\r\n)?$";
        rmcPattern = Pattern.compile(rmcTemplate);
    }

    public void setGpsMockProvider(locationProvider provider) {
        this.mockProvider = provider;
    }

    /**
     * @return gnssStatus
     */
    public BoardStatus getGnssStatus() {
        return this.gnssStatus;
    }

    /**
     * @return firstFixTimestamp
     */
    public long getFirstFixTimestamp() {
        return this.firstFixTimestamp;
    }

    @Override
    public boolean parserFrame(Wrapper wrap) throws SecurityException {
        String gpsSentence;
        if (wrap instanceof ByteWrapper) {
            ByteWrapper wrapper = (ByteWrapper) wrap;
            byte[] buffers = wrapper.getBytes();
            // The bytes are decoded with the platform default charset.
            gpsSentence = new String(buffers);
        } else if (wrap instanceof StringWrapper) {
            gpsSentence = ((StringWrapper) wrap).getData();
        } else {
            return false;
        }

        // Groups: 1 is the sentence without CRLF, 2 is '$' or '#', 3 is the body up to '*', and 4
        // is 2–8 hex checksum digits. For "$GPHDT,123.4,T*2B\r\n" this gives "$", "GPHDT,123.4,T"
        // and "2B". matches() needs the whole string to fit, so embedded whitespace or text after
        // CRLF fails. Without '*', group 4 is null, and a '$' sentence then fails the checksum
        // check.
        Pattern pattern = Pattern.compile("(([#$])([^*$\\s]*)(?:[0-9A-Fa-f]{0,2}\\*([0-9A-Fa-f]{2,8}))?)(\r\n)?");
        Matcher matcher = pattern.matcher(gpsSentence);

        if (matcher.matches()) {
            String nmeaSentence = matcher.group(1);
            String all = matcher.group(2);
            String item = matcher.group(3);
            String verify = matcher.group(4);
            if (Math.abs(new Date().getTime() - recvFrameTime) <= 10 * 1000) {
                frameCount++;
            } else {
                recvFrameTime = new Date().getTime();
                frameCount = 0;
            }
            // '#' logs are split into header and body at ';', and only exactly two parts are
            // handled. The CRC value is not recomputed; only bestposPattern checks its shape.
            // These logs do not touch the pass statistics, and any other header is ignored while
            // the method still returns true.
            if (all.equals("#")) {
                String[] split = item.split(";");
                String group = split[0];
                if (split.length == 2) {
                    if (group.contains("BESTPOSA_1")) {
                        String onecol = split[1];
                        parseBESTPOSA(gpsSentence, onecol);
                    } else if (group.contains("BESTPOS2A")) {
                        String twoCol = split[1];
                        parseBESTPOSA(gpsSentence, twoCol);
                    }
                }
            } else {
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
                splitter.setString(item);
                // The first comma field of the body is the sentence id, for example "GNGGA".
                String sentence = splitter.next();

                sumCount++;
                // The XOR covers the body between '$' and '*', which matches the range used by
                // NMEA checksums. The string comparison with the received digits is
                // case-sensitive, so they must be in the letter case that ByteUtils.byteToHex
                // produces.
                byte result = computeChecksum(item);
                String check = ByteUtils.byteToHex(result);//相异或结果
                Log.d(MONITOR, "异或校验:" + check + " - " + verify + "-" + sentence);
                if (verify == null || check == null || !verify.equals(check)) {
                    // sumCount has already been increased for this sentence. For example, sumCount
                    // 200 and rightCount 190 log an error rate of 10/200 = 5.00%.
                    float errorRate = ((1.0f * sumCount) - rightCount) / sumCount;
                    Log.w(MONITOR, "数据异常率" + DecimalConvert.numberFormat(errorRate, "0.00%"));
                    return false;
                }
                rightCount++;
                float rate = (1.0f * rightCount) / sumCount;
                Log.w(MONITOR, "每秒数据量" + DecimalConvert.numberFormat(frameCount, "0条"));
                Log.e(MONITOR, "数据通过率" + DecimalConvert.numberFormat(rate, "0.00%"));
                // At sumCount 10001 the counters shrink to 100 and 100 × rate. For example, a rate
                // of 0.95 gives rightCount 95, which keeps the pass ratio (up to integer
                // truncation) while bounding the counts.
                if (sumCount > 10000) {
                    sumCount = 100;
                    rightCount = (int) (sumCount * rate);
                }
                // Exceptions from the parsers, callbacks or mockProvider are only logged here, and
                // the frame still counts as accepted.
                try {
                    if (sentence.equals("GPGGA") || sentence.equals("GNGGA")) {
                        long updateTime = currentNmeaStatus.getTimestamp();
                        boolean state = parseGGA(gpsSentence, item);

                        // Status 1 is reported when a GGA has no fix and 2 when it has one, each
                        // only when mockProvider is not already in that status.
                        if (state == false) {
                            if (!mockProvider.isMockStatus(1)) {
                                mockProvider.notifyStatusChanged(1, updateTime);
                            }
                        } else {
                            if (!mockProvider.isMockStatus(2)) {
                                firstFixTimestamp = updateTime;
                                mockProvider.notifyStatusChanged(2, updateTime);
                                if (!gpsFixNotified) {
                                    currentGpsStatus = GPS_FIXED;
                                }
                            }
                            // Position values are read from gnssStatus, which RMC also writes, so
                            // a zero latitude or longitude from any earlier sentence suppresses
                            // every notification below.
                            if (gnssStatus.getLatGps1() != 0.000 && gnssStatus.getLngGps1() != 0.000) {
                                BoardEntity entity = new BoardEntity();
                                entity.altGps1 = gnssStatus.getAltGps1();
                                entity.latGps1 = gnssStatus.getLatGps1();
                                entity.lngGps1 = gnssStatus.getLngGps1();
                                entity.GpsQuality1 = gnssStatus.getQuality1();
                                entity.latGps2 = gnssStatus.getLatGps2();
                                entity.lngGps2 = gnssStatus.getLngGps2();
                                entity.altGps2 = gnssStatus.getAltGps2();
                                entity.GpsQuality2 = gnssStatus.getQuality2();
                                entity.isOpenGps2 = gnssStatus.getIsOpenGps2();
                                entity.heightAnomaly = gnssStatus.getHeightAnomaly();
                                entity.timestamp = gnssStatus.getTimestamp();
                                entity.angle = gnssStatus.getBearing();
                                entity.speed = gnssStatus.getSpeed();
                                entity.numSatellites = gnssStatus.getNumSatellites();

                                // Listeners receive the assembled entity, its timestamp, and the
                                // current pass rate with the frame count. ggaNotify then also
                                // receives the raw sentence without CRLF.
                                if (callback != null) {
                                    callback.nmeaNotify(entity);
                                    callback.gpsTimeNotify(entity.timestamp);
                                    callback.rightRate(rate,frameCount);
                                }

                                GGAEntity ggaEntity = new GGAEntity(
                                        entity.latGps1,
                                        entity.lngGps1,
                                        gnssStatus.getNsGps(),
                                        gnssStatus.getEwGps(),
                                        entity.GpsQuality1,
                                        entity.numSatellites,
                                        entity.altGps1,
                                        String.valueOf(gnssStatus.getDiffTime()),
                                        gnssStatus.getPDOP(),
                                        gnssStatus.getNbSat()
                                );

                                if (callback != null) {
                                    callback.ggaNotify(ggaEntity, nmeaSentence);
                                }

                                Location location = gnssStatus.getFixLocation();
                                // Unlike the RMC path, delivering a fix here does not set
                                // gpsFixNotified.
                                if (location.hasAccuracy() && location.hasAltitude()) {
                                    mockProvider.notifyFix(location);
                                } else {
                                    Log.e(TAG, "Failed to notify Fix becaues the fix does not have accuracy and/or altitude");
                                }
                            }
                        }
                        // Runs after every GGA, whatever the parse result. Tracked satellites
                        // therefore collect from GSA sentences only until the next GGA.
                        gnssStatus.clearTrackedSatellites();
                    } else if (sentence.equals("GPHDT") || sentence.equals("GNHDT")) {
                        parseHDT(gpsSentence, item);
                    } else if (sentence.equals("GPVTG") || sentence.equals("GNVTG")) {
                        parseVTG(gpsSentence, item);
                        // Set whether or not the VTG matched its pattern.
                        currentGpsStatus = GPS_NOTIFY;
                    } else if (sentence.equals("GPRMC") || sentence.equals("GNRMC")) {
                        long updateTime = currentNmeaStatus.getTimestamp();
                        boolean isRMC = parseRMC(gpsSentence, item);
                        if (isRMC) {
                            if (!mockProvider.isMockStatus(2)) {
                                mockProvider.notifyStatusChanged(2, updateTime);
                                firstFixTimestamp = updateTime;
                                if (!gpsFixNotified) {
                                    currentGpsStatus = GPS_FIXED;
                                }
                            }
                            Location location = gnssStatus.getFixLocation();
                            if (location.hasAccuracy() && location.hasAltitude()) {
                                mockProvider.notifyFix(location);
                                gpsFixNotified = true;
                            } else {
                                Log.e(TAG, "Failed to notify Fix becaues the fix does not have accuracy and/or altitude");
                            }
                        } else {
                            if (!mockProvider.isMockStatus(1)) {
                                mockProvider.notifyStatusChanged(1, updateTime);
                            }
                            // A no-fix RMC sets GPS_NOTIFY so the next getGpsStatusChange poll
                            // reports a change.
                            currentGpsStatus = GPS_NOTIFY;
                        }
                    } else if (sentence.equals("GPGSA")) {
                        parseGSA("GP", item);
                    } else if (sentence.equals("GNGSA")) {
                        parseGSA("GN", item);
                    } else if (sentence.equals("QZGSA")) {
                        parseGSA("QZ", item);
                    } else if (sentence.equals("BDGSA")) {
                        parseGSA("BD", item);
                    } else if (sentence.equals("GPGSV")) {
                        parseGSV("GP", item);
                    } else if (sentence.equals("GLGSV")) {
                        parseGSV("GL", item);
                    } else if (sentence.equals("QZGSV")) {
                        parseGSV("QZ", item);
                    } else if (sentence.equals("BDGSV") || sentence.equals("GBGSV")) {
                        parseGSV("BD", item);
                    } else if (sentence.equals("GPGLL")) {
                        parseGLL(item);
                    } else if (sentence.equals("GNGLL")) {
                        parseGLL(item);
                    } else if (sentence.equals("GNGNS")) {
                        parseGNS(item);
                    } else if (sentence.equals("GPGRS")) {
                        Log.i(TAG, "Range residuals message: " + System.currentTimeMillis() + " " + gpsSentence);
                    } else if (sentence.equals("GPLLQ")) {
                        Log.i(TAG, "Leica local position and quality message: " + System.currentTimeMillis() + " " + gpsSentence);
                    } else if (sentence.equals("GPTRA")) {
                        parseTRA(item);
                    } else {
                        Log.d(TAG, "Unkown nmea data: " + System.currentTimeMillis() + " " + gpsSentence);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "错误信息：" + ex.getMessage() + "/" + gpsSentence);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 异或校验
     */
    private byte computeChecksum(String s) {
        // XORs the low eight bits of each char. For example, "AB" gives 0x41 ^ 0x42 = 0x03.
        byte rs = 0;
        char[] ss = s.toCharArray();
        for (char sss : ss)
            rs = (byte) ((byte) sss ^ rs);
        return rs;
    }

    /**
     * Matches the whole sentence against ggaPattern but reads the fields from the body. Returns
     * true only when the pattern matches, the quality is neither empty nor "0", and no field fails
     * to parse.
     */
    private boolean parseGGA(String gpsSentence, String onecol) {
        boolean state = true;
        Matcher matcher = ggaPattern.matcher(gpsSentence);
        if (matcher.find()) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(onecol);
            splitter.next();
            try {
                String strValue = splitter.next();//utc
                String lat = splitter.next();
                String nsGps = splitter.next();//南北
                String lng = splitter.next();
                String ewGps = splitter.next();//东西
                String quality = splitter.next();
                String strNbSat = splitter.next();
                String hdop = splitter.next();
                String altGps1 = splitter.next();
                String altGps1Unit = splitter.next();
                String heightAnomaly = splitter.next();
                // The separation unit field is skipped. The next field is the age of differential
                // data, which is stored as a raw string and may be empty.
                splitter.next();
                String diffTime = splitter.next();
                int quality1 = -1;

                // Quality "0" means no fix, and parsing stops before the timestamp or any position
                // is stored. ggaPattern requires a digit here, so the empty case does not reach
                // this point from parserFrame.
                if (quality == null || quality.equals("") || quality.equals("0")) {
                    state = false;
                    if (quality.equals("0")) {
                        return state;
                    } else {
                        Log.e(TAG, "Unknown status of GGA quality");
                        return state;
                    }
                }
                long timestamp = parserUtil.parseNmeaTime(strValue);
                currentNmeaStatus.recvGGA(true, timestamp);
                // Once an RMC has been recorded, its timestamp, built from date and time, takes
                // precedence over the time-only GGA value.
                if (!currentNmeaStatus.isHasRMC()) {
                    gnssStatus.setFixTimestamp(timestamp);
                }
                quality1 = parserUtil.parseNmeaInt(quality);
                gnssStatus.setQuality1(quality1);
                if (lat != null && !lat.equals("")) {
                    gnssStatus.setLatGps1(parserUtil.parseNmeaLatitude(lat, nsGps));
                    gnssStatus.setNsGps(nsGps);
                }
                if (lng != null && !lng.equals("")) {
                    gnssStatus.setLngGps1(parserUtil.parseNmeaLongitude(lng, ewGps));
                    gnssStatus.setEwGps(ewGps);
                }

                if (hdop != null && !hdop.equals("")) {
                    gnssStatus.setHDOP(parserUtil.parseNmeaFloat(hdop));
                }

                if (altGps1 != null && !altGps1.equals("")) {
                    gnssStatus.setAltGps1(parserUtil.parseNmeaAlt(altGps1, altGps1Unit));
                }

                if (strNbSat != null && !strNbSat.equals("")) {
                    gnssStatus.setNbSat(parserUtil.parseNmeaInt(strNbSat));
                }
                if (heightAnomaly != null & !heightAnomaly.equals("")) {
                    gnssStatus.setHeightAnomaly(parserUtil.parseNmeaFloat(heightAnomaly));
                }
                gnssStatus.setDiffTime(diffTime);
                return state;
            } catch (Exception ex) {
                Log.e(TAG, "解析GPGGA错误:" + ex.getMessage() + "-" + gpsSentence);
            }
        }
        return false;
    }

    /**
     * twoCol is the text after ';'. The second position comes from this log as plain decimal
     * numbers parsed with Double.parseDouble, unlike the ddmm form that GGA and RMC use.
     */
    private void parseBESTPOSA(String gpsSentence, String twoCol) {
        Matcher matcher = bestposPattern.matcher(gpsSentence);
        if (matcher.find()) {
            try {
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
                splitter.setString(twoCol);
                // The first body field is skipped, and the second is the position type name that
                // is mapped through GpsEnum.Gps2PositionType.
                splitter.next();
                String qualityValue = splitter.next();
                String strLatGps2 = splitter.next();
                String strLngGps2 = splitter.next();
                String strAltGps2 = splitter.next();
                // Four more fields are read and discarded.
                splitter.next();
                splitter.next();
                splitter.next();
                splitter.next();

                if (strLatGps2 != null && !strLatGps2.equals("")) {
                    gnssStatus.setLatGps2(Double.parseDouble(strLatGps2));
                }
                if (strLngGps2 != null && !strLngGps2.equals("")) {
                    gnssStatus.setLngGps2(Double.parseDouble(strLngGps2));
                }
                if (strAltGps2 != null && !strAltGps2.equals("")) {
                    gnssStatus.setAltGps2(parserUtil.parseNmeaAlt(strAltGps2, "M"));
                }
                int type = GpsEnum.Gps2PositionType.fromName(qualityValue);
                gnssStatus.setQuality2(type);
                gnssStatus.setIsOpenGps2(DirectionGpsStateEnum.OPEN.getState());
            } catch (Exception ex) {
                Log.e(TAG, "parseBESTPOSA:" + ex.getMessage());
                gnssStatus.setQuality2(GpsEnum.Gps2PositionType.NONE.getIndex());
                gnssStatus.setIsOpenGps2(DirectionGpsStateEnum.CLOSE.getState());
            }
        }
    }

    private void parseHDT(String gpsSentence, String item) {
        Matcher matcher = hdtPattern.matcher(gpsSentence);
        if (matcher.find()) {
            try {
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
                splitter.setString(item);
                splitter.next();
                // The heading is the second field. An empty value becomes 0, although hdtPattern
                // already requires digits.
                String strangle = splitter.next();
                if (strangle == null || strangle.equals("")) {
                    strangle = "0";
                }
                gnssStatus.setBearing(Float.parseFloat(strangle));
            } catch (Exception ex) {
                Log.e(TAG, "解析GPHDT出错:" + ex.getMessage());
            }
        }
    }

    private void parseVTG(String gpsSentence, String item) {
        Matcher matcher = vtgPattern.matcher(gpsSentence);
        if (matcher.find()) {
            try {
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
                splitter.setString(item);
                // Skips the id, true course and 'T', magnetic course and 'M', and the knots value
                // and 'N'. The eighth field is the km/h value, which is why the unit passed is
                // "K".
                splitter.next();
                splitter.next();
                splitter.next();
                splitter.next();
                splitter.next();
                splitter.next();
                splitter.next();
                String speedK = splitter.next();
                splitter.next();
                float speed = parserUtil.parseNmeaSpeed(speedK, "K");
                gnssStatus.setSpeed(speed);
                gnssStatus.setVtg(true);
                if (callback != null) {
                    callback.vtgNotify(new VTGEvent(speed));
                }
                // recvVTG and vtgNotify run only after the speed has parsed; a failure skips both.
                currentNmeaStatus.recvVTG();
            } catch (Exception ex) {
                Log.e(TAG, "解析GPVTG错误:" + ex.getMessage());
            }
        }
    }

    private boolean parseRMC(String gpsSentence, String item) {
        boolean isRMC = false;
        Matcher matcher = rmcPattern.matcher(gpsSentence);
        if (matcher.find()) {
            try {
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
                splitter.setString(item);
                splitter.next();
                String timeValue = splitter.next();
                String status = splitter.next();
                String lat = splitter.next();
                String NS = splitter.next();
                String lng = splitter.next();
                String EW = splitter.next();
                String speedK = splitter.next();
                String strangle = splitter.next();
                String strdate = splitter.next();
                splitter.next();
                splitter.next();
                // gnssStatus mode holds the RMC status letter here, but parseGSA overwrites the
                // same field with its own mode letter.
                gnssStatus.setMode(status);
                long timestamp = parserUtil.parseRmcDate(strdate, timeValue);
                // The fix timestamp is set from date and time for every matched RMC, including a
                // 'V' (void) one.
                gnssStatus.setFixTimestamp(timestamp);
                // Only 'A' counts as a fix and updates the position. 'V' records a no-fix RMC. Any
                // other letter records nothing and returns false.
                if (status != null && (!status.equals("")) && status.equals("A")) {
                    isRMC = true;
                    currentNmeaStatus.recvRMC(true, timestamp);
                    if (lat != null && !lat.equals("")) {
                        gnssStatus.setLatGps1(parserUtil.parseNmeaLatitude(lat, NS));
                        gnssStatus.setNsGps(NS);
                    }
                    if (lng != null && !lng.equals("")) {
                        gnssStatus.setLngGps1(parserUtil.parseNmeaLongitude(lng, EW));
                        gnssStatus.setEwGps(EW);
                    }
                    if (speedK != null) {
                        if (!speedK.equals("")) {
                        }
                    }
                    if (strangle != null) {
                        if (!strangle.equals("")) {
                        }
                    }
                } else if (status != null && (!status.equals("")) && status.equals("V")) {
                    currentNmeaStatus.recvRMC(false, timestamp);
                }
            } catch (Exception ex) {
                Log.e(TAG, "解析GPRMC错误:" + ex.getMessage());
            }
        }
        return isRMC;
    }

    /**
     * Reads the mode and fix type. A fix type of "1" (no fix) stores only the mode. Otherwise it
     * reads the twelve satellite-id slots, then PDOP, HDOP and VDOP.
     */
    private void parseGSA(String type, String item) {
        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(item);
            splitter.next();
            String mode = splitter.next();
            gnssStatus.setMode(mode);

            String statusOfPos = splitter.next();
            // The GP talker restarts the tracked list. Other talkers append to it, so a GN or BD
            // GSA following a GP one adds to the same list until the next GP GSA or GGA.
            if (type.equals("GP")) {
                gnssStatus.clearTrackedSatellites();
            }
            if (!statusOfPos.equals("1")) {
                String sid;
                for (int i = 0; i < 12; i++) {
                    sid = splitter.next();//卫星号
                    if (sid != null && (!sid.equals(""))) {
                        gnssStatus.addTrackedSatellites(Integer.parseInt(sid));
                    }
                }
                String pdop = splitter.next();
                String hdop = splitter.next();
                String vdop = splitter.next();
                gnssStatus.setPDOP(Float.parseFloat(pdop));
                gnssStatus.setHDOP(Float.parseFloat(hdop));
                gnssStatus.setVDOP(Float.parseFloat(vdop));
            }
            // Skipped when any field throws, for example an empty DOP field in Float.parseFloat.
            currentNmeaStatus.recvGSA();
        } catch (Exception ex) {
            Log.e(TAG, "解析GPGSA错误:" + ex.getMessage());
        }
    }

    /**
     * Each message holds up to four satellites. For the sample below, 14 in view over 4 messages,
     * messages 1–3 read 4 each and message 4 reads 14 % 4 = 2. With 12 in view, the remainder 0
     * becomes 4. Listeners are notified only when the last message (index equal to count) has been
     * read.
     */
    private void parseGSV(String type, String item) {
        try {
            if (mGsoMap == null) {
                mGsoMap = new HashMap<Integer, SatelliteEntity>();
            }
            /*$GPGSV,4,1,14,13,13,337,40,05,16,284,38,03,04,222,,11,31,046,25*79
                      --
                      14颗卫星，4条语句，其中1号语句*/
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(item);
            splitter.next();
            GpsEnum.GpsType bd = GpsEnum.GpsType.NON;
            String numeber = splitter.next();//GSV 的条数
            String stridx = splitter.next();//所在的语句数
            String numOfView = splitter.next();//总在视卫星数
            Integer idx = Integer.parseInt(stridx);
            Integer NumberOfMessage = Integer.parseInt(numeber);
            Integer TotalNumOfView = Integer.parseInt(numOfView);
            String sid;
            // The first message of any group clears the map. The GP talker resets the in-view
            // total and other talkers add to it, so GP must come first in each cycle or earlier
            // totals are lost.
            if (idx == 1) {
                mGsoMap.clear();
                if ("GP".equals(type)) {
                    activeSatellites.clear();
                    gnssStatus.setNumSatellites(TotalNumOfView); //设置全星座总视数
                } else {
                    gnssStatus.addNumSatellites(TotalNumOfView); //设置全星座总视数
                }
            }
            if (TotalNumOfView != 0) {
                String elev;
                int c = 4;
                if (idx == NumberOfMessage) {
                    c = TotalNumOfView % 4;
                    if (c == 0) {
                        c = 4;
                    }
                }
                for (int i = 0; i < c; i++) {
                    sid = splitter.next();
                    // An empty PRN ends the message early, which covers senders that pad the last
                    // message.
                    if (sid == null || (sid.equals(""))) {
                        break;
                    }
                    elev = splitter.next();
                    String azim = splitter.next();
                    //最后一个可能为空
                    String snr = splitter.next();
                    if ("".equals(snr)) {
                        snr = "0";
                    }
                    int s = Integer.parseInt(sid);
                    String sttype = null;
                    // PRNs are classified by talker. The GL talker accepts 65–96. The GP talker
                    // maps 1–32 to GPS, 65–96 to GLONASS and 161–197 to BD. The BD talker shifts
                    // PRNs below 16 by 200, for example 7 becomes 207. QZ is always SBAS. Outside
                    // these ranges sttype stays null.
                    switch (type) {
                        case "GL":
                            if (s > 64 && s < 97) {
                                sttype = "GL";
                                bd = GpsEnum.GpsType.GLONASS;
                            }
                            break;
                        case "GP":
                            if (s >= 1 && s <= 32) {
                                sttype = "GP";
                                bd = GpsEnum.GpsType.GPS;
                            } else if (s >= 65 && s <= 96) {
                                sttype = "GL";
                                bd = GpsEnum.GpsType.GLONASS;
                            } else if (s >= 161 && s <= 197) {
                                sttype = "BD";
                                bd = GpsEnum.GpsType.BD;
                            }
                            break;
                        case "BD":
                            if (s < 16) {
                                sttype = "BD";
                                bd = GpsEnum.GpsType.BD;
                                s += 200;
                            }
                            break;
                        case "QZ":
                            sttype = "QZ";
                            bd = GpsEnum.GpsType.SBAS;
                            break;
                        default:
                            sttype = type;
                            bd = GpsEnum.GpsType.NON;
                            break;
                    }
                    BoardSatellite sat = new BoardSatellite(sttype, s);
                    sat.setStatus(
                            parserUtil.parseNmeaFloat(elev),//仰角
                            parserUtil.parseNmeaFloat(azim),//方位角
                            parserUtil.parseNmeaFloat(snr));//载噪比

                    // The satellite goes into gnssStatus and into mGsoMap under the same, possibly
                    // shifted, PRN. A PRN repeated across talkers replaces the earlier map entry.
                    gnssStatus.addSatellite(sat);
                    activeSatellites.add(s);

                    mGSVSatEntity = new SatelliteEntity();
                    mGSVSatEntity.setSatPrn(s);
                    mGSVSatEntity.setGpsType(bd);
                    mGSVSatEntity.setElevation(Float.parseFloat(elev));
                    mGSVSatEntity.setAzimath(Float.parseFloat(azim));
                    // Integer.parseInt needs a whole-number SNR; a decimal value throws and aborts
                    // the rest of the message.
                    mGSVSatEntity.setSnrL1(Integer.parseInt(snr));
                    mGsoMap.put(s, mGSVSatEntity);

                }
                if (idx == NumberOfMessage) {
                    gnssStatus.clearSatellitesList(activeSatellites);
                    if (callback != null) {
                        callback.gsvNotify(new GSVMapEvent(TotalNumOfView, mGsoMap));
                    }
                }
            }
            currentNmeaStatus.recvGSV();
        } catch (Exception e) {
            // Only the body is logged, and recvGSV is skipped for this message.
            Log.e(TAG, "解析GPGSV错误:" + item);
        }
    }

    private void parseGLL(String item) {
        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(item);
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            // The UTC time is the sixth field, after the id, latitude, N/S, longitude and E/W.
            String timeValue = splitter.next();
            long timestamp = parserUtil.parseNmeaTime(timeValue);
            currentNmeaStatus.recvGLL(timestamp);
        } catch (Exception ex) {
            Log.e(TAG, "解析GPGLL出错:" + ex.getMessage());
        }
    }

    private void parseGNS(String item) {
        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(item);
            splitter.next();
            // In GNS the UTC time directly follows the sentence id.
            String timeValue = splitter.next();
            long timestamp = parserUtil.parseNmeaTime(timeValue);
            currentNmeaStatus.recvGNS(timestamp);
        } catch (Exception ex) {
            Log.e(TAG, "解析GPGNS失败:" + ex.getMessage());
        }
    }

    // Fields are only stepped through, their values are not used
    private void parseTRA(String item) {
        try {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(item);
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
            splitter.next();
        } catch (Exception ex) {
            Log.e(TAG, "解析GPTRA失败:" + ex.getMessage());
        }
    }

    /**
     * Polled by the owner. Each call first marks currentNmeaStatus as notified. GPS_NOTIFY is
     * returned once and then reset to GPS_NONE. GPS_FIXED is returned at most once over the
     * parser's lifetime, and never if RMC set gpsFixNotified first. In every other case the result
     * is GPS_NONE.
     */
    public int getGpsStatusChange() {
        currentNmeaStatus.notified();
        if (currentGpsStatus == GPS_NOTIFY) {
            currentGpsStatus = GPS_NONE;
            return GPS_NOTIFY;
        } else if (currentGpsStatus == GPS_FIXED && !gpsFixNotified) {
            gpsFixNotified = true;
            return GPS_FIXED;
        }
        return GPS_NONE;
    }

    public Iterator<Map.Entry<Integer, BoardSatellite>> getSatellitesIter() {
        return gnssStatus.getSatellitesIter();
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int startIndex) {
        byte[] buffers = null;
        try {
            int headValue = parseStart(bytes, startIndex);
            if (headValue != -1) {
                int endValue = parseEnd(bytes, headValue);
                if (endValue != -1) {
                    //every data pack length
                    int len = endValue - headValue;
                    buffers = new byte[len];
                    System.arraycopy(bytes, headValue, buffers, 0, len);
                } else {
                    Log.e(TAG, "找尾失败");
                }
            } else {
                Log.e(TAG, "找头失败");
            }
        } catch (Exception ex) {
            // Errors such as a startIndex beyond the array go to the file log, and null is
            // returned.
            LogToFile.e(TAG, ex.getMessage() + "");
        }
        return buffers;
    }

    private int parseEnd(byte[] srcArray, int begin) {
        // The loop stops one byte early so that i + 1 stays in range. A CR in the last byte with
        // no LF after it gives -1.
        int length = srcArray.length - 1;
        for (int i = begin; i < length; i++) {
            if (srcArray[i] == (byte) 0x0D && srcArray[i + 1] == (byte) 0x0A) {
                return i;
            }
        }
        return -1;
    }

    private int parseStart(byte[] array, int start) {
        for (int i = start; i < array.length; i++) {
            // 0x24 is '$' and 0x23 is '#', the two frame starts that parserFrame accepts.
            if (array[i] == (byte) 0x24 || array[i] == (byte) 0x23) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Sends a pile result as a text receipt to a network printer over TCP. connect reads the "ip:port"
 * setting, opens an ImpTcpClient and forwards its channel events (connect, failure, received
 * bytes, disconnect) to the caller's Callback. printer(uuid) looks up the stored result by UUID
 * and passes it to DownLoadprinter, which encodes it with receipt, writes it and then stops the
 * client. The print methods depend on an earlier connect: without a client the write is skipped
 * and onFailure goes to any callback that was set.
 */
package com.fenrania.eme_drill.util;

import android.content.Context;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ChannelObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Prints a pile result on a receipt printer reached over TCP (a network printer taking plain
 * ESC/POS text, e.g. on its raw port). The address "ip:port" is the setting "printerip"; with no
 * address the connection fails at once. connect() opens the link and reports through the
 * Callback; once connected, printer(uuid) prints the stored result of that pile and
 * DownLoadprinter(result) prints the given result. The link closes after printing.
 */
public class PrinterUtil {
    private static final String TAG = "PrinterUtil";
    private static final String KEY = "PRINTER";
    /**
     * Setting that holds the printer address, "ip:port".
     */
    public static final String ADDRESS_SETTING = "printerip";
    /**
     * The receipt text, which includes Chinese labels, is encoded with this charset.
     */
    private static final Charset GBK = Charset.forName("GBK");

    private final Context context;
    private AbsCommunication client;
    /**
     * connect sets this field, and the channel observer and DownLoadprinter use it; it stays null
     * if connect was never called.
     */
    private Callback callback;

    public interface Callback {
        void onConnecting();

        void onCheckCommand();

        void onSuccess();

        void onReceive(byte[] data);

        void onFailure();

        void onDisconnect();
    }

    public PrinterUtil(Context context) {
        this.context = context;
    }

    public void connect(Callback callback) {
        this.callback = callback;
        String address = ConfigUtil.getInstance().config.getProperty(ADDRESS_SETTING, "");
        callback.onConnecting();
        // The address needs exactly one colon: a value shaped like "host:port" splits into two
        // parts and passes, while an empty setting splits into one part and fails here before any
        // client is made.
        if (address == null || address.split(":").length != 2) {
            Log.e(TAG, "no printer address");
            callback.onFailure();
            return;
        }
        try {
            // Any exception while building or starting the client is caught below and reported as
            // onFailure.
            client = new ImpTcpClient(KEY, new ConnectionParam(address));
            client.getChannel().bindChannelObserver(TAG, new ChannelObserver() {
                @Override
                public void onConnect() {
                    // The observer reads the callback field, not the argument, so a later connect
                    // with a new callback redirects these events. On connect, onCheckCommand and
                    // onSuccess are fired back to back.
                    PrinterUtil.this.callback.onCheckCommand();
                    PrinterUtil.this.callback.onSuccess();
                }

                @Override
                public void onConnectFail() {
                    PrinterUtil.this.callback.onFailure();
                }

                @Override
                public void onReceive(Wrapper wrapper) {
                    // Only byte payloads are forwarded; other wrapper types are ignored.
                    if (wrapper instanceof ByteWrapper) {
                        PrinterUtil.this.callback.onReceive(((ByteWrapper) wrapper).getBytes());
                    }
                }

                @Override
                public void onDisconnect() {
                    PrinterUtil.this.callback.onDisconnect();
                }
            });
            client.Start();
        } catch (Exception e) {
            Log.e(TAG, "connect: " + e.getMessage());
            callback.onFailure();
        }
    }

    /**
     * Prints the stored result of the pile with this UUID.
     */
    public void printer(String uuid) {
        // The query matches the UUID column exactly, and only the first row returned is printed.
        ResultDao dao = new ResultDaoImpl();
        SqlParam query = new SqlParam.Builder(ResultModel.class)
                .selection("UUID = ?", new String[]{uuid})
                .build();
        List<ResultModel> results = dao.queryAll(query);
        // When no result is found the link is closed without calling onFailure.
        if (results == null || results.isEmpty()) {
            Log.e(TAG, "no result for " + uuid);
            close();
            return;
        }
        DownLoadprinter(results.get(0));
    }

    /**
     * Prints this result.
     */
    public void DownLoadprinter(ResultModel result) {
        // Failure is reported when there is no client, no result, or write returns false; in every
        // case the client is stopped afterwards.
        boolean sent = false;
        if (client != null && result != null) {
            ByteWrapper wrapper = new ByteWrapper();
            wrapper.setBytes(receipt(result));
            sent = client.write(wrapper);
        }
        if (!sent && callback != null) {
            callback.onFailure();
        }
        close();
    }

    private void close() {
        if (client != null) {
            client.Stop();
        }
    }

    /**
     * The receipt: printer reset (ESC @), the lines in GBK, and a paper feed.
     */
    static byte[] receipt(ResultModel r) {
        // Text fields go through text(), so null prints as blank; the other fields are appended as
        // StringBuilder renders them, and times go through TimeConvert.getDateToString.
        StringBuilder sb = new StringBuilder();
        sb.append("桩基施工记录\n");
        sb.append("--------------------------------\n");
        sb.append("桩号: ").append(text(r.getPileNo())).append('\n');
        sb.append("机器编号: ").append(text(r.getMachineId())).append('\n');
        sb.append("桩区编号: ").append(text(r.getSiteIntervalId())).append('\n');
        sb.append("桩径: ").append(r.getPileDiameter()).append('\n');
        sb.append("设计桩长: ").append(r.getDpLength()).append('\n');
        sb.append("成桩深度: ").append(r.getPileDepth()).append('\n');
        sb.append("垂直度: ").append(r.getVerticality()).append('\n');
        sb.append("下沉开始: ").append(TimeConvert.getDateToString(r.getSinksTime())).append('\n');
        sb.append("下沉结束: ").append(TimeConvert.getDateToString(r.getSinkeTime())).append('\n');
        sb.append("提升开始: ").append(TimeConvert.getDateToString(r.getLiftsTime())).append('\n');
        sb.append("提升结束: ").append(TimeConvert.getDateToString(r.getLifteTime())).append('\n');
        sb.append("灌注量: ").append(r.getCementVolume()).append('\n');
        sb.append("平均压力: ").append(r.getPressure()).append('\n');
        sb.append("平均电流: ").append(r.getHoldingI()).append('\n');
        sb.append("UUID: ").append(text(r.getUUID())).append('\n');
        sb.append("--------------------------------\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The ESC @ bytes come first, so the printer starts from its default settings.
        out.write(0x1B);
        out.write('@');
        byte[] body = sb.toString().getBytes(GBK);
        out.write(body, 0, body.length);
        // The three newlines advance the paper by three lines after the last text line.
        byte[] feed = "\n\n\n".getBytes(GBK);
        out.write(feed, 0, feed.length);
        return out.toByteArray();
    }

    /**
     * Maps null to an empty string, so a missing field prints blank instead of "null".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}

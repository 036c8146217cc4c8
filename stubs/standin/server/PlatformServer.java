/*
 * Stand-in for the piling platform's HTTP server (machine login, work sites, pile areas, pile
 * points, piles by grid cell, the upload paths, the app version check and the file share) that
 * UploadServer/HttpChannel call. The real platform can't be had here, so this small server runs on
 * a loopback port and answers from the data file <dir>/platform.json (users, work sites, pile areas
 * and piles, app versions). Sign-in only checks the user and password of that file. What the app
 * uploads is kept, one JSON line per request, in <dir>/uploads.log; shared files are kept under
 * <dir>/shared/ and served back by their share code; files under <dir>/files/ are served as is.
 *
 *   java standin.server.PlatformServer <port> <dir>
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class PlatformServer {
    private final HttpServer server;
    private final File dir;
    private final JsonObject data;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    /** share code -> files of that batch */
    private final Map<String, JsonArray> shares = new HashMap<>();

    public PlatformServer(int port, File dir) throws IOException {
        this.dir = dir;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "platform.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.createContext("/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public PlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/shared/")) {
                File f = new File(dir, path.substring(1));
                if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath()) || !f.isFile()) {
                    reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    reply(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
                }
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, params);
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonElement json = null;
            if (type.startsWith("application/json")) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                    }
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Object answer = answer(path, params, json, type, body, ex);
            reply(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Object answer(String path, Map<String, String> p, JsonElement json, String type, byte[] body,
                          HttpExchange ex) throws IOException {
        switch (path) {
            case "/basic/machine/login":
                return login(p.get("userName"), p.get("passWord"));
            case "/basic/worksite/ztlist":
                return rows(select("worksites", "bidId", p.get("bidId"), "workzoneId", p.get("workzoneId")), null);
            case "/jdgh/pilearea/ztlist":
                return rows(select("pileareas", "worksiteId", p.get("worksiteId")), null);
            case "/jdgh/pilesite/terminallist": {
                JsonArray piles = select("piles", "worksiteId", p.get("worksiteId"), "pileareaId", p.get("pileareaId"));
                return rows(page(piles, p.get("pageNum"), p.get("pageSize")), piles.size());
            }
            case "/pileport/downCFGSiteByAreaId":
                return pilesByArea(pilesInCell(p.get("areaid")));
            case "/app/version/download":
                return version(p.get("packageName"), host(ex));
            case "/app/fileCode/shareFile":
                return shareFile(type, body, host(ex));
            case "/app/fileCode/saveCode":
                return saveCode(json == null ? new JsonArray() : json.getAsJsonArray());
            case "/app/fileCode/shareByCode": {
                JsonObject r = new JsonObject();
                JsonArray files = shares.get(p.get("code"));
                r.addProperty("code", files == null ? 404 : 200);
                r.add("data", files == null ? new JsonArray() : files);
                return r;
            }
            default:
                // the upload paths: keep what arrives
                JsonObject line = new JsonObject();
                line.addProperty("path", path);
                line.addProperty("type", ex.getRequestHeaders().getFirst("type"));
                line.add("params", gson.toJsonTree(p));
                if (json != null) {
                    line.add("json", json);
                }
                synchronized (this) {
                    try (FileOutputStream out = new FileOutputStream(new File(dir, "uploads.log"), true)) {
                        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
                return result("0", "ok");
        }
    }

    private JsonObject login(String userName, String passWord) {
        JsonObject r = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userName").getAsString().equals(userName) && u.get("passWord").getAsString().equals(passWord)) {
                JsonObject d = u.deepCopy();
                d.remove("userName");
                d.remove("passWord");
                String secret = UUID.randomUUID().toString().replace("-", "");
                d.addProperty("deviceSecret", secret);
                r.addProperty("code", 200);
                r.addProperty("msg", "登录成功");
                r.add("data", d);
                return r;
            }
        }
        r.addProperty("code", 500);
        r.addProperty("msg", "用户名或密码错误");
        return r;
    }

    /** The elements of a data array whose fields equal the given values (a null value matches all). */
    private JsonArray select(String array, String... fieldValue) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(array)) {
            boolean match = true;
            for (int i = 0; i < fieldValue.length; i += 2) {
                JsonElement v = e.getAsJsonObject().get(fieldValue[i]);
                if (fieldValue[i + 1] != null && (v == null || !v.getAsString().equals(fieldValue[i + 1]))) {
                    match = false;
                }
            }
            if (match) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject rows(JsonArray rows, Integer total) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.addProperty("total", total == null ? rows.size() : total);
        r.add("rows", rows);
        return r;
    }

    private static JsonArray page(JsonArray all, String pageNum, String pageSize) {
        if (pageNum == null || pageSize == null) {
            return all;
        }
        int size = Integer.parseInt(pageSize);
        int from = Math.max(0, Integer.parseInt(pageNum) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private JsonArray pilesInCell(String rid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("piles")) {
            JsonObject pile = e.getAsJsonObject();
            if (rid(pile).equals(rid)) {
                out.add(pile);
            }
        }
        return out;
    }

    private static String rid(JsonObject pile) {
        return CutToRid.combine2Rid(pile.get("designY").getAsDouble(), pile.get("designX").getAsDouble());
    }

    /** Piles grouped by pile area, under the names PilePointModel reads. */
    private JsonObject pilesByArea(JsonArray piles) {
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonElement e : piles) {
            JsonObject pile = e.getAsJsonObject();
            String areaId = pile.get("pileareaId").getAsString();
            JsonObject area = select("pileareas", "pileareaId", areaId).get(0).getAsJsonObject();
            JsonObject group = groups.get(areaId);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("SiteIntervalId", areaId);
                group.addProperty("PilingZoneName", area.get("pileareaName").getAsString());
                group.add("list", new JsonArray());
                groups.put(areaId, group);
            }
            JsonObject m = new JsonObject();
            m.addProperty("UUID", pile.get("uuid").getAsString());
            m.addProperty("PileName", pile.get("pileName").getAsString());
            m.addProperty("DesignX", pile.get("designX").getAsDouble());
            m.addProperty("DesignY", pile.get("designY").getAsDouble());
            m.addProperty("DesignLength", pile.get("designLength").getAsFloat());
            m.addProperty("DesignTopElevation", pile.get("designTopElevation").getAsFloat());
            m.addProperty("PileDiameter", area.get("pileDiameter").getAsInt());
            m.addProperty("Row", pile.get("rowNo").getAsInt());
            m.addProperty("Sequence", pile.get("sequenceNo").getAsInt());
            m.addProperty("MileValue", Double.parseDouble(pile.get("mileValue").getAsString().replace("+", "")));
            m.addProperty("SiteIntervalId", areaId);
            m.addProperty("SiteId", pile.get("worksiteId").getAsString());
            m.addProperty("AreaId", pile.get("workzoneId").getAsString());
            m.addProperty("PilingZoneName", area.get("pileareaName").getAsString());
            m.addProperty("PileZone", pile.get("freedom1").getAsString());
            m.addProperty("Rid", Long.parseLong(rid(pile)));
            group.getAsJsonArray("list").add(m);
        }
        JsonObject r = new JsonObject();
        r.addProperty("resultcode", "0");
        r.add("data", gson.toJsonTree(new ArrayList<>(groups.values())));
        return r;
    }

    private JsonObject version(String packageName, String host) {
        JsonObject r = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("packageName").getAsString().equals(packageName)) {
                JsonObject d = new JsonObject();
                d.add("version", v.get("version"));
                d.add("isUpdate", v.get("isUpdate"));
                d.addProperty("resourceUrl", "http://" + host + "/files/" + v.get("file").getAsString());
                r.addProperty("code", 200);
                r.add("data", d);
                return r;
            }
        }
        r.addProperty("code", 404);
        return r;
    }

    private JsonObject shareFile(String type, byte[] body, String host) throws IOException {
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject r = new JsonObject();
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("filename=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String fileName = new String(part.substring(name + 10, part.indexOf('"', name + 10))
                    .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            int fileId = 1 + random.nextInt(1000000);
            File target = new File(dir, "shared/" + fileId + "/" + new File(fileName).getName());
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), content);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            JsonObject d = new JsonObject();
            d.addProperty("code", String.valueOf(fileId));
            d.addProperty("name", target.getName());
            d.addProperty("size", content.length);
            d.addProperty("text", "http://" + host + "/shared/" + fileId + "/" + target.getName());
            d.addProperty("created_at", fmt.format(new Date(now)));
            d.addProperty("expired_at", fmt.format(new Date(now + 24L * 3600 * 1000)));
            d.addProperty("file_id", fileId);
            d.addProperty("expired_count", 1);
            r.addProperty("code", 200);
            r.add("data", d);
            return r;
        }
        r.addProperty("code", 400);
        return r;
    }

    private synchronized JsonObject saveCode(JsonArray files) {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (shares.containsKey(code));
        shares.put(code, files);
        JsonObject d = new JsonObject();
        d.addProperty("code", code);
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.add("data", d);
        return r;
    }

    private static JsonObject result(String code, String data) {
        JsonObject r = new JsonObject();
        r.addProperty("resultcode", code);
        r.addProperty("data", data);
        return r;
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : "127.0.0.1:" + getPort();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        PlatformServer s = new PlatformServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("platform stand-in on 127.0.0.1:" + s.getPort() + " with data " + args[1] + "/platform.json");
    }
}

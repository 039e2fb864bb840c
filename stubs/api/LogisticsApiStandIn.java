// Stand-in for the logistics API that the app talks to, which can't be had here.
// It keeps phones, OTPs and consignments in memory (seeded from a text file), changes their state
// as the app calls it, and stores uploaded POD files on disk. Listens on 127.0.0.1 only.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogisticsApiStandIn {

    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] SCAN_INT_FIELDS = {"int_xpcn_status", "int_order_id", "int_xpcn_id",
            "int_tally_id", "TOTAL_TALLY_DD", "int_xpts_id", "arrival_point"};
    private static final String[] SCAN_FIELDS = {"int_xpcn_status", "int_order_id", "int_xpcn_id",
            "vc_xpcn_status", "vc_xpcn_no", "int_tally_id", "vc_order_id", "TOTAL_TALLY_DD", "int_xpts_id",
            "arrival_point", "vc_service_type", "Dispatch_intrasit_date", "dt_via1_arrival", "dt_via1_departed",
            "dt_via2_arrival", "dt_via2_departed", "origin_departed_date", "dt_destination_arrival"};
    private static final String[] DETAIL_FIELDS = {"InvoiceNo", "InvoiceDate", "InvoiceValue", "EwaybillNo",
            "EwaybillDate", "XpcnDate", "ConsignorName", "ConsignorGST", "ConsigneeName", "ConsigneeGST",
            "CustomerName", "DeliveryDate", "PoLr", "COFStatus", "Service"};

    private final Path uploadDir;
    private final Set<String> phones = new HashSet<>();
    private final Map<String, String> validOtps = new HashMap<>();   // phone -> OTP not yet used
    private final Map<String, String> sentOtps = new HashMap<>();    // phone -> last OTP sent by "SMS"
    // vc_xpcn_no -> record; every record has "kind" = "lcl" or "fcl"
    private final Map<String, Map<String, String>> consignments = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private record Reply(boolean success, String message, String dataJson) {}

    private record Part(String name, String filename, byte[] bytes) {}

    public LogisticsApiStandIn(Path seedFile, Path uploadDir) throws IOException {
        this.uploadDir = uploadDir;
        for (String line : Files.readAllLines(seedFile, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] tokens = line.split("\\s+");
            Map<String, String> fields = new LinkedHashMap<>();
            String lastKey = null;
            for (int i = 1; i < tokens.length; i++) {
                int eq = tokens[i].indexOf('=');
                if (eq > 0) {
                    lastKey = tokens[i].substring(0, eq);
                    fields.put(lastKey, tokens[i].substring(eq + 1));
                } else if (lastKey != null) {
                    fields.put(lastKey, fields.get(lastKey) + " " + tokens[i]);
                }
            }
            if (tokens[0].equals("phone")) {
                phones.add(fields.get("number"));
            } else {
                fields.put("kind", tokens[0]);
                consignments.put(fields.get("vc_xpcn_no"), fields);
            }
        }
    }

    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The OTP the last "SMS" to this phone carried, or null if none was sent. */
    public synchronized String issuedOtp(String phone) {
        return sentOtps.get(phone);
    }

    /** A copy of the consignment's current fields, or null if the code is unknown. */
    public synchronized Map<String, String> consignment(String xpcnNo) {
        Map<String, String> record = consignments.get(xpcnNo);
        return record == null ? null : new LinkedHashMap<>(record);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        Map<String, String> q = parseQuery(rawQuery);
        byte[] body = ex.getRequestBody().readAllBytes();
        String endpoint = path.startsWith("/api/") ? path.substring(5) : null;
        Reply reply = null;
        if (endpoint != null) {
            String route = method + " " + endpoint;
            switch (route) {
                case "GET send-otp-for-login" -> reply = sendOtp(q.get("phoneNumber"));
                case "POST login-using-otp" -> reply = login(q.get("phoneNumber"), q.get("otp"));
                case "GET v2/get-fcl-lcl-detail" -> reply = detail(q.get("XPCN"));
                case "GET get_xpcn_status_pud_app" -> reply = lclStatus(q.get("vc_xpcn_no"));
                case "GET get-fcl-xpcn-status-by-scan" -> reply = fclStatus(q.get("xpcn"));
                case "GET update-validate-delivery-order-arrival-dest" ->
                        reply = arrival(q.get("int_order_id"), q.get("dt_arrival_date"));
                case "GET update-unloading-direct-delivery-by-pud-web-android-app" ->
                        reply = unloading(q.get("int_xpts_id"), q.get("int_tally_id"), q.get("dt_unloading_date"));
                case "POST save-xpcn-pod-lcl" -> reply = savePod("lcl", ex.getRequestHeaders().getFirst("Content-Type"), body);
                case "POST save-xpcn-pod" -> reply = savePod("fcl", ex.getRequestHeaders().getFirst("Content-Type"), body);
                default -> reply = null;
            }
        }
        String target = path + (rawQuery == null ? "" : "?" + rawQuery);
        if (reply == null) {
            System.out.println(method + " " + target + " -> 404");
            byte[] out = "Not Found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            return;
        }
        System.out.println(method + " " + target + " -> success=" + reply.success() + " " + reply.message());
        String json = "{\"success\":" + reply.success() + ",\"message\":" + str(reply.message())
                + ",\"data\":" + (reply.dataJson() == null ? "null" : reply.dataJson()) + "}";
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ---- endpoints ----

    private Reply sendOtp(String phone) {
        if (phone == null || !phones.contains(phone)) {
            return new Reply(false, "Phone number " + phone + " is not registered", null);
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        validOtps.put(phone, otp);
        sentOtps.put(phone, otp);
        System.out.println("SMS to " + phone + ": your OTP is " + otp);
        return new Reply(true, "OTP sent", null);
    }

    private Reply login(String phone, String otp) {
        String expected = phone == null ? null : validOtps.get(phone);
        if (expected == null || !expected.equals(otp)) {
            return new Reply(false, "Invalid OTP", null);
        }
        validOtps.remove(phone);
        return new Reply(true, "Login successful", null);
    }

    private Reply detail(String xpcn) {
        Map<String, String> c = xpcn == null ? null : consignments.get(xpcn);
        if (c == null) {
            return new Reply(true, "No record found", "[{\"result\":null,\"XpcnCode\":null}]");
        }
        StringBuilder sb = new StringBuilder("[{\"result\":").append(str(c.get("kind").toUpperCase()))
                .append(",\"XpcnCode\":").append(str(xpcn));
        for (String f : DETAIL_FIELDS) {
            if (c.containsKey(f)) sb.append(',').append(str(f)).append(':').append(str(c.get(f)));
        }
        sb.append(",\"TotalBoxes\":").append(num(c.get("TotalBoxes"))).append("}]");
        return new Reply(true, "Success", sb.toString());
    }

    private Reply lclStatus(String xpcn) {
        Map<String, String> c = xpcn == null ? null : consignments.get(xpcn);
        if (c == null || !c.get("kind").equals("lcl")) return new Reply(false, "Not a valid LCL XPCN", null);
        StringBuilder sb = new StringBuilder("{");
        for (String f : SCAN_FIELDS) {
            if (sb.length() > 1) sb.append(',');
            boolean isInt = Arrays.asList(SCAN_INT_FIELDS).contains(f);
            sb.append(str(f)).append(':').append(isInt ? num(c.get(f)) : str(c.get(f)));
        }
        return new Reply(true, "Success", sb.append('}').toString());
    }

    private Reply fclStatus(String xpcn) {
        Map<String, String> c = xpcn == null ? null : consignments.get(xpcn);
        if (c == null || !c.get("kind").equals("fcl")) return new Reply(false, "Not a valid FCL XPCN", null);
        return new Reply(true, "Success", "{" + str(c.get("state")) + ":" + num(c.get("xpcnId")) + "}");
    }

    private Reply arrival(String orderId, String date) {
        Map<String, String> c = findLcl("int_order_id", orderId, null);
        if (c == null || !"1".equals(c.get("int_xpcn_status"))) {
            return new Reply(false, "No order " + orderId + " awaiting delivery", null);
        }
        if (!parses(date)) return new Reply(false, "Invalid date " + date, null);
        c.put("dt_destination_arrival", date);
        c.put("int_xpcn_status", "2");
        c.put("vc_xpcn_status", "Delivered");
        return new Reply(true, "Delivery updated", null);
    }

    private Reply unloading(String xptsId, String tallyId, String date) {
        Map<String, String> c = findLcl("int_xpts_id", xptsId, tallyId);
        int status = c == null ? -1 : toInt(c.get("int_xpcn_status"));
        if (status < 4 || status > 7) {
            return new Reply(false, "No tally " + xptsId + "/" + tallyId + " awaiting delivery", null);
        }
        if (!parses(date)) return new Reply(false, "Invalid date " + date, null);
        c.put("dt_unloading_date", date);
        c.put("int_xpcn_status", "2");
        c.put("vc_xpcn_status", "Delivered");
        return new Reply(true, "Delivery updated", null);
    }

    private Reply savePod(String kind, String contentType, byte[] body) throws IOException {
        Matcher bm = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (bm == null || !bm.find()) return new Reply(false, "Expected multipart/form-data", null);
        List<Part> parts = parseMultipart(body, bm.group(1));
        String formData = null;
        List<Part> files = new ArrayList<>();
        for (Part p : parts) {
            if ("FormData".equals(p.name())) formData = new String(p.bytes(), StandardCharsets.UTF_8);
            else if ("file".equals(p.name()) && p.filename() != null) files.add(p);
        }
        Matcher idm = Pattern.compile("\"xpcnId\"\\s*:\\s*(-?\\d+)").matcher(formData == null ? "" : formData);
        Matcher nom = Pattern.compile("\"xpcnNumber\"\\s*:\\s*\"([^\"]*)\"").matcher(formData == null ? "" : formData);
        String xpcnId = idm.find() ? idm.group(1) : null;
        Map<String, String> c = null;
        for (Map<String, String> r : consignments.values()) {
            String id = kind.equals("lcl") ? r.get("int_xpcn_id") : r.get("xpcnId");
            if (r.get("kind").equals(kind) && xpcnId != null && xpcnId.equals(id)) c = r;
        }
        if (c == null) return new Reply(false, "Unknown XPCN", null);
        if (files.isEmpty()) return new Reply(false, "No file attached", null);
        String xpcnNumber = nom.find() ? nom.group(1) : c.get("vc_xpcn_no");
        Path dir = uploadDir.resolve(xpcnNumber);
        Files.createDirectories(dir);
        List<String> stored = new ArrayList<>();
        if (c.get("pod_files") != null) stored.add(c.get("pod_files"));
        for (Part f : files) {
            Path target = dir.resolve(Path.of(f.filename()).getFileName().toString());
            Files.write(target, f.bytes());
            stored.add(target.toString());
        }
        c.put("pod_files", String.join(File.pathSeparator, stored));
        if (kind.equals("lcl")) {
            c.put("int_xpcn_status", "3");
            c.put("vc_xpcn_status", "POD Uploaded");
        } else {
            c.put("state", "0");
        }
        return new Reply(true, "POD uploaded", null);
    }

    // ---- helpers ----

    /** The LCL record whose key field equals value (and, if tallyId is given, whose int_tally_id matches). */
    private Map<String, String> findLcl(String key, String value, String tallyId) {
        if (value == null) return null;
        for (Map<String, String> r : consignments.values()) {
            if (!r.get("kind").equals("lcl") || !value.equals(r.get(key))) continue;
            if (tallyId == null || tallyId.equals(r.get("int_tally_id"))) return r;
        }
        return null;
    }

    private static boolean parses(String date) {
        try {
            LocalDateTime.parse(date, SERVER_DATE);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static List<Part> parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile(";\\s*name=\"([^\"]*)\"");
        Pattern filePattern = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int hEnd = indexOf(body, headEnd, start);
            if (hEnd < 0) break;
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            int dataStart = hEnd + headEnd.length;
            int end = indexOf(body, next, dataStart);
            if (end < 0) break;
            Matcher n = namePattern.matcher(headers);
            Matcher f = filePattern.matcher(headers);
            parts.add(new Part(n.find() ? n.group(1) : null, f.find() ? f.group(1) : null,
                    Arrays.copyOfRange(body, dataStart, end)));
            pos = end + 2; // points at the next "--boundary"
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) return q;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.put(k, v);
        }
        return q;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String num(String s) {
        return String.valueOf(toInt(s));
    }

    /** A JSON string literal, or null. */
    private static String str(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
                }
            }
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seed = Path.of(args.length > 1 ? args[1] : "stubs/api/seed.txt");
        Path uploads = args.length > 2 ? Path.of(args[2]) : Files.createTempDirectory("pod-uploads");
        LogisticsApiStandIn api = new LogisticsApiStandIn(seed, uploads);
        int bound = api.start(port);
        System.out.println("Logistics API stand-in on http://127.0.0.1:" + bound + "/api/ (uploads in " + uploads + ")");
    }
}

/*
 * Stands in for the app's portal server: the ".../mRechargewsa/" web services (service.asmx, OtherService.asmx,
 * DMRService.asmx, the form posts service.asmx/DoLogin ...) and the com.nornenix services (AppService.asmx,
 * AEPS1Service.ashx) that the app reaches through its one configured base URL. A small local HTTP server on the
 * loopback address (JDK com.sun.net.httpserver only) that keeps members, balances, transactions and the other
 * records in memory, seeded from stubs/portal/seed.txt, and computes every reply from the request and that state.
 *
 * Use: PortalServer.start(port) (0 = any free port) returns the base URL "http://127.0.0.1:PORT/mRechargewsa/";
 * PortalServer.stop(); PortalServer.main({port}) runs until killed. PortalServer.state(what) reads recorded state.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PortalServer {
    private PortalServer() {}

    /** One record: a row of a table, also used as a reply object. */
    static final class Rec extends LinkedHashMap<String, Object> {
        String s(String k) { Object v = get(k); return v == null ? "" : String.valueOf(v); }
        double d(String k) { double v = num(s(k)); return Double.isNaN(v) ? 0 : v; }
        int i(String k) { return (int) d(k); }
        Rec p(String k, Object v) { put(k, v); return this; }
        Rec pick(String... keys) { Rec r = new Rec(); for (String k : keys) r.put(k, s(k)); return r; }
    }

    /** A wrong input: the reply carries this STCODE and STMSG. */
    static final class Err extends RuntimeException {
        final String code;
        Err(String code, String msg) { super(msg); this.code = code; }
    }

    /** One parsed request: service file, method, the MRREQ/WAREQ fields and the SOAP header values. */
    static final class Req {
        String file, method, xml = "";
        Map<String, String> f = new LinkedHashMap<>(), h = new LinkedHashMap<>(), q = new LinkedHashMap<>();
        String body = "";
        String f(String k) { String v = f.get(k); return v == null ? "" : v.trim(); }
        String h(String k) { String v = h.get(k); return v == null ? "" : v.trim(); }
    }

    interface H { Object on(Req r) throws Exception; }

    static final Object LOCK = new Object();
    static final Map<String, H> HANDLERS = new HashMap<>();
    static final Map<String, List<Rec>> DB = new LinkedHashMap<>();
    static final List<String> LOG = new ArrayList<>();
    static HttpServer server;
    static String baseUrl = "";
    static int seq = 1000;

    // ------------------------------------------------------------------ API

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with fresh seed state; returns the base URL. */
    public static synchronized String start(int port) {
        stop();
        try {
            synchronized (LOCK) { loadSeed(); }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", PortalServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "portal"); t.setDaemon(true); return t; }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mRechargewsa/";
            return baseUrl;
        } catch (Exception e) {
            throw new IllegalStateException("portal stand-in could not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) { server.stop(0); server = null; }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Portal stand-in listening at " + start(port));
        Thread.currentThread().join();
    }

    /**
     * Recorded state for tests: "balance:MOBILE|CODE|ID" = main wallet balance; "member:MOBILE" = that member as JSON;
     * "requests" = the methods called so far; any table name ("txn", "ledger", "complaint", "chat", "notif", "kyc",
     * "topupreq", "voucher", "order", "dmrtxn", "sender", "benef", "aepstxn", ...) = its rows as a JSON array.
     */
    public static String state(String what) {
        synchronized (LOCK) {
            if (what.startsWith("balance:")) { Rec m = member(what.substring(8)); return m == null ? "" : m.s("BAL"); }
            if (what.startsWith("member:")) { Rec m = member(what.substring(7)); return m == null ? "" : json(m); }
            if (what.equals("requests")) return json(LOG);
            return json(t(what));
        }
    }

    /** Main wallet balance of a member (by mobile, member code or id), NaN if unknown. */
    public static double balance(String member) {
        synchronized (LOCK) { Rec m = member(member); return m == null ? Double.NaN : m.d("BAL"); }
    }

    /** Copy of the rows of one table (see state). */
    public static List<Map<String, Object>> rows(String table) {
        synchronized (LOCK) { List<Map<String, Object>> l = new ArrayList<>(); for (Rec r : t(table)) l.add(new LinkedHashMap<>(r)); return l; }
    }

    // ------------------------------------------------------------------ HTTP

    static void handle(HttpExchange ex) {
        String out, type = "text/xml; charset=utf-8";
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            String rawQ = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String[] seg = path.split("/");
            String last = seg.length == 0 ? "" : seg[seg.length - 1], prev = seg.length > 1 ? seg[seg.length - 2] : "";
            Req r = new Req();
            r.body = body;
            r.q = form(rawQ == null ? "" : rawQ);
            String l = last.toLowerCase(Locale.ROOT);
            if (l.endsWith(".ashx")) {
                r.file = l;
                r.method = first(r.q, "Method");
                type = "application/json; charset=utf-8";
                out = Nornenix.ashx(r);
            } else if (prev.toLowerCase(Locale.ROOT).endsWith(".asmx")) {
                // ASMX "HTTP POST" binding: .../service.asmx/DoLogin with form field sRequest
                r.file = prev.toLowerCase(Locale.ROOT);
                r.method = last;
                Map<String, String> fm = form(body);
                String s = first(fm, "sRequest");
                if (s.isEmpty() && !fm.isEmpty()) s = fm.values().iterator().next();
                if (s.isEmpty()) s = first(r.q, "sRequest");
                r.xml = s;
                r.f = fields(s);
                out = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + call(r) + "</string>";
            } else if (l.endsWith(".asmx")) {
                r.file = l;
                Matcher m = Pattern.compile("<(?:[\\w-]+:)?Body[^>]*>\\s*<(?:[\\w-]+:)?(\\w+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(body);
                if (!m.find()) {
                    code = 400;
                    out = "SOAP 1.2 request expected: the method is the element inside soap:Body";
                    type = "text/plain; charset=utf-8";
                } else {
                    r.method = m.group(1);
                    Matcher hm = Pattern.compile("<(?:[\\w-]+:)?Header[^>]*>(.*?)</(?:[\\w-]+:)?Header>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(body);
                    if (hm.find()) r.h = fields(hm.group(1));
                    Matcher sm = Pattern.compile("<sRequest>(.*?)</sRequest>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(body);
                    String s = sm.find() ? unxml(sm.group(1)).trim() : "";
                    if (!s.startsWith("<")) s = urldec(s);
                    r.xml = s;
                    r.f = fields(s);
                    String res = call(r);
                    // The reply is always a SOAP 1.2 envelope here, even when the request came in
                    // a SOAP 1.1 envelope, whereas an ASP.NET ASMX service answers in the SOAP
                    // version of the request.
                    type = "application/soap+xml; charset=utf-8";
                    out = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
                            + r.method + "Response xmlns=\"http://tempuri.org/\"><" + r.method + "Result>" + res + "</" + r.method + "Result></"
                            + r.method + "Response></soap:Body></soap:Envelope>";
                }
            } else if (l.matches("p\\d+_full\\.png")) {   // e-commerce full product image (the IFN link of ECOM_GetProductList)
                byte[] png;
                synchronized (LOCK) { png = Portal.png(160, 160, Dmr.product(l.replaceAll("\\D", "")).i("PROID") * 2246822519L); }
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(png); }
                ex.close();
                return;
            } else if (l.equalsIgnoreCase("upipay.aspx")) {
                type = "text/html; charset=utf-8";
                synchronized (LOCK) { out = Portal.upiPay(first(r.q, "ORDID")); }
            } else if (ex.getRequestMethod().equalsIgnoreCase("GET")) {
                type = "text/plain; charset=utf-8";
                out = "Portal stand-in is running. Base URL: " + baseUrl;
            } else {
                code = 404;
                type = "text/plain; charset=utf-8";
                out = "Not a portal service: " + path;
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            out = "Server error: " + e;
            e.printStackTrace();
        }
        try {
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    /** Runs a SOAP or form method; returns the JSON reply {"MRRESP":{...}} (or WARESP for AppService.asmx). */
    static String call(Req r) {
        String root = r.file.equals("appservice.asmx") ? "WARESP" : "MRRESP";
        Rec res;
        synchronized (LOCK) {
            LOG.add(r.method);
            H h = HANDLERS.get(r.method.toLowerCase(Locale.ROOT));
            try {
                // An unknown method gets a normal HTTP 200 reply with STCODE "1" in this stub,
                // whereas an ASP.NET ASMX service answers a call to a method it does not define
                // with an HTTP 500 error.
                if (h == null) throw new Err("1", "Unknown method " + r.method);
                Object o = h.on(r);
                res = o instanceof Rec ? (Rec) o : ok(o);
            } catch (Err e) {
                res = new Rec().p("STCODE", e.code).p("STMSG", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                res = new Rec().p("STCODE", "1").p("STMSG", "Request could not be processed: " + e.getMessage());
            }
        }
        if (root.equals("WARESP")) res.put("STCODE", Integer.parseInt(res.s("STCODE")));
        return json(new Rec().p(root, res));
    }

    static void on(String method, H h) { HANDLERS.put(method.toLowerCase(Locale.ROOT), h); }

    static Rec ok(Object stmsg, Object... kv) {
        Rec r = new Rec().p("STCODE", "0").p("STMSG", stmsg);
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(String.valueOf(kv[i]), kv[i + 1]);
        return r;
    }

    static Err err(String msg) { return new Err("1", msg); }

    // ------------------------------------------------------------------ parsing

    static final Pattern FIELD = Pattern.compile("<([A-Za-z_][\\w.-]*)\\s*(?:/>|>(.*?)</\\1\\s*>)", Pattern.DOTALL);

    /** Fields of a flat <MRREQ><A>x</A>...</MRREQ> (the root element is skipped; first occurrence wins). */
    static Map<String, String> fields(String xml) {
        Map<String, String> m = new LinkedHashMap<>();
        if (xml == null) return m;
        String s = xml.trim();
        for (Matcher root; (root = Pattern.compile("^<(MRREQ|WAREQ)>(.*)</\\1>$", Pattern.DOTALL).matcher(s)).find(); ) s = root.group(2).trim();
        Matcher x = FIELD.matcher(s);
        while (x.find()) m.putIfAbsent(x.group(1), x.group(2) == null ? "" : unxml(x.group(2)));
        return m;
    }

    static String unxml(String s) {
        if (s.indexOf('&') < 0) return s;
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16))));
        m.appendTail(sb);
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
    }

    static String urldec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String p : s.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            m.put(urldec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : urldec(p.substring(i + 1)));
        }
        return m;
    }

    static String first(Map<String, String> m, String key) {
        for (Map.Entry<String, String> e : m.entrySet()) if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        return "";
    }

    static double num(String s) {
        try { return Double.parseDouble(s.trim().replace(",", "")); } catch (Exception e) { return Double.NaN; }
    }

    /** A positive amount, else the error the app shows. */
    static double amount(String s) {
        double a = num(s);
        if (Double.isNaN(a) || Double.isInfinite(a) || a <= 0) throw err("Invalid amount '" + s + "'");
        if (a > 200000) throw err("Amount exceeds the allowed limit");
        return Math.round(a * 100) / 100.0;
    }

    static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    // ------------------------------------------------------------------ JSON

    static String json(Object o) { StringBuilder sb = new StringBuilder(); jw(sb, o); return sb.toString(); }

    static void jw(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Map) {
            sb.append('{');
            boolean f = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!f) sb.append(',');
                f = false;
                jw(sb, String.valueOf(e.getKey()));
                sb.append(':');
                jw(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean f = true;
            for (Object x : (Collection<?>) o) { if (!f) sb.append(','); f = false; jw(sb, x); }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else {
            // <, > and & are escaped too, so the JSON stays plain text inside the XML wrapper
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20 || c == '<' || c == '>' || c == '&') sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** Minimal JSON reader (objects, arrays, strings, numbers, true/false/null) for JSON request bodies. */
    static Object jparse(String s) { int[] p = {0}; return jv(s.trim(), p); }

    static Object jv(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
        if (p[0] >= s.length()) return null;
        char c = s.charAt(p[0]);
        if (c == '{') {
            Rec r = new Rec();
            p[0]++;
            while (true) {
                Object k = jv(s, p);
                if (k == null) { p[0]++; break; }
                skip(s, p, ':');
                r.put(String.valueOf(k), jv(s, p));
                while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
                if (p[0] < s.length() && s.charAt(p[0]) == ',') p[0]++;
                else { p[0]++; break; }
            }
            return r;
        }
        if (c == '}' || c == ']') return null;
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            p[0]++;
            while (true) {
                while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
                if (p[0] < s.length() && s.charAt(p[0]) == ']') { p[0]++; break; }
                l.add(jv(s, p));
                while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
                if (p[0] < s.length() && s.charAt(p[0]) == ',') p[0]++;
            }
            return l;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            p[0]++;
            while (p[0] < s.length() && s.charAt(p[0]) != '"') {
                char ch = s.charAt(p[0]++);
                if (ch == '\\') {
                    char e = s.charAt(p[0]++);
                    if (e == 'u') { sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; }
                    else sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                } else sb.append(ch);
            }
            p[0]++;
            return sb.toString();
        }
        int st = p[0];
        while (p[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(p[0])) < 0) p[0]++;
        String w = s.substring(st, p[0]);
        return w.equals("null") ? "" : w;
    }

    static void skip(String s, int[] p, char c) {
        while (p[0] < s.length() && s.charAt(p[0]) != c) p[0]++;
        p[0]++;
    }

    // ------------------------------------------------------------------ state

    static List<Rec> t(String name) { return DB.computeIfAbsent(name, k -> new ArrayList<>()); }

    static Rec find(String table, String key, String val) {
        if (val == null || val.trim().isEmpty()) return null;
        for (Rec r : t(table)) if (r.s(key).equalsIgnoreCase(val.trim())) return r;
        return null;
    }

    static List<Rec> where(String table, String key, String val) {
        List<Rec> l = new ArrayList<>();
        for (Rec r : t(table)) if (r.s(key).equalsIgnoreCase(val)) l.add(r);
        return l;
    }

    static Rec add(String table, Rec r) { t(table).add(r); return r; }

    static String cfg(String key) { Rec r = find("config", "KEY", key); return r == null ? "" : r.s("VALUE"); }

    static int next() { return ++seq; }

    /** A member by mobile number, member code or member id. */
    static Rec member(String id) {
        if (id == null || id.trim().isEmpty()) return null;
        Rec m = find("member", "MOBNO", id);
        if (m == null) m = find("member", "MEMBERCODE", id);
        if (m == null) m = find("member", "MEMBERID", id);
        return m;
    }

    /**
     * The calling member: MOBILENO + SMSPWD of the MRREQ (or UID/PWD), else the SOAP header's UserID/Password.
     * An unknown member or a wrong PIN/password gives the error reply.
     */
    static Rec auth(Req r) {
        String mob = r.f("MOBILENO"), pin = r.f("SMSPWD");
        if (mob.isEmpty()) { mob = r.f("UID"); pin = r.f("PWD"); }
        String hu = r.h("UserID"), hp = r.h("Password");
        if (mob.isEmpty()) mob = hu;
        Rec m = member(mob);
        if (m == null) throw err(mob.isEmpty() ? "Login required" : "Member " + mob + " is not registered");
        if (!m.s("ACTIVE").equals("1")) throw err("Your account is not active");
        if (!pin.isEmpty()) {
            if (pin.equals(m.s("PIN")) || pin.equals(m.s("PWD"))) return m;
            throw err("Invalid SMS PIN");
        }
        if (!hp.isEmpty() && hp.equals(m.s("PWD")) && member(hu) == m) return m;
        throw err("Authentication failed: SMS PIN required");
    }

    /** Balance key of a wallet: 1 (or empty) = BAL, 2 = BAL2 (DMR wallet). */
    static String wkey(String wt) { return wt.trim().equals("2") ? "BAL2" : "BAL"; }

    static String wname(String wt) { return wt.trim().equals("2") ? "DMR Wallet" : "Main Wallet"; }

    /** Moves money into (+) or out of (-) one wallet of a member and writes the ledger row. */
    static void post(Rec m, String wt, double delta, String particulars, String kind) {
        String k = wt.equals("D") ? "DISC" : wkey(wt);
        double nb = Math.round((m.d(k) + delta) * 100) / 100.0;
        if (nb < 0 && !kind.equals("DEBIT")) throw err("Insufficient balance. Available balance Rs " + money(m.d(k)));
        m.put(k, money(nb));
        add("ledger", new Rec().p("MEMBERID", m.s("MEMBERID")).p("WT", wt.equals("D") ? "D" : wt.equals("2") ? "2" : "1")
                .p("TS", System.currentTimeMillis()).p("TRNDATE", now()).p("PARTICULARS", particulars)
                .p("CRAMT", money(Math.max(delta, 0))).p("DRAMT", money(Math.max(-delta, 0))).p("BALANCE", money(nb)).p("KIND", kind));
    }

    static void sms(Rec m, String text) {
        add("notif", new Rec().p("SMSID", String.valueOf(next())).p("MEMBERID", m.s("MEMBERID")).p("TEXT", text).p("DATE", now()));
    }

    // ------------------------------------------------------------------ dates

    static String now() { return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ROOT).format(new Date()); }

    /** Parses d/M/yyyy, dd-MM-yyyy, yyyy-MM-dd (time ignored); start or end of that day in millis, or -1. */
    static long day(String s, boolean end) {
        if (s == null || s.trim().isEmpty()) return -1;
        String[] p = s.trim().split("[ T]")[0].split("[-/.]");
        try {
            int y, mo, d;
            if (p[0].length() == 4) { y = Integer.parseInt(p[0]); mo = month(p[1]); d = Integer.parseInt(p[2]); }
            else { d = Integer.parseInt(p[0]); mo = month(p[1]); y = Integer.parseInt(p[2]); }
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(y, mo - 1, d);
            if (end) c.add(Calendar.DAY_OF_MONTH, 1);
            return c.getTimeInMillis() - (end ? 1 : 0);
        } catch (Exception e) {
            throw err("Invalid date '" + s.trim() + "'");
        }
    }

    static int month(String m) {
        if (m.matches("\\d+")) return Integer.parseInt(m);
        int i = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC".indexOf(m.substring(0, 3).toUpperCase(Locale.ROOT));
        if (i < 0) throw err("Invalid month " + m);
        return i / 3 + 1;
    }

    static boolean inRange(Rec r, String fdt, String tdt) {
        long ts = (long) r.d("TS"), f = day(fdt, false), to = day(tdt, true);
        return (f < 0 || ts >= f) && (to < 0 || ts <= to);
    }

    /** Status filter: empty, -1, 0, 99 or "All" = any; 1 Success, 2 Pending, 3 Failure, 4 Refunded; or the text. */
    static boolean stMatch(String filter, String status) {
        String f = filter.trim();
        if (f.isEmpty() || f.equals("-1") || f.equals("0") || f.equals("99") || f.equalsIgnoreCase("All")) return true;
        String[] names = {"", "Success", "Pending", "Failure", "Refunded"};
        if (f.matches("\\d")) { int i = Integer.parseInt(f); return i < names.length && names[i].equalsIgnoreCase(status); }
        return f.equalsIgnoreCase(status);
    }

    // ------------------------------------------------------------------ seed

    /**
     * Seed format: "=table COL1|COL2|..." starts a table; each following line is one row "v1|v2|...";
     * "#" starts a comment line. Read from -Dportal.seed, the class path (portal/seed.txt) or stubs/portal/seed.txt
     * found upwards from the working directory or from where this class was loaded.
     */
    static void loadSeed() throws Exception {
        DB.clear();
        LOG.clear();
        seq = 1000;
        String text = null;
        String prop = System.getProperty("portal.seed");
        if (prop != null && new File(prop).isFile()) text = Files.readString(new File(prop).toPath());
        if (text == null) {
            try (InputStream in = PortalServer.class.getResourceAsStream("seed.txt")) {
                if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        List<File> starts = new ArrayList<>();
        starts.add(new File("").getAbsoluteFile());
        try { starts.add(new File(PortalServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())); } catch (Exception ignored) {}
        for (File d : starts) {
            for (File x = d; text == null && x != null; x = x.getParentFile()) {
                File f = new File(x, "stubs/portal/seed.txt");
                if (f.isFile()) text = Files.readString(f.toPath());
            }
        }
        if (text == null) throw new IllegalStateException("stubs/portal/seed.txt not found (set -Dportal.seed=PATH)");
        String table = null;
        String[] cols = {};
        for (String line : text.split("\r?\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("=")) {
                String[] p = line.substring(1).trim().split("\\s+", 2);
                table = p[0];
                cols = p.length > 1 ? p[1].split("\\|") : new String[0];
                t(table);
                continue;
            }
            if (table == null) continue;
            String[] v = line.split("\\|", -1);
            Rec r = new Rec();
            for (int i = 0; i < cols.length; i++) r.put(cols[i].trim(), i < v.length ? v[i].trim() : "");
            t(table).add(r);
        }
        for (Rec m : t("member")) m.p("BAL", money(m.d("BAL"))).p("BAL2", money(m.d("BAL2"))).p("DISC", money(m.d("DISC")));
        for (Rec r : t("member")) seq = Math.max(seq, r.i("MEMBERID"));
        for (Rec x : t("dmrtxn")) if (x.s("TS").isEmpty()) x.p("TS", System.currentTimeMillis()).p("TD", now()); // seeded transfers are of today
        Portal.register();
        Dmr.register();
        Nornenix.register();
    }
}

// Stands in for the app's backend server (the /userApp and /afh HTTP API): in memory, on 127.0.0.1 at a free port.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * The app's backend: each path of RequestFactory answers the envelope {result, error, msg, data} that
 * BaseRequest parses, computed from the state kept here. Start it with {@link #start()}.
 */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Api> API = new HashMap<>();
    /** Returned by a call that the real server answers with its login page instead of JSON. */
    private static final Object LOGIN_PAGE = new Object();
    private static final String U = "/userApp/userCenter/", A = "/userApp/accountManage/", PA = "/userApp/pinganpayment/";
    /** The update check (20400). */
    public static final String APP_VERSION_PATH = "/userApp/app/appVersion.htm";

    private static String baseUrl;
    private static volatile String lastSms;
    private static State st = new State();
    private static JsonObject fixed;
    private static List<Region> provinces;

    private BackendServer() {
    }

    /** Starts the server once and returns its base URL, which is also put in System property "aifahuo.server". */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                System.setProperty("sun.net.httpserver.nodelay", "true");
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                server.createContext("/", BackendServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                // the dispatcher thread takes its daemon flag from the thread that starts it
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("[backend] listening on " + baseUrl);
        }
        System.setProperty("aifahuo.server", baseUrl);
        return baseUrl;
    }

    /** The last SMS code sent to any mobile, as the log shows it. */
    public static String lastSmsCode() {
        return lastSms;
    }

    /** Forgets every user, session and record. */
    public static synchronized void reset() {
        st = new State();
        lastSms = null;
    }

    /** Alipay's notify to the server that the trade was paid: a recharge credits the balance, an order is marked paid. */
    public static synchronized boolean alipayNotify(String outTradeNo) {
        Trade t = st.trades.get(outTradeNo);
        if (t == null || t.paid) {
            return false;
        }
        t.paid = true;
        User u = st.users.get(t.uid);
        if (t.orderId == null) {
            u.balance = u.balance.add(t.amount);
            wallet(u, "+" + t.amount.toPlainString(), "充值", "1");
        } else {
            st.orders.get(t.orderId).paid = true;
        }
        return true;
    }

    /** What the H5 order form does: a shipper books a carrier; the order is also the trade to pay (tradeNo = orderId). */
    public static synchronized String placeOrder(int buyerUid, int salerUid, String goodsTypeName, String goodsWeight,
                                                 String goodsVolume, String fee) {
        Order o = new Order();
        o.orderId = String.valueOf(++st.seq);
        o.buyer = buyerUid;
        o.saler = salerUid;
        o.goodsTypeName = goodsTypeName;
        o.goodsWeight = goodsWeight;
        o.goodsVolume = goodsVolume;
        o.fee = new BigDecimal(fee).setScale(2, RoundingMode.HALF_UP);
        o.created = time(System.currentTimeMillis());
        st.orders.put(o.orderId, o);
        Trade t = new Trade(o.orderId, buyerUid, o.fee, o.orderId);
        st.trades.put(t.no, t);
        return o.orderId;
    }

    /** An administrator's review of a submitted certification. */
    public static synchronized void reviewCertification(int uid, boolean pass) {
        st.users.get(uid).authStatus = pass ? 2 : 3;
    }

    /** An administrator's upload of a new release: 20400 then answers vid, and 20401 serves the file. */
    public static synchronized void publishRelease(int vid, byte[] apk) {
        st.releaseVid = vid;
        st.releases.put(vid, apk);
    }

    // ---------------------------------------------------------------- state

    static final class State {
        int seq = 100;
        final Map<Integer, User> users = new LinkedHashMap<>();
        final Map<String, Integer> sessions = new HashMap<>();
        final Map<String, String> sms = new HashMap<>();
        final Map<String, String> tokens = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> images = new HashMap<>();
        final Map<String, String[]> audios = new HashMap<>();
        final Map<Integer, Goods> goods = new LinkedHashMap<>();
        final Map<Integer, Line> lines = new LinkedHashMap<>();
        final Map<String, Reply> replies = new LinkedHashMap<>();
        final Map<String, Card> cards = new LinkedHashMap<>();
        final List<WalletTrade> wallet = new ArrayList<>();
        final Map<String, Trade> trades = new HashMap<>();
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Map<String, Long> chatSigns = new HashMap<>();
        final List<Map<String, String>> records = new ArrayList<>();
        final Map<Integer, byte[]> releases = new HashMap<>();
        int releaseVid = -1;
    }

    static final class User {
        int uid, role, authStatus;
        String loginName, mobile, pwd, payPwd, avatar, avatarThumbnail, created, authType = "0";
        String loginNameChangeable = "1", certMobile, licence, licenceS, card, cardS, cardBack, cardBackS;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
    }

    /** Field names are those of the app's GoodsSource. */
    static final class Goods {
        int srcId, uid, status;
        String loginName, startProvince, startCity, startCounty, endProvince, endCity, endCounty;
        long srcExpireDate, created, now;
        String goodsDescriptionUrl, goodsDescriptionDuration;
    }

    /** Field names are those of the app's FreightLine. */
    static final class Line {
        int lineId, uid, tranLimited, tranHours, count;
        float score;
        String orgName, startProvince, startCity, startCounty, endCity, tranTime, delivery, heavyPrice, lightPrice;
        String service, receiving, drop, authStatus;
        List<Map<String, String>> contact;
        transient long created;
    }

    static final class Reply {
        String qreplyId, qreplyStr;
        transient int uid, role;
    }

    /** Field names are those of the app's BankCard. */
    static final class Card {
        String id, bankPayee, bankAccount, bankId, bankAccountName, reservedPhone, status = "1";
        transient int uid;
        transient String idCardNo;
    }

    static final class WalletTrade {
        String walletId, tradeTypeName, tradeAmount, operateTime, status, tradeOperateType;
        transient int uid;
    }

    static final class Trade {
        final String no, orderId;
        final int uid;
        final BigDecimal amount;
        boolean paid;

        Trade(String no, int uid, BigDecimal amount, String orderId) {
            this.no = no;
            this.uid = uid;
            this.amount = amount;
            this.orderId = orderId;
        }
    }

    static final class Order {
        String orderId, goodsTypeName, goodsWeight, goodsVolume, created, agree;
        int buyer, saler;
        BigDecimal fee;
        boolean paid;
    }

    static final class Region {
        String code, name, shortName;
        int level;
        Region parent;
        final List<Region> children = new ArrayList<>();
    }

    // ---------------------------------------------------------------- requests

    interface Api {
        Object call(Req r) throws Refusal;
    }

    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        Refusal(String msg) {
            super(msg);
        }
    }

    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        User user;
        String cookie;

        String p(String key) {
            String v = params.get(key);
            return v == null ? null : v.trim();
        }

        boolean has(String key) {
            String v = p(key);
            return v != null && !v.isEmpty();
        }

        String need(String key, String msg) throws Refusal {
            if (!has(key)) {
                throw new Refusal(msg);
            }
            return p(key);
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (RuntimeException e) {
                return def;
            }
        }

        User user() throws Refusal {
            if (user == null) {
                throw new Refusal("请先登录");
            }
            return user;
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type, r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r);
            }
            int status = 200;
            byte[] out;
            String contentType = "application/json;charset=UTF-8";
            synchronized (BackendServer.class) {
                r.user = sessionUser(ex.getRequestHeaders().get("Cookie"));
                Api api = API.get(path);
                byte[] file = "GET".equals(ex.getRequestMethod()) ? storedFile(path) : null;
                if (api != null) {
                    Object data = envelope(path, api, r);
                    if (data == LOGIN_PAGE) {
                        contentType = "text/html;charset=UTF-8";
                        out = page("请先登录");
                    } else {
                        out = ((String) data).getBytes(StandardCharsets.UTF_8);
                    }
                } else if (file != null) {
                    contentType = path.endsWith(".png") ? "image/png" : path.endsWith(".amr") ? "audio/amr"
                            : "application/octet-stream";
                    out = file;
                } else if (path.startsWith("/static/") && path.endsWith(".png")) {
                    // the site's own pictures (banners, default avatars): a plain placeholder, one colour each
                    contentType = "image/png";
                    out = placeholder(path);
                } else if (path.endsWith(".htm") || path.endsWith(".html")) {
                    contentType = "text/html;charset=UTF-8";
                    out = page(path);
                } else {
                    status = 404;
                    contentType = "text/plain;charset=UTF-8";
                    out = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            if (r.cookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.cookie);
            }
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the reply has already started
            }
        } finally {
            ex.close();
        }
    }

    /** Runs one API call; returns the envelope's JSON text, or LOGIN_PAGE. */
    private static Object envelope(String path, Api api, Req r) {
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            Object data = api.call(r);
            if (data == LOGIN_PAGE) {
                return data;
            }
            env.put("result", "0");
            env.put("error", "");
            env.put("msg", "");
            env.put("data", data == null ? new LinkedHashMap<>() : data);
        } catch (Refusal e) {
            System.out.println("[backend] " + path + " refused: " + e.getMessage());
            env.put("result", "1");
            env.put("error", "1");
            env.put("msg", e.getMessage());
            env.put("data", "");
        }
        return GSON.toJson(env);
    }

    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 320, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static byte[] page(String title) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + title
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] storedFile(String path) {
        byte[] file = st.files.get(path);
        Matcher m = Pattern.compile("-release-(\\d+)\\.apk$").matcher(path);
        if (file == null && path.startsWith(fixed().getAsJsonObject("appVersion").get("filepath").getAsString())
                && m.find()) {
            file = st.releases.get(Integer.parseInt(m.group(1)));
        }
        return file;
    }

    private static User sessionUser(List<String> cookies) {
        User user = null;
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    c = c.trim();
                    if (c.startsWith("JSESSIONID=") && st.sessions.containsKey(c.substring(11))) {
                        user = st.users.get(st.sessions.get(c.substring(11)));
                    }
                }
            }
        }
        return user;
    }

    private static void parseForm(String text, Req r) throws IOException {
        if (text != null) {
            for (String pair : text.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    r.params.put(key.trim(), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    /**
     * Tolerates part names with spaces around them and the app's extra CRLF before the closing
     * boundary.
     */
    private static void parseMultipart(byte[] body, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) {
            return;
        }
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4;
                int to = trimCrlf(body, from, next);
                boolean closing = next + delim.length + 1 < body.length && body[next + delim.length] == '-'
                        && body[next + delim.length + 1] == '-';
                Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (file.find()) {
                        to = closing ? trimCrlf(body, from, to) : to;
                        byte[] data = new byte[to - from];
                        System.arraycopy(body, from, data, 0, data.length);
                        r.files.put(name.group(1).trim(), new Part(file.group(1), data));
                    } else {
                        r.params.put(name.group(1).trim(), new String(body, from, to - from, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int trimCrlf(byte[] b, int from, int to) {
        return to - 2 >= from && b[to - 2] == '\r' && b[to - 1] == '\n' ? to - 2 : to;
    }

    private static int indexOf(byte[] data, byte[] sought, int from) {
        outer:
        for (int i = from; i <= data.length - sought.length; i++) {
            for (int j = 0; j < sought.length; j++) {
                if (data[i + j] != sought[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static String mobile(Req r) throws Refusal {
        String mobile = r.need("mobile", "请输入手机号");
        if (!isMobile(mobile)) {
            throw new Refusal("请输入正确的手机号");
        }
        return mobile;
    }

    private static User byMobile(String mobile) {
        return st.users.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private static User registered(Req r) throws Refusal {
        User u = byMobile(mobile(r));
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        return u;
    }

    /**
     * No text message is sent here, unlike a real SMS gateway: the six-digit code is only stored
     * for checkCode, kept for lastSmsCode and printed to the console.
     */
    private static void sendSms(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st.sms.put(mobile, code);
        lastSms = code;
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
    }

    private static void checkCode(String mobile, String code) throws Refusal {
        if (code == null || code.isEmpty()) {
            throw new Refusal("请输入验证码");
        }
        if (!code.trim().equals(st.sms.get(mobile))) {
            throw new Refusal("验证码错误");
        }
        st.sms.remove(mobile);
    }

    private static Map<String, Object> token(String purpose, String mobile) {
        String token = random(16);
        st.tokens.put(token, purpose + ":" + mobile);
        return map("mobile", mobile, "verifyToken", token);
    }

    private static void useToken(String purpose, String mobile, String token) throws Refusal {
        if (token == null || !(purpose + ":" + mobile).equals(st.tokens.remove(token))) {
            throw new Refusal("验证已失效，请重新获取验证码");
        }
    }

    private static void ownMobile(User u, String mobile) throws Refusal {
        if (!mobile.equals(u.mobile)) {
            throw new Refusal("请输入当前绑定的手机号");
        }
    }

    private static Object login(Req r, User u) {
        String sid = random(16);
        st.sessions.put(sid, u.uid);
        r.cookie = "JSESSIONID=" + sid + "; Path=/";
        return userInfo(u);
    }

    private static Line lineOf(int uid) {
        return st.lines.values().stream().filter(l -> l.uid == uid).findFirst().orElse(null);
    }

    private static Map<String, Object> userInfo(User u) {
        return map("uid", u.uid, "mobile", u.mobile, "avatar", u.avatar, "avatarThumbnail", u.avatarThumbnail,
                "loginName", u.loginName, "loginNameChangeable", u.loginNameChangeable, "created", u.created,
                "lineStatus", lineOf(u.uid) != null ? "1" : "0", "pushTags", "role" + u.role);
    }

    /** "12" or an IM id "12_1" gives 12. */
    private static int uid(String id) {
        try {
            return Integer.parseInt(id.contains("_") ? id.substring(0, id.indexOf('_')) : id);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static User userFor(Req r) throws Refusal {
        if (!r.has("uid")) {
            return r.user();
        }
        User u = st.users.get(uid(r.p("uid")));
        if (u == null) {
            throw new Refusal("用户不存在");
        }
        return u;
    }

    private static String store(Part part, String kind) {
        String name = part.filename == null ? "" : part.filename;
        String path = "/upload/" + kind + "/" + (++st.seq) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        st.files.put(path, part.data);
        return path;
    }

    private static Part file(Req r, String name, String msg) throws Refusal {
        Part part = r.files.get(name);
        if (part == null || part.data.length == 0) {
            throw new Refusal(msg);
        }
        return part;
    }

    private static BigDecimal money(Req r, String key) throws Refusal {
        try {
            BigDecimal amount = new BigDecimal(r.need(key, "请输入金额")).setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (ArithmeticException | NumberFormatException ignored) {
            // refused below
        }
        throw new Refusal("请输入正确的金额");
    }

    private static void checkPayPwd(User u, String pwd) throws Refusal {
        if (u.payPwd == null) {
            throw new Refusal("请先设置支付密码");
        }
        if (!u.payPwd.equals(pwd)) {
            throw new Refusal("支付密码错误");
        }
    }

    private static void wallet(User u, String amount, String typeName, String operateType) {
        WalletTrade w = new WalletTrade();
        w.walletId = String.valueOf(++st.seq);
        w.uid = u.uid;
        w.tradeAmount = amount;
        w.tradeTypeName = typeName;
        w.operateTime = time(System.currentTimeMillis());
        w.status = "提现".equals(typeName) ? "处理中" : "成功";
        w.tradeOperateType = operateType;
        st.wallet.add(0, w);
    }

    private static void debit(User u, BigDecimal amount, String typeName) throws Refusal {
        if (u.balance.compareTo(amount) < 0) {
            throw new Refusal("余额不足");
        }
        u.balance = u.balance.subtract(amount);
        wallet(u, "-" + amount.toPlainString(), typeName, "2");
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 10));
        int from = (Math.max(1, r.i("pageNumber", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> counted(List<?> all, Req r) {
        return map("totalCount", all.size(), "datas", page(all, r));
    }

    /** A filter param matches when it is blank or equals the value. */
    private static boolean match(Req r, String key, String value) {
        return !r.has(key) || r.p(key).equals(value);
    }

    private static <T> T owned(T item, int owner, int uid) throws Refusal {
        if (item == null) {
            throw new Refusal("记录不存在");
        }
        if (owner != uid) {
            throw new Refusal("无权操作");
        }
        return item;
    }

    private static long since(Req r) {
        try {
            return r.has("lastTime") ? new SimpleDateFormat("yyyy-M-d H:m:s").parse(r.p("lastTime")).getTime() : 0;
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Closed goods and goods past their date are status 2. */
    private static Goods goods(Goods g) {
        g.now = System.currentTimeMillis();
        g.loginName = st.users.get(g.uid).loginName;
        if (g.status == 1 && g.srcExpireDate < g.now) {
            g.status = 2;
        }
        return g;
    }

    private static List<Goods> goodsWhere(Predicate<Goods> p) {
        List<Goods> list = st.goods.values().stream().map(BackendServer::goods).filter(p).collect(Collectors.toList());
        list.sort(Comparator.comparingLong((Goods g) -> g.created).thenComparingInt(g -> g.srcId).reversed());
        return list;
    }

    private static Line line(Line l) {
        User owner = st.users.get(l.uid);
        l.authStatus = owner.authStatus == 2 ? "1" : "0";
        l.count = (int) st.orders.values().stream().filter(o -> o.saler == l.uid && "1".equals(o.agree)).count();
        return l;
    }

    /** The delivery areas as the app sends and reads them, "P C Co1;P C Co2,P2 C2 Co3", grouped by city. */
    private static String delivery(String text) {
        Map<String, List<String>> byCity = new LinkedHashMap<>();
        for (String entry : text.split("[;,]")) {
            String[] t = entry.trim().split("\\s+");
            if (t.length >= 2) {
                List<String> list = byCity.computeIfAbsent(t[0] + " " + t[1], k -> new ArrayList<>());
                for (int i = 2; i < t.length; i++) {
                    list.add(t[0] + " " + t[1] + " " + t[i]);
                }
                if (t.length == 2 && list.isEmpty()) {
                    list.add(t[0] + " " + t[1]);
                }
            }
        }
        return byCity.values().stream().map(l -> String.join(";", l)).collect(Collectors.joining(","));
    }

    private static boolean deliversTo(Line l, Req r) {
        for (String entry : l.delivery.split("[;,]")) {
            String[] t = entry.trim().split("\\s+");
            if (match(r, "endProvince", t[0]) && match(r, "endCity", t.length > 1 ? t[1] : "")
                    && match(r, "endCounty", t.length > 2 ? t[2] : "")) {
                return true;
            }
        }
        return false;
    }

    private static List<Line> linesWhere(Predicate<Line> p) {
        List<Line> list = st.lines.values().stream().map(BackendServer::line).filter(p).collect(Collectors.toList());
        list.sort(Comparator.comparingLong((Line l) -> l.created).thenComparingInt(l -> l.lineId).reversed());
        return list;
    }

    private static Trade trade(Req r, User u) throws Refusal {
        if (r.has("id")) {
            Trade t = st.trades.get(r.p("id"));
            if (t == null || t.uid != u.uid) {
                throw new Refusal("订单不存在");
            }
            if (t.paid) {
                throw new Refusal("该订单已支付");
            }
            return t;
        }
        Trade t = new Trade("R" + (++st.seq), u.uid, money(r, "amount"), null);
        st.trades.put(t.no, t);
        return t;
    }

    private static Object pay(Req r, String key) throws Refusal {
        User u = r.user();
        Trade t = st.trades.get(r.need(key, "交易不存在"));
        if (t == null || t.uid != u.uid) {
            throw new Refusal("交易不存在");
        }
        if (t.paid) {
            throw new Refusal("该订单已支付");
        }
        if (t.orderId == null) {
            throw new Refusal("暂不支持银行卡充值");
        }
        checkPayPwd(u, r.p("payPassWord"));
        debit(u, t.amount, "订单支付");
        t.paid = true;
        st.orders.get(t.orderId).paid = true;
        return null;
    }

    private static Object score(Req r, boolean saler) throws Refusal {
        User u = userFor(r);
        long number = st.orders.values().stream()
                .filter(o -> (saler ? o.saler : o.buyer) == u.uid && "1".equals(o.agree)).count();
        return map("number", number, "role", saler ? 2 : 1, "score", 0);
    }

    private static void record(String kind, Req r) {
        Map<String, String> m = new LinkedHashMap<>(r.params);
        m.put("kind", kind);
        m.put("uid", r.user == null ? "" : String.valueOf(r.user.uid));
        st.records.add(m);
    }

    private static synchronized JsonObject fixed() {
        if (fixed == null) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/fixed.json")) {
                Reader reader = in != null ? new InputStreamReader(in, StandardCharsets.UTF_8)
                        : Files.newBufferedReader(Paths.get("stubs/backend/fixed.json"), StandardCharsets.UTF_8);
                fixed = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return fixed;
    }

    /** The regions of the app's assets/address_p.json: provinces (level 2), cities (3), counties (4). */
    private static synchronized List<Region> provinces() {
        if (provinces == null) {
            provinces = new ArrayList<>();
            Path file = Paths.get("src/main/assets/address_p.json");
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonArray()) {
                            regions(e.getValue().getAsJsonArray(), null, 2, provinces);
                            break;
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    System.out.println("[backend] cannot read " + file + ": " + e);
                }
            }
        }
        return provinces;
    }

    private static void regions(JsonArray array, Region parent, int level, List<Region> into) {
        for (JsonElement el : array) {
            JsonObject o = el.getAsJsonObject();
            Region region = new Region();
            region.code = o.has("adcd") ? o.get("adcd").getAsString() : null;
            region.name = o.has("adnm") ? o.get("adnm").getAsString() : "";
            region.shortName = o.has("adnmShort") ? o.get("adnmShort").getAsString() : region.name;
            region.level = level;
            region.parent = parent;
            into.add(region);
            if (o.has("datas") && o.get("datas").isJsonArray()) {
                regions(o.getAsJsonArray("datas"), region, level + 1, region.children);
            }
        }
    }

    private static Region named(List<Region> list, String name) {
        return name == null ? null
                : list.stream().filter(x -> name.equals(x.name) || name.equals(x.shortName)).findFirst().orElse(null);
    }

    private static Map<String, Object> address(Region province, Region city, Region county) {
        return map("province", province.name, "city", city.name, "county", county == null ? "" : county.name);
    }

    private static Map<String, Object> regionInfo(Region x) {
        return map("adcd", x.code, "adnm", x.name, "level", x.level, "pcd", x.parent == null ? null : x.parent.code,
                "pnm", x.parent == null ? null : x.parent.name);
    }

    // ---------------------------------------------------------------- the API

    private static void api(String path, Api api) {
        API.put(path, api);
    }

    static {
        // ---- account: 10001-10086
        api(U + "appSendLoginPass.htm", r -> {
            sendSms(registered(r).mobile);
            return null;
        });
        api(U + "appPhoneLogin.htm", r -> {
            User u = registered(r);
            checkCode(u.mobile, r.has("verifyCode") ? r.p("verifyCode") : r.p("code"));
            return login(r, u);
        });
        api(U + "appRegistCode.htm", r -> {
            String mobile = mobile(r);
            if (byMobile(mobile) != null) {
                throw new Refusal("该手机号已注册");
            }
            sendSms(mobile);
            return null;
        });
        api(U + "appNewUser.htm", r -> {
            String name = r.need("loginName", "请输入用户名");
            String mobile = mobile(r);
            String pwd = r.need("pwd", "请输入密码");
            if (byMobile(mobile) != null) {
                throw new Refusal("该手机号已注册");
            }
            if (st.users.values().stream().anyMatch(u -> name.equals(u.loginName))) {
                throw new Refusal("用户名已存在");
            }
            checkCode(mobile, r.p("verifyCode"));
            User u = new User();
            u.uid = ++st.seq;
            u.loginName = name;
            u.mobile = mobile;
            u.pwd = pwd;
            u.role = r.i("userRole", 1);
            u.created = time(System.currentTimeMillis());
            st.users.put(u.uid, u);
            return login(r, u);
        });
        api(U + "appUsernameLogin.htm", r -> {
            String name = r.has("loginName") ? r.p("loginName") : r.need("mobile", "请输入用户名");
            User u = st.users.values().stream().filter(x -> name.equals(x.loginName) || name.equals(x.mobile))
                    .findFirst().orElse(null);
            if (u == null) {
                throw new Refusal("用户不存在");
            }
            if (u.pwd == null || !u.pwd.equals(r.has("pwd") ? r.p("pwd") : r.p("password"))) {
                throw new Refusal("密码错误");
            }
            return login(r, u);
        });
        api(U + "appFindMessage.htm", r -> {
            sendSms(registered(r).mobile);
            return null;
        });
        api(U + "appVerifyMessage.htm", r -> {
            User u = registered(r);
            checkCode(u.mobile, r.p("verifyCode"));
            return token("pwd", u.mobile);
        });
        api(U + "appSetPassword.htm", r -> {
            User u = registered(r);
            String pwd = r.need("pwd", "请输入新密码");
            useToken("pwd", u.mobile, r.p("verifyToken"));
            u.pwd = pwd;
            return null;
        });
        api(U + "appUserInfo.htm", r -> r.has("uid") ? userInfo(userFor(r)) : r.user == null ? LOGIN_PAGE : userInfo(r.user));
        api(U + "avatarSubmit.htm", r -> {
            User u = r.user();
            Part big = file(r, "compressedImg", "请选择头像图片");
            u.avatar = store(big, "img");
            u.avatarThumbnail = r.files.containsKey("thumbnailImg") ? store(r.files.get("thumbnailImg"), "img") : u.avatar;
            return map("avatar", u.avatar, "avatarThumbnail", u.avatarThumbnail);
        });
        api(A + "getPersonalAccountInfo.htm", r -> {
            User u = r.user();
            return map("authType", u.authType, "authStatus", u.authStatus,
                    "cardBindingStatus", st.cards.values().stream().anyMatch(c -> c.uid == u.uid) ? 1 : 0,
                    "tradeNumber", String.valueOf(st.wallet.stream().filter(w -> w.uid == u.uid).count()),
                    "payPwdStatus", u.payPwd != null ? 1 : 0, "userBalance", u.balance.doubleValue(),
                    "lineFlag", lineOf(u.uid) != null ? "1" : "0", "role", r.i("userRole", u.role));
        });
        api(U + "salerStatistics.htm", r -> score(r, true));
        api(U + "buyStatistics.htm", r -> score(r, false));
        api("/userApp/goodssource/mysourcesnum.htm", r -> {
            User u = r.user();
            return map("number", String.valueOf(goodsWhere(g -> g.uid == u.uid).size()));
        });
        api(U + "appUpdatePass.htm", r -> {
            User u = r.user();
            if (u.pwd == null || !u.pwd.equals(r.p("pwdOriginal"))) {
                throw new Refusal("原密码错误");
            }
            u.pwd = r.need("pwd", "请输入新密码");
            return null;
        });
        api(U + "appUpPassCodeOld.htm", r -> {
            String mobile = mobile(r);
            ownMobile(r.user(), mobile);
            sendSms(mobile);
            return null;
        });
        api(U + "appVerifyUpPassCodeOld.htm", r -> {
            String mobile = mobile(r);
            ownMobile(r.user(), mobile);
            checkCode(mobile, r.p("verifyCode"));
            return token("oldPhone", mobile);
        });
        api(U + "appUpPassCode.htm", r -> {
            r.user();
            String mobile = mobile(r);
            if (byMobile(mobile) != null) {
                throw new Refusal("该手机号已注册");
            }
            sendSms(mobile);
            return null;
        });
        api(U + "appUpPass.htm", r -> {
            User u = r.user();
            String mobile = mobile(r);
            ownMobile(u, r.need("oldMobile", "请先验证原手机号"));
            if (byMobile(mobile) != null) {
                throw new Refusal("该手机号已注册");
            }
            checkCode(mobile, r.p("verifyCode"));
            useToken("oldPhone", u.mobile, r.p("verifyToken"));
            u.mobile = mobile;
            return null;
        });
        api(U + "appChangeLoginName.htm", r -> {
            User u = r.user();
            String name = r.need("loginName", "请输入用户名");
            if ("0".equals(u.loginNameChangeable)) {
                throw new Refusal("用户名只能修改一次");
            }
            if (st.users.values().stream().anyMatch(x -> x != u && name.equals(x.loginName))) {
                throw new Refusal("用户名已存在");
            }
            u.loginName = name;
            u.loginNameChangeable = "0";
            return null;
        });
        api(U + "appSetPass.htm", r -> {
            r.user().pwd = r.need("pwd", "请输入密码");
            return null;
        });

        // ---- wallet and bank cards: 10100-10110
        api(A + "appPayPassCode.htm", r -> {
            User u = r.user();
            String mobile = r.has("mobile") ? mobile(r) : u.mobile;
            ownMobile(u, mobile);
            sendSms(mobile);
            return null;
        });
        api(A + "appVerifyPayPassCode.htm", r -> {
            String mobile = mobile(r);
            ownMobile(r.user(), mobile);
            checkCode(mobile, r.p("verifyCode"));
            return token("payPwd", mobile);
        });
        api(A + "setPayPassword.htm", r -> {
            User u = r.user();
            String pwd = r.need("pwd", "请输入支付密码");
            useToken("payPwd", u.mobile, r.p("verifyToken"));
            u.payPwd = pwd;
            return null;
        });
        api(A + "resetPayPassword.htm", r -> {
            User u = r.user();
            String pwd = r.need("pwd", "请输入新支付密码");
            checkPayPwd(u, r.p("pwdOriginal"));
            useToken("payPwdOld", u.mobile, r.p("verifyToken"));
            u.payPwd = pwd;
            return null;
        });
        api(A + "appVerifyOldPayPassword.htm", r -> {
            User u = r.user();
            checkPayPwd(u, r.p("pwdOriginal"));
            Map<String, Object> m = token("payPwdOld", u.mobile);
            m.put("pwdOriginal", r.p("pwdOriginal"));
            m.remove("mobile");
            return m;
        });
        api(A + "appUserCashApply.htm", r -> {
            User u = r.user();
            Card card = st.cards.get(r.p("id"));
            if (card == null || card.uid != u.uid || !"1".equals(card.status)) {
                throw new Refusal("请选择提现银行卡");
            }
            BigDecimal amount = money(r, "amount");
            checkPayPwd(u, r.p("payPassWord"));
            debit(u, amount, "提现");
            return null;
        });
        api(PA + "authInfo.htm", r -> {
            User u = r.user();
            String mobile = mobile(r);
            String number = r.need("bankId", "请输入银行卡号");
            String payee = r.need("bankPayee", "请输入持卡人姓名");
            JsonObject bank = null;
            for (JsonElement b : fixed().getAsJsonArray("banks")) {
                bank = b.getAsJsonObject().get("bankId").getAsString().equals(r.p("bankAccount")) ? b.getAsJsonObject() : bank;
            }
            if (bank == null) {
                throw new Refusal("暂不支持该银行");
            }
            if (st.cards.values().stream().anyMatch(c -> number.equals(c.bankId))) {
                throw new Refusal("该银行卡已绑定");
            }
            checkCode(mobile, r.p("verifyCode"));
            Card c = new Card();
            c.id = String.valueOf(++st.seq);
            c.uid = u.uid;
            c.bankId = number;
            c.bankPayee = payee;
            c.bankAccount = r.p("bankAccount");
            c.bankAccountName = bank.get("bankName").getAsString();
            c.idCardNo = r.p("idCardNo");
            c.reservedPhone = r.p("reservedPhone");
            st.cards.put(c.id, c);
            return null;
        });
        api(A + "appPayDetailedList.htm", r -> {
            User u = r.user();
            return page(st.wallet.stream().filter(w -> w.uid == u.uid).collect(Collectors.toList()), r);
        });
        api(PA + "supportbank.htm", r -> fixed().get("banks"));
        api(A + "appUserBankcardInfo.htm", r -> {
            User u = r.user();
            return st.cards.values().stream().filter(c -> c.uid == u.uid).collect(Collectors.toList());
        });
        api(PA + "message.htm", r -> {
            User u = r.user();
            sendSms(r.has("mobile") ? mobile(r) : u.mobile);
            return null;
        });

        // ---- certification: 10120, 10121
        api(U + "appAuthInfo.htm", r -> {
            User u = r.user();
            return map("authStatus", u.authStatus, "mobile", u.certMobile, "businessLicenceImg", u.licence,
                    "businessLicenceImgS", u.licenceS, "legalPersonIdcardImg", u.card, "legalPersonIdcardImgS", u.cardS,
                    "legalPersonIdcardBackImg", u.cardBack, "legalPersonIdcardBackImgS", u.cardBackS);
        });
        api(U + "appUserAuth.htm", r -> {
            User u = r.user();
            if (u.authStatus == 1 || u.authStatus == 2) {
                throw new Refusal(u.authStatus == 1 ? "认证信息正在审核中" : "已通过认证");
            }
            String[] keys = {"businessLicenceImgId", "businessLicenceImgSid", "legalPersonIdcardImgId",
                    "legalPersonIdcardImgSid", "legalPersonIdcardBackImgId", "legalPersonIdcardBackImgSid"};
            String[] paths = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                paths[i] = st.images.get(r.p(keys[i]));
                if (paths[i] == null) {
                    throw new Refusal("请上传完整的认证图片");
                }
            }
            u.certMobile = r.need("mobile", "请输入联系电话");
            u.licence = paths[0];
            u.licenceS = paths[1];
            u.card = paths[2];
            u.cardS = paths[3];
            u.cardBack = paths[4];
            u.cardBackS = paths[5];
            u.authStatus = 1;
            u.authType = "1";
            return null;
        });

        // ---- goods sources: 10140-10145, 10200, 10202
        api("/userApp/goods/appGoodsList.htm", r -> {
            int uid = userFor(r).uid;
            int status = r.i("status", 0);
            return page(goodsWhere(g -> g.uid == uid && (status == 0 || g.status == status)), r);
        });
        api("/userApp/goods/appGoodsListInfo.htm", r -> {
            Goods g = st.goods.get(r.i("srcId", -1));
            if (g == null) {
                throw new Refusal("货源不存在");
            }
            return goods(g);
        });
        api("/userApp/goods/appSaveGoods.htm", r -> {
            User u = r.user();
            if (r.has("uid") && uid(r.p("uid")) != u.uid) {
                throw new Refusal("无权操作");
            }
            Goods g = r.has("srcId") ? st.goods.get(r.i("srcId", -1)) : new Goods();
            owned(g, g == null || g.srcId == 0 ? u.uid : g.uid, u.uid);
            String startCity = r.need("startCity", "请选择出发地");
            String endCity = r.need("endCity", "请选择目的地");
            String url, duration;
            if (r.has("audioTempId")) {
                String[] audio = st.audios.get(r.p("audioTempId"));
                if (audio == null) {
                    throw new Refusal("语音已失效，请重新录制");
                }
                url = audio[0];
                duration = audio[1];
            } else {
                url = r.need("goodsDescriptionUrl", "请录制货物描述");
                duration = String.valueOf(r.i("goodsDescriptionDuration", 0));
            }
            if (g.srcId == 0) {
                g.srcId = ++st.seq;
                g.uid = u.uid;
                g.created = System.currentTimeMillis();
                st.goods.put(g.srcId, g);
            }
            g.startProvince = r.p("startProvince");
            g.startCity = startCity;
            g.startCounty = r.p("startCounty");
            g.endProvince = r.p("endProvince");
            g.endCity = endCity;
            g.endCounty = r.p("endCounty");
            g.goodsDescriptionUrl = url;
            g.goodsDescriptionDuration = duration;
            // valid for the days picked (0 today, 1 tomorrow, 2 the day after) counted in whole days from now,
            // as the app reads the validity back from the hours left
            g.srcExpireDate = System.currentTimeMillis() + (Math.max(0, Math.min(2, r.i("srcExpireDays", 0))) + 1) * 24L * 3600 * 1000;
            g.status = 1;
            return map("srcId", g.srcId);
        });
        api("/userApp/goods/appUpGoodsState.htm", r -> {
            Goods g = st.goods.get(r.i("srcId", -1));
            owned(g, g == null ? 0 : g.uid, r.user().uid).status = r.i("status", 2);
            return null;
        });
        api("/userApp/goods/appDelGoods.htm", r -> {
            Goods g = st.goods.get(r.i("srcId", -1));
            st.goods.remove(owned(g, g == null ? 0 : g.uid, r.user().uid).srcId);
            return null;
        });
        api("/userApp/goods/mysourcesnum_sd.htm", r -> {
            int uid = userFor(r).uid;
            return map("searching_num", String.valueOf(goodsWhere(g -> g.uid == uid && g.status == 1).size()),
                    "end_num", String.valueOf(goodsWhere(g -> g.uid == uid && g.status == 2).size()));
        });
        api("/userApp/goods/appAllGoodsList.htm", r -> counted(goodsWhere(g -> g.status == 1
                && match(r, "startProvince", g.startProvince) && match(r, "startCity", g.startCity)
                && match(r, "startCounty", g.startCounty) && match(r, "endProvince", g.endProvince)
                && match(r, "endCity", g.endCity) && match(r, "endCounty", g.endCounty)), r));
        api("/userApp/goods/appNewGoodsNum.htm", r -> {
            long since = since(r);
            return map("number", String.valueOf(goodsWhere(g -> g.status == 1 && g.created > since).size()));
        });

        // ---- freight lines: 10160-10182
        api("/userApp/RoadLine/appRoadLineInfo.htm", r -> {
            Line l = r.has("lineId") ? st.lines.get(r.i("lineId", -1)) : lineOf(userFor(r).uid);
            if (l == null) {
                throw new Refusal("专线不存在");
            }
            return line(l);
        });
        api("/userApp/RoadLine/appSaveRoadLineInfo.htm", r -> {
            User u = r.user();
            Line l = r.has("lineId") ? st.lines.get(r.i("lineId", -1)) : lineOf(u.uid);
            if (r.has("lineId")) {
                owned(l, l == null ? 0 : l.uid, u.uid);
            }
            String orgName = r.need("orgName", "请填写企业名称");
            String startCity = r.need("startCity", "请选择发车城市");
            String delivery = delivery(r.need("delivery", "请选择直送区域"));
            if (delivery.isEmpty()) {
                throw new Refusal("请选择直送区域");
            }
            if (l == null) {
                l = new Line();
                l.lineId = ++st.seq;
                l.uid = u.uid;
                l.created = System.currentTimeMillis();
                st.lines.put(l.lineId, l);
            }
            l.orgName = orgName;
            l.startProvince = r.p("startProvince");
            l.startCity = startCity;
            l.startCounty = r.p("startCounty");
            l.delivery = delivery;
            l.endCity = Arrays.stream(delivery.split(",")).map(e -> e.split(" ")[1]).distinct()
                    .collect(Collectors.joining("、"));
            l.heavyPrice = r.p("heavyPrice");
            l.lightPrice = r.p("lightPrice");
            l.service = r.p("tranService");
            l.tranLimited = r.i("tranLimited", 0);
            l.tranHours = r.i("tranHours", 0);
            l.tranTime = r.p("tranTime");
            l.receiving = r.p("receiving");
            l.drop = r.p("drop");
            String[] names = r.has("contact") ? r.p("contact").split(";") : new String[0];
            String[] phones = r.has("phone") ? r.p("phone").split(";") : new String[0];
            l.contact = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                Map<String, String> c = new LinkedHashMap<>();
                c.put("contact", names[i]);
                c.put("phone", i < phones.length ? phones[i] : "");
                l.contact.add(c);
            }
            return map("lineId", l.lineId);
        });
        api("/userApp/RoadLine/appDelRoadLine.htm", r -> {
            Line l = st.lines.get(r.i("lineId", -1));
            st.lines.remove(owned(l, l == null ? 0 : l.uid, r.user().uid).lineId);
            return null;
        });
        api("/userApp/RoadLine/appRoadLineList.htm", r -> counted(linesWhere(l -> match(r, "startProvince", l.startProvince)
                && match(r, "startCity", l.startCity) && match(r, "startCounty", l.startCounty) && deliversTo(l, r)), r));
        api("/userApp/RoadLine/appNewLinesNum.htm", r -> {
            long since = since(r);
            return map("number", String.valueOf(linesWhere(l -> l.created > since).size()));
        });
        api("/userApp/RoadLine/appAuthRoadLineList.htm", r -> counted(linesWhere(l -> "1".equals(l.authStatus)
                && match(r, "startProvince", l.startProvince) && match(r, "startCity", l.startCity)), r));

        // ---- regions: 10201, 20360
        api("/userApp/city/appAdjacentCityList.htm", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Region province = named(provinces(), r.p("province"));
            Region city = province == null ? null : named(province.children, r.p("city"));
            if (city != null) {
                province.children.stream().filter(x -> x != city).forEach(x -> list.add(address(province, x, null)));
            }
            return list;
        });
        api("/userApp/area/citiesAndCounties.htm", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String search = r.p("search");
            if (search != null && !search.isEmpty()) {
                for (Region province : provinces()) {
                    for (Region city : province.children) {
                        if (city.name.contains(search)) {
                            list.add(regionInfo(city));
                        }
                        city.children.stream().filter(x -> x.name.contains(search)).forEach(x -> list.add(regionInfo(x)));
                    }
                }
            }
            return page(list, r);
        });

        // ---- chat: 10220-10228
        api("/userApp/message/appQreplyList.htm", r -> {
            User u = r.user();
            int role = r.i("userRole", u.role);
            return st.replies.values().stream().filter(q -> q.uid == u.uid && q.role == role).collect(Collectors.toList());
        });
        api("/userApp/message/appSaveQreply.htm", r -> {
            User u = r.user();
            String text = r.need("qreplyStr", "请输入快捷回复内容");
            Reply q = r.has("qreplyId") ? st.replies.get(r.p("qreplyId")) : new Reply();
            owned(q, q == null || q.qreplyId == null ? u.uid : q.uid, u.uid);
            if (q.qreplyId == null) {
                q.qreplyId = String.valueOf(++st.seq);
                q.uid = u.uid;
                q.role = r.i("userRole", u.role);
                st.replies.put(q.qreplyId, q);
            }
            q.qreplyStr = text;
            return null;
        });
        api("/userApp/message/appDelQreply.htm", r -> {
            Reply q = st.replies.get(r.p("qreplyId"));
            st.replies.remove(owned(q, q == null ? 0 : q.uid, r.user().uid).qreplyId);
            return null;
        });
        api("/userApp/order/appAddressAudio.htm", r -> {
            r.user();
            String url = store(file(r, "audio", "请录制语音"), "audio");
            record("addressAudio", r);
            return map("url", url, "duration", r.p("duration"));
        });
        api("/userApp/order/appServiceDemand.htm", r -> {
            r.user();
            r.need("server", "请选择服务");
            record("serviceDemand", r);
            return null;
        });
        api(U + "appGetToken.htm", r -> {
            int uid = r.user().uid;
            return map("buyToken", "token-" + uid + "_1", "buyId", uid + "_1", "salerToken", "token-" + uid + "_2",
                    "salerId", uid + "_2");
        });
        api("/afh/order/orderConfirm.htm", r -> {
            User u = r.user();
            Order o = st.orders.get(r.p("orderId"));
            if (o == null) {
                throw new Refusal("订单不存在");
            }
            if (o.saler != u.uid) {
                throw new Refusal("无权操作该订单");
            }
            if (o.agree != null) {
                throw new Refusal("订单已处理");
            }
            String agree = r.p("agree");
            if (!"1".equals(agree) && !"0".equals(agree)) {
                throw new Refusal("请选择接受或拒绝订单");
            }
            o.agree = agree;
            User buyer = st.users.get(o.buyer);
            Line l = lineOf(o.saler);
            String[] end = l == null ? new String[0] : l.delivery.split("[;,]")[0].split(" ");
            return map("agree", agree, "orderMsg", "1".equals(agree) ? "承运商已接受订单" : "承运商已拒绝订单",
                    "goodsTypeName", o.goodsTypeName, "orderFeeTotal", o.fee.toPlainString(), "goodsWeight", o.goodsWeight,
                    "goodsVolume", o.goodsVolume, "created", o.created, "bookerName", buyer.loginName,
                    "bookerImg", buyer.avatarThumbnail, "shipperName", u.loginName, "shipperImg", u.avatarThumbnail,
                    "orderId", o.orderId, "startCity", l == null ? null : l.startCity,
                    "endCity", end.length > 1 ? end[1] : null, "endCounty", end.length > 2 ? end[2] : null,
                    "orgName", l == null ? null : l.orgName);
        });
        api("/userApp/chat/chatStatus.htm", r -> {
            r.user();
            String from = r.need("fromUid", "缺少聊天对象");
            String to = r.need("toUid", "缺少聊天对象");
            if (st.chatSigns.containsKey(to + "|" + from)) {
                // the peer wrote first: this user's message is a reply, which opens the chat both ways
                st.chatSigns.putIfAbsent(from + "|" + to, System.currentTimeMillis());
            }
            Long sent = st.chatSigns.get(from + "|" + to);
            long deadline = sent == null ? 0 : sent + 24L * 3600 * 1000;
            // a reply from the peer makes the chat normal; one unanswered message closes it for a day
            String status = st.chatSigns.containsKey(to + "|" + from) ? "2"
                    : deadline > System.currentTimeMillis() ? "0" : "1";
            return map("status", status, "term", sent == null ? "" : time(deadline));
        });
        api("/userApp/chat/chatSign.htm", r -> {
            r.user();
            st.chatSigns.put(r.need("fromUid", "缺少聊天对象") + "|" + r.need("toUid", "缺少聊天对象"),
                    System.currentTimeMillis());
            return null;
        });
        api("/userApp/common/picturesSubmit.htm", r -> {
            r.user();
            String big = store(file(r, "compressedImg", "请选择图片"), "img");
            String small = r.files.containsKey("thumbnailImg") ? store(r.files.get("thumbnailImg"), "img") : big;
            String bigId = String.valueOf(++st.seq), smallId = String.valueOf(++st.seq);
            st.images.put(bigId, big);
            st.images.put(smallId, small);
            return map("compressedImgId", bigId, "thumbnailImgId", smallId, "compressedImgUri", big, "thumbnailImgUri", small);
        });

        // ---- help, payment, audio, banners, update, device: 20260-20500
        api("/userApp/help/userSuggestions.htm", r -> {
            r.need("commentFeedback", "请输入反馈内容");
            record("feedback", r);
            return null;
        });
        api("/userApp/alipayment/sign.htm", r -> {
            Trade t = trade(r, r.user());
            String order = "out_trade_no=\"" + t.no + "\"&subject=\"" + (t.orderId == null ? "余额充值" : "订单支付")
                    + "\"&total_fee=\"" + t.amount.toPlainString() + "\"";
            try {
                // The sign is a plain SHA-256 digest of the order string. Alipay instead expects a
                // signature made with the merchant's RSA key, so only the PayTask stub accepts
                // this order.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(order.getBytes(StandardCharsets.UTF_8));
                StringBuilder sign = new StringBuilder();
                for (byte b : digest) {
                    sign.append(String.format("%02x", b));
                }
                order += "&sign=\"" + sign + "\"&sign_type=\"SHA256\"";
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            return map("total_fee", t.amount.toPlainString(), "sign", order, "out_trade_no", t.no);
        });
        api(PA + "paymentSelect.htm", r -> trade(r, r.user()).no);
        api(PA + "pay.htm", r -> pay(r, "outTradeNo"));
        api("/userApp/balancePayment/pay.htm", r -> pay(r, "id"));
        api("/userApp/audio/audioSubmit.htm", r -> {
            r.user();
            String url = store(file(r, "audio", "请录制语音"), "audio");
            String id = String.valueOf(++st.seq);
            st.audios.put(id, new String[]{url, String.valueOf(r.i("duration", 0))});
            return map("audioTempId", id, "url", url);
        });
        api("/userApp/err/appErrInfo.htm", r -> {
            record("error", r);
            return null;
        });
        api("/userApp/banner/appSalerBannerInfo.htm", r -> fixed().get("salerBanners"));
        api("/userApp/banner/appBuyBannerInfo.htm", r -> fixed().get("buyBanners"));
        api(APP_VERSION_PATH, r -> {
            if (r.has("os") && !"android".equalsIgnoreCase(r.p("os"))) {
                throw new Refusal("暂无该系统的版本");
            }
            JsonObject v = fixed().getAsJsonObject("appVersion").deepCopy();
            if (st.releaseVid >= 0) {
                v.addProperty("vid", st.releaseVid);
            }
            return v;
        });
        api("/userApp/userPhone/appAddUserPhoneInfo.htm", r -> {
            record("device", r);
            return null;
        });
    }
}

// Stand-in for the app's server (not rebuilt here): every method the app calls, on the JDK's HTTP server, on loopback.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The app's server: POST /<method> with form parameters, answered with {"code","text","data"}.
 * State is in memory (State), seeded from /standin/server/seed.json; reset() reloads it.
 */
public class StandInServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String NATION = "000000";
    static final long TOKEN_LIFE = 2 * 3600 * 1000L;
    /** A car's battery: it starts at 20% and is full after 48 kWh. */
    static final BigDecimal BATTERY_KWH = new BigDecimal("60");
    static final BigDecimal FULL_KWH = new BigDecimal("48");
    /** moneyCharge's payType for the account balance: the order stays unpaid until carChargeStart pays it. */
    static final String PAY_BALANCE = "-1";

    static final List<String> OPEN = Arrays.asList("getChargeToken", "systemInfo", "getVerifyCode", "login",
            "stubGroupAggregate", "stubGroupList", "focusList", "carBrand");
    static final List<String> SESSION = Arrays.asList("getUserInfo", "isFavorite", "favorites",
            "favoriteStubGroupList", "getChargedStubGroups", "carChargeStart", "carChargeEnd", "carChargeList",
            "orderScore", "moneyCharge", "payOrderUpdate", "voucherDetail", "getSecurityCode", "modifyPayPassword",
            "setUsePayPassword", "validatePayPassword", "feedbackAdd", "feedbackLogList", "feedbackReply",
            "userCars", "userCarModify", "userCarDelete");
    /** The methods that never check a session; every other one refuses a stale userId and verify. */
    static final List<String> SESSIONLESS = Arrays.asList("getChargeToken", "systemInfo", "getVerifyCode", "login");

    private final Random random = new SecureRandom();
    private HttpServer http;
    private int port;
    private State st;
    private long clockOffset;
    /** When the clock is stopped, the moment it stands at (before the offset); null while it runs. */
    private Long stoppedAt;
    /** The parameters of the last call of each method, as received. */
    private final Map<String, Map<String, List<String>>> lastParams = new HashMap<String, Map<String, List<String>>>();

    public StandInServer() {
        reset();
    }

    // ================= public API =================

    /** Starts on a free loopback port and returns it. */
    public synchronized int start() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            http.start();
            port = http.getAddress().getPort();
        }
        return port;
    }

    public String getUri() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** Back to the seed: users, piles, vouchers as seeded; no tokens, codes, orders; the clock back to now, running. */
    public synchronized void reset() {
        try {
            InputStream in = getClass().getResourceAsStream("/standin/server/seed.json");
            st = JSON.parseObject(new String(readAll(in), UTF8), State.class);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
        clockOffset = 0;
        stoppedAt = null;
        lastParams.clear();
    }

    /** The form parameters of the method's last call (a name sent twice has two values), or null. */
    public synchronized Map<String, List<String>> lastParams(String method) {
        return lastParams.get(method);
    }

    /** The last SMS code sent to this phone (login or pay-password code), or null. */
    public synchronized String lastCode(String phone) {
        return st.lastCodes.get(phone);
    }

    /** Moves the server's clock on (charging orders run on, tokens age). */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** Stops the server's clock where it stands (reset starts it again); advanceClock still moves it. */
    public synchronized void stopClock() {
        stoppedAt = System.currentTimeMillis();
    }

    /** Every token issued so far becomes unknown (the next request gets 99). */
    public synchronized void expireTokens() {
        st.tokens.clear();
    }

    /** The user as getUserInfo answers it, or null. */
    public synchronized JSONObject getUser(String phone) {
        advanceOrders();
        State.User u = userByAccount(phone);
        return u == null ? null : userJson(u);
    }

    /** The balance as text with 2 decimals, or null for an unknown phone. */
    public synchronized String getBalance(String phone) {
        advanceOrders();
        State.User u = userByAccount(phone);
        return u == null ? null : money(u.balance);
    }

    /** The outOrderIds of the user's charging orders, oldest first. */
    public synchronized List<String> getOrderIds(String phone) {
        State.User u = userByAccount(phone);
        return st.orders.stream().filter(o -> u != null && o.userId.equals(u.id)).map(o -> o.outOrderId)
                .collect(Collectors.toList());
    }

    /** The order (by outOrderId or id) as carChargeList answers it, or null. */
    public synchronized JSONObject getOrder(String chargeId) {
        advanceOrders();
        State.Order o = order(chargeId);
        return o == null ? null : orderJson(o);
    }

    public synchronized Integer getOrderStatus(String chargeId) {
        advanceOrders();
        State.Order o = order(chargeId);
        return o == null ? null : o.status;
    }

    /** idle, use, error or building; null for an unknown pile. */
    public synchronized String getStubState(String stubId) {
        advanceOrders();
        State.Stub s = stub(stubId);
        return s == null ? null : s.state;
    }

    public synchronized List<String> getFavorites(String phone) {
        State.User u = userByAccount(phone);
        return u == null ? null : new ArrayList<String>(u.favorites);
    }

    public synchronized boolean isVoucherUsed(String cardId) {
        State.Voucher v = voucher(cardId);
        return v != null && v.used;
    }

    /** The pay orders the user made: id, price, payType, useType, destiAccount, tradeNo, paid, usedBy. */
    public synchronized JSONArray getPayOrders(String phone) {
        State.User u = userByAccount(phone);
        JSONArray list = new JSONArray();
        for (State.PayOrder po : st.payOrders.values()) {
            if (u != null && po.userId.equals(u.id)) {
                JSONObject j = obj();
                j.put("id", po.id);
                j.put("price", money(po.price));
                j.put("payType", po.payType);
                j.put("useType", po.useType);
                j.put("destiAccount", po.destiAccount);
                j.put("tradeNo", po.tradeNo);
                j.put("paid", po.paid);
                j.put("usedBy", po.usedBy);
                list.add(j);
            }
        }
        return list;
    }

    public synchronized List<String> getFeedbackIds(String phone) {
        State.User u = userByAccount(phone);
        return st.feedback.stream().filter(f -> u != null && f.userId.equals(u.id)).map(f -> f.id)
                .collect(Collectors.toList());
    }

    /** The thread's entries as feedbackLogList answers them, or null. */
    public synchronized JSONArray getFeedbackLog(String feedbackId) {
        State.Feedback f = feedback(feedbackId);
        return f == null ? null : (JSONArray) JSON.toJSON(f.entries);
    }

    /** The user's cars as userCars answers them. */
    public synchronized JSONArray getUserCars(String phone) {
        State.User u = userByAccount(phone);
        return u == null ? null : userCars(u);
    }

    /** Withdraws a focus image, as an operator would; false when there is none with that id. */
    public synchronized boolean withdrawFocusImage(String id) {
        State.Focus f = first(st.focusImgs, x -> x.id.equals(id));
        return f != null && st.focusImgs.remove(f);
    }

    public synchronized byte[] getUpload(String fileId) {
        return st.uploads.get(fileId);
    }

    // ================= transport =================

    /** A refusal: code and Chinese text go into the envelope, data null. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    static Refusal no(String text) {
        return new Refusal(300, text);
    }

    /** Form parameters; a name may come more than once. */
    static class Params {
        final Map<String, List<String>> map = new HashMap<String, List<String>>();

        void parse(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!map.containsKey(name)) {
                    map.put(name, new ArrayList<String>());
                }
                map.get(name).add(value);
            }
        }

        /** The first value, or "" when absent. */
        String get(String name) {
            List<String> values = map.get(name);
            return values == null ? "" : values.get(0);
        }

        List<String> all(String name) {
            List<String> values = map.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            String reply;
            if (method.equals("uploadFile.do")) {
                reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                Params p = new Params();
                p.parse(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || !type.startsWith("multipart/")) {
                    p.parse(new String(body, UTF8));
                }
                reply = answer(method, p);
            }
            boolean found = reply != null;
            byte[] out = (found ? reply : "<html><body>404</body></html>").getBytes(UTF8);
            ex.getResponseHeaders().set("Content-Type", (found ? "application/json" : "text/html") + ";charset=UTF-8");
            ex.sendResponseHeaders(found ? 200 : 404, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static String envelope(int code, String text, Object data) {
        return "{\"code\":" + code + ",\"text\":" + JSON.toJSONString(text) + ",\"data\":"
                + (data == null ? "null" : JSON.toJSONString(data)) + "}";
    }

    /** The reply envelope of one method call, or null for an unknown method (404). */
    synchronized String answer(String method, Params p) {
        if (!OPEN.contains(method) && !SESSION.contains(method)) {
            return null;
        }
        advanceOrders();
        lastParams.put(method, p.map);
        try {
            if (!method.equals("getChargeToken") && !tokenLive(p.all("token"))) {
                throw new Refusal(99, "token已失效，请重试");
            }
            State.User u = null;
            if (SESSION.contains(method) || !SESSIONLESS.contains(method) && !p.get("userId").isEmpty()) {
                u = userById(p.get("userId"));
                if (u == null || u.verify == null || u.verify.isEmpty() || !u.verify.equals(p.get("verify"))) {
                    throw new Refusal(110, "登录信息失效，请重新登录");
                }
            }
            return envelope(200, "操作成功", call(method, p, u));
        } catch (Refusal r) {
            return envelope(r.code, r.getMessage(), null);
        }
    }

    private Object call(String method, Params p, State.User u) {
        switch (method) {
            case "getChargeToken": return getChargeToken();
            case "systemInfo": return systemInfo();
            case "getVerifyCode": return getVerifyCode(p);
            case "login": return login(p);
            case "stubGroupAggregate": return stubGroupAggregate();
            case "stubGroupList": return stubGroupList(p);
            case "focusList": return focusList(p);
            case "carBrand": return carBrand(p);
            case "getUserInfo": return userJson(u);
            case "isFavorite": return u.favorites.contains(p.get("stubGroupId")) ? "true" : "false";
            case "favorites": return favorites(p, u);
            case "favoriteStubGroupList": return favoriteStubGroupList(u);
            case "getChargedStubGroups": return getChargedStubGroups(p, u);
            case "carChargeStart": return carChargeStart(p, u);
            case "carChargeEnd": return carChargeEnd(p, u);
            case "carChargeList": return carChargeList(u);
            case "orderScore": return orderScore(p, u);
            case "moneyCharge": return moneyCharge(p, u);
            case "payOrderUpdate": return payOrderUpdate(p, u);
            case "voucherDetail": return voucherDetail(p);
            case "getSecurityCode": return getSecurityCode(p, u);
            case "modifyPayPassword": return modifyPayPassword(p, u);
            case "setUsePayPassword":
                u.usePayPassword = "1".equals(p.get("type")) ? 1 : 0;
                return "";
            case "validatePayPassword": return validatePayPassword(p, u);
            case "feedbackAdd": return feedbackAdd(p, u);
            case "feedbackLogList": return JSON.toJSON(ownFeedback(p, u).entries);
            case "feedbackReply": return feedbackReply(p, u);
            case "userCars": return userCars(u);
            case "userCarModify": return userCarModify(p, u);
            default: return userCarDelete(p, u);
        }
    }

    // ================= token, codes, login =================

    private String getChargeToken() {
        String token = randomHex(32);
        st.tokens.put(token, now());
        return token;
    }

    private boolean tokenLive(List<String> values) {
        for (String v : values) {
            Long issued = st.tokens.get(v);
            if (issued != null && now() - issued < TOKEN_LIFE) {
                return true;
            }
        }
        return false;
    }

    private String sendSms(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw no("手机号码格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        st.lastCodes.put(phone, code);
        System.out.println("[stand-in server] 短信验证码 " + phone + ": " + code);
        return code;
    }

    /** The code sent under key must match the md5 sent; it is then used up. */
    private static void useCode(Map<String, String> codes, String key, String sentMd5) {
        String code = codes.get(key);
        if (code == null || !md5(code).equalsIgnoreCase(sentMd5)) {
            throw no("验证码错误");
        }
        codes.remove(key);
    }

    private Object getVerifyCode(Params p) {
        String phone = p.get("phoneNo");
        st.verifyCodes.put(phone, sendSms(phone));
        return "";
    }

    private Object login(Params p) {
        String phone = p.get("phoneNo");
        useCode(st.verifyCodes, phone, p.get("verifyCode"));
        State.User u = userByAccount(phone);
        if (u == null) {
            u = new State.User();
            u.id = java.util.UUID.randomUUID().toString();
            u.account = phone;
            u.nickName = phone;
            u.email = "";
            u.headImgUrl = "";
            u.lvIcon = "";
            u.payPassword = "";
            u.balance = BigDecimal.ZERO;
            u.integral = BigDecimal.ZERO;
            st.users.add(u);
        }
        u.verify = randomHex(32);
        return userJson(u);
    }

    private JSONObject userJson(State.User u) {
        int vouchers = 0;
        for (State.Voucher v : st.vouchers) {
            if (u.account.equals(v.owner) && !v.used) {
                vouchers++;
            }
        }
        JSONObject j = obj();
        j.put("id", u.id);
        j.put("account", u.account);
        j.put("verify", u.verify);
        j.put("nickName", u.nickName);
        j.put("email", u.email);
        j.put("headImg", u.headImgUrl);
        j.put("headImgUrl", u.headImgUrl);
        j.put("lvIcon", u.lvIcon);
        j.put("totalAmount", money(u.balance));
        j.put("integral", u.integral);
        j.put("voucherCnt", vouchers);
        j.put("favouriateCnt", u.favorites.size());
        j.put("msgCnt", u.msgCnt);
        j.put("msgUnreadCnt", u.msgUnreadCnt);
        j.put("completedFlag", u.completedFlag);
        j.put("usePayPassword", u.usePayPassword);
        j.put("hasPayPassword", u.hasPayPassword);
        return j;
    }

    // ================= system, cities, pile groups =================

    private Object systemInfo() {
        JSONObject j = obj();
        j.put("telephone", st.system.telephone);
        j.put("payType", st.system.payType);
        JSONArray cities = new JSONArray();
        for (State.City c : serviceCities()) {
            cities.add(pair("name", c.name, "value", c.city));
        }
        j.put("cityList", cities);
        JSONArray charges = new JSONArray();
        for (String amount : st.system.chargeList) {
            charges.add(pair("name", amount, "value", amount));
        }
        j.put("chargeList", charges);
        return j;
    }

    /** An object of two fields, in this order. */
    private static JSONObject pair(String name1, Object value1, String name2, Object value2) {
        JSONObject j = obj();
        j.put(name1, value1);
        j.put(name2, value2);
        return j;
    }

    /** The cities that have at least one pile group, in seed order. */
    private List<State.City> serviceCities() {
        List<State.City> list = new ArrayList<State.City>();
        for (State.City c : st.cities) {
            for (State.Group g : st.groups) {
                if (g.city.equals(c.city)) {
                    list.add(c);
                    break;
                }
            }
        }
        return list;
    }

    private Object stubGroupAggregate() {
        JSONArray list = new JSONArray();
        for (State.City c : serviceCities()) {
            int stubs = 0, building = 0;
            for (State.Group g : st.groups) {
                if (g.city.equals(c.city)) {
                    for (State.Stub s : st.stubs) {
                        if (s.group.equals(g.id)) {
                            stubs++;
                            building += "building".equals(s.state) ? 1 : 0;
                        }
                    }
                }
            }
            JSONObject j = obj();
            j.put("name", c.name);
            j.put("city", c.city);
            j.put("gisGcj02Lat", c.lat);
            j.put("gisGcj02Lng", c.lng);
            j.put("stubBuildedCnt", stubs - building);
            j.put("stubBuildingCnt", building);
            list.add(j);
        }
        return list;
    }

    /** A pile group as M_CityPile, with counts from the piles' current states. */
    private JSONObject groupJson(State.Group g, int distance) {
        int[] ac = new int[4];  // all, use, idle, error
        int[] dc = new int[4];
        int building = 0;
        for (State.Stub s : st.stubs) {
            if (!s.group.equals(g.id)) {
                continue;
            }
            if ("building".equals(s.state)) {
                building++;
                continue;
            }
            int[] c = s.type == 0 ? dc : ac;
            c[0]++;
            c["use".equals(s.state) ? 1 : "idle".equals(s.state) ? 2 : 3]++;
        }
        JSONObject j = obj();
        j.put("id", g.id);
        j.put("name", g.name);
        j.put("address", g.address);
        j.put("serviceTime", g.serviceTime);
        j.put("miniImgUrl", g.miniImgUrl);
        j.put("stubAcCnt", ac[0]);
        j.put("stubAcUseCnt", ac[1]);
        j.put("stubAcIdleCnt", ac[2]);
        j.put("stubAcErrorCnt", ac[3]);
        j.put("stubDcCnt", dc[0]);
        j.put("stubDcUseCnt", dc[1]);
        j.put("stubDcIdleCnt", dc[2]);
        j.put("stubDcErrorCnt", dc[3]);
        j.put("stubBuildingCnt", building);
        j.put("gisGcj02Lat", g.lat);
        j.put("gisGcj02Lng", g.lng);
        j.put("totalFee", g.electricFee.add(g.serviceFee));
        j.put("distance", distance);
        j.put("chargeMode", dc[0] > 0 ? 0 : 1);
        return j;
    }

    /** A filter value; -1 when absent or not a number. */
    private static int flag(Params p, String name) {
        try {
            return Integer.parseInt(p.get(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Object stubGroupList(Params p) {
        String city = p.get("city");
        String keywords = p.get("keywords");
        double lat = number(p.get("lat")), lng = number(p.get("lng"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (State.Group g : st.groups) {
            if (!city.isEmpty() && !NATION.equals(city) && !city.equals(g.city)) {
                continue;
            }
            if (!keywords.isEmpty() && !g.name.contains(keywords) && !g.address.contains(keywords)) {
                continue;
            }
            JSONObject j = groupJson(g, distance(lat, lng, g.lat, g.lng));
            int mode = flag(p, "chargeMode");
            int type = flag(p, "stubGroupType");
            int score = flag(p, "score");
            if ((flag(p, "showIdle") == 1 && j.getIntValue("stubAcIdleCnt") + j.getIntValue("stubDcIdleCnt") == 0)
                    || (flag(p, "hasGun") == 1 && !hasGun(g))
                    || (mode == 0 && j.getIntValue("stubDcCnt") == 0)
                    || (mode == 1 && j.getIntValue("stubAcCnt") == 0)
                    || (type >= 0 && g.type != type)
                    || (score > 0 && rating(g).compareTo(BigDecimal.valueOf(score)) < 0)
                    || (flag(p, "parkingFree") == 1 && g.parkingFree != 1)
                    || (flag(p, "serviceAllTime") == 1 && g.serviceAllTime != 1)
                    || (flag(p, "hasIdleParking") == 1 && g.idleParking <= 0)) {
                continue;
            }
            list.add(j);
        }
        final boolean byPrice = "1".equals(p.get("orderType"));
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return byPrice ? b.getBigDecimal("totalFee").compareTo(a.getBigDecimal("totalFee"))
                        : a.getInteger("distance").compareTo(b.getInteger("distance"));
            }
        });
        return list;
    }

    private boolean hasGun(State.Group g) {
        return first(st.stubs, s -> s.group.equals(g.id) && s.gun && !"building".equals(s.state)) != null;
    }

    /** The mean of the group's order scores, or the seeded rating when none is scored. */
    private BigDecimal rating(State.Group g) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (State.Order o : st.orders) {
            if (o.group == g && o.score != null) {
                sum = sum.add(BigDecimal.valueOf(o.score));
                n++;
            }
        }
        return n == 0 ? g.rating : sum.divide(BigDecimal.valueOf(n), 1, RoundingMode.HALF_UP);
    }

    private Object focusList(Params p) {
        JSONArray list = new JSONArray();
        for (State.Focus f : st.focusImgs) {
            if (f.city.equals(NATION) || f.city.equals(p.get("city"))) {
                JSONObject j = obj();
                j.put("id", f.id);
                j.put("imgUrl", f.imgUrl);
                j.put("refType", f.refType);
                j.put("refId", f.refId);
                list.add(j);
            }
        }
        return list;
    }

    // ================= favourites =================

    private Object favorites(Params p, State.User u) {
        String id = p.get("stubGroupId");
        if (group(id) == null) {
            throw no("桩群不存在");
        }
        if ("0".equals(p.get("favoriteType"))) {
            if (!u.favorites.contains(id)) {
                u.favorites.add(id);
            }
        } else if ("1".equals(p.get("favoriteType"))) {
            u.favorites.remove(id);
        } else {
            throw no("收藏操作类型错误");
        }
        return "";
    }

    private Object favoriteStubGroupList(State.User u) {
        JSONArray list = new JSONArray();
        for (String id : u.favorites) {
            list.add(groupJson(group(id), 0));
        }
        return list;
    }

    private Object getChargedStubGroups(Params p, State.User u) {
        double lat = number(p.get("lat")), lng = number(p.get("lng"));
        Set<State.Group> groups = new LinkedHashSet<State.Group>();
        for (State.Order o : st.orders) {
            if (o.userId.equals(u.id)) {
                groups.add(o.group);
            }
        }
        JSONArray list = new JSONArray();
        for (State.Group g : groups) {
            list.add(groupJson(g, distance(lat, lng, g.lat, g.lng)));
        }
        return list;
    }

    // ================= charging =================

    private Object carChargeStart(Params p, State.User u) {
        String chargeId = p.get("chargeId");
        if (!chargeId.isEmpty()) {
            return orderJson(ownOrder(chargeId, u, 300));
        }
        State.Stub s = stub(p.get("stubId"));
        if (s == null) {
            throw no("电桩不存在");
        }
        for (State.Order o : st.orders) {
            if (o.status == 1 && o.stub == s && o.userId.equals(u.id)) {
                return orderJson(o);  // "重新连接" resends for the same pile
            }
        }
        if ("building".equals(s.state)) {
            throw no("电桩尚未投入运营");
        }
        if ("use".equals(s.state)) {
            throw no("电桩正在使用");
        }
        State.Order o = new State.Order();
        o.userId = u.id;
        o.stub = s;
        o.group = group(s.group);
        o.start = now();
        if ("error".equals(s.state)) {
            // The pile answers but cannot charge: the order is not kept.
            o.id = "";
            o.outOrderId = "";
            JSONObject j = orderJson(o);
            j.put("platformError", "电桩故障，暂时无法充电");
            return j;
        }
        String rechargeId = p.get("rechargeId");
        State.PayOrder po = null;
        if (!rechargeId.isEmpty()) {
            po = st.payOrders.get(rechargeId);
            if (po == null || !po.userId.equals(u.id) || "0".equals(po.useType) || po.usedBy != null
                    || (!po.paid && !PAY_BALANCE.equals(po.payType))) {
                throw no("充值订单无效");
            }
            if (!po.paid) {
                // An order paid from the balance is paid now, when the charge starts.
                if (u.balance.compareTo(po.price) < 0) {
                    throw no("账户余额不足");
                }
                u.balance = u.balance.subtract(po.price);
                po.paid = true;
            }
            o.budget = po.price;
        } else {
            if (u.balance.signum() <= 0) {
                throw no("余额不足");
            }
            o.budget = u.balance;
        }
        o.id = randomHex(32);
        o.outOrderId = "CD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.start)) + (++st.seq);
        o.status = 1;
        if (po != null) {
            o.payOrderId = po.id;
            po.usedBy = o.id;
        }
        s.state = "use";
        st.orders.add(o);
        return orderJson(o);
    }

    private Object carChargeEnd(Params p, State.User u) {
        State.Order o = ownOrder(p.get("chargeId"), u, 400);
        if (o.status != 1) {
            throw new Refusal(400, "订单已结束");
        }
        finish(o, now(), "用户主动停止充电");
        return orderJson(o);
    }

    /** The user's charging orders and the finished ones not yet scored, oldest first. */
    private Object carChargeList(State.User u) {
        JSONArray list = new JSONArray();
        for (State.Order o : st.orders) {
            if (o.userId.equals(u.id) && (o.status == 1 || (o.status == 9 && o.score == null))) {
                list.add(orderJson(o));
            }
        }
        return list;
    }

    private Object orderScore(Params p, State.User u) {
        State.Order o = ownOrder(p.get("chargeId"), u, 300);
        if (o.status != 9) {
            throw no("充电尚未结束，不能评价");
        }
        int score = flag(p, "score");
        if (score < 1 || score > 5) {
            throw no("评分应为1到5分");
        }
        o.score = score;
        return "";
    }

    /** The user's own order by outOrderId or id; refused with the code otherwise. */
    private State.Order ownOrder(String chargeId, State.User u, int code) {
        State.Order o = order(chargeId);
        if (o == null || !o.userId.equals(u.id)) {
            throw new Refusal(code, "充电订单不存在");
        }
        return o;
    }

    /** The values of a charge at a moment: seconds, kWh, fee (at most the budget) and SOC. */
    private static Object[] values(State.Order o, long at) {
        long secs = Math.max(0, (at - o.start) / 1000);
        BigDecimal power = o.stub.kw.multiply(BigDecimal.valueOf(secs)).divide(BigDecimal.valueOf(3600), 6, RoundingMode.HALF_UP);
        BigDecimal fee = power.multiply(unitPrice(o)).setScale(2, RoundingMode.HALF_UP);
        if (o.budget != null && fee.compareTo(o.budget) > 0) {
            fee = o.budget;
        }
        int soc = Math.min(100, 20 + power.multiply(BigDecimal.valueOf(100)).divide(BATTERY_KWH, 0, RoundingMode.FLOOR).intValue());
        return new Object[]{secs, power.setScale(2, RoundingMode.HALF_UP), fee, soc};
    }

    private static BigDecimal unitPrice(State.Order o) {
        return o.group.electricFee.add(o.group.serviceFee);
    }

    /** Finishes the charging orders whose budget is spent or whose battery is full by now. */
    private void advanceOrders() {
        long now = now();
        for (State.Order o : st.orders) {
            if (o.status != 1) {
                continue;
            }
            // seconds until the battery is full, and until the fee reaches the budget
            long full = FULL_KWH.multiply(BigDecimal.valueOf(3600)).divide(o.stub.kw, 0, RoundingMode.CEILING).longValue();
            long spent = o.budget.multiply(BigDecimal.valueOf(3600))
                    .divide(o.stub.kw.multiply(unitPrice(o)), 0, RoundingMode.CEILING).longValue();
            long end = o.start + Math.min(full, spent) * 1000;
            if (now >= end) {
                finish(o, end, spent <= full ? "余额不足" : "已充满");
            }
        }
    }

    /** Stops an order at a moment, settles it and frees the pile. */
    private void finish(State.Order o, long at, String endInfo) {
        o.status = 9;
        o.end = at;
        o.endInfo = endInfo;
        BigDecimal fee = (BigDecimal) values(o, at)[2];
        State.User u = userById(o.userId);
        if (o.payOrderId != null) {
            o.refund = o.budget.subtract(fee);
            u.balance = u.balance.add(o.refund);
        } else {
            u.balance = u.balance.subtract(fee);
        }
        o.stub.state = "idle";
    }

    private JSONObject orderJson(State.Order o) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Object[] v = values(o, o.status == 9 ? o.end : now());
        JSONObject j = obj();
        j.put("id", o.id);
        j.put("outOrderId", o.outOrderId);
        j.put("userId", o.userId);
        j.put("stubId", o.stub.id);
        j.put("stubGroupName", o.group.name);
        j.put("timeStart", time.format(new Date(o.start)));
        j.put("timeEnd", o.status == 9 ? time.format(new Date(o.end)) : "");
        j.put("timeCharge", v[0]);
        j.put("power", v[1]);
        j.put("feeTotal", v[2]);
        j.put("soc", v[3]);
        j.put("voltage", o.stub.voltage);
        j.put("current", o.stub.current);
        j.put("electricFeePrePower", o.group.electricFee);
        j.put("serviceFeePrePower", o.group.serviceFee);
        j.put("chargeType", o.stub.type);
        j.put("status", o.status);
        j.put("endInfo", o.endInfo);
        j.put("score", o.score);
        j.put("refund", o.refund.signum() == 0 ? "0" : money(o.refund));
        j.put("refundError", "");
        j.put("platformError", "");
        return j;
    }

    // ================= money =================

    private Object moneyCharge(Params p, State.User u) {
        State.User dest = userByAccount(p.get("destiAccount"));
        if (dest == null) {
            throw no("充值账户不存在");
        }
        State.PayOrder po = new State.PayOrder();
        po.id = randomHex(32);
        po.userId = u.id;
        po.useType = p.get("useType").isEmpty() ? "0" : p.get("useType");
        po.payType = p.get("payType");
        po.destiAccount = dest.account;
        po.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + String.format("%06d", random.nextInt(1000000));
        if ("5".equals(po.payType)) {
            State.Voucher v = usableVoucher(p.get("voucherIds"));
            po.price = v.amount;
            po.paid = true;
            v.used = true;
            if ("0".equals(po.useType)) {
                dest.balance = dest.balance.add(v.amount);
            }
        } else {
            try {
                po.price = new BigDecimal(p.get("price"));
            } catch (NumberFormatException e) {
                throw no("充值金额不正确");
            }
            if (po.price.signum() <= 0) {
                throw no("充值金额不正确");
            }
        }
        st.payOrders.put(po.id, po);

        JSONObject wx = obj();
        wx.put("appid", "wxstandin0000001");
        wx.put("partnerid", "1000000001");
        wx.put("prepayid", "wx" + po.tradeNo);
        wx.put("noncestr", randomHex(16));
        wx.put("timestamp", String.valueOf(now() / 1000));
        wx.put("paySign", md5(wx.toJSONString()).toUpperCase());
        JSONArray wxList = new JSONArray();
        wxList.add(wx);
        JSONObject j = obj();
        j.put("id", po.id);
        j.put("price", money(po.price));
        j.put("tradeNo", po.tradeNo);
        j.put("ali", "out_trade_no=\"" + po.id + "\"&subject=\"账户充值\"&total_fee=\"" + money(po.price) + "\"");
        j.put("weixinParam", wxList.toJSONString());
        return j;
    }

    private Object payOrderUpdate(Params p, State.User u) {
        State.PayOrder po = st.payOrders.get(p.get("orderId"));
        if (po == null || !po.userId.equals(u.id)) {
            throw no("充值订单不存在");
        }
        if (!po.tradeNo.equals(p.get("tradeNo"))) {
            throw no("交易流水号不符");
        }
        if ("9".equals(p.get("tradeStatus")) && !po.paid) {
            if ("0".equals(po.useType)) {
                String account = p.get("buyAccount").isEmpty() ? po.destiAccount : p.get("buyAccount");
                State.User dest = userByAccount(account);
                if (dest == null) {
                    throw no("充值账户不存在");
                }
                dest.balance = dest.balance.add(po.price);
            }
            po.paid = true;
        }
        return "";
    }

    private State.Voucher usableVoucher(String cardId) {
        State.Voucher v = voucher(cardId);
        if (v == null) {
            throw no("充值码不存在");
        }
        if (v.used) {
            throw no("充值码已使用");
        }
        return v;
    }

    private Object voucherDetail(Params p) {
        State.Voucher v = usableVoucher(p.get("cardId"));
        return pair("cardId", v.cardId, "amount", money(v.amount));
    }

    // ================= pay password =================

    private Object getSecurityCode(Params p, State.User u) {
        st.securityCodes.put(u.id, sendSms(p.get("phoneNo")));
        return "";
    }

    private Object modifyPayPassword(Params p, State.User u) {
        useCode(st.securityCodes, u.id, p.get("securityCode"));
        u.payPassword = p.get("payPassword");
        u.hasPayPassword = 1;
        u.usePayPassword = 1;
        u.wrongTries = 0;
        return "";
    }

    /** "1" right, "2" wrong, "3" no password set, "4" locked after 3 wrong tries. */
    private Object validatePayPassword(Params p, State.User u) {
        if (u.hasPayPassword == 0 || u.payPassword == null || u.payPassword.isEmpty()) {
            return "3";
        }
        if (u.wrongTries >= 3) {
            return "4";
        }
        if (u.payPassword.equalsIgnoreCase(p.get("payPassword"))) {
            u.wrongTries = 0;
            return "1";
        }
        u.wrongTries++;
        return "2";
    }

    // ================= feedback =================

    private State.LogEntry logEntry(String account, String info) {
        State.LogEntry e = new State.LogEntry();
        e.account = account;
        e.info = info;
        e.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now()));
        return e;
    }

    private Object feedbackAdd(Params p, State.User u) {
        State.Feedback f = new State.Feedback();
        f.id = "FB" + (++st.seq);
        f.userId = u.id;
        f.entries.add(logEntry(p.get("account"), p.get("info")));
        st.feedback.add(f);
        return f.id;
    }

    private State.Feedback ownFeedback(Params p, State.User u) {
        State.Feedback f = feedback(p.get("feedbackId"));
        if (f == null || !f.userId.equals(u.id)) {
            throw no("反馈不存在");
        }
        return f;
    }

    private Object feedbackReply(Params p, State.User u) {
        ownFeedback(p, u).entries.add(logEntry(u.account, p.get("info")));
        return "";
    }

    // ================= cars =================

    /** carBrand: no id gives the power types; a power id its brands; a brand id its series. */
    private Object carBrand(Params p) {
        List<State.CarNode> nodes = st.carCatalogue;
        if (!p.get("id").isEmpty()) {
            List<State.CarNode> path = catalogPath(p.get("id"));
            nodes = path == null ? Collections.<State.CarNode>emptyList() : path.get(path.size() - 1).children;
        }
        JSONArray list = new JSONArray();
        for (State.CarNode n : nodes) {
            list.add(pair("id", n.id, "name", n.name));
        }
        return list;
    }

    /** The catalogue nodes from the power type down to the node with this id, or null. */
    private List<State.CarNode> catalogPath(String id) {
        for (State.CarNode power : st.carCatalogue) {
            if (power.id.equals(id)) {
                return Arrays.asList(power);
            }
            for (State.CarNode brand : power.children) {
                if (brand.id.equals(id)) {
                    return Arrays.asList(power, brand);
                }
                for (State.CarNode series : brand.children) {
                    if (series.id.equals(id)) {
                        return Arrays.asList(power, brand, series);
                    }
                }
            }
        }
        return null;
    }

    private JSONArray userCars(State.User u) {
        JSONArray list = new JSONArray();
        for (State.UserCar c : st.userCars) {
            if (c.owner.equals(u.id)) {
                list.add(carJson(c));
            }
        }
        return list;
    }

    private JSONObject carJson(State.UserCar c) {
        List<State.CarNode> path = catalogPath(c.brandId);
        String[] levels = {"power", "brand", "series"};
        JSONObject j = obj();
        j.put("id", c.id);
        j.put("name", c.name);
        j.put("licencePlate", c.licencePlate);
        for (int i = 0; i < levels.length; i++) {
            boolean known = path != null && i < path.size();
            j.put(levels[i] + "Id", known ? path.get(i).id : "");
            j.put(levels[i] + "Name", known ? path.get(i).name : "");
        }
        return j;
    }

    private State.UserCar ownCar(String id, State.User u) {
        for (State.UserCar c : st.userCars) {
            if (c.id.equals(id) && c.owner.equals(u.id)) {
                return c;
            }
        }
        throw no("车辆不存在");
    }

    private Object userCarModify(Params p, State.User u) {
        List<State.CarNode> path = catalogPath(p.get("brandId"));
        if (path == null || path.size() < 2) {
            throw no("车型不存在");
        }
        State.UserCar c;
        if (p.get("id").isEmpty()) {
            c = new State.UserCar();
            c.id = "CAR" + (++st.seq);
            c.owner = u.id;
            st.userCars.add(c);
        } else {
            c = ownCar(p.get("id"), u);
        }
        c.brandId = p.get("brandId");
        c.name = p.get("brand");
        c.licencePlate = p.get("licencePlate");
        return carJson(c);
    }

    private Object userCarDelete(Params p, State.User u) {
        st.userCars.remove(ownCar(p.get("id"), u));
        return "";
    }

    // ================= upload =================

    /** /uploadFile.do: multipart with the file field "pic"; no token or session. */
    synchronized String upload(String contentType, byte[] body) {
        byte[] pic = null;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
            byte[] delim = ("--" + boundary).getBytes(UTF8);
            byte[] blank = "\r\n\r\n".getBytes(UTF8);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int next = indexOf(body, delim, pos + delim.length);
                int head = indexOf(body, blank, pos);
                if (next < 0 || head < 0) {
                    break;
                }
                if (head < next && new String(body, pos, head - pos, UTF8).contains("name=\"pic\"")) {
                    pic = Arrays.copyOfRange(body, head + blank.length, next - 2);
                }
                pos = next;
            }
        }
        if (pic == null) {
            return envelope(300, "未收到上传的图片", null);
        }
        String id = randomHex(32);
        st.uploads.put(id, pic);
        JSONObject j = obj();
        JSONArray ids = new JSONArray();
        ids.add(id);
        j.put("fileIdList", ids);
        return envelope(200, "上传成功", j);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int k = 0; k < part.length; k++) {
                if (data[i + k] != part[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ================= look-ups and helpers =================

    private long now() {
        return (stoppedAt != null ? stoppedAt : System.currentTimeMillis()) + clockOffset;
    }

    /** The first item the test accepts, or null. */
    private static <T> T first(List<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    private State.User userByAccount(String account) {
        return first(st.users, u -> u.account.equals(account));
    }

    private State.User userById(String id) {
        return first(st.users, u -> u.id.equals(id));
    }

    private State.Group group(String id) {
        return first(st.groups, g -> g.id.equals(id));
    }

    private State.Stub stub(String id) {
        return first(st.stubs, s -> s.id.equals(id));
    }

    /** An order by outOrderId or by id. */
    private State.Order order(String chargeId) {
        return first(st.orders, o -> o.outOrderId.equals(chargeId) || o.id.equals(chargeId));
    }

    private State.Voucher voucher(String cardId) {
        return first(st.vouchers, v -> v.cardId.equals(cardId));
    }

    private State.Feedback feedback(String id) {
        return first(st.feedback, f -> f.id.equals(id));
    }

    private static JSONObject obj() {
        return new JSONObject(true);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in metres. */
    private static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

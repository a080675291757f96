/*
 * The app's back end stand-in: a JDK-only HTTP server on 127.0.0.1 whose state lives in memory, seeded from
 * data.txt beside it (or -Dpark.data). It prints each SMS code it makes to the console, standing for the SMS
 * gateway. Point the app at it with -Dpark.server.
 * Start: javac -d target/server stubs/server/*.java && java -cp target/server server.ParkServer 8090
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ParkServer {
    static final DateTimeFormatter TF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class User {
        String id, phone, pwd;
        double balance;
        List<Map<String, Object>> plates = new ArrayList<>(), notices = new ArrayList<>(), coupons = new ArrayList<>(), recharges = new ArrayList<>();
    }

    static class Park {
        long id;
        String name, address, price, remark;
        double lat, lng, hourly;
        int type;
        List<Map<String, Object>> rates = new ArrayList<>();
        List<String> codes = new ArrayList<>();

        double fee(long minutes) { return hourly * Math.max(1, (minutes + 59) / 60); }
    }

    static class Order {
        long id;
        String orderId, code, plate, status = "unPay";
        User user;
        Park park;
        LocalDateTime start, leave;
        long extraMin;
        double paid;

        long minutes() { return Duration.between(start, leave != null ? leave : LocalDateTime.now()).toMinutes() + extraMin; }
        double fee() { return park.fee(minutes()); }
        double owed() { return Math.max(0, fee() - paid); }
    }

    final HttpServer http;
    final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    final List<Park> parks = new ArrayList<>();
    final Map<String, Park> spaces = new LinkedHashMap<>();
    final List<String> taken = new ArrayList<>(), feedback = new ArrayList<>(), moveCars = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Map<String, Object>> offers = new ArrayList<>();
    final Map<String, String[]> pages = new LinkedHashMap<>();
    final Random rnd = new SecureRandom();
    final KeyPair keys;
    final String wxKey;
    long seq = 1000;

    public ParkServer(int port) throws Exception {
        load(System.getProperty("park.data", "stubs/server/data.txt"));
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        keys = g.generateKeyPair();
        wxKey = hex(32);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    /** Feedback received so far, each as "phone: advice". */
    public synchronized List<String> getFeedback() { return new ArrayList<>(feedback); }

    public int getPort() { return http.getAddress().getPort(); }

    /** The last SMS code sent to this phone, of any type, or null. */
    public synchronized String getLastCode(String phone) { return lastCodes.get(phone); }

    public static void main(String[] args) throws Exception {
        ParkServer s = new ParkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        s.start();
        System.out.println("ParkServer on http://127.0.0.1:" + s.getPort());
    }

    // ---- seed data ----

    void load(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            User u = users.get(f[1]);
            switch (f[0]) {
                case "user": addUser(f[1], md5(f[2])).balance = Double.parseDouble(f[3]); break;
                case "plate": addPlate(u, f[2], Integer.parseInt(f[3])); break;
                case "park": {
                    Park p = new Park();
                    p.id = Long.parseLong(f[1]); p.name = f[2]; p.lat = Double.parseDouble(f[3]); p.lng = Double.parseDouble(f[4]);
                    p.type = Integer.parseInt(f[5]); p.address = f[6]; p.price = f[7]; p.remark = f[8];
                    for (String r : f[9].split(";")) {
                        String[] t = r.split("[-=]");
                        p.rates.add(map("startTime", t[0], "endTime", t[1], "price", t[2]));
                    }
                    p.hourly = Double.parseDouble((String) p.rates.get(0).get("price"));
                    for (String c : f[10].split(",")) {
                        String code = c.replace("*", "");
                        p.codes.add(code);
                        spaces.put(code, p);
                        if (c.endsWith("*")) taken.add(code);
                    }
                    parks.add(p);
                    break;
                }
                case "order": {
                    Order o = newOrder(u, f[2], f[3], at(f[4]));
                    if (!f[5].isEmpty()) o.leave = o.start.plusMinutes(Long.parseLong(f[5]));
                    if (f[6].equals("paid")) { o.paid = o.fee(); o.status = "pay"; }
                    else if (!f[6].equals("unpaid")) { o.paid = Double.parseDouble(f[6]); o.status = o.paid < o.fee() ? "retPay" : "pay"; }
                    break;
                }
                case "notice": u.notices.add(map("id", String.valueOf(++seq), "title", f[2], "content", f[3], "createTime", TF.format(at(f[4])), "state", f[5])); break;
                case "coupon": u.coupons.add(map("id", ++seq, "amt", Double.parseDouble(f[2]), "status", f[3], "createTime", TF.format(at(f[4])))); break;
                case "offer": offers.add(map("couponName", f[1], "modifyEmployeeName", f[2], "content", f[3])); break;
                case "recharge": u.recharges.add(0, map("id", ++seq, "recAmt", f[2], "createTime", TF.format(at(f[5])), "feeChannelStr", f[3], "payStatusStr", f[4])); break;
                case "page": pages.put(f[1], new String[]{f[2], f[3]}); break;
                default: throw new IOException("bad line: " + line);
            }
        }
    }

    /** "d-2 09:30" = two days ago at 09:30; "-95m" = 95 minutes ago. */
    static LocalDateTime at(String s) {
        if (s.matches("-\\d+m")) return LocalDateTime.now().withNano(0).minusMinutes(Long.parseLong(s.substring(1, s.length() - 1)));
        String[] t = s.substring(1).split(" ");
        return LocalDate.now().plusDays(Integer.parseInt(t[0])).atTime(LocalTime.parse(t[1]));
    }

    User addUser(String phone, String pwd) {
        User u = new User();
        u.id = String.valueOf(++seq); u.phone = phone; u.pwd = pwd;
        users.put(phone, u);
        return u;
    }

    void addPlate(User u, String plate, int status) {
        u.plates.add(map("id", String.valueOf(++seq), "plantLicense", plate, "appUserId", u.id, "createTime", TF.format(LocalDateTime.now().withNano(0)), "carStatus", status));
    }

    Order newOrder(User u, String code, String plate, LocalDateTime start) {
        Order o = new Order();
        o.id = ++seq; o.user = u; o.code = code; o.plate = plate; o.park = spaces.get(code); o.start = start;
        o.orderId = "PK" + start.format(DateTimeFormatter.BASIC_ISO_DATE) + o.id;
        orders.add(o);
        return o;
    }

    boolean free(String code) {
        if (taken.contains(code)) return false;
        for (Order o : orders) if (o.leave == null && o.code.equals(code)) return false;
        return true;
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        form(q == null ? null : new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), p); // raw UTF-8 bytes arrive as Latin-1
        form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/appclient(test)?/app(/v1)?", "");
        String type = "application/json; charset=UTF-8", out;
        int status = 200;
        synchronized (this) {
            try {
                if (path.equals("/config/page.html") && pages.containsKey(p.get("type"))) {
                    String[] pg = pages.get(p.get("type"));
                    type = "text/html; charset=UTF-8";
                    out = "<html><head><meta charset=\"utf-8\"><title>" + pg[0] + "</title></head><body><h3>" + pg[0] + "</h3><p>" + pg[1] + "</p></body></html>";
                } else {
                    Object r = api(path, p, "http://" + ex.getRequestHeaders().getFirst("Host"));
                    if (r == null) { status = 404; r = reply("404", "no such path: " + path, null); }
                    out = json(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = json(reply("500", String.valueOf(e), null));
            }
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try { k = URLDecoder.decode(k, "UTF-8"); v = URLDecoder.decode(v, "UTF-8"); } catch (Exception ignored) { }
            p.put(k, v.trim());
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    // ---- the endpoints (paths without the /appclient/app/v1 prefix) ----

    Object api(String path, Map<String, String> p, String base) throws Exception {
        User u = tokens.get(p.get("token"));
        String phone;
        switch (path) {
            case "/carUser/sendPhoneCode.html": {
                phone = str(p, "phoneNo");
                String type = p.containsKey("messageCode") ? p.get("messageCode") : "0";
                if (!phone.matches("1\\d{10}")) return reply("201", "请输入正确的手机号", null);
                if (type.equals("0") && users.containsKey(phone)) return reply("201", "该手机号已注册", null);
                if (type.equals("2") && !users.containsKey(phone)) return reply("201", "该手机号未注册", null);
                int len = 4 + rnd.nextInt(3);
                String code = String.valueOf((int) Math.pow(10, len - 1) + rnd.nextInt(9 * (int) Math.pow(10, len - 1)));
                codes.put(phone + "/" + type, code);
                lastCodes.put(phone, code);
                System.out.println("[SMS] to " + phone + ": 您的验证码是 " + code + " (messageCode " + type + ")");
                return reply("200", "验证码已发送", null);
            }
            case "/carUser/register.html": {
                phone = str(p, "phoneNum");
                if (users.containsKey(phone)) return tokenReply(null, "该手机号已注册");
                if (!used(phone + "/0", p.get("phoneCode"))) return tokenReply(null, "验证码错误");
                if (str(p, "userPwd").isEmpty()) return tokenReply(null, "请输入密码");
                return tokenReply(addUser(phone, p.get("userPwd").toLowerCase()), "注册成功");
            }
            case "/carUser/login.html": {
                User l = users.get(str(p, "userName"));
                if (l == null || !l.pwd.equalsIgnoreCase(str(p, "userPwd"))) return tokenReply(null, "手机号或密码错误");
                return tokenReply(l, "登录成功");
            }
            case "/carUser/forgetPwd.html": {
                User f = users.get(str(p, "phone"));
                if (f == null || str(p, "newPwd").isEmpty() || !used(f.phone + "/2", p.get("validateCode"))) return result(false, "验证码错误");
                f.pwd = p.get("newPwd").toLowerCase();
                return result(true, "新密码设置成功");
            }
            case "/config/list.html": {
                if (!pages.containsKey(p.get("type"))) return reply(201, "没有该页面", null);
                return reply(200, "ok", map("result", base + "/appclient/app/config/page.html?type=" + p.get("type")));
            }
            case "/search/range.html": {
                double lat = Double.parseDouble(p.get("lat").replace(',', '.')), lng = Double.parseDouble(p.get("lng").replace(',', '.'));
                double dist = Double.parseDouble(p.containsKey("distance") ? p.get("distance") : "5000");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Park k : parks) {
                    double d = meters(lat, lng, k.lat, k.lng);
                    if (d > dist) continue;
                    int free = 0;
                    for (String c : k.codes) if (free(c)) free++;
                    list.add(map("id", k.id, "name", k.name, "lat", k.lat, "lng", k.lng, "address", k.address, "carSpaceSize", k.codes.size(),
                            "distance", String.valueOf(Math.round(d)), "carParkId", String.valueOf(k.id), "price", k.price, "ruleRemark", k.remark,
                            "stoppingCarSize", k.codes.size() - free, "surplusCarSize", free, "type", k.type));
                }
                Collections.sort(list, (a, b) -> Long.compare(Long.parseLong((String) a.get("distance")), Long.parseLong((String) b.get("distance"))));
                return reply("200", "ok", map("result", page(list, p)));
            }
            case "/parkManage/allSpareSpaces.html":
            case "/parkManage/allFreeSpaces.html": {
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, Park> e : spaces.entrySet())
                    if ((!p.containsKey("parkId") || String.valueOf(e.getValue().id).equals(p.get("parkId"))) && free(e.getKey())) list.add(e.getKey());
                return reply("200", "ok", list);
            }
            case "/parkManage/fingCarSpaceCodeIsUsed.html": {
                String code = str(p, "num");
                if (!spaces.containsKey(code)) return reply("201", "车位编号不存在", null);
                return free(code) ? reply("200", "车位可用", null) : reply("202", "该车位已被占用", null);
            }
            case "/carUser/moveCar.html": {
                String plate = str(p, "plantLicense").toUpperCase();
                moveCars.add(plate);
                for (User o : users.values())
                    for (Map<String, Object> c : o.plates)
                        if (plate.equalsIgnoreCase((String) c.get("plantLicense"))) {
                            System.out.println("[SMS] to " + o.phone + ": 您的车辆" + plate + "需要挪车，请尽快处理。");
                            return reply("200", "短信发送成功", null);
                        }
                return reply("201", "该车主还不是畅停e行用户哦", null);
            }
        }
        if (u == null) return reply("201", "请先登录", null);
        switch (path) {
            case "/carUser/getUserInfo.html":
                return reply(200, "ok", map("userCarInfo", u.plates, "userInfo", map("id", u.id, "phone", u.phone)));
            case "/carUser/queryUserCarInfo.html": return reply("200", "ok", u.plates);
            case "/carUser/addUserCarInfo.html": {
                String plate = str(p, "plantLicense").toUpperCase();
                if (!plate.matches("\\S{2}[A-Z0-9]{4,6}")) return reply(201, "车牌号格式不正确", null);
                for (User o : users.values())
                    for (Map<String, Object> c : o.plates)
                        if (plate.equalsIgnoreCase((String) c.get("plantLicense"))) return reply(201, "该车牌已被绑定", null);
                addPlate(u, plate, 1);
                return reply(200, "绑定成功", null);
            }
            case "/carUser/unwrapUserLicense.html": {
                for (Iterator<Map<String, Object>> it = u.plates.iterator(); it.hasNext(); )
                    if (str(p, "plantLicense").equalsIgnoreCase((String) it.next().get("plantLicense"))) {
                        it.remove();
                        return result(true, "解绑成功");
                    }
                return result(false, "未找到该车牌");
            }
            case "/carUser/resetPwd.html": {
                if (!u.phone.equals(p.get("phoneNum")) || !u.pwd.equalsIgnoreCase(str(p, "oldPwd")) || str(p, "newPwd").isEmpty()) return reply(201, "原密码错误", map("result", 0));
                u.pwd = p.get("newPwd").toLowerCase();
                return reply(200, "密码修改成功", map("result", 1));
            }
            case "/userAdvice/insertUserAdvice.html":
                feedback.add(u.phone + ": " + str(p, "advice"));
                System.out.println("[feedback] " + u.phone + ": " + p.get("advice"));
                return reply("200", "反馈成功", null);
            case "/pay/pre/gen/orderNo.html": {
                String code = str(p, "carSpaceCode"), plate = str(p, "plantLicense");
                if (!spaces.containsKey(code)) return reply("201", "车位编号不存在", null);
                if (!free(code)) return reply("202", "该车位已被占用", null);
                Map<String, Object> car = null;
                for (Map<String, Object> c : u.plates)
                    if (plate.equalsIgnoreCase((String) c.get("plantLicense"))) car = c;
                if (car == null) return reply("201", "该车牌未绑定", null);
                Order o = newOrder(u, code, (String) car.get("plantLicense"), LocalDateTime.now().withNano(0));
                return reply("200", "创建订单成功", map("orderId", o.orderId));
            }
            case "/parkingRecord/androidShouldPayOrder.html": {
                List<Map<String, Object>> today = new ArrayList<>(), before = new ArrayList<>();
                for (Order o : orders)
                    if (o.user == u && o.status.equals("unPay")) (o.start.toLocalDate().equals(LocalDate.now()) ? today : before).add(orderJson(o));
                return reply("200", "ok", map("currentOrder", today, "noPayOrder", before));
            }
            case "/parkingRecord/whetherNeedShowRedPoint.html": {
                int unread = 0, unpaid = 0;
                for (Map<String, Object> n : u.notices) if ("0".equals(n.get("state"))) unread++;
                for (Order o : orders) if (o.user == u && o.status.equals("unPay")) unpaid++;
                return reply("200", "ok", map("notify", String.valueOf(unread), "payOrder", String.valueOf(unpaid)));
            }
            case "/pay/caculate.html": {
                List<Order> os = orders(u, p.get("orderId"));
                return os == null ? reply("201", "订单不存在或已支付", null) : reply("200", "ok", map("payAmt", money(owed(os))));
            }
            case "/pay/batchOrdersPay.html": {
                List<Order> os = orders(u, p.get("orderId"));
                if (os == null) return reply("201", "订单不存在或已支付", null);
                double sum = owed(os);
                if (sum > u.balance + 0.001) return reply("201", "余额不足，请先充值", null);
                u.balance -= sum;
                for (Order o : os) {
                    if (o.leave == null) o.leave = LocalDateTime.now().withNano(0);
                    o.paid = o.fee();
                    o.status = "pay";
                }
                return reply("200", "支付成功", null);
            }
            case "/pay/wxPay/native.html":
            case "/pay/ailpay/app.html": {
                double amt;
                String what;
                if ("1".equals(p.get("tradeType"))) {
                    List<Order> os = orders(u, p.get("orderId"));
                    if (os == null) return reply("201", "订单不存在或已支付", null);
                    amt = owed(os);
                    what = "停车缴费 " + p.get("orderId");
                } else {
                    try { amt = Double.parseDouble(str(p, "payAmt").replace(',', '.')); } catch (NumberFormatException e) { amt = 0; }
                    if (amt <= 0) return reply("201", "请输入正确的金额", null);
                    what = "账户充值";
                    u.recharges.add(0, map("id", ++seq, "recAmt", money(amt), "createTime", TF.format(LocalDateTime.now().withNano(0)),
                            "feeChannelStr", path.contains("ailpay") ? "支付宝" : "微信", "payStatusStr", "未支付"));
                }
                if (path.contains("wxPay")) {
                    String appId = "wx5a1b2c3d4e5f6a7b", partner = "1230000109", prepay = "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
                    String nonce = hex(16), ts = String.valueOf(System.currentTimeMillis() / 1000);
                    String sign = md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + wxKey).toUpperCase();
                    return reply("200", "ok", map("appId", appId, "partnerId", partner, "prepayId", prepay, "nonceStr", nonce, "timeStamp", ts, "sign", sign));
                }
                String orderNo = "AP" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
                Map<String, Object> body = map("partnerId", "2088102170000001", "orderNo", orderNo, "productDetails", what + " " + money(amt) + "元",
                        "productName", what.startsWith("停车") ? "停车缴费" : "余额充值", "paymentType", "1", "totalFee", money(amt), "signType", "RSA", "itBPay", "30m",
                        "payNotifyUrl", base + "/appclient/app/v1/pay/ailpay/notify.html");
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initSign(keys.getPrivate());
                s.update(json(body).getBytes(StandardCharsets.UTF_8));
                body.put("sign", Base64.getEncoder().encodeToString(s.sign()));
                body.put("rsapublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
                return reply("200", "ok", body);
            }
            case "/userAccount/info.html": return reply(200, "ok", map("result", Math.round(u.balance * 100) / 100.0));
            case "/userRecharge/list.html": return reply(200, "ok", map("result", map("list", page(u.recharges, p))));
            case "/userCoupon/list.html": return reply(200, "ok", map("result", map("list", page(u.coupons, p))));
            case "/coupon/couponInfoNotify.html": return reply("200", "ok", map("list", offers));
            case "/userAccount/userNotify.html": return reply("200", "ok", u.notices);
            case "/userAccount/updateUserNotifyState.html":
                for (Map<String, Object> n : u.notices) if (n.get("id").equals(p.get("id"))) { n.put("state", "1"); return reply("200", "ok", null); }
                return reply("201", "消息不存在", null);
            case "/parkingRecord/list.html": {
                List<Map<String, Object>> list = new ArrayList<>();
                List<Order> os = new ArrayList<>(orders);
                Collections.sort(os, (x, y) -> y.start.compareTo(x.start));
                for (Order o : os) if (o.user == u) list.add(recordJson(o));
                return reply(200, "ok", map("list", page(list, p)));
            }
            case "/pay/wallet/refill/payment.html": {
                Order o = null;
                for (Order x : orders) if (x.user == u && (x.orderId.equals(p.get("orderNo")) || String.valueOf(x.id).equals(p.get("orderNo")))) o = x;
                if (o == null) return reply(201, "订单不存在", null);
                long add = Math.max(0, Long.parseLong(p.containsKey("minutes") ? p.get("minutes") : "0"));
                o.extraMin += add;
                double due = o.owed();
                if (due <= 0) { o.extraMin -= add; return reply(201, "该订单无需补缴", null); }
                if (due > u.balance + 0.001) { o.extraMin -= add; return reply(201, "余额不足，请先充值", null); }
                u.balance -= due;
                o.paid += due;
                o.status = "refillPay";
                return reply(200, "补缴成功", null);
            }
            case "/rate/find.html": {
                Park k = spaces.get(str(p, "carSpaceCode"));
                if (k == null) return reply(201, "车位编号不存在", null);
                return reply(200, "ok", map("result", k.fee(Long.parseLong(p.containsKey("minutes") ? p.get("minutes") : "0"))));
            }
        }
        return null;
    }

    /** Orders named in a comma list ("12,15,"), all the user's and unpaid; null if any is not. */
    List<Order> orders(User u, String ids) {
        List<Order> os = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (id.trim().isEmpty()) continue;
            Order f = null;
            for (Order o : orders) if (o.user == u && o.status.equals("unPay") && (o.orderId.equals(id.trim()) || String.valueOf(o.id).equals(id.trim()))) f = o;
            if (f == null) return null;
            os.add(f);
        }
        return os.isEmpty() ? null : os;
    }

    static double owed(List<Order> os) {
        double s = 0;
        for (Order o : os) s += o.owed();
        return s;
    }

    Map<String, Object> orderJson(Order o) {
        String fee = money(o.fee());
        return map("id", String.valueOf(o.id), "orderId", o.orderId, "carParkId", String.valueOf(o.park.id), "carSpaceId", o.code, "carSpaceCode", o.code,
                "carNum", o.plate, "txDate", o.start.toLocalDate().toString(), "strStopTime", stay(o.minutes()), "startTime", TF.format(o.start),
                "leaveTime", o.leave == null ? "" : TF.format(o.leave), "shouldPayMoney", fee, "afterCouponShouldPayMoney", fee, "prePayMoney", money(o.paid),
                "noPayMoney", money(o.owed()), "carOwnerId", o.user.id, "state", o.leave == null ? "0" : "1", "orderType", "按时收费", "parkName", o.park.name,
                "createTime", TF.format(o.start));
    }

    Map<String, Object> recordJson(Order o) {
        String owed = money(o.owed());
        return map("id", o.id, "startTime", TF.format(o.start), "leaveTime", o.leave == null ? "" : TF.format(o.leave), "carSpaceId", o.code,
                "carOwnerId", o.user.id, "spaceStr", o.park.name + " " + o.park.address, "payStatus", o.status,
                "needPayStr", o.status.equals("unPay") ? "待缴费" + owed + "元" : o.status.equals("retPay") ? "需补缴" + owed + "元" : "已缴清",
                "noPayMoney", owed, "carSpaceCode", o.code, "shouldPayMoney", money(o.fee()), "backPayMoney", o.status.equals("retPay") ? owed : "0.00",
                "refundMoney", "0.00", "stopTimestr", stay(o.minutes()), "realPayMoney", money(o.paid), "carNum", o.plate, "orderId", o.orderId, "rateList", o.park.rates);
    }

    boolean used(String key, String code) {
        if (code == null || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    Object tokenReply(User u, String msg) {
        if (u == null) return reply("201", msg, map("result", 0, "token", ""));
        String t = hex(16);
        tokens.put(t, u);
        return reply("200", msg, map("result", 1, "token", t));
    }

    static Object result(boolean ok, String msg) { return reply(ok ? "200" : "201", msg, map("result", ok ? 1 : 0)); }

    static Map<String, Object> reply(Object code, String msg, Object body) {
        Map<String, Object> m = map("code", code, "msg", msg);
        if (body != null) m.put("body", body);
        return m;
    }

    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int no = Math.max(1, Integer.parseInt(p.containsKey("pageNo") ? p.get("pageNo") : "1"));
        int size = Math.max(1, Integer.parseInt(p.containsKey("pageSize") ? p.get("pageSize") : "1000"));
        return new ArrayList<>(list.subList(Math.min(list.size(), (no - 1) * size), Math.min(list.size(), no * size)));
    }

    // ---- small helpers ----

    static String str(Map<String, String> p, String k) { return p.containsKey(k) ? p.get(k) : ""; }

    static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    static String stay(long min) { return min / 60 + "小时" + min % 60 + "分钟"; }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof Collection) {
            for (Object x : (Collection<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(x));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}

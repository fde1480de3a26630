// Backend stand-in for the app (a development/test tool): NOT part of the app and never packaged into it.
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import backendstub.Store.*;

/**
 * A small working replacement for the app's backend: plain JDK HTTP server on 127.0.0.1, state in
 * memory ({@link Store}), catalogue from backendstub/seed.json. Every route accepts GET and POST and reads
 * parameters from the query, a urlencoded body and multipart parts alike; answers are always HTTP 200
 * with {status, msg, data} ("1" ok, "-1" failure + Chinese msg, "-2" missing/unknown token).
 * Uploads and seed images are served by GET (/upload/NAME, /images/NAME; looked up by the last segment).
 * Seller-side actions no app screen drives live under /stub/seller/ (see {@link #sellerRoutes()}).
 * Tests: {@code BackendServer s = BackendServer.start(0); s.address(); s.store(); s.stop();}
 * SMS codes are not sent but printed to System.out ("SMS code for PHONE: CODE (codeId ID)").
 */
public class BackendServer {

    interface Handler {
        Object run(Req r) throws Exception;
    }

    static class Fail extends RuntimeException {
        final String status;

        Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final List<byte[]> files = new ArrayList<>();
        final List<String> fileNames = new ArrayList<>();
        String client = "";

        /** First parameter present among the names, trimmed; "" when none. */
        String s(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null) return v.trim();
            }
            return "";
        }
    }

    private static final Object NO_DATA = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> seedImages = new HashSet<>();

    private BackendServer(int port) throws IOException {
        store = Store.load();
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        for (Product p : store.products) for (String i : p.images) seedImages.add(last(i));
        for (News n : store.news) seedImages.add(last(n.image));
        for (Bank b : store.banks) seedImages.add(last(b.logo));
        userRoutes();
        catalogueRoutes();
        addressRoutes();
        orderRoutes();
        walletRoutes();
        sellerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the port (0 = a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state (see Store's comment); lock on it while reading if the app is running. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on " + s.address());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").replaceAll("[\\s/]+$", "");
            Handler h = routes.get(path);
            if (h == null) {
                if (!path.startsWith("/app/") && !path.startsWith("/admin/") && !path.startsWith("/stub/")) {
                    image(ex, path);
                    return;
                }
                h = r -> {
                    throw fail("接口不存在");
                };
            }
            Req r = new Req();
            r.client = ex.getRemoteAddress().getAddress().getHostAddress();
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type, r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r);
            }
            Map<String, Object> env = new LinkedHashMap<>();
            synchronized (store) {
                try {
                    Object data = h.run(r);
                    env.put("status", "1");
                    env.put("msg", "操作成功");
                    if (data != NO_DATA) env.put("data", data == null ? "" : data);
                } catch (Fail f) {
                    env.put("status", f.status);
                    env.put("msg", f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    env.put("status", "-1");
                    env.put("msg", "服务器错误：" + e);
                }
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private void image(HttpExchange ex, String path) throws IOException {
        String name = last(path);
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploads.get(name);
        }
        String fmt = name.toLowerCase().endsWith(".png") ? "png" : "jpeg";
        if (bytes == null && seedImages.contains(name)) {
            // A plain image coloured from the name stands in for catalogue pictures.
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Color c = new Color(0x404040 | (name.hashCode() & 0xBFBFBF));
            for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, fmt.equals("png") ? "png" : "jpg", out);
            bytes = out.toByteArray();
        }
        if (bytes == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "image/" + fmt, bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            r.p.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // a raw '%' the app did not encode
        }
    }

    private static void parseMultipart(byte[] body, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (next < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            if (fn.find()) {
                r.files.add(content);
                r.fileNames.add(fn.group(1));
            } else if (nm.find()) {
                r.p.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ helpers

    private void on(Handler h, String... paths) {
        for (String p : paths) routes.put(p, h);
    }

    static Fail fail(String msg) {
        return new Fail("-1", msg);
    }

    private static String last(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static BigDecimal amount(String s, String msg) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            if (v.signum() < 0) throw fail(msg);
            return v;
        } catch (NumberFormatException e) {
            throw fail(msg);
        }
    }

    private static String random(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        return sb.toString();
    }

    private User user(Req r) {
        User u = store.tokens.get(r.s("token"));
        if (u == null) throw new Fail("-2", "请重新登录");
        return u;
    }

    private User optionalUser(Req r) {
        return store.tokens.get(r.s("token"));
    }

    private User userOf(Req r) { // seller endpoints
        User u = store.userByPhone(r.s("telephone", "phone"));
        if (u == null) throw fail("用户不存在");
        return u;
    }

    /** A page {currentPage, rows, total, totalPage}; pageSize absent → defSize (0 = everything). */
    private static Map<String, Object> page(Req r, List<?> all, int defSize) {
        int size = intOf(r.s("pageSize", "size", "limit"), defSize);
        if (size <= 0) size = Math.max(1, all.size());
        int page = Math.max(1, intOf(r.s("page", "pageNum", "pageNo", "currentPage"), 1));
        int last = Math.max(1, (all.size() + size - 1) / size);
        int from = (page - 1) * size;
        List<?> rows = from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + size));
        return m("currentPage", Math.min(page, last), "rows", new ArrayList<Object>(rows), "total", all.size(), "totalPage", last);
    }

    private static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    private String sendCode(Req r, String purpose, boolean mustExist, boolean mustNotExist) {
        String phone = r.s("telephone", "phone", "mobile", "userPhone");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (mustExist && store.userByPhone(phone) == null) throw fail("该手机号未注册");
        if (mustNotExist && store.userByPhone(phone) != null) throw fail("该手机号已注册");
        Code c = new Code();
        c.codeId = store.nextId();
        c.telephone = phone;
        c.code = String.valueOf(100000 + RANDOM.nextInt(900000));
        c.purpose = purpose;
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        store.codes.put(c.codeId, c);
        System.out.println("SMS code for " + phone + ": " + c.code + " (codeId " + c.codeId + ", " + purpose + ")");
        return c.codeId;
    }

    private void checkCode(String codeId, String code, String phone) {
        if (code.isEmpty()) throw fail("请输入验证码");
        Code c = store.codes.get(codeId);
        if (c == null || c.used || !c.telephone.equals(phone) || !c.code.equals(code)) throw fail("验证码错误");
        if (c.expires < System.currentTimeMillis()) throw fail("验证码已过期");
        c.used = true;
    }

    private String saveUpload(Req r) {
        if (r.files.isEmpty()) throw fail("请选择图片");
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < r.files.size(); i++) {
            String ext = r.fileNames.get(i).toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            String name = store.nextId() + random(8) + ext;
            store.uploads.put(name, r.files.get(i));
            paths.append(i == 0 ? "" : ",").append("/upload/").append(name);
        }
        return paths.toString();
    }

    private Map<String, Object> userInfo(User u, String token) {
        return m("token", token, "uid", u.userId, "userId", u.userId, "userName", u.telephone, "nickName", u.nickName,
                "nikeName", u.nickName, "headPath", u.headPath, "telephone", u.telephone, "balance", Store.money(u.balance),
                "identityStatus", u.identityStatus, "userType", u.userType, "realName", u.realName);
    }

    private Map<String, Object> productRow(Product p) {
        Area city = store.area(p.cityId);
        Area prov = city == null ? null : store.area(city.parentId);
        return m("productId", p.productId, "favoId", p.productId, "id", p.productId, "catId", p.catId,
                "productName", p.productName, "specName", p.specName, "sellingPrice", p.sellingPrice,
                "saleNum", p.saleNum, "production", p.production, "imagePath", p.images.isEmpty() ? "" : p.images.get(0),
                "province", prov == null ? "" : prov.areaName, "city", city == null ? "" : city.areaName);
    }

    private String catName(String catId) {
        for (Category c : store.categories) if (c.catId.equals(catId)) return c.catName;
        return "";
    }

    private Product product(Req r) {
        Product p = store.product(r.s("productId", "id"));
        if (p == null) throw fail("商品不存在");
        return p;
    }

    // ------------------------------------------------------------------ users

    private void userRoutes() {
        on(r -> sendCode(r, "注册", false, true), "/app/user/appUserSendCode");
        on(r -> {
            String phone = r.s("telephone", "phone", "userName");
            String pw = r.s("password", "pwd");
            if (store.userByPhone(phone) != null) throw fail("该手机号已注册");
            if (pw.isEmpty()) throw fail("请输入密码");
            if (!r.s("againPassword").isEmpty() && !r.s("againPassword").equals(pw)) throw fail("两次输入的密码不一致");
            checkCode(r.s("codeId", "messageId"), r.s("code", "verifyCode"), phone);
            User u = new User();
            u.userId = store.nextId();
            u.telephone = phone;
            u.password = pw;
            u.userType = r.s("userType").isEmpty() ? "1" : r.s("userType");
            u.nickName = "用户" + phone.substring(7);
            store.users.put(phone, u);
            return m("uid", u.userId, "userId", u.userId, "telephone", phone, "userType", u.userType);
        }, "/app/user/appUserRegister");
        on(r -> {
            User u = store.userByPhone(r.s("telephone", "phone", "userName", "mobile", "account"));
            if (u == null) throw fail("该手机号未注册");
            if (!u.password.equals(r.s("password", "pwd", "passWord"))) throw fail("密码错误");
            String token = random(32);
            store.tokens.put(token, u);
            return userInfo(u, token);
        }, "/app/user/appUserLogin");
        on(r -> {
            store.tokens.remove(r.s("token"));
            return "";
        }, "/app/user/appUserLoginOut");
        on(r -> userInfo(user(r), r.s("token")), "/app/user/getUserDetails");
        on(r -> String.valueOf(store.unread(user(r))), "/app/count/messageNum");
        on(r -> {
            User u = user(r);
            if (r.s("nickName", "nikeName").isEmpty()) throw fail("请输入昵称");
            u.nickName = r.s("nickName", "nikeName");
            return u.nickName;
        }, "/app/user/changeNickName");
        on(r -> {
            User u = user(r);
            String path = r.s("headImg", "headPath", "headImage", "imagePath", "image", "path", "imgPath", "url");
            if (path.isEmpty()) path = saveUpload(r);
            u.headPath = path;
            return path;
        }, "/app/user/changeHeadImg");
        on(this::saveUpload, "/app/upload/images", "/admin/mineral/uploadMineralImages");
        on(r -> sendCode(r, "修改手机号", false, false), "/app/user/sendCodeForChangePhone");
        on(r -> {
            User u = user(r);
            String oldPhone = r.s("oldTelephone"), newPhone = r.s("newTelephone");
            if (!u.telephone.equals(oldPhone)) throw fail("原手机号与账号不符");
            if (!newPhone.matches("1\\d{10}")) throw fail("请输入正确的新手机号");
            if (store.userByPhone(newPhone) != null) throw fail("新手机号已注册");
            checkCode(r.s("oldCodeId"), r.s("oldCode"), oldPhone);
            checkCode(r.s("newCodeId"), r.s("newCode"), newPhone);
            store.users.remove(oldPhone);
            u.telephone = newPhone;
            store.users.put(newPhone, u);
            return "";
        }, "/app/user/saveChangeTelephone");
        on(r -> sendCode(r, "找回密码", true, false), "/app/user/sendCodeForForgetPwd");
        on(r -> {
            String phone = r.s("telephone", "phone", "userName");
            User u = store.userByPhone(phone);
            if (u == null) throw fail("该手机号未注册");
            String pw = r.s("password", "newPassword", "pwd");
            if (pw.isEmpty()) throw fail("请输入新密码");
            if (!r.s("againPassword", "confirmPassword").isEmpty() && !r.s("againPassword", "confirmPassword").equals(pw)) throw fail("两次输入的密码不一致");
            checkCode(r.s("codeId", "messageId"), r.s("code", "verifyCode"), phone);
            u.password = pw;
            return "";
        }, "/app/user/forgetUserPwd");
        on(r -> {
            User u = user(r);
            String explicitOld = r.s("oldPassword", "oldPwd", "oldPsw", "oldPass", "psw");
            String old = explicitOld.isEmpty() ? r.s("password") : explicitOld;
            String nw = r.s("newPassword", "newPwd", "newPsw", "newPass", "pswNew");
            if (nw.isEmpty() && !explicitOld.isEmpty()) nw = r.s("password");
            String again = r.s("againPassword", "confirmPassword", "rePassword", "newPasswordAgain", "pswConfirm");
            if (!u.password.equals(old)) throw fail("原密码错误");
            if (nw.isEmpty()) throw fail("请输入新密码");
            if (!again.isEmpty() && !again.equals(nw)) throw fail("两次输入的密码不一致");
            u.password = nw;
            return "";
        }, "/app/user/resetUserPwd");
        on(r -> user(r).userId, "/app/user/jpushtag");
        on(r -> {
            User u = user(r);
            if ("2".equals(u.identityStatus)) throw fail("已认证，无需重复提交");
            if (r.s("realName").isEmpty() || r.s("idCardNo").isEmpty()) throw fail("请填写完整的认证信息");
            if (r.s("imageString").replace(",", "").replace("null", "").isEmpty()) throw fail("请上传认证图片");
            u.certUserType = r.s("userType");
            u.realName = r.s("realName");
            u.idCardNo = r.s("idCardNo");
            u.imageString = r.s("imageString");
            u.identityStatus = "1";
            store.message(u, "认证资料已提交", "您的认证资料已提交，请等待审核。");
            return "";
        }, "/app/user/certificationAppUser");
        on(r -> {
            User u = user(r);
            String text = r.s("content", "customerContent", "serviceContent", "message", "text", "remark");
            if (text.isEmpty()) throw fail("请输入内容");
            Feedback f = new Feedback();
            f.feedbackId = store.nextId();
            f.userId = u.userId;
            f.content = text;
            f.createTime = Store.now();
            store.feedback.add(f);
            return f.feedbackId;
        }, "/app/customer/saveCustomerContent");
        on(r -> {
            User u = user(r);
            List<Msg> mine = new ArrayList<>();
            for (Msg msg : store.messages) if (msg.userId.equals(u.userId)) mine.add(msg);
            Map<String, Object> page = page(r, reversed(mine), 20);
            for (Msg msg : mine) msg.isRead = "1";
            return page;
        }, "/app/user/messageList");
        on(r -> {
            User u = user(r);
            store.messages.removeIf(msg -> msg.userId.equals(u.userId));
            return "";
        }, "/app/user/clearMessage");
    }

    // ------------------------------------------------------------------ catalogue, news, favourites

    private void catalogueRoutes() {
        on(r -> {
            List<Map<String, Object>> banners = new ArrayList<>(), products = new ArrayList<>();
            List<Product> bySales = new ArrayList<>(store.products);
            bySales.sort((a, b) -> new BigDecimal(b.saleNum).compareTo(new BigDecimal(a.saleNum)));
            for (Product p : bySales) {
                products.add(productRow(p));
                if (banners.size() < 3 && !p.images.isEmpty()) banners.add(m("bannerUrl", p.images.get(0), "productId", p.productId));
            }
            return m("bannerList", banners, "productList", products, "newsList", newsSorted());
        }, "/app/user/buyerIndex");
        on(r -> {
            List<Object> cats = new ArrayList<>();
            List<Object> specs = new ArrayList<>();
            cats.add(m("catId", "0", "catName", "全部"));
            for (Category c : store.categories) {
                cats.add(m("catId", c.catId, "catName", c.catName));
                for (String s : c.specs) specs.add(m("catId", c.catId, "specName", s));
            }
            return m("catList", cats, "specList", specs);
        }, "/app/product/catSpecList");
        on(r -> {
            String cat = r.s("mineralCatId", "catId");
            String kw = r.s("keyword", "keyWord");
            List<Product> list = new ArrayList<>();
            for (Product p : store.products) {
                if (!cat.isEmpty() && !cat.equals("0") && !cat.equals(p.catId)) continue;
                if (!kw.isEmpty() && !matches(p, kw)) continue;
                list.add(p);
            }
            int sp = intOf(r.s("sortPrice"), 0), ss = intOf(r.s("sortSaleNum"), 0);
            if (sp != 0) list.sort((a, b) -> (sp == 2 ? -1 : 1) * new BigDecimal(a.sellingPrice).compareTo(new BigDecimal(b.sellingPrice)));
            else if (ss != 0) list.sort((a, b) -> (ss == 1 ? -1 : 1) * new BigDecimal(a.saleNum).compareTo(new BigDecimal(b.saleNum)));
            List<Object> rows = new ArrayList<>();
            for (Product p : list) rows.add(productRow(p));
            return page(r, rows, 20);
        }, "/app/product/list");
        on(r -> {
            String kw = r.s("keyword", "keyWord", "key", "searchKey");
            List<Object> products = new ArrayList<>(), news = new ArrayList<>();
            for (Product p : store.products) if (kw.isEmpty() || matches(p, kw)) products.add(productRow(p));
            for (News n : newsSorted()) {
                if (kw.isEmpty() || n.title.contains(kw) || n.tips.contains(kw) || n.content.contains(kw)) news.add(n);
            }
            return m("productList", products, "newsList", news);
        }, "/app/user/globalSearch");
        on(r -> {
            Product p = product(r);
            User u = optionalUser(r);
            List<Object> images = new ArrayList<>();
            for (String i : p.images) images.add(m("imagePath", i));
            Map<String, Object> row = productRow(p);
            Map<String, Object> info = m("productId", p.productId, "productName", p.productName, "specName", p.specName,
                    "saleNum", p.saleNum, "sellingPrice", p.sellingPrice, "samplePrice", p.samplePrice, "production", p.production,
                    "imagePath", row.get("imagePath"), "catName", catName(p.catId), "productContent", p.productContent);
            return m("imageList", images, "productInfo", info, "mineral", m("province", row.get("province"), "city", row.get("city")),
                    "isFavorite", u != null && u.favorites.contains(p.productId) ? "1" : "0");
        }, "/app/product/detail");
        on(r -> {
            Product p = product(r);
            String cityId = r.s("cityId");
            if (cityId.isEmpty()) cityId = r.s("areaId", "districtId", "provId", "provinceId");
            return Store.money(freight(p, cityId, amount(r.s("productNum").isEmpty() ? "0" : r.s("productNum"), "请输入正确的数量")));
        }, "/app/product/calculateFreight");
        on(r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> q : store.quotes) {
                Map<String, Object> row = new LinkedHashMap<>(q);
                row.put("id", q.get("quotationId"));
                row.put("title", q.get("productName") + " " + q.get("specName"));
                rows.add(row);
            }
            return page(r, rows, 20);
        }, "/app/user/quotationList");
        on(r -> page(r, newsSorted(), 20), "/app/user/newsList");
        on(r -> {
            News n = null;
            for (News x : store.news) if (x.id.equals(r.s("newsId", "id"))) n = x;
            if (n == null) throw fail("新闻不存在");
            n.pageviews = String.valueOf(intOf(n.pageviews, 0) + 1);
            User u = optionalUser(r);
            n.readerKeys.add(u != null ? "u" + u.userId : r.client);
            n.readers = String.valueOf(n.readerKeys.size());
            return n.pageviews;
        }, "/app/user/countPageview");
        on(r -> {
            User u = user(r);
            u.favorites.add(product(r).productId);
            return "";
        }, "/app/product/favo");
        on(r -> {
            User u = user(r);
            for (String id : r.s("selectIds", "ids", "productIds", "favoIds", "collectIds", "productId").split(",")) {
                u.favorites.remove(id.trim());
            }
            return "";
        }, "/app/product/cancelMultiFavo");
        on(r -> {
            User u = user(r);
            List<Object> rows = new ArrayList<>();
            for (String id : reversed(new ArrayList<>(u.favorites))) {
                Product p = store.product(id);
                if (p != null) rows.add(productRow(p));
            }
            return page(r, rows, 20);
        }, "/app/product/favoList");
    }

    private boolean matches(Product p, String kw) {
        Map<String, Object> row = productRow(p);
        return (p.productName + p.specName + catName(p.catId) + row.get("province") + row.get("city")).contains(kw);
    }

    private List<News> newsSorted() {
        List<News> l = new ArrayList<>(store.news);
        l.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return l;
    }

    /** Per-tonne rate by distance: same city 10, same province 20, another province 35 (yuan/t). */
    private BigDecimal freight(Product p, String cityId, BigDecimal tonnes) {
        Area dest = store.area(cityId);
        if (dest == null) throw fail("请选择收货地区");
        if (dest.areaType == 2) dest = store.area(dest.parentId);
        Area destProv = dest.areaType == 0 ? dest : store.area(dest.parentId);
        Area origin = store.area(p.cityId);
        int rate = origin.areaId == dest.areaId ? 10 : origin.parentId.equals(String.valueOf(destProv.areaId)) ? 20 : 35;
        return tonnes.multiply(new BigDecimal(rate));
    }

    // ------------------------------------------------------------------ areas, addresses

    private List<Area> children(String parentId) {
        List<Area> l = new ArrayList<>();
        for (Area a : store.areas) if (a.parentId.equals(parentId)) l.add(a);
        return l;
    }

    private Address address(User u, String id) {
        for (Address a : store.addressesOf(u)) if (a.userAddressId.equals(id)) return a;
        return null;
    }

    private void fixDefault(User u, Address preferred) {
        List<Address> mine = store.addressesOf(u);
        if (preferred != null) for (Address a : mine) a.isDefault = a == preferred ? "1" : "0";
        boolean any = false;
        for (Address a : mine) any |= "1".equals(a.isDefault);
        if (!any && !mine.isEmpty()) mine.get(0).isDefault = "1";
    }

    private void addressRoutes() {
        on(r -> children(r.s("parentId").isEmpty() ? "0" : r.s("parentId")), "/admin/common/queryProvinceAreas");
        on(r -> {
            List<Area> l = children(r.s("parentId", "areaId"));
            return l.isEmpty() ? NO_DATA : l; // no children: no data (the picker ends there)
        }, "/admin/common/queryNextAreasByParentId");
        on(r -> {
            User u = user(r);
            List<Address> l = new ArrayList<>();
            for (Address a : store.addressesOf(u)) if ("1".equals(a.isDefault)) l.add(a);
            for (Address a : store.addressesOf(u)) if (!"1".equals(a.isDefault)) l.add(a);
            return l;
        }, "/app/user/addressList");
        on(r -> {
            User u = user(r);
            String name = r.s("userName", "consignee"), phone = r.s("userPhone", "telephone", "phone");
            String detail = r.s("userAddress", "address", "detailAddress");
            Area pv = store.area(r.s("provinceId", "provId")), ct = store.area(r.s("cityId")), ds = store.area(r.s("districtId", "areaId"));
            if (name.isEmpty()) throw fail("请输入收货人姓名");
            if (phone.isEmpty()) throw fail("请输入联系电话");
            if (pv == null || ct == null) throw fail("请选择所在地区");
            if (detail.isEmpty()) throw fail("请输入详细地址");
            String id = r.s("userAddressId", "addressId");
            Address a;
            if (id.isEmpty() || id.equals("0")) {
                a = new Address();
                a.userAddressId = store.nextId();
                a.userId = u.userId;
                store.addresses.add(a);
            } else if ((a = address(u, id)) == null) {
                throw fail("地址不存在");
            }
            a.userName = name;
            a.userPhone = phone;
            a.provinceId = String.valueOf(pv.areaId);
            a.cityId = String.valueOf(ct.areaId);
            a.districtId = ds == null ? "" : String.valueOf(ds.areaId);
            a.headAddress = pv.areaName + ct.areaName + (ds == null ? "" : ds.areaName);
            a.userAddress = detail;
            a.isDefault = "1".equals(r.s("isDefault")) ? "1" : "0";
            fixDefault(u, "1".equals(a.isDefault) ? a : null);
            return a.userAddressId;
        }, "/app/user/changeAddress");
        on(r -> {
            User u = user(r);
            Address a = address(u, r.s("userAddressId", "addressId"));
            if (a == null) throw fail("地址不存在");
            store.addresses.remove(a); // the app clears the default mark with it: no other address becomes default
            return "";
        }, "/app/user/deleteAddress");
        on(r -> {
            User u = user(r);
            Address a = address(u, r.s("userAddressId", "addressId"));
            if (a == null) throw fail("地址不存在");
            fixDefault(u, a);
            return "";
        }, "/app/user/defaultAddress");
    }

    // ------------------------------------------------------------------ orders

    /** Quantity "0" (or empty) is a sample order: the product's sample price, no freight. */
    private BigDecimal[] prices(Product p, String productNum, Address a) {
        BigDecimal qty = amount(productNum.isEmpty() ? "0" : productNum, "请输入正确的购买数量");
        if (qty.signum() == 0) return new BigDecimal[]{qty, new BigDecimal(p.samplePrice), BigDecimal.ZERO};
        return new BigDecimal[]{qty, new BigDecimal(p.sellingPrice).multiply(qty), a == null ? BigDecimal.ZERO : freight(p, a.cityId, qty)};
    }

    private Order userOrder(Req r) {
        User u = user(r);
        Order o = store.order(r.s("orderNo"));
        if (o == null || !o.userId.equals(u.userId)) throw fail("订单不存在");
        return o;
    }

    private Map<String, Object> orderRow(Order o) {
        Product p = store.product(o.productId);
        Map<String, Object> row = productRow(p);
        return m("orderId", o.orderId, "orderNo", o.orderNo, "orderunique", o.orderunique, "orderStatus", o.orderStatus,
                "orderType", o.orderType, "payFrom", o.payFrom, "createTime", o.createTime, "productId", o.productId,
                "imagePath", row.get("imagePath"), "productName", p.productName, "specName", p.specName,
                "sellingPrice", p.sellingPrice, "productNum", o.productNum, "totalSellingPrice", o.totalSellingPrice,
                "freight", o.freight, "realSellingPrice", o.realSellingPrice, "remark", o.remark);
    }

    private Map<String, Object> orderDetail(Order o) {
        Map<String, Object> d = orderRow(o);
        d.put("productInfo", m("productId", o.productId, "imagePath", d.get("imagePath"), "productName", d.get("productName"),
                "specName", d.get("specName"), "sellingPrice", d.get("sellingPrice")));
        d.put("userAddress", o.userAddress);
        return d;
    }

    private void orderRoutes() {
        on(r -> {
            User u = user(r);
            Product p = product(r);
            String aid = r.s("userAddressId");
            Address a = null;
            if (aid.isEmpty() || aid.equals("0")) {
                for (Address x : store.addressesOf(u)) if (a == null || "1".equals(x.isDefault)) a = x;
            } else if ((a = address(u, aid)) == null) {
                throw fail("地址不存在");
            }
            BigDecimal[] v = prices(p, r.s("productNum"), a);
            Map<String, Object> d = productRow(p);
            d.put("userAddress", a);
            d.put("productNum", v[0].toPlainString());
            d.put("totalSellingPrice", Store.money(v[1]));
            d.put("freight", Store.money(v[2]));
            d.put("realSellingPrice", Store.money(v[1].add(v[2])));
            return d;
        }, "/app/order/buyNow");
        on(r -> {
            User u = user(r);
            Product p = product(r);
            Address a = address(u, r.s("userAddressId"));
            if (a == null) throw fail("请选择收货地址");
            BigDecimal[] v = prices(p, r.s("productNum"), a);
            Order o = new Order();
            o.orderId = store.nextId();
            o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.orderId;
            o.orderunique = "XS" + o.orderNo;
            o.userId = u.userId;
            o.productId = p.productId;
            o.productNum = v[0].toPlainString();
            o.orderType = v[0].signum() == 0 ? "1" : "0";
            o.orderStatus = v[0].signum() == 0 ? "-2" : "-3";
            o.totalSellingPrice = Store.money(v[1]);
            o.freight = Store.money(v[2]);
            o.realSellingPrice = Store.money(v[1].add(v[2]));
            o.remark = r.s("remark");
            o.orderSrc = r.s("orderSrc");
            o.createTime = Store.now();
            o.userAddress = GSON.fromJson(GSON.toJson(a), Address.class);
            store.orders.add(o);
            store.message(u, "订单已提交", "1".equals(o.orderType) ? "样品订单" + o.orderNo + "已提交，请尽快支付。"
                    : "订单" + o.orderNo + "已提交，请等待卖家拆单后确认订单。");
            return m("orderNo", o.orderNo, "orderId", o.orderId, "realSellingPrice", o.realSellingPrice, "orderStatus", o.orderStatus);
        }, "/app/order/genoOrder");
        on(r -> {
            User u = user(r);
            String st = r.s("orderStatus");
            List<Object> rows = new ArrayList<>();
            for (Order o : reversed(store.orders)) {
                if (o.deleted || !o.userId.equals(u.userId)) continue;
                if (st.isEmpty() || st.equals("10") || st.equals(o.orderStatus)) rows.add(orderRow(o));
            }
            return page(r, rows, 20);
        }, "/app/order/userOrderList");
        on(r -> orderDetail(userOrder(r)), "/app/order/userOrderDetail", "/app/order/viewSureOrder");
        on(r -> store.tasksOf(userOrder(r).orderNo), "/app/order/taskOrderList");
        on(r -> page(r, store.shipsOf(userOrder(r).orderNo), 0), "/app/order/deliverList");
        on(r -> {
            Order o = userOrder(r);
            if (!"-3".equals(o.orderStatus)) throw fail("该订单不是待确认状态");
            if (store.tasksOf(o.orderNo).isEmpty()) throw fail("请等待后台拆单");
            String aid = r.s("userAddressId");
            if (!aid.isEmpty() && !aid.equals("0") && !aid.equals(o.userAddress.userAddressId)) { // picked on the confirm screen
                Address a = address(user(r), aid);
                if (a == null) throw fail("地址不存在");
                BigDecimal[] v = prices(store.product(o.productId), o.productNum, a);
                o.freight = Store.money(v[2]);
                o.realSellingPrice = Store.money(v[1].add(v[2]));
                o.userAddress = GSON.fromJson(GSON.toJson(a), Address.class);
            }
            o.orderStatus = "-2";
            return m("orderNo", o.orderNo, "realSellingPrice", o.realSellingPrice);
        }, "/app/order/sureOrder");
        on(r -> {
            Order o = userOrder(r);
            if (!"-3".equals(o.orderStatus) && !"-2".equals(o.orderStatus)) throw fail("该订单不能取消");
            o.orderStatus = "-1";
            return "";
        }, "/app/order/cancel");
        on(r -> {
            Order o = userOrder(r);
            if (!"-1".equals(o.orderStatus) && !"2".equals(o.orderStatus)) throw fail("该订单不能删除");
            o.deleted = true;
            return "";
        }, "/app/order/delete");
        on(r -> {
            User u = user(r);
            Ship s = store.ship(r.s("shipOrderId"));
            Order o = s == null ? null : store.order(s.orderNo);
            if (o == null || !o.userId.equals(u.userId)) throw fail("运单不存在");
            if (!"3".equals(s.shipStatus)) throw fail("该船次尚未卸货");
            s.shipStatus = "4";
            s.shopSureStatus = "1";
            s.userSuerTime = Store.now();
            boolean all = true;
            for (Ship x : store.shipsOf(o.orderNo)) all &= "4".equals(x.shipStatus) || "-1".equals(x.shipStatus);
            if (all && store.shipsOf(o.orderNo).size() >= store.tasksOf(o.orderNo).size()) {
                o.orderStatus = "2";
                store.message(u, "订单已收货", "订单" + o.orderNo + "已全部收货。");
            }
            return "";
        }, "/app/order/receive");
        on(r -> {
            Order o = userOrder(r);
            if (!"1".equals(o.orderStatus)) throw fail("该订单不能收货");
            for (Ship s : store.shipsOf(o.orderNo)) if (!"-1".equals(s.shipStatus)) s.shipStatus = "4";
            o.orderStatus = "2";
            return "";
        }, "/app/order/sampleReceive");
        on(r -> {
            User u = user(r);
            Ship s = store.ship(r.s("shipOrderNo", "shipOrderId"));
            Order o = s == null ? null : store.order(s.orderNo);
            if (o == null || !o.userId.equals(u.userId)) throw fail("运单不存在");
            if (s.dimension == null) throw fail("暂无船舶位置");
            return m("dimension", s.dimension, "longitude", s.longitude);
        }, "/app/query/queryLongitudeDimension");
        on(r -> {
            Order o = userOrder(r);
            boolean enough = user(r).balance.compareTo(new BigDecimal(o.realSellingPrice)) >= 0;
            return enough ? "1" : "0"; // "1" the balance covers realSellingPrice
        }, "/app/order/queryOrderAmount");
        on(r -> {
            User u = user(r);
            Order o = userOrder(r);
            if (!"-2".equals(o.orderStatus)) throw fail("该订单不是待支付状态");
            BigDecimal price = new BigDecimal(o.realSellingPrice);
            if (u.balance.compareTo(price) < 0) throw fail("余额不足");
            store.move(u, price.negate(), "订单支付", o.orderNo);
            o.payFrom = "4";
            store.paid(o);
            store.message(u, "支付成功", "订单" + o.orderNo + "已使用余额支付¥" + o.realSellingPrice + "。");
            return m("orderNo", o.orderNo, "balance", Store.money(u.balance));
        }, "/app/order/balancePay");
        on(r -> {
            Order o = userOrder(r);
            if (!"-2".equals(o.orderStatus)) throw fail("该订单不是待支付状态");
            o.payFrom = "3";
            store.message(user(r), "等待转账", "订单" + o.orderNo + "选择银行转账，请转账¥" + o.realSellingPrice + "，到账后为您发货。");
            return o.orderNo;
        }, "/app/order/payOffline");
        on(r -> {
            userOrder(r);
            throw fail("暂不支持支付宝支付，请选择余额或银行转账");
        }, "/app/order/reqAlipay");
        on(r -> {
            userOrder(r);
            throw fail("暂不支持微信支付，请选择余额或银行转账");
        }, "/app/order/reqWxpay");
    }

    // ------------------------------------------------------------------ wallet, bank cards

    private Card card(User u, String id) {
        for (Card c : store.cards) if (c.userId.equals(u.userId) && c.bankCardId.equals(id)) return c;
        return null;
    }

    private void walletRoutes() {
        on(r -> Store.money(user(r).balance), "/app/user/queryEndMoney");
        on(r -> {
            User u = user(r);
            List<Object> mine = new ArrayList<>();
            for (Bill b : store.bills) if (b.userId.equals(u.userId)) mine.add(b);
            return page(r, reversed(mine), 20);
        }, "/app/user/balances");
        on(r -> {
            User u = user(r);
            List<Card> l = new ArrayList<>();
            for (Card c : store.cards) if (c.userId.equals(u.userId)) l.add(c);
            return l;
        }, "/app/banks/queryMyBankCardList");
        on(r -> {
            Card c = card(user(r), r.s("bankCardId", "id"));
            if (c == null) throw fail("银行卡不存在");
            store.cards.remove(c);
            return "";
        }, "/app/bankcard/delBankCard");
        on(r -> {
            List<Object> l = new ArrayList<>();
            for (Bank b : store.banks) l.add(m("bankId", b.bankId, "bankName", b.bankName, "logo", b.logo, "logoPath", b.logo, "lougoPath", b.logo));
            return l;
        }, "/app/banks/getBankList");
        on(r -> sendCode(r, "添加银行卡", false, false), "/app/bankcard/bankCardSendCode");
        on(r -> {
            User u = user(r);
            String holder = r.s("userName", "realName", "cardUserName", "holder", "name");
            String no = r.s("cardNo", "bankCardNo", "bankNumber", "cardNumber", "bankCard").replace(" ", "");
            String bankKey = r.s("bankId", "bankName");
            String phone = r.s("telephone", "phone", "mobile", "reservePhone", "bankPhone");
            Bank bank = null;
            for (Bank b : store.banks) if (b.bankId.equals(bankKey) || b.bankName.equals(bankKey)) bank = b;
            if (holder.isEmpty()) throw fail("请输入持卡人姓名");
            if (!no.matches("\\d{12,19}")) throw fail("请输入正确的银行卡号");
            if (bank == null) throw fail("请选择银行");
            for (Card c : store.cards) if (c.userId.equals(u.userId) && c.cardNo.equals(no)) throw fail("该银行卡已添加");
            checkCode(r.s("codeId", "messageId"), r.s("code", "verifyCode"), phone);
            Card c = new Card();
            c.bankCardId = store.nextId();
            c.userId = u.userId;
            c.bankId = bank.bankId;
            c.bankName = bank.bankName;
            c.lougoPath = bank.logo;
            c.cardNo = no;
            c.userName = holder;
            c.branchName = r.s("branchName", "bankBranch", "openBank", "subBankName", "bankName2", "branch");
            c.telephone = phone;
            store.cards.add(c);
            return c.bankCardId;
        }, "/app/bankcard/addBankCard");
        on(r -> {
            String id = sendCode(r, "提现", true, false);
            return m("messageId", id, "codeId", id);
        }, "/app/draw/withDrawalSendCode");
        on(r -> {
            User u = user(r);
            String phone = r.s("telephone").isEmpty() ? u.telephone : r.s("telephone");
            if (!phone.equals(u.telephone)) throw fail("手机号与账号不符");
            BigDecimal money = amount(r.s("withdrawalMoney", "money", "amount"), "请输入正确的提现金额");
            if (money.signum() <= 0) throw fail("请输入正确的提现金额");
            if (money.compareTo(u.balance) > 0) throw fail("提现金额不能大于可提现金额");
            Card c = card(u, r.s("bankCardId"));
            if (c == null) throw fail("请选择银行卡");
            checkCode(r.s("codeId", "messageId"), r.s("code", "verifyCode"), phone);
            store.move(u, money.negate(), "提现", null);
            Withdrawal w = new Withdrawal();
            w.withdrawalId = store.nextId();
            w.userId = u.userId;
            w.bankCardId = c.bankCardId;
            w.withdrawalMoney = Store.money(money);
            w.status = "0";
            w.createTime = Store.now();
            store.withdrawals.add(w);
            store.message(u, "提现申请已提交", "提现¥" + w.withdrawalMoney + "至" + c.bankName + "尾号" + c.cardNo.substring(c.cardNo.length() - 4) + "，请等待处理。");
            return w.withdrawalId;
        }, "/app/draw/saveWithDrawal");
    }

    // ------------------------------------------------------------------ seller side (no app screen)

    /**
     * /stub/seller/split?orderNo=&weights=300,200 (default one part of the whole quantity; order -3)
     * /stub/seller/ship?orderNo=|shipOrderId=&shipName=&shipNo=&shipUserPhone=&weight=&latitude=&longitude=
     * (paid order: next shipment → "2" in transit, order → 1; again on a shipment in transit = new position)
     * /stub/seller/unload?shipOrderId=|orderNo=&realWeight= (shipment in transit → "3", receipt possible)
     * /stub/seller/confirmPay?orderNo= (bank transfer arrived: order -2 → 0)
     * /stub/seller/certify?telephone=&pass=1|0&reason= (identityStatus → 2 or 3)
     * /stub/seller/message?telephone=&title=&content=
     * /stub/seller/balance?telephone=&balance= (set) or &amount= (add, may be negative) [&remark=]
     */
    private void sellerRoutes() {
        on(r -> {
            Order o = store.order(r.s("orderNo"));
            if (o == null) throw fail("订单不存在");
            if (!"-3".equals(o.orderStatus)) throw fail("只有待确认的订单可以拆单");
            String weights = r.s("weights", "weight");
            store.tasks.removeIf(t -> t.orderNo.equals(o.orderNo));
            for (String w : (weights.isEmpty() ? o.productNum : weights).split(",")) {
                Task t = new Task();
                t.taskOrderId = store.nextId();
                t.orderNo = o.orderNo;
                t.sendTatalWeight = amount(w, "运量格式错误").toPlainString();
                t.createTime = Store.now();
                store.tasks.add(t);
            }
            store.message(ownerOf(o), "订单待确认", "订单" + o.orderNo + "已拆分为" + store.tasksOf(o.orderNo).size() + "批，请确认订单。");
            return store.tasksOf(o.orderNo);
        }, "/stub/seller/split");
        on(r -> {
            Ship s = store.ship(r.s("shipOrderId"));
            Order o = store.order(s != null ? s.orderNo : r.s("orderNo"));
            if (o == null) throw fail("订单不存在");
            if (!"0".equals(o.orderStatus) && !"1".equals(o.orderStatus)) throw fail("订单未支付，不能发货");
            if (s == null) {
                for (Ship x : store.shipsOf(o.orderNo)) if (s == null && ("1".equals(x.shipStatus) || "5".equals(x.shipStatus))) s = x;
            }
            if (s == null) s = store.newShip(o, r.s("weight").isEmpty() ? o.productNum : r.s("weight"));
            Area origin = store.area(store.product(o.productId).cityId);
            if ("1".equals(s.shipStatus) || "5".equals(s.shipStatus)) {
                s.shipStatus = "2";
                s.sendTime = Store.now();
                s.shipName = r.s("shipName").isEmpty() ? "货船" + s.shipOrderId : r.s("shipName");
                s.shipNo = r.s("shipNo").isEmpty() ? "HC" + s.shipOrderId : r.s("shipNo");
                s.shipUserPhone = r.s("shipUserPhone", "phone");
                store.message(ownerOf(o), "订单已发货", "订单" + o.orderNo + "已发货，船号" + s.shipNo + "，运量" + s.sendTatalWeight + "吨。");
            } else if (!"2".equals(s.shipStatus)) {
                throw fail("该船次不能发货");
            }
            s.dimension = r.s("latitude", "dimension", "lat").isEmpty() ? origin.lat : r.s("latitude", "dimension", "lat");
            s.longitude = r.s("longitude", "lng").isEmpty() ? origin.lng : r.s("longitude", "lng");
            if ("0".equals(o.orderStatus)) o.orderStatus = "1";
            return s;
        }, "/stub/seller/ship");
        on(r -> {
            Ship s = store.ship(r.s("shipOrderId"));
            if (s == null) for (Ship x : store.shipsOf(r.s("orderNo"))) if (s == null && "2".equals(x.shipStatus)) s = x;
            if (s == null || !"2".equals(s.shipStatus)) throw fail("没有运输中的船次");
            Order o = store.order(s.orderNo);
            s.shipStatus = "3";
            s.realWeight = s.endWeight = r.s("realWeight").isEmpty() ? s.sendTatalWeight : r.s("realWeight");
            Area dest = o.userAddress == null ? null : store.area(o.userAddress.cityId);
            if (dest != null) {
                s.dimension = dest.lat;
                s.longitude = dest.lng;
            }
            store.message(ownerOf(o), "船舶已卸货", "订单" + o.orderNo + "的船号" + s.shipNo + "已卸货，请确认收货。");
            return s;
        }, "/stub/seller/unload");
        on(r -> {
            Order o = store.order(r.s("orderNo"));
            if (o == null || !"-2".equals(o.orderStatus)) throw fail("没有待支付的订单");
            o.payFrom = "3";
            store.paid(o);
            store.message(ownerOf(o), "转账已到账", "订单" + o.orderNo + "的银行转账已到账。");
            return orderRow(o);
        }, "/stub/seller/confirmPay");
        on(r -> {
            User u = userOf(r);
            boolean pass = !r.s("pass", "approve", "result").matches("0|3|false|no");
            u.identityStatus = pass ? "2" : "3";
            store.message(u, pass ? "认证审核通过" : "认证未通过", pass ? "您的认证已通过审核。" : "您的认证未通过审核：" + r.s("reason") + "，请重新提交。");
            return u.identityStatus;
        }, "/stub/seller/certify");
        on(r -> {
            User u = userOf(r);
            store.message(u, r.s("title").isEmpty() ? "系统消息" : r.s("title"), r.s("content"));
            return String.valueOf(store.unread(u));
        }, "/stub/seller/message");
        on(r -> {
            User u = userOf(r);
            BigDecimal delta;
            if (!r.s("balance").isEmpty()) delta = amount(r.s("balance"), "金额格式错误").subtract(u.balance);
            else try {
                delta = new BigDecimal(r.s("amount"));
            } catch (NumberFormatException e) {
                throw fail("金额格式错误");
            }
            store.move(u, delta, r.s("remark").isEmpty() ? (delta.signum() >= 0 ? "余额充值" : "余额调整") : r.s("remark"), null);
            return Store.money(u.balance);
        }, "/stub/seller/balance");
    }

    private User ownerOf(Order o) {
        for (User u : store.users.values()) if (u.userId.equals(o.userId)) return u;
        throw fail("用户不存在");
    }
}

// Backend stand-in for the app (a development/test tool): NOT part of the app and never packaged into it.
package backendstub;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * In-memory state of the backend stand-in. Tests read it through {@code BackendServer.store()}; all
 * collections are plain public fields (read them inside {@code synchronized (store) {...}} if the app
 * may be calling at the same time; every request is handled while holding that lock).
 * <ul>
 * <li>{@link #users}: users by current telephone; {@link #tokens}: live login token to user.</li>
 * <li>{@link #codes}: verification codes by codeId (also printed to System.out).</li>
 * <li>catalogue from seed.json: {@link #categories}, {@link #products}, {@link #news}, {@link #banks},
 * {@link #areas}, {@link #quotes}.</li>
 * <li>{@link #addresses}, {@link #orders}, {@link #tasks} (split parts), {@link #ships} (shipments),
 * {@link #messages}, {@link #bills} (every balance movement), {@link #cards}, {@link #withdrawals},
 * {@link #feedback} (customer-service messages), {@link #uploads} (file name to bytes).</li>
 * </ul>
 * Entity fields are named as the JSON keys the app reads, so most entities are sent as they are.
 */
public class Store {

    public static class User {
        public String userId, telephone, password, userType, nickName, headPath = "", identityStatus = "0";
        public String realName = "", idCardNo = "", imageString = "", certUserType = "";
        public BigDecimal balance = BigDecimal.ZERO;
        public final Set<String> favorites = new LinkedHashSet<>(); // productIds
    }

    public static class Code {
        public String codeId, telephone, code, purpose;
        public long expires;
        public boolean used;
    }

    public static class Category {
        public String catId, catName;
        public List<String> specs = new ArrayList<>();
    }

    public static class Product {
        public String productId, catId, productName, specName, sellingPrice, samplePrice, production, saleNum, cityId, productContent;
        public List<String> images = new ArrayList<>();
    }

    public static class News {
        public String id, title, tips, content, image, pageviews, readers = "0", createTime;
        public transient Set<String> readerKeys = new HashSet<>();
    }

    public static class Bank {
        public String bankId, bankName, logo;
    }

    public static class Area {
        public int areaId;
        public String parentId, areaName, isShow = "1", areaSort = "0", areaKey = "", dataFlag = "1";
        public int areaType;
        public String lat, lng; // cities only: default ship positions
    }

    public static class Address {
        public String userAddressId, userId, userName, userPhone, provinceId, cityId, districtId, headAddress, userAddress, isDefault;
    }

    public static class Order {
        public String orderId, orderNo, orderunique, userId, productId, productNum, orderType, orderStatus, payFrom = "0";
        public String totalSellingPrice, freight, realSellingPrice, remark, orderSrc, createTime;
        public Address userAddress; // snapshot taken at commit
        public boolean deleted;
    }

    /** A part of an order split by the seller (taskOrderList rows). */
    public static class Task {
        public String taskOrderId, orderNo, sendTatalWeight, createTime;
    }

    /** A shipment (deliverList rows), keys as SendProductListBean plus its order and position. */
    public static class Ship {
        public String shipOrderId, shipName = "", shipNo = "", shipUserPhone = "", shipOrderNo, shipStatus = "1";
        public String loadingAddress, unloadingAddress, sendTatalWeight, sendTime = "", realWeight = "", userSuerTime = "";
        public String shopSureStatus = "0", endWeight = "", shipOrderStatus = "1", shopSureTime = "", orderId, orderNo;
        public String dimension, longitude;
    }

    public static class Msg {
        public String messageId, id, userId, title, content, createTime, isRead = "0";
    }

    public static class Bill {
        public String billId, id, userId, money, amount, type, typeName, remark, balance, orderNo, createTime;
    }

    public static class Card {
        public String bankCardId, userId, bankId, bankName, cardNo, userName, branchName, telephone, lougoPath;
    }

    public static class Withdrawal {
        public String withdrawalId, userId, bankCardId, withdrawalMoney, status, createTime;
    }

    public static class Feedback {
        public String feedbackId, userId, content, createTime;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> tokens = new LinkedHashMap<>();
    public final Map<String, Code> codes = new LinkedHashMap<>();
    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Bank> banks = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<Map<String, Object>> quotes = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Task> tasks = new ArrayList<>();
    public final List<Ship> ships = new ArrayList<>();
    public final List<Msg> messages = new ArrayList<>();
    public final List<Bill> bills = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    private int seq = 1000;

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    /** Loads the catalogue from backendstub/seed.json (classpath, else the source tree). */
    public static Store load() {
        try {
            InputStream in = Store.class.getResourceAsStream("/backendstub/seed.json");
            String json = in != null ? readAll(in)
                    : new String(Files.readAllBytes(Paths.get("stubs/server/resources/backendstub/seed.json")), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, Store.class);
        } catch (Exception e) {
            throw new RuntimeException("seed.json not readable", e);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
        }
        return sb.toString();
    }

    // ---- lookups ----

    public User userByPhone(String phone) {
        return users.get(phone);
    }

    public Product product(String id) {
        for (Product p : products) if (p.productId.equals(id)) return p;
        return null;
    }

    public Area area(String id) {
        for (Area a : areas) if (String.valueOf(a.areaId).equals(id)) return a;
        return null;
    }

    public Order order(String orderNo) {
        for (Order o : orders) if (o.orderNo.equals(orderNo) && !o.deleted) return o;
        return null;
    }

    public Ship ship(String shipOrderIdOrNo) {
        for (Ship s : ships) if (s.shipOrderId.equals(shipOrderIdOrNo) || s.shipOrderNo.equals(shipOrderIdOrNo)) return s;
        return null;
    }

    public List<Ship> shipsOf(String orderNo) {
        List<Ship> l = new ArrayList<>();
        for (Ship s : ships) if (s.orderNo.equals(orderNo)) l.add(s);
        return l;
    }

    public List<Task> tasksOf(String orderNo) {
        List<Task> l = new ArrayList<>();
        for (Task t : tasks) if (t.orderNo.equals(orderNo)) l.add(t);
        return l;
    }

    public List<Address> addressesOf(User u) {
        List<Address> l = new ArrayList<>();
        for (Address a : addresses) if (a.userId.equals(u.userId)) l.add(a);
        return l;
    }

    public int unread(User u) {
        int n = 0;
        for (Msg m : messages) if (m.userId.equals(u.userId) && "0".equals(m.isRead)) n++;
        return n;
    }

    // ---- state changes shared by several endpoints ----

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    public void message(User u, String title, String content) {
        Msg m = new Msg();
        m.messageId = m.id = nextId();
        m.userId = u.userId;
        m.title = title;
        m.content = content;
        m.createTime = now();
        messages.add(m);
    }

    /** Changes a user's balance by delta and records the movement as a bill. */
    public void move(User u, BigDecimal delta, String typeName, String orderNo) {
        u.balance = u.balance.add(delta);
        Bill b = new Bill();
        b.billId = b.id = nextId();
        b.userId = u.userId;
        b.money = b.amount = (delta.signum() >= 0 ? "+" : "") + money(delta);
        b.type = delta.signum() >= 0 ? "1" : "2";
        b.typeName = b.remark = typeName;
        b.balance = money(u.balance);
        b.orderNo = orderNo == null ? "" : orderNo;
        b.createTime = now();
        bills.add(b);
    }

    /** A paid order: its split parts become shipments waiting to be loaded; sales rise. */
    public void paid(Order o) {
        o.orderStatus = "0";
        Product p = product(o.productId);
        if (p != null && !"1".equals(o.orderType)) {
            p.saleNum = new BigDecimal(p.saleNum).add(new BigDecimal(o.productNum)).stripTrailingZeros().toPlainString();
        }
        for (Task t : tasksOf(o.orderNo)) newShip(o, t.sendTatalWeight);
    }

    public Ship newShip(Order o, String weight) {
        Ship s = new Ship();
        s.shipOrderId = nextId();
        s.shipOrderNo = "YD" + o.orderNo + s.shipOrderId;
        s.orderId = o.orderId;
        s.orderNo = o.orderNo;
        s.sendTatalWeight = weight;
        Product p = product(o.productId);
        Area city = p == null ? null : area(p.cityId);
        Area prov = city == null ? null : area(city.parentId);
        s.loadingAddress = (prov == null ? "" : prov.areaName) + (city == null ? "" : city.areaName);
        s.unloadingAddress = o.userAddress == null ? "" : o.userAddress.headAddress + o.userAddress.userAddress;
        ships.add(s);
        return s;
    }
}

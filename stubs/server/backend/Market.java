// Stand-in for the app's backend (the real one cannot be had here), written for local runs and tests.
package backend;

import backend.Accounts.User;
import backend.Backend.Fail;
import backend.Backend.Raw;
import backend.Backend.Req;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend, written for local runs and tests: warehouses, requirements,
 * quotes, favourites, viewings (to-see list -> schedule -> seen), ads, feedback, and the image
 * store the OSS replacement uploads to. New warehouses start 待审核 (75) and requirements 待审核
 * (84); public lists show every one; only the staff hooks of {@link Backend} change states.
 * Lists are newest first, 10 to a page.
 */
final class Market {
    static final String BUCKET = "longstorage";
    private static final int PAGE = 10;

    /** A warehouse; its non-transient fields are the create/update form keys and the v1/warehouse/read answer. */
    static class Warehouse {
        int id;
        String name;
        String address;
        int province_code;
        int city_code;
        int area_code;
        int type;
        int mode;
        int height;
        int surface;
        int credentials;
        int leasehold_cycle;
        int landing_platform;
        int building_structure;
        int facility_distribution_standard;
        int facility_through_water;
        int facility_canopy;
        int fire_fighting_level;
        List<Integer> facility_else = new ArrayList<>();
        List<Integer> security_system = new ArrayList<>();
        List<Integer> ff_eqp = new ArrayList<>();
        String area;
        String minimum_rental_area;
        String rent;
        String number_of_warehouses;
        String bottom_bearing;
        String bearing_above_two_stories;
        String main_road_width;
        String summary;
        String cover_image;
        List<String> images = new ArrayList<>();
        transient String owner;
        transient int state;
    }

    /** A requirement; its non-transient fields are the create/update form keys (expiration_date an option id). */
    static class Demand {
        int id;
        int province_code;
        int city_code;
        int area_code;
        int type;
        int mode;
        int height;
        int surface;
        int leasehold_cycle;
        int ff_eqp;
        List<Integer> storage_of_articles = new ArrayList<>();
        int expiration_date;
        String demand_area;
        String other_needs;
        String details_of_storage;
        transient String owner;
        transient int state;
    }

    static class Quote {
        int id;
        String user;
        int demandId;
        String price;
        int state;
    }

    /** A to-see list entry; stage 0 to-see list, 1 scheduled, 2 seen. */
    static class Viewing {
        int id;
        String user;
        int warehouseId;
        int stage;
    }

    static class Favourite {
        int id;
        String user;
        int warehouseId;
    }

    /** A stored object of the image store. */
    static class Obj {
        byte[] bytes;
        String type;
        Map<String, String> meta = new LinkedHashMap<>();
        boolean uploaded;
    }

    /** Issued STS credentials. */
    static class Cred {
        String accessKeyId;
        String accessKeySecret;
        String securityToken;
        long expires;
    }

    private final Backend b;
    final Map<Integer, Warehouse> warehouses = new LinkedHashMap<>();
    final Map<Integer, Demand> demands = new LinkedHashMap<>();
    final List<Quote> quotes = new ArrayList<>();
    final List<Viewing> viewings = new ArrayList<>();
    final List<Favourite> favourites = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> ads = new ArrayList<>();
    /** "bucket/key" -> object. */
    final Map<String, Obj> objects = new LinkedHashMap<>();
    private final Map<String, Cred> creds = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    Market(Backend b) {
        this.b = b;
        b.on("GET", "v1/warehouse/attr", r -> Catalog.attrs());
        b.on("POST", "v1/warehouse/create", this::createWarehouse);
        b.on("POST", "v1/warehouse/update", this::updateWarehouse);
        b.on("GET", "v1/warehouse/read", r -> warehouseDetail(warehouse(r.num("id"))));
        b.on("GET", "v1/warehouse/my", this::myWarehouses);
        b.on("GET", "v1/warehouse/list", this::listWarehouses);
        b.on("GET", "v1/warehouse/recommend", this::recommend);
        b.on("POST", "v1/user/favorites", this::addFavourite);
        b.on("DELETE", "v1/user/favorites", this::deleteFavourite);
        b.on("GET", "v1/user/myfavorites", this::myFavourites);
        b.on("GET", "v1/user/isfavorites", this::isFavourite);
        b.on("POST", "v1/warehouse/toseelist", this::addToSee);
        b.on("GET", "v1/warehouse/toseelist", r -> viewingRows(r, 0));
        b.on("DELETE", "v1/warehouse/toseelist", this::deleteToSee);
        b.on("POST", "v1/warehouse/toseeschedule", this::schedule);
        b.on("GET", "v1/warehouse/toseeschedule", r -> viewingRows(r, 1));
        b.on("GET", "v1/warehouse/seenschedule", r -> viewingRows(r, 2));
        b.on("GET", "v1/warehouse/intoseelist", this::inToSee);
        b.on("GET", "v1/warehouse/chance", this::chance);
        b.on("POST", "v1/demand/create", this::createDemand);
        b.on("POST", "v1/demand/update", this::updateDemand);
        b.on("GET", "v1/demand/read", r -> demandDetail(demand(r.num("id"))));
        b.on("DELETE", "v1/demand/info", this::deleteDemand);
        b.on("GET", "v1/demand/my", this::myDemands);
        b.on("GET", "v1/demand/list", r -> rows(r, select(demands.values(), d -> true), this::demandRow));
        b.on("POST", "v1/demand/quote", this::quote);
        b.on("GET", "v1/demand/quote", this::quotesOfDemand);
        b.on("GET", "v1/demand/myquote", this::myQuotes);
        b.on("GET", "v1/demand/isquote", this::isQuoted);
        b.on("GET", "v1/ads/read", this::ads);
        b.on("POST", "v1/user/feedback", this::feedback);
        b.on("GET", "v1/upload/ststoken", this::stsToken);
    }

    void reset() {
        warehouses.clear();
        demands.clear();
        quotes.clear();
        viewings.clear();
        favourites.clear();
        feedback.clear();
        ads.clear();
        objects.clear();
        creds.clear();
        seq.clear();
    }

    Warehouse warehouse(int id) {
        Warehouse w = warehouses.get(id);
        if (w == null) {
            throw new Fail(400, "仓库不存在");
        }
        return w;
    }

    Demand demand(int id) {
        Demand d = demands.get(id);
        if (d == null) {
            throw new Fail(400, "需求不存在");
        }
        return d;
    }

    private int next(String kind) {
        int id = seq.getOrDefault(kind, 0) + 1;
        seq.put(kind, id);
        return id;
    }

    // ---------------------------------------------------------------- helpers

    /** Copies the form fields named like the record's fields (ints, Strings, JSON arrays) onto it. */
    private void fill(Object record, Req r) {
        for (Field f : record.getClass().getDeclaredFields()) {
            String key = f.getName();
            if (Modifier.isTransient(f.getModifiers()) || key.equals("id") || !r.params.containsKey(key)) {
                continue;
            }
            String v = r.get(key);
            try {
                if (f.getType() == int.class) {
                    f.setInt(record, v.isEmpty() ? 0 : Integer.parseInt(v));
                } else if (f.getType() == String.class) {
                    f.set(record, v);
                } else {
                    f.set(record, v.isEmpty() ? new ArrayList<>() : b.gson.fromJson(v, f.getGenericType()));
                }
            } catch (NumberFormatException | JsonParseException e) {
                throw new Fail(400, "参数格式错误：" + key);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The matching records, newest first. */
    private static <T> List<T> select(Collection<T> all, Predicate<T> test) {
        List<T> list = all.stream().filter(test).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private static <T> List<Map<String, Object>> rows(Req r, List<T> all, Function<T, Map<String, Object>> row) {
        int from = (r.page() - 1) * PAGE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + PAGE)).stream().map(row).collect(Collectors.toList());
    }

    /** "3,7," -> {3, 7}. */
    private static Set<Integer> ids(String list) {
        Set<Integer> ids = new HashSet<>();
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(Integer.parseInt(s.trim()));
            }
        }
        return ids;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** A "low,high" range filter; absent means any. */
    private static boolean inRange(Req r, String key, String value) {
        String range = r.get(key);
        if (range.isEmpty()) {
            return true;
        }
        String[] lh = range.split(",");
        double v = number(value);
        return v >= Double.parseDouble(lh[0]) && v <= Double.parseDouble(lh[1]);
    }

    /** An int filter; absent, empty or 0 means any. */
    private static int filter(Req r, String key) {
        return r.get(key).isEmpty() ? 0 : r.num(key);
    }

    private User optionalUser(Req r) {
        try {
            return b.accounts.user(r);
        } catch (Fail f) {
            return null;
        }
    }

    private static Map<String, Object> idOf(int id) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", id);
        return out;
    }

    // ---------------------------------------------------------------- warehouses

    /** A list row (StorageModel): type and mode as Strings, with the state and its name. */
    private Map<String, Object> row(Warehouse w) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", w.id);
        o.put("name", w.name);
        o.put("province_name", Catalog.region(w.province_code));
        o.put("city_name", Catalog.region(w.city_code));
        o.put("area_name", Catalog.region(w.area_code));
        o.put("address", w.address);
        o.put("area", w.area);
        o.put("rent", w.rent);
        o.put("type", String.valueOf(w.type));
        o.put("mode", String.valueOf(w.mode));
        o.put("cover_image", w.cover_image);
        o.put("warehouse_state", w.state);
        o.put("warehouse_state_name", Catalog.name(w.state));
        return o;
    }

    /** A relation row (favourite, viewing): its own id and the warehouse in warehouse_info. */
    private Map<String, Object> relationRow(int id, int warehouseId) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("warehouse_info", row(warehouse(warehouseId)));
        return o;
    }

    private Object warehouseDetail(Warehouse w) {
        JsonObject o = b.gson.toJsonTree(w).getAsJsonObject();
        o.addProperty("province_name", Catalog.region(w.province_code));
        o.addProperty("city_name", Catalog.region(w.city_code));
        o.addProperty("area_name", Catalog.region(w.area_code));
        o.addProperty("warehouse_state", w.state);
        o.addProperty("warehouse_state_name", Catalog.name(w.state));
        return o;
    }

    private Object createWarehouse(Req r) {
        User u = b.accounts.user(r);
        r.need("name", "请输入仓库名称");
        Warehouse w = new Warehouse();
        fill(w, r);
        w.id = next("warehouse");
        w.owner = u.id;
        w.state = 75;
        warehouses.put(w.id, w);
        return idOf(w.id);
    }

    /** Owner only; an edited warehouse goes back to 待审核. */
    private Object updateWarehouse(Req r) {
        User u = b.accounts.user(r);
        Warehouse w = warehouse(r.num("id"));
        if (!w.owner.equals(u.id)) {
            throw new Fail(403, "无权修改该仓库");
        }
        fill(w, r);
        w.state = 75;
        return idOf(w.id);
    }

    /** state 74 (or none) = all, else 75-78. */
    private Object myWarehouses(Req r) {
        User u = b.accounts.user(r);
        int state = filter(r, "state");
        return rows(r, select(warehouses.values(),
                w -> w.owner.equals(u.id) && (state == 0 || state == 74 || w.state == state)), this::row);
    }

    /** Filters city_code, area_code, mode (0 = any), area and rent "low,high", credentials "55,54,"; sort default (newest), rent_asc, rent_desc. */
    private Object listWarehouses(Req r) {
        int city = filter(r, "city_code");
        int district = filter(r, "area_code");
        int mode = filter(r, "mode");
        Set<Integer> credentials = ids(r.get("credentials"));
        List<Warehouse> hits = select(warehouses.values(), w -> (city == 0 || w.city_code == city)
                && (district == 0 || w.area_code == district) && (mode == 0 || w.mode == mode)
                && inRange(r, "area", w.area) && inRange(r, "rent", w.rent)
                && (credentials.isEmpty() || credentials.contains(w.credentials)));
        Comparator<Warehouse> byRent = Comparator.comparingDouble(w -> number(w.rent));
        if (r.get("sort").equals("rent_asc")) {
            hits.sort(byRent);
        } else if (r.get("sort").equals("rent_desc")) {
            hits.sort(byRent.reversed());
        }
        return rows(r, hits, this::row);
    }

    /** The newest ten of a city (city_code 0 = any city). */
    private Object recommend(Req r) {
        int city = filter(r, "city_code");
        return rows(r, select(warehouses.values(), w -> city == 0 || w.city_code == city), this::row);
    }

    // ---------------------------------------------------------------- favourites

    private Favourite favourite(User u, int warehouseId) {
        return favourites.stream().filter(f -> f.user.equals(u.id) && f.warehouseId == warehouseId).findFirst()
                .orElse(null);
    }

    private Object addFavourite(Req r) {
        User u = b.accounts.user(r);
        Warehouse w = warehouse(r.num("warehouse_id"));
        if (favourite(u, w.id) != null) {
            throw new Fail(400, "已收藏该仓库");
        }
        Favourite f = new Favourite();
        f.id = next("favourite");
        f.user = u.id;
        f.warehouseId = w.id;
        favourites.add(f);
        return idOf(f.id);
    }

    private Object deleteFavourite(Req r) {
        User u = b.accounts.user(r);
        Favourite f = favourite(u, r.num("warehouse_id"));
        if (f == null) {
            throw new Fail(400, "未收藏该仓库");
        }
        favourites.remove(f);
        return idOf(f.id);
    }

    private Object myFavourites(Req r) {
        User u = b.accounts.user(r);
        return rows(r, select(favourites, f -> f.user.equals(u.id)), f -> relationRow(f.id, f.warehouseId));
    }

    private Object isFavourite(Req r) {
        User u = b.accounts.user(r);
        return Accounts.info(favourite(u, r.num("warehouse_id")) != null ? "1" : "0");
    }

    // ---------------------------------------------------------------- viewings

    /** The caller's entry for a warehouse that is not seen yet. */
    private Viewing openViewing(User u, int warehouseId) {
        return viewings.stream().filter(v -> v.user.equals(u.id) && v.warehouseId == warehouseId && v.stage < 2)
                .findFirst().orElse(null);
    }

    private Object addToSee(Req r) {
        User u = b.accounts.user(r);
        Warehouse w = warehouse(r.num("warehouse_id"));
        if (openViewing(u, w.id) != null) {
            throw new Fail(400, "该仓库已在待看清单中");
        }
        Viewing v = new Viewing();
        v.id = next("viewing");
        v.user = u.id;
        v.warehouseId = w.id;
        viewings.add(v);
        return idOf(v.id);
    }

    private Object viewingRows(Req r, int stage) {
        User u = b.accounts.user(r);
        return rows(r, select(viewings, v -> v.user.equals(u.id) && v.stage == stage),
                v -> relationRow(v.id, v.warehouseId));
    }

    /** The caller's to-see list entries named in toseelist_ids ("3,7,"). */
    private List<Viewing> listed(Req r, User u) {
        Set<Integer> ids = ids(r.need("toseelist_ids", "请选择仓库"));
        List<Viewing> hits = select(viewings, v -> ids.contains(v.id) && v.user.equals(u.id) && v.stage == 0);
        if (hits.isEmpty()) {
            throw new Fail(400, "待看清单中没有所选仓库");
        }
        return hits;
    }

    private Object deleteToSee(Req r) {
        User u = b.accounts.user(r);
        viewings.removeAll(listed(r, u));
        return Accounts.info("1");
    }

    private Object schedule(Req r) {
        User u = b.accounts.user(r);
        for (Viewing v : listed(r, u)) {
            v.stage = 1;
        }
        return Accounts.info("1");
    }

    private Object inToSee(Req r) {
        User u = b.accounts.user(r);
        return Accounts.info(openViewing(u, r.num("warehouse_id")) != null ? "1" : "0");
    }

    /** Viewings other users booked on the caller's warehouses. */
    private Object chance(Req r) {
        User u = b.accounts.user(r);
        return rows(r, select(viewings, v -> !v.user.equals(u.id) && warehouse(v.warehouseId).owner.equals(u.id)),
                v -> relationRow(v.id, v.warehouseId));
    }

    // ---------------------------------------------------------------- requirements and quotes

    /** A list row (RequareModel): type and demand_status as Strings, expiration_date as its name. */
    private Map<String, Object> demandRow(Demand d) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", d.id);
        o.put("province_name", Catalog.region(d.province_code));
        o.put("city_name", Catalog.region(d.city_code));
        o.put("area_name", Catalog.region(d.area_code));
        o.put("demand_area", d.demand_area);
        o.put("expiration_date", Catalog.name(d.expiration_date));
        o.put("type", String.valueOf(d.type));
        o.put("mode", String.valueOf(d.mode));
        o.put("demand_status", String.valueOf(d.state));
        o.put("demand_status_name", Catalog.name(d.state));
        return o;
    }

    private Object demandDetail(Demand d) {
        JsonObject o = b.gson.toJsonTree(d).getAsJsonObject();
        o.addProperty("expiration_date", Catalog.name(d.expiration_date));
        o.addProperty("province_name", Catalog.region(d.province_code));
        o.addProperty("city_name", Catalog.region(d.city_code));
        o.addProperty("area_name", Catalog.region(d.area_code));
        o.addProperty("demand_status", String.valueOf(d.state));
        o.addProperty("demand_status_name", Catalog.name(d.state));
        return o;
    }

    private Object createDemand(Req r) {
        User u = b.accounts.user(r);
        r.need("demand_area", "请输入需求面积");
        Demand d = new Demand();
        fill(d, r);
        d.id = next("demand");
        d.owner = u.id;
        d.state = 84;
        demands.put(d.id, d);
        return idOf(d.id);
    }

    /** Owner only; an edited requirement goes back to 待审核. */
    private Object updateDemand(Req r) {
        User u = b.accounts.user(r);
        Demand d = demand(r.num("id"));
        if (!d.owner.equals(u.id)) {
            throw new Fail(403, "无权修改该需求");
        }
        fill(d, r);
        d.state = 84;
        return idOf(d.id);
    }

    /** Owner only; the quotes on it go too. */
    private Object deleteDemand(Req r) {
        User u = b.accounts.user(r);
        Demand d = demand(r.num("id"));
        if (!d.owner.equals(u.id)) {
            throw new Fail(403, "无权删除该需求");
        }
        demands.remove(d.id);
        quotes.removeIf(q -> q.demandId == d.id);
        return idOf(d.id);
    }

    /** state 83 (or none) = all, else 84-88. */
    private Object myDemands(Req r) {
        User u = b.accounts.user(r);
        int state = filter(r, "state");
        return rows(r, select(demands.values(),
                d -> d.owner.equals(u.id) && (state == 0 || state == 83 || d.state == state)), this::demandRow);
    }

    /** A quote row: its id, price, demand_id and state, the requirement in warehouse_demand_info. */
    private Map<String, Object> quoteRow(Quote q) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", q.id);
        o.put("demand_id", q.demandId);
        o.put("price", q.price);
        o.put("quotation_state", String.valueOf(q.state));
        o.put("quotation_state_name", Catalog.name(q.state));
        o.put("warehouse_demand_info", demandRow(demand(q.demandId)));
        return o;
    }

    private Quote quoteOf(User u, int demandId) {
        return quotes.stream().filter(q -> q.user.equals(u.id) && q.demandId == demandId).findFirst().orElse(null);
    }

    private Object quote(Req r) {
        User u = b.accounts.user(r);
        Demand d = demand(r.num("demand_id"));
        String price = r.need("price", "请输入价格");
        if (number(price) <= 0) {
            throw new Fail(400, "请输入正确的价格");
        }
        if (quoteOf(u, d.id) != null) {
            throw new Fail(400, "您已报过价");
        }
        Quote q = new Quote();
        q.id = next("quote");
        q.user = u.id;
        q.demandId = d.id;
        q.price = price;
        q.state = 80;
        quotes.add(q);
        return idOf(q.id);
    }

    /** The quotes on one requirement, for its owner. */
    private Object quotesOfDemand(Req r) {
        User u = b.accounts.user(r);
        Demand d = demand(r.num("demand_id"));
        if (!d.owner.equals(u.id)) {
            throw new Fail(403, "无权查看该需求的报价");
        }
        return rows(r, select(quotes, q -> q.demandId == d.id), this::quoteRow);
    }

    /** state 79 (or none) = all, else 80-82. */
    private Object myQuotes(Req r) {
        User u = b.accounts.user(r);
        int state = filter(r, "state");
        return rows(r, select(quotes, q -> q.user.equals(u.id) && (state == 0 || state == 79 || q.state == state)),
                this::quoteRow);
    }

    private Object isQuoted(Req r) {
        User u = b.accounts.user(r);
        return Accounts.info(quoteOf(u, r.num("demand_id")) != null ? "1" : "0");
    }

    // ---------------------------------------------------------------- ads, feedback

    private Object ads(Req r) {
        String position = r.get("position");
        return ads.stream().filter(a -> a.get("position").equals(position)).collect(Collectors.toList());
    }

    /** The sender's token is optional; the phone may be empty. */
    private Object feedback(Req r) {
        User u = optionalUser(r);
        Map<String, String> f = new LinkedHashMap<>();
        f.put("user_id", u == null ? "" : u.id);
        f.put("phone", r.get("phone"));
        f.put("content", r.need("content", "请输入反馈内容"));
        f.put("time", String.valueOf(Backend.now()));
        feedback.add(f);
        return Accounts.info("1");
    }

    // ---------------------------------------------------------------- uploads

    /** Credentials valid for an hour; the OSS replacement PUTs to endpoint/bucket/dir+key with them. */
    private Object stsToken(Req r) {
        b.accounts.user(r);
        String type = r.need("type", "缺少上传类型");
        Cred c = new Cred();
        c.accessKeyId = "STS." + b.hex(8);
        c.accessKeySecret = b.hex(16);
        c.securityToken = b.hex(24);
        c.expires = Backend.now() + 3600;
        creds.put(c.accessKeyId, c);
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("accessKeyId", c.accessKeyId);
        credentials.put("accessKeySecret", c.accessKeySecret);
        credentials.put("securityToken", c.securityToken);
        credentials.put("expiration", DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochSecond(c.expires)));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("dir", type + "/");
        out.put("bucket", BUCKET);
        out.put("endpoint", "127.0.0.1:" + b.port);
        out.put("credentials", credentials);
        return out;
    }

    private Raw ossError(int status, String code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("requestId", b.hex(12));
        body.put("hostId", "127.0.0.1:" + b.port);
        // Error bodies here are JSON with lowercase keys. Real Alibaba Cloud OSS answers errors
        // with an XML Error document whose elements are Code, Message, RequestId and HostId.
        return new Raw(status, "application/json; charset=utf-8", b.gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** PUT /bucket/key with x-oss-access-key-id and x-oss-security-token of issued, unexpired credentials. */
    Object ossPut(Req r) {
        String[] bucketKey = r.path.split("/", 2);
        if (!bucketKey[0].equals(BUCKET)) {
            return ossError(404, "NoSuchBucket", "存储空间不存在");
        }
        if (bucketKey.length < 2 || bucketKey[1].isEmpty()) {
            return ossError(400, "InvalidObjectName", "文件名不能为空");
        }
        Headers h = r.exchange.getRequestHeaders();
        // Only the x-oss-access-key-id header and the security token are matched against issued
        // credentials. No request signature is checked, and a PUT with an absent or wrong
        // signature still succeeds. Real OSS rejects such a request, because it verifies the
        // signature in the Authorization header.
        Cred c = creds.get(h.getFirst("x-oss-access-key-id"));
        if (c == null || !c.securityToken.equals(h.getFirst("x-oss-security-token"))) {
            return ossError(403, "InvalidAccessKeyId", "上传凭证无效");
        }
        if (c.expires < Backend.now()) {
            return ossError(403, "SecurityTokenExpired", "上传凭证已过期");
        }
        Obj o = new Obj();
        o.bytes = r.body;
        String type = h.getFirst("Content-Type");
        // A body-less JDK HttpURLConnection PUT defaults to the form type; that says nothing about the file.
        o.type = type == null || type.startsWith("application/x-www-form-urlencoded") ? null : type;
        o.uploaded = true;
        h.forEach((name, values) -> {
            if (name.toLowerCase().startsWith("x-oss-meta-")) {
                o.meta.put(name.toLowerCase().substring("x-oss-meta-".length()), values.get(0));
            }
        });
        objects.put(r.path, o);
        Raw ok = new Raw(200, null, null);
        ok.headers.put("ETag", "\"" + Accounts.md5(new String(r.body, StandardCharsets.ISO_8859_1)).toUpperCase() + "\"");
        ok.headers.put("x-oss-request-id", b.hex(12));
        return ok;
    }

    /** GET /bucket/key: the stored bytes. */
    Object ossGet(Req r) {
        Obj o = objects.get(r.path);
        if (o == null) {
            return ossError(404, "NoSuchKey", "文件不存在");
        }
        String type = o.type != null ? o.type : URLConnection.guessContentTypeFromName(r.path);
        return new Raw(200, type != null ? type : "application/octet-stream", o.bytes);
    }

    // ---------------------------------------------------------------- seed

    /** A solid-colour PNG in the store; returns its URL. */
    private String image(String key, Color color, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        Obj o = new Obj();
        o.bytes = Backend.png(img);
        o.type = "image/png";
        objects.put(BUCKET + "/" + key, o);
        return b.baseUrl + "/" + BUCKET + "/" + key;
    }

    private void seedWarehouse(String owner, String name, int province, int city, int district, int type, int mode,
                               String area, String rent, int credentials, int state) {
        Warehouse w = new Warehouse();
        w.id = next("warehouse");
        w.owner = owner;
        w.state = state;
        w.name = name;
        w.address = Catalog.region(district) + "物流园" + w.id + "号";
        w.province_code = province;
        w.city_code = city;
        w.area_code = district;
        w.type = type;
        w.mode = mode;
        w.height = 3;
        w.surface = 14;
        w.credentials = credentials;
        w.leasehold_cycle = 19;
        w.landing_platform = 22;
        w.building_structure = 25;
        w.facility_distribution_standard = 1;
        w.facility_through_water = 1;
        w.facility_canopy = 0;
        w.fire_fighting_level = 45;
        w.facility_else = new ArrayList<>(Arrays.asList(28, 29));
        w.security_system = new ArrayList<>(Arrays.asList(32, 33));
        w.ff_eqp = new ArrayList<>(Arrays.asList(36, 37));
        w.area = area;
        w.minimum_rental_area = "500";
        w.rent = rent;
        w.number_of_warehouses = "2";
        w.bottom_bearing = "3";
        w.bearing_above_two_stories = "1.5";
        w.main_road_width = "12";
        w.summary = "园区交通便利，24小时可进出货。";
        for (int i = 1; i <= 3; i++) {
            w.images.add(image("seed/w" + w.id + "_" + i + ".png",
                    Color.getHSBColor(w.id / 7f, 0.45f, 0.95f - i * 0.15f), 320, 200));
        }
        w.cover_image = w.images.get(0);
        warehouses.put(w.id, w);
    }

    private void seedDemand(String owner, int province, int city, int district, int type, int mode, String area,
                            int expiration, String needs, int state, Integer... articles) {
        Demand d = new Demand();
        d.id = next("demand");
        d.owner = owner;
        d.state = state;
        d.province_code = province;
        d.city_code = city;
        d.area_code = district;
        d.type = type;
        d.mode = mode;
        d.height = 3;
        d.surface = 14;
        d.leasehold_cycle = 19;
        d.ff_eqp = 37;
        d.storage_of_articles = new ArrayList<>(Arrays.asList(articles));
        d.expiration_date = expiration;
        d.demand_area = area;
        d.other_needs = needs;
        d.details_of_storage = "其他";
        demands.put(d.id, d);
    }

    void seed(String owner, String seeker) {
        seedWarehouse(owner, "江宁物流园A库", 32, 3201, 320115, 6, 11, "3000", "1.2", 55, 78);
        seedWarehouse(owner, "吴中冷链仓", 32, 3205, 320506, 8, 12, "8000", "2.5", 54, 78);
        seedWarehouse(owner, "西湖恒温仓", 33, 3301, 330106, 7, 13, "1200", "1.5", 56, 76);
        seedWarehouse(owner, "北仑港普通仓", 33, 3302, 330206, 6, 11, "15000", "0.9", 55, 78);
        seedWarehouse(owner, "宝安危险品库", 44, 4403, 440306, 9, 11, "600", "3.0", 54, 78);
        seedWarehouse(owner, "白云冷藏库", 44, 4401, 440111, 10, 12, "5000", "1.8", 55, 78);
        seedDemand(seeker, 32, 3201, 320115, 6, 11, "2000", 64, "需要卸货平台", 86, 57, 58);
        seedDemand(seeker, 33, 3301, 330106, 7, 12, "800", 65, "恒温18-22度", 86, 59);
        seedDemand(seeker, 44, 4403, 440305, 8, 11, "1500", 63, "冷链配送", 84, 58);
        String[][] adData = {
                {"ads/1.png", b.baseUrl + "/html/cangDetail/index.html#/?id=1", "优质仓库推荐"},
                {"ads/2.png", "#", "发布需求"}};
        Color[] colors = {new Color(0x2E6DB4), new Color(0xBD801E)};
        for (int i = 0; i < adData.length; i++) {
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("id", i + 1);
            ad.put("title", adData[i][2]);
            ad.put("image", image(adData[i][0], colors[i], 750, 300));
            ad.put("url", adData[i][1]);
            ad.put("position", "app首页广告");
            ads.add(ad);
        }
    }
}

/*
 * Stand-in for the app's backend: the endpoints the app calls (and only those), keyed by method,
 * scheme, host and path, each computed from the Store and the request. Every answer is HTTP 200
 * with the {"Code","Message","Data"} envelope; GETs also carry an ETag. IF-MATCH and Sign are
 * ignored. Images are served at http://api.shop.example/img/<file>.
 */
package com.cloud.city.backend;

import com.cloud.city.backend.Store.Cycle;
import com.cloud.city.backend.Store.Dynamic;
import com.cloud.city.backend.Store.Merchant;
import com.cloud.city.backend.Store.Product;
import com.cloud.city.backend.Store.Province;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class Endpoints implements HttpHandler {

    private static final String SHOP = "https://api.shop.example/api/";
    /** Dynamics per feed batch; the client sends no page size. */
    private static final int BATCH = 10;
    /** The location feed counts merchants this close (km) as the same city. */
    private static final double CITY_KM = 50;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.of("Asia/Shanghai"));

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Function<Call, Object>> routes = new HashMap<>();
    private Store store = Store.load();

    /** One request: its form and query params (absent = ""), its body and content type. */
    static final class Call {
        final Map<String, String> params = new HashMap<>();
        String contentType;
        byte[] body;

        String get(String name) {
            return params.getOrDefault(name, "");
        }

        int number(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The sent {longitude, latitude}, or null when either is missing. */
        double[] at() {
            try {
                return new double[]{Double.parseDouble(get("Longitude")), Double.parseDouble(get("Latitude"))};
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    Endpoints() {
        route("GET " + SHOP + "CloundCircleServer/GetEntranceIcons", c -> ok(store.entranceIcons));
        route("GET " + SHOP + "CloundCircleServer/GetAdvertisings", c -> ok(store.homeAdvertisings));
        route("GET https://api.app.example/api/CloundConvergeServer/GetConvergeHomeAdvertisings", c -> ok(store.convergeAdvertisings));
        route("GET " + SHOP + "CloundCircleServer/GetHomePageShowProducts", c -> ok(homePage()));
        route("GET " + SHOP + "CloundConvergeServer/GetCycleCategorys", c -> ok(store.cycleCategories));
        route("GET " + SHOP + "MerchantServer/GetMerchantCategory", c -> ok(store.merchantCategories));
        route("GET " + SHOP + "CommonBusiness/GetProductCategorys", c -> ok(store.productCategories));

        route("POST " + SHOP + "CloundConvergeServer/SearchCycles", c -> ok(cycles(c, cycle ->
                (c.get("CycleCategory_Id").isEmpty() || cycle.CycleCategory_Id.equals(c.get("CycleCategory_Id")))
                        && matches(c.get("SearchKeyword"), cycle.Cycle_Name, cycle.Cycle_Desc))));
        route("POST " + SHOP + "CloundConvergeServer/GetRecommendCycles", c -> ok(cycles(c, cycle -> cycle.Recommend == 1)));
        route("POST " + SHOP + "CloundConvergeServer/GetMemberFollowCycles", this::memberFollowCycles);
        route("POST " + SHOP + "MerchantServer/GetHomeNearbyMerchants", c -> ok(merchants(c, m -> true, false)));
        route("POST " + SHOP + "LoginServer/GetMemberLoginData", this::loginData);
        route("POST " + SHOP + "LoginServer/UserSignIn", c -> ok(map("Province_Number", province(c))));
        route("POST " + SHOP + "BusinessCycleServer/GetBusinessCycleDynamicResult", c -> ok(feed(c,
                d -> store.follows("merchant", c.get("Member_Id"), d.Merchant_Id))));
        route("POST " + SHOP + "BusinessCycleServer/GetFindBusinessCycleDynamicResult", c -> ok(feed(c, d -> true)));
        route("POST " + SHOP + "BusinessCycleServer/GetLocationBusinessCyclesDynamics", c -> ok(feed(c,
                d -> c.at() != null && distance(c.at(), store.merchant(d.Merchant_Id)) <= CITY_KM)));
        route("POST " + SHOP + "ProductServer/SearchProduct", c -> ok(search(c)));
        route("POST " + SHOP + "ProductServer/SearchAgentProducts", c -> ok(products(c, p -> p.Agent == 1
                && (c.get("ProductCategory_Id").isEmpty() || p.ProductCategory_Id.equals(c.get("ProductCategory_Id")))
                && matches(c.get("SearchKeyword"), p.Product_Name, p.Product_Desc), byDistance(c.at()))));
        route("POST " + SHOP + "CloundConvergeServer/GetCycleInfo", this::cycleInfo);
        route("POST " + SHOP + "CloundConvergeServer/GetMerchantsByCycleId", c -> ok(merchants(c,
                m -> m.Cycle_Id.equals(c.get("Cycle_Id")), true)));
        // The cycle's product ranking: best sellers first.
        route("POST " + SHOP + "CloundConvergeServer/GetProductsByCycleId", c -> ok(products(c,
                p -> store.merchant(p.Merchant_Id).Cycle_Id.equals(c.get("Id")), BY_SALES)));
        route("POST " + SHOP + "MerchantServer/GetMerchantPageHomeData", this::merchantHome);
        route("POST " + SHOP + "MerchantServer/GetMerchantProducs", c -> ok(products(c,
                p -> p.Merchant_Id.equals(c.get("Merchant_Id")), sort(c.number("SortType", 0)))));
        route("POST " + SHOP + "ProductServer/GetProductListByMerchantId", c -> ok(products(c,
                p -> p.Merchant_Id.equals(c.get("Id")), null)));
        route("POST " + SHOP + "MerchantServer/GetNearbyMerchants", c -> ok(merchants(c,
                m -> (c.get("MerchantCategory_Id").isEmpty() || m.MerchantCategory_Id.equals(c.get("MerchantCategory_Id")))
                        && matches(c.get("SearchKeyword"), m.Merchant_Name, m.Merchant_Summary), true)));
        route("POST " + SHOP + "ProductServer/GetProductListByCategoryId", c -> ok(products(c,
                p -> p.ProductCategory_Id.equals(c.get("ProductCategory_Id")), null)));
        route("POST " + SHOP + "CloundCircleServer/MerchantRedEnvelope", this::redEnvelope);

        route("POST https://api.shop.example/api/CloundConvergeServer/CycleFollow", c -> cycleFollow(c, true));
        route("POST https://api.shop.example/api/CloundConvergeServer/CancelCycleFollow", c -> cycleFollow(c, false));
        for (String host : new String[]{"api.app.example", "api.shop-service.example"}) {
            route("POST https://" + host + "/api/MerchantServer/AttentionMerchant", c -> attention(c, true));
            route("POST https://" + host + "/api/MerchantServer/CancelAttentionMerchant", c -> attention(c, false));
        }
        route("POST https://api.mall.example/api/BusinessCycleServer/InsertBusinessCycleDynamic", this::insertDynamic);
        route("POST https://api.app.example/api/CommonBusiness/ImageFileUpload", this::upload);

        route("POST https://pay.shop.example/api/WechatPay/WechatReadyPayment", c -> readyPayment(c, false));
        route("POST https://pay.shop.example/api/AliPay/AliPayReadyPayment", c -> readyPayment(c, true));
        route("POST https://pay.shop.example/api/WechatPay/WechatOrderQuery", c -> store.paid.contains(c.get("transaction_id"))
                ? envelope(200, "支付成功", null) : envelope(402, "订单未支付", null));
    }

    private void route(String key, Function<Call, Object> endpoint) {
        routes.put(key, endpoint);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String scheme = exchange instanceof HttpsExchange ? "https" : "http";
            String path = exchange.getRequestURI().getPath();
            Call call = new Call();
            call.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            call.body = exchange.getRequestBody().readAllBytes();
            parse(exchange.getRequestURI().getRawQuery(), call.params);
            if (call.contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(call.body, StandardCharsets.UTF_8), call.params);
            }
            if (host.equals("127.0.0.1")) {
                send(exchange, 200, "application/json; charset=utf-8", json(control(path, call)), false);
            } else if ((scheme + "://" + host + path).startsWith(Store.IMAGE_BASE)) {
                byte[] image = image(path.substring(path.lastIndexOf('/') + 1));
                String type = URLConnection.guessContentTypeFromName(path);
                send(exchange, image == null ? 404 : 200, type == null ? "image/png" : type, image == null ? new byte[0] : image, false);
            } else {
                Function<Call, Object> endpoint = routes.get(exchange.getRequestMethod() + " " + scheme + "://" + host + path);
                Object answer;
                synchronized (this) {
                    answer = endpoint == null ? envelope(404, "no such endpoint", null) : endpoint.apply(call);
                }
                send(exchange, endpoint == null ? 404 : 200, "application/json; charset=utf-8", json(answer),
                        "GET".equals(exchange.getRequestMethod()));
            }
        }
    }

    /** Test control, reachable only at 127.0.0.1: /control/paid?id=... and /control/reset. */
    private synchronized Object control(String path, Call call) {
        if (path.equals("/control/paid")) {
            store.paid.add(call.get("id"));
        } else if (path.equals("/control/reset")) {
            store = Store.load();
        } else {
            return envelope(404, "no such control", null);
        }
        return envelope(200, null, null);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, boolean etag) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (etag) {
            exchange.getResponseHeaders().set("ETag", sha1(body).substring(0, 16));
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private byte[] json(Object answer) {
        return gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        return map("Code", code, "Message", message, "Data", data);
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(200, null, data);
    }

    // ---- rules shared by the endpoints ----

    private static boolean matches(String keyword, String... texts) {
        String wanted = keyword.trim().toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(wanted)) {
                return true;
            }
        }
        return false;
    }

    /** PageIndex is 1-based; a page beyond the end is empty. */
    private static <T> List<T> page(List<T> all, Call c) {
        int index = c.number("PageIndex", 1);
        int size = c.number("PageSize", 10);
        long from = (long) (index - 1) * size;
        if (index < 1 || size < 1 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    /** Haversine distance in km, rounded to 10 m; 0 without a location. */
    private static double distance(double[] at, double longitude, double latitude) {
        if (at == null) {
            return 0;
        }
        double dLat = Math.toRadians(latitude - at[1]);
        double dLon = Math.toRadians(longitude - at[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(at[1])) * Math.cos(Math.toRadians(latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    private static double distance(double[] at, Merchant m) {
        return distance(at, m.Merchant_Longitude, m.Merchant_Latitude);
    }

    private static final Comparator<Product> BY_SALES = Comparator.comparingInt((Product p) -> p.Product_SaleCount).reversed();

    /** SortType 0 seed order, 1 best sellers, 2 newest, 3 price ascending. */
    private static Comparator<Product> sort(int sortType) {
        switch (sortType) {
            case 1:
                return BY_SALES;
            case 2:
                return Comparator.comparing((Product p) -> p.AddTime).reversed();
            case 3:
                return Comparator.comparingDouble(p -> Double.parseDouble(p.Product_Price));
            default:
                return null;
        }
    }

    private Comparator<Product> byDistance(double[] at) {
        return at == null ? null : Comparator.comparingDouble(p -> distance(at, store.merchant(p.Merchant_Id)));
    }

    // ---- views: the exact fields each bean reads ----

    private static Map<String, Object> simpleCycle(Cycle c) {
        return map("Cycle_Id", c.Cycle_Id, "Cycle_Name", c.Cycle_Name, "Cycle_Desc", c.Cycle_Desc, "CycleImage_URL", c.CycleImage_URL);
    }

    private static Map<String, Object> product(Product p) {
        return map("Product_Id", p.Product_Id, "Product_Name", p.Product_Name, "Product_Desc", p.Product_Desc,
                "Product_Price", p.Product_Price, "Product_SaleCount", String.valueOf(p.Product_SaleCount),
                "ProductPic_URL", p.ProductPic_URL);
    }

    private Map<String, Object> dynamic(Dynamic d, String memberId) {
        Merchant m = store.merchant(d.Merchant_Id);
        Product p = store.product(d.Product_Id);
        Cycle c = store.cycle(d.Cycle_Id);
        return map("Merchant_Name", m.Merchant_Name, "Merchant_Id", m.Merchant_Id, "Merchant_ImageURl", m.Merchant_ImageURl,
                "BusinessCycleDynamic_Id", d.BusinessCycleDynamic_Id, "DynamicContent", d.DynamicContent,
                "AddTime", TIME.format(Instant.ofEpochMilli(d.TimeStamp)),
                "Product_Id", p == null ? "" : p.Product_Id, "ProductImage_URL", p == null ? "" : p.ProductPic_URL,
                "Product_Name", p == null ? "" : p.Product_Name, "Product_Price", p == null ? 0 : Double.parseDouble(p.Product_Price),
                "FollowState", store.follows("merchant", memberId, m.Merchant_Id) ? 1 : 0,
                "Cycle_Id", c == null ? "" : c.Cycle_Id, "Cycle_Name", c == null ? "" : c.Cycle_Name,
                "DynamicImages", d.DynamicImages, "TimeStamp", String.valueOf(d.TimeStamp));
    }

    // ---- endpoints ----

    private List<Map<String, Object>> homePage() {
        List<Map<String, Object>> sections = new ArrayList<>();
        for (Store.HomeSection section : store.homePage) {
            List<Map<String, Object>> cells = new ArrayList<>();
            for (JsonObject cell : section.Products) {
                Product p = store.product(cell.get("Product_Id").getAsString());
                if (p != null && p.ProductCategory_Id.equals(section.ProductCategory_Id)) {
                    cells.add(map("Product_Id", p.Product_Id, "Colspan", cell.get("Colspan").getAsInt(),
                            "Rowspan", cell.get("Rowspan").getAsInt(), "Asset_URL", p.ProductPic_URL));
                }
            }
            String name = null;
            for (int i = 0; i < store.productCategories.size(); i++) {
                JsonObject category = store.productCategories.get(i).getAsJsonObject();
                if (category.get("ProductCategory_Id").getAsString().equals(section.ProductCategory_Id)) {
                    name = category.get("Category_Name").getAsString();
                }
            }
            if (name != null && !cells.isEmpty()) {
                sections.add(map("ProductCategory_Id", section.ProductCategory_Id, "Category_Name", name,
                        "Products", cells, "Advertisings", section.Advertisings));
            }
        }
        return sections;
    }

    /** Cycles passing the filter, nearest first when a location is sent, paged. */
    private Map<String, Object> cycles(Call c, Predicate<Cycle> filter) {
        double[] at = c.at();
        List<Cycle> found = store.cycles.stream().filter(filter).collect(Collectors.toList());
        if (at != null) {
            found.sort(Comparator.comparingDouble(cycle -> distance(at, cycle.Cycle_Longitude, cycle.Cycle_Latitude)));
        }
        return map("Cycles", page(found, c).stream().map(Endpoints::simpleCycle).collect(Collectors.toList()),
                "RecordTotal", found.size());
    }

    private Object memberFollowCycles(Call c) {
        String memberId = c.get("Id");
        if (!memberId.isEmpty() && store.login(memberId, c.get("Token")) == null) {
            return envelope(401, "登录已失效，请重新登录", map("Cycles", new ArrayList<>(), "RecordTotal", 0));
        }
        return ok(cycles(c, cycle -> store.follows("cycle", memberId, cycle.Cycle_Id)));
    }

    /** Merchants passing the filter, nearest first, paged; rich = NearbyMerchants, else SimpleMerchantData. */
    private Map<String, Object> merchants(Call c, Predicate<Merchant> filter, boolean rich) {
        double[] at = c.at();
        List<Merchant> found = store.merchants.stream().filter(filter).collect(Collectors.toList());
        if (at != null) {
            found.sort(Comparator.comparingDouble(m -> distance(at, m)));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Merchant m : page(found, c)) {
            list.add(rich
                    ? map("Merchant_Id", m.Merchant_Id, "Merchant_Name", m.Merchant_Name, "Merchant_Address", m.Merchant_Address,
                    "Merchant_Score", m.Merchant_Score, "Merchant_OrderCount", String.valueOf(m.Merchant_OrderCount),
                    "Merchant_ImageURl", m.Merchant_ImageURl, "Distance", distance(at, m))
                    : map("Merchant_Id", m.Merchant_Id, "Merchant_Name", m.Merchant_Name, "Merchant_Address", m.Merchant_Address,
                    "Merchant_ImageURl", m.Merchant_ImageURl, "Distance", distance(at, m), "HaveRed", m.HaveRed));
        }
        return map("NearbyMerchantList", list, "RecordTotal", found.size());
    }

    /** Products passing the filter, in the given order (null = seed order), paged. */
    private Map<String, Object> products(Call c, Predicate<Product> filter, Comparator<Product> order) {
        List<Product> found = store.products.stream().filter(filter).collect(Collectors.toList());
        if (order != null) {
            found.sort(order);
        }
        return map("Products", page(found, c).stream().map(Endpoints::product).collect(Collectors.toList()),
                "RecordTotal", found.size());
    }

    private Object loginData(Call c) {
        JsonObject member = store.login(c.get("Member_Id"), c.get("Token"));
        if (member == null) {
            return envelope(401, "登录已失效，请重新登录", null);
        }
        String memberId = member.get("Member_Id").getAsString();
        String merchantId = member.get("Merchant_Id").getAsString();
        Cycle cycle = store.cycle(member.get("Cycle_Id").getAsString());
        JsonObject data = member.deepCopy();
        data.addProperty("MaxTime", TIME.format(Instant.now().plusSeconds(30L * 24 * 3600)));
        data.addProperty("Cycle_Name", cycle == null ? "" : cycle.Cycle_Name);
        data.addProperty("FollowCount", store.merchants.stream()
                .filter(m -> store.follows("merchant", memberId, m.Merchant_Id)).count());
        data.addProperty("MemberDynamicCount", store.dynamics.stream()
                .filter(d -> !merchantId.isEmpty() && d.Merchant_Id.equals(merchantId)).count());
        return ok(data);
    }

    /** The province named in the request, else the one nearest the sent location, else "11". */
    private String province(Call c) {
        Province nearest = null;
        double best = Double.MAX_VALUE;
        for (Province p : store.provinces) {
            if (!c.get("Province").isEmpty() && c.get("Province").startsWith(p.Province_Name)) {
                return p.Province_Number;
            }
            double d = distance(c.at(), p.Longitude, p.Latitude);
            if (c.at() != null && d < best) {
                best = d;
                nearest = p;
            }
        }
        return nearest == null ? "11" : nearest.Province_Number;
    }

    /**
     * A dynamics batch, newest first. No cursor: the newest BATCH. Direction 1: the BATCH just
     * newer than the cursor. Direction 0: the BATCH just older. RecordTotal counts all matches.
     */
    private Map<String, Object> feed(Call c, Predicate<Dynamic> scope) {
        List<Dynamic> found = store.dynamics.stream().filter(scope)
                .sorted(Comparator.comparingLong((Dynamic d) -> d.TimeStamp).reversed()).collect(Collectors.toList());
        long cursor;
        try {
            cursor = Long.parseLong(c.get("TimeStamp"));
        } catch (NumberFormatException e) {
            cursor = -1;
        }
        List<Dynamic> batch;
        if (cursor >= 0 && c.get("Direction").equals("1")) {
            long after = cursor;
            found.removeIf(d -> d.TimeStamp <= after);
            batch = found.subList(Math.max(0, found.size() - BATCH), found.size());
        } else {
            long before = cursor;
            if (cursor >= 0) {
                found.removeIf(d -> d.TimeStamp >= before);
            }
            batch = found.subList(0, Math.min(BATCH, found.size()));
        }
        String memberId = c.get("Member_Id");
        return map("RecordTotal", found.size(),
                "BusinessCycleDynamics", batch.stream().map(d -> dynamic(d, memberId)).collect(Collectors.toList()));
    }

    /**
     * Cycles, merchants and products matching the keyword, paged as one list in that order. Range 0
     * searches the sent province, range 1 the cycle SearchRange_Id. MatchCycle is set only for an
     * exact cycle name.
     */
    private Map<String, Object> search(Call c) {
        String keyword = c.get("SearchKeyword");
        boolean inCycle = c.get("SearchRange").equals("1");
        Predicate<Merchant> scope = inCycle ? m -> m.Cycle_Id.equals(c.get("SearchRange_Id"))
                : m -> store.cycle(m.Cycle_Id).Province_Number.equals(c.get("Province_Number"));
        List<Object> found = new ArrayList<>();
        Cycle match = null;
        for (Cycle cycle : store.cycles) {
            if (!inCycle && cycle.Province_Number.equals(c.get("Province_Number")) && matches(keyword, cycle.Cycle_Name, cycle.Cycle_Desc)) {
                found.add(cycle);
                match = cycle.Cycle_Name.equalsIgnoreCase(keyword.trim()) ? cycle : match;
            }
        }
        store.merchants.stream().filter(m -> scope.test(m) && matches(keyword, m.Merchant_Name, m.Merchant_Summary)).forEach(found::add);
        store.products.stream().filter(p -> scope.test(store.merchant(p.Merchant_Id)) && matches(keyword, p.Product_Name, p.Product_Desc))
                .forEach(found::add);
        List<Object> cycles = new ArrayList<>();
        List<Object> merchants = new ArrayList<>();
        List<Object> products = new ArrayList<>();
        for (Object item : page(found, c)) {
            if (item instanceof Cycle) {
                cycles.add(simpleCycle((Cycle) item));
            } else if (item instanceof Merchant) {
                Merchant m = (Merchant) item;
                merchants.add(map("Merchant_Id", m.Merchant_Id, "Merchant_Name", m.Merchant_Name, "Merchant_ImageURl", m.Merchant_ImageURl,
                        "Merchant_Summary", m.Merchant_Summary, "Merchant_Score", String.valueOf(m.Merchant_Score)));
            } else {
                products.add(product((Product) item));
            }
        }
        return map("MatchCycle", match == null ? null : simpleCycle(match), "Cycles", cycles, "Merchants", merchants,
                "Products", products, "RecordTotal", found.size());
    }

    private Object cycleInfo(Call c) {
        Cycle cycle = store.cycle(c.get("Cycle_Id"));
        if (cycle == null) {
            return envelope(404, "圈子不存在", null);
        }
        return ok(map("Cycle_Name", cycle.Cycle_Name, "Cycle_Desc", cycle.Cycle_Desc, "CycleImage_URL", cycle.CycleImage_URL,
                "BackgroundAsset_URL", cycle.BackgroundAsset_URL, "Cycle_Longitude", String.valueOf(cycle.Cycle_Longitude),
                "Cycle_Latitude", String.valueOf(cycle.Cycle_Latitude),
                "FollowState", store.follows("cycle", c.get("Member_Id"), cycle.Cycle_Id) ? 1 : 0));
    }

    /** HaveRed is 1 only while this member has not claimed the merchant's envelope. */
    private Object merchantHome(Call c) {
        Merchant m = store.merchant(c.get("Merchant_Id"));
        if (m == null) {
            return envelope(404, "商户不存在", null);
        }
        String memberId = c.get("Member_Id");
        int sold = store.products.stream().filter(p -> p.Merchant_Id.equals(m.Merchant_Id)).mapToInt(p -> p.Product_SaleCount).sum();
        return ok(map("Merchant_Id", m.Merchant_Id, "Merchant_Name", m.Merchant_Name, "Merchant_Score", String.valueOf(m.Merchant_Score),
                "AvgConsume", m.AvgConsume, "Merchant_Longitude", m.Merchant_Longitude, "Merchant_Latitude", m.Merchant_Latitude,
                "Merchant_Address", m.Merchant_Address, "MerchantPicURL", m.Merchant_ImageURl, "MerchantImageCount", m.MerchantImageCount,
                "FollowState", store.follows("merchant", memberId, m.Merchant_Id) ? 1 : 0, "CustomerTels", m.CustomerTels,
                "OrderDiscountDesc", m.OrderDiscountDesc, "SaleCount", String.valueOf(sold),
                "HaveRed", m.HaveRed == 1 && !store.claimed.contains(memberId + "|" + m.Merchant_Id) ? 1 : 0));
    }

    /** One envelope per member and merchant with HaveRed=1. */
    private Object redEnvelope(Call c) {
        Merchant m = store.merchant(c.get("Merchant_Id"));
        if (store.member(c.get("Member_Id")) == null) {
            return envelope(401, "请先登录", null);
        }
        if (m == null || m.HaveRed != 1) {
            return envelope(404, "该商户暂无红包", null);
        }
        if (!store.claimed.add(c.get("Member_Id") + "|" + m.Merchant_Id)) {
            return envelope(409, "您已领取过该商户的红包", null);
        }
        return ok(map("Money", m.RedMoney, "Extens", m.Merchant_Name));
    }

    private Object cycleFollow(Call c, boolean follow) {
        if (store.login(c.get("Member_Id"), c.get("Token")) == null) {
            return envelope(401, "请先登录", null);
        }
        if (store.cycle(c.get("Cycle_Id")) == null) {
            return envelope(404, "圈子不存在", null);
        }
        return setFollow("cycle|" + c.get("Member_Id") + "|" + c.get("Cycle_Id"), follow);
    }

    private Object attention(Call c, boolean follow) {
        if (store.member(c.get("Member_Id")) == null) {
            return envelope(401, "请先登录", null);
        }
        if (store.merchant(c.get("Merchant_Id")) == null) {
            return envelope(404, "商户不存在", null);
        }
        return setFollow("merchant|" + c.get("Member_Id") + "|" + c.get("Merchant_Id"), follow);
    }

    private Object setFollow(String key, boolean follow) {
        if (follow) {
            store.follows.add(key);
        } else {
            store.follows.remove(key);
        }
        return envelope(200, null, null);
    }

    /** The member's own merchant posts; the dynamic is stamped now (and after every other one). */
    private Object insertDynamic(Call c) {
        JsonObject member = store.login(c.get("Member_Id"), c.get("Token"));
        if (member == null) {
            return envelope(401, "请先登录", null);
        }
        Merchant m = store.merchant(c.get("Merchant_Id"));
        if (m == null || !m.Merchant_Id.equals(member.get("Merchant_Id").getAsString())) {
            return envelope(403, "只有商户可以发布动态", null);
        }
        Product p = store.product(c.get("Product_Id"));
        if (!c.get("Product_Id").isEmpty() && (p == null || !p.Merchant_Id.equals(m.Merchant_Id))) {
            return envelope(400, "商品不存在", null);
        }
        if (c.get("DynamicContent").isEmpty() && c.get("ImageUrls").isEmpty() && p == null) {
            return envelope(400, "动态内容不能为空", null);
        }
        Dynamic d = new Dynamic();
        d.BusinessCycleDynamic_Id = String.format("d%02d", store.dynamics.size() + 1);
        d.Merchant_Id = m.Merchant_Id;
        d.Cycle_Id = c.get("Cycle_Id").isEmpty() ? m.Cycle_Id : c.get("Cycle_Id");
        d.Product_Id = c.get("Product_Id");
        d.DynamicContent = c.get("DynamicContent");
        d.DynamicImages = c.get("ImageUrls").isEmpty() ? new ArrayList<>() : Arrays.asList(c.get("ImageUrls").split(","));
        d.TimeStamp = Math.max(Instant.now().toEpochMilli(),
                store.dynamics.stream().mapToLong(x -> x.TimeStamp).max().orElse(0) + 1);
        store.dynamics.add(d);
        return envelope(200, null, null);
    }

    /** Multipart part "headImage": stored, answered with its URL. */
    private Object upload(Call c) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(c.contentType);
        if (boundary.find()) {
            String body = new String(c.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("name=\"headImage\"")) {
                    continue;
                }
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
                String original = file.find() ? new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "";
                String name = "up" + (++store.sequence) + "-t" + c.number("type", 0) + "-" + original.replaceAll("[^\\w.-]", "_");
                store.uploads.put(name, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                return ok(Store.IMAGE_BASE + name);
            }
        }
        return envelope(400, "缺少图片 headImage", "");
    }

    /** An uploaded file, or a solid-colour PNG for an image the seed names; null otherwise. */
    private synchronized byte[] image(String name) throws IOException {
        if (store.uploads.containsKey(name)) {
            return store.uploads.get(name);
        }
        if (!store.seedImages.contains(name)) {
            return null;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[48 * 48];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        image.setRGB(0, 0, 48, 48, pixels, 0, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Pay data for a known merchant (or "-1" with an order id) and a positive amount. plateform is
     * the merchant's PayPlateform from the seed when 1 (WeChat), else 2 (SwiftPass). Ali answers an
     * order string instead.
     */
    private Object readyPayment(Call c, boolean ali) {
        Merchant m = store.merchant(c.get("Merchant_Id"));
        String orderId = c.get("Order_Id");
        boolean noOrder = orderId.isEmpty() || orderId.equals("-1");
        if (m == null && (noOrder || !c.get("Merchant_Id").equals("-1"))) {
            return envelope(404, "商户或订单不存在", null);
        }
        double money;
        try {
            money = Double.parseDouble(c.get("PayMoney"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (!(money > 0)) {
            return envelope(400, "支付金额不正确", null);
        }
        String tradeNo = noOrder ? "T" + (++store.sequence) : orderId;
        String amount = String.format(Locale.ROOT, "%.2f", money);
        String subject = m == null ? "订单" + tradeNo : m.Merchant_Name;
        if (ali) {
            String order = "out_trade_no=" + URLEncoder.encode(tradeNo, StandardCharsets.UTF_8) + "&total_amount=" + amount
                    + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8);
            return ok(order + "&sign=" + sha1(order.getBytes(StandardCharsets.UTF_8)));
        }
        String nonce = sha1((tradeNo + store.sequence + amount).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        String timestamp = String.valueOf(Instant.now().getEpochSecond());
        String partner = "mch-" + (m == null ? "platform" : m.Merchant_Id);
        String signed = "appid=wx-backend&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                + "&prepayid=prepay-" + tradeNo + "&timestamp=" + timestamp;
        return ok(map("appid", "wx-backend", "partnerid", partner, "prepayid", "prepay-" + tradeNo, "noncestr", nonce,
                "timestamp", timestamp, "package_1", "Sign=WXPay", "plateform", m != null && m.PayPlateform == 1 ? 1 : 2,
                "extData", tradeNo, "charset", "UTF-8", "sign_type", "SHA1", "status", "0", "message", "OK",
                "services", "pay.weixin.app", "token_id", "token-" + tradeNo,
                "sign", sha1(signed.getBytes(StandardCharsets.UTF_8)), "out_trade_no", tradeNo));
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

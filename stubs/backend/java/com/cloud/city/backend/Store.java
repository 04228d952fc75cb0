/*
 * Stand-in for the app's backend: its data. The seed (seed.json) is read into these records; the
 * state the endpoints change (follows, claimed red envelopes, paid orders, uploads, new dynamics)
 * lives here too, so a reset is a fresh load.
 */
package com.cloud.city.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    static final String IMAGE_BASE = "http://api.shop.example/img/";

    static final class Province {
        String Province_Number, Province_Name;
        double Longitude, Latitude;
    }

    static final class Cycle {
        String Cycle_Id, Cycle_Name, Cycle_Desc, CycleCategory_Id, Province_Number, CycleImage_URL, BackgroundAsset_URL;
        double Cycle_Longitude, Cycle_Latitude;
        int Recommend;
    }

    static final class Merchant {
        String Merchant_Id, Merchant_Name, Cycle_Id, MerchantCategory_Id, Merchant_Address, Merchant_Summary;
        String OrderDiscountDesc, RedMoney, Merchant_ImageURl;
        double Merchant_Longitude, Merchant_Latitude, Merchant_Score;
        int AvgConsume, Merchant_OrderCount, MerchantImageCount, HaveRed, PayPlateform;
        List<String> CustomerTels;
    }

    static final class Product {
        String Product_Id, Merchant_Id, ProductCategory_Id, Product_Name, Product_Desc, Product_Price, AddTime, ProductPic_URL;
        int Product_SaleCount, Agent;
    }

    static final class Dynamic {
        String BusinessCycleDynamic_Id, Merchant_Id, Cycle_Id, Product_Id, DynamicContent;
        long TimeStamp;
        List<String> DynamicImages;
    }

    static final class HomeSection {
        String ProductCategory_Id;
        List<JsonObject> Products;
        JsonArray Advertisings;
    }

    List<Province> provinces;
    List<JsonObject> members;
    List<List<String>> cycleFollows, merchantFollows;
    JsonArray entranceIcons, homeAdvertisings, convergeAdvertisings;
    JsonArray merchantCategories, productCategories, cycleCategories;
    List<HomeSection> homePage;
    List<Cycle> cycles;
    List<Merchant> merchants;
    List<Product> products;
    List<Dynamic> dynamics;

    /** "cycle|member|cycleId" and "merchant|member|merchantId". */
    transient Set<String> follows;
    /** "member|merchantId" of every red envelope handed out. */
    transient Set<String> claimed;
    transient Set<String> paid;
    transient Set<String> seedImages;
    transient Map<String, byte[]> uploads;
    transient int sequence;

    static Store load() {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
        Store store = new Gson().fromJson(text, Store.class);
        store.follows = new HashSet<>();
        for (List<String> pair : store.cycleFollows) {
            store.follows.add("cycle|" + pair.get(0) + "|" + pair.get(1));
        }
        for (List<String> pair : store.merchantFollows) {
            store.follows.add("merchant|" + pair.get(0) + "|" + pair.get(1));
        }
        store.claimed = new HashSet<>();
        store.paid = new HashSet<>();
        store.uploads = new HashMap<>();
        store.seedImages = new HashSet<>();
        Matcher image = Pattern.compile(Pattern.quote(IMAGE_BASE) + "([\\w.-]+)").matcher(text);
        while (image.find()) {
            store.seedImages.add(image.group(1));
        }
        return store;
    }

    JsonObject member(String id) {
        for (JsonObject member : members) {
            if (member.get("Member_Id").getAsString().equals(id)) {
                return member;
            }
        }
        return null;
    }

    /** The member whose id and token both match, else null. */
    JsonObject login(String id, String token) {
        JsonObject member = member(id);
        return member != null && member.get("Token").getAsString().equals(token) ? member : null;
    }

    Cycle cycle(String id) {
        for (Cycle cycle : cycles) {
            if (cycle.Cycle_Id.equals(id)) {
                return cycle;
            }
        }
        return null;
    }

    Merchant merchant(String id) {
        for (Merchant merchant : merchants) {
            if (merchant.Merchant_Id.equals(id)) {
                return merchant;
            }
        }
        return null;
    }

    Product product(String id) {
        for (Product product : products) {
            if (product.Product_Id.equals(id)) {
                return product;
            }
        }
        return null;
    }

    boolean follows(String kind, String memberId, String id) {
        return follows.contains(kind + "|" + memberId + "|" + id);
    }
}

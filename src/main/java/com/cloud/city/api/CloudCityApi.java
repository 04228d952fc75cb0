/*
 * Wraps a set of remote endpoints so that screens can ask for icons, adverts, cycles, merchants,
 * login data and dynamics with one call each and receive already-typed objects. Each method builds
 * either a GET or a form POST through OkHttpUtils and hands it a JsonCallback that parses the body
 * with the one shared Gson into the type captured by a TypeToken. In onResponse the payload is
 * unwrapped from the ResponseBean and passed to the caller's ResultCallback. GET requests are
 * executed with the shared HttpCache instance, while POST requests pass null in that slot. The
 * class keeps no state besides the Gson, so calls need no particular order.
 */
package com.cloud.city.api;

import com.cloud.city.bean.AdvertisingResult;
import com.cloud.city.bean.BusinessCycleDynamicResult;
import com.cloud.city.bean.CycleCategoryResult;
import com.cloud.city.bean.CyclesResult;
import com.cloud.city.bean.EntranceIconResult;
import com.cloud.city.bean.HomePageResult;
import com.cloud.city.bean.LoginExResult;
import com.cloud.city.bean.MerchantsListResult;
import com.cloud.city.bean.ResponseBean;
import com.cloud.city.bean.UserSignInResult;
import com.cloud.city.callback.JsonCallback;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.net.cache.HttpCache;
import com.zhy.http.okhttp.OkHttpUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Singleton: the constructor is private, so getInstance is the only way to obtain an instance.
 */
public class CloudCityApi {

    /**
     * Created once in the constructor and never replaced; Gson holds no per-call state, so this
     * one instance parses every response this class receives.
     */
    private Gson gson;

    private CloudCityApi() {
        gson = new Gson();
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the instance, only on the
     * first getInstance call, and class initialization runs once even when threads race to it.
     */
    private static class CloudApiHolder {
        static CloudCityApi instance = new CloudCityApi();
    }

    public static CloudCityApi getInstance() {
        return CloudApiHolder.instance;
    }

    /**
     * Parameterless GET whose result list is the data field of the ResponseBean. The anonymous
     * TypeToken subclass keeps the full type ResponseBean<List<EntranceIconResult>> at runtime,
     * which erasure would otherwise lose, so Gson builds list elements of the right class instead
     * of generic maps.
     */
    public void getEntranceIcons(final ResultCallback<List<EntranceIconResult>> callback) {
        OkHttpUtils.get().url("https://api.shop.example/api/CloundCircleServer/GetEntranceIcons").build().
                execute(new JsonCallback<ResponseBean<List<EntranceIconResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<EntranceIconResult>>>() {}.getType()) {
            // The id argument supplied by OkHttpUtils is ignored; only the parsed body is used.
            @Override
            public void onResponse(ResponseBean<List<EntranceIconResult>> data, int id) {
                // A null callback is allowed: the response is still fetched and parsed, then
                // dropped, which suits calls made only for their side effects.
                if (callback != null) {
                    callback.onResult(data.getData());
                }
            }
        }, HttpCache.getInstance());
    }

    /**
     * Same flow as getEntranceIcons, but the caller supplies the whole URL. Any endpoint that
     * returns a ResponseBean wrapping a list of adverts can be read this way, and it also runs
     * with HttpCache.
     */
    public void getAdvertisingsByUrl(String url, final ResultCallback<List<AdvertisingResult>> callback) {
        OkHttpUtils.get().url(url).build().
                execute(new JsonCallback<ResponseBean<List<AdvertisingResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<AdvertisingResult>>>() {}.getType()) {
            @Override
            public void onResponse(ResponseBean<List<AdvertisingResult>> data, int id) {
                if (callback != null) {
                    callback.onResult(data.getData());
                }
            }
        }, HttpCache.getInstance());
    }

    /**
     * Form POST: each map entry becomes one form field, so the keys must match the names the
     * server expects. Nothing is added to the map here, and null replaces HttpCache.
     */
    public void searchCycles(Map<String, String> params, final ResultCallback<CyclesResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/CloundConvergeServer/SearchCycles")
                .params(params).build().execute(new JsonCallback<ResponseBean<CyclesResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<CyclesResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<CyclesResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Parameterless GET for home page products, run with HttpCache like the other GETs in this
     * class.
     */
    public void getHomePageProducts(final ResultCallback<List<HomePageResult>> callback) {
        OkHttpUtils.get().url("https://api.shop.example/api/CloundCircleServer/GetHomePageShowProducts").build().
                execute(new JsonCallback<ResponseBean<List<HomePageResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<HomePageResult>>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<List<HomePageResult>> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, HttpCache.getInstance());
    }

    /**
     * Returns CyclesResult like searchCycles and getMemberFollowCycles, so one consumer can
     * display the results of all three; only the endpoint differs.
     */
    public void getRecommendCycles(Map<String, String> params, final ResultCallback<CyclesResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/CloundConvergeServer/GetRecommendCycles")
                .params(params).build().execute(new JsonCallback<ResponseBean<CyclesResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<CyclesResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<CyclesResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Parameterless GET for cycle categories, run with HttpCache; the list arrives already typed
     * through the TypeToken.
     */
    public void getCycleCategories(final ResultCallback<List<CycleCategoryResult>> callback) {
        OkHttpUtils.get().url("https://api.shop.example/api/CloundConvergeServer/GetCycleCategorys").build().
                execute(new JsonCallback<ResponseBean<List<CycleCategoryResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<CycleCategoryResult>>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<List<CycleCategoryResult>> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, HttpCache.getInstance());
    }

    /**
     * The member is identified only by whatever entries params carries; this method adds none.
     */
    public void getMemberFollowCycles(Map<String, String> params, final ResultCallback<CyclesResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/CloundConvergeServer/GetMemberFollowCycles")
                .params(params).build().execute(new JsonCallback<ResponseBean<CyclesResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<CyclesResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<CyclesResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Nearby merchants for the home screen. Any location values must already be in params, because
     * the method sends the map unchanged and without HttpCache.
     */
    public void getHomeNearbyMerchants(Map<String, String> params, final ResultCallback<MerchantsListResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/MerchantServer/GetHomeNearbyMerchants")
                .params(params).build().execute(new JsonCallback<ResponseBean<MerchantsListResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<MerchantsListResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<MerchantsListResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Only the payload from getData reaches the caller. The wrapper's code and message are
     * discarded, so the callback cannot tell a rejected login from an empty one except through the
     * payload itself.
     */
    public void getMemberLoginData(Map<String, String> params, final ResultCallback<LoginExResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/LoginServer/GetMemberLoginData")
                .params(params).build().execute(new JsonCallback<ResponseBean<LoginExResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<LoginExResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<LoginExResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * This method and the next two share BusinessCycleDynamicResult and an identical request flow;
     * they differ only in the endpoint they post to.
     */
    public void getBusinessCycleDynamics(Map<String, String> params, final ResultCallback<BusinessCycleDynamicResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/BusinessCycleServer/GetBusinessCycleDynamicResult")
                .params(params).build().execute(new JsonCallback<ResponseBean<BusinessCycleDynamicResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<BusinessCycleDynamicResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<BusinessCycleDynamicResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Variant of getBusinessCycleDynamics that posts to the find-dynamics endpoint; params are
     * forwarded unchanged, with no cache.
     */
    public void getFindBusinessCycleDynamics(Map<String, String> params,
                                             final ResultCallback<BusinessCycleDynamicResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/BusinessCycleServer/GetFindBusinessCycleDynamicResult")
                .params(params).build().execute(new JsonCallback<ResponseBean<BusinessCycleDynamicResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<BusinessCycleDynamicResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<BusinessCycleDynamicResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Location-based variant. Coordinates or area values travel only inside params, so the caller
     * must supply them.
     */
    public void getLocationBusinessCycleDynamics(Map<String, String> params,
                                                 final ResultCallback<BusinessCycleDynamicResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/BusinessCycleServer/GetLocationBusinessCyclesDynamics")
                .params(params).build().execute(new JsonCallback<ResponseBean<BusinessCycleDynamicResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<BusinessCycleDynamicResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<BusinessCycleDynamicResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Sign-in POST whose callback receives the UserSignInResult payload rather than the
     * ResponseBean wrapper.
     */
    public void userSignIn(Map<String, String> params, final ResultCallback<UserSignInResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/LoginServer/UserSignIn")
                .params(params).build().execute(new JsonCallback<ResponseBean<UserSignInResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<UserSignInResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<UserSignInResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }
}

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
import com.e.a.a.a.c;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class CloudCityApi {

    private Gson gson;

    private CloudCityApi() {
        gson = new Gson();
    }

    private static class CloudApiHolder {
        static CloudCityApi instance = new CloudCityApi();
    }

    public static CloudCityApi getInstance() {
        return CloudApiHolder.instance;
    }

    public void getEntranceIcons(final ResultCallback<List<EntranceIconResult>> callback) {
        com.e.a.a.a_2.d().a("https://api.shop.example/api/CloundCircleServer/GetEntranceIcons").a().
                a(new JsonCallback<ResponseBean<List<EntranceIconResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<EntranceIconResult>>>() {}.getType()) {
            @Override
            public void a(ResponseBean<List<EntranceIconResult>> data, int id) {
                if (callback != null) {
                    callback.onResult(data.getData());
                }
            }
        }, HttpCache.getInstance());
    }

    public void getAdvertisingsByUrl(String url, final ResultCallback<List<AdvertisingResult>> callback) {
        com.e.a.a.a_2.d().a(url).a().
                a(new JsonCallback<ResponseBean<List<AdvertisingResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<AdvertisingResult>>>() {}.getType()) {
            @Override
            public void a(ResponseBean<List<AdvertisingResult>> data, int id) {
                if (callback != null) {
                    callback.onResult(data.getData());
                }
            }
        }, HttpCache.getInstance());
    }

    public void searchCycles(Map<String, String> params, final ResultCallback<CyclesResult> callback) {
        ((c)com.e.a.a.a_2.e().a("https://api.shop.example/api/CloundConvergeServer/SearchCycles"))
                .a(params).a().a(new JsonCallback<ResponseBean<CyclesResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<CyclesResult>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<CyclesResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    public void getHomePageProducts(final ResultCallback<List<HomePageResult>> callback) {
        com.e.a.a.a_2.d().a("https://api.shop.example/api/CloundCircleServer/GetHomePageShowProducts").a().
                a(new JsonCallback<ResponseBean<List<HomePageResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<HomePageResult>>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<List<HomePageResult>> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, HttpCache.getInstance());
    }

    public void getRecommendCycles(Map<String, String> params, final ResultCallback<CyclesResult> callback) {
        ((c)com.e.a.a.a_2.e().a("https://api.shop.example/api/CloundConvergeServer/GetRecommendCycles"))
                .a(params).a().a(new JsonCallback<ResponseBean<CyclesResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<CyclesResult>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<CyclesResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    public void getCycleCategories(final ResultCallback<List<CycleCategoryResult>> callback) {
        com.e.a.a.a_2.d().a("https://api.shop.example/api/CloundConvergeServer/GetCycleCategorys").a().
                a(new JsonCallback<ResponseBean<List<CycleCategoryResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<CycleCategoryResult>>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<List<CycleCategoryResult>> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, HttpCache.getInstance());
    }

    public void getMemberFollowCycles(Map<String, String> params, final ResultCallback<CyclesResult> callback) {
        ((c)com.e.a.a.a_2.e().a("https://api.shop.example/api/CloundConvergeServer/GetMemberFollowCycles"))
                .a(params).a().a(new JsonCallback<ResponseBean<CyclesResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<CyclesResult>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<CyclesResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    public void getHomeNearbyMerchants(Map<String, String> params, final ResultCallback<MerchantsListResult> callback) {
        ((c)com.e.a.a.a_2.e().a("https://api.shop.example/api/MerchantServer/GetHomeNearbyMerchants"))
                .a(params).a().a(new JsonCallback<ResponseBean<MerchantsListResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<MerchantsListResult>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<MerchantsListResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    public void getMemberLoginData(Map<String, String> params, final ResultCallback<LoginExResult> callback) {
        ((c)com.e.a.a.a_2.e().a("https://api.shop.example/api/LoginServer/GetMemberLoginData"))
                .a(params).a().a(new JsonCallback<ResponseBean<LoginExResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<LoginExResult>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<LoginExResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    public void getBusinessCycleDynamics(Map<String, String> params, final ResultCallback<BusinessCycleDynamicResult> callback) {
        ((c)com.e.a.a.a_2.e().a("https://api.shop.example/api/BusinessCycleServer/GetBusinessCycleDynamicResult"))
                .a(params).a().a(new JsonCallback<ResponseBean<BusinessCycleDynamicResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<BusinessCycleDynamicResult>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<BusinessCycleDynamicResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    public void getFindBusinessCycleDynamics(Map<String, String> params,
                                             final ResultCallback<BusinessCycleDynamicResult> callback) {
        ((c)com.e.a.a.a_2.e().a("https://api.shop.example/api/BusinessCycleServer/GetFindBusinessCycleDynamicResult"))
                .a(params).a().a(new JsonCallback<ResponseBean<BusinessCycleDynamicResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<BusinessCycleDynamicResult>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<BusinessCycleDynamicResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    public void getLocationBusinessCycleDynamics(Map<String, String> params,
                                                 final ResultCallback<BusinessCycleDynamicResult> callback) {
        ((c)com.e.a.a.a_2.e().a("https://api.shop.example/api/BusinessCycleServer/GetLocationBusinessCyclesDynamics"))
                .a(params).a().a(new JsonCallback<ResponseBean<BusinessCycleDynamicResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<BusinessCycleDynamicResult>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<BusinessCycleDynamicResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    public void userSignIn(Map<String, String> params, final ResultCallback<UserSignInResult> callback) {
        ((c)com.e.a.a.a_2.e().a("https://api.shop.example/api/LoginServer/UserSignIn"))
                .a(params).a().a(new JsonCallback<ResponseBean<UserSignInResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<UserSignInResult>>() {}.getType()) {
                    @Override
                    public void a(ResponseBean<UserSignInResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }
}

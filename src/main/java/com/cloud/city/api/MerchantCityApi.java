/*
 * Gives screens typed access to merchant, product, cycle and red-envelope endpoints through the
 * same request pattern as CloudCityApi. Each method issues a GET or a form POST via OkHttpUtils
 * and parses the body with a shared Gson through a JsonCallback built from a TypeToken. It then
 * forwards either the unwrapped data or, in a few methods, the whole parsed object to the
 * ResultCallback. The two parameterless GETs pass HttpCache to execute, and every POST passes
 * null. One method also logs the response code and message before forwarding. No state is kept
 * besides the Gson, so the methods can be called in any order.
 */
package com.cloud.city.api;

import android.util.Log;

import com.cloud.city.bean.BaseCategoryResult;
import com.cloud.city.bean.BaseResult;
import com.cloud.city.bean.ConvergeHomeResult;
import com.cloud.city.bean.MerchantCategoryResult;
import com.cloud.city.bean.MerchantPageHomeResutl;
import com.cloud.city.bean.NearbyMerchantsResult;
import com.cloud.city.bean.ProductTotalResult;
import com.cloud.city.bean.RedEnvelopeResult;
import com.cloud.city.bean.ResponseBean;
import com.cloud.city.bean.SearchResult;
import com.cloud.city.callback.JsonCallback;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.net.cache.HttpCache;
import com.zhy.http.okhttp.OkHttpUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * Singleton with its own private constructor and Gson, separate from CloudCityApi's.
 */
public class MerchantCityApi {

    /**
     * Built once in the constructor and reused by every JsonCallback this class creates.
     */
    private Gson gson;

    private MerchantCityApi() {
        gson = new Gson();
    }

    /**
     * Holder idiom: the instance is created lazily on the first getInstance call, and the JVM's
     * class initialization guarantees that happens only once.
     */
    private static class MerchantApiHolder {
        static MerchantCityApi instance = new MerchantCityApi();
    }

    public static MerchantCityApi getInstance() {
        return MerchantApiHolder.instance;
    }

    /**
     * Parameterless GET run with HttpCache. The TypeToken keeps the List<MerchantCategoryResult>
     * element type at runtime, so the list holds real MerchantCategoryResult objects.
     */
    public void getMerchantCategories(final ResultCallback<List<MerchantCategoryResult>> callback) {
        OkHttpUtils.get().url("https://api.shop.example/api/MerchantServer/GetMerchantCategory").build().
                execute(new JsonCallback<ResponseBean<List<MerchantCategoryResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<MerchantCategoryResult>>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<List<MerchantCategoryResult>> data, int id) {
                        // With a null callback the parsed response is simply discarded.
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, HttpCache.getInstance());
    }

    /**
     * Product search as a form POST: every map entry is sent as one form field, with no cache.
     */
    public void search(Map<String, String> params, final ResultCallback<SearchResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/ProductServer/SearchProduct")
                .params(params).build().execute(new JsonCallback<ResponseBean<SearchResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<SearchResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<SearchResult> data, int id) {
                        // Runs for every response that reaches onResponse, whatever its code,
                        // before the payload is forwarded. For example, a code of 1 and message ok
                        // log as "searchProducts --- 1, ok"; a null message prints as the text
                        // null rather than failing.
                        Log.w("devuser", "searchProducts --- " + data.getCode() + ", " + data.getMessage());
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Generic POST to a caller-supplied URL. The body is parsed straight into BaseResult rather
     * than into a ResponseBean wrapper, so the endpoint's JSON must match BaseResult's own fields.
     * Because BaseResult is not generic, the TypeToken here yields the same type as
     * BaseResult.class.
     */
    public void postToUrl(Map<String, String> params, String url, final ResultCallback<BaseResult> callback) {
        OkHttpUtils.post().url(url)
                .params(params).build().execute(new JsonCallback<BaseResult>(gson,
                        new com.google.gson.reflect.TypeToken<BaseResult>() {}.getType()) {
                    @Override
                    public void onResponse(BaseResult data, int id) {
                        if (callback != null) {
                            // The whole BaseResult is forwarded, since there is no wrapper to
                            // unwrap.
                            callback.onResult(data);
                        }
                    }
                }, null);
    }

    /**
     * Parameterless GET for product categories, run with HttpCache like getMerchantCategories.
     */
    public void getProductCategories(final ResultCallback<List<BaseCategoryResult>> callback) {
        OkHttpUtils.get().url("https://api.shop.example/api/CommonBusiness/GetProductCategorys").build().
                execute(new JsonCallback<ResponseBean<List<BaseCategoryResult>>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<List<BaseCategoryResult>>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<List<BaseCategoryResult>> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, HttpCache.getInstance());
    }

    /**
     * POST returning ConvergeHomeResult for one cycle; the cycle must be identified through
     * params.
     */
    public void getCycleInfo(Map<String, String> params, final ResultCallback<ConvergeHomeResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/CloundConvergeServer/GetCycleInfo")
                .params(params).build().execute(new JsonCallback<ResponseBean<ConvergeHomeResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<ConvergeHomeResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<ConvergeHomeResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }



    /**
     * Returns NearbyMerchantsResult, the same type as getNearbyMerchants, so one consumer can
     * render merchants from either source.
     */
    public void getMerchantsByCycleId(Map<String, String> params, final ResultCallback<NearbyMerchantsResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/CloundConvergeServer/GetMerchantsByCycleId")
                .params(params).build().execute(new JsonCallback<ResponseBean<NearbyMerchantsResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<NearbyMerchantsResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<NearbyMerchantsResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * One of five methods in this class that yield ProductTotalResult (with getMerchantProducts,
     * getProductListByMerchantId, searchAgentProducts and getProductListByCategoryId), so a single
     * product list can show any of their results.
     */
    public void getProductsByCycleId(Map<String, String> params, final ResultCallback<ProductTotalResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/CloundConvergeServer/GetProductsByCycleId")
                .params(params).build().execute(new JsonCallback<ResponseBean<ProductTotalResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<ProductTotalResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<ProductTotalResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * POST for a merchant's home page data; the merchant is chosen only by params, and the
     * callback receives the unwrapped MerchantPageHomeResutl.
     */
    public void getMerchantPageHomeData(Map<String, String> params, final ResultCallback<MerchantPageHomeResutl> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/MerchantServer/GetMerchantPageHomeData")
                .params(params).build().execute(new JsonCallback<ResponseBean<MerchantPageHomeResutl>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<MerchantPageHomeResutl>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<MerchantPageHomeResutl> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Merchant products via the merchant service; it shares ProductTotalResult with the
     * product-service lookups.
     */
    public void getMerchantProducts(Map<String, String> params, final ResultCallback<ProductTotalResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/MerchantServer/GetMerchantProducs")
                .params(params).build().execute(new JsonCallback<ResponseBean<ProductTotalResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<ProductTotalResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<ProductTotalResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * The merchant id and any paging values must be entries of params, since the method adds
     * nothing to the request.
     */
    public void getProductListByMerchantId(Map<String, String> params, final ResultCallback<ProductTotalResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/ProductServer/GetProductListByMerchantId")
                .params(params).build().execute(new JsonCallback<ResponseBean<ProductTotalResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<ProductTotalResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<ProductTotalResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Nearby merchants as a form POST without cache; location values come from the caller's map.
     */
    public void getNearbyMerchants(Map<String, String> params, final ResultCallback<NearbyMerchantsResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/MerchantServer/GetNearbyMerchants")
                .params(params).build().execute(new JsonCallback<ResponseBean<NearbyMerchantsResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<NearbyMerchantsResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<NearbyMerchantsResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Agent product search; unlike search it writes no log line and only forwards the payload.
     */
    public void searchAgentProducts(Map<String, String> params, final ResultCallback<ProductTotalResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/ProductServer/SearchAgentProducts")
                .params(params).build().execute(new JsonCallback<ResponseBean<ProductTotalResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<ProductTotalResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<ProductTotalResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Product list for one category; the category id travels in params and the response is
     * unwrapped to ProductTotalResult.
     */
    public void getProductListByCategoryId(Map<String, String> params, final ResultCallback<ProductTotalResult> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/ProductServer/GetProductListByCategoryId")
                .params(params).build().execute(new JsonCallback<ResponseBean<ProductTotalResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<ProductTotalResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<ProductTotalResult> data, int id) {
                        if (callback != null) {
                            callback.onResult(data.getData());
                        }
                    }
                }, null);
    }

    /**
     * Unlike the other typed methods, the callback's type is ResponseBean<RedEnvelopeResult>, so
     * the caller receives the wrapper and can read its code and message as well as the payload.
     */
    public void getMerchantRedEnvelope(Map<String, String> params, final ResultCallback<ResponseBean<RedEnvelopeResult>> callback) {
        OkHttpUtils.post().url("https://api.shop.example/api/CloundCircleServer/MerchantRedEnvelope")
                .params(params).build().execute(new JsonCallback<ResponseBean<RedEnvelopeResult>>(gson,
                        new com.google.gson.reflect.TypeToken<ResponseBean<RedEnvelopeResult>>() {}.getType()) {
                    @Override
                    public void onResponse(ResponseBean<RedEnvelopeResult> data, int id) {
                        if (callback != null) {
                            // The whole wrapper is passed on instead of data.getData().
                            callback.onResult(data);
                        }
                    }
                }, null);
    }
}

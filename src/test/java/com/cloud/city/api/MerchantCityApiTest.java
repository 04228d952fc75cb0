/*
 * Calls MerchantCityApi against the in-process Backend, which is started once for the class, and
 * turns each callback into a return value through Await.result. One test pages a keyword search
 * around a fixed point at two results per page. The other follows and then unfollows a merchant,
 * reading the follow state back from the merchant home data after each step. Because the follow
 * test first expects state 0, it relies on member "m1003" not already following "s02" when it
 * starts.
 */
package com.cloud.city.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.city.Await;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.BaseResult;
import com.cloud.city.bean.MerchantPageHomeResutl;
import com.cloud.city.bean.NearbyMerchants;
import com.cloud.city.bean.NearbyMerchantsResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MerchantCityApiTest {

    private static final MerchantCityApi API = MerchantCityApi.getInstance();

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void keywordSearchIsPagedNearestFirst() throws Exception {
        NearbyMerchantsResult first = teaMerchants(1);
        List<NearbyMerchants> page = first.getNearbyMerchantList();
        // Three matches at two per page: page 1 holds two, page 2 holds the third, and page 3
        // comes back empty rather than failing.
        assertEquals(3, first.getRecordTotal());
        assertEquals("一叶茶馆", page.get(0).getMerchant_Name());
        assertEquals("茶语轩", page.get(1).getMerchant_Name());
        // Within a page, results are ordered by ascending distance from the given coordinates.
        assertTrue(page.get(0).getDistance() < page.get(1).getDistance());
        assertEquals("老街凉茶", teaMerchants(2).getNearbyMerchantList().get(0).getMerchant_Name());
        assertEquals(0, teaMerchants(3).getNearbyMerchantList().size());
    }

    @Test
    public void followOverHttpsChangesTheFollowStateReadBack() throws Exception {
        Map<String, String> params = Map.of("Merchant_Id", "s02", "Member_Id", "m1003");
        assertEquals(0, followState(params));

        // The two calls use whole URLs on different hosts, yet the test expects both to change the
        // same follow state that getMerchantPageHomeData reads.
        BaseResult followed = Await.result(callback -> API.postToUrl(params,
                "https://api.app.example/api/MerchantServer/AttentionMerchant", callback));
        assertEquals(200, followed.getCode());
        assertEquals(1, followState(params));

        BaseResult cancelled = Await.result(callback -> API.postToUrl(params,
                "https://api.shop-service.example/api/MerchantServer/CancelAttentionMerchant", callback));
        assertEquals(200, cancelled.getCode());
        assertEquals(0, followState(params));
    }

    private static NearbyMerchantsResult teaMerchants(int pageIndex) throws InterruptedException {
        // The coordinates and keyword stay the same for every page, so only PageIndex selects
        // which slice of the distance-ordered list comes back.
        Map<String, String> params = Map.of("Longitude", "113.3300", "Latitude", "23.1360", "MerchantCategory_Id", "",
                "SearchKeyword", "茶", "PageIndex", String.valueOf(pageIndex), "PageSize", "2");
        return Await.result(callback -> API.getNearbyMerchants(params, callback));
    }

    private static int followState(Map<String, String> params) throws InterruptedException {
        MerchantPageHomeResutl home = Await.result(callback -> API.getMerchantPageHomeData(params, callback));
        return home.getFollowState();
    }
}

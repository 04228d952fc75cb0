/*
 * Checks the product picker for merchant s01. Its four products load once, a pull-up adds no
 * duplicates, and tapping row 1 returns product p0102 as a serialized extra with RESULT_OK and
 * finishes the screen. The merchant id is stored before the activity is built.
 */
package com.cloud.city.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.cloud.city.Await;
import com.cloud.city.Gestures;
import com.cloud.city.backend.Backend;
import com.cloud.city.bean.ProductResult;
import com.cloud.city.util.PreferenceStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectProductActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void theMerchantsProductsLoadOnceEachAndATapReturnsOne() throws Exception {
        PreferenceStore.putString("DE843CFB5579EFF5804D002A722797CC", "s01");
        SelectProductActivity select = Robolectric.buildActivity(SelectProductActivity.class).setup().get();
        ListView list = select.listView;
        Await.until(() -> list.getCount() == 4);

        // Four rows must remain, so a further page, empty or repeated, adds nothing.
        Gestures.pullUp(list);
        assertEquals(4, list.getCount());

        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        ProductResult picked = (ProductResult) shadowOf(select).getResultIntent().getSerializableExtra("product");
        assertEquals("p0102", picked.getProduct_Id());
        assertTrue(select.isFinishing());
    }
}

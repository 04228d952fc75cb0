/*
 * Builds each custom widget inside a fresh Robolectric FragmentActivity, feeds it data (often
 * parsed from lenient Gson JSON) and checks the views it produces. The widgets covered are star
 * scores, product grids, rounded-corner images, tab strips tied to a ViewPager, a sliding bottom
 * dialog, a rotatable merchant map and a header-aware adapter. Private helpers at the end check
 * star drawables and grid cells and build multi-pointer touch events.
 */
package com.cloud.city.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.city.R;
import com.cloud.city.adapter.HomeCategoryAdapter;
import com.cloud.city.bean.HomePageResult;
import com.cloud.city.bean.MerchantsListResult;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.cloud.city.util.ScoreParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Recreated before every test by setUp, so no view state carries over between tests.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void scoreViewShowsFullHalfAndEmptyStarsForTheParsedScore() {
        ScoreView score = new ScoreView(activity);
        // " 3.7 " with surrounding spaces still parses. It gives three full stars, a half star for
        // the .7 and one empty star.
        score.setScorce(ScoreParser.parse(" 3.7 "));
        assertStars(score, R.mipmap.star, R.mipmap.star, R.mipmap.star, R.mipmap.star_half, R.mipmap.star_empty);
        // Text that is not a number leaves all five stars empty.
        score.setScorce(ScoreParser.parse("n/a"));
        assertStars(score, R.mipmap.star_empty, R.mipmap.star_empty, R.mipmap.star_empty, R.mipmap.star_empty,
                R.mipmap.star_empty);
    }

    /**
     * One tall 2x1 product, one wide 1x2 and three 1x1 products. The first four fill all six cells
     * of a 2-row by 3-column grid, so the fifth has no room.
     */
    private static final String FIVE_PRODUCTS = "{ProductCategory_Id:'pc-fresh',Category_Name:'生鲜',Products:["
            + "{Product_Id:'a',Rowspan:2,Colspan:1},{Product_Id:'b',Rowspan:1,Colspan:2},"
            + "{Product_Id:'c',Rowspan:1,Colspan:1},{Product_Id:'d',Rowspan:1,Colspan:1},"
            + "{Product_Id:'e',Rowspan:1,Colspan:1}]}";

    @Test
    public void categoryBlockPlacesProductsFirstFitInItsTwoByThreeGrid() {
        HPProductCategoryItemView block = new HPProductCategoryItemView(activity);
        block.setData(category(FIVE_PRODUCTS));
        // The grid is the block's third child.
        assertFirstFit((GridLayout) block.getChildAt(2));

        // A category with no products hides the whole block.
        block.setData(category("{ProductCategory_Id:'pc-home',Category_Name:'家居',Products:[]}"));
        assertEquals(View.GONE, block.getVisibility());
    }

    @Test
    public void productCategoryItemViewSkipsTheCellsATallProductCovers() {
        // The same data must give the same first-fit cells here. Product a covers column 0 in both
        // rows, so c and d move to columns 1 and 2 of row 1.
        ProductCategoryItemView block = new ProductCategoryItemView(activity);
        block.setData(category(FIVE_PRODUCTS));
        assertFirstFit((GridLayout) block.getChildAt(2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedCornersTransformationsKeepTheirOwnRadius() {
        RoundedCornersTransformation rounded = new RoundedCornersTransformation(activity, 8);
        RoundedCornersTransformation square = new RoundedCornersTransformation(activity, 0);
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // With radius 8, the corner arc centres on (8,8). Pixel (1,1) lies about 9.9 pixels from
        // it, outside the arc, so it must be fully transparent. Native graphics mode is what makes
        // real pixels get drawn.
        assertEquals(0, Color.alpha(rounded.transform(new BitmapPoolAdapter(), red, 40, 40).getPixel(1, 1)));
        // Glide keys cached transformed images by getId, so the two radii need different ids or
        // one would be served for the other.
        assertNotEquals(rounded.getId(), square.getId());
    }

    @Test
    public void slideTabViewShowsOneTabPerPageAndMovesThePager() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new TitledPages("关注", "发现", "同城"));
        SlideTabView tabs = new SlideTabView(activity);
        // The second argument selects the page shown first.
        tabs.setupWithViewPager(pager, 1);
        assertEquals(1, pager.getCurrentItem());

        // The tab view's first child is the strip, holding one tab per page with the page title in
        // category_text.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("同城", ((TextView) strip.getChildAt(2).findViewById(R.id.category_text)).getText().toString());
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void noScrollSlideTabViewShowsOneTabPerPageAndFollowsThePager() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new TitledPages("关注", "发现", "同城"));
        NoScrollSlideTabView tabs = new NoScrollSlideTabView(activity);
        tabs.setupWithViewPager(pager);
        // This widget needs real sizes, so it is laid out at heights of 100 and 400 and the looper
        // is idled to run layout.
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(tabs, ViewGroup.LayoutParams.MATCH_PARENT, 100);
        screen.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, 400);
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();

        pager.setCurrentItem(2, false);
        // Reports the pager as settled, which is the signal this tab view acts on after the page
        // changes.
        tabs.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("同城", ((TextView) strip.getChildAt(2).findViewById(R.id.category_text)).getText().toString());
    }

    @Test
    public void bottomPopupDialogSlidesInAndClosesFromItsTail() {
        final boolean[] tailClicked = new boolean[1];
        // The anonymous subclass only records that the tail row was clicked.
        BottomPopupDialog dialog = new BottomPopupDialog(activity, "拨打电话", new TextView(activity), "取消") {
            @Override
            protected void onTailClicked() {
                tailClicked[0] = true;
            }
        };
        dialog.show();
        // One second of looper time lets the slide-in animation finish. The container then rests
        // at translationY 0, within half a pixel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.isShowing());
        assertEquals(0f, dialog.findViewById(R.id.container).getTranslationY(), 0.5f);

        dialog.findViewById(R.id.bottom_popup_dialog_tail).performClick();
        assertTrue(tailClicked[0]);
        // Closing is animated too, so the dialog is only gone after time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nearbyMapPlacesAtMostFifteenMerchantsAroundItsCentreAndTurnsWithTwoFingers() {
        NearbyMap map = new NearbyMap(activity);
        activity.setContentView(map);
        shadowOf(Looper.getMainLooper()).idle();
        // Twenty merchants whose HaveRed alternates between 0 and 1. RecordTotal matches the list
        // length.
        StringBuilder json = new StringBuilder("{RecordTotal:20,NearbyMerchantList:[");
        for (int i = 0; i < 20; i++) {
            json.append(i > 0 ? "," : "").append("{Merchant_Id:'s").append(i).append("',HaveRed:").append(i % 2).append('}');
        }
        map.setMerchants(new Gson().fromJson(json + "]}", MerchantsListResult.class));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup markers = (ViewGroup) map.getChildAt(0);
        // Only 15 of the 20 merchants get a marker.
        assertEquals(15, markers.getChildCount());
        int centre = map.getWidth() / 2;
        int left = 0;
        for (int i = 0; i < markers.getChildCount(); i++) {
            View marker = markers.getChildAt(i);
            // A marker's anchor is its horizontal centre after translation. Every anchor must fall
            // inside the map, and 7 of the 15 must lie left of the centre.
            float anchorX = marker.getTranslationX() + marker.getWidth() / 2f;
            assertTrue(anchorX >= 0 && anchorX <= map.getWidth());
            left += anchorX < centre ? 1 : 0;
        }
        assertEquals(7, left);

        // Finger 0 stays at the centre while finger 1 moves from 100 pixels to its right to (86.6,
        // -50). atan2(-50, 86.6) is -30 degrees, so the marker layer turns -30.
        long down = SystemClock.uptimeMillis();
        map.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, centre, centre));
        // The pointer index is packed above the action bits to say that the new finger is index 1.
        map.onTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                centre, centre, centre + 100, centre));
        map.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, centre, centre, centre + 100, centre));
        map.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, centre, centre, centre + 86.6f, centre - 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-30f, markers.getRotation(), 0.5f);
        // Each marker turns +30 to cancel the layer's -30, keeping it upright on screen.
        assertEquals(30f, markers.getChildAt(0).getRotation(), 0.5f);
    }

    @Test
    public void nearbyMapShowsAPageShorterThanTheRecordTotal() {
        NearbyMap map = new NearbyMap(activity);
        activity.setContentView(map);
        // RecordTotal says 20, but only the two merchants in the list get markers.
        map.setMerchants(new Gson().fromJson("{RecordTotal:20,NearbyMerchantList:[{Merchant_Id:'s0'},{Merchant_Id:'s1'}]}",
                MerchantsListResult.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewGroup) map.getChildAt(0)).getChildCount());
    }

    @Test
    public void headerFooterAdapterBindsItemsAtPositionsPastItsHeaders() {
        HomeCategoryAdapter adapter = new HomeCategoryAdapter();
        View header = new LinearLayout(activity);
        adapter.addHeaderView(header);
        adapter.setData(new Gson().<List<HomePageResult>>fromJson("[{Category_Name:'生鲜',Products:[{Rowspan:1,Colspan:1}]},"
                + "{Category_Name:'饮品',Products:[{Rowspan:1,Colspan:1}]}]", new TypeToken<List<HomePageResult>>() {
                }.getType()));
        // One header plus two categories gives three items.
        assertEquals(3, adapter.getItemCount());

        RecyclerView parent = new RecyclerView(activity);
        // The header's view type yields a holder whose itemView is the header view itself.
        assertSame(header, adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView);
        RecyclerView.ViewHolder item = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        // Position 2 binds the second category, "饮品", because positions are offset by the one
        // header.
        adapter.onBindViewHolder(item, 2);
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) item.itemView).getChildAt(0)).getChildAt(0);
        assertEquals("饮品", title.getText().toString());

        // Null data leaves only the header.
        adapter.setData(null);
        assertEquals(1, adapter.getItemCount());
    }

    /**
     * Compares, star by star, the drawable resource each ImageView was created from.
     */
    private static void assertStars(ScoreView score, int... stars) {
        for (int i = 0; i < stars.length; i++) {
            assertEquals(stars[i], shadowOf(((ImageView) score.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }

    private static void assertFirstFit(GridLayout grid) {
        assertEquals(4, grid.getChildCount());
        // Each row is row start, row span, column start, column span, all expected with FILL
        // alignment.
        int[][] cells = {{0, 2, 0, 1}, {0, 1, 1, 2}, {1, 1, 1, 1}, {1, 1, 2, 1}};
        for (int i = 0; i < cells.length; i++) {
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) grid.getChildAt(i).getLayoutParams();
            assertEquals(GridLayout.spec(cells[i][0], cells[i][1], GridLayout.FILL), params.rowSpec);
            assertEquals(GridLayout.spec(cells[i][2], cells[i][3], GridLayout.FILL), params.columnSpec);
        }
    }

    private static HomePageResult category(String json) {
        return new Gson().fromJson(json, HomePageResult.class);
    }

    /**
     * Takes x,y pairs, one pair per finger, and gives each pointer an id equal to its index. The
     * trailing arguments are zero meta, button and device state, precision 1 and no edge flags,
     * source or flags.
     */
    private static MotionEvent touch(long downTime, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * A minimal pager adapter: page titles for the tabs and a blank view per page.
     */
    private static class TitledPages extends com.jude.rollviewpager.adapter.StaticPagerAdapter {
        private final String[] titles;

        TitledPages(String... titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public View getView(ViewGroup container, int position) {
            return new View(container.getContext());
        }
    }
}

/*
 * Builds a home-page block for one product category: a title bar with a "view more" link, an
 * optional top advertisement, a grid of product images two rows by three columns, and an optional
 * bottom advertisement. The child views are created once in the constructors. setData stores a
 * HomePageResult and calls bindData, which refills those views. Products are placed in list order
 * by allocateSlot, which marks cells in a 2×3 occupancy table so that products spanning several
 * cells don't overlap, and products that don't fit are skipped. Images load through Glide, and
 * taps open a product, the category or an advertisement's action.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cloud.city.R;
import com.cloud.city.bean.HomePageProduct;
import com.cloud.city.bean.HomePageResult;
import com.cloud.city.bean.ProCategoryAdvertising;
import com.cloud.city.util.ActionRouter;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.IntentNavigator;

/**
 * 品类商品合集
 */
public class HPProductCategoryItemView extends LinearLayout {

    /**
     * Pixel size of one grid cell, fixed from the screen width when the view is created; a product
     * spanning several cells gets whole cells plus the gaps between them.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Horizontal margin of the grid from this view's edges; half of it is also each product's top
     * and bottom margin.
     */
    private int sidePadding;
    /**
     * Spacing between grid columns, and the margin around the advertisement slots.
     */
    private int gap;

    private TextView categoryName;
    private TextView viewMoreText;
    private GridLayout productGrid;
    private ImageView topAdImage;
    private ImageView bottomAdImage;

    /**
     * Latest model from setData; the "view more" listener reads this field when tapped, so it
     * follows later setData calls.
     */
    private HomePageResult data;

    public HPProductCategoryItemView(Context context) {
        super(context);
        initView();
    }

    public HPProductCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HPProductCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Children are added in this order, which fixes their vertical order: title bar, top ad, grid,
     * bottom ad.
     */
    private void initView() {
        gap = DisplayUtil.dp2px(8);
        sidePadding = DisplayUtil.dp2px(16);
        // Three cells and two gaps fill the width left between the side paddings. For example,
        // with a 1080 px screen, gap 24 px and sidePadding 48 px, itemWidth is (1080 - 48 - 96) /
        // 3 = 312 and itemHeight is 312 * 9 / 7 = 401 after integer division.
        itemWidth = (DisplayUtil.getScreenWidth() - gap * 2 - sidePadding * 2) / 3;
        itemHeight = itemWidth * 9 / 7;     // 高宽比 9:7
        setOrientation(VERTICAL);
        addTitleBar();
        addAdSlot(0);
        addProductGrid();
        addAdSlot(1);
    }

    /**
     * Creates the top (0) or bottom (1) advertisement image; any other position adds nothing. Both
     * start GONE, and only bindData shows them.
     */
    private void addAdSlot(int position) {
        switch (position) {
            case 0:     // top
                topAdImage = new ImageView(getContext());
                topAdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                topAdImage.setVisibility(GONE);
                topAdImage.setBackgroundColor(DisplayUtil.getColor(R.color.G5));
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(96));
                params.bottomMargin = gap;
                addView(topAdImage, params);
                break;
            case 1:     // bottom
                bottomAdImage = new ImageView(getContext());
                bottomAdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bottomAdImage.setVisibility(GONE);
                // Unlike the top slot, the bottom image is also padded by gap inside its 96 dp
                // height, on top of its outer margins.
                bottomAdImage.setPadding(0, gap, 0, gap);
                bottomAdImage.setBackgroundColor(DisplayUtil.getColor(R.color.G5));
                params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(96));
                params.topMargin = gap;
                params.bottomMargin = gap;
                addView(bottomAdImage, params);
                break;
        }
    }

    /**
     * Scans rows top to bottom for a corner where rowSpan × colSpan free cells fit, marks them 1
     * in occupancyTable and returns {row, column}, or {-1, -1} when nothing fits. Only the first
     * free cell of each row is tried as a corner; if the block doesn't fit there, the scan moves
     * to the next row. The table is changed in place, so one table must be shared by all calls for
     * one layout.
     */
    static int[] allocateSlot(int[][] occupancyTable, int rowSpan, int colSpan) {
        int[] result = new int[]{-1, -1};
        for (int i = 0; i < occupancyTable.length; i++) {
            for (int j = 0; j < occupancyTable[i].length; j++) {
                // 位置已被占坑
                if (occupancyTable[i][j] == 1) {
                    continue;
                }
                // 没法做宽度扩展,则找最近可用的下一行
                if (j + colSpan > occupancyTable[i].length) {
                    // When the block runs past the row's end, the next row is tried only if
                    // rowSpan rows still fit below row i; otherwise the search stops. With two
                    // rows, a one-row block that overflows in row 1 returns {-1, -1}, and a block
                    // wider than 3 columns never fits.
                    if (i + rowSpan < occupancyTable.length) {
                        break;
                    } else {    // 出了表格了
                        return new int[]{-1, -1};
                    }
                }
                // 判断空间是否足够
                boolean availableForExpansion = true;
                for (int k = j; k < j + colSpan; k++) {
                    // Each column of the block must be free in row i and the block must not pass
                    // the last row; the nested loop then checks that column in the rows below.
                    if (occupancyTable[i][k] != 0 || i + rowSpan > occupancyTable.length) {
                        availableForExpansion = false;
                        break;
                    }
                    boolean availableForWidening = true;
                    for (int l = i + 1; l < i + rowSpan; l++) {
                        if (occupancyTable[l][k] != 0) {
                            availableForWidening = false;
                            break;  // 不具备列扩展分配条件
                        }
                    }
                    if (!availableForWidening) {    // 不具备列扩展分配条件,跳过该位置
                        availableForExpansion = false;
                        break;
                    }
                }
                // 当前位置进行占坑
                if (availableForExpansion) {
                    // Reached only when every cell of the block was checked free, so marking never
                    // overwrites another product's cells.
                    for (int k = i; k < i + rowSpan; k++) {
                        for (int l = j; l < j + colSpan; l++) {
                            occupancyTable[k][l] = 1;
                        }
                    }
                    // Example on an empty 2×3 table: a 2×1 block gets {0,0} and fills column 0 in
                    // both rows; a 1×2 block then skips the occupied (0,0) and gets {0,1}; a 1×1
                    // block finds row 0 full and gets {1,1}.
                    result[0] = i;
                    result[1] = j;
                    return result;
                }
                // 本行首个空位放不下,转到下一行
                break;
            }
        }
        return result;
    }

    /**
     * Title bar 48 dp high, with the category name on the left and "view more" on the right, each
     * inset by the bar's 16 dp padding plus a 16 dp margin.
     */
    private void addTitleBar() {
        RelativeLayout titleBar = new RelativeLayout(getContext());
        titleBar.setPadding(DisplayUtil.dp2px(16), 0, DisplayUtil.dp2px(16), 0);
        addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(48)));
        categoryName = new TextView(getContext());
        categoryName.setTextColor(DisplayUtil.getColor(R.color.G1));
        categoryName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        categoryName.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DisplayUtil.dp2px(16);
        titleBar.addView(categoryName, params);
        viewMoreText = new TextView(getContext());
        viewMoreText.setText(R.string.view_more);
        viewMoreText.setTextColor(DisplayUtil.getColor(R.color.G2));
        viewMoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        viewMoreText.setGravity(Gravity.CENTER_VERTICAL);
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DisplayUtil.dp2px(16);
        titleBar.addView(viewMoreText, params);
    }

    /**
     * Fixed at 2 rows by 3 columns, the same shape as the occupancy table in bindData.
     */
    private void addProductGrid() {
        productGrid = new GridLayout(getContext());
        productGrid.setRowCount(2);
        productGrid.setColumnCount(3);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = sidePadding;
        params.rightMargin = sidePadding;
        addView(productGrid, params);
    }

    /**
     * Hides the whole block when there is no model or no products. Otherwise it rebuilds the grid
     * from scratch, emptying it and starting a fresh occupancy table, so repeated setData calls
     * don't stack views.
     */
    private void bindData() {
        if (data == null || data.getProducts() == null || data.getProducts().isEmpty()) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        categoryName.setText(data.getCategory_Name());
        viewMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openProductCategory(getContext(), data.getProductCategory_Id());
            }
        });
        productGrid.removeAllViews();
        // List order decides who gets space, since each placed product marks its cells here before
        // the next is tried.
        int[][] occupancyTable = new int[][]{{0, 0, 0}, {0, 0, 0}};
        for (int i = 0; i < data.getProducts().size(); i++) {
            final HomePageProduct product = data.getProducts().get(i);
            int rowSpan = product.getRowspan();
            int colSpan = product.getColspan();
            // A span below 1 would claim no cells, so such products are skipped before allocation.
            if (rowSpan < 1 || colSpan < 1) {
                continue;
            }
            int[] slot = allocateSlot(occupancyTable, rowSpan, colSpan);
            // Only this product is dropped; later, smaller products may still fit in the cells
            // left.
            if (slot[0] == -1 || slot[1] == -1) {
                continue;           // 表格已被占满
            }
            final ImageView productImage = new ImageView(getContext());
            productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.Spec rowSpec = GridLayout.spec(slot[0], rowSpan);
            GridLayout.Spec colSpec = GridLayout.spec(slot[1], colSpan);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
            // A block covers its cells plus the gaps between them: with itemWidth 312 and gap 24,
            // a 2-column product is 312 * 2 + 24 = 648 px wide.
            params.width = itemWidth * colSpan + gap * (colSpan - 1);
            params.height = itemHeight * rowSpan + gap * (rowSpan - 1);
            params.topMargin = sidePadding / 2;
            params.bottomMargin = sidePadding / 2;
            // Half a gap on each inner side adds up to one gap between neighbours. The first
            // column gets no left margin and the last column no right margin, so three cells and
            // two gaps span exactly the grid's width.
            if (slot[1] > 0) {
                params.leftMargin = gap / 2;
            }
            if (slot[1] + colSpan < occupancyTable[0].length) {
                params.rightMargin = gap / 2;
            }
            params.setGravity(Gravity.FILL);
            productGrid.addView(productImage, params);
            // Loads through the application context, so the request is tied to the app's
            // lifecycle, not an activity's; the target shows the placeholder at load start and the
            // image when it is ready.
            Glide.with(DisplayUtil.getAppContext())
                    .load(product.getAsset_URL())
                    .placeholder(R.mipmap.default_img)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadStarted(Drawable drawable) {
                            productImage.setImageDrawable(drawable);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                GlideAnimation<? super GlideDrawable> transition) {
                            productImage.setImageDrawable(resource);
                        }
                    });
            productImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openWebPage(getContext(), product.getProduct_Id());
                }
            });
        }
        // Both slots are reset before the list is applied, so an earlier advertisement disappears
        // unless the new list fills that position again; a null list leaves the slots as they
        // were. Positions other than 0 and 1 are ignored, and a later advertisement for the same
        // position replaces the earlier one's click action.
        if (data.getAdvertisings() != null) {
            topAdImage.setVisibility(GONE);
            bottomAdImage.setVisibility(GONE);
            for (int i = 0; i < data.getAdvertisings().size(); i++) {
                final ProCategoryAdvertising advertising = data.getAdvertisings().get(i);
                switch (advertising.getAdvertising_Position()) {
                    case 0:     // top
                        topAdImage.setVisibility(VISIBLE);
                        Glide.with(DisplayUtil.getAppContext())
                                .load(advertising.getAsset_URL())
                                .placeholder(R.mipmap.default_img)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onLoadStarted(Drawable drawable) {
                                        topAdImage.setImageDrawable(drawable);
                                    }

                                    @Override
                                    public void onResourceReady(GlideDrawable resource,
                                            GlideAnimation<? super GlideDrawable> transition) {
                                        topAdImage.setImageDrawable(resource);
                                    }
                                });
                        topAdImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionRouter.dispatchAction(getContext(), advertising.getAdvertising_ContentType(),
                                        advertising.getAdvertising_Content());
                            }
                        });
                        break;
                    case 1:     // bottom
                        bottomAdImage.setVisibility(VISIBLE);
                        Glide.with(DisplayUtil.getAppContext())
                                .load(advertising.getAsset_URL())
                                .placeholder(R.mipmap.default_img)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onLoadStarted(Drawable drawable) {
                                        bottomAdImage.setImageDrawable(drawable);
                                    }

                                    @Override
                                    public void onResourceReady(GlideDrawable resource,
                                            GlideAnimation<? super GlideDrawable> transition) {
                                        bottomAdImage.setImageDrawable(resource);
                                    }
                                });
                        bottomAdImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionRouter.dispatchAction(getContext(), advertising.getAdvertising_ContentType(),
                                        advertising.getAdvertising_Content());
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Public entry point; calling it again with new data refreshes the whole block.
     */
    public void setData(HomePageResult data) {
        this.data = data;
        bindData();
    }

}

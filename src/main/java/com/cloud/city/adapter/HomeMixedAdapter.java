/*
 * Shows cycles, merchants and products in one ListView. setData keeps the three lists separately,
 * either replacing them or appending to each, then rebuilds the flat items list in the fixed order
 * cycles, merchants, products and refreshes. getItemViewType picks one of three row layouts from
 * each item's class. getView binds the row through a per-type holder kept in the view tag and sets
 * a click that opens the cycle, the merchant or the product web page.
 */
package com.cloud.city.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.city.R;
import com.cloud.city.bean.ProductResult;
import com.cloud.city.bean.SimpleCycle;
import com.cloud.city.bean.SimpleMerchantEx;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.ScoreParser;
import com.cloud.city.widget.CircleImageView;
import com.cloud.city.widget.ScoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc - 圈子、商家与商品的混合适配器
 */
public class HomeMixedAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<SimpleCycle> cycles;
    private List<SimpleMerchantEx> merchants;
    private List<ProductResult> products;

    /**
     * The flat list the ListView reads from. It is rebuilt from the three section lists on every
     * setData call, so rows edited directly here are lost at the next setData.
     */
    private List<Object> items = new ArrayList<Object>();

    public HomeMixedAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live merged list, not a copy.
     */
    public List<Object> getItems() {
        return items;
    }


    public void setData(List<SimpleCycle> newCycles, List<SimpleMerchantEx> newMerchants, List<ProductResult> newProducts, boolean replace) {
        Log.w("appdev", "setData === " + replace);
        // Replacing sets each section exactly as given, so passing null for one section empties
        // it.
        if(replace) {
            cycles = newCycles;
            merchants = newMerchants;
            products = newProducts;
        } else {
            // 圈子数据
            if(newCycles != null) {
                if(cycles == null) {
                    cycles = newCycles;
                } else {
                    cycles.addAll(newCycles);
                }
            }

            // 商家数据
            if(newMerchants != null) {
                if(merchants == null) {
                    merchants = newMerchants;
                } else {
                    merchants.addAll(newMerchants);
                }
            }

            // 商品数据
            if(newProducts != null) {
                if(products == null) {
                    products = newProducts;
                } else {
                    products.addAll(newProducts);
                }
            }
        }

        // 合并数据
        items.clear();

        // The merged list is cleared and rebuilt each time. Example: 2 cycles, 1 merchant and 3
        // products give positions 0-1, 2 and 3-5. Appending 2 more cycles gives 7 items, with the
        // merchant moved to position 4 and the products to 5-7.
        if(cycles != null) {
            items.addAll(cycles);
        }

        if(merchants != null) {
            items.addAll(merchants);
        }

        if(products != null) {
            items.addAll(products);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the three values getItemViewType returns, 0 to 2, so that the ListView
        // keeps a separate recycling pool for each row layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        if(item instanceof SimpleCycle) {
            return 0;
        } else if(item instanceof SimpleMerchantEx) {
            return 1;
        } else {
            // Anything that is neither a cycle nor a merchant is treated as a product, and getView
            // casts it to ProductResult.
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch(getItemViewType(position)) {
            case 0:
                CycleHolder cycleHolder;
                // The ListView only passes back a convertView of the same view type, so the tag
                // here holds a CycleHolder.
                if (convertView == null) {
                    cycleHolder = new CycleHolder();

                    convertView = inflater.inflate(R.layout.cloud_group_items, parent, false);
                    cycleHolder.icon = convertView.findViewById(R.id.icon);
                    cycleHolder.name = convertView.findViewById(R.id.name);
                    cycleHolder.desc = convertView.findViewById(R.id.desp);
                    cycleHolder.button = convertView.findViewById(R.id.btn);

                    convertView.setTag(cycleHolder);
                } else {
                    cycleHolder = (CycleHolder) convertView.getTag();
                }


                // The cast matches because this position's view type was chosen from the class of
                // the same item.
                final SimpleCycle cycle = (SimpleCycle) getItem(position);
                Glide
                        .with(context)
                        .load(cycle.getCycleImage_URL())
                        .placeholder(R.mipmap.default_img)
                        .into(cycleHolder.icon);

                cycleHolder.name.setText(cycle.getCycle_Name());
                cycleHolder.desc.setText(cycle.getCycle_Desc());

                // The click listener is set on every bind so a recycled row opens the item it now
                // shows, not the one it held before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.openCycle(context, cycle.getCycle_Id());
                    }
                });
                break;
            case 1:
                final MerchantHolder merchantHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.merchants_list_item, parent, false);
                    merchantHolder = new MerchantHolder();
                    merchantHolder.icon = convertView.findViewById(R.id.icon);
                    merchantHolder.name = convertView.findViewById(R.id.name);
                    merchantHolder.score = convertView.findViewById(R.id.score);
                    merchantHolder.address = convertView.findViewById(R.id.address);

                    convertView.setTag(merchantHolder);
                } else {
                    merchantHolder = (MerchantHolder) convertView.getTag();
                }


                final SimpleMerchantEx merchant = (SimpleMerchantEx) getItem(position);
                Glide
                        .with(context)
                        .load(merchant.getMerchant_ImageURl())
                        .placeholder(R.mipmap.default_img)
                        .into(merchantHolder.icon);

                merchantHolder.name.setText(merchant.getMerchant_Name());
                // The score goes through ScoreParser.parse before setScorce, unlike the raw
                // value used in MerchantListAdapter.
                merchantHolder.score.setScorce(ScoreParser.parse(merchant.getMerchant_Score()));
                merchantHolder.address.setText(merchant.getMerchant_Summary());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.openMerchant(context, merchant.getMerchant_Id());
                    }
                });
                break;
            case 2:
                ProductHolder productHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.product_list_item, parent, false);

                    productHolder = new ProductHolder();
                    productHolder.icon = convertView.findViewById(R.id.icon);
                    productHolder.name = convertView.findViewById(R.id.name);
                    productHolder.desc = convertView.findViewById(R.id.desc);
                    productHolder.price = convertView.findViewById(R.id.price);
                    productHolder.sale = convertView.findViewById(R.id.sale);

                    convertView.setTag(productHolder);
                } else {
                    productHolder = (ProductHolder) convertView.getTag();
                }

                final ProductResult product = (ProductResult) getItem(position);

                Glide
                        .with(context)
                        .load(product.getProductPic_URL())
                        .placeholder(R.mipmap.default_img)
                        .into(productHolder.icon);

                productHolder.name.setText(product.getProduct_Name());
                // The price is shown as the value from getProduct_Price with a ￥ prefix.
                productHolder.price.setText("￥" + product.getProduct_Price());
                productHolder.desc.setText(product.getProduct_Desc());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentNavigator.openWebPage(context, product.getProduct_Id());
                    }
                });
                break;
        }

        return convertView;
    }

    class CycleHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        TextView button;
    }

    class MerchantHolder {
        CircleImageView icon;
        TextView name;
        ScoreView score;
        TextView address;
    }

    class ProductHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        TextView price;
        TextView sale;
    }

}

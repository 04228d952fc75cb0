/*
 * List adapter for products. setData replaces or appends the held list and refreshes. getView
 * binds each recycled row through a ProductViewHolder, loads the product picture with Glide, and
 * shows the name, description and a ￥-prefixed price. Unless readOnly is set, tapping a row opens
 * the product's web page by product id.
 */
package com.cloud.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloud.city.R;
import com.cloud.city.bean.ProductResult;
import com.cloud.city.util.IntentNavigator;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<ProductResult> products;
    /**
     * Read on each getView call. setReadOnly does not refresh the list, so rows already shown keep
     * their old click behaviour until they are bound again.
     */
    private boolean readOnly = false;

    public ProductListAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }


    public ProductResult getProduct(int position) {
        return products.get(position);
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<ProductResult> getProducts() {
        return products;
    }

    public void setData(List<ProductResult> newProducts, boolean replace) {
        // Stores newProducts as given when there is no list yet, when newProducts is null, or when
        // replace is set; otherwise it appends. Example: 10 rows and then 10 more with replace
        // false give 20 rows; a further 5 with replace true leave 5.
        if(products == null || newProducts == null || replace) {
            products = newProducts;
        } else {
            products.addAll(newProducts);
        }

        notifyDataSetChanged();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        // A new row and holder are made only when there is no view to recycle.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_list_item, parent, false);
            
            viewHolder = new ProductViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.icon);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.desc = convertView.findViewById(R.id.desc);
            viewHolder.price = convertView.findViewById(R.id.price);
            viewHolder.sale = convertView.findViewById(R.id.sale);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        final ProductResult product = getProduct(position);

        Glide
                .with(context)
                .load(product.getProductPic_URL())
                .placeholder(R.mipmap.default_img)
                .into(viewHolder.icon);

        viewHolder.name.setText(product.getProduct_Name());
        viewHolder.price.setText("￥" + product.getProduct_Price());
        viewHolder.desc.setText(product.getProduct_Desc());

        // When read-only, a listener already on a recycled view is removed and the row is left
        // unclickable, so the list's own item click applies.
        if (!readOnly) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openWebPage(context, product.getProduct_Id());
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }

        return convertView;
    }

    class ProductViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        TextView price;
        TextView sale;
    }
}

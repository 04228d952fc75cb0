/*
 * List adapter for cycle rows. setData either replaces the held list or appends to it, then
 * refreshes the list. getView inflates the row layout only when there is no view to recycle,
 * caches the child views in a CycleViewHolder tag, and fills the image, name and description from
 * the SimpleCycle at that position.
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
import com.cloud.city.bean.SimpleCycle;

import java.util.List;

public class CycleListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<SimpleCycle> cycles;

    public CycleListAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }


    public SimpleCycle getCycle(int position) {
        return cycles.get(position);
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it show up after the next
     * refresh.
     */
    public List<SimpleCycle> getCycles() {
        return cycles;
    }

    public void setData(List<SimpleCycle> newCycle, boolean replace) {
        // The first call stores newCycle as given, even without replace. Appending calls addAll on
        // the held list, which may be the caller's own list from an earlier call, and needs a
        // non-null newCycle.
        if (cycles == null || replace) {
            cycles = newCycle;
        } else {
            cycles.addAll(newCycle);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cycles == null ? 0 : cycles.size();
    }

    @Override
    public Object getItem(int position) {
        return getCycle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CycleViewHolder viewHolder;
        // The holder is stored as the view's tag, so later binds of a recycled row skip the
        // findViewById lookups.
        if (convertView == null) {
            viewHolder = new CycleViewHolder();

            convertView = inflater.inflate(R.layout.cloud_group_items, parent, false);
            viewHolder.icon = convertView.findViewById(R.id.icon);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.desc = convertView.findViewById(R.id.desp);
            viewHolder.button = convertView.findViewById(R.id.btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CycleViewHolder) convertView.getTag();
        }


        Glide
                .with(context)
                .load(getCycle(position).getCycleImage_URL())
                .placeholder(R.mipmap.default_img)
                .into(viewHolder.icon);

        viewHolder.name.setText(getCycle(position).getCycle_Name());
        viewHolder.desc.setText(getCycle(position).getCycle_Desc());

        return convertView;
    }

    class CycleViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        TextView button;
    }
}

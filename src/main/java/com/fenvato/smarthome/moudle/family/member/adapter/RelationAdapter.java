/*
 * Lists family relation choices from a RelativeEnum array, with each row showing the relation's
 * icon and its text value. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.fenvato.smarthome.moudle.family.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.entity.emun.RelativeEnum;

/**
 * 家庭成员关系的适配器
 */
public class RelationAdapter extends BaseAdapter {
    /**
     * Must not be null because getCount reads its length; the array's order sets the row order.
     */
    private RelativeEnum[] relations;
    private Context context;

    public RelationAdapter(Context context, RelativeEnum[] relations) {
        this.context = context;
        this.relations = relations;
    }

    @Override
    public int getCount() {
        return relations.length;
    }

    @Override
    public Object getItem(int m) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        // Row ids are simply the positions.
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its two views cached in the tag, while a recycled row reuses
        // them, so findViewById runs once per row view.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_family_relationship, null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_member_protocal);
            holder.name = (TextView) view.findViewById(R.id.tv_member_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.icon.setImageResource(RelativeEnum.getRelationResouse(relations[i]));
        holder.name.setText(relations[i].getValue());
        return view;
    }

    /**
     * Holds the icon and name views of one row.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}

/*
 * Supplies the rows of a list of Appliance items. Each row view is inflated once from
 * item_appliance and then reused through a ViewHolder stored as the view's tag. A row shows type
 * and name, the internal model name, two dates and an image loaded by Glide. Clicks on its three
 * action labels all go to one MyOnclick callback, with a code of 1, 2 or 3 and the row position.
 * setMyOnclick must be called before any label is clicked, because the listeners call the callback
 * without a null check.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.greeuser.R;
import com.xm.greeuser.bean.Appliance;
import com.xm.greeuser.util.StringUtils;

import java.util.List;

public class ApplianceAdapter extends BaseAdapter {
    List<Appliance> list;
    Context context;
    MyOnclick myOnclick;

    /**
     * Only swaps the reference to the backing list; this method does not call
     * notifyDataSetChanged, so the caller has to do that before the list redraws.
     */
    public void setList(List<Appliance> list) {
        this.list = list;
    }

    public void setMyOnclick(MyOnclick myOnclick) {
        this.myOnclick = myOnclick;
    }

    public ApplianceAdapter(List<Appliance> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id gives no way to tell rows apart; use the position
        // instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params to the
            // row without adding it, since the ListView adds the row itself.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_appliance,parent,false);
            holder.image= (ImageView) convertView.findViewById(R.id.iv_appliance);
            holder.type= (TextView) convertView.findViewById(R.id.item_type_type);
            holder.name= (TextView) convertView.findViewById(R.id.item_type_name);
            holder.sc_time= (TextView) convertView.findViewById(R.id.item_type_date);
            holder.buy_date= (TextView) convertView.findViewById(R.id.item_type_buydate);
            holder.weiuxiu= (TextView) convertView.findViewById(R.id.weixiujilu);
            holder.baoxiu= (TextView) convertView.findViewById(R.id.baoxiu);
            holder.delete= (TextView) convertView.findViewById(R.id.delete);

            convertView.setTag(holder);
        } else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Listeners are bound on every call so recycled rows report their current position
        holder.weiuxiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver tells the actions apart by this code, not by the view: 1 comes from
                // weiuxiu, 2 from baoxiu and 3 from delete.
                myOnclick.Onclick(v,1,position);
            }
        });

        holder.baoxiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOnclick.Onclick(v,2,position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOnclick.Onclick(v,3,position);
            }
        });

        Appliance appliance=list.get(position);

        // Type and name are joined by " | ", e.g. type "AC" and name "K1" give "AC | K1"; a null
        // part shows as the text "null" through string concatenation.
        holder.name.setText(appliance.getType()+" | "+appliance.getName());
        // Whenever StringUtils.isEmpty reports the value empty, an empty string is written, so a
        // recycled row still has its previous item's text overwritten.
        holder.type.setText(StringUtils.isEmpty(appliance.getInternalModelName())?"":appliance.getInternalModelName());
        holder.sc_time.setText(StringUtils.isEmpty(appliance.getSc_date())?"":appliance.getSc_date());
        holder.buy_date.setText(StringUtils.isEmpty(appliance.getBuy_date())?"":appliance.getBuy_date());
        // Glide loads the image asynchronously; loading into the same recycled ImageView replaces
        // any earlier request still pending for it.
        Glide.with(context).load(appliance.getImg()).into(holder.image);

        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView type;
        TextView name;
        TextView sc_time,buy_date;
        TextView weiuxiu,baoxiu,delete;
    }
    public interface MyOnclick{
        void Onclick(View v,int type,int position);
    }
}

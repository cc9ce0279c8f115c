/*
 * Lists saved Address entries, reusing each row view through a ViewHolder kept as its tag. The
 * first label shows area plus street address, and the second shows province plus city. Taps on
 * both the delete area and the edit area go to one MyOnClick callback with the row position. The
 * receiver tells the two apart by the view passed in, and setMyOnClick must be called before any
 * row is tapped.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.Address;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {

    private List<Address> list;
    private Context context;
    private MyOnClick myOnClick;

    public void setMyOnClick(MyOnClick myOnClick) {
        this.myOnClick = myOnClick;
    }

    public MyAddressAdapter(Context context, List<Address> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the caller still has to call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setList(List<Address> list) {
        this.list = list;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myaddress, parent, false);
            holder.update = (ImageView) convertView.findViewById(R.id.iv_address_update);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_address_delete);
            holder.name = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.moren = (TextView) convertView.findViewById(R.id.tv_address_moren);
            holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_right);
            holder.ll_update = (LinearLayout) convertView.findViewById(R.id.ll_address_update);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The parts are joined with no separator, e.g. area "East" and address "No. 1" show as
        // "EastNo. 1".
        holder.name.setText(list.get(position).getArea() + list.get(position).getAddress());
        holder.moren.setText(list.get(position).getProvince()+list.get(position).getCity());
        // Only isDefault 1 changes moren, making it visible; any other value leaves the visibility
        // it had in the layout or in the recycled row.
        if (list.get(position).getIsDefault() == 1) {
            holder.moren.setVisibility(View.VISIBLE);
        }
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the ll_delete layout, which lets the receiver tell this from an edit tap.
                myOnClick.OnClickListener(v, position);
            }
        });

        holder.ll_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same callback is used; here v is ll_update.
                myOnClick.OnClickListener(v, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView name, moren;
        ImageView update, delete;
        LinearLayout ll_delete, ll_update;
    }

    public interface MyOnClick {
        void OnClickListener(View v, int position);
    }
}

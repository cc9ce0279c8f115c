/*
 * Shows OrderServiceBean items as rows with name, price, usage text and purchase date, recycling
 * row views through a ViewHolder tag. A shen view is visible only on rows whose isUsed is 1. Taps
 * on it are passed, with the row position, to the OrderOnItemClick callback given to
 * setOrderOnItemClick. setList swaps the backing list reference.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.OrderServiceBean;

import java.util.List;

public class OrderServiceAdapter extends BaseAdapter {
    private Context context;
    private List<OrderServiceBean> list;
    /**
     * Callback for taps on a row's shen view; it receives the tapped view and the row position.
     */
    public interface OrderOnItemClick{
        void OnClick(View v,int i);
    }

    private OrderOnItemClick orderOnItemClick;

    public void setOrderOnItemClick(OrderOnItemClick orderOnItemClick) {
        this.orderOnItemClick = orderOnItemClick;
    }

    /**
     * Replaces only the reference; rows show the new list once the adapter is told its data
     * changed and the widget redraws.
     */
    public void setList(List<OrderServiceBean> list) {
        this.list = list;
    }

    public OrderServiceAdapter(Context context, List<OrderServiceBean> list) {
        this.context = context;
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
        if (convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent,false);
            holder.title = convertView.findViewById(R.id.tv_order_title);
            holder.money=convertView.findViewById(R.id.tv_order_money);
            holder.state = convertView.findViewById(R.id.tv_order_state);
            holder.shen = convertView.findViewById(R.id.tv_order_shen);
            holder.time = convertView.findViewById(R.id.tv_order_time);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.title.setText(list.get(position).getName());
        // Price text is the ￥ sign followed by getBuyPrice as string concatenation renders it.
        holder.money.setText("￥"+list.get(position).getBuyPrice());
        holder.state.setText(list.get(position).getUsedName());
        holder.time.setText(list.get(position).getBuyDate());
        // An isUsed of 1 shows the view; every other value uses GONE, so the hidden view also
        // takes no layout space.
        if (list.get(position).getIsUsed()==1){
            holder.shen.setVisibility(View.VISIBLE);
        }else {
            holder.shen.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled row reports its current
        // position, not the one it was first built for. The callback must be set before the user
        // taps, since orderOnItemClick is called without a null check.
        holder.shen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderOnItemClick.OnClick(v,position);
            }
        });


        return convertView;
    }

    class ViewHolder{
        TextView title;
        TextView money;
        TextView state;
        TextView time;
        TextView shen;
    }
}

/*
 * Shows an order's part entries (OrderBean.OrderParts) as rows with name, image, owner label,
 * qainfoName and two price lines, recycling row views through a ViewHolder tag. Images load
 * through Glide, with a placeholder while loading and a fallback drawable when loading fails.
 * setList swaps the backing list reference and setDeleteIng stores a flag.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.greeuser.R;
import com.xm.greeuser.bean.OrderBean;

import java.util.List;

public class PeiJianAdapter extends BaseAdapter {
    private Context context;
    private List<OrderBean.OrderParts> list;

    private boolean isDeleteIng;
    public void setDeleteIng(boolean deleteIng) {
        isDeleteIng = deleteIng;
    }
    public void setList(List<OrderBean.OrderParts> list) {
        this.list = list;
    }
    public PeiJianAdapter(Context context, List<OrderBean.OrderParts> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated from item_peijian and its six views are cached in the tag; a
        // recycled row reuses the cached holder.
        if (convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_peijian, viewGroup, false);
            holder.iv_img = convertView.findViewById(R.id.iv_img);
            holder.tv_title=convertView.findViewById(R.id.tv_fwf_title);
            holder.tv_money_num=convertView.findViewById(R.id.tv_money_num);
            holder.bt_fuf_type=convertView.findViewById(R.id.bt_fuf_type);
            holder.sanbao=convertView.findViewById(R.id.sanbao);
            holder.tv_fwf_money=convertView.findViewById(R.id.tv_fwf_money);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(list.get(position).partName);
        // xsPrice is a double, so the text keeps a decimal part: 30 becomes "￥30.0".
        holder.tv_fwf_money.setText("￥"+list.get(position).xsPrice+"");
        // A belongType of "2" gets the 平台 label and any other value gets 服务商. A null belongType
        // throws here, because equals is called on it.
        if (list.get(position).belongType.equals("2")){
            holder.bt_fuf_type.setText("平台");
        }else {
            holder.bt_fuf_type.setText("服务商");
        }
        holder.sanbao.setText(list.get(position).qainfoName);
        // Shows unit price and count side by side without multiplying them: selling_price 12.5 and
        // parts_count 2 give "￥12.5*2".
        holder.tv_money_num.setText("￥"+list.get(position).selling_price+"*"+list.get(position).parts_count);
        // The ing image shows while loading, and the peijian drawable replaces it if the load
        // fails.
        Glide.with(context).load(list.get(position).url).placeholder(R.mipmap.ing).error(R.drawable.peijian).into(holder.iv_img);
        // Logs each bound row's url at error level, tagged with the row position.
        Log.e("配件"+position,list.get(position).url+"");
        return convertView;
    }
    class ViewHolder{
        TextView tv_title;
        TextView tv_money_num;
        TextView bt_fuf_type;
        TextView sanbao;
        TextView tv_fwf_money;
        ImageView iv_img;
    }

}

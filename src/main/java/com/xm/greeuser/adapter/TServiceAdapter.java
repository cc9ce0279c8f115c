/*
 * Lays out Seller items as tiles with name, image, current price and a struck-through old price.
 * The last position is always a fixed 其他服务 tile with a 查看更多>> label in place of seller data. Each
 * getView call inflates a new view, so styling changed on that tile never carries over to other
 * positions.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.greeuser.R;
import com.xm.greeuser.bean.Seller;

import java.util.List;

public class TServiceAdapter extends BaseAdapter {
    private Context context;
    private List<Seller> list;

    public void setList(List<Seller> list) {
        this.list = list;
    }

    public TServiceAdapter(Context context, List<Seller> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // No convertView reuse: every call inflates item_teservice anew, one inflation per bind.
        View view = LayoutInflater.from(context).inflate(R.layout.item_teservice, parent, false);
        TextView title = view.findViewById(R.id.tv_service_title);
        ImageView iv = view.findViewById(R.id.iv_service);
        TextView money = view.findViewById(R.id.tv_service_money);
        TextView old_money = view.findViewById(R.id.tv_service_old);
        // setFlags replaces all of the paint's flags with strike-through plus anti-aliasing, which
        // draws a line through the old price.
        old_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
        // The last index is the more-services tile whatever Seller sits there. With four sellers,
        // positions 0 to 2 show sellers and position 3 shows the tile, so the last Seller's own
        // fields are not displayed.
        if (position == list.size() - 1) {
            title.setText("其他服务");
            Glide.with(context).load(R.mipmap.gv_four).into(iv);
            money.setText("查看更多>>");
            money.setTextColor(Color.parseColor("#858585"));
            // setTextSize with a bare float is in scaled pixels, here 12sp.
            money.setTextSize(12);
            old_money.setVisibility(View.GONE);
        } else {
            title.setText(list.get(position).getName());
            money.setText("￥" + list.get(position).getPrice());
            old_money.setText("￥" + list.get(position).getOldPrice());
            Glide.with(context).load(list.get(position).getRemoteUrl())
                    .placeholder(R.mipmap.ing)
                    .error(R.mipmap.ing)
                    .into(iv);
        }
        return view;
    }
}

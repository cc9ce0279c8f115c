/*
 * Lists BankCard entries showing the bank, card number, opening address and a default marker, and
 * reuses rows through a ViewHolder tag. page is fixed at construction; with page 2, each row's
 * icon is replaced by pay_unselect. Taps on that icon go to MyBankOnClick with the row position,
 * and the callback must be set before a tap.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.BankCard;

import java.util.List;

public class MyBankCardAdapter extends BaseAdapter {

    private List<BankCard> list;
    private Context context;
    private MyBankOnClick onClick;
    /**
     * Set only by the constructor; 2 selects the pay_unselect icon and any other value keeps the
     * layout's image.
     */
    private int page = 0;

    public void setList(List<BankCard> list) {
        this.list = list;
    }

    public MyBankCardAdapter(Context context, List<BankCard> list, int page) {
        this.context = context;
        this.list = list;
        this.page = page;
    }

    public void setOnClick(MyBankOnClick onClick) {
        this.onClick = onClick;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bankcard, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_bank_delete);
            holder.name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_bank_num);
            holder.moren = (TextView) convertView.findViewById(R.id.tv_moren);
            holder.address = (TextView) convertView.findViewById(R.id.tv_bank_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // page never changes after construction, so every row, recycled or new, gets the same
        // icon.
        if (page == 2) {
            holder.image.setImageResource(R.drawable.pay_unselect);
        }
        holder.name.setText(list.get(position).getBelongBrank());
        holder.num.setText(list.get(position).getBrankCard());
        holder.address.setText(list.get(position).getOpenBrankAddress());
        // The marker is set to visible or gone on every bind, so a row recycled from a default
        // card does not keep it for a card that is not the default.
        if (list.get(position).getIsDefault() == 1) {
            holder.moren.setVisibility(View.VISIBLE);
        }else {
            holder.moren.setVisibility(View.GONE);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position captured at bind time identifies the card whose icon was tapped.
                onClick.OnClick(v, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name, num, moren, address;
    }

    public interface MyBankOnClick {
        void OnClick(View v, int position);
    }
}

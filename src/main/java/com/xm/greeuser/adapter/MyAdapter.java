/*
 * Lists product categories grouped by initial letter, with a checkbox showing the default item. A
 * letter header is shown only on the first row of each run of equal header words, so the list must
 * already be sorted by header word for the groups to appear once each. setList swaps in new data
 * without redrawing.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.bean.Person;

import java.util.List;

/**
 * 按拼音首字母分组的产品类别，选中的一项打勾
 */
public class MyAdapter extends BaseAdapter {
    private Context context;
    private List<Person> list;

    public MyAdapter(Context context, List<Person> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The caller must call notifyDataSetChanged after this for the list to update.
     */
    public void setList(List<Person> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person, parent, false);
            holder.word = (TextView) convertView.findViewById(R.id.tv_word);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_person);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Person person = list.get(position);
        String word = person.getHeaderWord();
        holder.word.setText(word);
        //与上一项首字母相同则不显示字母
        if (position > 0 && word.equals(list.get(position - 1).getHeaderWord())) {
            holder.word.setVisibility(View.GONE);
        } else {
            holder.word.setVisibility(View.VISIBLE);
        }
        holder.name.setText(person.getName());
        // Set on every bind so a recycled row does not keep a stale check mark.
        holder.check.setChecked(person.isMoren());
        return convertView;
    }

    class ViewHolder {
        TextView word, name;
        CheckBox check;
    }
}

/*
 * Drives an expandable list of purchased packages: each group is a string map with title, money,
 * type and time, and each group's children are the service names in that package. groupList and
 * childList are matched by index, so childList needs an entry for every group position. Groups
 * whose "isUsed" is "1" show a refund button that reports the group position to the listener set
 * through setOnExitMoneyClick.
 */
package com.xm.greeuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xm.greeuser.R;

import java.util.List;
import java.util.Map;

/**
 * 已购套餐：组为套餐（title、money、time、type、isUsed），子项为套餐内的服务名称。
 * isUsed 为 "1" 时显示退款按钮，点击回调 onExitMoneyClick
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private List<Map<String, String>> groupList;
    private List<List<String>> childList;
    private Context context;
    /**
     * Receives refund-button taps; it has to be set before any button is pressed, because the
     * click handler calls it directly.
     */
    private onExitMoneyClick onExitMoneyClick;

    /**
     * Callback receiving the index of the group whose refund button was tapped.
     */
    public interface onExitMoneyClick {
        void OnItemClick(int groupPosition);
    }

    public void setOnExitMoneyClick(onExitMoneyClick onExitMoneyClick) {
        this.onExitMoneyClick = onExitMoneyClick;
    }

    public MyExpandableListAdapter(List<Map<String, String>> groupList, List<List<String>> childList, Context context) {
        this.groupList = groupList;
        this.childList = childList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes childList by group position, so it must have at least as many entries as
        // groupList.
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when the data changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        }
        Map<String, String> map = groupList.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_order_title)).setText(map.get("title"));
        ((TextView) convertView.findViewById(R.id.tv_order_money)).setText("￥" + map.get("money"));
        ((TextView) convertView.findViewById(R.id.tv_order_state)).setText(map.get("type"));
        ((TextView) convertView.findViewById(R.id.tv_order_time)).setText(map.get("time"));
        TextView shen = (TextView) convertView.findViewById(R.id.tv_order_shen);
        // Comparing from the constant keeps a missing "isUsed" key from failing; anything other
        // than "1" hides the button.
        shen.setVisibility("1".equals(map.get("isUsed")) ? View.VISIBLE : View.GONE);
        // A new listener is attached on every bind so a recycled row reports its current
        // groupPosition, not the one it was first drawn for.
        shen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitMoneyClick.OnItemClick(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drop_down, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_drop_text)).setText(childList.get(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events.
        return true;
    }
}

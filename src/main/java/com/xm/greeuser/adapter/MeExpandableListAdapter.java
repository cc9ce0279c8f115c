/*
 * Shows provinces as the groups of an expandable list, where each group has a single child row
 * holding a grid of that group's cities. getGroupView labels a group with its name, an arrow for
 * open or closed, and its header letter. getChildView gives the grid a MyCityAdapter over the
 * group's entry in childTitle and hooks its item clicks. A city tap saves the city's code and name
 * via SPUtils and ends the hosting AddressActivity with the name as its result. groupTitle and
 * childTitle must be index-aligned, and groupTitle is set only by the three-argument constructor.
 */
package com.xm.greeuser.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.main.ShouYeActivity;
import com.xm.greeuser.activity.main2.AddressActivity;
import com.xm.greeuser.bean.Province;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<Province> groupTitle;
    /**
     * Entry g holds the cities of group g; setChildTitle replaces the whole list.
     */
    public List<List<Province>> childTitle;
    private int[][] gridImgChild = {{R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher},
            {R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher},
            {R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher}};
    /**
     * These point to the holder of the most recently bound row only; each bind reassigns them.
     */
    GroupView groupView;
    ViewChild mViewChild;
    private MyCityAdapter mCityAdapter;

    public void setChildTitle(List<List<Province>> childTitle) {
        this.childTitle = childTitle;
    }

    public MeExpandableListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public MeExpandableListAdapter(List<Province> groupTitle, List<List<Province>> childTitle, Context context) {
        mInflater = LayoutInflater.from(context);
        this.groupTitle = groupTitle;
        this.childTitle = childTitle;
        this.context = context;
    }

    public interface UpdateChild {
        void OnclickUpdate(String id, int type);
    }


    @Override
    public int getGroupCount() {
        return groupTitle.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the grid row that holds all its cities, so the list
        // only ever asks for child 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitle.get(groupPosition).getName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // With one child per group, the list only requests child 0, so this returns the group's
        // first city rather than the whole grid.
        return childTitle.get(groupPosition).get(childPosition);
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            groupView = new GroupView();
            convertView = mInflater.inflate(R.layout.expandablelistview_group, parent, false);
            groupView.textView = (TextView) convertView.findViewById(R.id.group_name);
            groupView.tv_word = (TextView) convertView.findViewById(R.id.tv_word);
            groupView.imageView = (ImageView) convertView.findViewById(R.id.group_indicator);
            groupView.imageHead = (ImageView) convertView.findViewById(R.id.group_icon);
            convertView.setTag(groupView);
        } else {
            groupView = (GroupView) convertView.getTag();
        }

        // Both branches set the same name; only the arrow drawable depends on isExpanded.
        if (isExpanded) {
            groupView.imageView.setImageResource(R.drawable.top_black);
            groupView.textView.setText(getGroup(groupPosition).toString());
        } else {
            groupView.imageView.setImageResource(R.drawable.down_black);
            groupView.textView.setText(getGroup(groupPosition).toString());
        }
        // The letter is compared with the previous group's letter, so groups must be sorted by it.
        // For letters A, A, B the rows show A, hide it, then show B. A null header word would
        // throw in equals.
        String word = groupTitle.get(groupPosition).getHeaderWord();
        groupView.tv_word.setText(word);

        // Only show the header letter on the first group of each letter
        if (groupPosition == 0) {
            groupView.tv_word.setVisibility(View.VISIBLE);
        } else {
            String headerWord = groupTitle.get(groupPosition - 1).getHeaderWord();
            if (word.equals(headerWord)) {
                groupView.tv_word.setVisibility(View.GONE);
            } else {
                groupView.tv_word.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewChild = new ViewChild();
            convertView = mInflater.inflate(R.layout.expandablelistview_child, parent, false);
            mViewChild.gridView = (MyGridView) convertView.findViewById(R.id.child_gridView);
            convertView.setTag(mViewChild);
        } else {
            mViewChild = (ViewChild) convertView.getTag();
        }

        // If childTitle is empty, binding is skipped. Otherwise a new MyCityAdapter is built on
        // every bind, because a recycled grid may have shown another group's cities.
        if (childTitle.size() > 0) {
            mCityAdapter = new MyCityAdapter(context, childTitle.get(groupPosition));
            mViewChild.gridView.setAdapter(mCityAdapter);
            // The listener is set again so that its captured groupPosition matches the group this
            // grid now shows.
            setGridViewListener(mViewChild.gridView, groupPosition);
        }
        return convertView;
    }

    /**
     * Saves code and name under "cityCode" and "cityName" and returns the name as the "address"
     * extra. context must be an AddressActivity, or the cast throws
     * ClassCastException.
     */
    private void setGridViewListener(GridView gridView, final int groupPosition) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's item view must be a RelativeLayout, or this cast throws
                // ClassCastException.
                RelativeLayout re = (RelativeLayout) view;
                TextView textView = (TextView) re.findViewById(R.id.child_gridview_item);
                SPUtils.getInstance().put("cityCode", childTitle.get(groupPosition).get(position).getCode());
                SPUtils.getInstance().put("cityName", childTitle.get(groupPosition).get(position).getName());
                // ShouYeActivity is named only as the Intent's component; setResult delivers the
                // Intent's extras to whichever activity started AddressActivity.
                Intent intent = new Intent(context, ShouYeActivity.class);
                intent.putExtra("address", childTitle.get(groupPosition).get(position).getName());
                AddressActivity activity = (AddressActivity) context;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

            }
        });

    }

    /**
     * Builds one map per province, keyed "child_gridview_item" to the province name and kept in
     * list order; for example, two provinces give two maps.
     */
    private ArrayList<HashMap<String, Object>> setGridViewData(List<Province> list) {
        ArrayList<HashMap<String, Object>> gridItem = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("child_gridview_item", list.get(i).getName());
            gridItem.add(hashMap);
        }
        return gridItem;
    }

    static class ViewChild {
        MyGridView gridView;
    }

    static class GroupView {
        TextView textView, tv_word;
        ImageView imageView;
        ImageView imageHead;
    }
}

/*
 * Shows a grid of services for the current city and lets the user narrow it by service type,
 * category, brand, keyword, and a popup of item type and price order. onCreate puts the "不限" entry
 * at the head of the three drop-down lists, requests service types (id 1) and categories (id 10),
 * then loads the unfiltered services for the stored city. Each menu pick updates the shared filter
 * fields (partsType, plid, ppid, name) and calls queryServicePrice, whose JSON body leaves out
 * zero or empty filters. Every response goes through MyCallBack, which switches on the request id
 * to fill the matching list and refresh its adapter; picking a category also reloads the brand
 * list (id 2).
 */
package com.xm.greeuser.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.main2.AddressActivity;
import com.xm.greeuser.activity.main2.ServiceContentActivity;
import com.xm.greeuser.activity.main2.TestActivity;
import com.xm.greeuser.adapter.GirdDropDownAdapter;
import com.xm.greeuser.adapter.ListDropDownAdapter;
import com.xm.greeuser.adapter.PopuwindowAdapter;
import com.xm.greeuser.adapter.SellerGridViewAdapter;
import com.xm.greeuser.bean.PopuBean;
import com.xm.greeuser.bean.Seller;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.xm.greeuser.util.UiUtils;
import com.xm.greeuser.view.DropDownMenu;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务页面
 */

public class SellerListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tab titles, in the same order as popupViews; picking position 0 in a menu puts the matching
     * title back as the tab text.
     */
    private String[] headers = {"服务类型","品类","品牌"};
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter categoryAdapter;
    private ListDropDownAdapter brandAdapter;
    private GirdDropDownAdapter serviceTypeAdapter;
    private DropDownMenu mDropDownMenu;
    private boolean isPopWindowShowing = false;
    private View main;
    private GridView gv_yugou;
    private SellerGridViewAdapter gridViewAdapter;
    /**
     * Backing list for gridViewAdapter; the id 3 response clears and refills this same object, and
     * the grid click handler reads the tapped Seller from it by position.
     */
    private List<Seller>list = new ArrayList<Seller>();
    private TextView tv_start, tv_end;// 开始时间
    private TextView loc2,tv_shou;
    private RelativeLayout rl_start, rl_end;
    private GridView gv_gdtype, gv_gdstate;
    /**
     * Popup selections, sent only when tv_ok is pressed; clear and clearJubu reset type to 1 and
     * priceOrder to 0, and every other request passes 0 for both, so they are left out.
     */
    private int type, priceOrder;
    private RelativeLayout rl_shaixuan;
    private PopuwindowAdapter adapter,adapter2;
    private List<PopuBean> popuBeanList,popuBeanList2;
    private ImageView iv1,iv_search,iv_lift;
    private View view_popuwin;
    private PopupWindow ppw;
    private RelativeLayout rl_left,rl_right;
    private EditText ed_search;
    private String name;//模糊搜索名字
    private String cityCode;//城市码
    private String partsType;//服务类型
    /**
     * Index 0 of serviceTypes is "不限", so the type at index i in serviceTypes has its key at index
     * i-1 in serviceTypeKeys; categories/listMap and brands/pplistMap use the same offset of one.
     */
    private List<String> serviceTypes = new ArrayList<>();//服务类型数据源
    private List<String> serviceTypeKeys = new ArrayList<>();//服务类型key数据源
    private List<String> categories = new ArrayList<>();//品类数据源
    private List<String> brands = new ArrayList<>();//品牌数据源
    private List<Map<String,String>> listMap = new ArrayList<>();//品类数据源
    private List<Map<String,String>> pplistMap = new ArrayList<>();//品牌数据源
    /**
     * Category and brand ids used as filters; 0 means no filter, and queryServicePrice then leaves
     * the field out of the request.
     */
    private int plid = 0;
    private int ppid = 0;

    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_list);
        initView();
        //数据源初始化
        serviceTypes.add("不限");
        categories.add("不限");
        brands.add("不限");

        //查询服务类型
        query_service();
        queryServiceType();//查询品类

        // The city code is read from SPUtils, with the stored currentCityCode value passed as the
        // second argument; it is reused by every later listing request until a new address comes
        // back on request 3.
        cityCode = SPUtils.getInstance().getString("cityCode",SPUtils.getInstance().getString("currentCityCode"));

        // First load: page 1 with no keyword, brand, category, type or price filter.
        queryServicePrice(cityCode,"",1,0,0,"",0,   0);


    }

    private void queryServiceType() {
        String token = SPUtils.getInstance().getString("token");

        // Id 10 sends this response to the category branch of MyCallBack.
        OkHttpUtils.post().tag(this).url("https://203.0.113.1:8088/web/queryCategoryList").id(10)
                .addHeader("token",token)
                .build().execute(new MyCallBack());
    }

    @Override
    protected int load() {
        return 0;
    }
    private void initView() {
        main = findViewById(R.id.main);
        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        //init service type menu
        final ListView serviceTypeView = new ListView(this);
        serviceTypeAdapter = new GirdDropDownAdapter(this, serviceTypes);
        serviceTypeView.setDividerHeight(0);
        serviceTypeView.setAdapter(serviceTypeAdapter);

        //init category menu
        final ListView categoryView = new ListView(this);
        categoryView.setDividerHeight(0);
        categoryAdapter = new ListDropDownAdapter(this, categories);
        categoryView.setAdapter(categoryAdapter);

        //init brand menu
        final ListView brandView = new ListView(this);
        brandView.setDividerHeight(0);
        brandAdapter = new ListDropDownAdapter(this, brands);
        brandView.setAdapter(brandAdapter);


        //init popupViews
        popupViews.add(serviceTypeView);
        popupViews.add(categoryView);
        popupViews.add(brandView);

        //add item click event
        serviceTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serviceTypeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(position == 0 ? headers[0] : serviceTypes.get(position));
                mDropDownMenu.closeMenu();
                name  = "";

                // Position 0 ("不限") clears the type filter; any other position maps to the key one
                // lower, e.g. position 2 sends serviceTypeKeys[1].
                if (position ==0){
                    partsType = "";
                }else{
                    partsType =serviceTypeKeys.get(position-1);
                }
                // The keyword was cleared just above, so choosing a service type drops any earlier
                // search text while keeping the stored brand and category.
                queryServicePrice(cityCode,name,1,ppid,plid,partsType, 0,   0);
            }
        });

        categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(position == 0 ? headers[1] : categories.get(position));
                mDropDownMenu.closeMenu();
                // plid is reset first so that position 0 leaves it at 0; only ppid from the
                // previous brand choice carries into this request.
                plid = 0;
                if(position==0){
                    // "0" makes query_pinpai send an empty JSON object, which asks for brands with
                    // no category limit.
                    query_pinpai("0");
                }else{
                    // The brand list is reloaded for the chosen category; listMap is one behind
                    // categories because of the "不限" entry.
                    query_pinpai(listMap.get(position-1).get("id"));
                    plid = Integer.valueOf(listMap.get(position - 1).get("id").toString());
                }

                Log.e("品类id",plid+"");
                queryServicePrice(cityCode,name,1,ppid,plid,partsType, 0,   0);
            }
        });

        brandView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                brandAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(position == 0 ? headers[2] : brands.get(position));
                mDropDownMenu.closeMenu();
                ppid = 0;

                if (position==0){
                    ppid = 0;
                }else {
                    // pplistMap holds the brands from the last id 2 response, one index behind
                    // brands, so position 3 reads pplistMap[2].
                    ppid = Integer.valueOf(pplistMap.get(position - 1).get("id").toString());
                }

                Log.e("品牌id",ppid+"");
                queryServicePrice(cityCode,name,1,ppid,plid,partsType, 0,   0);
            }
        });

        // The drop-down content view holds gv_yugou, the grid of services, and is handed to the
        // menu with the headers and popup lists.
        View contentView = LayoutInflater.from(this).inflate(R.layout.drop_content, null, false);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        gv_yugou = (GridView) contentView.findViewById(R.id.gv_yugou);

        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

        // The adapter is built on the list field itself, so refilling list and calling
        // notifyDataSetChanged updates the grid.
        gridViewAdapter = new SellerGridViewAdapter(list,getApplicationContext());
        gv_yugou.setAdapter(gridViewAdapter);

        gv_yugou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped Seller's name, ajax URL, status, id and price are passed to
                // ServiceContentActivity as extras.
                Intent intent = new Intent(SellerListActivity.this,ServiceContentActivity.class);
                intent.putExtra("serviceName",list.get(position).getName());
                intent.putExtra("ajaxUrl",list.get(position).getAjaxUrl());
                intent.putExtra("serviceStatus",list.get(position).getServiceStatus());
                intent.putExtra("serviceId",list.get(position).getId());
                intent.putExtra("money",list.get(position).getPrice());
                startActivity(intent);
            }
        });

        WindowManager wm = (WindowManager)UiUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        rl_shaixuan = (RelativeLayout) findViewById(R.id.rl_shaixuan);
        // The trigger area is a quarter of the screen width and 44dp high; the division happens
        // first, so a 1080px screen gives 1080/4*1 = 270px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width/4*1, dip2px(this,44));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_shaixuan.setLayoutParams(params);
        rl_shaixuan.setOnClickListener(this);

        loc2 = (TextView) findViewById(R.id.loc2);
        tv_shou = (TextView) findViewById(R.id.tv_shou);
        tv_shou.setOnClickListener(this);

        iv1 = (ImageView) findViewById(R.id.iv1);
        iv1.setOnClickListener(this);
        loc2.setOnClickListener(this);

        iv_lift = (ImageView) findViewById(R.id.iv_lift);
        iv_lift.setOnClickListener(this);

        //设置当前文字
        loc2.setText(SPUtils.getInstance().getString("cityName",SPUtils.getInstance().getString("currentCity")));

        ed_search = (EditText) findViewById(R.id.ed_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drop-down menu first and only leaves the screen when no menu is
        // showing.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                String str = ed_search.getText().toString().trim();

                // An empty keyword reloads page 1 with no filters; a keyword is sent with page 0
                // and no brand, category, type or price filter, though the stored filter fields
                // stay as they were.
                if (StringUtils.isEmpty(str)){
                    queryServicePrice(cityCode,"",1,0,0,"", 0,   0);
                }else {
                    queryServicePrice(cityCode,str,0,0,0,"", 0,   0);
                }
                break;
            case R.id.iv_lift://退出
                finish();
                break;
            // Both the icon and the city label open AddressActivity with request code 3, handled
            // in onActivityResult.
            case R.id.iv1://选择地址
            case R.id.loc2:
                startActivityForResult(new Intent(this, AddressActivity.class), 3);
                break;
            case R.id.tv_shou:
                finish();
                break;
            case R.id.rl_shaixuan:
                //筛选
                showPopuwindow();
                break;
            // rl_start and rl_end exist only inside the popup; request codes 1 and 2 send the
            // picked time to tv_start and tv_end.
            case R.id.rl_start:
                startActivityForResult(new Intent(this, TestActivity.class), 1);
                break;
            case R.id.rl_end:
                startActivityForResult(new Intent(this, TestActivity.class), 2);
                break;
            case R.id.tv_clear:
                //清空布局
                clear();
                break;
            // Sends every stored filter, including the popup's priceOrder and type, on page 1,
            // then closes the popup that showPopuwindow created.
            case R.id.tv_ok:
                queryServicePrice(cityCode,name,1,ppid,plid,partsType, priceOrder, type);
                ppw.dismiss();
                break;
        }
    }

    /**
     * Builds a new popup on every call: it inflates a fresh layout and initData rebuilds both
     * option lists with "不限" highlighted, while the type and priceOrder fields keep the values
     * from the last pick.
     */
    private void showPopuwindow() {
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

         View view = LayoutInflater.from(this).inflate(R.layout.shaixuan_popuwindow, null, false);

        view_popuwin = view.findViewById(R.id.view_popuwin);

        initData(view);

        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The popup spans the full screen width and fills the height, and is shown at the right
        // edge of the drop-down menu.
        ppw = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ppw.setAnimationStyle(R.style.mypopwindow_anim_style);
        ppw.setFocusable(true);
        ppw.setTouchable(true);
        // A background drawable is set so that the focusable popup can be dismissed by touches
        // outside it.
        ppw.setBackgroundDrawable(new BitmapDrawable());
        // view_popuwin is visible only while the popup is open; onDismiss hides it again, and
        // tapping it dismisses the popup.
        view_popuwin.setVisibility(View.VISIBLE);
        ppw.showAtLocation(mDropDownMenu, Gravity.RIGHT, 0, 0);
        // Any open drop-down menu is closed so it does not stay open behind the popup.
        mDropDownMenu.closeMenu();
        ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view_popuwin.setVisibility(View.GONE);
                isPopWindowShowing = false;
            }
        });
        view_popuwin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_popuwin.setVisibility(View.GONE);
                ppw.dismiss();
            }
        });
        isPopWindowShowing = true;
    }

    private void initData(View view) {
        rl_start = (RelativeLayout) view.findViewById(R.id.rl_start);
        rl_end = (RelativeLayout) view.findViewById(R.id.rl_end);
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        tv_end =  (TextView) view.findViewById(R.id.tv_end);
        gv_gdtype = (GridView) view.findViewById(R.id.gv_gdtype);//类型
        gv_gdstate = (GridView) view.findViewById(R.id.gv_gdstate);//价格排序--
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        rl_start.setOnClickListener(this);
        rl_end.setOnClickListener(this);

        // The two option lists feed the two grids; the value returned by getType for the picked
        // entry becomes type or priceOrder, using the codes listed in the comments below.
        popuBeanList = new ArrayList<PopuBean>();
        //类型（1.不限，2.单品，3.套餐）
        //价格排序（0.不限，2.由高到低，1.由低到高）
        popuBeanList.add(new PopuBean(1, "不限", 1));
        popuBeanList.add(new PopuBean(0, "单品", 2));
        popuBeanList.add(new PopuBean(0, "套餐", 3));

        adapter = new PopuwindowAdapter(popuBeanList, this);
        gv_gdtype.setAdapter(adapter);

        popuBeanList2 = new ArrayList<PopuBean>();
        popuBeanList2.add(new PopuBean(1, "不限", 0));
        popuBeanList2.add(new PopuBean(0, "由高到低", 2));
        popuBeanList2.add(new PopuBean(0, "由低到高", 1));

        adapter2 = new PopuwindowAdapter(popuBeanList2, this);
        gv_gdstate.setAdapter(adapter2);

        tv_clear.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        gv_gdtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // clearJubu rebuilds the list with nothing highlighted, in the same order and
                // size, so position still points at the clicked entry, which is then highlighted;
                // e.g. tapping "套餐" at position 2 sets type to that entry's getType value.
                clearJubu(1);//清空局部变量
                popuBeanList.get(position).setState(1);//改变状态
                type = popuBeanList.get(position).getType();//获取类型
                adapter.notifyDataSetChanged();//更改数据
            }
        });

        gv_gdstate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same reset and highlight steps as the type grid, but for the price-order list
                // and priceOrder.
                clearJubu(2);//清空局部变量
                popuBeanList2.get(position).setState(1);
                priceOrder = popuBeanList2.get(position).getType();
                adapter2.notifyDataSetChanged();
            }
        });

    }

    private String getTextData() {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < popuBeanList.size(); i++) {
            if (popuBeanList.get(i).getState() == 1) {
                s.append(popuBeanList.get(i).getText());
            }
        }
        for (int i = 0; i < popuBeanList2.size(); i++) {
            if (popuBeanList2.get(i).getState() == 1) {
                s.append("--");
                s.append(popuBeanList2.get(i).getText());
            }
        }
        return s.toString();
    }


    /**
     * Case 1 rebuilds the type list and case 2 the price list, both with nothing highlighted, and
     * sets the defaults type=1 and priceOrder=0; the click handler then highlights one entry and
     * overwrites the field.
     */
    private void clearJubu(int id) {
        switch (id) {
            case 1:
                popuBeanList.clear();
                type = 1;
                popuBeanList.add(new PopuBean(0, "不限", 1));
                popuBeanList.add(new PopuBean(0, "单品", 2));
                popuBeanList.add(new PopuBean(0, "套餐", 3));
                break;
            case 2:
                popuBeanList2.clear();
                priceOrder = 0;
                popuBeanList2.add(new PopuBean(0, "不限", 0));
                popuBeanList2.add(new PopuBean(0, "由高到低", 2));
                popuBeanList2.add(new PopuBean(0, "由低到高", 1));
                break;

        }
    }

    /**
     * Restores both lists with "不限" highlighted, resets type and priceOrder to their defaults and
     * puts back the date labels; no request is sent until tv_ok is pressed.
     */
    private void clear() {
        popuBeanList.clear();
        popuBeanList2.clear();
        type = 1;
        priceOrder = 0;
        popuBeanList.add(new PopuBean(1, "不限", 1));
        popuBeanList.add(new PopuBean(0, "单品", 2));
        popuBeanList.add(new PopuBean(0, "套餐", 3));
        popuBeanList2.add(new PopuBean(1, "不限", 0));
        popuBeanList2.add(new PopuBean(0, "由高到低", 2));
        popuBeanList2.add(new PopuBean(0, "由低到高", 1));
        adapter.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        tv_start.setText("开始日期");
        tv_end.setText("结束日期");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so a cancelled date or address
        // pick changes nothing.
        if (data == null || resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                tv_start.setText(data.getStringExtra("time"));
                break;
            case 2:
                tv_end.setText(data.getStringExtra("time"));
                break;
            case 3:
                loc2.setText(data.getStringExtra("address"));

                // The new city code is read from SPUtils and not from the returned intent, and the
                // listing is reloaded with no filters, though the stored filter fields keep their
                // values.
                cityCode = SPUtils.getInstance().getString("cityCode",SPUtils.getInstance().getString("currentCityCode"));
                queryServicePrice(cityCode,"",1,0,0,"", 0,   0);
                break;
            default:
                break;
        }
    }

    /**
     * Converts dp to pixels by multiplying by screen density and rounding; 44dp at density 3.0
     * gives 132.5, then 132.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //查询服务类型
    private void query_service() {
        String token = SPUtils.getInstance().getString("token");

        OkHttpUtils.post().tag(this).url("https://203.0.113.1:8088/web/queryServTypeList").id(1)
                .addHeader("token",token)
                .build().execute(new MyCallBack());
    }

    //查询品牌
    private void query_pinpai(String id) {
        // An empty id sends nothing; "0" sends the empty object "{}" and any other id sends
        // {"id":…} to get brands for that category.
        if (!"".equals(id)){
            try {
                String token = SPUtils.getInstance().getString("token");

                JSONObject object = new JSONObject();

                if (!id.equals("0")){
                    object.put("id",id);
                }
                String json = String.valueOf(object);
                OkHttpUtils.postString().tag(this).url("https://203.0.113.1:8088/web/queryBrandByCategory").id(2)
                        .addHeader("token",token)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(json).build().execute(new MyCallBack());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //查询服务列表
    private void queryServicePrice(String cityCode, String name, int page, int brandId, int categoryId, String partsType, int priceOrder, int type) {
        try {
            String token = SPUtils.getInstance().getString("token");

            JSONObject object = new JSONObject();
            object.put("areaCode",cityCode);

            if (brandId!=0){
                object.put("brandId",brandId);
            }
            if (categoryId!=0){
                object.put("categoryId",categoryId);
            }
            if (!StringUtils.isEmpty(name)){
                object.put("name",name);
            }
            if (!StringUtils.isEmpty(partsType)){
                object.put("partsType",partsType);
            }
            if (priceOrder!=0){
                object.put("priceOrder",priceOrder);
            }
            if (type!=0){
                object.put("type",type);
            }

            object.put("pageNum",page);
            String json = String.valueOf(object);
            Log.e("---请求", ""+json);
            OkHttpUtils.postString().tag(this).url("https://203.0.113.1:8088/web/queryServicePrice").id(3)
                    .addHeader("token",token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json).build().execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles all four request ids; each branch changes one data list and notifies the adapter
     * that shows it.
     */
    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            Log.e("-----",""+response);
            JSONObject object;
            try {
                object = new JSONObject(response);
                // getInt throws if either code is missing, and the catch below then skips all
                // updates; only httpCode 200 with retCode 1 reaches the switch.
                int httpCode = object.getInt("httpCode");
                int retCode = object.getInt("retCode");

                if (httpCode == 200 && retCode == 1){
                    switch (id){
                        case 10://品类
                            // Categories are appended after "不限", and listMap keeps each name and
                            // id at the same index minus one; this list is not cleared here, since
                            // queryServiceType is only called from onCreate.
                            JSONArray array2 = object.getJSONArray("data");

                            for (int i = 0; i < array2.length(); i++) {
                                JSONObject object2 =  array2.getJSONObject(i);

                                String name = object2.getString("name");
                                String id2 = object2.getString("id");
                                categories.add(name);

                                Map<String, String> map = new HashMap<String, String>();

                                map.put("name", name);
                                map.put("id", id2);

                                listMap.add(map);
                            }

                            categoryAdapter.setList(categories);
                            categoryAdapter.notifyDataSetChanged();

                            break;
                        case 1://服务类型
                            // Each entry adds its name and key at matching positions, keeping
                            // serviceTypes one ahead of serviceTypeKeys because of the "不限" entry
                            // added in onCreate.
                            JSONArray array = object.getJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                String dataName = array.getJSONObject(i).getString("dataName");
                                String sortNo = array.getJSONObject(i).getString("sortNo");
                                String dataKey = array.getJSONObject(i).getString("dataKey");

                                serviceTypes.add(dataName);
                                serviceTypeKeys.add(dataKey);
                            }
                            serviceTypeAdapter.notifyDataSetChanged();
                            break;

                        case 2://品牌
                            JSONArray array1 = object.getJSONArray("data");

                            // Both brand lists are rebuilt from scratch with "不限" first, so brands
                            // from the previously chosen category are removed.
                            pplistMap.clear();
                            brands.clear();
                            brands.add("不限");

                            for (int i = 0; i < array1.length(); i++) {
                                JSONObject object1 =  array1.getJSONObject(i);
                                String sortNo = object1.getString("sortNo");
                                String name = object1.getString("name");
                                String sid = object1.getString("id");

                                Map<String, String> map = new HashMap<String, String>();

                                map.put("sortNo", sortNo);
                                map.put("name", name);
                                map.put("id", sid);

                                pplistMap.add(map);
                            }

                            // Brand names are copied from pplistMap in order, so brands[i+1] and
                            // pplistMap[i] describe the same brand.
                            for (int i = 0; i < pplistMap.size(); i++) {
                                brands.add(pplistMap.get(i).get("name").toString());
                            }

                            brandAdapter.setList(brands);
                            brandAdapter.notifyDataSetChanged();

                            break;

                        case 3://查询服务
                            // The "data" field is read as a string and parsed by Gson into Seller
                            // objects, which replace the grid contents in place.
                            Gson gson = new Gson();
                            String opt = object.optString("data");


                            list.clear();
                            List<Seller> list2 = gson.fromJson(opt, new TypeToken<List<Seller>>() {}.getType());
                            list.addAll(list2);

                            gridViewAdapter.notifyDataSetChanged();

                            break;

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Failures are only logged with the request id; the lists and adapters are left
            // unchanged.
            super.onError(call, e, id);
            Log.e("预购页面"+id,""+e);
        }
    }
}

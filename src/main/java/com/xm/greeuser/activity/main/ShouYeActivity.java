/*
 * Drives the app's home screen: an image carousel, a five-tile shortcut grid, a short service
 * grid, a rotating notice line and a paged article list, all inside a pull-to-refresh scroll view.
 * Content is scoped by a city code, which prefers the stored "cityCode" preference and falls back
 * to "currentCityCode", which the one-shot location callback writes. Each loader posts a request
 * tagged with a numeric id, and the shared MyCallBack switches on that id to fill the matching
 * list and adapter. Lifecycle callbacks re-query the user profile and register or log in a chat
 * account whenever the screen starts or resumes. A background thread posts a tick every three
 * seconds to rotate the notice line, and onDestroy stops it.
 */
package com.xm.greeuser.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.wevey.selector.dialog.DialogInterface;
import com.wevey.selector.dialog.NormalAlertDialog;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.activity.main2.AddressActivity;
import com.xm.greeuser.activity.main2.FeesActivity;
import com.xm.greeuser.activity.main2.Main2_Content;
import com.xm.greeuser.activity.main2.Main2_LLQ;
import com.xm.greeuser.activity.main2.Main2_Meipin;
import com.xm.greeuser.activity.main2.Main2_More;
import com.xm.greeuser.activity.main2.Main2_PhoneList;
import com.xm.greeuser.activity.main2.ServiceContentActivity;
import com.xm.greeuser.activity.my.MyAdviceActivity;
import com.xm.greeuser.activity.my.MyMessage;
import com.xm.greeuser.activity.my.Service_progress;
import com.xm.greeuser.adapter.Shouye_listview_adapter;
import com.xm.greeuser.adapter.TServiceAdapter;
import com.xm.greeuser.bean.ListBean;
import com.xm.greeuser.bean.Seller;
import com.xm.greeuser.bean.TipsBean;
import com.xm.greeuser.pulltorefresh.widget.XScrollView;
import com.xm.greeuser.util.AnimationUtil;
import com.xm.greeuser.util.ListDataSave;
import com.xm.greeuser.util.RandomUtils;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.xm.greeuser.util.ToolsUtils;
import com.xm.greeuser.util.UiUtils;
import com.xm.greeuser.view.AutoVerticalScrollTextView;
import com.xm.greeuser.view.ImageSlideshow;
import com.xm.greeuser.view.ImageTitleBean;
import com.xm.greeuser.view.MyGridView;
import com.xm.greeuser.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouYeActivity extends BaseActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {
    private RelativeLayout rl_loc;//右上角定位按钮
    private TextView loc;//右上角定位地址文本
    private ImageSlideshow imageSlideshow;//轮播图
    private MyGridView gridView;//首页选项卡
    private MyGridView gv_shouye;//首页选项卡
    private MyListView listview;//首页新闻列表
    private AutoVerticalScrollTextView ScrollTextView;//顶部滚动文字
    private TextView tv_more;//更多…
    private String huanxinName;
    private String cityName;
    private String cityCode;
    private AMapLocationClient mLocationClient;
    private static final int REQUEST_CODE_PICK_CITY = 0;//城市列表
    private String biaoji = "111111";
    private int number = 0;
    /**
     * Runs on the main thread. On message 199 (sent by Mythread every three seconds) it advances
     * the notice view, increments number and shows the title at number modulo the list size. It
     * does nothing once onDestroy has set ScrollTextView to null.
     */
    private Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 199: {
                    if (ScrollTextView != null) {
                        ScrollTextView.next();
                        number = number + 1;
                        if (tipslists.size() > 0) {
                            // The modulo wraps the ever-growing counter onto the list, e.g. with 3
                            // notices and number now 4 the title at index 1 is shown.
                            String s = tipslists.get(number % tipslists.size()).getMsgTitle();
                            if (!StringUtils.isEmpty(s)) {
                                ScrollTextView.setText(s);
                            }
                        }
                        // The listener is replaced on every tick, so a click opens the URL of the
                        // notice computed from the same counter as the displayed title.
                        ScrollTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The notice list can be replaced or emptied by a later response,
                                // so an empty list must be checked before taking the modulo, which
                                // would otherwise divide by zero.
                                if (tipslists.size() == 0) {//公告已清空
                                    return;
                                }
                                Intent intent = new Intent(ShouYeActivity.this, Main2_LLQ.class);
                                intent.putExtra("url", tipslists.get(number % tipslists.size()).getUrl());
                                UiUtils.startActivity(intent);
                            }
                        });

                    }
                    break;
                }
            }
        }
    };
    private Mythread mythread;
    private boolean isRunning = true;

    private XScrollView shouye_scrollview;
    private Shouye_listview_adapter lv_adapter;
    private Handler mHandler;
    private PopupWindow ppw;
    private ImageView iv_phone;
    private RelativeLayout rl_touming;
    private boolean isPopWindowShowing = false;
    private View gray_layout;
    private LinearLayout ll_hui;

    /**
     * Loops while isRunning is true, sleeping three seconds and then posting message 199 to
     * handler1. onDestroy clears isRunning before interrupting, so an interrupted sleep falls back
     * to the loop check and the thread ends.
     */
    class Mythread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isRunning) {
                try {
                    Thread.sleep(3000);
                    handler1.sendEmptyMessage(199);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private List<String> imageUrlList;//轮播图 URL
    private List<String> titleList;//轮播图 备注
    private List<String> strings = new ArrayList<>();
    private List<Map<String, String>> list;//品类列表
    /**
     * Notices for the rotating text, replaced as a whole by the id 3 response.
     */
    private ArrayList<TipsBean> tipslists = new ArrayList<>();
    /**
     * Backing list of lv_adapter. A page 1 response clears it and later pages append to it.
     */
    private ArrayList<ListBean> list_list = new ArrayList<>();//首页新闻列表数据
    /**
     * Carousel entries. The slideshow click handler indexes into this list, so it must stay
     * aligned with what was last committed to the slideshow.
     */
    private List<ImageTitleBean> imageTitleList = new ArrayList<>();
    /**
     * Article page to request next. Refresh, city change and location reset it to 1, and load-more
     * increments it before requesting.
     */
    private int page = 1;
    /**
     * Time of the last unconfirmed back press, used by onKeyDown for double-press exit.
     */
    private long exitTime = 0L;
    private TextView text_more;//更多…
    @Override
    protected int load() {
        return 0;
    }

    /**
     * The profile query runs before the views exist. Its response only writes preferences, so the
     * order is harmless. initView must run before setSlideshow and setGridview, because both
     * dereference views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_ye);
        ImmersionBar.with(this).init();
        queryCustomer();
        initView();
        initLocation();
        setSlideshow();//轮播图
        setGridview();//首页选项卡
    }
    //提示定位失败弹框
    private void showLocDialog(){
        // Shown when the location fix returns an error. The right button opens the city picker
        // with REQUEST_CODE_PICK_CITY, so the choice comes back through onActivityResult and
        // reloads the screen.
        NormalAlertDialog dialog = new NormalAlertDialog.Builder(this)
                .setTitleVisible(true).setTitleText("温馨提示")
                .setTitleTextColor(R.color.black_light)
                .setContentText("获取不到您的定位信息，请手动选择您的定位城市")
                .setContentTextColor(R.color.black_light)
                .setLeftButtonText("取消")
                .setLeftButtonTextColor(R.color.bg_theme)
                .setRightButtonText("确定")
                .setRightButtonTextColor(R.color.bg_theme)
                .setOnclickListener(new DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog>() {
                    @Override
                    public void clickLeftButton(NormalAlertDialog dialog, View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void clickRightButton(NormalAlertDialog dialog, View view) {
                        Intent cityintent = new Intent(ShouYeActivity.this, AddressActivity.class);
                        startActivityForResult(cityintent, REQUEST_CODE_PICK_CITY);
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }
    /**
     * Builds the scroll view's content from a separately inflated layout, wires the adapters and
     * click handlers, and hands the content to XScrollView with setView. Every later lookup of the
     * list, grids, slideshow and notice view depends on this having run first.
     */
    private void initView() {
        mHandler = new Handler();
        iv_phone = ((ImageView) findViewById(R.id.iv_phone));
        shouye_scrollview = ((XScrollView) findViewById(R.id.shouye_scrollview));
        rl_loc = ((RelativeLayout) findViewById(R.id.rl_loc));
        loc = ((TextView) findViewById(R.id.loc));
        shouye_scrollview.setPullRefreshEnable(true);//开启下拉刷新
        shouye_scrollview.setPullLoadEnable(true);//开启上拉加载
        shouye_scrollview.setAutoLoadEnable(false);//自动加载关闭
        shouye_scrollview.setIXScrollViewListener(ShouYeActivity.this);//注册监听
        shouye_scrollview.setRefreshTime(getTime());//刷新时间
        // The scrollable content is a separate layout, so its children are found on this inflated
        // view rather than on the activity. gray_layout is the exception, being looked up on the
        // activity's own layout.
        View view = LayoutInflater.from(this).inflate(R.layout.vw_scroll_view_content, null);
        if (view != null) {
            imageSlideshow = (ImageSlideshow) view.findViewById(R.id.is_gallery);
            gridView = (MyGridView) view.findViewById(R.id.main_grid);
            gv_shouye = (MyGridView) view.findViewById(R.id.gv_showye);
            ll_hui = ((LinearLayout) view.findViewById(R.id.ll_hui));

            // The service grid adapter starts on the empty sellers list. The id 4 response later
            // swaps in a new list through setList.
            tsadapter = new TServiceAdapter(ShouYeActivity.this, sellers);
            gv_shouye.setAdapter(tsadapter);

            listview = (MyListView) view.findViewById(R.id.main_listview);//新闻列表
            listview.setDivider(null);//设置listview去掉每个item的分界线
            listview.setDividerHeight(10);//设置每个item直接的间隔
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            ScrollTextView = (AutoVerticalScrollTextView) view.findViewById(R.id.ScrollTextView);
            rl_touming = (RelativeLayout) view.findViewById(R.id.rl_touming);
            gray_layout = findViewById(R.id.gray_layout);
            // Shows the stored "cityName" at once. onStart and the location callback may overwrite
            // it.
            loc.setText(SPUtils.getInstance().getString("cityName"));
            rl_loc.setOnClickListener(ShouYeActivity.this);//右上角定位按钮
            tv_more.setOnClickListener(ShouYeActivity.this);//更多
            iv_phone.setOnClickListener(ShouYeActivity.this);
            gray_layout.setOnClickListener(ShouYeActivity.this);
            imageUrlList = new ArrayList<>();
            titleList = new ArrayList<>();
            text_more = (TextView) view.findViewById(R.id.text_more);
            text_more.setOnClickListener(this);
            lv_adapter = new Shouye_listview_adapter(list_list, getApplicationContext());
            listview.setAdapter(lv_adapter);
            // Sizes the list to the sum of its item heights while its adapter is still empty. The
            // id 2 response repeats the measurement once articles arrive.
            int i = measureHeight();

        }
        // The content view becomes the scroll view's body. Listeners are attached afterwards, but
        // they still reference the same child views.
        shouye_scrollview.setView(view);
        // Opens the tapped article's outsideUrl. Position i matches list_list, because list_list
        // backs the adapter.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ShouYeActivity.this, Main2_Content.class);
                intent.putExtra("url", list_list.get(i).getOutsideUrl());
                startActivity(intent);
            }
        });
        // Positions follow the insertion order in setGridview. Reordering the tiles there changes
        // which screen each tile opens.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://家电商城
                        startActivity(new Intent(ShouYeActivity.this, Main2_Meipin.class));
                        break;
                    case 1://服务预购
                        startActivity(new Intent(ShouYeActivity.this, SellerListActivity.class));
                        break;
                    case 2://收费标准
                        startActivity(new Intent(ShouYeActivity.this, FeesActivity.class));
                        break;
                    case 3://意见反馈
                        // Feedback and order tracking need a token. isNeedLogin has already
                        // launched the login screen when it returns true, so the handler only has
                        // to stop.
                        if (isNeedLogin()) return;
                        startActivity(new Intent(ShouYeActivity.this, MyAdviceActivity.class));
                        break;
                    case 4://服务跟进
                        if (isNeedLogin()) return;
                        startActivity(new Intent(ShouYeActivity.this, Service_progress.class));
                        break;
                    default:
                        break;
                }

            }
        });
        // The id 4 response always ends the sellers list with an extra Seller entry, so the last
        // position opens the full seller list. Every other position opens that seller's service
        // detail page with its name, URL, status, id and price.
        gv_shouye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == sellers.size() - 1) {
                    startActivity(new Intent(ShouYeActivity.this, SellerListActivity.class));
                } else {
                    Intent intent = new Intent(ShouYeActivity.this, ServiceContentActivity.class);
                    intent.putExtra("serviceName", sellers.get(position).getName());
                    intent.putExtra("ajaxUrl", sellers.get(position).getAjaxUrl());
                    intent.putExtra("serviceStatus", sellers.get(position).getServiceStatus());
                    intent.putExtra("serviceId", sellers.get(position).getId());
                    intent.putExtra("money", sellers.get(position).getPrice());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Reloads the city-scoped sections only when the stored "cityCode" differs from biaoji, the
     * value captured at the last onPause. Returning from a screen that changed the code therefore
     * triggers a reload, while an unchanged code does not.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String cityName = SPUtils.getInstance().getString("currentCity");
        String cityCode = SPUtils.getInstance().getString("cityCode");
        // Shows "cityName" if it is stored, otherwise the located "currentCity".
        loc.setText(SPUtils.getInstance().getString("cityName", cityName));
        if (!biaoji.equals(cityCode)) {
            queryServicePrice(cityCode);
            initData();//轮播图
            queryText();//滚动公告
            page = 1;
            queryArticle(page);
        }
        //请求用户信息
        queryCustomer();
        //判断环信注册登录
        caseHuanXin();
    }

    /**
     * Repeats the chat login check that onStart just ran. caseHuanXin is driven by stored flags
     * and names, so how much the second call does depends on what the first one has already saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //判断环信注册登录
        caseHuanXin();
    }

    //查询用户
    private void queryCustomer() {
        // Sends request id 12 with the saved token. The response stores name, mobile number, id
        // number and related fields in preferences, and caseHuanXin later uses the stored mobile
        // number as the chat user name.
        String token1 = SPUtils.getInstance().getString("token");
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://203.0.113.10:8088/customer/queryCustomer")
                .id(12)
                .addHeader("token", token1)
                .build()
                .execute(new MyCallBack());
    }

    /**
     * Builds the five shortcut tiles in a fixed order. The gridView click handler maps positions 0
     * to 4 onto this order.
     */
    private void setGridview() {
        ArrayList gridlist = new ArrayList();

        gridlist.add(new ShouYeActivity.Grid("家电商城", R.drawable.dajiadian, false));
        gridlist.add(new ShouYeActivity.Grid("服务预购", R.drawable.fuwu, false));
        gridlist.add(new ShouYeActivity.Grid("收费标准", R.drawable.shoufei, false));
        gridlist.add(new ShouYeActivity.Grid("产品意见", R.drawable.yijian, false));
        gridlist.add(new ShouYeActivity.Grid("订单查询", R.drawable.dingdan, false));

        // SimpleAdapter binds the map keys "itemImage" and "itemText" to the tile's image and text
        // views, so the maps from ToolsUtils.getGridList must use those keys.
        SimpleAdapter adpter = new SimpleAdapter(this, ToolsUtils.getGridList(gridlist), R.layout.item1, new String[]{"itemImage", "itemText"}, new int[]{R.id.imageView_ItemImage, R.id.textView_ItemText});
        gridView.setAdapter(adpter);
    }

    /**
     * Posts request id 2 with a JSON body {"cityCode", "pageNum"}. The response handler uses the
     * page field rather than this parameter to decide between replacing and appending, so callers
     * set page before calling.
     */
    private void queryArticle(int page) {
        try {
            String token1 = SPUtils.getInstance().getString("token");
            String cityCode = SPUtils.getInstance().getString("currentCityCode");
            // Uses the chosen "cityCode" and falls back to the located "currentCityCode" when none
            // is stored.
            String code = SPUtils.getInstance().getString("cityCode", cityCode);
            JSONObject object = new JSONObject();
            object.put("cityCode", code);
            object.put("pageNum", page);
            String s = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/queryArticle")
                    .id(2)
                    .addHeader("token", token1)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(s)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dots are 12 in size and spacing and slides change every 3000 ms. A click opens the
     * outsideUrl of the entry at the clicked position in imageTitleList.
     */
    private void setSlideshow() {
        imageSlideshow.setDotSpace(12);
        imageSlideshow.setDotSize(12);
        imageSlideshow.setDelay(3000);
        imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(ShouYeActivity.this, Main2_Content.class);
                intent.putExtra("url", imageTitleList.get(position).getOutsideUrl().toString());
                startActivity(intent);
            }
        });

    }

    /**
     * Posts request id 1 with body {"cityCode"} to load the carousel for the current city code.
     */
    private void initData() {
        try {
            String token1 = SPUtils.getInstance().getString("token");
            String cityCode = SPUtils.getInstance().getString("currentCityCode");
            String code = SPUtils.getInstance().getString("cityCode", cityCode);
            JSONObject object = new JSONObject();
            object.put("cityCode", code);
            String s = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/queryCarousel")
                    .id(1)
                    .addHeader("token", token1)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(s)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing ScrollTextView makes any tick still queued on handler1 a no-op. Setting isRunning
     * false before interrupt makes the woken thread leave its loop instead of sleeping again.
     */
    @Override
    protected void onDestroy() {
        imageSlideshow.releaseResource();
        ScrollTextView = null;
        isRunning = false;
        if (mythread != null) {
            mythread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Single handler for the location button, phone icon, gray overlay and both "more" links,
     * dispatched on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_loc://右上角定位按钮
                Intent cityintent = new Intent(ShouYeActivity.this, AddressActivity.class);
                startActivityForResult(cityintent, REQUEST_CODE_PICK_CITY);
                break;
            case R.id.iv_phone://电话列表
                startActivity(new Intent(ShouYeActivity.this, Main2_PhoneList.class));
                //清空值
                SPUtils.getInstance().put("imOrderNumberShow", "");
                // The phone screen is launched first, and five chat-order preference keys are then
                // set to empty strings.
                SPUtils.getInstance().put("imOrder", "");
                SPUtils.getInstance().put("adserviceId", "");
                SPUtils.getInstance().put("adserviceType", "");
                SPUtils.getInstance().put("adserviceName", "");
                break;
            case R.id.gray_layout:
                // Plays the exit animation, then dismisses after 500 ms so the animation is
                // visible. It acts only when the popup exists and is showing.
                if (ppw != null && ppw.isShowing()) {
                    ppw.getContentView().startAnimation(AnimationUtil.createOutAnimation(ShouYeActivity.this, android.R.attr.fromYDelta));
                    ppw.getContentView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ppw.dismiss();
                        }
                    }, 500);
                }
                break;
            case R.id.text_more:
                startActivity(new Intent(ShouYeActivity.this, MyMessage.class));
                break;

            case R.id.tv_more://更多
                startActivity(new Intent(ShouYeActivity.this, Main2_More.class));
                break;
            default:
                break;
        }
    }

    /**
     * Handles only a successful city pick that carries data. The returned "address" is shown as
     * the location text, and every city-scoped section is re-requested with page reset to 1 so the
     * article list is replaced rather than appended.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_CITY && resultCode == RESULT_OK) {
            if (data != null) {
                page = 1;
                String address = data.getStringExtra("address");
                loc.setText(address);
                String cityCode = SPUtils.getInstance().getString("currentCityCode");
                String code = SPUtils.getInstance().getString("cityCode", cityCode);
                queryServicePrice(code);
                initData();//轮播图
                queryText();//滚动公告
                page = 1;
                queryArticle(page);
            }
        }
    }

    /**
     * Posts request id 10 without a body. The response caches the category list through
     * ListDataSave. Only a successful location fix triggers it.
     */
    private void queryServiceType() {
        String token1 = SPUtils.getInstance().getString("token");
        OkHttpUtils
                .post()
                .tag(this)
                .url("https://203.0.113.10:8088/web/queryCategoryList")
                .id(10)
                .addHeader("token", token1)
                .build()
                .execute(new MyCallBack());
    }

    /**
     * Exit needs two back presses within three seconds. For example, a first press at time t shows
     * the toast and records t, and a second press at t+2000 gives 2000, which is not over 3000, so
     * the activity finishes and the process exits. A back press always returns true here, so the
     * default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 3000) {
                // 弹出提示
                toast("再按一次后退键退出应用");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the city code as the screen leaves, so the next onStart can tell whether it
        // changed in the meantime.
        biaoji = SPUtils.getInstance().getString("cityCode");
    }

    /**
     * Shared response handler for every request on this screen. It switches on the request id: 1
     * carousel, 2 articles, 3 notices, 4 service prices, 10 categories, 12 user profile. Responses
     * whose codes are not successful are otherwise ignored, and JSON errors are only printed.
     */
    class MyCallBack extends MyStringCallback {
        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);
            switch (id) {
                case 1://轮播图
                    Log.e("轮播图", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        if (httpCode == 200) {
                            Log.e("查询轮播图成功", response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // The list is cleared before parsing, so any getString failure midway
                            // leaves only the entries parsed so far, and commit is never reached.
                            imageTitleList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id1 = object.getString("id");
                                String outsideUrl = object.getString("outsideUrl");
                                String remoteUrl = object.getString("remoteUrl");
                                imageTitleList.add(new ImageTitleBean(id1, outsideUrl, remoteUrl));

                            }
                            // An empty result gets one fixed entry, so the slideshow always
                            // receives at least one item.
                            if (imageTitleList.size() == 0) {
                                imageTitleList.add(new ImageTitleBean("1", "www", "没有"));
                            }
                            imageSlideshow.setImageTitleBeanList(imageTitleList);
                            imageSlideshow.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2://文章列表
                    Log.e("文章列表", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        // The list is re-measured and onLoad stops both spinners before the codes
                        // are checked, so a failed result still ends the refresh or load-more. The
                        // measurement runs before the new items are added.
                        int i = measureHeight();
                        onLoad();
                        if (httpCode == 200 && retCode == 1) {
                            // Page 1 replaces the list and later pages append. For example,
                            // load-more sets page to 2, and the rows from that response are added
                            // after the existing ones.
                            if (page == 1) {
                                list_list.clear();
                            }
                            JSONArray array = object.getJSONArray("data");
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jsonObject = array.getJSONObject(j);
                                String id1 = jsonObject.getString("id");
                                String articleTitle = jsonObject.getString("articleTitle");
                                String updateTime = jsonObject.getString("updateTime");
                                String remoteUrl = jsonObject.getString("remoteUrl");
                                String outsideUrl = jsonObject.getString("outsideUrl");
                                list_list.add(new ListBean(id1, articleTitle, updateTime, remoteUrl, outsideUrl));

                            }
                            // An empty page shows the "no more articles" toast. page is not rolled
                            // back, so a further load-more asks for the next page number.
                            if (array.length() == 0) {
                                toast("没有更多文章了");
                            }

                            lv_adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Success needs both httpCode 200 and retCode 1. tipslists is replaced by the
                // parsed list, and the first title is shown at once.
                case 3://文字轮播图
                    try {
                        Log.e("文字轮播", response);
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        int retCode = object.getInt("retCode");
                        if (httpCode == 200 && retCode == 1) {
                            tipslists.clear();
                            Gson gson = new Gson();
                            String s = object.optString("data");
                            tipslists = gson.fromJson(s, new TypeToken<List<TipsBean>>() {
                            }.getType());
                            if (tipslists.size() > 0) {
                                ScrollTextView.setText(tipslists.get(0).getMsgTitle());
                                // The rotation thread is started only once, on the first non-empty
                                // notice list. Later responses only replace the data that it reads
                                // through handler1.
                                if (mythread == null) {
                                    mythread = new Mythread();
                                    mythread.start();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Keeps at most the first three sellers, then always appends one entry whose
                // fields are all "110", since the list size is 3 or less after truncation. For
                // example, 5 sellers from the server become 3 plus that entry, and 0 become just
                // that entry. The gv_shouye click handler relies on it being last.
                case 4:
                    try {
                        Log.e("条件查询", response);
                        JSONObject object = new JSONObject(response);
                        int httpCode = object.getInt("httpCode");
                        if (httpCode == 200) {
                            Gson gson = new Gson();
                            String s = object.optString("data");
                            sellers = gson.fromJson(s, new TypeToken<List<Seller>>() {
                            }.getType());
                            if (sellers.size() >= 3) {
                                sellers = sellers.subList(0, 3);
                            }
                            if (sellers.size() == 0 || sellers.size() <= 3) {
                                sellers.add(new Seller("110", "110", "110", "110", "110", "110", "110", "110", "110", "110"));
                            }
                            // The adapter receives the new list object, because sellers has been
                            // reassigned and the adapter still holds the previous one.
                            tsadapter.setList(sellers);
                            tsadapter.notifyDataSetChanged();
                            Log.e("条件查询", sellers.size() + "");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Turns each category into a map with "name" and "id" and saves the whole list
                // under "pinlei" through ListDataSave, for other screens to read back.
                case 10:
                    try {
                        JSONObject object = new JSONObject(response);
                        int httpCode1 = object.getInt("httpCode");
                        if (httpCode1 == 200) {
                            JSONArray array = object.getJSONArray("data");
                            list = new ArrayList<Map<String, String>>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                String name = item.getString("name");
                                String categoryId = item.getString("id");

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", name);
                                map.put("id", categoryId);
                                list.add(map);
                            }
                            ListDataSave dataSave = new ListDataSave(ShouYeActivity.this, "pinlei");
                            dataSave.setDataList("pinlei", list);
                            Log.e("首页", "保存品类成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;

                // Every key is read with getString, including qqId, email and wbId, which are not
                // stored. A missing key therefore throws, and none of the profile fields are
                // saved.
                case 12:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        if (httpCode == 200) {
                            int retCode = jsonObject.getInt("retCode");

                            if (retCode == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");

                                String qqid = data.getString("qqId");
                                String email = data.getString("email");
                                String name = data.getString("name");
                                String imgUrl = data.getString("remoteUrl");
                                String wxId = data.getString("wxId");
                                String wbId = data.getString("wbId");
                                String tel = data.getString("mobileNumber");
                                String idNumber = data.getString("idNumber");
                                // "mobileNumber" saved here becomes the chat user name that
                                // caseHuanXin uses for a logged-in user.
                                SPUtils.getInstance().put("name", name);
                                SPUtils.getInstance().put("mobileNumber", tel);
                                SPUtils.getInstance().put("IdNumber", idNumber);
                                SPUtils.getInstance().put("unionid", wxId);
                                SPUtils.getInstance().put("imgUrl", imgUrl);


                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Only the article request needs cleanup on failure, because it is the one that drives the
         * pull-to-refresh and load-more spinners.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            Log.e("error", e + "");
            Log.e("error", id + "");
            // Without stopping the spinners here, a failed refresh or load-more would leave the
            // indicator showing.
            if (id == 2) {//文章列表
                onLoad();
            }

        }
    }

    /**
     * Data for the service grid. The id 4 response replaces this reference, so code holding the
     * previous list has to be given the new one.
     */
    private List<Seller> sellers = new ArrayList<>();
    private TServiceAdapter tsadapter;


    /**
     * Posts request id 4 with {"areaCode", "pageNum": 1}, so only the first page of service prices
     * is ever requested.
     */
    private void queryServicePrice(String areaCode) {

        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject o = new JSONObject();
            o.put("areaCode", areaCode);
            o.put("pageNum", 1);
            String s = String.valueOf(o);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/queryServicePrice")
                    .id(4)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(s)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One shortcut tile: label, drawable resource id and a flag, converted into adapter maps by
     * ToolsUtils.getGridList.
     */
    public static class Grid {
        public int pic;
        public String text;
        public boolean isshow;

        public Grid(String text, int pic, boolean isshow) {
            this.pic = pic;
            this.text = text;
            this.isshow = isshow;
        }
    }


    /**
     * Posts request id 3 with {"areaCode"}. Unlike the other loaders it sends no token header.
     */
    private void queryText() {
        try {
            String token1 = SPUtils.getInstance().getString("token");
            String cityCode = SPUtils.getInstance().getString("currentCityCode");
            String code = SPUtils.getInstance().getString("cityCode", cityCode);
            JSONObject object = new JSONObject();
            object.put("areaCode", code);
            String s = String.valueOf(object);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/web/querySysMsgCustomerList")
                    .id(3)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(s)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //环信登录
    private void loginHuanXin(final String userName) {
        // An empty name means the profile has not been stored yet, so the profile query is sent
        // again instead of logging in.
        if (StringUtils.isEmpty(userName)) {//名称为空时重新查询用户信息
            queryCustomer();
        } else {
            // The user name is passed as both account and password, matching registerHuanXin,
            // which creates the account with the same value twice.
            EMClient.getInstance().login(userName, userName, new EMCallBack() {
                @Override
                public void onSuccess() {
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    // Clearing this flag stops caseHuanXin from logging a guest in again on later
                    // starts and resumes.
                    SPUtils.getInstance().put("HuanXinIsNeedLogin", false);
                    Log.e("huanxin", "登录成功");
                }

                @Override
                public void onProgress(int i, String s) {
                }

                @Override
                public void onError(final int i, final String s) {
                    // The error is only logged, posted onto the main thread. HuanXinIsNeedLogin
                    // stays set, so a guest is retried on the next start or resume.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("错误", s);
                            Log.e("错误代码", i + "");
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Waits 2500 ms, then resets page to 1 and re-requests the articles, service prices, carousel
     * and notices for the current city code. onLoad, called from the article response, hides the
     * refresh indicator.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                String cityCode = SPUtils.getInstance().getString("currentCityCode");
                String code = SPUtils.getInstance().getString("cityCode", cityCode);
                queryArticle(page);
                queryServicePrice(code);
                initData();//轮播图
                queryText();//滚动公告
                page = 1;
                queryArticle(page);

            }
        }, 2500);
    }

    /**
     * Waits 2500 ms, then requests the next article page. The response appends because page is now
     * above 1.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                queryArticle(page);
            }
        }, 2500);

    }

    /**
     * Ends both the refresh and the load-more animations and stamps the header with the current
     * time. The article response and its error path both call it.
     */
    private void onLoad() {
        shouye_scrollview.stopRefresh();
        shouye_scrollview.stopLoadMore();
        shouye_scrollview.setRefreshTime(getTime());
    }

    /**
     * Formats the current time as month-day hour:minute for the refresh header.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Makes the nested list show every row by summing each item's measured height plus one divider
     * between each pair of rows. For example, 3 rows of 100 px with divider height 10 give 300 +
     * 10 × 2 = 320. The height is written back to the list's layout params and also returned.
     */
    private int measureHeight() {
        Shouye_listview_adapter adapter = (Shouye_listview_adapter) listview.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // 累加所有item的高度
        int totalHeight = 0;
        // Each row view is created without a recycled view, so the measurement does not depend on
        // which rows are currently displayed.
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listViewItem = adapter.getView(i, null, listview);
            if (null != listViewItem) {
                // 做一次测量确认宽高的范围
                listViewItem.measure(0, 0);
                // The row is measured with unspecified constraints (measure(0, 0)), so its
                // measured height is its wrapped natural height.
                totalHeight += listViewItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = totalHeight + (listview.getDividerHeight() * (adapter.getCount() - 1));
        listview.setLayoutParams(params);
        return params.height;
    }

    /**
     * Requests a single high-accuracy fix. On success the district becomes the location text and
     * the area code is stored as "currentCityCode", and every city-scoped section plus the
     * category list is then requested. On failure the manual city dialog is shown, and a null
     * result does nothing.
     */
    private void initLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption;
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // With setOnceLocation(true), this callback is expected once per startLocation
                // call.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        String city = aMapLocation.getCity();
                        String district = aMapLocation.getDistrict();
                        com.zaaach.citypicker.utils.StringUtils.extractLocation(city, district);
                        // The area code from the fix is used both as the request code and as the
                        // fallback code that the other loaders read.
                        cityCode = aMapLocation.getAdCode();
                        loc.setText(district);
                        SPUtils.getInstance().put("currentCity", district);
                        SPUtils.getInstance().put("currentCityCode", cityCode);
                        queryServicePrice(cityCode);
                        toast("定位成功");

                        //几个刷新
                        initData();//轮播图
                        queryText();//滚动公告
                        queryServiceType();//品类
                        // Uses the current page value, which is 1 unless a load-more has already
                        // run.
                        queryArticle(page);
                    } else {
                        showLocDialog();
                        //定位失败
                    }
                }
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * Treats an empty or absent token as logged out. It opens the login screen itself and returns
     * true so the caller can stop.
     */
    private boolean isNeedLogin() {
        if ("".equals(SPUtils.getInstance().getString("token", ""))) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        }
        return false;
    }

    //环信注册
    private void registerHuanXin(final String userName) {
        // createAccount blocks, so it runs on a new thread, and every follow-up is posted back to
        // the main thread. On success the name is saved as "HuanXinName" and login follows unless
        // the activity is finishing.
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMClient.getInstance().createAccount(userName, userName);//同步方法
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The name is saved even when the activity is finishing, so the next
                            // visit logs in instead of registering again.
                            if (!isFinishing()) {//判断当前页面是否存在
                                loginHuanXin(userName);
                            }
                            SPUtils.getInstance().put("HuanXinName", userName);
                            Log.e("huanxin", "注册成功");
                        }
                    });
                } catch (final HyphenateException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            int errorCode = e.getErrorCode();
                            // Error 2 and a finishing activity are ignored. Every other code logs
                            // in with the same name and saves it, so registration failing on any
                            // other code still ends in a login attempt.
                            if (isFinishing() || errorCode == 2) {
                                // 页面已关闭或网络错误时不处理
                            } else if (errorCode == 203) {//账号重复注册，提交登录
                                loginHuanXin(userName);
                                SPUtils.getInstance().put("HuanXinName", userName);
                                Log.e("huanxin", "用户已经存在");
                            } else if (errorCode == 202) {//无权限
                                loginHuanXin(userName);
                                SPUtils.getInstance().put("HuanXinName", userName);
                            } else if (errorCode == 205) {//账号不合法
                                loginHuanXin(userName);
                                SPUtils.getInstance().put("HuanXinName", userName);
                            } else {//其他原因
                                loginHuanXin(userName);
                                SPUtils.getInstance().put("HuanXinName", userName);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Chooses between chat registration and login. A guest with no saved name registers a random
     * six-letter lowercase name. A guest with a saved name logs in only while HuanXinIsNeedLogin
     * is true (true when absent). A logged-in user uses the stored mobile number and registers if
     * no "HuanXinName" is saved, otherwise logs in on every call.
     */
    private void caseHuanXin() {
        String token1 = SPUtils.getInstance().getString("token");
        // An empty token marks a guest. A logged-in user's chat name comes from the profile fields
        // stored by the id 12 response.
        if (StringUtils.isEmpty(token1)) {//判断是否是游客，登录之后从用户信息中获取
            String name = SPUtils.getInstance().getString("HuanXinName");
            if (StringUtils.isEmpty(name)) {//判断是否进行过注册游客操作
                String s = RandomUtils.generateLowerString(6);
                registerHuanXin(s);
                Log.e("huanxin", "游客进行注册");
            } else {
                // Defaults to true, so a guest with a saved name but no recorded successful login
                // is logged in.
                boolean needLogin = SPUtils.getInstance().getBoolean("HuanXinIsNeedLogin", true);
                if (needLogin) {
                    loginHuanXin(name);
                    Log.e("huanxin", "游客进行登录，第二次进入");
                }
            }
        } else {
            // Until the profile response has stored the mobile number, this name is empty, and
            // loginHuanXin answers an empty name by re-querying the profile.
            String name = SPUtils.getInstance().getString("mobileNumber");
            String name1 = SPUtils.getInstance().getString("HuanXinName");
            if (StringUtils.isEmpty(name1)) {//判断是否进行过注册操作
                registerHuanXin(name);
                Log.e("huanxin", "用户进行注册");

            } else {
                // This path ignores HuanXinIsNeedLogin, so a logged-in user's login is sent from
                // both onStart and onResume.
                loginHuanXin(name);
                Log.e("huanxin", "用户进行登录，第二次登录");

            }
        }
    }

}

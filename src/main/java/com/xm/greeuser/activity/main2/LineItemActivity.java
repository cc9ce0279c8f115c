/*
 * Shows one service order's details and offers the actions its state allows. onCreate takes the
 * order number from the launching intent, binds the views, and calls query, which posts that
 * number to the server. MyCallBack parses the reply into orderbean, and setTextData fills the
 * text, image grids, voice list and fee lists. The integer state from the reply drives the
 * progress image, the bottom buttons' labels and which sections show, and onClick reads the same
 * state to decide what each bottom button does. Cancelling, zero-amount payment and rating each
 * post a request whose id routes the reply back to its own branch, and a success there re-runs
 * query or opens another screen.
 */
package com.xm.greeuser.activity.main2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.Gson;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.my.ShowCetails;
import com.xm.greeuser.adapter.CustomBellAdapter;
import com.xm.greeuser.adapter.FuWuFeiAdapter;
import com.xm.greeuser.adapter.GridViewImgAdapter;
import com.xm.greeuser.adapter.PeiJianAdapter;
import com.xm.greeuser.adapter.YuGouFuWuFeiAdapter;
import com.xm.greeuser.bean.OrderBean;
import com.xm.greeuser.util.Bell;
import com.xm.greeuser.util.GlideCircleTransform;
import com.xm.greeuser.util.RandomUtils;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.xm.greeuser.view.MyGridView;
import com.xm.greeuser.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parsed order and its state in fields shared by the reply handler, the view setters and
 * the click handler. Every handler that reads orderbean expects a successful query to have stored
 * it first.
 */
public class LineItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rating popup, built on the first call to showPopuwindow and reused afterwards; the rating
     * success branch also dismisses it.
     */
    private PopupWindow ppw;

    /**
     * Text views that setTextData fills from providerInfo, workerInfo, orderInfo and the price
     * totals.
     */
    private TextView mTvPageTitle;
    private TextView mTvFuwushang;
    private TextView mTvFuwuquyu;
    private TextView mTvFuwupinpai;
    private TextView mTvFuwupinlei;
    private TextView mTvShanchang;
    private TextView mTvShanchangpinpai;
    private TextView mTvKouhao;
    private MyGridView mGvZhengshu;
    private TextView mTvFuwuleixing;
    private TextView mTvXiadanshijian;
    private TextView mTvYuyueshijian;
    private TextView mTvYuyuedizhi;
    private TextView mTvJiadianxinxi;
    private TextView mTvChanpinxinghao;
    private TextView mTvGoumaishijian;
    private TextView mTvWenti;
    private MyGridView mGvBaoxiu;
    private MyListView mLvFuwufei;
    private MyListView mLvShouhou;
    private MyListView mLvPeijianfei;
    private TextView mTvFuwuZong;
    private TextView mTvPeijianZong;
    private TextView mTvShouhouZong;
    private TextView mTvYugouZong;
    private TextView mTvZong;
    /**
     * Arrow icons paired with collapsible bodies; onClick toggles each pair together and keeps its
     * expanded state in the one to ninee flags.
     */
    private ImageView iv_item_one;
    private LinearLayout ll_item_one;
    private ImageView iv_item_two;
    private LinearLayout ll_item_two;
    private ImageView iv_item_three;
    private LinearLayout ll_item_three;
    private ImageView iv_item_four;
    private LinearLayout ll_item_four;
    private ImageView iv_item_five;
    private LinearLayout ll_item_five;
    private ImageView iv_item_six;
    private RelativeLayout rl_item_six;
    private ImageView iv_item_seven;
    private RelativeLayout rl_item_seven;
    private ImageView iv_item_eight;
    private RelativeLayout rl_item_eight;
    private ImageView iv_item_nine;
    private LinearLayout ll_item_nine;
    /**
     * Same widgets as mGvZhengshu, mGvBaoxiu, mLvFuwufei, mLvShouhou and mLvPeijianfei: initView
     * looks each one up by the same id, so both names reach one view and a change through either
     * shows on screen.
     */
    private MyGridView gv_zhengshu;
    private MyGridView gv_baoxiu;
    private MyListView lv_fuwufei;
    private MyListView lv_shouhou;
    private MyListView lv_peijianfei;
    /**
     * Section header rows; each is a click target in onClick, and setTextData and the
     * setVisibility methods hide or show some of them by list contents or order state.
     */
    private RelativeLayout ll_one;
    private RelativeLayout two;
    private RelativeLayout three;
    private RelativeLayout four;
    private RelativeLayout five;
    private RelativeLayout six;
    private RelativeLayout seven;
    private RelativeLayout eight;
    private RelativeLayout nine;
    private RelativeLayout ten;
    /**
     * Bottom action buttons and their labels; setBottom sets them from the state, and onClick
     * dispatches on the same state when they are tapped.
     */
    private RelativeLayout rr_left;
    private RelativeLayout rr_right;
    private TextView tvleft;
    private TextView tvright;
    private TextView tv_genzong;
    private RelativeLayout rl_img;
    private ImageView iv_progress;
    /**
     * Worker card views; Glide loads the photo into headPicReal, and jobNumber also serves as the
     * anchor view for the rating popup.
     */
    private ImageView headPicReal;
    private TextView renyuan;
    private TextView bt_workAge;
    private TextView jobNumber;
    /**
     * Voice recording list; it gets an empty header and footer in initView and its adapter from
     * getfile once every download has ended.
     */
    private MyListView lv_yuyin;
    private MyGridView gv_shipin;
    /**
     * Read from the launching intent in onCreate; it goes into every request body and is passed on
     * to each screen opened from here.
     */
    private String orderNumber;
    private TextView tv_page_title;
    private LinearLayout ll_margin;
    private ImageView iv_back;

    /**
     * Maps the order state to the bottom bar: which of the two buttons stay and what they say. For
     * example, state 0 keeps both, with the right one labelled 付款. State 9 keeps only the left
     * one, and states 1, 13, 17, 19 and 20 hide both. A state outside 0 to 20 leaves the bar as it
     * is. These labels must stay in step with the rr_left and rr_right branches in onClick, which
     * act on the same numbers.
     */
    private void stateSwitch(int state) {
        switch (state) {
            case 0:
                setBottom(true, "联系管家", true, "付款");
                break;
            case 1:
                setBottom(false, "", false, "");
                break;
            case 2:
                setBottom(true, "联系管家", true, "取消服务");
                break;
            case 3:
                setBottom(true, "联系管家", true, "取消服务");
                break;
            case 4:
                setBottom(true, "联系管家", true, "取消服务");
                break;
            case 5:
                setBottom(true, "联系管家", true, "取消服务");
                break;
            case 6:
                setBottom(true, "联系管家", true, "取消服务");
                break;
            case 7:
                setBottom(true, "联系管家", true, "取消服务");
                break;
            case 8:
                setBottom(true, "联系管家", true, "取消服务");
                break;
            case 9:
                setBottom(true, "联系管家", false, "");
                break;
            case 10:
                setBottom(true, "联系管家", false, "");
                break;
            case 11:
                setBottom(true, "联系管家", true, "取消服务");
                break;
            case 12:
                setBottom(true, "联系管家", false, "");
                break;
            case 13:
                setBottom(false, "", false, "");
                break;
            case 14:
                setBottom(true, "联系管家", true, "取消服务");
                break;
            case 15:
                setBottom(true, "联系管家", true, "付款");
                break;
            case 16:
                setBottom(true, "联系管家", true, "付款");
                break;
            case 17:
                setBottom(false, "", false, "");
                break;
            case 18:
                setBottom(true, "评价", false, "");
                break;
            case 19:
                setBottom(false, "", false, "");
                break;
            case 20:
                setBottom(false, "", false, "");
                break;
        }
    }

    /**
     * Downloaded voice recordings for lv_yuyin; getfile replaces it with a fresh list on each call
     * and fills it as downloads complete.
     */
    private List<Bell> listpath = new ArrayList<>();

    /**
     * Starts the voice downloads when there is at least one URL; with none, the voice list is
     * hidden instead. The list must be non-null because size() is called directly.
     */
    private void setYuYinListView(List<String> path) {
        if (path.size() > 0) {
            getfile(path);
        } else {
            lv_yuyin.setVisibility(View.GONE);
        }
    }

    /**
     * Fills gv_zhengshu with the worker's image URLs and opens MultiImgShowActivity on a tap. An
     * empty list hides the grid, but the adapter and listener are still set.
     */
    private void setGridViewOne(List<String> path) {
        if (path.size() == 0) {
            gv_zhengshu.setVisibility(View.GONE);
        }
        GridViewImgAdapter adapter = new GridViewImgAdapter(path, LineItemActivity.this);
        gv_zhengshu.setAdapter(adapter);
        // The copy is a java.util.ArrayList because putStringArrayListExtra requires that type,
        // while Arrays.asList in the caller returns a different fixed-size List.
        final ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            arrayList.add(path.get(i));
        }
        gv_zhengshu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the same list the adapter shows, so the viewer opens
                // on the tapped image; for example, tapping the second cell sends position 1 with
                // all URLs.
                if (arrayList.size() > 0){
                    Intent intent = new Intent(LineItemActivity.this, MultiImgShowActivity.class);
                    intent.putStringArrayListExtra("photos", arrayList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Same flow as setGridViewOne, for gv_baoxiu and the customer's images from customerUrl1, with
     * the image count logged.
     */
    private void setGridViewTwo(List<String> path) {
        if (path.size() == 0) {
            gv_baoxiu.setVisibility(View.GONE);
        }
        GridViewImgAdapter adapter = new GridViewImgAdapter(path, LineItemActivity.this);
        gv_baoxiu.setAdapter(adapter);
        Log.e("家电保修配图", path.size() + "");
        final ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            arrayList.add(path.get(i));
        }
        gv_baoxiu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrayList.size() > 0){
                    Intent intent = new Intent(LineItemActivity.this, MultiImgShowActivity.class);
                    intent.putStringArrayListExtra("photos", arrayList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the preServiecInfo entries in mLvFuwufei, or hides section seven when the list is
     * empty. Unlike the two lists below, a non-empty list here does not set tenShow. The list must
     * be non-null.
     */
    private void setListViewOne(List<OrderBean.PreServiecInfo> list) {
        if (list.size() != 0) {
            YuGouFuWuFeiAdapter adapter = new YuGouFuWuFeiAdapter(LineItemActivity.this, list);
            mLvFuwufei.setAdapter(adapter);
        } else {
            seven.setVisibility(View.GONE);
        }
    }

    /**
     * Shows serviceInfo rows in mLvShouhou and sets tenShow so section ten appears at the end of
     * setTextData; an empty list hides section eight. The list must be non-null.
     */
    private void setListViewTwo(List<OrderBean.ServiceInfo> list) {
        if (list.size() != 0) {
            tenShow = true;
            FuWuFeiAdapter adapter = new FuWuFeiAdapter(LineItemActivity.this, list);
            mLvShouhou.setAdapter(adapter);
        } else {
            eight.setVisibility(View.GONE);
        }
    }

    /**
     * Shows orderParts rows in mLvPeijianfei and sets tenShow; an empty list hides section nine.
     * The list must be non-null.
     */
    private void setLisViewThree(List<OrderBean.OrderParts> orderParts) {
        if (orderParts.size() != 0) {
            tenShow = true;
            PeiJianAdapter adapter = new PeiJianAdapter(LineItemActivity.this, orderParts);
            mLvPeijianfei.setAdapter(adapter);
        } else {
            nine.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the parsed order into the views. Each of providerInfo, workerInfo and orderInfo is
     * skipped when null, which leaves its views as the layout set them. The state-driven calls run
     * only when orderInfo is present, so without it the bottom bar and progress image stay as they
     * were. The fee list setters run before the tenShow check at the end because they are what set
     * that flag.
     */
    private void setTextData() {
        OrderBean.ProviderInfo providerInfo = orderbean.providerInfo;
        if (providerInfo != null) {
            // getIsEmpty puts the 暂无数据 placeholder in place of a blank value.
            mTvFuwushang.setText(getIsEmpty(providerInfo.providerName));
            mTvFuwuquyu.setText(getIsEmpty(providerInfo.address));
            mTvFuwupinpai.setText(getIsEmpty(providerInfo.brandName));
            mTvFuwupinlei.setText(getIsEmpty(providerInfo.categoryName));
        }
        OrderBean.WorkerInfo workerInfo = orderbean.workerInfo;
        if (workerInfo != null) {
            // Loads the worker photo cropped to a circle, with R.mipmap.ing shown while loading
            // and when loading fails.
            Glide.with(this).load(getIsEmpty(workerInfo.headPicReal)).bitmapTransform(new GlideCircleTransform(this)).placeholder(R.mipmap.ing).error(R.mipmap.ing).into(headPicReal);
            renyuan.setText(getIsEmpty(workerInfo.name));
            // The work age gets a 年 suffix; a blank age shows the placeholder followed by 年.
            bt_workAge.setText(getIsEmpty(workerInfo.workAge) + "年");
            jobNumber.setText(getIsEmpty(workerInfo.jobNumber));
            mTvShanchang.setText(getIsEmpty(workerInfo.categoryName));
            mTvShanchangpinpai.setText(getIsEmpty(workerInfo.brandName));
            mTvKouhao.setText(getIsEmpty(workerInfo.myselfInfo));
            // imgUrls is a comma-separated string read without a null check; for example,
            // "a.jpg,b.jpg" becomes a two-item grid.
            setGridViewOne(Arrays.asList(workerInfo.imgUrls.split(",")));
        }
        OrderBean.OrderInfo orderInfo = orderbean.orderInfo;
        if (orderInfo != null) {
            mTvFuwuleixing.setText(getIsEmpty(orderInfo.serviceTypeName));
            mTvXiadanshijian.setText(getIsEmpty(orderInfo.orderTimeString));
            mTvYuyueshijian.setText(getIsEmpty(orderInfo.yyTimeString));
            mTvYuyuedizhi.setText(getIsEmpty(orderInfo.customerAreaAndAddress));
            // These read through orderbean.orderInfo, which is the same object as the local
            // orderInfo.
            mTvJiadianxinxi.setText(getIsEmpty(orderbean.orderInfo.brandName));
            mTvChanpinxinghao.setText(getIsEmpty(orderbean.orderInfo.productName));
            mTvGoumaishijian.setText(getIsEmpty(orderbean.orderInfo.sellDateString));
            mTvWenti.setText(getIsEmpty(orderbean.orderInfo.description));
            // The state is kept in the field so onClick can act on it later. Each of the five
            // calls below keys on this number and ignores values it has no case for.
            state = Integer.valueOf(orderInfo.state);
            Log.e("工单状态码为-", state + "--------");
            setProgressImg(state);
            stateSwitch(state);
            setVisibilityFuWuRenYuan(state);
            setVisibilityFuWuShang(state);
            setVisibilityFeiYongGone(state);
        }
        List<OrderBean.AppliancesFiles> list = orderbean.appliancesFiles;
        List<String> url = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                url.add(list.get(i).appliancesyUrl);
            }
        }
        if (orderbean.customerInformation != null) {
            // customerUrl1 and customerUrl3 are comma-separated URL strings: the first feeds the
            // image grid and the second feeds the voice downloads. A blank value skips its section
            // and leaves it as the layout set it.
            if (!StringUtils.isEmpty(orderbean.customerInformation.customerUrl1)) {
                setGridViewTwo(Arrays.asList(orderbean.customerInformation.customerUrl1.split(",")));
            }
            if (!StringUtils.isEmpty(orderbean.customerInformation.customerUrl3)) {
                setYuYinListView(Arrays.asList(orderbean.customerInformation.customerUrl3.split(",")));
            }
        }
        // Each list must be non-null. The second and third calls set tenShow when they have rows,
        // and any of them hides its own section when it is empty.
        setListViewOne(orderbean.preServiecInfo);
        setListViewTwo(orderbean.serviceInfo);
        setLisViewThree(orderbean.orderParts);
        // Each total is prefixed with ￥ before display; the fuwu and shouhou totals both show
        // orderSalePrice.
        mTvFuwuZong.setText(getIsEmpty("￥" + orderbean.orderSalePrice));
        mTvPeijianZong.setText(getIsEmpty("￥" + orderbean.orderPartsPrice));
        mTvShouhouZong.setText(getIsEmpty("￥" + orderbean.orderSalePrice));
        mTvYugouZong.setText(getIsEmpty("￥" + orderbean.orderPrePrice));
        mTvZong.setText(getIsEmpty("￥" + orderbean.orderPayPrice));
        // Section ten depends only on whether serviceInfo or orderParts had rows, not on the order
        // state.
        if (tenShow) {
            ten.setVisibility(View.VISIBLE);
        } else {
        ten.setVisibility(View.GONE);
    }
    }

    /**
     * Set to true only by setListViewTwo and setLisViewThree and never reset in this class, so it
     * stays true across later refreshes.
     */
    private boolean tenShow = false;

    /**
     * Returns the 暂无数据 placeholder when StringUtils.isEmpty reports str as empty, and str itself
     * otherwise.
     */
    private String getIsEmpty(String str) {
        return StringUtils.isEmpty(str) ? "暂无数据" : str;
    }

    /**
     * Routes taps by view id. Each section header toggles the body of the item numbered one lower:
     * header two toggles item one, and so on up to header ten, which toggles item nine, each with
     * its own flag. The two bottom buttons branch on state, whose cases must match the labels
     * stateSwitch gave them. Registered ids with no case here, such as header one and bt_workAge,
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_genzong:
                // Opens ShowCetails for this order number.
                Intent intent1 = new Intent(LineItemActivity.this, ShowCetails.class);
                intent1.putExtra("orderNumber", orderNumber);
                startActivity(intent1);
                break;
            case R.id.two:
                // A false flag counts as collapsed: the tap shows the body, switches the arrow to
                // top_gray and sets the flag. A true flag hides the body with down_gray and clears
                // the flag. The other eight cases follow the same pattern.
                if (one) {
                    ll_item_one.setVisibility(View.GONE);
                    iv_item_one.setImageResource(R.drawable.down_gray);
                    one = false;
                } else {
                    ll_item_one.setVisibility(View.VISIBLE);
                    iv_item_one.setImageResource(R.drawable.top_gray);
                    one = true;
                }
                break;
            case R.id.three:
                if (twoe) {
                    ll_item_two.setVisibility(View.GONE);
                    iv_item_two.setImageResource(R.drawable.down_gray);
                    twoe = false;
                } else {
                    ll_item_two.setVisibility(View.VISIBLE);
                    iv_item_two.setImageResource(R.drawable.top_gray);
                    twoe = true;
                }
                break;
            case R.id.four:
                if (threee) {
                    ll_item_three.setVisibility(View.GONE);
                    iv_item_three.setImageResource(R.drawable.down_gray);
                    threee = false;
                } else {
                    ll_item_three.setVisibility(View.VISIBLE);
                    iv_item_three.setImageResource(R.drawable.top_gray);
                    threee = true;
                }
                break;
            case R.id.five:
                if (foure) {
                    ll_item_four.setVisibility(View.GONE);
                    iv_item_four.setImageResource(R.drawable.down_gray);
                    foure = false;
                } else {
                    ll_item_four.setVisibility(View.VISIBLE);
                    iv_item_four.setImageResource(R.drawable.top_gray);
                    foure = true;
                }
                break;
            case R.id.six:
                if (fivee) {
                    ll_item_five.setVisibility(View.GONE);
                    iv_item_five.setImageResource(R.drawable.down_gray);
                    fivee = false;
                } else {
                    ll_item_five.setVisibility(View.VISIBLE);
                    iv_item_five.setImageResource(R.drawable.top_gray);
                    fivee = true;
                }
                break;
            case R.id.seven:
                if (sixe) {
                    rl_item_six.setVisibility(View.GONE);
                    iv_item_six.setImageResource(R.drawable.down_gray);
                    sixe = false;
                } else {
                    rl_item_six.setVisibility(View.VISIBLE);
                    iv_item_six.setImageResource(R.drawable.top_gray);
                    sixe = true;
                }
                break;
            case R.id.eight:
                if (sevene) {
                    rl_item_seven.setVisibility(View.GONE);
                    iv_item_seven.setImageResource(R.drawable.down_gray);
                    sevene = false;
                } else {
                    rl_item_seven.setVisibility(View.VISIBLE);
                    iv_item_seven.setImageResource(R.drawable.top_gray);
                    sevene = true;
                }
                break;
            case R.id.nine:
                if (eighte) {
                    rl_item_eight.setVisibility(View.GONE);
                    iv_item_eight.setImageResource(R.drawable.down_gray);
                    eighte = false;
                } else {
                    rl_item_eight.setVisibility(View.VISIBLE);
                    iv_item_eight.setImageResource(R.drawable.top_gray);
                    eighte = true;
                }
                break;
            case R.id.ten:
                if (ninee) {
                    ll_item_nine.setVisibility(View.GONE);
                    iv_item_nine.setImageResource(R.drawable.down_gray);
                    ninee = false;
                } else {
                    ll_item_nine.setVisibility(View.VISIBLE);
                    iv_item_nine.setImageResource(R.drawable.top_gray);
                    ninee = true;
                }
                break;
            // Left button: states 0, 2 to 12, 14, 15 and 16 open StewardListActivity with both the
            // internal and the display order number. States 13, 17 and 18 open the rating popup,
            // and any other state does nothing. orderShowNumber is read from orderbean, so a
            // loaded order is required.
            case R.id.rr_left:
                switch (state) {
                    case 0:
                        Intent intent = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1_one = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent1_one.putExtra("orderNumber", orderNumber);
                        intent1_one.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent1_one);
                        break;
                    case 3:
                        Intent intent3 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent3.putExtra("orderNumber", orderNumber);
                        intent3.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent4.putExtra("orderNumber", orderNumber);
                        intent4.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent5.putExtra("orderNumber", orderNumber);
                        intent5.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent6.putExtra("orderNumber", orderNumber);
                        intent6.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent6);
                        break;
                    case 7:
                        Intent intent7 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent7.putExtra("orderNumber", orderNumber);
                        intent7.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent7);
                        break;
                    case 8:
                        Intent intent8 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent8.putExtra("orderNumber", orderNumber);
                        intent8.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent8);
                        break;
                    case 9:
                        Intent intent9 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent9.putExtra("orderNumber", orderNumber);
                        intent9.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent9);
                        break;
                    case 10:
                        Intent intent10 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent10.putExtra("orderNumber", orderNumber);
                        intent10.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent10);
                        break;
                    case 11:
                        Intent intent11 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent11.putExtra("orderNumber", orderNumber);
                        intent11.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent11);
                        break;
                    case 12:
                        Intent intent12 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent12.putExtra("orderNumber", orderNumber);
                        intent12.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent12);
                        break;
                    case 14:
                        Intent intent14 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent14.putExtra("orderNumber", orderNumber);
                        intent14.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent14);
                        break;
                    case 15:
                        Intent intent5_one = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent5_one.putExtra("orderNumber", orderNumber);
                        intent5_one.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent5_one);
                        break;
                    case 16:
                        Intent intent16 = new Intent(LineItemActivity.this, StewardListActivity.class);
                        intent16.putExtra("orderNumber", orderNumber);
                        intent16.putExtra("orderShowNumber", orderbean.orderInfo.orderShowNumber);
                        startActivity(intent16);
                        break;
                    case 13:
                        showPopuwindow();
                        break;
                    case 17:
                        showPopuwindow();
                        break;
                    case 18:
                        showPopuwindow();
                        break;
                }
                break;
            // Right button: states 0, 15 and 16 pay, states 2 to 8, 11 and 14 cancel, and any
            // other state does nothing.
            case R.id.rr_right:
                switch (state) {
                    case 0:
                        // A zero amount due skips the payment screen and posts a zero payment
                        // through Zero. For example, orderPayPrice 0.0 goes to Zero, while 12.5
                        // opens PayActivity with the order number.
                        if (orderbean.orderPayPrice == 0.00 || orderbean.orderPayPrice == 0) {
                            Zero();
                        } else {
                            Intent intent = new Intent(LineItemActivity.this, PayActivity.class);
                            intent.putExtra("orderNumber", orderNumber);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        // Cancels the order; on success, the reply branch re-runs query so the
                        // screen reflects the new state.
                        cancelOrder();
                        break;
                    case 3:
                        cancelOrder();
                        break;
                    case 4:
                        cancelOrder();
                        break;
                    case 5:
                        cancelOrder();
                        break;
                    case 6:
                        cancelOrder();
                        break;
                    case 7:
                        cancelOrder();
                        break;
                    case 8:
                        cancelOrder();
                        break;
                    case 11:
                        cancelOrder();
                        break;
                    case 14:
                        cancelOrder();
                        break;
                    case 15:
                        if (orderbean.orderPayPrice == 0.00 || orderbean.orderPayPrice == 0) {
                            Zero();
                        } else {
                            Intent intent15 = new Intent(LineItemActivity.this, PayActivity.class);
                            intent15.putExtra("orderNumber", orderNumber);
                            startActivity(intent15);
                        }
                        break;
                    case 16:
                        if (orderbean.orderPayPrice == 0.00 || orderbean.orderPayPrice == 0) {
                            Zero();
                        } else {
                            Intent intent16 = new Intent(LineItemActivity.this, PayActivity.class);
                            intent16.putExtra("orderNumber", orderNumber);
                            startActivity(intent16);
                        }
                        break;
                }
                break;
            case R.id.iv_back:
                // The back arrow closes this screen.
                finish();
                break;
        }
    }

    /**
     * Applies one bottom bar layout: a false flag hides that button's container, and a true flag
     * sets its label. No call here makes a container visible again, so a button hidden once stays
     * hidden even if a later state would give it a label.
     */
    public void setBottom(boolean left, String l, boolean right, String r) {
        if (!left) {
            rr_left.setVisibility(View.GONE);
        } else {
            tvleft.setText(l);
        }
        if (!right) {
            rr_right.setVisibility(View.GONE);
        } else {
            tvright.setText(r);
        }
    }

    /**
     * Posts the order number as JSON to the cancel endpoint, with the stored token as a header. Id
     * 2 routes the reply to MyCallBack's cancel branch.
     */
    private void cancelOrder() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNumber", orderNumber);
            String json = String.valueOf(jsonObject);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/tOrder/cancelOrder")
                    .id(2)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            // If building the JSON body fails, the trace is printed and no request is sent; the
            // same holds in query, sendPingJia and Zero.
            e.printStackTrace();
        }
    }

    /**
     * Makes the progress area visible and picks its image from the state. Most states use
     * progress_zero; for example, 9 shows progress_one, 12 shows progress_two, 15 shows
     * progress_three and 17 shows progress_five. A state outside 0 to 20 shows the area with
     * whatever image it already had.
     */
    private void setProgressImg(int state) {
        rl_img.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 1:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 2:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 3:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 4:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 5:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 6:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 7:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 8:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 9:
                iv_progress.setImageResource(R.mipmap.progress_one);
                break;
            case 10:
                iv_progress.setImageResource(R.mipmap.progress_one_);
                break;
            case 11:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 12:
                iv_progress.setImageResource(R.mipmap.progress_two);
                break;
            case 13:
                iv_progress.setImageResource(R.mipmap.progress_two_);
                break;
            case 14:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 15:
                iv_progress.setImageResource(R.mipmap.progress_three);
                break;
            case 16:
                iv_progress.setImageResource(R.mipmap.progress_three_);
                break;
            case 17:
                iv_progress.setImageResource(R.mipmap.progress_five);
                break;
            case 18:
                iv_progress.setImageResource(R.mipmap.progress_four_);
                break;
            case 19:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
            case 20:
                iv_progress.setImageResource(R.mipmap.progress_zero);
                break;
        }
    }

    /**
     * Hides section two for states 0 to 4, 6 and 19; any other state leaves it as it is.
     */
    private void setVisibilityFuWuShang(int state) {
        switch (state) {
            case 0:
                two.setVisibility(View.GONE);
                break;
            case 1:
                two.setVisibility(View.GONE);
                break;
            case 2:
                two.setVisibility(View.GONE);
                break;
            case 3:
                two.setVisibility(View.GONE);
                break;
            case 4:
                two.setVisibility(View.GONE);
                break;
            case 6:
                two.setVisibility(View.GONE);
                break;
            case 19:
                two.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Makes section three visible for states 9, 10, 12, 13 and 15 to 18; any other state leaves it
     * as the layout set it.
     */
    private void setVisibilityFuWuRenYuan(int state) {
        switch (state) {
            case 9:
                three.setVisibility(View.VISIBLE);
                break;
            case 10:
                three.setVisibility(View.VISIBLE);
                break;
            case 12:
                three.setVisibility(View.VISIBLE);
                break;
            case 13:
                three.setVisibility(View.VISIBLE);
                break;
            case 15:
                three.setVisibility(View.VISIBLE);
                break;
            case 16:
                three.setVisibility(View.VISIBLE);
                break;
            case 17:
                three.setVisibility(View.VISIBLE);
                break;
            case 18:
                three.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides the fee sections eight and nine for states 0 to 11. The fee list setters only ever
     * hide these sections, so for these states they stay hidden even when their lists have rows.
     */
    private void setVisibilityFeiYongGone(int state) {
        switch (state) {
            case 0:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 1:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 2:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 3:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 4:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 5:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 6:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 7:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 8:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 9:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 10:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
            case 11:
                eight.setVisibility(View.GONE);
                nine.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Downloads each voice URL to an .mp3 file in a Horusch/audio folder on external storage. Once
     * every download has either finished or failed, it shows the collected files in lv_yuyin
     * through CustomBellAdapter. The adapter is built only when the shared counter reaches the
     * number of URLs.
     */
    private void getfile(List<String> path) {
        listpath = new ArrayList<>();
        // A one-element array lets the anonymous callbacks increment a shared counter, because a
        // local int captured by them could not be changed.
        final int[] done = {0};
        for (int i = 0; i < path.size(); i++) {
            // The file name is 录音, then the string from RandomUtils.generateLowerString(1), then
            // the index; the index keeps names distinct within one call even if the random part
            // repeats.
            String str = RandomUtils.generateLowerString(1) + i;
            OkHttpUtils.get().url(path.get(i)).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Horusch/audio", "录音" + str + ".mp3") {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed download is counted as finished with no file, so the list still
                    // appears once the others are done.
                    onResponse(null, id);
                }

                @Override
                public void onResponse(File response, int id) {
                    // Files are added in the order their downloads finish, not the order of the
                    // URLs.
                    if (response != null) listpath.add(new Bell("录音", response.getAbsolutePath()));
                    // For example, with three URLs of which one fails, the counter reaches 3 on
                    // the last callback and the adapter gets two files.
                    if (++done[0] == path.size()) {
                        CustomBellAdapter adapter = new CustomBellAdapter(listpath, LineItemActivity.this);
                        adapter.setPage(1);
                        lv_yuyin.setAdapter(adapter);
                    }
                }
            });
        }
    }


    /**
     * Reads the order number before initView and query, because query sends it in its request
     * body.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_item);
        orderNumber = getIntent().getStringExtra("orderNumber");
        initView();
        query();
    }

    /**
     * Expanded flags for the nine collapsible bodies; because they start false, the first tap on a
     * header shows its body.
     */
    private boolean one = false;
    private boolean twoe = false;
    private boolean threee = false;
    private boolean foure = false;
    private boolean fivee = false;
    private boolean sixe = false;
    private boolean sevene = false;
    private boolean eighte = false;
    private boolean ninee = false;

    /**
     * orderbean is null until the first successful query, and state stays 0 until then.
     */
    private OrderBean orderbean;
    private int state;

    /**
     * Posts the order number with the token header to fetch the order details. Id 1 routes the
     * reply to the branch that parses it and calls setTextData. It runs once at start and again
     * after a successful cancel or rating.
     */
    private void query() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNumber", orderNumber);
            String json = String.valueOf(jsonObject);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/tOrder/queryOrderInfo")
                    .id(1)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared reply handler for every request here; the id set when each request is built picks the
     * branch: 1 for the order query, 2 for cancel, 4 for zero payment and 10 for rating. A reply
     * whose JSON lacks a read field throws JSONException, which is caught and printed, and nothing
     * else happens.
     */
    class MyCallBack extends MyStringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
        }

        @Override
        public void onResponse(String response, int id) {
            // The base handler runs first, then the raw reply is logged before the id is examined.
            super.onResponse(response, id);
            Log.e("订单详情", response);
            switch (id) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        // Both httpCode 200 and retCode 1 are required; any other pair hides both
                        // bottom buttons and leaves the rest of the screen unchanged.
                        if (httpCode == 200 && retCode == 1) {
                            // Gson maps the whole reply body onto OrderBean.
                            orderbean = new Gson().fromJson(response, OrderBean.class);
                            setTextData();
                        } else {
                            setBottom(false, "", false, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        if (httpCode == 200 && retCode == 1) {
                            toast("取消服务成功");
                            // Reloads the order so the state, buttons and sections reflect the
                            // cancellation.
                            query();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        Log.e("零元支付", response);
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        // Only httpCode is checked here: 200 opens ResultActivity with id 2, and
                        // anything else shows the 支付失败 toast.
                        if (httpCode == 200) {
                            Intent intent = new Intent(LineItemActivity.this, ResultActivity.class);
                            intent.putExtra("id", 2);
                            startActivity(intent);
                        } else
                            toast("支付失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int httpCode = jsonObject.getInt("httpCode");
                        int retCode = jsonObject.getInt("retCode");
                        if (httpCode == 200 && retCode == 1) {
                            toast("评价成功");
                            // Closes the popup, hides both bottom buttons, then reloads the order.
                            ppw.dismiss();
                            setBottom(false, "", false, "");
                            query();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Shows the rating popup at the bottom of the screen and dims the window behind it. The popup
     * and its ok listener are built only on the first call and reused afterwards. Every call
     * reapplies the dimming, background, input mode and dismiss listener before showing it.
     */
    private void showPopuwindow() {
        if (ppw == null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getWidth();
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Inflates R.layout.pingjia, which holds two rating bars, a text field and the ok
            // button.
            View view = LayoutInflater.from(this).inflate(R.layout.pingjia, null, false);
            TextView ok = (TextView) view.findViewById(R.id.ok);
            final XLHRatingBar ratingBar1 = (XLHRatingBar) view.findViewById(R.id.ratingBar);
            final XLHRatingBar ratingBar2 = (XLHRatingBar) view.findViewById(R.id.ratingBar_two);
            final EditText maioshu = (EditText) view.findViewById(R.id.ed_result_miao);
            // Full width, with height wrapping its content, and focusable so the text field can
            // receive input.
            ppw = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, height, true);
            ppw.setAnimationStyle(R.style.mypopwindow_anim_style);
            ppw.setFocusable(true);
            ppw.setTouchable(true);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first also restores the window alpha through the dismiss
                    // listener.
                    ppw.dismiss();
                    // Reads the selected star counts from both bars and the trimmed comment, and
                    // sends them only when an order number is present.
                    int one = ratingBar1.getCountSelected();
                    int two = ratingBar2.getCountSelected();
                    String str = maioshu.getText().toString().trim();
                    if (orderNumber != null) {
                        sendPingJia(orderNumber, one, two, str);
                    }
                }
            });
        }
        // Dims the window to half alpha while the popup is open; onDismiss sets it back to 1.0.
        backgroundAlpha(0.5f);
        ppw.setBackgroundDrawable(new BitmapDrawable());
        ppw.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        ppw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // jobNumber only supplies the window to attach to; the popup sits at the bottom with a
        // horizontal offset of 50.
        ppw.showAtLocation(jobNumber, Gravity.BOTTOM, 50, 0);
        ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * Posts the rating: workerServiceQuality and chargeSatisfaction from the two bars' counts,
     * plus the comment text. Id 10 routes the reply to the branch that dismisses the popup and
     * reloads on success.
     */
    private void sendPingJia(String orderNumber, int one, int two, String str) {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNumber", orderNumber);
            jsonObject.put("workerServiceQuality", one);
            jsonObject.put("chargeSatisfaction", two);
            jsonObject.put("evaluationContent", str);
            String json = String.valueOf(jsonObject);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/tCustomerEvaluation/addEvaluation")
                    .id(10)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the activity window's alpha through its layout params; 0.5 dims it behind the popup and
     * 1.0 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns 0; this activity sets its layout directly in onCreate.
     */
    @Override
    protected int load() {
        return 0;
    }

    /**
     * Binds every view and registers this activity as the click listener for the headers, bottom
     * buttons, back arrow and tracking link. It must run after setContentView and before any reply
     * from query arrives, because that reply writes into these fields.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mTvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        mTvFuwushang = (TextView) findViewById(R.id.tv_fuwushang);
        mTvFuwuquyu = (TextView) findViewById(R.id.tv_fuwuquyu);
        mTvFuwupinpai = (TextView) findViewById(R.id.tv_fuwupinpai);
        mTvFuwupinlei = (TextView) findViewById(R.id.tv_fuwupinlei);
        mTvShanchang = (TextView) findViewById(R.id.tv_shanchang);
        mTvShanchangpinpai = (TextView) findViewById(R.id.tv_shanchangpinpai);
        mTvKouhao = (TextView) findViewById(R.id.tv_kouhao);
        mGvZhengshu = (MyGridView) findViewById(R.id.gv_zhengshu);
        mTvFuwuleixing = (TextView) findViewById(R.id.tv_fuwuleixing);
        mTvXiadanshijian = (TextView) findViewById(R.id.tv_xiadanshijian);
        mTvYuyueshijian = (TextView) findViewById(R.id.tv_yuyueshijian);
        mTvYuyuedizhi = (TextView) findViewById(R.id.tv_yuyuedizhi);
        mTvJiadianxinxi = (TextView) findViewById(R.id.tv_jiadianxinxi);
        mTvChanpinxinghao = (TextView) findViewById(R.id.tv_chanpinxinghao);
        mTvGoumaishijian = (TextView) findViewById(R.id.tv_goumaishijian);
        mTvWenti = (TextView) findViewById(R.id.tv_wenti);
        mGvBaoxiu = (MyGridView) findViewById(R.id.gv_baoxiu);
        mLvFuwufei = (MyListView) findViewById(R.id.lv_fuwufei);
        mLvShouhou = (MyListView) findViewById(R.id.lv_shouhou);
        mLvPeijianfei = (MyListView) findViewById(R.id.lv_peijianfei);
        mTvFuwuZong = (TextView) findViewById(R.id.tv_fuwu_zong);
        mTvPeijianZong = (TextView) findViewById(R.id.tv_peijian_zong);
        mTvShouhouZong = (TextView) findViewById(R.id.tv_shouhou_zong);
        mTvYugouZong = (TextView) findViewById(R.id.tv_yugou_zong);
        mTvZong = (TextView) findViewById(R.id.tv_zong);
        iv_item_one = (ImageView) findViewById(R.id.iv_item_one);
        ll_item_one = (LinearLayout) findViewById(R.id.ll_item_one);
        iv_item_two = (ImageView) findViewById(R.id.iv_item_two);
        ll_item_two = (LinearLayout) findViewById(R.id.ll_item_two);
        iv_item_three = (ImageView) findViewById(R.id.iv_item_three);
        ll_item_three = (LinearLayout) findViewById(R.id.ll_item_three);
        iv_item_four = (ImageView) findViewById(R.id.iv_item_four);
        ll_item_four = (LinearLayout) findViewById(R.id.ll_item_four);
        iv_item_five = (ImageView) findViewById(R.id.iv_item_five);
        ll_item_five = (LinearLayout) findViewById(R.id.ll_item_five);
        iv_item_six = (ImageView) findViewById(R.id.iv_item_six);
        rl_item_six = (RelativeLayout) findViewById(R.id.rl_item_six);
        iv_item_seven = (ImageView) findViewById(R.id.iv_item_seven);
        rl_item_seven = (RelativeLayout) findViewById(R.id.rl_item_seven);
        iv_item_eight = (ImageView) findViewById(R.id.iv_item_eight);
        rl_item_eight = (RelativeLayout) findViewById(R.id.rl_item_eight);
        iv_item_nine = (ImageView) findViewById(R.id.iv_item_nine);
        ll_item_nine = (LinearLayout) findViewById(R.id.ll_item_nine);
        gv_zhengshu = (MyGridView) findViewById(R.id.gv_zhengshu);
        gv_baoxiu = (MyGridView) findViewById(R.id.gv_baoxiu);
        lv_fuwufei = (MyListView) findViewById(R.id.lv_fuwufei);
        lv_shouhou = (MyListView) findViewById(R.id.lv_shouhou);
        lv_peijianfei = (MyListView) findViewById(R.id.lv_peijianfei);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        // The page title is fixed here; mTvPageTitle and tv_page_title refer to the same view.
        tv_page_title.setText("订单详情");
        ll_one = (RelativeLayout) findViewById(R.id.one);
        ll_one.setOnClickListener(this);
        two = (RelativeLayout) findViewById(R.id.two);
        two.setOnClickListener(this);
        three = (RelativeLayout) findViewById(R.id.three);
        three.setOnClickListener(this);
        four = (RelativeLayout) findViewById(R.id.four);
        four.setOnClickListener(this);
        five = (RelativeLayout) findViewById(R.id.five);
        five.setOnClickListener(this);
        six = (RelativeLayout) findViewById(R.id.six);
        six.setOnClickListener(this);
        seven = (RelativeLayout) findViewById(R.id.seven);
        seven.setOnClickListener(this);
        eight = (RelativeLayout) findViewById(R.id.eight);
        eight.setOnClickListener(this);
        nine = (RelativeLayout) findViewById(R.id.nine);
        nine.setOnClickListener(this);
        ten = (RelativeLayout) findViewById(R.id.ten);
        ten.setOnClickListener(this);
        rr_left = (RelativeLayout) findViewById(R.id.rr_left);
        rr_left.setOnClickListener(this);
        rr_right = (RelativeLayout) findViewById(R.id.rr_right);
        rr_right.setOnClickListener(this);
        tvleft = (TextView) findViewById(R.id.tvleft);
        tvright = (TextView) findViewById(R.id.tvright);
        tv_genzong = (TextView) findViewById(R.id.tv_genzong);
        tv_genzong.setOnClickListener(this);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        rl_img = (RelativeLayout) findViewById(R.id.rl_img);
        headPicReal = (ImageView) findViewById(R.id.headPicReal);
        renyuan = (TextView) findViewById(R.id.renyuan);
        bt_workAge = (TextView) findViewById(R.id.bt_workAge);
        bt_workAge.setOnClickListener(this);
        jobNumber = (TextView) findViewById(R.id.jobNumber);
        lv_yuyin = (MyListView) findViewById(R.id.lv_yuyin);
        // Empty header and footer views are added before getfile sets the list's adapter.
        lv_yuyin.addHeaderView(new View(this));
        lv_yuyin.addFooterView(new View(this));
        gv_shipin = (MyGridView) findViewById(R.id.gv_shipin);
        ll_margin = (LinearLayout) findViewById(R.id.ll_margin);
    }

    /**
     * Posts a payment of type 4 for this order when the amount due is zero. Id 4 routes the reply
     * to the branch that opens ResultActivity on httpCode 200.
     */
    private void Zero() {
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNumber", orderNumber);
            jsonObject.put("type", 4);
            String json = String.valueOf(jsonObject);
            Log.e("零元付款", json);
            OkHttpUtils
                    .postString()
                    .tag(this)
                    .url("https://203.0.113.10:8088/tOrder/customerPay")
                    .id(4)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json)
                    .build()
                    .execute(new MyCallBack());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

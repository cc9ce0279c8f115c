/*
 * Lets the user pick a product model for the category id `plid` and brand id `ppid` received
 * through the intent, then pass the choice on. `onCreate` posts a query, and `MyCallBack` hands
 * the reply to `jiexi`, which rebuilds the shared `list` from letter-keyed groups, sorts it by
 * pinyin and refreshes the adapter through `initData` and `initListView`. A side letter index
 * jumps the list to the first entry of the tapped letter and flashes that letter for 500 ms.
 * Tapping a row marks it as the only chosen model and stores its id in `typeid`, while the zero
 * row clears any choice back to 0. The bottom bar sends `dataName`, `plid`, `ppid` and `typeid` on
 * to `DescriptionActivity`.
 */
package com.xm.greeuser.activity.main2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.activity.login.LoginActivity;
import com.xm.greeuser.adapter.MyAdapter;
import com.xm.greeuser.bean.Person;
import com.xm.greeuser.util.SPUtils;
import com.xm.greeuser.util.StringUtils;
import com.xm.greeuser.view.WordsNavigation;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2_Select_CP_Type extends BaseActivity implements WordsNavigation.onWordsChangeListener, AbsListView.OnScrollListener, View.OnClickListener {

    private ListView listView;
    private WordsNavigation word;
    private TextView tv;
    private Handler handler;
    /**
     * Backing data for the list view; `jiexi` clears and refills this same instance, and the click
     * handlers hand it back through `adapter.setList`, so every part works on one list.
     */
    private List<Person> list = new ArrayList<>();
    private MyAdapter adapter;
    private CheckBox checkBox;
    private ImageView iv_search, iv_finsh;
    private EditText ed_search;
    private RelativeLayout rl_bottom;
    private String dataName;
    private LinearLayout ll_zero;

    /**
     * Category id from the intent; 0 means none, and `query` then leaves `categoryId` out of the
     * request body.
     */
    int plid = 0;
    /**
     * Brand id from the intent; 0 means none, and `query` then leaves `brandId` out.
     */
    int ppid = 0;
    /**
     * Id of the chosen model, sent on by the bottom bar; it stays 0 when no row is picked or when
     * the zero row is used.
     */
    int typeid = 0;
    private TextView tv_title;
    /**
     * Set on the first 800/801 reply so later such replies in this activity do not open
     * `LoginActivity` again.
     */
    private boolean isTimeOUT = false;

    /**
     * Request id given to `OkHttpUtils`; `MyCallBack.onResponse` matches it to route the reply to
     * `jiexi`.
     */
    private static final int QUERY_CP = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2__select__cp__type);
        Intent intent = getIntent();
        dataName = intent.getStringExtra("dataName");
        plid = intent.getIntExtra("plid", 0);
        ppid = intent.getIntExtra("ppid", 0);

        // The reply arrives later through `MyCallBack`, and parsing it uses `adapter`, `listView`
        // and `checkBox`, so they must be assigned before it comes back; they are set further down
        // in this method.
        query(plid,ppid,"");

        iv_finsh = (ImageView) findViewById(R.id.iv_back);
        iv_finsh.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_page_title);
        tv_title.setText("选择产品型号");

        //底部布局
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bootom);
        ll_zero = (LinearLayout) findViewById(R.id.ll_zero);

        rl_bottom.setOnClickListener(this);

        tv = (TextView) findViewById(R.id.tv);
        word = (WordsNavigation) findViewById(R.id.words);
        checkBox = (CheckBox) findViewById(R.id.check_zero);
        listView = (ListView) findViewById(R.id.list);

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        ed_search = (EditText) findViewById(R.id.ed_search);

        adapter = new MyAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // Posts the delayed task that hides the letter popup `tv` in `updateWord`.
        handler = new Handler();
        word.setOnWordsChangeListener(this);

        ll_zero.setOnClickListener(this);
    }

    @Override
    protected int load() {
        return 0;
    }

    private void initListView(){
        // Runs after every successful parse, so it both redraws the new contents and re-installs
        // the click listener, which reads `list` at click time.
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every row's mark first so at most one row is marked; picking a model also
                // unchecks the zero option, since the two choices exclude each other.
                for (int i=0;i<list.size();i++){
                    list.get(i).setMoren(false);
                }
                checkBox.setChecked(false);

                list.get(position).setMoren(true);
                // The row's id is kept as the JSON string and parsed here into the int `typeid`
                // that the bottom bar forwards.
                typeid = Integer.valueOf(list.get(position).getId());
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 对listViews中的数据进行排序
     */
    private void initData(List<Person> list) {
        // Sorts in place, ascending by pinyin with `String.compareTo`, so entries gathered group
        // by group end in pinyin order (for example "changhong" after "beijing"), which keeps each
        // header letter's entries together for `updateListView`.
        Collections.sort(list, new Comparator<Person>() {
            @Override
            public int compare(Person lhs, Person rhs) {
                return lhs.getPinyin().compareTo(rhs.getPinyin());
            }
        });
        initListView();
    }

    /**
     *  绑定导航器改变监听事件
     */
    @Override
    public void wordsChange(String words) {
        // Called by `WordsNavigation` when a letter is touched: the popup shows the letter and the
        // list jumps to it.
        updateWord(words);
        updateListView(words);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 更新ListView位置
     */
    private void updateListView(String words) {
        // Linear scan for the first entry whose header word equals the touched letter; because the
        // list is sorted, that is the top of the group (if "G" entries sit at 5 and 6, the list
        // scrolls to 5). With no match the list does not move.
        for (int i = 0; i < list.size(); i++) {
            String headerWord = list.get(i).getHeaderWord();
            if (words.equals(headerWord)) {
                listView.setSelection(i);
                break;
            }
        }
    }

    private void updateWord(String words) {
        tv.setText(words);
        tv.setVisibility(View.VISIBLE);
        // Dropping pending callbacks restarts the 500 ms timer, so quick repeated touches keep the
        // popup visible until 500 ms after the last one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                // Trimmed search text; an empty result reruns the query with no keyword, which
                // lists every model for the category and brand.
                String keyword = ed_search.getText().toString().trim();
                if (StringUtils.isEmpty(keyword)){
                    query(plid,ppid,"");
                }else{
                    query(plid,ppid,keyword);
                }

                break;
            case R.id.ll_zero:
                // The zero row toggles its checkbox, and both outcomes leave `typeid` at 0.
                // Checking also clears all row marks. Unchecking does not bring back an earlier
                // row, so a row must be tapped again to set `typeid`.
                if (checkBox.isChecked()){
                    checkBox.setChecked(false);
                   typeid = 0;
                }else {
                    checkBox.setChecked(true);
                    for (int i=0;i<list.size();i++){
                        list.get(i).setMoren(false);
                    }
                   typeid = 0;

                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }


                break;
            case R.id.rl_bootom:
                // `id` 1 is passed along with the chosen ids; `typeid` is 0 here when no model was
                // picked.
                Intent intent = new Intent(Main2_Select_CP_Type.this, DescriptionActivity.class);
                intent.putExtra("id", 1);
                intent.putExtra("dataName", dataName);
                intent.putExtra("plid",plid);
                intent.putExtra("ppid",ppid);
                intent.putExtra("typeid",typeid);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void query(int plid, int ppid, String keyword) {
        // Builds the JSON body from only the non-zero ids and a non-empty keyword: `plid`=3,
        // `ppid`=7 and keyword "" give {"categoryId":3,"brandId":7}. The stored `token` goes in a
        // header, and the reply is routed by `QUERY_CP`.
        try {
            String token = SPUtils.getInstance().getString("token");
            JSONObject jsonObject = new JSONObject();
            if (plid!=0){
                jsonObject.put("categoryId", plid);
            }
            if (ppid!=0){
                jsonObject.put("brandId",ppid);
            }
            if (!StringUtils.isEmpty(keyword)){
                jsonObject.put("keyword",keyword);
            }

            String jsonparam = String.valueOf(jsonObject);

            OkHttpUtils.postString().tag(this)
                    .url("https://203.0.113.10:8088/tOrder/product").id(QUERY_CP)
                    .addHeader("token", token)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonparam)
                    .build().execute(new MyCallBack());
        } catch (JSONException e) {
            // Only `put` can throw here, and in that case no request is sent.
            e.printStackTrace();
        }
    }


    /**
     * 数据解析
     */
    private void jiexi(String str) {
        // Parses a model query reply. For `httpCode` 200 it empties `list`, appends a
        // `Person(model, id)` for each item of `data`'s arrays keyed "A" to "Z" and then "其他", in
        // that order, then sorts and shows them. `getJSONArray` throws if any key is absent, so
        // parsing stops at that group and the catch block shows what was appended up to then.
        Log.e("", str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            int httpCode = jsonObject.getInt("httpCode");
            if (httpCode == 200) {
                // The toast is shown before parsing, so it appears even if a later group fails to
                // parse.
                toast("查询成功");
                // Cleared in place, not replaced, so the adapter and the click listener keep
                // pointing at the same list.
                list.clear();
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray A = data.getJSONArray("A");
                for (int i = 0;i < A.length();i++){
                    JSONObject dataM = A.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }

                JSONArray B = data.getJSONArray("B");
                for (int i = 0;i < B.length();i++){
                    JSONObject dataM = B.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray C = data.getJSONArray("C");
                for (int i = 0;i < C.length();i++){
                    JSONObject dataM = C.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray D = data.getJSONArray("D");
                for (int i = 0;i < D.length();i++){
                    JSONObject dataM = D.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray E = data.getJSONArray("E");
                for (int i = 0;i < E.length();i++){
                    JSONObject dataM = E.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray F = data.getJSONArray("F");
                for (int i = 0;i < F.length();i++){
                    JSONObject dataM = F.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray G = data.getJSONArray("G");
                for (int i = 0;i < G.length();i++){
                    JSONObject dataM = G.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray H = data.getJSONArray("H");
                for (int i = 0;i < H.length();i++){
                    JSONObject dataM = H.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray I = data.getJSONArray("I");
                for (int i = 0;i < I.length();i++){
                    JSONObject dataM = I.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray J = data.getJSONArray("J");
                for (int i = 0;i < J.length();i++){
                    JSONObject dataM = J.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray K = data.getJSONArray("K");
                for (int i = 0;i < K.length();i++){
                    JSONObject dataM = K.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray L = data.getJSONArray("L");
                for (int i = 0;i < L.length();i++){
                    JSONObject dataM = L.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray M = data.getJSONArray("M");
                for (int i = 0;i < M.length();i++){
                    JSONObject dataM = M.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray N = data.getJSONArray("N");
                for (int i = 0;i < N.length();i++){
                    JSONObject dataM = N.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray O = data.getJSONArray("O");
                for (int i = 0;i < O.length();i++){
                    JSONObject dataM = O.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray P = data.getJSONArray("P");
                for (int i = 0;i < P.length();i++){
                    JSONObject dataM = P.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray Q = data.getJSONArray("Q");
                for (int i = 0;i < Q.length();i++){
                    JSONObject dataM = Q.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray R = data.getJSONArray("R");
                for (int i = 0;i < R.length();i++){
                    JSONObject dataM = R.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray S = data.getJSONArray("S");
                for (int i = 0;i < S.length();i++){
                    JSONObject dataM = S.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray T = data.getJSONArray("T");
                for (int i = 0;i < T.length();i++){
                    JSONObject dataM = T.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray U = data.getJSONArray("U");
                for (int i = 0;i < U.length();i++){
                    JSONObject dataM = U.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray V = data.getJSONArray("V");
                for (int i = 0;i < V.length();i++){
                    JSONObject dataM = V.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray W = data.getJSONArray("W");
                for (int i = 0;i < W.length();i++){
                    JSONObject dataM = W.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray X = data.getJSONArray("X");
                for (int i = 0;i < X.length();i++){
                    JSONObject dataM = X.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray Y = data.getJSONArray("Y");
                for (int i = 0;i < Y.length();i++){
                    JSONObject dataM = Y.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                JSONArray Z = data.getJSONArray("Z");
                for (int i = 0;i < Z.length();i++){
                    JSONObject dataM = Z.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }
                // The non-letter group is read last; after sorting, its entries end wherever their
                // pinyin falls.
                JSONArray QT = data.getJSONArray("其他");
                for (int i = 0;i < QT.length();i++){
                    JSONObject dataM = QT.getJSONObject(i);
                    String id = dataM.getString("id");
                    String model = dataM.getString("model");

                    Person person = new Person(model,id);
                    list.add(person);
                }

                // Sorting before the redraw is needed for the letter index to find contiguous
                // groups.
                initData(list);
            }
            // 800 and 801 are handled as an expired login: `LoginActivity` is opened once, and the
            // list is left as it was.
            if (httpCode == 801 || httpCode ==800){
                if (!isTimeOUT){
                    startActivity(new Intent(this,LoginActivity.class));
                }
                isTimeOUT = true;

            }
        } catch (JSONException e) {
            // On a parse failure, whatever entries were added so far are still sorted and shown.
            e.printStackTrace();
            initData(list);
        }

    }

    /**
     * Runs `MyStringCallback`'s handling first, then routes replies by request id; only `QUERY_CP`
     * is issued by this activity.
     */
    class MyCallBack extends MyStringCallback {

        @Override
        public void onResponse(String response, int id) {
            super.onResponse(response, id);

            switch (id) {
                case QUERY_CP:
                    jiexi(response);
                    break;

            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            // On failure the error is only logged; `list` and the screen keep their previous
            // contents.
            Log.e("产品型号", e + "");

        }

    }

}

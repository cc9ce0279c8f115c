/*
 * Text chat with one peer through the Hyphenate SDK. The peer account comes from the "userId"
 * extra, and a banner names the order or service being asked about. refresh rebuilds the displayed
 * lines from the local conversation on every resume and after every send. Messages are shown as
 * plain strings labelled by sender.
 */
package com.xm.greeuser.activity.main2;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.xm.greeuser.R;
import com.xm.greeuser.activity.BaseActivity;
import com.xm.greeuser.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线咨询 (环信聊天), extra "userId" 为对方账号
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_page_title;
    private TextView tv_chat_tip;
    private ListView lv_chat;
    private EditText ed_chat;
    private Button bt_send;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter wraps this exact list, so refresh clears and refills it rather than replacing
     * it. Otherwise notifyDataSetChanged would not show the changes.
     */
    private List<String> rows = new ArrayList<>();
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ImmersionBar.with(this).init();
        userId = getIntent().getStringExtra("userId");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("在线咨询");
        tv_chat_tip = (TextView) findViewById(R.id.tv_chat_tip);
        String tip = consultText();
        tv_chat_tip.setText(tip);
        // The banner is hidden when neither an order number nor a service name was stored.
        tv_chat_tip.setVisibility("".equals(tip) ? View.GONE : View.VISIBLE);
        lv_chat = (ListView) findViewById(R.id.lv_chat);
        ed_chat = (EditText) findViewById(R.id.ed_chat);
        bt_send = (Button) findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        lv_chat.setAdapter(adapter);
        // Loads stored conversations into memory, so getConversation in refresh can find earlier
        // history.
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on resume picks up messages that arrived while this screen was in the
        // background.
        refresh();
    }

    /**
     * 咨询的订单或服务 (入口页写在 SP 里)
     */
    static String consultText() {
        SPUtils sp = SPUtils.getInstance();
        if (!"".equals(sp.getString("imOrderNumberShow"))) {
            return "咨询订单：" + sp.getString("imOrderNumberShow");
        }
        if (!"".equals(sp.getString("adserviceName"))) {
            return "咨询服务：" + sp.getString("adserviceName");
        }
        return "";
    }

    private void refresh() {
        rows.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                // A message sent by the peer is labelled as customer service, and anything else as
                // the user. A null userId labels every message as the user's.
                String who = userId != null && userId.equals(message.getFrom()) ? "客服" : "我";
                rows.add(who + "：" + ((EMTextMessageBody) message.getBody()).getMessage());
            }
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the newest line.
        lv_chat.setSelection(rows.size() - 1);
    }

    @Override
    protected int load() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_send:
                String content = ed_chat.getText().toString().trim();
                // Input that is blank after trimming is rejected with a hint, and nothing is sent.
                if ("".equals(content)) {
                    toast("请输入内容");
                    return;
                }
                // Sends to the peer, clears the box, then refresh shows the new message as read
                // back from the conversation.
                EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, userId));
                ed_chat.setText("");
                refresh();
                break;
        }
    }
}

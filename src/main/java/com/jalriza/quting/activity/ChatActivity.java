/*
 * Shows a chat screen where typed text is added to the local message list and sent to a fixed peer
 * through RtmManager. Sending starts from the keyboard alone. onEditorAction reacts to the IME
 * Send action or the Enter key, requires non-empty text and a passed login check, then updates the
 * list, notifies the adapter and clears the input.
 */
package com.jalriza.quting.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.adapter.ChatAdapter;
import com.jalriza.quting.builder.TitleBuilder;
import com.jalriza.quting.live.manager.RtmManager;
import com.jalriza.quting.live.model.Message;
import com.jalriza.quting.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements TextView.OnEditorActionListener {


    private RecyclerView recyclerView;
    private ImageView addVoice, select_img;
    private EditText input_text;
    private List<Message> list = new ArrayList<>();
    private ChatAdapter adapter;
    private TitleBuilder titleBuilder;

    @Override
    public void initViewFromXML() throws Exception {

        setContent(R.layout.activity_chat);
        recyclerView = findViewById(R.id.recyclerView);
        addVoice = findViewById(R.id.addVoice);
        select_img = findViewById(R.id.select_img);
        input_text = findViewById(R.id.input_text);
    }

    @Override
    public void initData() throws Exception {


        titleBuilder = new TitleBuilder(this).
                isImmersive(false).
                setLeftIcoShow().
                setTitle(R.string.chat_page);
    }

    @Override
    public void fillView() throws Exception {


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() throws Exception {

        input_text.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {


        // Key code 66 is KeyEvent.KEYCODE_ENTER, so a hardware Enter key sends just like the IME
        // Send action. keyEvent is null for plain IME actions, hence the null check.
        if (i == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == 66)) {
            String text = textView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if (AppUtils.isLoginDialog(this)) {

                    Message message = new Message(text, 10000);

                    list.add(message);
                    // After the add, getItemCount() - 1 is the new message's index: for example 3,
                    // when the list has just grown from 3 to 4 items.
                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                    RtmManager.instance(this).sendMessageToPeer("548095", text, null);
                    textView.setText("");
                }
            }
        }

        // The event is always reported as handled, so the editor runs no default action for any
        // key or IME action.
        return true;
    }
}

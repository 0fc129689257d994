/*
 * Shows one message's title and content from the launching intent's MsgTitle and MsgContent
 * extras, rendered as HTML. It then marks that message, by its MsgCode, with status "1" for the
 * current user in MsgDataBase.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.MsgDataBase;
import com.ralbelio.global.BaseActivity;

/**
 * 消息通知界面
 */
public class MessageNotify extends BaseActivity {
    private ImageButton back_img;
    private TextView titleLabelView;
    private TextView titleView;
    private TextView contentView;
    private MsgDataBase msgDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notify);
        titleLabelView = (TextView) findViewById(R.id.detail_title_tv);
        titleLabelView.setText("消息详情");
        back_img = (ImageButton) findViewById(R.id.detail_title_back);
        back_img.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.msg_detail_title);
        contentView = (TextView) findViewById(R.id.news_detail_content);
        Intent intent = getIntent();
        if (intent != null) {
            titleView.setText(Html.fromHtml(intent.getStringExtra("MsgTitle")));
            contentView.setText(Html.fromHtml(intent.getStringExtra("MsgContent")));
            String msgCode = intent.getStringExtra("MsgCode");
            msgDataBase = new MsgDataBase();
            // The status is written as soon as the screen is built, so merely opening the message
            // changes its stored status.
            msgDataBase.updateMsgStatus(msgCode, "1", app.getUser_2().getId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_title_back:
                finish();
                break;
            default:
                break;
        }
    }
}

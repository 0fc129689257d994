/*
 * Lets the logged-in user change their password. The account field is filled from the current
 * user, and checkInput validates the form locally before any request is sent. commit sends the old
 * and new passwords to the memberpwdupdate endpoint through NetTools. The listener set up in
 * iniNetRequestEvent handles the reply: on success it stores the new password in the app user and
 * in Preferences, then opens MainActivity. On timeout or error it only shows a message. Every
 * outcome stops the spinner started by the commit button.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetTools;
import com.ralbelio.util.Preferences;
import com.ralbelio.widget.ProcessImg;

/**
 * 修改密码页面
 */
public class ModifyPWDActivity extends BaseActivity {
    // 请求结果处理接口
    private NetTools.OnRequestResult onRequestResult;
    // 从哪里修改的密码
    private String fromWhere = "Modify";
    private Button btn_commit;
    private ImageButton back_img;
    private TextView title_tv;
    private ProcessImg processImg;
    private EditText old_pwd_edt, new_pwd_edt, new_pwd_edt1, user_name_edt;
    private TextView old_pwd_tv;
    private NetTools netTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_pwd);
        back_img = (ImageButton) findViewById(R.id.detail_title_back);
        back_img.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.detail_title_tv);
        title_tv.setText("修改密码");
        old_pwd_tv = (TextView) findViewById(R.id.modify_pwd_tv);
        user_name_edt = (EditText) findViewById(R.id.login_account);
        user_name_edt.setText(app.getUser_2().getZhangHao().toString());
        old_pwd_edt = (EditText) findViewById(R.id.old_password_edt);
        new_pwd_edt = (EditText) findViewById(R.id.new_password_edt);
        new_pwd_edt1 = (EditText) findViewById(R.id.new_password_edt1);
        processImg = (ProcessImg) findViewById(R.id.iv_modify_pwd_process);
        btn_commit = (Button) findViewById(R.id.btn_pwd_commit);
        // The commit button has its own listener, so onClick below only handles the back button.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    processImg.startProcess();
                    commit();
                }
            }
        });
        netTool = new NetTools();
        iniNetRequestEvent();
    }

    // 初始化网络请求事件
    private void iniNetRequestEvent() {
        onRequestResult = new NetTools.OnRequestResult() {
            @Override
            public void onSuccess(int requestcode, String respondStr) {
                if (processImg != null)
                    processImg.stopProcess();
                showToast("密码修改成功！");
                // The new password is read from the field again when the reply arrives, so it must
                // still hold the submitted value.
                app.getUser_2().setPassword(new_pwd_edt.getText().toString());
                Preferences.setPassword(new_pwd_edt.getText().toString());
                Intent intent = new Intent(ModifyPWDActivity.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onTimeOut(int requestcode) {
                if (processImg != null)
                    processImg.stopProcess();
                showToast("网络连接异常，请稍候重试");
            }

            @Override
            public void onError(int requestcode, int code, String errStr) {
                if (processImg != null)
                    processImg.stopProcess();
                showToast(errStr);
            }
        };
        netTool.setOnRequestResult(onRequestResult);
    }

    /**
     * 检查输入的信息
     *
     * @return boolean
     */
    private boolean checkInput() {
        // Checks run in order and stop at the first failure, which shows a toast and returns
        // false.
        boolean flag = false;
        String OldStrPW = old_pwd_edt.getText().toString();
        if (user_name_edt.getText().toString() == null || user_name_edt.getText().toString().length() == 0) {
            showToast("用户名不能为空！");
        } else if (old_pwd_edt.getText().toString() == null || old_pwd_edt.getText().toString().length() == 0) {
            showToast("原密码不能为空！");
        } else if (!app.getUser_2().getPassword().equals(OldStrPW)) {
            old_pwd_edt.setText("");
            showToast("原密码不正确！");
        } else if (new_pwd_edt.getText().toString() == null || new_pwd_edt.getText().toString().length() < 6) {
            showToast("新密码长度必须大于6个字符");
        } else if (!new_pwd_edt.getText().toString().equals(new_pwd_edt1.getText().toString())) {
            showToast("两次输入的新密码不一致，请重新输入");
            // On a mismatch both new-password fields are cleared so the user retypes them
            // together.
            new_pwd_edt.setText("");
            new_pwd_edt1.setText("");
        } else {
            flag = true;
        }
        return flag;
    }

    // 提交数据
    private void commit() {
        // Uri.encode percent-escapes both passwords so characters such as & or = cannot split the
        // query. The token fields are sent empty, and vid comes from the app.
        String url = app.getAppConfig().getRestfulServer() + "memberpwdupdate?" + "id=" + app.getUser_2().getId()
                + "&newPwd=" + Uri.encode(new_pwd_edt.getText().toString()) + "&oldPwd=" + Uri.encode(old_pwd_edt.getText().toString())
                + "&Access_Token=&Rest_Auth=&APNS_Token=&vid=" + app.getVID();
        // Request code 100 is not checked by the listener, which treats every reply the same way.
        netTool.getFromUrl(100, url, 0, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_title_back:
                finish();
                break;
        }
    }
}

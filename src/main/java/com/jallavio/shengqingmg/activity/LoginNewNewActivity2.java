/*
 * Signs in by phone and password: the click handler trims both fields, refuses an empty one with a
 * toast and sends nothing, and otherwise hands the form to PressenterImpl, whose reply comes back
 * on the main thread through fail or requesta. A reply with code 1 stores the uid that later
 * screens read from SpUtils, opens the order list with type "1" and closes this screen; any other
 * code shows the server's message.
 */
package com.jallavio.shengqingmg.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.jallavio.shengqingmg.R;
import com.jallavio.shengqingmg.activity.order.AllorderNewNewActivity2;
import com.jallavio.shengqingmg.base.BaseNewActivity2;
import com.jallavio.shengqingmg.base.Presenter.PressenterImpl;
import com.jallavio.shengqingmg.base.netWork.LoginContract;
import com.jallavio.shengqingmg.entity.LoginBean;
import com.jallavio.shengqingmg.util.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the technician in; the uid of a good sign-in is kept and the list of all orders opens.
 */
public class LoginNewNewActivity2 extends BaseNewActivity2 implements LoginContract.IView {

    private EditText phone;
    private EditText password;
    private PressenterImpl pressenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        phone = findViewById(R.id.phone);
        password = findViewById(R.id.password);
        // The presenter is attached to this screen so that its main-thread delivery reaches
        // requesta and fail; the login click uses it, so it has to exist before any tap.
        pressenter = new PressenterImpl();
        pressenter.attachView(this);
    }

    @Override
    protected void initData() {
        findViewById(R.id.login).setOnClickListener(v -> {
            // Trimming means a field of only spaces counts as empty and is never sent.
            String phoneText = phone.getText().toString().trim();
            String passwordText = password.getText().toString().trim();
            if (phoneText.isEmpty() || passwordText.isEmpty()) {
                Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> headmap = new HashMap<>();
            headmap.put("token", "YOUR_API_TOKEN");
            headmap.put("phone", phoneText);
            headmap.put("password", passwordText);
            pressenter.sendMessage(this, "/appapi/users/login", headmap, LoginBean.class);
        });
    }

    @Override
    public void fail(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requesta(Object object) {
        LoginBean bean = (LoginBean) object;
        if (bean.getCode() == 1) {
            SpUtils.saveString(this, "uid", bean.getData().getUid());
            startActivity(new Intent(this, AllorderNewNewActivity2.class).putExtra("type", "1"));
            finish();
        } else {
            Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Posts the outcome of one repair: the repaired button insists on a money value and the failed
 * button does not, and both go through change, which builds the form from the saved uid, the order
 * id extra, the status and the trimmed remarks. The reply's message is always shown, and only code
 * 1 closes the screen, so after a refusal the technician can edit and send again.
 */
package com.jallavio.shengqingmg.activity.order;

import android.widget.EditText;
import android.widget.Toast;

import com.jallavio.shengqingmg.R;
import com.jallavio.shengqingmg.base.BaseNewActivity2;
import com.jallavio.shengqingmg.base.Presenter.PressenterImpl;
import com.jallavio.shengqingmg.base.netWork.LoginContract;
import com.jallavio.shengqingmg.entity.Bean;
import com.jallavio.shengqingmg.util.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how the repair of the order in the String extra "orderId" ended: repaired, with money
 * and remarks (status 4), or failed, with remarks (status -1).
 */
public class ChangeNewNewActivity2 extends BaseNewActivity2 implements LoginContract.IView {

    private EditText money;
    private EditText remarks;
    private PressenterImpl pressenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_change;
    }

    @Override
    protected void initView() {
        money = findViewById(R.id.money);
        remarks = findViewById(R.id.remarks);
        pressenter = new PressenterImpl();
        pressenter.attachView(this);
    }

    @Override
    protected void initData() {
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.repaired).setOnClickListener(v -> {
            // Only the repaired path checks money; an amount of only spaces is refused here,
            // before any request.
            if (money.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "请输入维修金额", Toast.LENGTH_SHORT).show();
                return;
            }
            change("4");
        });
        findViewById(R.id.failed).setOnClickListener(v -> change("-1"));
    }

    private void change(String status) {
        Map<String, String> headmap = new HashMap<>();
        headmap.put("token", "YOUR_API_TOKEN");
        // SpUtils gives "" when no uid was ever saved, so the field is then sent empty.
        headmap.put("uid", SpUtils.getString(this, "uid"));
        headmap.put("orderId", getIntent().getStringExtra("orderId"));
        headmap.put("status", status);
        // totalMoney is left out of the form for status -1, so an amount typed before pressing
        // failed is not sent.
        if (status.equals("4")) {
            headmap.put("totalMoney", money.getText().toString().trim());
        }
        headmap.put("orderRemarks", remarks.getText().toString().trim());
        pressenter.sendMessage(this, "/appapi/order/order_change", headmap, Bean.class);
    }

    @Override
    public void fail(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requesta(Object object) {
        Bean bean = (Bean) object;
        Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
        if (bean.getCode() == 1) {
            finish();
        }
    }
}

/*
 * Gates entry to the app behind a privacy-policy dialog, then routes the user according to a
 * remote record. onCreate shows the dialog, and agreeing calls toMain, which fetches a "UserBean"
 * object from LeanCloud by a fixed id and parses it into HttpJsonBean<NewLeanBean>. If the
 * record's isshow flag is 1, its URL opens in WebNewNewActivity22; otherwise LoginNewNewActivity2
 * opens. Fetch errors, missing fields and thrown exceptions all fall back to login. The click
 * handlers and onDestroy share the dialog field.
 */
package com.jallavio.shengqingmg.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.json.JSON;

import com.jallavio.shengqingmg.R;
import com.jallavio.shengqingmg.activity.LoginNewNewActivity2;
import com.jallavio.shengqingmg.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class StartUpNewActivity2 extends AppCompatActivity {

    private AlertDialog privacyPolicyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPrivacyPolicyDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This relies on onCreate having assigned the dialog, and dismissing here keeps its window
        // from outliving the activity.
        privacyPolicyDialog.dismiss();
    }

    /**
     * Rounds to the nearest pixel, so at density 2.75, 280 dp gives 280*2.75+0.5 = 770.5,
     * truncated to 770.
     */
    public static int dp2px(Context context, float dipValue) {
        float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * Shows the privacy policy dialog; agreeing continues to the main flow, declining closes the activity.
     */
    public void showPrivacyPolicyDialog() {
        // The dialog is stored in a field so the click lambdas and onDestroy can dismiss it. Each
        // call replaces the previous instance.
        privacyPolicyDialog = new AlertDialog.Builder(this)
                .addDefaultAnimation()
                .setContentView(R.layout.dialog_privacy_policy)
                .setCancelable(false)
                .setWidthAndHeight(dp2px(this, 280), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnClickListener(R.id.tv_privacy_policy, v -> {
                   // Opens a bundled asset page in the in-app web screen while the dialog stays
                   // up, so the user can still decide afterwards.
                   Intent intent= new Intent(this,WebNewNewActivity22.class);
                   intent.putExtra("url","file:///android_asset/user_agger.html");
                    startActivity(intent);
                })
                .setOnClickListener(R.id.tv_no_used, v -> {
                    Toast.makeText(this,"\u4e0d\u540c\u610f\u9690\u79c1\u653f\u7b56\uff0c\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528App\uff0c\u8bf7\u9000\u51faApp\uff0c\u91cd\u65b0\u8fdb\u5165",Toast.LENGTH_SHORT).show();
                   // The decline path dismisses and finishes without launching any further screen.
                   privacyPolicyDialog.dismiss();
                   finish();
                })
                .setOnClickListener(R.id.tv_agree, v -> {
                   privacyPolicyDialog.dismiss();
                    toMain();
                })
                .create();
        privacyPolicyDialog.show();
    }

    private void toMain() {
        try {
            AVQuery<AVObject> query = new AVQuery<>("UserBean");
            query.getInBackground("61b9dc6cc06ec71b1f690cea").subscribe(new Observer<AVObject>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(AVObject userBean) {
                    HttpJsonBean<NewLeanBean> httpJsonBean = new HttpJsonBean<>(JSON.toJSONString(userBean), NewLeanBean.class);
                    // A null bean, null server data or any isshow value other than exactly 1 sends
                    // the user to login.
                    if (httpJsonBean.getBean() == null || httpJsonBean.getBean().getServerData() == null||httpJsonBean.getBean().getServerData().getIsshow() != 1) {
                        tologin();
                    }else {
                        toWebView(httpJsonBean.getBean().getServerData().getUrl());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Network or lookup failures fall back to the login screen.
                    tologin();
                }

                @Override
                public void onComplete() {

                }
            });
        }catch (Exception e){
            // This catches exceptions thrown synchronously while building or subscribing the
            // query.
            tologin();
        }
    }

    private void tologin() {
        try {
            // Any exception while starting login is swallowed, which leaves this activity open.
            startActivity(new Intent(StartUpNewActivity2.this, LoginNewNewActivity2.class));
            finish();
        }catch (Exception e){

        }

    }

    /**
     * Opens the given URL in an external browser.
     */
    public void openBrowser(String url) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.parse does no validation, so a URL that no installed app handles makes startActivity
        // throw.
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void toWebView(String url) {
        startActivity(new Intent(StartUpNewActivity2.this, WebNewNewActivity22.class).putExtra("url",url));
        // Finishing removes the startup screen so that Back does not return to the dialog.
        finish();
    }
}

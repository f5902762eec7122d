/*
 * Lists the user's repair orders filtered by the "type" extra from the launching intent, in a list
 * that pages and refreshes by pull, and offers route navigation from the device's location to a
 * chosen order. initView reads uid and type, asks for location permission, starts location updates
 * and builds the navigation popup once. initData wires the list and the two adapter callbacks, and
 * onResume clears the list and requests page one. Every request goes through the presenter, and
 * replies arrive in requesta, which tells order lists (OrderNewBean) from status replies (Bean) by
 * type. Location fixes fill lat and lng, which the popup's confirm button reads as the route
 * start.
 */
package com.jallavio.shengqingmg.activity.order;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.NaviSetting;
import com.jallavio.shengqingmg.R;
import com.jallavio.shengqingmg.adapter.AllOrderNewAdapter2;
import com.jallavio.shengqingmg.base.BaseNewActivity2;
import com.jallavio.shengqingmg.base.Presenter.PressenterImpl;
import com.jallavio.shengqingmg.base.netWork.LoginContract;
import com.jallavio.shengqingmg.entity.Bean;
import com.jallavio.shengqingmg.entity.OrderNewBean;
import com.jallavio.shengqingmg.util.SpUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class AllorderNewNewActivity2 extends BaseNewActivity2 implements LoginContract.IView {

    /**
     * Next page to request. requesta increments it only after a successful list reply. Refresh,
     * onResume and a Bean reply with code 1 reset it to 1, so the next list reply replaces the
     * rows instead of appending to them.
     */
    int page = 1;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recy)
    XRecyclerView recy;
    /**
     * Status filter from the intent. "2", "3", "4", "5" and "-1" are each sent as the "status"
     * parameter, while "1" sends none and so asks for every order.
     */
    private String type;
    private PressenterImpl pressenter;

    private AllOrderNewAdapter2 allOrderAdapter;
    private String uid;
    /**
     * 声明AMapLocationClient类对象，定位发起端
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 声明mLocationOption对象，定位参数
     */
    public AMapLocationClientOption mLocationOption = null;


    /**
     * Last successful fix, replaced by each fix that mLocationListener receives with error code 0.
     */
    private AMapLocation aMapLocations;
    /**
     * Longitude and latitude of the last fix as decimal strings. Both are null until the first
     * successful fix, and the popup's confirm button checks lat before it parses either one.
     */
    private String lng;
    private String lat;

    @Override
    protected int getLayout() {
        return R.layout.activity_allorder;
    }

    /**
     * Starts periodic high-accuracy location updates. Each successful fix arrives in
     * mLocationListener. A client left from an earlier call is released first.
     */
    private void setLocation() {
        // setLocation runs again each time permission is granted, so the old client is released
        // first and only one client reports to mLocationListener.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔为一小时
        mLocationOption.setInterval(1000 * 60 * 60);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // On success each fix is uploaded to user_location, kept in lng and lat for
            // navigation, and saved to SpUtils along with a province, city and district string.
            if (amapLocation.getErrorCode() == 0) {

                aMapLocations = amapLocation;
                Map<String, String> headmap = new HashMap<>();
                headmap.put("token", "YOUR_API_TOKEN");
                headmap.put("uid", uid);

                // The coordinates go out as strings built by concatenation, so a longitude of
                // 116.397 is sent as "116.397".
                headmap.put("lng", "" + amapLocation.getLongitude());
                lng =   "" + amapLocation.getLongitude();
                headmap.put("lat", "" + amapLocation.getLatitude());
                lat =  "" + amapLocation.getLatitude();
                // The reply is a Bean, so requesta shows its message and, if the code is 1,
                // reloads page one. Each successful fix can therefore refresh the list.
                pressenter.sendMessage(AllorderNewNewActivity2.this, "/appapi/users/user_location", headmap, Bean.class);

                SpUtils.saveString(AllorderNewNewActivity2.this, "lng", "" + amapLocation.getLongitude());
                SpUtils.saveString(AllorderNewNewActivity2.this, "lat", "" + amapLocation.getLatitude());
                SpUtils.saveString(AllorderNewNewActivity2.this, "location", "" + amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict());

            } else {
                //定位失败时，可以通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                Toast.makeText(AllorderNewNewActivity2.this, "失败：" + "ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo(), Toast.LENGTH_SHORT).show();
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    };

    private PopupWindow popWindow;


    /**
     * The same request code is used for all three permission requests in this class, so
     * onRequestPermissionsResult handles them all in one branch.
     */
    final int LOCATION_CODE = 200;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_CODE) {
            // Location starts only once both requested permissions are granted. On refusal a toast
            // shows, and the request is shown again unless the user chose not to be asked again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                setLocation();
            } else {
                Toast.makeText(AllorderNewNewActivity2.this, "没有权限无法导航！", Toast.LENGTH_SHORT).show();
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(AllorderNewNewActivity2.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
                }
            }
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        pressenter = new PressenterImpl();
        pressenter.attachView(this);


        // User id read from SpUtils and sent as "uid" with every request this class makes.
        uid = SpUtils.getString(AllorderNewNewActivity2.this, "uid");

        // Records the navigation privacy notice as shown and agreed for this context before any
        // navigation page is opened.
        NaviSetting.updatePrivacyShow(this,true,true);
        NaviSetting.updatePrivacyAgree(this,true);



        type = getIntent().getStringExtra("type");


        // Only the title is set here, and loadOrder sets it again. A type outside the listed cases
        // leaves the title as the layout defines it.
        switch (type) {
            case "1":
                title.setText("全部订单");
                break;
            case "2":
                title.setText("已分配");
                break;
            case "3":
                title.setText("正在维修");
                break;
            case "4":
                title.setText("已支付");
                break;
            case "5":
                title.setText("已完成订单");
                break;

            case "-1":
                title.setText("维修失败");
                break;
        }

        //是否具有权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //获取权限执行操作
            setLocation();
        } else {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
        }


        // The navigation popup is built once here and only shown or dismissed later. Its buttons
        // read endLat, endLng, lat and lng at click time.
        showPopwindow();


    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recy.setLayoutManager(linearLayoutManager);
        allOrderAdapter = new AllOrderNewAdapter2(this, type);
        recy.setAdapter(allOrderAdapter);

        // Both pulling down and scrolling to the end now call the listener below, and each of them
        // ends in loadOrder.
        recy.setLoadingMoreEnabled(true);
        recy.setPullRefreshEnabled(true);


        recy.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh resets page to 1 so that requesta replaces the rows. Load-more keeps the
                // page left by the last successful reply, so after a failed request the same page
                // is asked for again.
                page = 1;
                loadOrder();
            }

            @Override
            public void onLoadMore() {
                loadOrder();
            }
        });

        // List-item callback. It reports the order id to order_under_repair, and the Bean reply
        // reloads page one when its code is 1.
        allOrderAdapter.setOnClick(new AllOrderNewAdapter2.OnClick() {
            @Override
            public void item(int position, int id) {
                Map<String, String> headmap = new HashMap<>();
                headmap.put("token", "YOUR_API_TOKEN");
                headmap.put("uid", uid);
                // The int id is sent as text, so 42 becomes "42".
                headmap.put("orderId", id + "");
                pressenter.sendMessage(AllorderNewNewActivity2.this, "appapi/order/order_under_repair", headmap, Bean.class);
            }
        });


        // Second setOnClick overload, for the navigation action. The item's coordinates become
        // the route destination.
        allOrderAdapter.setOnClick(new AllOrderNewAdapter2.OnClickD() {
            @Override
            public void item(View view, double lat, double log) {
                //是否具有权限
                if (ContextCompat.checkSelfPermission(AllorderNewNewActivity2.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(AllorderNewNewActivity2.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    //获取权限执行操作
                    endLat = lat;
                    // The destination stays in endLat and endLng until the next navigation click,
                    // and the popup's confirm button reads it from there.
                    endLng = log;

                    // The window is dimmed to half opacity while the popup is shown, and the
                    // popup's dismiss listener sets it back to 1.
                    setBackgroundAlpha(0.5f);
                    popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                } else {
                    //申请权限
                    ActivityCompat.requestPermissions(AllorderNewNewActivity2.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
                }
            }
        });

    }

    /**
     * Route destination, set by the navigation callback before the popup opens. Both are 0.0 until
     * the first such click.
     */
    double endLat;
    double endLng;

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the rows and resetting page on every resume means a return to this screen shows
        // page one afresh, not the list as it was left.
        page = 1;
        allOrderAdapter.clear();
        loadOrder();
    }

    /**
     * Sends the list request: token, uid, a status for every type except "1", and page. For
     * example, type "3" on page 2 sends status "3" and page "2". requesta handles the reply.
     */
    private void loadOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("token", "YOUR_API_TOKEN");
        map.put("uid", uid);
        switch (type) {
            case "1":
                title.setText("全部订单");
                break;
            case "2":
                map.put("status", "2");
                title.setText("已分配");
                break;
            case "3":
                map.put("status", "3");
                title.setText("正在维修");
                break;
            case "4":
                map.put("status", "4");
                title.setText("已支付");
                break;
            case "5":
                map.put("status", "5");
                title.setText("已完成订单");
                break;

            case "-1":
                map.put("status", "-1");
                title.setText("维修失败");
                break;
        }
        map.put("page", page + "");
        pressenter.sendMessage(this, "/appapi/order/orderlist", map, OrderNewBean.class);
    }

    /**
     * Stops both the refresh and the load-more indicators so the list can be pulled again. page is
     * left as it was, so the same page is retried.
     */
    @Override
    public void fail(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        recy.refreshComplete();
        recy.loadMoreComplete();
    }

    @Override
    public void requesta(Object object) {
        // On code 1, page 1 replaces the rows and any later page is appended, then page is
        // incremented. A refresh sets page to 1, the reply replaces the rows and page becomes 2;
        // the next load-more sends 2, appends, and page becomes 3. Any other code shows the
        // message and keeps page.
        if (object instanceof OrderNewBean) {
            OrderNewBean orderBean = (OrderNewBean) object;
            if (orderBean.getCode() == 1) {
                if (page == 1) {
                    allOrderAdapter.setAllorder(orderBean.getData());
                } else {
                    allOrderAdapter.addAllorder(orderBean.getData());
                }
                page++;
            } else {
                Toast.makeText(this, orderBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
            recy.refreshComplete();
            recy.loadMoreComplete();

        } else if (object instanceof Bean) {
            Bean bean = (Bean) object;
            Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();

            if (bean.getCode() == 1) {
                page = 1;
                loadOrder();

            }
        }


    }

    /**
     * The back view closes the activity.
     */
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLocationClient stays null if permission was never granted, because setLocation never
        // ran; the check covers that case.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }


    /**
     * Builds the navigation chooser from dialog_amap once: a cancel view, a confirm view and a
     * radio group of travel modes.
     */
    private void showPopwindow() {
        View view = View.inflate(this, R.layout.dialog_amap, null);
        TextView cancle = view.findViewById(R.id.cancle);
        TextView sure = view.findViewById(R.id.sure);
        RadioGroup group = view.findViewById(R.id.group);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });


        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each mode builds the same route from the last fix to the chosen order, differing
                // only in travel type. Before the first fix, or with no radio button checked, the
                // user is asked to wait or to pick a mode.
                if (lat == null) {
                    Toast.makeText(AllorderNewNewActivity2.this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (group.getCheckedRadioButtonId()) {
                    // In each mode the start is the last fix parsed from lat and lng, the end is
                    // endLat and endLng, and there is no waypoint. For example, a lat of "30.5"
                    // becomes 30.5.
                    case R.id.WALK:
                        //起点
                        Poi walkStart = new Poi(null, new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), null);
                        //终点
                        Poi walkEnd = new Poi(null, new LatLng(endLat, endLng), null);
                        //导航参数
                        AmapNaviParams walkParams = new AmapNaviParams(walkStart, null, walkEnd, AmapNaviType.WALK, AmapPageType.ROUTE);
                        walkParams.setCarDirectionMode(AllorderNewNewActivity2.this, 2);
                        //启动导航
                        AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), walkParams, null);
                        break;
                    case R.id.DRIVER:


                        Poi driveStart = new Poi(null, new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), null);
                        //终点
                        Poi driveEnd = new Poi(null, new LatLng(endLat, endLng), null);
                        //导航参数
                        AmapNaviParams driveParams = new AmapNaviParams(driveStart, null, driveEnd, AmapNaviType.DRIVER, AmapPageType.ROUTE);
                        driveParams.setCarDirectionMode(AllorderNewNewActivity2.this, 2);
                        //启动导航
                        AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), driveParams, null);
                        break;

                    case R.id.RIDE:


                        Poi rideStart = new Poi(null, new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), null);


                        //终点
                        Poi rideEnd = new Poi(null, new LatLng(endLat, endLng), null);

                        //导航参数
                        AmapNaviParams rideParams = new AmapNaviParams(rideStart, null, rideEnd, AmapNaviType.RIDE, AmapPageType.ROUTE);


                        rideParams.setCarDirectionMode(AllorderNewNewActivity2.this, 2);
                        //启动导航
                        AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), rideParams, null);

                        break;
                    case R.id.MOTORCYCLE:
                        Poi motorcycleStart = new Poi(null, new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), null);

                        //终点
                        Poi motorcycleEnd = new Poi(null, new LatLng(endLat, endLng), null);

                        //导航参数
                        AmapNaviParams motorcycleParams = new AmapNaviParams(motorcycleStart, null, motorcycleEnd, AmapNaviType.MOTORCYCLE, AmapPageType.ROUTE);


                        motorcycleParams.setCarDirectionMode(AllorderNewNewActivity2.this, 2);
                        //启动导航
                        AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), motorcycleParams, null);
                        break;
                    default:
                        Toast.makeText(AllorderNewNewActivity2.this, "请选择导航方式", Toast.LENGTH_SHORT).show();
                        break;
                }


            }
        });

        // Full width and as tall as its content, and focusable, so the back key can dismiss it.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        // With a background drawable set, touches outside the popup dismiss it, including on older
        // platform versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        //添加pop窗口关闭事件
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity after every kind of dismissal: cancel, a touch outside, or
                // the back key.
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the opacity of the whole activity window: 0.5 dims it behind the popup and 1 is fully
     * opaque.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}

/*
 * Runs the order list and the report screen in Robolectric against the stub server: open saves a
 * uid and starts the list with a type extra, and each test then waits on the main looper for the
 * server's page to reach the adapter before it touches cards. controller, activity and recy always
 * point at the screen from the latest open. Tests may edit server.data between requests so that a
 * later load shows the change; for uid 1 the stub serves five orders on page one and one more
 * after it.
 */
package com.jallavio.shengqingmg.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.model.NaviPoi;
import com.google.gson.JsonObject;
import com.jallavio.shengqingmg.R;
import com.jallavio.shengqingmg.StubServerTest;
import com.jallavio.shengqingmg.util.SpUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OrderListTest extends StubServerTest {
    /**
     * Both location permissions are asked for and answered together, so the answers below give the
     * same result to each.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The activity shares this Application, so SpUtils reads and writes made here see the same
     * preferences as the screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AllorderNewNewActivity2> controller;
    private AllorderNewNewActivity2 activity;
    private XRecyclerView recy;

    private void open(String uid, String type) {
        // The uid is saved before the screen starts because its first request sends it; uid 9
        // shows what an unknown one gets.
        SpUtils.saveString(app, "uid", uid);
        // setup runs the screen through create, start and resume, so its first page request is
        // already sent when open returns.
        controller = Robolectric.buildActivity(AllorderNewNewActivity2.class, new Intent().putExtra("type", type)).setup();
        activity = controller.get();
        recy = activity.findViewById(R.id.recy);
    }

    private void openAll() throws InterruptedException {
        open("1", "1");
        waitFor(() -> recy.getAdapter().getItemCount() == 5);
    }

    private View card(int position) {
        // A card is bound only once it is scrolled into view; idling the looper lays it out,
        // because findViewHolderForAdapterPosition gives null for an unbound position.
        recy.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return recy.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The label in the card's top section, which tells its layout. */
    private String label(int position) {
        return ((TextView) ((ViewGroup) card(position).findViewById(R.id.top)).getChildAt(0)).getText().toString();
    }

    private void touch(int action, float y) {
        // Down time and event time are both 0 and x stays at 50, so only the action and y differ
        // between calls.
        recy.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
    }

    @Test
    public void titleFollowsType() {
        String[][] titles = {{"1", "全部订单"}, {"2", "已分配"}, {"3", "正在维修"}, {"4", "已支付"}, {"5", "已完成订单"}, {"-1", "维修失败"}};
        for (String[] title : titles) {
            open("1", title[0]);
            // The title follows the type at once, before any reply, so no wait is needed.
            assertEquals(title[1], ((TextView) activity.findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void firstPageShowsOneCardPerOrderInItsStatusLayout() throws Exception {
        openAll();
        String[] labels = {"已分配", "已分配", "正在维修", "已支付", "已完成"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], label(i));
        }
        assertEquals("13900000001", text(card(0), R.id.phone));
        assertEquals("120", text(card(3), R.id.money));
        assertEquals("更换温控器", text(card(3), R.id.text));
        assertEquals("无", text(card(4), R.id.text));
    }

    @Test
    public void filteredListHidesTopAndShowsOnlyThatStatus() throws Exception {
        open("1", "-1");
        waitFor(() -> recy.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, card(0).findViewById(R.id.top).getVisibility());
        assertEquals("配件停产", text(card(0), R.id.text));
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        openAll();
        // Scrolling far past the end reaches the bottom, which makes the list ask for page two;
        // the count goes from 5 to 6.
        recy.scrollBy(0, 100_000);
        waitFor(() -> recy.getAdapter().getItemCount() == 6);
        assertEquals("维修失败", label(5));
        // Card 0 is unchanged, so page two was appended rather than swapped in.
        assertEquals("已分配", label(0));
    }

    @Test
    public void pullToRefreshLoadsPageOneAgain() throws Exception {
        openAll();
        recy.scrollBy(0, 100_000);
        waitFor(() -> recy.getAdapter().getItemCount() == 6);
        // Pull to refresh works only with the list at its top, so the test scrolls back and lays
        // out first.
        recy.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Changing the stub's first order now makes the refreshed card differ from the one on
        // screen.
        server.data.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("userName", "张三丰");
        // A 390-pixel drag down, from y 10 to 400 and released at 400, pulls the header far enough
        // to refresh.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        // Back to 5: the refresh replaces both pages with page one.
        waitFor(() -> recy.getAdapter().getItemCount() == 5);
        assertEquals("张三丰", text(card(0), R.id.name));
    }

    @Test
    public void replyWithOtherCodeShowsItsMessage() throws Exception {
        open("9", "1");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheScreen() {
        open("1", "1");
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startRepairMovesTheOrderToStatus3() throws Exception {
        openAll();
        // Card 0's start button sends a start request for that order; the wait covers both the
        // server's toast and the reload that relabels the card.
        card(0).findViewById(R.id.start).performClick();
        waitFor(() -> "已开始维修".equals(ShadowToast.getTextOfLatestToast()) && label(0).equals("正在维修"));
    }

    /** Reports on order 1003 from its status-3 card with the given button. */
    private ChangeNewNewActivity2 report(String money, String remarks, int button) throws InterruptedException {
        openAll();
        // On a card already under repair the start button opens the report screen with the order
        // id instead of sending a request.
        card(2).findViewById(R.id.start).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("1003", intent.getStringExtra("orderId"));
        // Building the report screen from the captured intent gives it the same orderId extra the
        // list sent.
        ChangeNewNewActivity2 change = Robolectric.buildActivity(ChangeNewNewActivity2.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.money)).setText(money);
        ((EditText) change.findViewById(R.id.remarks)).setText(remarks);
        change.findViewById(button).performClick();
        return change;
    }

    /** Waits for the report screen to close, then returns to the list, which reloads. */
    private void backToList(ChangeNewNewActivity2 change, String label) throws InterruptedException {
        waitFor(change::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the list is what returning from the report screen does to it, and
        // the list reloads page one on resume.
        controller.pause().resume();
        waitFor(() -> recy.getAdapter().getItemCount() == 5 && label(2).equals(label));
    }

    @Test
    public void reportRepairedMovesTheOrderToStatus4() throws Exception {
        // Money 150 and the remarks come back from the server on the reloaded card 2.
        backToList(report("150", "更换电机", R.id.repaired), "已支付");
        assertEquals("150", text(card(2), R.id.money));
        assertEquals("更换电机", text(card(2), R.id.text));
    }

    @Test
    public void reportFailedMovesTheOrderToStatusMinus1() throws Exception {
        // The failed button sends no money, so an empty field is accepted.
        backToList(report("", "无法修复", R.id.failed), "维修失败");
        assertEquals("无法修复", text(card(2), R.id.text));
    }

    @Test
    public void reportRepairedWithoutMoneyIsRefused() throws Exception {
        ChangeNewNewActivity2 change = report("", "更换电机", R.id.repaired);
        // The refusal is local: the toast shows at once and the screen stays open.
        assertEquals("请输入维修金额", ShadowToast.getTextOfLatestToast());
        assertTrue(!change.isFinishing());
    }

    /** Grants location, turns GPS on and moves the clock past the client's first interval. */
    private void allowLocation() {
        shadowOf(app).grantPermissions(LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
    }

    /** Opens the list with location allowed and lets the phone's GPS report a fix near 39.9, 116.4. */
    private void openLocated() throws InterruptedException {
        allowLocation();
        openAll();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5);
        fix.setAltitude(50);
        fix.setSpeed(1);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        // Like a real GPS it reports again and again, as the client may not listen yet.
        waitFor(() -> {
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
            // Idling 100 ms of looper time lets the client's callbacks run, and the clock move,
            // between reports.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The loop ends once the screen has saved a latitude; SpUtils gives "" until then.
            return !SpUtils.getString(app, "lat").isEmpty();
        });
    }

    @Test
    public void locationFixIsPostedAndSaved() throws Exception {
        openLocated();
        // A 0.01 tolerance allows for any rounding between the fix and the saved text.
        assertEquals(39.9, Double.parseDouble(SpUtils.getString(app, "lat")), 0.01);
        assertEquals(116.4, Double.parseDouble(SpUtils.getString(app, "lng")), 0.01);
        // The stub's first technician is uid 1; the screen's position post adds lng to it, so the
        // test waits for that field.
        JsonObject technician = server.data.getAsJsonArray("technicians").get(0).getAsJsonObject();
        waitFor(() -> technician.has("lng"));
        assertEquals(SpUtils.getString(app, "lng"), technician.get("lng").getAsString());
        // Tearing the screen down all the way has to stop the location client.
        controller.pause().stop().destroy();
        assertFalse(activity.mLocationClient.isStarted());
    }

    /** Answers the screen's location request as the system's permission dialog does. */
    private void answerLocationRequest(int result) {
        // Robolectric shows the system's permission request as an activity started for result;
        // answering that intent with names and results reaches the screen as its permission
        // callback.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // 200 is the code the screen uses for location; the phone permission uses 100.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, LOCATION)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
    }

    @Test
    public void withoutLocationPermissionItAsksUntilGranted() {
        open("1", "1");
        // With a rationale due, a denial makes the screen ask again, and the second answer below
        // grants it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        answerLocationRequest(PackageManager.PERMISSION_DENIED);
        assertEquals("没有权限无法导航！", ShadowToast.getTextOfLatestToast());
        // No location client is made until location is granted.
        assertNull(activity.mLocationClient);
        answerLocationRequest(PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.mLocationClient != null);
    }

    @Test
    public void deniedForGoodItStopsAsking() {
        open("1", "1");
        // Without a rationale the denial is final: the toast shows and no new request starts.
        answerLocationRequest(PackageManager.PERMISSION_DENIED);
        assertEquals("没有权限无法导航！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** Taps the navigation button of order 1001 and returns the popup it shows. */
    private PopupWindow navigate() {
        // Showing the popup dims the screen to half alpha, and cancel restores full alpha.
        card(0).findViewById(R.id.daohang).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0);
        return popup;
    }

    @Test
    public void navigationStartsTheRoutePageToTheOrder() throws Exception {
        openLocated();
        PopupWindow popup = navigate();
        // Confirming before a mode is picked only toasts and starts nothing.
        popup.getContentView().findViewById(R.id.sure).performClick();
        assertEquals("请选择导航方式", ShadowToast.getTextOfLatestToast());
        popup.getContentView().findViewById(R.id.DRIVER).performClick();
        popup.getContentView().findViewById(R.id.sure).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), route.getComponent().getClassName());
        Bundle data = route.getBundleExtra("data");
        // The bundle needs the class loader that holds NaviPoi before it can rebuild the parcelled
        // points.
        data.setClassLoader(NaviPoi.class.getClassLoader());
        NaviPoi end = data.getParcelable("end_poi");
        // The end point is the order's own coordinates, checked to 1e-9, while the start point is
        // the GPS fix from openLocated.
        assertEquals(39.9087, end.getCoordinate().latitude, 1e-9);
        assertEquals(116.3975, end.getCoordinate().longitude, 1e-9);
        assertEquals(39.9, ((NaviPoi) data.getParcelable("start_poi")).getCoordinate().latitude, 0.01);
    }

    @Test
    public void cancelClosesTheNavigationPopup() throws Exception {
        allowLocation();
        openAll();
        PopupWindow popup = navigate();
        popup.getContentView().findViewById(R.id.cancle).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void navigationBeforeTheFirstFixWaitsForIt() throws Exception {
        // No allowLocation and no fix: location gets granted, but nothing has been reported yet.
        openAll();
        // Granted from the phone's settings while the screen's own request is still open.
        shadowOf(app).grantPermissions(LOCATION);
        PopupWindow popup = navigate();
        popup.getContentView().findViewById(R.id.WALK).performClick();
        popup.getContentView().findViewById(R.id.sure).performClick();
        // With no fix the route cannot start, so confirming only toasts that location is still
        // being found.
        assertEquals("正在定位，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneNumberDialsOrAsksForThePermission() throws Exception {
        openAll();
        card(0).findViewById(R.id.phone).performClick();
        // The first tap, made without the call permission, requests it with code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Once a rationale is due, a tap sends the technician to this app's settings page instead
        // of asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        card(0).findViewById(R.id.phone).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.jallavio.shengqingmg", settings.getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the tap opens the dialer on the card's number rather than
        // placing the call.
        card(0).findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }
}

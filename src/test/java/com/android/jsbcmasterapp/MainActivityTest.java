/*
 * Robolectric tests that click MainActivity's buttons and check each dialog end to end against
 * StubServer, a local HTTP server started before each test and stopped after it. Background
 * threads post results to the main looper, which Robolectric runs only when idled. For that reason
 * the helpers idle it after clicks, and await polls a condition while idling. openPlaces grants
 * location, opens the place dialog, simulates a fix at centre and waits for a first page of 25
 * places.
 */
package com.android.jsbcmasterapp;

import static android.os.Looper.getMainLooper;
import static android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.view.MapAddressDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;
    private MainActivity activity;
    private ShadowLocationManager locationManager;
    private ShadowInputMethodManager keyboard;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The list is static and outlives each server, so it is emptied to keep one test's
        // comments out of the next.
        StubServer.comments.clear();
        // Only globalId goes into the Intent. Tests that need replyName or commentId add them to
        // getIntent before opening the reply dialog.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("globalId", "a1")).setup().get();
        locationManager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        keyboard = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    @After
    public void tearDown() {
        // Delay 0 stops it at once so the next setUp can bind the same fixed port. A test that
        // restarts the server reassigns this field, so the new one is stopped here.
        server.stop(0);
    }

    private Dialog open(int button) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
        // Runs anything the click posted, such as a deferred showSoftInput, before the dialog is
        // returned.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(Res.getWidgetID(id));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 tries of 10 ms, about 5 s, idling the main looper each time so posted
        // listener calls can run. The final assertion fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The centre of the places in stubs/server/places.csv. */
    private static Location centre() {
        // The provider name only labels the fix.
        Location location = new Location("gps");
        location.setLatitude(32.0418);
        location.setLongitude(118.7841);
        return location;
    }

    private MapAddressDialog openPlaces() throws InterruptedException {
        // Granted first, because LocationUtils and ScottLocationUtils treat a SecurityException as
        // having no fix.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        MapAddressDialog dialog = (MapAddressDialog) open(2);
        locationManager.simulateLocation(centre());
        // Waits for a full first page of 25 places.
        await(() -> dialog.list.size() == 25);
        return dialog;
    }

    @Test
    public void startCreatesTheApplicationAndOpensEachDialog() {
        // Non-zero only if MyApplication.onCreate ran before the activity.
        assertTrue(MyApplication.height > 0 && MyApplication.width > 0);
        assertTrue(open(1) instanceof ReplyDialog);
        assertTrue(open(2).isShowing());
    }

    @Test
    public void nicknameIsCheckedTrimmedAndHandedBack() {
        Dialog dialog = open(0);
        // Checked right after open, which idled the looper, so a posted showSoftInput has already
        // run.
        assertTrue(keyboard.isSoftInputVisible());
        EditText name = view(dialog, "et_name");
        View send = view(dialog, "tv_send");
        // Blank input and 13 characters are each refused with a toast while the dialog stays open;
        // 12 is the limit the message names.
        name.setText("   ");
        send.performClick();
        assertEquals("请输入昵称", getTextOfLatestToast());
        name.setText("1234567890123");
        send.performClick();
        assertEquals("昵称不得超过12个字符", getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Spaces around the name are trimmed before it reaches sendName.
        name.setText(" Tom ");
        send.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Tom", activity.tv_result.getText().toString());

        dialog = open(0);
        // Tapping emptyview cancels the dialog and also hides the keyboard.
        view(dialog, "emptyview").performClick();
        assertFalse(dialog.isShowing() || keyboard.isSoftInputVisible());
    }

    @Test
    public void replyIsPostedWithItsCommentIdAndReported() throws Exception {
        // Added after launch; this still applies because MainActivity reads getIntent at click
        // time.
        activity.getIntent().putExtra("replyName", "Tom").putExtra("commentId", "c9");
        Dialog dialog = open(1);
        EditText field = view(dialog, "reply_edittext");
        // The field starts with 回复 + replyName + a colon and the cursor after it: 回复Tom: is 6
        // characters, hence selection 6.
        assertEquals("回复Tom:", field.getText().toString());
        assertEquals(6, field.getSelectionStart());
        field.append("好文章");
        view(dialog, "tv_send").performClick();
        // The request runs on another thread, so the dialog closes only once the reply is posted
        // back to the main looper.
        await(() -> !dialog.isShowing());
        assertEquals("评论成功", getTextOfLatestToast());
        assertEquals("评论已发表", activity.tv_result.getText().toString());
        // StubServer records globalId/commentId: content, so this shows that all three arrived and
        // that the 回复Tom: prefix was sent as part of the content.
        assertEquals("a1/c9: 回复Tom:好文章", StubServer.comments.get(0));
    }

    @Test
    public void refusedOrUnsentCommentKeepsTheDialog() throws Exception {
        Dialog dialog = open(1);
        EditText field = view(dialog, "reply_edittext");
        TextView send = view(dialog, "tv_send");
        // The empty-field toast differs from the server's message, so this check happens in the
        // dialog itself.
        send.performClick();
        assertEquals("请输入评论内容", getTextOfLatestToast());

        field.setText("好");
        // The send background follows the text: circle_green_shape with text, send_shape when
        // blank, and spaces count as blank.
        assertEquals(Res.getDrawableID("circle_green_shape"), shadowOf(send.getBackground()).getCreatedFromResId());
        field.setText("   ");
        assertEquals(Res.getDrawableID("send_shape"), shadowOf(send.getBackground()).getCreatedFromResId());
        // Blank text with spaces still reaches the server, which refuses it with code 400. Its
        // message is shown, and the dialog stays open with send enabled.
        send.performClick();
        await(() -> "评论内容不能为空".equals(getTextOfLatestToast()));
        assertTrue(dialog.isShowing() && send.isEnabled());

        // With no server listening, HomBiz reports code -1 with 网络连接失败, and nothing is recorded.
        server.stop(0);
        field.setText("好文章");
        send.performClick();
        await(() -> "网络连接失败".equals(getTextOfLatestToast()));
        assertTrue(dialog.isShowing() && send.isEnabled() && StubServer.comments.isEmpty());

        // view_bg closes the dialog without sending.
        view(dialog, "view_bg").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fixFillsTheListWithTheNearestPlaces() throws Exception {
        // The server sorts by distance, so this is the place in places.csv nearest centre.
        assertEquals("新街口广场", openPlaces().list.get(0).name);
    }

    @Test
    public void failedFixFallsBackToTheLastKnownLocation() throws Exception {
        // With location off, getBestProvider(..., true) finds no enabled provider, so
        // ScottLocationUtils reports 定位失败. The list still fills, from the network fix set as last
        // known here.
        locationManager.setLocationEnabled(false);
        locationManager.setLastKnownLocation("network", centre());
        MapAddressDialog dialog = (MapAddressDialog) open(2);
        await(() -> dialog.list.size() == 25);
        assertEquals("定位失败", getTextOfLatestToast());
    }

    @Test
    public void searchReplacesTheListWithMatchingPlaces() throws Exception {
        MapAddressDialog dialog = openPlaces();
        // Tapping the search image hides it and raises the keyboard for et_search.
        dialog.rl_search_image.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.rl_search_image.getVisibility() == View.GONE && keyboard.isSoftInputVisible());

        dialog.et_search.setText("咖啡");
        // The search runs on the keyboard's search action, not while typing; three places in range
        // contain 咖啡.
        dialog.et_search.onEditorAction(IME_ACTION_SEARCH);
        await(() -> dialog.list.size() == 3);
        assertTrue(dialog.list.stream().allMatch(place -> place.name.contains("咖啡")));
        // A blank keyword is refused with the search_keyword_empty string.
        dialog.et_search.setText(" ");
        dialog.et_search.onEditorAction(IME_ACTION_SEARCH);
        assertEquals(Res.getString("search_keyword_empty"), getTextOfLatestToast());

        // iv_delete only clears the text; tv_cancel clears it and also shows the search image
        // again.
        dialog.iv_delete.performClick();
        assertEquals("", dialog.et_search.getText().toString());
        dialog.et_search.setText("咖啡");
        dialog.tv_cancel.performClick();
        assertEquals("", dialog.et_search.getText().toString());
        assertEquals(View.VISIBLE, dialog.rl_search_image.getVisibility());
    }

    @Test
    public void endOfListAppendsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
        MapAddressDialog dialog = openPlaces();
        RecyclerView list = view(dialog, "location_recyclerview");
        // Stopping the server makes the first load-more request fail. The test waits for pager to
        // read 1 before restarting the server.
        server.stop(0);
        shadowOf(getMainLooper()).idle();
        // Scrolling to the last of 25 rows brings the list to rest at its end, which XRecyclerView
        // turns into onLoadMore.
        list.smoothScrollToPosition(24);
        // Five seconds of looper time lets the smooth scroll finish and settle to idle.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> dialog.pager == 1);
        server = StubServer.start();
        // Calling this directly at the end fires onLoadMore again only if the failed attempt
        // called loadMoreComplete. Reaching 26 means one place in range lies beyond the first
        // page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await(() -> dialog.list.size() == 26);

        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // Down at y 10 and up at y 200 is a pull of 190 px. XRecyclerView calls onRefresh when
        // that exceeds a quarter of the list height while the list is at its top.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 200, 0));
        // The refresh reloads page one, so the 26 places become 25.
        await(() -> dialog.list.size() == 25);
    }

    @Test
    public void choiceIsHandedBackAndCloses() throws Exception {
        MapAddressDialog dialog = openPlaces();
        // Idling lays out the rows so getChildAt can find them.
        shadowOf(getMainLooper()).idle();
        ((ViewGroup) view(dialog, "location_recyclerview")).getChildAt(1).performClick();
        // The tapped row's name goes through MainActivity.onclick, which shows it and dismisses
        // the dialog.
        assertEquals(dialog.list.get(1).name, activity.tv_result.getText().toString());
        assertFalse(dialog.isShowing());

        Dialog other = open(2);
        // tv_no_show_adress clears the result through noShowAddress.
        view(other, "tv_no_show_adress").performClick();
        assertEquals("", activity.tv_result.getText().toString());
        assertFalse(other.isShowing());
        other = open(2);
        view(other, "iv_close").performClick();
        assertFalse(other.isShowing());
    }
}

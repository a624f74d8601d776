/*
 * Robolectric tests that tap through the gift panel, recharge page, silver exchange and recharge
 * guide as a user would, then check the results both in the shown views and in the game server's
 * counters and balances. find walks one view tree depth first and skips hidden subtrees. onScreen
 * applies find to every window root, so popups and dialogs are searched too. The tap, text and row
 * helpers build on those two, and the tap and await helpers poll with Await because the views
 * appear after asynchronous loads. Each test opens the live room through the LiveRoom rule before
 * touching the panel.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.GiftListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.PropertyListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.RechargeDetailsAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.RechargePackageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatPlayerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GuideRechargeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Predicate;

import gameserver.GameServer;
import gameserver.GameState;
import support.Await;
import support.Touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gift panel, recharge, silver exchange and the recharge guide, tapped
 * through the live room as it builds them, against the game server stand-in (seed: silver 300,
 * gold 120, game balance 5000; rose 10 silver, cake 50 silver or 5 gold, rocket 100 gold).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    @Rule
    public final LiveRoom room = new LiveRoom();

    /**
     * This is the state of whichever server is running now, which holds its balances, hit counts
     * per path and orders.
     */
    private GameState server() {
        return GameServer.current().state();
    }

    /** The first shown view under the live room that passes the test. */
    private static View find(View view, Predicate<View> test) {
        // A hidden view ends the search for its whole subtree, so a view inside a closed page is
        // never found. text() then gives null, which tests assert to show that a page has closed.
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        // Children are searched in index order, and the first match, the shallowest along the
        // leftmost path, wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(int id) throws InterruptedException {
        // The search is repeated after the wait, because Await only reports that a match exists
        // and does not return it.
        Await.until("a shown view " + id, () -> find(room.view(), v -> v.getId() == id) != null);
        find(room.view(), v -> v.getId() == id).performClick();
    }

    private String text(int id) {
        View view = find(room.view(), v -> v.getId() == id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private void awaitText(int id, String text) throws InterruptedException {
        Await.until(text, () -> text.equals(text(id)));
    }

    /** Row position's view id of the shown list that the adapter class fills. */
    private void tapRow(Class<?> adapter, int position, int id) throws InterruptedException {
        Await.until("row " + position, () -> row(adapter, position) != null);
        row(adapter, position).findViewById(id).performClick();
    }

    private String rowText(Class<?> adapter, int position, int id) {
        View row = row(adapter, position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(Class<?> adapter, int position) {
        // The list is searched on every window, and the first shown RecyclerView whose adapter is
        // an instance of the class is taken.
        RecyclerView list = (RecyclerView) onScreen(v -> v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter()));
        // The holder is null until that position is laid out, so callers wait on row() rather than
        // on the list alone.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private void openPanel() throws InterruptedException {
        room.open();
        // gifts go to the stream of the channel joined
        CompatPlayerView player = room.activity.findViewById(R.id.play_compat_view);
        // Gifts go to the joined stream, so the panel is opened only after the player is playing.
        Await.until("the player playing", () -> player.getStatus() == PlayerStatus.PLAYING);
        tap(R.id.right_part_gift);
        // These are the seed's 300 silver and 120 gold.
        awaitText(R.id.gold_sub_diamond_count, "300");
        awaitText(R.id.gold_diamond_count, "120");
        // Row 2 present means the rose, the cake and the rocket are all listed, at positions 0, 1
        // and 2.
        Await.until("the gifts", () -> row(GiftListAdapter.class, 2) != null);
    }

    /** Picks a count in the count popup: its row position (0 is the custom count when allowed). */
    private void pickCount(int position) throws InterruptedException {
        tap(R.id.combo_count);
        // The popup is a ListView on its own window, and its rows are its child views in order.
        Await.until("the counts", () -> popupRow(position) != null);
        popupRow(position).performClick();
    }

    private View popupRow(int position) {
        // The first shown ListView on any window with more children than position is taken. A
        // shorter list is treated as not yet ready.
        View list = onScreen(v -> v instanceof ListView && ((ListView) v).getChildCount() > position);
        return list == null ? null : ((ListView) list).getChildAt(position);
    }

    /** The first shown view on any window (the live room's, a popup's) that passes the test. */
    private static View onScreen(Predicate<View> test) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = find(WindowManagerGlobal.getInstance().getRootView(name), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The gift's row position and the count's popup position. As the tests below show, count
     * position 2 is 10 and position 3 is 66.
     */
    private void send(int gift, int count) throws InterruptedException {
        tapRow(GiftListAdapter.class, gift, R.id.item_root_view);
        pickCount(count);
        // the user takes longer than a double tap (which sends once)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(R.id.send_gift_btn);
    }

    /** A pull on the gift list, until the gifts fetched again are shown (the spinner stopped). */
    private void pullGifts() throws Exception {
        // The count before the pull lets the wait below require exactly one new fetch.
        int fetched = server().hits("/data/gifts_1024_US.json");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) find(room.view(), v -> v instanceof SwipeRefreshLayout);
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // MotionEvent.obtain takes the down time, event time, action, x, y and meta state.
            // This drags at x 50 from y 10 down to y 400, far enough to trigger a refresh.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 50, touch[1], 0));
        }
        // the pull took; the spinner's animation, at whose end the refresh starts, runs as the
        // screen is drawn, which Robolectric doesn't
        assertTrue(pull.isRefreshing());
        // The listener is private inside SwipeRefreshLayout and is reached by reflection through
        // the field name mListener. A change to that name in the library breaks this step.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Both conditions are needed: the new fetch shows the refresh ran, and the stopped spinner
        // shows the answer was handled.
        Await.until("the gifts again", () -> server().hits("/data/gifts_1024_US.json") == fetched + 1 && !pull.isRefreshing());
    }

    @Test
    public void sendsAGiftWithCombosThenAPropFromTheBagAndTheBalancesFollow() throws Exception {
        openPanel();
        // With nothing picked, the first gift, the rose, is sent at count 1: 300 - 10 = 290
        // silver.
        tap(R.id.send_gift_btn);
        Await.until("the rose paid", () -> server().silver() == 290);
        awaitText(R.id.gold_sub_diamond_count, "290");
        // two combo taps go in the next second's batch, one request
        tap(R.id.gcb_game_combo_btn);
        tap(R.id.gcb_game_combo_btn);
        // Two roses cost 20, so the balance goes from 290 to 270. The single send plus the one
        // batch make 2 requests.
        Await.until("the combo paid", () -> server().silver() == 270);
        awaitText(R.id.gold_sub_diamond_count, "270");
        assertEquals(2, server().hits("/sdk/sendGift"));

        // a pull on the gifts fetches them again; the spinner stops when they come
        pullGifts();

        tap(R.id.prop_tab);
        Await.until("the bag", () -> row(PropertyListAdapter.class, 0) != null);
        // The bag's first row is the seed's 5 roses. One send takes it to x4 through its own
        // endpoint.
        assertEquals("x5", rowText(PropertyListAdapter.class, 0, R.id.number));
        tap(R.id.send_gift_btn);
        Await.until("the bag's rose sent", () -> server().hits("/sdk/sendGiftInBag") == 1
                && "x4".equals(rowText(PropertyListAdapter.class, 0, R.id.number)));
    }

    @Test
    public void aCustomCountBeyondTheMaximumIsCutTo9999AndThenTheSilverIsShort() throws Exception {
        openPanel();
        pickCount(2);
        // Count position 2 is 10.
        awaitText(R.id.combo_count, "10");
        pickCount(0);
        Await.until("the count box", () -> ShadowDialog.getLatestDialog() instanceof InputBoxDialog);
        Dialog box = ShadowDialog.getLatestDialog();
        ((TextView) box.findViewById(R.id.input_view)).setText("10000");
        Await.until("9999", () -> "9999".contentEquals(((TextView) box.findViewById(R.id.input_view)).getText()));
        assertEquals("You could't gift more than 9999 at a time", ShadowToast.getTextOfLatestToast());
        box.findViewById(R.id.send).performClick();
        awaitText(R.id.combo_count, "9999");

        // status 1: the rose is priced in silver only; "Get Silver" opens the exchange
        tap(R.id.send_gift_btn);
        // 9999 roses cost 99990 silver against 300 held.
        awaitText(R.id.insuf_text, "Insufficient Silver");
        tap(R.id.confirm);
        awaitText(R.id.main_unit_name, "Bio-caps");
        // The short balance stopped the request before it reached the server.
        assertEquals(0, server().hits("/sdk/sendGift"));
    }

    @Test
    public void aListWithoutPresetsTakesATypedCountAndAShorterListSendsTheFirstGift() throws Exception {
        // presets() makes the server serve a gift list without count presets.
        server().presets();
        openPanel();
        // the count popup holds only the custom count
        pickCount(0);
        Await.until("the count box", () -> ShadowDialog.getLatestDialog() instanceof InputBoxDialog);
        Dialog box = ShadowDialog.getLatestDialog();
        ((TextView) box.findViewById(R.id.input_view)).setText("3");
        box.findViewById(R.id.send).performClick();
        awaitText(R.id.combo_count, "3");

        // the rocket picked leaves the list: the rose, first again, is what is sent
        tapRow(GiftListAdapter.class, 2, R.id.item_root_view);
        server().removeGift("rocket");
        pullGifts();
        tap(R.id.send_gift_btn);
        // 3 roses at 10 each: 300 - 30 = 270. This shows the rose was sent and the rocket, now
        // gone, was not.
        Await.until("3 roses paid", () -> server().silver() == 270);
    }

    @Test
    public void shortBalancesAskToPayWithGoldOrToGetMore() throws Exception {
        openPanel();
        // status 2: 10 cakes are 500 silver, or 50 gold, paid in gold once the user agrees
        send(1, 2);
        awaitText(R.id.insuf_text, "Insufficient Silver coins, please get Silver coins or use 50 coins to give these gifts.");
        assertEquals("Use Gold", text(R.id.confirmTv));
        tap(R.id.confirm);
        // 10 cakes at 5 gold: 120 - 50 = 70. The silver stays at 300.
        Await.until("the cakes paid in gold", () -> server().gold() == 70);
        assertEquals(300, server().silver());
        // status 4: 66 cakes are 3300 silver or 330 gold; "Get Silver" opens the exchange
        send(1, 3);
        awaitText(R.id.insuf_text, "Both Silver and Gold coins are insufficient. Please get Silver coins or recharge Gold coins.");
        // In this dialog, Cancel is the button that opens the exchange.
        tap(R.id.cancel);
        awaitText(R.id.main_unit_name, "Bio-caps");
        // Back closes the exchange so the next send starts from the panel.
        tap(R.id.back_btn);
        // status 3: a rocket is 100 gold, 70 left; "Recharge" opens the products
        send(2, 1);
        // A rocket costs 100 gold, and 70 is left.
        awaitText(R.id.insuf_text, "Insufficient Gold coins, please recharge");
        tap(R.id.confirm);
        Await.until("the products", () -> row(RechargePackageAdapter.class, 1) != null);
        // Only the gold-paid cakes reached the server. Every other attempt stopped at a dialog.
        assertEquals(1, server().hits("/sdk/sendGift"));
    }

    @Test
    public void withoutNetworkNothingIsSentOrOpened() throws Exception {
        openPanel();
        ConnectivityManager manager = (ConnectivityManager) room.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // A null active network is how the app sees being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        tap(R.id.send_gift_btn);
        tap(R.id.gold_panel);
        tap(R.id.silver_panel);
        // Each of the three taps shows one toast, and none of them sends a request.
        Await.until("the toasts", () -> ShadowToast.shownToastCount() == 3);
        assertEquals(room.activity.getString(R.string.gss_res_network_error), ShadowToast.getTextOfLatestToast());
        // Null text means neither the exchange page nor the recharge dialog is shown.
        assertEquals(null, text(R.id.main_unit_name));
        assertEquals(null, text(R.id.dlg_title));
        assertEquals(0, server().hits("/sdk/sendGift") + server().hits("/data/rechargeList_1024_US.json"));

        // back on a network that can't reach the server: the products' empty notice, no spinner
        shadowOf(manager).setActiveNetworkInfo(connected);
        // With the server stopped, the products request fails even though a network is present.
        GameServer.stop();
        tap(R.id.gold_panel);
        awaitText(R.id.gift_list_result_tips, "Empty");
        // The failure hides the loading spinner and shows the empty notice.
        assertFalse(room.view().findViewById(R.id.recharge_page).findViewById(R.id.dialog_loading).isShown());
    }

    @Test
    @Config(qualifiers = "land")
    public void rechargeShowsTheProductsAtTheHostsPricesAndABuyGoesToTheHost() throws Exception {
        // The host's price is sent before the panel opens, so the product list already has it.
        room.send("productDefault", "{\"productInfo\":{\"gss.gold.60\":{\"price\":\"1.09\",\"currency\":\"EUR\"}}}");
        openPanel();
        tap(R.id.gold_panel);
        awaitText(R.id.dlg_title, "Get Gold");
        Await.until("the products", () -> row(RechargePackageAdapter.class, 1) != null);
        // A product with a host price shows that price and its currency.
        assertEquals("1.09 EUR", rowText(RechargePackageAdapter.class, 0, R.id.buy_btn));
        // The second product has no host price, so the server's own price text is shown.
        assertEquals("$4.99", rowText(RechargePackageAdapter.class, 1, R.id.buy_btn));
        // the 330 pack's details: the props it gives
        tapRow(RechargePackageAdapter.class, 1, R.id.item_root_view);
        Await.until("the details", () -> row(RechargeDetailsAdapter.class, 0) != null);
        assertEquals("Rose", rowText(RechargeDetailsAdapter.class, 0, R.id.content));
        assertEquals("x10", rowText(RechargeDetailsAdapter.class, 0, R.id.number));
        // on the phone held sideways there is too little room below the row: they open above it
        int[] place = new int[2];
        // The popup's bottom edge, its window y plus its height, must sit exactly at the row's top
        // on screen.
        row(RechargePackageAdapter.class, 1).getLocationOnScreen(place);
        // The list's root view is the popup's window root, whose layout params are window params.
        View details = onScreen(v -> v.getId() == R.id.rcv_recharge_details_list).getRootView();
        assertEquals(place[1], ((WindowManager.LayoutParams) details.getLayoutParams()).y + details.getHeight());

        tapRow(RechargePackageAdapter.class, 0, R.id.buy_btn);
        // Buying sends the product id to the host as an onBilling event.
        room.awaitEvent("{\"type\":\"onBilling\",\"parameters\":{\"productId\":\"gss.gold.60\"}}");
        // The spinner stays on while the payment is pending.
        assertTrue(room.view().findViewById(R.id.gift_list_dialog).findViewById(R.id.dialog_loading).isShown());
        // the host's store answers once the app holds the order's id
        Await.until("the order", () -> ShadowLog.getLogsForTag("GiftListDialog").stream()
                .anyMatch(log -> log.msg.startsWith("createPayment req succeed!")));
        // Code 0 is sent only after the order exists, so the bill can be matched to it.
        room.send("bill", "{\"code\":\"0\",\"msg\":\"\",\"productId\":\"gss.gold.60\"}");
        Await.until("the order paid", () -> server().orders().get(0).has("reportedStatus"));
        // The first order is reported to the server as SUCCESS, and the spinner is hidden again.
        assertEquals("SUCCESS", server().orders().get(0).get("reportedStatus").getAsString());
        assertFalse(room.view().findViewById(R.id.gift_list_dialog).findViewById(R.id.dialog_loading).isShown());
    }

    @Test
    public void exchangeByPlusMinusAndTheSeekBarMovesGameBalanceIntoSilver() throws Exception {
        openPanel();
        tap(R.id.silver_panel);
        // This is the seed's game balance of 5000.
        awaitText(R.id.come_some_nime_count, "5000");
        tap(R.id.plus_btn);
        tap(R.id.plus_btn);
        tap(R.id.plus_btn);
        tap(R.id.substract_btn);
        // Three plus taps and one minus tap leave two steps: 20 of the game balance for 2 silver.
        assertEquals("20", text(R.id.main_unit_count));
        assertEquals("2", text(R.id.second_unit_count));
        // the bar stops at the most that may be exchanged at once (100 steps of 10 for 1)
        ((SeekBar) find(room.view(), v -> v.getId() == R.id.amount_seek_bar)).setProgress(1000);
        // Progress 1000 is shown as 1000 of the game balance, or 100 silver.
        assertEquals("1000", text(R.id.main_unit_count));
        tap(R.id.operate_btn);
        // The exchange moves 1000 from the game balance into silver: 5000 - 1000 = 4000, and 300 +
        // 100 = 400 silver.
        Await.until("the exchange", () -> server().silver() == 400 && server().gameBalance() == 4000);
        awaitText(R.id.gold_sub_diamond_count, "400");
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        // Null text means the exchange page closed on success.
        assertEquals(null, text(R.id.main_unit_name));
    }

    @Test
    public void plusGoesOnFromADraggedAmount() throws Exception {
        // 10 of the game balance for 2 silver a step
        server().exchangeRate(10, 2);
        openPanel();
        tap(R.id.silver_panel);
        awaitText(R.id.come_some_nime_count, "5000");
        // A slide to 5 steps gives 50 of the game balance and 10 silver. One plus then gives 6
        // steps: 60 and 12.
        Touch.slide((SeekBar) find(room.view(), v -> v.getId() == R.id.amount_seek_bar), 5);
        assertEquals("10", text(R.id.second_unit_count));
        tap(R.id.plus_btn);
        assertEquals("60", text(R.id.main_unit_count));
        assertEquals("12", text(R.id.second_unit_count));
    }

    @Test
    public void theGuideLeadsToTheStoreInAudioModeAndPath4000ShowsTheRankImage() throws Exception {
        // in TW the server's config recharges gold in the game's store
        room.init("gss-demo-app-key", "TW", "en");
        room.awaitEvent(LiveRoom.status("initStatus", "1001"));
        // An empty path opens the live room normally.
        room.send("open", "{\"entryX\":10,\"entryY\":20,\"entryWidth\":100,\"entryHeight\":50,\"path\":\"\"}");
        room.awaitEvent(LiveRoom.status("streamStatus", "2003"));
        tap(R.id.right_part_gift);
        awaitText(R.id.gold_diamond_count, "120");
        // In TW the gold panel opens the guide dialog instead of the products page.
        tap(R.id.gold_panel);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideRechargeDialog && guide.isShowing());
        // The guide's image is fetched from the server exactly once.
        Await.until("the guide's image", () -> server().hits("/files/coins_guide.png") == 1);
        guide.findViewById(R.id.stv_verify_btn).performClick();
        // Confirming tells the host to navigate to path 3000, reports 2004 and dismisses the
        // guide.
        room.awaitEvent("{\"type\":\"onNavigate\",\"parameters\":{\"path\":\"3000\"}}");
        room.awaitEvent(LiveRoom.status("streamStatus", "2004"));
        assertFalse(guide.isShowing());

        room.send("open", "{\"entryX\":10,\"entryY\":20,\"entryWidth\":100,\"entryHeight\":50,\"path\":\"4000\"}");
        // Path 4000 opens a second GuideRechargeDialog, distinct from the first.
        Await.until("the rank image", () -> ShadowDialog.getLatestDialog() != guide
                && ShadowDialog.getLatestDialog() instanceof GuideRechargeDialog);
        Dialog rank = ShadowDialog.getLatestDialog();
        assertTrue(rank.isShowing());
        // This dialog has no confirm button and shows the ranking image.
        assertFalse(rank.findViewById(R.id.stv_verify_btn).isShown());
        Await.until("the rank image loaded", () -> server().hits("/files/ranking_guide.png") == 1);
    }
}

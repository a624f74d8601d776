/*
 * Robolectric tests that drive KGWechatHelper through init, login and pay against WeChatApp and
 * WeChatServer, then start the activity each reply intent names, as Android would. Login results
 * arrive through the answers list, which the login callback fills and awaitAnswer drains in order.
 * Each test gets a new helper singleton by clearing its static instance through reflection. Each
 * test also installs a WeChat package at a chosen version code, and WeChatServer is stopped after
 * every test. Lines printed to standard output, captured by StdoutRule, show what was registered
 * and what pay request was sent.
 */
package com.lorlabex.sdk.Social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.evnerio.mobmedia.creeksdk.creeklibrary.wxapi.WXEntryActivity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.wxapi.WXPayEntryActivity;
import com.lorlabex.ss.KGUnityPlayerActivity;
import com.tencent.mm.WeChatApp;
import com.tencent.mm.WeChatServer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import support.StdoutRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KGWechatHelperTest {

    /**
     * Init and pay output are compared against this value, so it must match the appid in the
     * config asset named beside it.
     */
    private static final String APP_ID = "wx4a1c7e9d2b6f3058"; // assets/kgsdk_config.json
    /**
     * The pay request as JSON; the pay test expects its partnerid and prepayid to be echoed in the
     * printed pay line.
     */
    private static final String ORDER = "{\"appid\":\"" + APP_ID + "\",\"partnerid\":\"1900000109\","
            + "\"prepayid\":\"wx2017033010242291fcfe0db70013231072\",\"package\":\"Sign=WXPay\","
            + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1490840662\",\"sign\":\"C380BEC2BFD727A4\"}";

    @Rule
    public final StdoutRule out = new StdoutRule();

    /**
     * Filled by the login callback, possibly from another thread; awaitAnswer removes from the
     * front, so each assertion takes the oldest answer.
     */
    private final List<String> answers = new ArrayList<>();
    private KGUnityPlayerActivity activity;
    private KGWechatHelper helper;

    @Before
    public void setUp() throws Exception {
        // The static answer is set back to success before every test, because
        // cancelDenialAndForeignStateAnswerNoUser changes it mid-test.
        WeChatApp.authAnswer = BaseResp.ErrCode.ERR_OK;
        activity = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup().get();
        helper = newHelper();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never started the server.
        WeChatServer.stop();
    }

    @Test
    public void initRegistersTheConfiguredAppId() {
        // 570425345 is the pay API level: the test that installs 570425344 calls that one below
        // it.
        installWeChat(570425345);
        helper.wechatHelperInit(activity);
        // Exactly one registerApp line is printed, and it carries the configured app id.
        assertEquals(Collections.singletonList("WeChat registerApp " + APP_ID),
                out.linesStartingWith("WeChat registerApp"));
    }

    @Test
    public void loginEndsWithTheUserFromWechatsWebApi() throws Exception {
        WeChatServer.start();
        installWeChat(570425345);
        helper.wechatHelperInit(activity);
        helper.wechatLogin(answers::add);
        // nextReply first idles the main looper so the intent WeChatApp starts has been posted.
        Intent reply = nextReply();
        // Building the activity named in the reply is how the reply reaches the helper; it must be
        // WXEntryActivity for a login.
        assertEquals(WXEntryActivity.class, deliver(reply).getClass());

        // The user arrives only after the code is exchanged with WeChatServer, so the test polls
        // for it (at most 500 rounds of 20 ms).
        JSONObject user = new JSONObject(awaitAnswer());
        assertEquals(0, user.getInt("errorCode"));
        assertEquals(WeChatApp.account, user.getString("socialName"));
        // The social id must begin with "o", and the token must be 32 characters long.
        assertTrue(user.getString("socialId").startsWith("o"));
        assertEquals(32, user.getString("socialToken").length());

        // A code is good for one exchange: the same reply again is refused
        deliver(reply);
        // Delivering the same intent again reuses the spent code, and the answer carries error
        // 45002 rather than a user.
        assertEquals(45002, new JSONObject(awaitAnswer()).getInt("errorCode"));
    }

    @Test
    public void cancelDenialAndForeignStateAnswerNoUser() throws Exception {
        installWeChat(570425345);
        helper.wechatHelperInit(activity);
        // A cancelled login answers 45003, while a denied one (below) answers 45001.
        WeChatApp.authAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
        helper.wechatLogin(answers::add);
        deliver(nextReply());
        assertEquals(45003, new JSONObject(awaitAnswer()).getInt("errorCode"));

        WeChatApp.authAnswer = BaseResp.ErrCode.ERR_AUTH_DENIED;
        helper.wechatLogin(answers::add);
        deliver(nextReply());
        assertEquals(45001, new JSONObject(awaitAnswer()).getInt("errorCode"));

        // WeChat's own failures: a general, a send and an unsupported error
        for (int failure : new int[] {BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_SENT_FAILED,
                BaseResp.ErrCode.ERR_UNSUPPORT}) {
            // These responses skip WeChatApp and go straight to onWechatAuthFinish. They carry the
            // helper's own state constant, so they are treated as its own.
            SendAuth.Resp failed = new SendAuth.Resp();
            failed.errCode = failure;
            failed.state = KGWechatHelper.Wechat_Request_State;
            helper.onWechatAuthFinish(failed);
            assertEquals(45001, new JSONObject(awaitAnswer()).getInt("errorCode"));
        }

        // A response with a state the helper did not send must be ignored: after 300 ms and an
        // idle looper, no answer may have arrived.
        SendAuth.Resp foreign = new SendAuth.Resp();
        foreign.code = "code-from-elsewhere";
        foreign.state = "another_state";
        helper.onWechatAuthFinish(foreign);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void withoutWechatOrPaySupportNothingIsSent() throws Exception {
        // Pay before init must neither fail nor send anything.
        helper.pay(ORDER, "ext"); // before init
        helper.wechatHelperInit(activity);
        helper.wechatLogin(answers::add);
        // No WeChat package is installed yet, so login only shows the toast asking to install the
        // WeChat client.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion sees the toast from pay, not the one left by login.
        ShadowToast.reset();
        helper.pay(ORDER, "ext");
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(nextReply());
        assertTrue(answers.isEmpty());

        // The version is one below what pay needs: init still registers, but pay must start no
        // activity.
        installWeChat(570425344); // one below the pay API level
        // A new helper, so init runs again instead of keeping the state of the helper that found
        // no WeChat.
        helper = newHelper();
        helper.wechatHelperInit(activity);
        helper.pay(ORDER, "ext");
        // Only this second init, with WeChat installed, printed a registerApp line.
        assertEquals(1, out.linesStartingWith("WeChat registerApp").size());
        assertNull(nextReply());
    }

    @Test
    public void payReplyReachesThePayEntryActivity() throws Exception {
        installWeChat(570425345);
        helper.wechatHelperInit(activity);
        helper.pay(ORDER, "order-7");
        // The printed line shows the app id, partner and prepay id taken from ORDER, then the pay
        // result routed to WXPayEntryActivity with errCode -2.
        assertEquals(Collections.singletonList("WeChat pay " + APP_ID + " partner 1900000109 prepay "
                        + "wx2017033010242291fcfe0db70013231072 unpaid -> WXPayEntryActivity errCode -2"),
                out.linesStartingWith("WeChat pay"));
        Activity entry = deliver(nextReply());
        assertEquals(WXPayEntryActivity.class, entry.getClass());
        // The pay entry activity is finishing by the time setup returns.
        assertTrue(entry.isFinishing());
    }

    /** A new helper, as in a new process. */
    private static KGWechatHelper newHelper() throws Exception {
        // The private static instance field is cleared so getInstance builds a new helper.
        Field instance = KGWechatHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return KGWechatHelper.getInstance();
    }

    private void installWeChat(long supportApi) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WeChatApp.PACKAGE;
        // The version code decides the outcome: 570425345 allows pay, and 570425344 does not.
        wechat.setLongVersionCode(supportApi);
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    private Intent nextReply() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity that WeChat's reply names, as Android would. */
    private Activity deliver(Intent reply) throws ClassNotFoundException {
        // The target class is resolved from the reply's component name, so any reply that names a
        // non-Activity class fails here.
        Class<? extends Activity> target = Class.forName(reply.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(target, reply).setup().get();
    }

    private String awaitAnswer() throws InterruptedException {
        // The loop runs at most 500 rounds, idling the main looper and then sleeping 20 ms (about
        // 10 s in all). If the list is still empty, remove(0) throws IndexOutOfBoundsException and
        // the test fails.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answers.remove(0);
    }
}

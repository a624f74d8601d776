/*
 * Runs AuthApi and DataApi calls built by RequestClient against a GameServer started for each
 * test, enqueued the way the SDK enqueues them. setUp points GSSLib's static BASE_URL and DATA_URL
 * at the new server before any API is built, and tearDown stops the server, so each test starts on
 * a fresh one. answer bridges Retrofit's asynchronous callback to the test thread. It waits until
 * a response or a failure lands, then hands back the Response, or null for a failure. The tests
 * then check the codes and bodies the server gives for the signed auth flow, a base URL changed
 * between calls, and the data files.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import android.app.Application;
import android.os.Looper;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.DataApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthCheckBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.IsLiveBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.IsLiveBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RechargeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import gameserver.GameServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import support.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * AuthApi and DataApi through RequestClient against the game server stand-in, as GSSLib and the
 * live room call them.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {

    private Application app;
    private String url;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // GameServer.start returns the base URL the server answers on. Both static URLs are set
        // from it before any getApi call, so every API the test builds aims at this server.
        url = GameServer.start(0);
        GSSLib.BASE_URL = url;
        GSSLib.DATA_URL = url + "/data";
    }

    @After
    public void tearDown() throws Exception {
        GameServer.stop();
    }

    /** Enqueues as the SDK does and waits for the callback, which must come on the main thread. */
    private static <T> Response<T> answer(Call<T> call) throws InterruptedException {
        // Holds either the Response or the Throwable, so one non-null check ends the wait
        // whichever callback ran.
        AtomicReference<Object> result = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result.set(response);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                result.set(t);
            }
        });
        Await.until("an answer", () -> result.get() != null);
        if (result.get() instanceof Throwable) {
            // A transport failure gives null rather than a Response, and
            // aNewBaseUrlIsTakenOnTheNextCall relies on that for its unreachable port.
            return null;
        }
        @SuppressWarnings("unchecked")
        Response<T> response = (Response<T>) result.get();
        return response;
    }

    @Test
    public void checkLoginAndBalancePassAuthorizationAndTheSignedIdentity() throws Exception {
        AuthApi api = RequestClient.getApi(AuthApi.class, app);
        AuthCheckBody check = new AuthCheckBody();
        check.regionID = "US";
        check.abFactor = "a";
        // authCheck runs first, with the same game token that login uses next. The refused-region
        // case at the end repeats that pair with another token.
        check.secret = SignatureUtils.getMd5ByString("gss-demo-app-key");
        // the server refuses any /sdk call without the identity header signed as the SDK signs it
        Response<BaseModel<AuthCheckBean>> checked = answer(api.authCheck("game-token", check));
        assertTrue(checked.body().isSuccess());
        assertEquals(1024, checked.body().getData().getGameID());
        assertEquals("Silver", checked.body().getData().getSilverName());

        AuthBeanBody loginBody = new AuthBeanBody();
        loginBody.gameToken = "game-token";
        BaseModel<AuthBean> login = answer(api.login("game-token", loginBody)).body();
        assertEquals(0, login.getCode());
        assertEquals(1001, login.getData().getSuid());
        assertEquals("player-1001", login.getData().getUserInfo().getUid());
        // The access token from login is the value getBalance takes as its Authorization, both
        // here and in the null case below.
        String accessToken = login.getData().getAccessToken();

        Response<BaseModel<BalanceBean>> balance = answer(api.getBalance(accessToken, new BalanceBody()));
        // Boxed because getGold returns a Long, and an Integer 120 would not equal a Long 120.
        assertEquals(Long.valueOf(120), balance.body().getData().getGold());
        assertEquals(10, balance.body().getData().getSilverExchangeSrc());
        // a null Authorization is left out, and the server wants the access token
        assertEquals(401, answer(api.getBalance(null, new BalanceBody())).code());
        // a login from a region the game doesn't serve: 20008
        check.regionID = "XX";
        // Its answer is not checked; the pair is repeated only so that login sees other-token
        // after an authCheck from region XX.
        answer(api.authCheck("other-token", check));
        loginBody.gameToken = "other-token";
        assertEquals(20008, answer(api.login("other-token", loginBody)).body().getCode());
    }

    @Test
    public void aNewBaseUrlIsTakenOnTheNextCall() throws Exception {
        IsLiveBody body = new IsLiveBody();
        body.setGameToken("game-token");
        body.setRegionId("US");
        body.setUserId(null);
        // Port 1 on the loopback address is expected to refuse the connection, so answer returns
        // null through onFailure. After BASE_URL is restored, a second getApi must reach the
        // server, which shows the URL is read again on each getApi call.
        GSSLib.BASE_URL = "http://127.0.0.1:1";
        assertEquals(null, answer(RequestClient.getApi(AuthApi.class, app).isLive(body)));
        GSSLib.BASE_URL = url;
        IsLiveBean live = answer(RequestClient.getApi(AuthApi.class, app).isLive(body)).body().getData();
        assertTrue(live.getLive());
        assertEquals("8001", live.getStreamerID());
    }

    @Test
    public void dataFilesComeFromDataUrl() throws Exception {
        DataApi api = RequestClient.getApi(DataApi.class, app);
        // getGifts and getProducts take the data base URL as their first argument, here url +
        // "/data" from setUp.
        GiftListBean gifts = answer(api.getGifts(GSSLib.DATA_URL, "1024", "US")).body().getData();
        // getNums is read by position, and its second entry is expected to be 10.
        assertEquals(Long.valueOf(10), gifts.getNums().get(1));
        GiftBean rocket = gifts.getGifts().get(2);
        assertEquals("Rocket", rocket.getName().getString());
        // 32 is the length of a hex MD5 digest.
        assertEquals(32, rocket.getHash().length());
        // The animation file is served by the same server, under /files/.
        assertTrue(rocket.getGzip().startsWith(url + "/files/"));

        RechargeBean products = answer(api.getProducts(GSSLib.DATA_URL, "1024", "US")).body();
        assertEquals(0, products.getCode());
        assertEquals("gss.gold.60", products.getData().getRechargeList().get(0).getProductID());
        assertNotNull(products.getData().getRechargeList().get(1).getProps().get(0).getGiftID());
        // Region XX has no product list. isSuccessful is false for any HTTP status outside 200 to
        // 299.
        assertFalse(answer(api.getProducts(GSSLib.DATA_URL, "1024", "XX")).isSuccessful());
    }
}

/*
 * Exercises KGGooglePlayIAP's init, pay, consume and lifecycle against the PlayStore rule's
 * billing service under Robolectric, recording every PaymentHandler callback as a prefixed entry
 * in results. start clears the class's static instance and builds a fresh KGUnityPlayerActivity
 * before getInstance, and stop destroys that activity unless a test already has. Most tests first
 * put a non-Google RSA key into KGSDK's config by reflection, since init with the shipped key
 * reports nothing. Answers reach the handler through the main looper, so tests call await or
 * settle to idle it, then read entries by index with json.
 */
package com.lorlabex.sdk.Payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PlayStore;
import com.lorlabex.sdk.KGConfig;
import com.lorlabex.sdk.KGSDK;
import com.lorlabex.ss.KGUnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AssumptionViolatedException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shipped config has no Google Play key, and none is made here. Past the key check the tests use
 * an existing RSA key that is not Google's (a root certificate of the JDK's trust store), so every
 * purchase the store stand-in hands back fails signature verification, as one Google did not sign must.
 */
@RunWith(RobolectricTestRunner.class)
public class KGGooglePlayIAPTest {

    @Rule
    public final PlayStore store = new PlayStore();

    /**
     * Synchronized because callbacks may add entries from threads other than the test thread that
     * reads them.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final KGSDK.PaymentHandler handler = new KGSDK.PaymentHandler() {
        @Override public void initFinish(String json) {
            // An init off the main thread gets a different prefix, which makes json(0, "init ")
            // fail its prefix check. Every init assertion therefore also checks the thread.
            results.add((Looper.myLooper() == Looper.getMainLooper() ? "init " : "init off the main thread ") + json);
        }
        @Override public void payFinish(String json) { results.add("pay " + json); }
        @Override public void consumePuchaseFinish(String json) { results.add("consume " + json); }
    };
    private ActivityController<KGUnityPlayerActivity> controller;
    private Activity activity;
    private KGGooglePlayIAP iap;

    @Before
    public void start() throws Exception {
        // Clears the static instance field so that getInstance below does not return an object
        // left from an earlier test.
        Field instance = KGGooglePlayIAP.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = Robolectric.buildActivity(KGUnityPlayerActivity.class).setup();
        activity = controller.get();
        iap = KGGooglePlayIAP.getInstance();
    }

    @After
    public void stop() {
        // One test destroys the activity itself, so the check avoids destroying it twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void initListsCatalogueProductsWithPricesFromMicros() throws Exception {
        configureNonGoogleKey();
        // Prices are given in micros. 1990000 is 1.99, and 1235000 (1.235) is expected back as
        // 1.24, so halves round up.
        store.sell("inapp", "gold_100", 1990000);
        store.sell("inapp", "gem_5", 1235000);
        store.sell("subs", "vip_subscription", 4990000);

        // not_sold is requested but never sold, so three products come back. The in-app products
        // are expected first, in request order, and the subscription last.
        iap.googlePlayIAPInit(new JSONArray("[\"gold_100\",\"vip_subscription\",\"gem_5\",\"not_sold\"]"), handler);
        await(1);
        settle();

        JSONObject init = json(0, "init ");
        assertEquals(0, init.getInt("errorCode"));
        JSONArray products = init.getJSONArray("products");
        assertEquals(3, products.length());
        // product prints price_amount_micros, which is expected to hold the formatted price, for
        // example 1.99.
        assertEquals("gold_100 inapp 1.99", product(products.getJSONObject(0)));
        assertEquals("gem_5 inapp 1.24", product(products.getJSONObject(1)));
        assertEquals("vip_subscription subs 4.99", product(products.getJSONObject(2)));
    }

    @Test
    public void initWithoutTheStoreReportsConnectError() throws Exception {
        configureNonGoogleKey();
        // Binding to the billing action is made to fail, so init must end with errorCode 52001 and
        // a connect-error message.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(InAppBillingService.BIND_ACTION);

        iap.googlePlayIAPInit(new JSONArray("[\"gold_100\"]"), handler);
        await(1);

        assertEquals(52001, json(0, "init ").getInt("errorCode"));
        assertEquals("GooglePlay IAP Connect Error 1", json(0, "init ").getString("errorMessage"));
    }

    @Test
    public void productQueryTheStoreCannotAnswerEndsInitWithItsErrorAlone() throws Exception {
        configureNonGoogleKey();
        // The store without its network: product queries answer SERVICE_UNAVAILABLE (2) and no list
        Intent bind = new Intent(InAppBillingService.BIND_ACTION).setPackage(InAppBillingService.STORE_PACKAGE);
        // Binds the billing intent to a hand-built service. Billing is supported, but
        // getSkuDetails answers RESPONSE_CODE 2 with no DETAILS_LIST, while the other calls return
        // null or 2.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(InAppBillingService.STORE_PACKAGE, InAppBillingService.class.getName()),
                new IInAppBillingService.Stub() {
                    @Override public int isBillingSupported(int api, String pkg, String type) { return 0; }
                    @Override public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) {
                        Bundle answer = new Bundle();
                        answer.putInt("RESPONSE_CODE", 2);
                        return answer;
                    }
                    @Override public Bundle getBuyIntent(int a, String p, String s, String t, String d) { return null; }
                    @Override public Bundle getPurchases(int a, String p, String t, String c) { return null; }
                    @Override public int consumePurchase(int api, String pkg, String token) { return 2; }
                });

        iap.googlePlayIAPInit(new JSONArray("[\"gold_100\"]"), handler);
        await(1);
        settle();

        // There must be exactly one entry after settling: the failed query ends init with its
        // error, and no second init answer follows.
        assertEquals(1, results.size());
        assertEquals("GooglePlay IAP Connect Error 3", json(0, "init ").getString("errorMessage"));
    }

    @Test
    public void shippedEmptyKeyStopsInitAndPayBeforeInitDoesNothing() throws Exception {
        // configureNonGoogleKey is not called here, so KGSDK keeps its shipped config.
        iap.googlePlayIAPInit(new JSONArray("[\"gold_100\"]"), handler);
        iap.pay("gold_100", "order-1");
        settle();

        // Init with that config sends no callback and binds no service, and pay before a finished
        // init launches no purchase flow.
        assertTrue(results.isEmpty());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void payEndsCancelledWithoutPaymentAndUnsoldItemIsUnavailable() throws Exception {
        initWithNonGoogleKey();

        // There is no markPaid here, so the flow finishes without payment. Entry 0 is the init, so
        // the cancelled pay is entry 1 and the unsold item is entry 2.
        iap.pay("gold_100", "order-1");
        store.finishPurchaseFlow(activity);
        iap.pay("not_sold", "order-2");

        assertEquals(52002, json(1, "pay ").getInt("errorCode"));
        assertEquals(52003, json(2, "pay ").getInt("errorCode"));
        assertEquals(3, results.size());
    }

    @Test
    public void paidPurchaseNotSignedByGoogleFailsVerificationAndCannotBeConsumed() throws Exception {
        X509Certificate root = initWithNonGoogleKey();
        // A real RSA signature by that very key, but over its certificate, not over this purchase.
        buyPaid(Base64.getEncoder().encodeToString(root.getSignature()));
        // Consuming the purchase that failed verification must add no callback, and the store must
        // still own the item.
        iap.consumePurchase(new JSONObject().put("productId", "gold_100"));
        settle();

        assertEquals(2, results.size());
        assertEquals(52005, json(1, "pay ").getInt("errorCode"));
        assertTrue(store.owns("gold_100"));
    }

    @Test
    public void consumeOfADeliveredPurchaseReachesStoreAndGame() throws Exception {
        initWithNonGoogleKey();
        // buyPaid's own pay answer is entry 1, so the delivery below becomes entry 2 and the
        // consume becomes entry 3.
        Intent bought = buyPaid("unsigned");
        // Begins behind the signature check: the store's purchase is delivered as if Google had signed it.
        Purchase purchase = new Purchase("inapp", bought.getStringExtra("INAPP_PURCHASE_DATA"), "unsigned");
        // completePurchase is private. Calling it by reflection hands the purchase on as if its
        // signature had been accepted.
        Method deliver = KGGooglePlayIAP.class.getDeclaredMethod("completePurchase", Purchase.class);
        deliver.setAccessible(true);
        deliver.invoke(iap, purchase);

        iap.consumePurchase(new JSONObject().put("productId", "gold_100"));
        await(4);

        JSONObject delivered = json(2, "pay ");
        assertEquals("gold_100", delivered.getString("productId"));
        assertEquals("order-1", delivered.getString("developerPayload"));
        assertEquals(purchase.getToken(), delivered.getString("purchaseToken"));
        assertEquals(purchase.getOriginalJson(), delivered.getString("originalJson"));
        assertEquals("unsigned", delivered.getString("signature"));
        // The consume answer must carry the same JSON as the delivered purchase.
        assertEquals(delivered.toString(), json(3, "consume ").toString());
        assertFalse(store.owns("gold_100"));
    }

    @Test
    public void ownedPurchasesAreCheckedAgainOnRestartAndDestroyDisposes() throws Exception {
        X509Certificate root = initWithNonGoogleKey();
        buyPaid(Base64.getEncoder().encodeToString(root.getSignature()));

        // The test expects the restart to check owned purchases again. It settles until the
        // IabHelper log shows one failed signature, for at most 100 rounds.
        controller.pause().stop().restart().start().resume();
        for (int i = 0; i < 100 && rejected() < 1; i++) {
            settle();
        }
        assertEquals(1, rejected());
        // Still two entries: the rejected owned purchase is not reported to the handler.
        assertEquals(2, results.size());
        assertFalse(iap.CanCheckSubsStatus());

        controller.pause().stop().destroy();
        // Destroy must unbind the one billing connection, and a pay after it adds no entry.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        iap.pay("gold_100", "order-2");
        settle();
        assertEquals(2, results.size());
    }

    /** Owned purchases the helper left out for a failed signature. */
    private static int rejected() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IabHelper")) {
            // Only messages that start with the verification-failure text are counted; other
            // IabHelper logs are ignored.
            n += item.msg.startsWith("Purchase signature verification FAILED") ? 1 : 0;
        }
        return n;
    }

    /** A purchase of gold_100 that the test pays for, handed back with this signature. */
    private Intent buyPaid(String signature) {
        // markPaid makes the next gold_100 purchase flow paid with this signature.
        // finishPurchaseFlow returns the result Intent handed to the activity, which carries
        // INAPP_PURCHASE_DATA.
        store.markPaid("gold_100", signature);
        iap.pay("gold_100", "order-1");
        return store.finishPurchaseFlow(activity);
    }

    private X509Certificate initWithNonGoogleKey() throws Exception {
        X509Certificate root = configureNonGoogleKey();
        store.sell("inapp", "gold_100", 1990000);
        iap.googlePlayIAPInit(new JSONArray("[\"gold_100\"]"), handler);
        await(1);
        // Init must succeed with the non-Google key. settle then lets any work that init posted
        // finish before the test continues.
        assertEquals(0, json(0, "init ").getInt("errorCode"));
        settle();
        return root;
    }

    /**
     * Puts an existing RSA key that is not Google's into the SDK's config in place of the shipped
     * (empty) one: the key of a self-signed root of the JDK's trust store.
     */
    private static X509Certificate configureNonGoogleKey() throws Exception {
        // cacerts is loaded with a null password, which skips the keystore's integrity check but
        // still reads its certificates.
        KeyStore trust = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
            trust.load(in, null);
        }
        // The aliases are sorted so that the same certificate is chosen on every run with a given
        // JDK.
        for (String alias : new TreeSet<>(Collections.list(trust.aliases()))) {
            Certificate c = trust.getCertificate(alias);
            if (c instanceof X509Certificate) {
                X509Certificate x = (X509Certificate) c;
                // A subject equal to its issuer selects a self-signed root. Subjects whose name
                // contains Google are skipped.
                if ("RSA".equals(x.getPublicKey().getAlgorithm()) && !x.getSubjectX500Principal().getName().contains("Google")
                        && x.getSubjectX500Principal().equals(x.getIssuerX500Principal())) {
                    // getEncoded gives the X.509 encoding of the RSA public key, which is stored
                    // Base64-encoded.
                    configureKey(Base64.getEncoder().encodeToString(x.getPublicKey().getEncoded()));
                    return x;
                }
            }
        }
        // An assumption failure makes JUnit skip the test instead of failing it when the trust
        // store has no such root.
        throw new AssumptionViolatedException("no RSA root certificate in the JDK trust store");
    }

    private static void configureKey(String key) throws Exception {
        // KGConfig is built through its private JSONObject constructor with only
        // googlePlayIAPBase64Key set. It is then put into the private config field of KGSDK's
        // singleton.
        Constructor<KGConfig> make = KGConfig.class.getDeclaredConstructor(JSONObject.class);
        make.setAccessible(true);
        Field config = KGSDK.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(KGSDK.getInstance(), make.newInstance(new JSONObject().put("googlePlayIAPBase64Key", key)));
    }

    private JSONObject json(int index, String prefix) throws Exception {
        String line = results.get(index);
        // The whole entry is the assertion message, so a wrong prefix shows what actually arrived.
        assertTrue(line, line.startsWith(prefix));
        return new JSONObject(line.substring(prefix.length()));
    }

    private static String product(JSONObject p) throws Exception {
        return p.getString("productId") + " " + p.getString("type") + " " + p.getString("price_amount_micros");
    }

    private void await(int count) throws InterruptedException {
        // Runs up to 100 settle rounds of about 50 ms of sleep each, roughly 5 seconds in all, and
        // gives up without failing. The caller's own assertions then report anything missing.
        for (int i = 0; i < 100 && results.size() < count; i++) {
            settle();
        }
    }

    /** Lets worker threads run while the main looper handles what they post. */
    private static void settle() throws InterruptedException {
        // Five rounds of idling with 10 ms sleeps give worker threads time to post. The final idle
        // runs whatever they posted during the last sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

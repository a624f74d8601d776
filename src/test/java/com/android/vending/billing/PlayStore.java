/*
 * A JUnit ExternalResource whose every method delegates to static methods of InAppBillingService,
 * so the catalogue, paid marks and ownership belong to that class, not to a PlayStore instance,
 * and are shared by all instances. before() resets that state and then registers the binding
 * again, so each test sees a freshly bound service. finishPurchaseFlow must follow an activity's
 * start of an intent sender, since it reads the last such request.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Play Store stand-in as a test meets it: register() makes InAppBillingService the service for
 * the store's bind intent, as Android finds the installed store (UnityHost calls it too); as a rule
 * it starts each test with an empty store, and its methods are the test's own calls that stock the
 * catalogue, mark a purchase paid and play the system's part in a purchase flow.
 */
public class PlayStore extends ExternalResource {

    public static void register() {
        // The intent carries both the action and the store's package, so Robolectric answers a
        // bindService call only when the caller sets that same package.
        Intent bind = new Intent(InAppBillingService.BIND_ACTION).setPackage(InAppBillingService.STORE_PACKAGE);
        // The binder comes from a service instance set up through its lifecycle at registration
        // time. Later binds for this intent get that same binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(InAppBillingService.STORE_PACKAGE, InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
    }

    @Override
    protected void before() {
        // The reset runs first, so the service bound in register() starts from an empty catalogue,
        // not the previous test's.
        InAppBillingService.reset();
        register();
    }

    public void sell(String type, String productId, long priceMicros) throws Exception {
        // The product's price is in micros and its currency is always USD; for example, 990000
        // stands for 0.99. The title repeats the product id.
        InAppBillingService.sell(new JSONObject().put("productId", productId).put("type", type)
                .put("price_amount_micros", priceMicros).put("price_currency_code", "USD").put("title", productId));
    }

    /** The next purchase of productId is paid; the store hands it back with this signature. */
    public void markPaid(String productId, String signature) {
        InAppBillingService.markPaid(productId, signature);
    }

    public boolean owns(String productId) {
        return InAppBillingService.owns(productId);
    }

    /**
     * What Android does after activity started a purchase flow: the store's purchase screen opens
     * and its result goes back to activity under the flow's request code. Returns that result.
     */
    public Intent finishPurchaseFlow(Activity activity) {
        // This holds the request code the activity used for its startIntentSenderForResult call.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Application app = RuntimeEnvironment.getApplication();
        // The purchase screen is the next activity the application was asked to start. Building it
        // with setup() runs its create, start and resume steps, during which it sets its result.
        Intent screen = shadowOf(app).getNextStartedActivity();
        Activity store = Robolectric.buildActivity(InAppBillingService.PurchaseActivity.class, screen).setup().get();
        Intent result = shadowOf(store).getResultIntent();
        // The store's result code and intent are delivered to the activity as if the system
        // returned from the screen.
        shadowOf(activity).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), result);
        return result;
    }
}

package info.pce.exam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.test.psv.R;

/** What the app's tests share: starting screens, the preferences, and paying through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static final int GREEN = 0xff4caf50;
    static final int RED = 0xfff44336;
    /** The set screen's options A to D. */
    static final int[] OPTIONS = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3};

    @After
    public void forgetPurchases() {
        BillingClient.ownedPurchases.clear();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the last startActivity asked for. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = nextStarted();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Runs what the main thread has been handed, such as a dialog button's click. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /** The purchase that removes the ads, as the upgrade screen records it. */
    static void upgrade() {
        prefs().edit().putBoolean("isAdsDisabled", true).commit();
    }

    /** Test code alone makes the billing stand-in own a product. */
    static void own(String sku, int purchaseState) {
        BillingClient.ownedPurchases.add(new Purchase(sku, purchaseState, "token-" + sku, false));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int colour(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }
}

/*
 * Sells one in-app product through the Play Billing client and unlocks it on this device by
 * storing true under purchaseKey in the "MyPrefsFile" preferences. onCreate connects the billing
 * client and sends purchases the store already holds through processPurchases, so a past buyer
 * sees the purchased state without paying again. The buy button calls startPurchase, which
 * reconnects if needed; launchPurchaseFlow then fetches the product's details and opens the
 * purchase sheet. Results come back to onPurchasesUpdated and also go through processPurchases,
 * which acknowledges new purchases before markAsPurchased runs and marks already acknowledged ones
 * at once. A banner ad appears unless the shared "isAdsDisabled" flag is set.
 */
package info.pce.exam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import info.test.psv.R;

import java.util.ArrayList;
import java.util.List;

public class BuyMore
    extends AppCompatActivity
    implements PurchasesUpdatedListener {
    private FrameLayout adContainer;
    private AdView adView;
    private Button buyButton;
    /**
     * Shared by every acknowledgement processPurchases starts. Response code 0 (OK) is the only
     * result that unlocks, so a failed acknowledgement leaves the offer on screen and the
     * preference unset.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0) {
                BuyMore.this.markAsPurchased();
            }

        }
    };
    /**
     * Built in onCreate and rebuilt in startPurchase whenever it is not ready. The callbacks read
     * this field, so they always use whichever client is current.
     */
    private BillingClient billingClient;
    /**
     * Assigned only in markAsPurchased. onCreate writes the offer text into the same view through
     * a local variable.
     */
    private TextView statusText;
    private Toolbar toolbar;
    // The product on sale, the preference key set once it is owned, and the offer's text;
    // BuyEnglish sets them for a section before onCreate runs.
    String productId = "info.test.psv.more";
    String purchaseKey = "boughtMore";
    int offerText = R.string.more_set;

    /**
     * Converts the screen width from pixels to density-independent pixels, which is the width the
     * adaptive anchored banner needs. For example, 1080 px at density 2.75 gives 392.7, which the
     * cast truncates to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Queries the single productId as an in-app product and opens the purchase sheet with the
     * first details returned. The outcome of the purchase is not returned here; it arrives later
     * in onPurchasesUpdated.
     */
    private void launchPurchaseFlow() {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder queryProductDetailsParams =
            SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType("inapp");
        billingClient.querySkuDetailsAsync(queryProductDetailsParams.build(), new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> productDetailsList) {
                if (billingResult.getResponseCode() == 0) {
                    // An OK response can still carry no details, for example when the store has no
                    // such product. That case gets its own toast instead of a flow.
                    if (productDetailsList != null && productDetailsList.size() > 0) {
                        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder()
                            .setSkuDetails(productDetailsList.get(0));
                        BillingFlowParams billingFlowParams = flowParamsBuilder.build();
                        billingClient.launchBillingFlow(BuyMore.this, billingFlowParams);
                    } else {
                        Toast.makeText(
                            getApplicationContext(),
                            "Purchase Item not Found", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(
                        getApplicationContext(),
                        " Error " + billingResult.getDebugMessage(),
                        Toast.LENGTH_LONG
                    ).show();
                }
            }
        });
    }

    /**
     * Needs adView to exist, so onCreate calls this only in the branch that creates the view.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Hides the buy button and the uprest view, shows the purchased text, and persists purchaseKey
     * as true. Mode 0 is MODE_PRIVATE. MainActivity reads "boughtMore" from this same file to open
     * the extra sets. apply() writes to disk in the background but updates the in-memory
     * preferences at once.
     */
    private void markAsPurchased() {
        buyButton.setVisibility(View.GONE);
        statusText = findViewById(R.id.uplay);
        statusText.setText(getString(R.string.purchased));
        findViewById(R.id.uprest).setVisibility(View.GONE);
        SharedPreferences settings = getSharedPreferences("MyPrefsFile",0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(purchaseKey, true);
        editor.apply();
    }

    /**
     * Codes follow BillingResponseCode: 0 is OK, 7 is already owned and 1 is cancelled by the
     * user. Any other code shows its debug message. An OK result with a null list falls through to
     * the error toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            processPurchases(purchases);
        } else if (billingResult.getResponseCode() == 7) {
            // item already owned: restore from the cached purchases
            List<Purchase> purchasesList = billingClient.queryPurchases("inapp").getPurchasesList();
            if (purchasesList != null) {
                processPurchases(purchasesList);
            }
        } else if (billingResult.getResponseCode() == 1) {
            Toast.makeText(getApplicationContext(),
                           "Purchase Canceled",
                           Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(
                getApplicationContext(),
                "Error " + billingResult.getDebugMessage(),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Acts only on purchases whose SKU equals productId; purchases of other products in the list
     * are skipped. An unacknowledged purchased item unlocks only after purchaseListener reports
     * success, while an acknowledged one unlocks directly. A pending item shows a toast and
     * unlocks nothing.
     */
    void processPurchases(List<Purchase> purchasesList) {
        for (Purchase purchase : purchasesList) {
            // purchase state 1: purchased, 2: pending
            if (productId.equals(purchase.getSku())
                && purchase.getPurchaseState() == 1) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams1 =
                        acknowledgePurchaseParams.build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams1, purchaseListener);
                } else {
                    markAsPurchased();
                }
            } else if (productId.equals(purchase.getSku())
                && purchase.getPurchaseState() == 2) {
                Toast.makeText(
                    getApplicationContext(),
                    "Purchase is Pending. Please complete Transaction",
                    Toast.LENGTH_LONG
                ).show();
            } else if (productId.equals(purchase.getSku())
                && purchase.getPurchaseState() == 0) {
                // nothing to do for an unspecified purchase state
            }
        }
    }

    /**
     * Reuses the client when it is ready. Otherwise it builds a new client with the same settings
     * and opens the flow only after setup reports OK, so a dropped connection is recovered on the
     * next tap.
     */
    public void startPurchase() {
        if (billingClient.isReady()) {
            launchPurchaseFlow();
        } else {
            BillingClient.Builder billingClientBuilder =
                BillingClient.newBuilder(BuyMore.this)
                    .enablePendingPurchases()
                    .setListener(BuyMore.this);
            billingClient = billingClientBuilder.build();

            billingClient.startConnection(new BillingClientStateListener() {
                // Nothing reconnects here. After a disconnect, isReady() is false, so the next tap
                // takes the rebuild branch above.
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        launchPurchaseFlow();
                    } else {
                        Toast.makeText(
                            getApplicationContext(),
                            "Error " + billingResult.getDebugMessage(),
                            Toast.LENGTH_LONG
                        ).show();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        SharedPreferences settings = getSharedPreferences("MyPrefsFile",0);
        boolean adsDisabled = settings.getBoolean("isAdsDisabled", false);
        adContainer = findViewById(R.id.adView);

        // With ads off, no AdView is created and adView stays null, which is why loadBannerAd runs
        // only in the else branch.
        if (adsDisabled) {
            adContainer.setVisibility(View.GONE);
        } else {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_id));
            adContainer.addView(adView);
            loadBannerAd();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = findViewById(R.id.uplay);
        // offerText is a string resource id, so each product shows its own offer text in the same
        // view that markAsPurchased later overwrites.
        textView.setText(getString(offerText));
        buyButton = findViewById(R.id.buylay);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase();
            }
        });

        BillingClient.Builder billingClientBuilder =
            BillingClient.newBuilder(BuyMore.this)
                .enablePendingPurchases()
                .setListener(BuyMore.this);
        billingClient = billingClientBuilder.build();

        // Restores ownership at start: once the connection is up, the cached in-app purchases go
        // to processPurchases. If setup fails, nothing is restored and the offer stays visible.
        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    List<Purchase> purchasesList = billingClient.queryPurchases("inapp").getPurchasesList();
                    if (purchasesList != null && purchasesList.size() > 0) {
                        processPurchases(purchasesList);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

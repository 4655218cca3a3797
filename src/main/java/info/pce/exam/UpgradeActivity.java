/*
 * Sells one in-app product that removes ads and records the purchase in shared preferences.
 * onCreate connects a billing client and, once connected, processes the purchases the client
 * already holds, so a past buyer is recognised when the screen opens. The buy button calls
 * connectBillingClient, which reaches launchPurchaseFlow to look up the product and start the
 * purchase screen; results come back to onPurchasesUpdated and pass to processPurchases. A
 * purchase is acknowledged first when needed, and disableAds then hides the banner and buy
 * controls and sets the "isAdsDisabled" flag that the other activities read.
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

public class UpgradeActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private Toolbar toolbar;
    private Button buyButton;
    private TextView statusText;
    private AdView bannerAdView;
    private FrameLayout adContainer;
    /**
     * Created once in the constructor and reused for every acknowledgement; a response code of 0
     * turns ads off, and any other code leaves the screen unchanged.
     */
    AcknowledgePurchaseResponseListener purchaseListener;
    private BillingClient billingClient;

    public UpgradeActivity() {
        purchaseListener  = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    disableAds();
                }
            }
        };
    }

    /**
     * Pixel width divided by density, truncated; 720 pixels at density 2.0 gives 360.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void launchPurchaseFlow(){

        List<String> skuList = new ArrayList<String>();
        // The only product id queried, and the same one processPurchases matches.
        skuList.add("info.test.psv.removeads");

        SkuDetailsParams.Builder querySkuDetailsParams = SkuDetailsParams.newBuilder();

        querySkuDetailsParams.setSkusList(skuList);
        querySkuDetailsParams.setType("inapp");

        billingClient.querySkuDetailsAsync(
                querySkuDetailsParams.build(),
                new SkuDetailsResponseListener()
                {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                    {
                        Toast responseToast;
                        // Only a 0 code with a non-empty list launches the flow, using the first
                        // details entry, and returns before the toast; both other paths assign
                        // responseToast, which Java requires before it is shown.
                        if (billingResult.getResponseCode() == 0)
                        {
                            if(skuDetailsList != null && skuDetailsList.size() > 0) {
                                BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
                                billingFlowParamsBuilder.setSkuDetails(skuDetailsList.get(0));
                                BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
                                billingClient.launchBillingFlow(UpgradeActivity.this, billingFlowParams);
                                return;
                            }else{
                                responseToast = Toast.makeText(getApplicationContext(), "Purchase Item not Found", Toast.LENGTH_LONG);
                            }
                        }
                        else
                        {
                            responseToast = Toast.makeText(getApplicationContext(), " Error " + billingResult.getDebugMessage(), Toast.LENGTH_LONG);
                        }
                        responseToast.show();

                    }});
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();
        this.bannerAdView.setAdSize(adSize);
        this.bannerAdView.loadAd(adRequest);
    }

    private void disableAds() {
        adContainer = this.findViewById(R.id.adView);
        // Work happens only while the container is visible, so once the first call hides it, later
        // calls from further purchase entries or acknowledgements change nothing.
        if(adContainer.getVisibility() == View.VISIBLE){
            adContainer.setVisibility(View.GONE);
            buyButton = findViewById(R.id.buylay);
            statusText = findViewById(R.id.uplay);
            TextView restText = findViewById(R.id.uprest);
            buyButton.setVisibility(View.GONE);
            statusText.setText(this.getString(R.string.purchased));
            restText.setVisibility(View.GONE);
            this.invalidateOptionsMenu();
            SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // apply saves the flag in the background; the other activities read this key in
            // onCreate, and ViewAnswerActivity also reads it in onResume.
            editor.putBoolean("isAdsDisabled", true);
            editor.apply();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A 0 code with a null list matches neither 7 nor 1, so it falls through to the error
        // toast.
        if(billingResult.getResponseCode() == 0 && purchases != null){
            processPurchases(purchases);
        }else if(billingResult.getResponseCode() == 7){
            List<Purchase> p = billingClient.queryPurchases("inapp").getPurchasesList();
            if(p != null){
                processPurchases(p);
            }
        }else if(billingResult.getResponseCode() == 1){
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getApplicationContext(),"Error "+ billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only entries whose purchase.getSku() equals the product id count. A purchased entry is
     * acknowledged when purchase.isAcknowledged() is false; otherwise ads are turned off directly.
     * A pending entry only shows a toast.
     */
    void processPurchases(List<Purchase> purchases) {
        for(Purchase purchase : purchases) {
            // Calling equals on the constant treats a null sku as a non-match instead of throwing.
            if (("info.test.psv.removeads".equals(purchase.getSku()))&&(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder();
                    acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
                    // Acknowledgement runs asynchronously; ads turn off only when purchaseListener
                    // receives a 0 code.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                } else {
                    disableAds();
                }
            }else if(("info.test.psv.removeads".equals(purchase.getSku()))&&(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)){
                Toast.makeText(getApplicationContext(),"Purchase is Pending. Please complete Transaction", Toast.LENGTH_LONG).show();
            }else if("info.test.psv.removeads".equals(purchase.getSku())){
                purchase.getPurchaseState();
            }
        }
    }

    public void connectBillingClient(){

        // billingClient is assigned in onCreate, so it is non-null by the time the buy button can
        // call this. When it is not ready, a new client replaces it and launchPurchaseFlow waits
        // for that connection to succeed.
        if (billingClient.isReady()) {

            launchPurchaseFlow();

        } else {
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
            billingClient.startConnection(new BillingClientStateListener(){
                @Override
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // On success the purchase flow starts at once; otherwise the debug message is
                    // shown and no retry follows.
                    if (billingResult.getResponseCode() == 0)
                    {
                        launchPurchaseFlow();

                    }else{
                        Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        boolean adDisabled = prefs.getBoolean("isAdsDisabled", false);
        adContainer = this.findViewById(R.id.adView);
        if(adDisabled){
            adContainer.setVisibility(View.GONE);
        }else {
            this.bannerAdView = new AdView(this);
            this.bannerAdView.setAdUnitId(this.getString(R.string.ad_id));
            adContainer.addView(bannerAdView);
            loadBannerAd();
        }

        toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buyButton = findViewById(R.id.buylay);
        buyButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                connectBillingClient();
            }
        });

        // Assigned before onCreate returns, so a click on the buy button never finds the field
        // null.
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {

            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0)
                {
                    List<Purchase> p = billingClient.queryPurchases("inapp").getPurchasesList();
                    // A null or empty list skips processing, leaving the buy controls shown.
                    if(p != null && p.size() > 0){
                        processPurchases(p);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // toolbar up button clicked; go back
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}

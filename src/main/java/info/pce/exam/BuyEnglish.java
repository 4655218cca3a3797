package info.pce.exam;

import android.os.Bundle;

import info.test.psv.R;

/**
 * The purchase screen of a section: the extra "lang" is "en" for the English one or "zh" for the
 * Chinese one. Once owned, the key that MainActivity reads for it is set.
 */
public class BuyEnglish extends BuyMore {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if ("zh".equals(getIntent().getStringExtra("lang"))) {
            productId = "info.test.psv.zh";
            purchaseKey = "boughtZh";
            offerText = R.string.zh_set;
        } else {
            productId = "info.test.psv.en";
            purchaseKey = "boughtEn";
            offerText = R.string.en_set;
        }
        super.onCreate(savedInstanceState);
    }
}

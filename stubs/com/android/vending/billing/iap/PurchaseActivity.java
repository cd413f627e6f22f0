// Stand-in for the Play store purchase screen: finishes at once, paid only for items marked bought.
package com.android.vending.billing.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

    static final String EXTRA_SKU = "sku";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra(EXTRA_SKU);
        if (IabHelper.isBought(sku)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_SKU, sku));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

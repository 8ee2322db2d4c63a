/*
 * Hosts a ProductDetailFragment for the product id in the intent extra, passing "1" as its second
 * argument.
 */
package com.belvalix.comestics;

import android.app.Fragment;

import com.belvalix.comestics.fragments.ProductDetailFragment;

public class ShareProductActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment(){
        int id = (Integer)getIntent().getSerializableExtra("cosmetics.PRODUCT_ID");
        return ProductDetailFragment.newInstance(id, "1");
    }
}

/*
 * Hosts a ProductDetailFragment2 for one Product. It takes the screen title and the product from
 * intent extras and keeps both in saved state. For each value the intent wins, and the saved
 * bundle is read only when that extra is missing. onActivityResult and onResume only add logging
 * to the superclass behavior.
 */
package com.quanetro.contentUtil;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.quanetro.util.BaseActivity;

public class ProductDetailActivity extends BaseActivity {
    private String title;
    private Product product;

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        Log.d("tw:ProductDetailAct", "restoreInstanceState()");
        title = (String)getIntent().getSerializableExtra("com.quanetro.contentUtil.ProductDetailActivity.screen.title");
        if (title == null && savedInstanceState != null) {
            title = savedInstanceState.getString("com.quanetro.contentUtil.ProductDetailActivity.screen.title");
        }

        // Product travels both as an intent extra and in the bundle through getSerializable, so it
        // must stay Serializable.
        product = (Product)getIntent().getSerializableExtra("com.quanetro.contentUtil.ProductDetailActivity.productKey");
        if (product == null && savedInstanceState != null) {
            product = (Product) savedInstanceState.getSerializable("com.quanetro.contentUtil.ProductDetailActivity.productKey");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("tw:ProductDetailAct", "onSaveInstanceState(Bundle)");
        outState.putString("com.quanetro.contentUtil.ProductDetailActivity.screen.title", title);
        outState.putSerializable("com.quanetro.contentUtil.ProductDetailActivity.productKey", product);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tw:ProductDetailAct", "onCreate()");
        restoreInstanceState(savedInstanceState);
        // Runs after restore, so the title comes from the intent or, failing that, from saved
        // state.
        setTitle(title);
    }

    @Override
    protected Fragment createFragment() {
        Log.d("tw:ProductDetailAct", "createFragment()");
        // Reads the product from the intent only, so the saved-state fallback in
        // restoreInstanceState is not used for the fragment, and the field is overwritten.
        product = (Product)getIntent().getSerializableExtra("com.quanetro.contentUtil.ProductDetailActivity.productKey");
        return ProductDetailFragment2.newInstance(product);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("tw:ProductDetailAct", "onActivityResult("+requestCode+","+resultCode+","+data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("tw:ProductDetailAct", "onResume()");
    }
}

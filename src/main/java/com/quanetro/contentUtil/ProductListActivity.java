/*
 * Hosts a ProductListFragment for a product list file name; createIntent passes the screen title
 * and the file name as intent extras. restoreInstanceState prefers each extra and uses saved state
 * only when that extra is missing. onSaveInstanceState writes both values back under the same
 * keys.
 */
package com.quanetro.contentUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.quanetro.util.BaseActivity;

public class ProductListActivity extends BaseActivity {
    private String title;
    private String productListFileName;

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        // The title key and the file name key use different prefixes, so createIntent,
        // restoreInstanceState and onSaveInstanceState must each spell every key exactly the same.
        title = (String)getIntent().getSerializableExtra("com.quanetro.contentUtil.ProductViewActivity.screenTitle");
        if (title == null && savedInstanceState != null) {
            title = savedInstanceState.getString("com.quanetro.contentUtil.ProductViewActivity.screenTitle");
        }

        productListFileName = (String)getIntent().getSerializableExtra("com.quanetro.contentUtil.ProductListViewActivity.productListFileName");
        if (productListFileName == null && savedInstanceState != null) {
            productListFileName = savedInstanceState.getString("com.quanetro.contentUtil.ProductListViewActivity.productListFileName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("tw:ProductListActivity", "onSaveInstanceState(Bundle) called.");
        outState.putString("com.quanetro.contentUtil.ProductViewActivity.screenTitle", title);
        outState.putString("com.quanetro.contentUtil.ProductListViewActivity.productListFileName", productListFileName);
    }

    /**
     * Both extras are Strings, which restoreInstanceState and createFragment cast back from
     * getSerializableExtra.
     */
    public static Intent createIntent(Context packageContext, String title, String productListFileName) {
        Log.d("tw:ProductListActivity", "Inside newIntent");
        Intent intent = new Intent(packageContext, ProductListActivity.class);
        intent.putExtra("com.quanetro.contentUtil.ProductViewActivity.screenTitle", title);
        intent.putExtra("com.quanetro.contentUtil.ProductListViewActivity.productListFileName", productListFileName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreInstanceState(savedInstanceState);
        setTitle(title);
    }

    @Override
    protected Fragment createFragment() {
        Log.d("tw:ProductListActivity", "createFragment()");
        // The fragment gets the file name straight from the intent, which replaces whatever
        // restoreInstanceState put in the field.
        productListFileName = (String)getIntent().getSerializableExtra("com.quanetro.contentUtil.ProductListViewActivity.productListFileName");
        return ProductListFragment.newInstance(productListFileName);
    }
}

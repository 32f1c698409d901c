/*
 * Shows the products of one category as swipeable detail pages and opens at the product passed in.
 * onCreate stores this activity in AppObjectStore, then restores the list name, title and product
 * from the intent or saved state. The restore step also loads the category's products, builds the
 * adapter and prepares the rewarded video ad before the layout is set. On each page selection the
 * title becomes that product's name and the page fragment loads its banner; the adapter keeps the
 * fragments in a cache keyed by position. resume, pause and destroy are passed on to AdVideo.
 */
package com.quanetro.contentUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quanetro.ads.AdVideo;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppObjectStore;

import java.util.List;

public class ProductPagerActivity extends AppCompatActivity {
    private ViewPager pager;
    private ProductPagerActivity.ProductPagerAdapter adapter;
    private String productListName;
    private List<Product> products;
    private String title;
    private Product product;

    /**
     * For each value the intent extra wins, and the saved bundle is read only when that extra is
     * missing. The product list and the adapter are built only while still null, so a repeated
     * call keeps the existing ones.
     */
    protected void restoreInstanceState(Bundle savedInstanceState) {
        Log.d("tw:ProductPagerAct", "restoreInstanceState()");
        productListName = (String)getIntent().getSerializableExtra("com.quanetro.contentUtil.ProductPagerActivity.product.list.name");
        if (productListName== null && savedInstanceState != null) {
            productListName = savedInstanceState.getString("com.quanetro.contentUtil.ProductPagerActivity.product.list.name");
        }

        if (products == null) {
            // Looks up the products by using productListName as a CATEGORY group; the page order
            // follows this list.
            products = ServiceLocator.getSecondaryService().findByGroup(
                    productListName, ProductSource.ProductGroup.CATEGORY);
        }

        title = (String)getIntent().getSerializableExtra("com.quanetro.contentUtil.ProductPagerActivity.screen.title");
        if (title == null && savedInstanceState != null) {
            title = savedInstanceState.getString("com.quanetro.contentUtil.ProductPagerActivity.screen.title");
        }

        product = (Product)getIntent().getSerializableExtra("com.quanetro.contentUtil.ProductPagerActivity.product");
        if (product == null && savedInstanceState != null) {
            product = (Product)savedInstanceState.getSerializable("com.quanetro.contentUtil.ProductPagerActivity.product");
        }

        if (adapter == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            adapter = new ProductPagerActivity.ProductPagerAdapter(fragmentManager);
        }

        // Runs on every restore, so the rewarded ad is created again for the current activity and
        // a load starts.
        AdVideo.getInstance().init();
        AdVideo.getInstance().loadAd();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("tw:ProductPagerAct", "onSaveInstanceState(Bundle)");
        outState.putString("com.quanetro.contentUtil.ProductPagerActivity.product.list.name", productListName);
        outState.putString("com.quanetro.contentUtil.ProductPagerActivity.screen.title", title);
        outState.putSerializable("com.quanetro.contentUtil.ProductPagerActivity.product", product);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tw:ProductPagerAct", "onCreate()");

        // Must come before restoreInstanceState, because AdVideo.init reads the current activity
        // from AppObjectStore.
        AppObjectStore.getInstance().setCurrentActivity(this);

        restoreInstanceState(savedInstanceState);
        setContentView(R.layout.activity_product_pager);

        setTitle(title);
        pager = this.findViewById(R.id.product_detail_pager);
        pager.setAdapter(this.adapter);
        // The listener is added after setAdapter and before setCurrentItem, so moving to a start
        // page other than 0 fires onPageSelected for it.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Stays true until the first settled scroll has been handled as a selection, so that
            // handling happens only once.
            private Boolean pendingScroll;

            {
                this.pendingScroll = true;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // the first page gets no selection callback, so treat the first settled scroll as one
                if(this.pendingScroll && Math.signum(positionOffset) == 0.0F && positionOffsetPixels == 0) {
                    this.onPageSelected(position);
                    this.pendingScroll = false;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // position indexes straight into products, which is also the list behind the
                // adapter's getCount and getItem.
                Product p = ProductPagerActivity.this.products.get(position);
                ProductPagerActivity.this.setTitle(p.getName());

                // runOnUiThread runs the block at once when it is already on the UI thread. The
                // cached fragment is null for a page the adapter has not created or has already
                // destroyed, and then no banner is loaded.
                AppObjectStore.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProductDetailFragment fragment = (ProductDetailFragment)adapter.getCachedFragment(position);
                        if (fragment != null) {
                            fragment.loadAdBanner(fragment.getRootView());
                        }
                    }
                });
            }
        });

        // Finds the start page by matching product keys; if nothing matches, the pager stays on
        // page 0. Example: if the passed product is fourth in the list, the loop stops with i = 3.
        for(int i = 0; i < this.products.size(); ++i) {
            if(this.products.get(i).getKey().equals(product.getKey())) {
                this.pager.setCurrentItem(i);
                break;
            }
        }

        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    public static Intent createIntent(Context packageContext, String productListName, String title, Product product) {
        Intent intent = new Intent(packageContext, ProductPagerActivity.class);
        intent.putExtra("com.quanetro.contentUtil.ProductPagerActivity.product.list.name", productListName);
        intent.putExtra("com.quanetro.contentUtil.ProductPagerActivity.screen.title", title);
        intent.putExtra("com.quanetro.contentUtil.ProductPagerActivity.product", product);
        return intent;
    }


    @Override
    public void onResume() {
        // AdVideo is resumed, paused and destroyed before each superclass call, using whichever
        // activity AppObjectStore holds at that moment.
        AdVideo.getInstance().resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        AdVideo.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AdVideo.getInstance().destroy();
        super.onDestroy();
    }



    /**
     * FragmentStatePagerAdapter builds pages from getItem; this subclass also remembers each live
     * fragment by position, so the page listener can reach it.
     */
    private class ProductPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<Fragment> fragments = new SparseArray<>();

        ProductPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment restored from saved state instead of a new one from
            // getItem, and caching the returned object covers both cases.
            Fragment f = (Fragment)super.instantiateItem(container, position);
            this.fragments.put(position, f);
            return f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry keeps getCachedFragment from handing out a fragment the pager has
            // already let go.
            this.fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getCachedFragment(int position) {
            return this.fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            Product p = ProductPagerActivity.this.products.get(position);
            return ProductDetailFragment.newInstance(p);
        }

        @Override
        public int getCount() {
            return ProductPagerActivity.this.products.size();
        }
    }
}

/*
 * Lists the products of one category in a RecyclerView and opens a pager activity for the tapped
 * product. The category name comes from the arguments set by newInstance, with the saved bundle as
 * a fallback, and setupViewsWithState uses it to fetch the products from the secondary service. An
 * inner adapter hands each product to a view holder that shows its name, description and an image
 * read from the app's assets. onResume reloads the banner ad once a view exists.
 */
package com.quanetro.contentUtil;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetro.ads.AdMobileAds;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppTracker;
import com.quanetro.util.AppUtils;
import com.quanetro.util.DebouncedClickListener;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;

public class ProductListFragment extends ContentUtilFragment {
    /**
     * The arguments store this value as a Serializable and the saved bundle as a String; each side
     * reads it back the same way it was written.
     */
    private static final String LIST_NAME_ARG = "com.quanetro.contentUtil.ProductListFragment.productListName";
    private String productListName;
    private RecyclerView recyclerView;
    private ProductListAdapter adapter;
    private View rootView;

    /**
     * The saved bundle is read only when the arguments give no name; getArguments must be
     * non-null, so the fragment has to be built through newInstance.
     */
    @Override
    protected void setupViewsWithState(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        productListName = (String)bundle.getSerializable(LIST_NAME_ARG);

        if (productListName == null && savedInstanceState != null) {
            productListName = savedInstanceState.getString(LIST_NAME_ARG);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Fetched again each time the view is built, so the list reflects the service's current
        // contents.
        List<Product> products = ServiceLocator.getSecondaryService().findByGroup(productListName, ProductSource.ProductGroup.CATEGORY);
        // A view built anew, as on a return from the back stack, gets the adapter and the fresh
        // products too.
        if (adapter == null) {
            adapter = new ProductListAdapter(products);
        } else {
            adapter.products = products;
            adapter.notifyDataSetChanged();
        }
        // Set on every call because each inflated view has its own RecyclerView.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d("tw:ProductListFragment", "onSaveInstanceState(Bundle) called.");
        // Written as a String, matching the getString fallback in setupViewsWithState.
        savedInstanceState.putString(LIST_NAME_ARG,productListName);
    }

    public static ProductListFragment newInstance(String productListName) {
        Log.d("tw:ProductListFragment", "Inside newInstance");
        Bundle args = new Bundle();
        args.putSerializable(LIST_NAME_ARG, productListName);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // substring(3) drops the leading "tw:" from the tracked screen name.
        AppTracker.getInstance().trackScreen("tw:ProductListFragment".substring(3));
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView is null until onCreateView has run, so no banner is loaded before then.
        if (rootView != null) {
            loadAdBanner(rootView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_view, container, false);
        setupViewsWithState(view, savedInstanceState);
        setupViews(view);

        rootView = view;
        return view;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
    }

    @Override
    protected String getBannerKey() {
        AdMobileAds adMobileAds = AdMobileAds.getInstance();
        return adMobileAds.getBannerAdUnitId("PRODUCT_LIST_BANNER");
    }

    /**
     * Empty, because the products are loaded in setupViewsWithState.
     */
    @Override
    protected void loadData() {

    }

    /**
     * The fragment replaces its products field directly and then calls notifyDataSetChanged;
     * getItemCount reads the list's size, so the list must be non-null.
     */
    private class ProductListAdapter extends RecyclerView.Adapter<ProductViewHolder> {
        private List<Product> products;

        public ProductListAdapter(List<Product> products) {
            this.products = products;
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.product_list_view, parent, false);

            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductViewHolder productViewHolder, int position) {
            Product product = products.get(position);
            productViewHolder.bind(product);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    /**
     * The click listener is set once, in the constructor, and reads the product field, which bind
     * updates, so a recycled row opens the product it currently shows.
     */
    private class ProductViewHolder extends RecyclerView.ViewHolder {
        private Product product;
        private TextView titleView;
        private TextView descriptionView;
        private ImageView imageView;

        public ProductViewHolder(View view) {
            super(view);

            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Log.d("tw:ProductListFragment", "Starting ProductDetailFragment");
                    // The list name goes with the product so the pager can page through the same
                    // category.
                    Intent intent =  ProductPagerActivity.createIntent(getActivity(), productListName, product.getName(), product);
                    startActivity(intent);
                }
            });

            titleView = (TextView)view.findViewById(R.id.product_item_title_text_view);
            descriptionView = (TextView)view.findViewById(R.id.product_list_item_desc_text_view);
            imageView = (ImageView)view.findViewById(R.id.product_list_item_image);
        }

        public void bind(Product product) {
            this.product = product;
            titleView.setText(product.getName());
            descriptionView.setText(product.getDesc());
            loadImage(product);
        }

        private void loadImage(Product product) {
            try {
                // For example, category "trucks" and image "a.png" give the asset path
                // "AppData/image/trucks/a.png".
                String assetName = "AppData/image/" + product.getCategory() + "/" + product.getImage();
                // try-with-resources closes the asset stream even if decoding throws.
                try (InputStream is = new BufferedInputStream(AppObjectStore.getInstance().getAssetManager().open(assetName))) {
                    Drawable drawable = Drawable.createFromStream(is, product.getImage());
                    imageView.setImageDrawable(drawable);
                }
            } catch (Exception e) {
                // A recycled row must not keep the image of the product it showed before.
                imageView.setImageDrawable(null);
                Log.e("tw:ProductListFragment", "Exception", e);
                e.printStackTrace();
                // In debuggable builds a failed image load also triggers showExceptionAndRestart.
                if (AppUtils.isDebuggable()) {
                    AppUtils.showExceptionAndRestart();
                }
            }
        }
    }
}

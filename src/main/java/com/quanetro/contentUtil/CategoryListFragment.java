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
import com.quanetro.util.NetworkReachability;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class CategoryListFragment extends ContentUtilFragment {

    private String categoryListName;
    private CategoryAdapter adapter;
    /**
     * Kept in the saved state so that recreating the fragment does not show the network alert
     * again.
     */
    private boolean networkAlertShown;
    private View rootView;

    /**
     * Restores the state from the saved bundle or the fragment arguments and fills the list.
     */
    @Override
    protected void setupViewsWithState(final View view, final Bundle state) {
        // Saved state takes priority. The arguments are only read on first creation, and the alert
        // flag keeps what onCreate set.
        if (state != null) {
            networkAlertShown = state.getBoolean("com.quanetro.contentUtil.CategoryListFragment.networkAlertShown");
            categoryListName = state.getString("com.quanetro.contentUtil.CategoryListFragment.categoryListName");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                // Read with getSerializable because newInstance stores it with putSerializable.
                // The saved state uses putString, hence getString above. Keys must match in all
                // three places.
                categoryListName = (String)args.getSerializable("com.quanetro.contentUtil.CategoryListFragment.categoryListName");
            }
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<CategoryEntry> items = ServiceLocator.getPrimaryService().getItems(categoryListName);
        // A view built anew, as on a return from the back stack, gets the adapter and the fresh
        // items too.
        if (adapter == null) {
            adapter = new CategoryAdapter(items);
        } else {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Saves the network alert flag and the category list name.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("com.quanetro.contentUtil.CategoryListFragment.networkAlertShown", networkAlertShown);
        outState.putString("com.quanetro.contentUtil.CategoryListFragment.categoryListName", categoryListName);
    }

    /**
     * Return a new instance with a bundle holding the category name as the argument, so that the
     * data can be used when the views are set up.
     */
    public static CategoryListFragment newInstance(String categoryName) {
        Bundle args = new Bundle();
        args.putSerializable("com.quanetro.contentUtil.CategoryListFragment.categoryListName", categoryName);
        CategoryListFragment fm = new CategoryListFragment();
        fm.setArguments(args);
        return fm;
    }

    /**
     * Shows the network alert once and reports the screen name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is set right after the first call, and with the saved state this holds across
        // recreation.
        if (savedInstanceState != null) {
            networkAlertShown = savedInstanceState.getBoolean("com.quanetro.contentUtil.CategoryListFragment.networkAlertShown");
        }
        if (networkAlertShown == false) {
            NetworkReachability.showNetworkAlertIfNeeded(getActivity());
            networkAlertShown = true;
        }

        // substring(3) drops the "tw:" prefix, so the screen is reported as
        // "CategoryListFragment".
        String fragmentName = "tw:CategoryListFragment".substring(3);
        AppTracker.getInstance().trackScreen(fragmentName);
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
    public void onResume() {
        super.onResume();

        // reload the advertisement banner while resume the view
        if (rootView != null) {
            loadAdBanner(rootView);
        }
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
    }

    @Override
    protected void loadData() {
    }

    /**
     * @return the key to identify the Ad Unit
     */
    @Override
    protected String getBannerKey() {
        // The ad unit id is looked up by "CATEGORY_LIST_BANNER". An empty id makes loadAdBanner
        // skip the banner.
        return AdMobileAds.getInstance().getBannerAdUnitId("CATEGORY_LIST_BANNER");
    }

    /**
     * ViewHolder for each item of the RecyclerView.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView imageView;
        private CategoryEntry item;

        /**
         * This Constructor only set the click listener. The other view components will be set
         * by method bind().
         */
        private CategoryViewHolder(View view) {
            super(view);
            // The listener is set once per holder and reads the item field at click time, so it
            // always acts on the entry bound last.
            view.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Log.d("tw:CategoryListFragment", "Starting next Activity");
                    // Only the type "category" opens another category list. Any other type,
                    // including null, opens the product list, and equals on the literal avoids a
                    // null dereference.
                    if ("category".equals(item.getType())) {
                        Intent intent = CategoryListActivity.createIntent(getActivity(), item.getTitle(), item.getTarget());
                        startActivity(intent);
                    } else {
                        Intent intent = ProductListActivity.createIntent(getActivity(), item.getTitle(), item.getTarget());
                        startActivity(intent);
                    }
                }//onSingleclick ()
            });

            titleView = view.findViewById(R.id.category_item_title_text_view);
            imageView = view.findViewById(R.id.category_list_item_image);
        }//constructor CategoryViewHolder ()

        /**
         * Set item value.
         */
        private void bind(CategoryEntry item) {
            this.item = item;
            titleView.setText(item.getTitle());
            loadImage(item);
        }//bind ()

        private void loadImage(CategoryEntry entry) {
            try {
                String folder = "AppData/image/"; // image folder name
                // Images are read from the assets under "AppData/image/", e.g. image name
                // "cover.png" gives "AppData/image/cover.png".
                String filePath = folder + entry.getImageName();
                Drawable drawable;
                try (InputStream istr = new BufferedInputStream(AppObjectStore.getInstance().getAssetManager().open(filePath))) {
                    drawable = Drawable.createFromStream(istr, entry.getImageName());
                }
                imageView.setImageDrawable(drawable);
            } catch (Exception ex) {
                // A recycled row must not keep the image of the entry it showed before.
                imageView.setImageDrawable(null);
                Log.e("tw:CategoryListFragment", "Exception", ex);
                ex.printStackTrace();
                if (AppUtils.isDebuggable()) {
                    AppUtils.showExceptionAndRestart();
                }
            }
        }
    }//end of class CategoryViewHolder

    /**
     * Custom Adapter for the recycler view.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private List<CategoryEntry> items;

        private CategoryAdapter(List<CategoryEntry> items) {
            this.items = items;
        }

        /**
         * Creates a view holder for a list item.
         */
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_list_item_view, parent, false);
            return new CategoryViewHolder(view);
        }//onCreateviewHolder ()

        /**
         * Bind the item at the given position to the view holder.
         */
        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
            viewHolder.bind(items.get(position));
        }//onBindViewHolder ()

        @Override
        public int getItemCount() {
            return items.size();
        }

    }//end class CategoryAdapter

}//end of class CategoryListFragment

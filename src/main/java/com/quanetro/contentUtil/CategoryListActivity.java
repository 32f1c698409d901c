/*
 * Hosts a CategoryListFragment for one named category list; createIntent puts the screen title and
 * list name into intent extras. Unlike the other screens here, restoreInstanceState takes both
 * values from the saved bundle whenever there is one and reads the intent only on a fresh start.
 * The list name "cat.all" gets the title from a string resource and no Up arrow.
 */
package com.quanetro.contentUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.quanetro.spintiresmods.R;
import com.quanetro.util.BaseActivity;

public class CategoryListActivity extends BaseActivity {
    private String title;
    private String categoryListName;

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        // A non-null bundle is used on its own: if it lacks a key, that value becomes null instead
        // of falling back to the intent.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("com.quanetro.contentUtil.CategoryListActivity.screenTitle");
            categoryListName = savedInstanceState.getString("com.quanetro.contentUtil.CategoryListActivity.categoryListName");
        } else {
            title = (String)getIntent().getSerializableExtra("com.quanetro.contentUtil.CategoryListActivity.screenTitle");
            categoryListName = (String)getIntent().getSerializableExtra("com.quanetro.contentUtil.CategoryListActivity.categoryListName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.quanetro.contentUtil.CategoryListActivity.screenTitle", title);
        outState.putString("com.quanetro.contentUtil.CategoryListActivity.categoryListName", categoryListName);
    }

    /**
     * These extra keys must match the ones that restoreInstanceState and createFragment read, or
     * the screen opens with null values.
     */
    public static Intent createIntent(Context packageContext, String screenTitle, String categoryListName) {
        Intent intent = new Intent(packageContext, CategoryListActivity.class);
        intent.putExtra("com.quanetro.contentUtil.CategoryListActivity.screenTitle", screenTitle);
        intent.putExtra("com.quanetro.contentUtil.CategoryListActivity.categoryListName", categoryListName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreInstanceState(savedInstanceState);

        // The constant comes first, so a null categoryListName takes the else branch instead of
        // throwing.
        if ("cat.all".equals(categoryListName)) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
            // For this list the title extra is ignored and the resource string is shown instead.
            setTitle(getString(R.string.cat_all));
        } else {
            setTitle(title);
        }

        Log.d("tw:CategoryListAct", "mCategoryListName="+ categoryListName);
    }

    @Override
    protected Fragment createFragment() {
        // Reads the list name from the intent rather than from the restored field, and overwrites
        // that field with it.
        categoryListName = (String)getIntent().getSerializableExtra("com.quanetro.contentUtil.CategoryListActivity.categoryListName");
        return CategoryListFragment.newInstance(categoryListName);
    }
}

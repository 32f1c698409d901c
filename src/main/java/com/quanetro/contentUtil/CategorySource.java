/*
 * Contract for looking up category entries by list name, with or without a type filter.
 */
package com.quanetro.contentUtil;

import java.util.List;

/**
 * Supplies category entries by category name, optionally narrowed by a filter type.
 */
public abstract class CategorySource {

    public abstract List<CategoryEntry> getItems(String categoryName);

    public abstract List<CategoryEntry> getFilteredItems(String categoryName, String filterType);

}

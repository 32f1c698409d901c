package com.quanetro.contentUtil;

import java.util.List;

/**
 * Source of products, looked up by group.
 */
public abstract class ProductSource {

    public enum SortOrder {
        NO_SORT, ASC, DESC;
    }

    public enum ProductGroup {
        NO_SORT, BODY_PART, CATEGORY
    }

    /**
     * Returns a list of Products belonging to that category
     *
     * @param category
     * @param productGroup
     * @return list of Products
     */
    abstract public List<Product> findByGroup(String category, ProductGroup productGroup);

    /**
     * Returns a list of Products and filter based on the Group Type passed
     *
     * @param category
     * @param filter
     * @param group
     * @return list of Product
     */
    abstract public List<Product> findByGroupAndFilter(String category, String filter, ProductGroup group);
}

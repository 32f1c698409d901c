/*
 * Lazily creates and caches one XML-backed category source and one product source; both getters
 * synchronize on the class, so concurrent first calls create a single instance each.
 */
package com.quanetro.contentUtil;

public class ServiceLocator {
    private static CategorySource primaryService;
    private static ProductSource secondaryService;

    public synchronized static CategorySource getPrimaryService() {
        if (primaryService == null) {
            primaryService = new XmlCategoryList();
        }
        return primaryService;
    }

    public synchronized static ProductSource getSecondaryService() {
        if (secondaryService == null) {
            secondaryService = new XmlProductList();
        }
        return secondaryService;
    }
}

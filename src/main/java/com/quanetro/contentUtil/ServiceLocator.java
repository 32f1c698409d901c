package com.quanetro.contentUtil;

/**
 * Lazily creates one shared instance of each source. The synchronized methods give concurrent
 * first calls the same object.
 */
public class ServiceLocator {
    private static ProductSource primaryService;
    private static ProductSource2 secondaryService;

    public synchronized static ProductSource getPrimaryService() {
        if (primaryService == null) {
            primaryService = new XmlCategoryList();
        }
        return primaryService;
    }

    public synchronized static ProductSource2 getSecondaryService() {
        if (secondaryService == null) {
            secondaryService = new XmlProductList();
        }
        return secondaryService;
    }
}

package com.jb.download.catalog;

/**
 * A CatalogStore's own lock object. The store serialises its work on CatalogStore.class, so
 * nothing locks on this one yet.
 */
public class CatalogLock {
}

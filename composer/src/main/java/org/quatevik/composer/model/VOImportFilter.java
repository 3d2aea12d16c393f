package org.quatevik.composer.model;

/**
 * Filter to preprocess an object before it is imported into
 * Quatevik composer.
 *
 */
public interface VOImportFilter<T extends VObject> {
}

package org.quatevik.composer.model;

/**
 * Filter for an export operation.
 * 
 *
 */
public interface VOExportFilter<T extends VObject> {
}

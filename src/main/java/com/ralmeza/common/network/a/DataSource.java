package com.ralmeza.common.network.a;

/**
 * Where a loaded resource's data came from.
 */
public enum DataSource {
    /** Fetched from the API server. */
    NETWORK,
    /** Read from the app's local store (database or saved preferences). */
    DATABASE
}

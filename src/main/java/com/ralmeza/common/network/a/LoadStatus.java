package com.ralmeza.common.network.a;

/**
 * The state of a loaded resource.
 */
public enum LoadStatus {
    LOADING,
    SUCCESS,
    ERROR
}

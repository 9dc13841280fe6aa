package com.ralmeza.common.network.b;

/**
 * An API request whose answer is shown as it comes (no mapping unless a subclass overrides map).
 */
public abstract class ApiRequest<T> extends MappedRequest<T, T> {
}

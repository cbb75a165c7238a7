package com.pritatec.sdk.utils;

/**
 * A call with one argument of type T that returns R.
 */
public interface Callback1<R, T> {
	R call(T t);
}

package com.pritatec.sdk;

/**
 * Receives the outcome of an ad request.
 */
public interface AdCallback {
	void result(AdResult result);
}

/*
 * Outcomes an ad request reports to its AdCallback.
 */
package com.pritatec.sdk;

public enum AdResult {
	UNDEFINED, OPEN, CLOSE, ERROR, CLICK, COMPLETE
}

/*
 * Stand-in for the ad service's SDK (not served by any registry): only the members this app calls.
 * It shows and fetches no ads.
 */
package com.google.ads;

public class AdRequest {
	/**
	 * The SDK's enum also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR.
	 */
	public enum ErrorCode {
		NO_FILL
	}
}

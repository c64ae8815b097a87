/*
 * Callback taking two int values, what and code, from a network result.
 */
package com.jaldarix.tsad.net;

public interface NetResultListener {

	void onResult(int what, int code);
}

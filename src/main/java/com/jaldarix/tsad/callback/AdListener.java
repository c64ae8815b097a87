/*
 * Receives the id and name of an ad task when the service reports it.
 */
package com.jaldarix.tsad.callback;

public interface AdListener {

	void onProgress(int id, String componentName);
}

/*
 * SoapServiceManager calls onRunable synchronously, before the request is posted; the result
 * arrives later through onSuccess or onFailure.
 */
package com.jalbevo.uspdhub.network;

/**
 * Result of a SOAP request, delivered on the main thread.
 */
public interface NetworkCallback<T> {

	/**
	 * The parsed response: an XML or HTML String, or a SoapObject, depending on the request.
	 */
	void onSuccess(T result);

	/**
	 * The request's Runnable, so the caller can remove it from the returned Handler.
	 */
	void onRunable(Runnable runnable);

	void onFailure(String message);
}

/*
 * Callback pair that carries the request code back, so one listener can tell several queries
 * apart.
 */
package com.jalbevo.uspdhub.database;

/**
 * Result of a DatabaseQueryManager request, delivered through DatabaseHandler.
 */
public interface DbQueryCallback<T> {

	void onQueryCompleted(int requestCode, T result);

	void onQueryResultsFailed(int requestCode, String message);
}

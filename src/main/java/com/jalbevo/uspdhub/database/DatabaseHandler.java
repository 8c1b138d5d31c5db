/*
 * Relays a query outcome posted as a Message to its callback, tagged with the stored request code;
 * what values other than QUERY_SUCCESS and QUERY_FAILURE are dropped.
 */
package com.jalbevo.uspdhub.database;

import android.os.Handler;
import android.os.Message;

import com.jalbevo.uspdhub.utils.Constants;

public class DatabaseHandler extends Handler {
    private int requestCode;
    private DbQueryCallback<Object> callback;

    /**
     * Uses Handler's implicit no-argument constructor, so messages are handled on the creating
     * thread's Looper; creating one on a thread without a Looper throws.
     */
    public DatabaseHandler(int requestCode, DbQueryCallback<Object> callback) {
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // query completed
            case Constants.QUERY_SUCCESS: {
                callback.onQueryCompleted(requestCode, msg.obj);
                break;
            }
            // query failed
            case Constants.QUERY_FAILURE: {
                callback.onQueryResultsFailed(requestCode, "Unable to Fetch the Results.");
                break;
            }
        }
    }
}

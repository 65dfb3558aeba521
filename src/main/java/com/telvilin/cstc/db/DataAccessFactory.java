/*
 * Builds a new DataAccessBroker for the given context on each call; nothing is cached or shared.
 */
package com.telvilin.cstc.db;

import android.content.Context;

public class DataAccessFactory {
	public static DataAccessBroker Instance(Context ctx) {
		return new DataAccessBroker(ctx);
	}

}

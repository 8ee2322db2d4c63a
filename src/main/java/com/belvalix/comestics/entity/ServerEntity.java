/*
 * Supplies the server base URL, read once from the cosmetics.server system property with a
 * built-in fallback, and a singleton that loads the Yuanti.ttc typeface from the assets.
 */
package com.belvalix.comestics.entity;

import android.content.Context;
import android.graphics.Typeface;

public class ServerEntity {
	public static final String IP = System.getProperty("cosmetics.server", "http://203.0.113.10:8080");
	private Typeface mTypeface;
	private static ServerEntity sServerEntity;
	private Context mAppContext;

	private ServerEntity(Context appContext) {
		mAppContext = appContext;
	}

	public static ServerEntity get(Context context) {
		if (sServerEntity == null) {
			sServerEntity = new ServerEntity(context.getApplicationContext());
		}
		return sServerEntity;
	}

	public Typeface getmTypeface() {
		// Loaded only on the first call; later calls return the cached instance.
		if (mTypeface == null) {
			mTypeface = Typeface.createFromAsset(mAppContext.getAssets(),
					"Yuanti.ttc");
		}
		return mTypeface;
	}

}

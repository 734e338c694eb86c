/*
 * A thin alias: it returns whatever RestClient.isNetworkAvailable says for the given context, with
 * no caching and no extra checks.
 */
package cl.garvebex.vendormobile.tm.util;

import android.content.Context;

import cl.garvebex.vendormobile.tm.rest.RestClient;

public class InternetUtils {

	/**
	 * True when there is an active, connected network. RestClient.isNetworkAvailable does the check.
	 */
	public static boolean hayConexion(Context context) {
		return RestClient.isNetworkAvailable(context);
	}
}

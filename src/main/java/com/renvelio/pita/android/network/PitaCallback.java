package com.renvelio.pita.android.network;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback with PitaResponse and PitaError in it
 *
 * @param <T>
 *         Generic response model class as required.
 */
public interface PitaCallback<T> {
	
	/**
	 * Through CustomCallback, t is null unless pr is OK or registration-successful.
	 */
	void success(T t, Response response, PitaResponse pr);

	void failure(RetrofitError error, PitaError pe);

}

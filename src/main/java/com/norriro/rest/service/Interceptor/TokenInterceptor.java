/*
 * OkHttp interceptor that passes each request on unchanged and checks the response. A 403 from any
 * URL other than the login endpoint resets the app, logging that URL and the current token.
 */
package com.norriro.rest.service.Interceptor;

import com.norriro.AppController;
import com.norriro.helpers.AppUtils;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.session.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {

		Response responce = chain.proceed(chain.request());

		if(responce.code() == 403){

			// a 403 on anything but the login call resets the app
			if(!responce.request().url().toString().equalsIgnoreCase(ApiClient.baseUrl() + "norriro/parentinfo/login")) {
				AppUtils.resetAppToTutorial(AppController.getAppContext(), "Error 403: URL:"+responce.request().url().toString()+" ACCESS TOKEN:"+SessionManager.getInstance().getGuidToken());
			}
		}

		// The response is returned even after a reset, so callers still receive the 403.
		return responce;
	}
}

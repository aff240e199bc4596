package com.norriro.rest.service.client;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norriro.rest.service.Interceptor.TokenInterceptor;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.session.SessionManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. The backend base URL comes from the system property
 * norriro.api.base and the phone-verification base from norriro.authy.base; a changed backend
 * URL rebuilds the client on the next getInstance().
 */
public class ApiClient {

    private static ApiClient instance;
    private final String baseUrl;
    private final Retrofit retrofit;
    private final ApiNorriRo api;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // The session token goes into the Authorization header of every call while one is stored.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String token = SessionManager.getInstance().getGuidToken();
                    Request request = chain.request();
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header("Authorization", token).build();
                    }
                    return chain.proceed(request);
                })
                .addInterceptor(new TokenInterceptor())
                .build();
        retrofit = build(baseUrl, client);
        api = retrofit.create(ApiNorriRo.class);
    }

    private static Retrofit build(String baseUrl, OkHttpClient client) {
        // Callbacks run on the main thread, as Retrofit does on a device.
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /** The backend's base URL: the setting norriro.api.base, by default the production base. */
    public static String baseUrl() {
        return System.getProperty("norriro.api.base", "https://api.backend.example/prod-1-4/");
    }

    public static synchronized ApiClient getInstance() {
        String base = baseUrl();
        if (instance == null || !instance.baseUrl.equals(base)) {
            instance = new ApiClient(base);
        }
        return instance;
    }

    public ApiNorriRo getApiClient() {
        return api;
    }

    /**
     * The converter source for ErrorUtils.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Client for the phone verification service; it carries only the service's API key.
     */
    public ApiNorriRo getTwilioApiClient(String apiKey) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-Authy-API-Key", apiKey).build()))
                .build();
        return build(System.getProperty("norriro.authy.base", "https://api.authy.com/"), client).create(ApiNorriRo.class);
    }
}

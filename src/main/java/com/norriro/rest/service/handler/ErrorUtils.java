package com.norriro.rest.service.handler;

import com.norriro.rest.service.client.ApiClient;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * Turns the error body of a failed call into an ApiError, with the client's own converter.
 */
public class ErrorUtils {

    /**
     * Null when there is no error body or it does not parse.
     */
    public static ApiError parseError(ApiClient client, Response<?> response) {
        ResponseBody body = response.errorBody();
        if (body == null) return null;
        Converter<ResponseBody, ApiError> converter = client.getRetrofit().responseBodyConverter(ApiError.class, new Annotation[0]);
        try {
            return converter.convert(body);
        } catch (Exception e) {
            return null;
        }
    }
}

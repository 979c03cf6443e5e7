/*
 * Lets Retrofit send and receive raw String bodies as plain text. Each method returns a converter
 * only when the declared type is exactly String, and null otherwise, which tells Retrofit to try
 * the next registered factory.
 */
package com.example.retrofitlibrary.networkapi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * String 类型的请求体与响应体转换
 */

public class StringConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory, decoding with the response
                    // charset, or UTF-8 when none is given.
                    return value == null ? null : value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                        // With no charset in the media type, OkHttp encodes the string as UTF-8.
                        return RequestBody.create(MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }
}

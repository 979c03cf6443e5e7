package com.example.retrofitlibrary.networkapi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.af;
import okhttp3.ah;
import okhttp3.z;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * String 类型的请求体与响应体转换
 */

public class StringConverterFactory extends Converter.Factory {
    private static final z MEDIA_TYPE = z.a("text/plain");

    @Override
    public Converter<ah, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ah, String>() {
                @Override
                public String convert(ah value) throws IOException {
                    return value == null ? null : value.string();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, af> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, af>() {
                @Override
                public af convert(String value) throws IOException {
                        return af.create(MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }
}

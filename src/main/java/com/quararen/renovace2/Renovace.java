/*
 * Builds one Retrofit client, kept in a static field, and hands out service implementations from
 * it. build or rebuild must run first. create reads the client current at that moment, so services
 * made before a rebuild keep the old base URL. Every answer body passes through the result
 * converter, and every call passes through the main-thread call adapter.
 */
package com.quararen.renovace2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's HTTP client. Services are Retrofit interfaces returning Observables: a request runs
 * off the main thread and its result arrives on the main thread. Every answer is
 * {"code", "msg", "data"}: with code RenovaceCode.success the data is the result, else msg is the error.
 */
public final class Renovace {

    /**
     * Null until build runs, so create called earlier throws NullPointerException.
     */
    private static Retrofit retrofit;

    /** Builds the client again on the configuration's base URL, e.g. after the hosts changed. */
    public static void rebuild(Class<? extends RenovaceConfig> config) {
        try {
            // newInstance needs a public no-argument constructor on the configuration class.
            build(config.newInstance().baseUrl());
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    public static void build(String baseUrl) {
        // Retrofit rejects a base URL without a trailing slash, so one is added: host/api becomes
        // host/api/, and host/api/ stays as it is.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(new ResultConverterFactory())
                .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                .build();
    }

    public static <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Returns a converter for every response type, so every service answer must have the code, msg
     * and data shape.
     */
    private static final class ResultConverterFactory extends Converter.Factory {
        private final Gson gson = new Gson();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    // try-with-resources closes the body whether data is returned or an exception
                    // is thrown.
                    try (ResponseBody answer = body) {
                        // A body that is not a JSON object makes getAsJsonObject throw
                        // IllegalStateException.
                        JsonObject result = JsonParser.parseString(answer.string()).getAsJsonObject();
                        // With code 200, conversion goes on to data. With code 500 and msg busy,
                        // it throws IOException("busy"), which the Observable reports through
                        // onError. A missing code field gives NullPointerException.
                        if (result.get("code").getAsInt() != RenovaceCode.success) {
                            throw new IOException(result.get("msg").getAsString());
                        }
                        // data is converted to the type the service method declares inside its
                        // Observable.
                        return gson.fromJson(result.get("data"), type);
                    }
                }
            };
        }
    }

    /**
     * Wraps RxJava2CallAdapterFactory, so service methods keep their RxJava return types and also
     * get main-thread delivery.
     */
    private static final class MainThreadCallAdapterFactory extends CallAdapter.Factory {
        /**
         * createWithScheduler subscribes each call on the io scheduler, so the request never runs
         * on the caller's thread.
         */
        private final RxJava2CallAdapterFactory rx = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        @SuppressWarnings("unchecked")
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // The delegate works out the response type from the declared return type:
            // Observable<List<X>> gives List<X>.
            final CallAdapter<Object, Object> delegate = (CallAdapter<Object, Object>) rx.get(returnType, annotations, retrofit);
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return delegate.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    // The cast means service methods must return Observable; observeOn moves every
                    // emission, errors included, to the main thread.
                    return ((Observable<?>) delegate.adapt(call)).observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    }
}

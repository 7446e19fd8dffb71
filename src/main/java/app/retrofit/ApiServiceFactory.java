/*
 * A single shared factory builds a fresh Retrofit on each call of create, using one OkHttpClient
 * and one Gson. String and scalar return types are handled first, every other type is parsed from
 * JSON with Gson, and calls can return RxJava observables.
 */
package app.retrofit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Creates a Retrofit service for a given base URL (for hosts other than the one RetrofitClient
 * talks to). Replies are read as JSON into the service's declared types.
 */
public class ApiServiceFactory {
    private static final ApiServiceFactory INSTANCE = new ApiServiceFactory();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static ApiServiceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is cached: each call builds a new Retrofit and a new service instance.
     */
    public <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
                        return new Converter<ResponseBody, Object>() {
                            @Override
                            public Object convert(ResponseBody value) throws IOException {
                                try {
                                    return gson.getAdapter(TypeToken.get(type)).fromJson(value.charStream());
                                } finally {
                                    // The body is closed even when parsing throws.
                                    value.close();
                                }
                            }
                        };
                    }
                })
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}

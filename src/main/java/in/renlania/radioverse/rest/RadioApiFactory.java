/*
 * Builds RadioApi instances with Retrofit, taking base URLs from default shared preferences.
 * Geo-IP lookups get a bare client with default Gson parsing. The station directory gets an OkHttp
 * client with a 10 MB disk cache, an interceptor that turns HTTP 500 and 404 into
 * ServerErrorException and NotFoundException, and interceptors that set Cache-Control from the
 * current connectivity. Its JSON goes through SafeTypeAdapterFactory, so a malformed value becomes
 * null instead of failing the whole response.
 */
package in.renlania.radioverse.rest;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import in.renlania.radioverse.f.AppUtils;
import in.renlania.radioverse.f.NetworkUtils;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RadioApiFactory {

    /**
     * Without a cache or interceptors, every geo IP lookup goes to the network. The base URL is
     * the "geoip_url" setting.
     */
    public static RadioApi createGeoIpApi(Context context) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        OkHttpClient client = clientBuilder.build();

        // GsonConverterFactory.create() uses a default Gson, so here a value that does not match
        // its field fails the conversion rather than being read as null.
        return new Retrofit.Builder()
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("geoip_url", "https://freegeoip.net/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(RadioApi.class);
    }

    /**
     * The base URL is the "directory_url" setting.
     */
    public static RadioApi createDarApi(final Context context) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // 1024 * 1024 * 10 = 10,485,760 bytes, stored in the app's cache directory.
        clientBuilder.cache(new Cache(AppUtils.getCacheDirectory(), 1024 * 1024 * 10)); // 10 MB
        // Added first, so it is the outermost application interceptor and sees the final response
        // after the cache step. Both exceptions extend IOException, so the call fails through
        // Retrofit's normal failure path; other codes, including a 504 from an offline cache miss,
        // pass through as unsuccessful responses.
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                if (response.code() == 500) throw new ServerErrorException();
                if (response.code() == 404) throw new NotFoundException();
                return response;
            }
        });

        // Serve fresh responses when online, fall back to week-old cache when offline
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = request.newBuilder()
                        .header("Cache-Control", NetworkUtils.isNetworkConnected(context) ?
                                "public, max-age=3600" : "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7)
                        .build();
                return chain.proceed(request);
            }
        });

        // Runs only for requests that actually reach the network, so its header is the one sent to
        // the server; an offline only-if-cached request never gets here.
        clientBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = request.newBuilder()
                        .header("Cache-Control", NetworkUtils.isNetworkConnected(context) ?
                                "public, max-age=3600" : "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7)
                        .build();
                return chain.proceed(request);
            }
        });

        OkHttpClient client = clientBuilder.build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new SafeTypeAdapterFactory()).create();

        return new Retrofit.Builder()
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("directory_url", "http://api.dar.fm/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(RadioApi.class);
    }

    /**
     * Wraps every adapter so that a value which fails to parse is skipped and read as null.
     */
    private static class SafeTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // getDelegateAdapter skips this factory and returns the adapter Gson would otherwise
            // use, so the wrapper does not wrap itself.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

            return new TypeAdapter<T>() {

                @Override
                public T read(JsonReader in) throws IOException {
                    try {
                        return delegate.read(in);
                    } catch (IOException e) {
                        Log.w("Adapter Factory", "IOException. Value skipped");
                    } catch (IllegalStateException e) {
                        Log.w("Adapter Factory", "IllegalStateException. Value skipped");
                    } catch (JsonSyntaxException e) {
                        Log.w("Adapter Factory", "JsonSyntaxException. Value skipped");
                    }

                    // Reached only after a failure. For example, a field typed as an object that
                    // receives a JSON string fails in the delegate before the string is consumed;
                    // skipValue steps over it so parsing can go on, and the field gets null.
                    in.skipValue();
                    return null;
                }

                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    try {
                        delegate.write(out, value);
                    } catch (IOException e) {
                        delegate.write(out, null);
                    }
                }
            };
        }
    }
}

// Stand-in for EasyHttp's PostRequest: posts an api object's fields to EasyConfig's server and parses the JSON answer.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds a POST from the api object's fields, sends it with EasyConfig's client and headers, and
 * reports to the listener; the answer is parsed with a fixed Gson into the listener's type
 * argument, unlike EasyHttp, which hands the response to the request handler set in EasyConfig.
 */
public final class PostRequest extends BaseRequest {

    private static final Gson GSON = new Gson();

    private IRequestApi api;

    public PostRequest(LifecycleOwner owner) {
        super(owner);
    }

    public PostRequest api(IRequestApi api) {
        this.api = api;
        return this;
    }

    /**
     * Sends the request. The answer is parsed into the listener's type argument; a failed call, a
     * non-2xx status or an unreadable answer ends in onHttpFail. onHttpEnd follows either way.
     */
    public <T> void request(OnHttpListener<T> listener) {
        Type type = resultType(listener);
        Call call;
        try {
            EasyConfig config = EasyConfig.getInstance();
            Request.Builder builder = new Request.Builder().url(config.getServer() + api.getApi()).post(body());
            for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            call = config.getClient().newCall(builder.build());
        } catch (IllegalArgumentException | IllegalAccessException e) {
            // No call could be made (e.g. no server URL): there is no Call to report.
            dispatch(() -> {
                listener.onHttpFail(e);
                listener.onHttpEnd(null);
            });
            return;
        }
        dispatch(() -> listener.onHttpStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(listener, call, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    T result = GSON.fromJson(body.string(), type);
                    if (result == null) {
                        throw new IOException("Empty answer");
                    }
                    dispatch(() -> {
                        listener.onHttpSuccess(result);
                        listener.onHttpEnd(call);
                    });
                } catch (IOException | RuntimeException e) {
                    fail(listener, call, e);
                }
            }
        });
    }

    private void fail(OnHttpListener<?> listener, Call call, Throwable throwable) {
        dispatch(() -> {
            listener.onHttpFail(throwable);
            listener.onHttpEnd(call);
        });
    }

    /** The api's non-static, non-transient fields (with its superclasses'): a form, or multipart when one is a File. */
    private RequestBody body() throws IllegalAccessException {
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasFile = false;
        for (Class<?> cls = api.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, transient and synthetic fields are left out in this stub; EasyHttp
                // also leaves out fields marked with its HttpIgnore annotation.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(api);
                if (value instanceof File) {
                    File file = (File) value;
                    multipart.addFormDataPart(field.getName(), file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")));
                    hasFile = true;
                } else if (value != null) {
                    boolean plain = value instanceof CharSequence || value instanceof Number
                            || value instanceof Boolean || value instanceof Character;
                    String text = plain ? String.valueOf(value) : GSON.toJson(value);
                    form.add(field.getName(), text);
                    multipart.addFormDataPart(field.getName(), text);
                }
            }
        }
        return hasFile ? multipart.build() : form.build();
    }

    /** The type argument of the listener's class, else of the listener a proxy wraps, else Object. */
    private static Type resultType(OnHttpListener<?> listener) {
        Type type = typeArgument(listener.getClass());
        if (type == null && listener instanceof HttpCallbackProxy) {
            Object wrapped = ((HttpCallbackProxy<?>) listener).getListener();
            type = wrapped == null ? null : typeArgument(wrapped.getClass());
        }
        return type == null ? Object.class : type;
    }

    private static Type typeArgument(Class<?> listenerClass) {
        for (Class<?> cls = listenerClass; cls != null; cls = cls.getSuperclass()) {
            Type type = argumentOf(cls.getGenericSuperclass(), HttpCallbackProxy.class);
            for (Type interfaceType : cls.getGenericInterfaces()) {
                type = type != null ? type : argumentOf(interfaceType, OnHttpListener.class);
            }
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    /** The first type argument of a parameterized rawType, unless it is only a type variable. */
    private static Type argumentOf(Type type, Class<?> rawType) {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == rawType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            return argument instanceof Class || argument instanceof ParameterizedType ? argument : null;
        }
        return null;
    }
}

/*
 * Turns an RxRequest into an RxJava Observable that runs one blocking OkHttp call per subscription
 * on the subscribing thread and emits the parsed result once. observeCall builds the call from the
 * request's method code, stores it on the request, and returns an observable that clones it for
 * each subscriber. observeLazy builds a POST with the request's upload body, and does so only when
 * subscribed. Both paths report timing and sizes through RequestReporter and turn codes of 400 or
 * more and failed parses into errors. They emit nothing once the call is cancelled, and they close
 * the response in a finally block.
 */
package app.http;

import android.net.TrafficStats;

import networking.common.BandwidthTracker;
import networking.common.ParsedResponse;
import networking.error.HttpError;
import networking.internal.ProgressRequestBody;
import networking.internal.SharedClient;
import networking.utils.RequestReporter;
import networking.utils.RequestUtils;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

public class RequestObservables {

    /**
     * Nothing is built until subscription. Each subscription builds and runs a new call and stores
     * it on the request, replacing any earlier one.
     */
    public static <T> Observable<T> observeLazy(RxRequest request) {

        return new LazyExecuteObservable<>(request);
    }

    public static <T> Observable<T> observeCall(RxRequest request) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(request.getUrl());

        SharedClient.addHeaders(requestBuilder, request);

        // Method codes 0 to 5 select GET, POST, PUT, DELETE, HEAD and PATCH. Any other code
        // matches no case, and the builder keeps OkHttp's default of GET.
        switch (request.getMethod()) {
            case 0:
                requestBuilder.get();
                break;
            case 1:
                requestBuilder.post(request.getRequestBody());
                break;
            case 2:
                requestBuilder.put(request.getRequestBody());
                break;
            case 3:
                requestBuilder.delete(request.getRequestBody());
                break;
            case 4:
                requestBuilder.head();
                break;
            case 5:
                requestBuilder.patch(request.getRequestBody());
                break;
        }

        if (request.getCacheControl() != null) {
            requestBuilder.cacheControl(request.getCacheControl());
        }

        Request okRequest = requestBuilder.build();
        OkHttpClient okClient;
        // A per-request client is derived from request.getClient() and given the shared client's dispatcher.
        // Otherwise the shared client is used as is.
        if(request.getClient() != null) {
            OkHttpClient.Builder clientBuilder = request.getClient().newBuilder();
            // Giving the derived client the shared dispatcher puts its calls under the same
            // dispatcher as calls made by the shared client.
            clientBuilder.dispatcher(SharedClient.HTTP_CLIENT.dispatcher());
            okClient = clientBuilder.build();
        } else {
            okClient = SharedClient.HTTP_CLIENT;
        }

        // Must come before the observable is created, whose constructor reads the call back
        // through request.getCall().
        request.setCall(okClient.newCall(okRequest));

        return new CloningExecuteObservable<>(request);
    }

    /**
     * Upload path. The request, the wrapped body and the call are all built inside
     * subscribeActual, so a failure while building reaches the catch blocks rather than the caller
     * of observeLazy.
     */
    static final class LazyExecuteObservable<T> extends Observable<T> {
        private final RxRequest request;

        LazyExecuteObservable(RxRequest request) {
            this.request = request;
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            Response response = null;
            // Becomes true just before onComplete, marking that a terminal event has been sent. An
            // exception thrown after that goes to RxJavaPlugins.onError rather than to the
            // observer a second time.
            boolean disposed = false;
            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(request.getUrl());

                SharedClient.addHeaders(requestBuilder, request);

                RequestBody requestBody = request.getUploadBody();
                // Read once for analytics; OkHttp reports -1 when the body's length is unknown.
                long contentLength = requestBody.contentLength();
                ProgressRequestBody countingRequestBody = new ProgressRequestBody(requestBody, request.getUploadProgressListener());
                requestBuilder.post(countingRequestBody);

                if(request.getCacheControl() != null) {
                    requestBuilder.cacheControl(request.getCacheControl());
                }

                Request okRequest = requestBuilder.build();
                Call call;
                if(request.getClient() != null) {
                    OkHttpClient.Builder clientBuilder = request.getClient().newBuilder();
                    clientBuilder.dispatcher(SharedClient.HTTP_CLIENT.dispatcher());
                    call = clientBuilder.build().newCall(okRequest);
                } else {
                    call = SharedClient.HTTP_CLIENT.newCall(okRequest);
                }

                request.setCall(call);

                // The observer receives the disposable before the blocking execute, so it can
                // cancel the call while it runs. A cancelled call makes execute throw an
                // IOException, and the cancellation checks below then emit nothing.
                observer.onSubscribe(new CallDisposable(request.getCall()));

                // execute returns once the response headers arrive, so the measured time excludes
                // reading the body.
                long startTime = System.currentTimeMillis();
                response = request.getCall().execute();

                long timeTaken = System.currentTimeMillis() - startTime;

                // There are three cases. A pure network response reports the upload and response
                // lengths. A response served only from cache reports 0 and 0, flagged as cached. A
                // cached response revalidated over the network reports the upload length, or -1
                // when it is 0, with a response size of 0. For example, an empty upload
                // revalidated against the cache reports -1 and 0.
                if (request.getAnalyticsListener() != null) {
                    if(response.cacheResponse() == null) {
                        RequestReporter.sendAnalytics(request.getAnalyticsListener(), timeTaken, contentLength,
                                response.body().contentLength(), false);
                    } else {
                        if(response.networkResponse() == null) {
                            RequestReporter.sendAnalytics(request.getAnalyticsListener(), timeTaken, 0, 0, true);
                        } else {
                            RequestReporter.sendAnalytics(request.getAnalyticsListener(), timeTaken,
                                    contentLength == 0 ? -1 : contentLength, 0, true);
                        }
                    }
                }
                HttpError error;
                // Responses with a code of 400 or more become errors without
                // request.parseResponse(response) being called. Once the call is disposed, no event is emitted.
                if (response.code() >= 400) {
                    if (!request.getCall().isCanceled()) {
                        error = new HttpError(response);
                        RequestReporter.logError(error, request, response.code());
                        observer.onError(error);
                        return;
                    }
                } else {
                    // Only codes below 400 are parsed; a parse that is not a success emits the
                    // error that the ParsedResponse carries.
                    ParsedResponse result = request.parseResponse(response);

                    if (!result.isSuccess()) {
                        if (!request.getCall().isCanceled()) {
                            error = result.getError();
                            observer.onError(error);
                            return;
                        }
                    } else {
                        if (!request.getCall().isCanceled()) {
                            observer.onNext((T) result.getResult());
                        }
                        // Cancellation is checked again before onComplete, so a disposal during
                        // onNext suppresses the completion event.
                        if (!request.getCall().isCanceled()) {
                            disposed = true;
                            observer.onComplete();
                        }
                    }
                }
            } catch (IOException e) {
                // A cancelled call also lands here, and nothing is emitted because isCanceled is
                // then true.
                if (!request.getCall().isCanceled()) {
                    HttpError error = new HttpError(e);
                    RequestReporter.logError(error);
                    observer.onError(error);
                }
            } catch (Exception e) {
                // Fatal errors are rethrown at once, and other exceptions become an HttpError
                // through RequestReporter. If onError itself throws, both exceptions go to the
                // global handler as a CompositeException.
                Exceptions.throwIfFatal(e);
                if(disposed) {
                    RxJavaPlugins.onError(e);
                } else if(!request.getCall().isCanceled()) {
                    try {
                        observer.onError(RequestReporter.toHttpError(e));
                    } catch (Exception e2) {
                        Exceptions.throwIfFatal(e2);
                        RxJavaPlugins.onError(new CompositeException(e, e2));
                    }
                }
            } finally {
                // Runs on every path, including when execute never returned and response is still
                // null.
                RequestUtils.closeResponse(response, request);
            }
        }
    }

    /**
     * Links an observer's disposal to an OkHttp call: disposing cancels it. isDisposed mirrors the
     * call's cancelled state, so a call cancelled by other means also reads as disposed.
     */
    private static final class CallDisposable implements Disposable {
        private final Call call;

        private CallDisposable(Call call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            this.call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }
    }

    /**
     * Holds the call prepared by observeCall and never executes it directly. Each subscription
     * runs a clone because an OkHttp Call can be executed only once, so subscribing again repeats
     * the request.
     */
    static final class CloningExecuteObservable<T> extends Observable<T> {
        private RxRequest request;
        private final Call call;

        CloningExecuteObservable(RxRequest request) {
            this.request = request;
            this.call = request.getCall();
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            Call call = this.call.clone();
            CallDisposable disposable = new CallDisposable(call);
            observer.onSubscribe(disposable);
            boolean executed = false;
            Response response = null;
            try {
                long startTime = System.currentTimeMillis();
                // TrafficStats returns -1 when the counter is unsupported, and the response body's
                // declared length is then used instead. Otherwise the count is the growth in
                // device-wide received bytes: 1000 before and 5000 after gives a 4000-byte sample,
                // which includes anything else the device received meanwhile.
                long startBytes = TrafficStats.getTotalRxBytes();
                response = call.execute();
                long time = System.currentTimeMillis() - startTime;
                if(response.cacheResponse() == null) {
                    long endBytes = TrafficStats.getTotalRxBytes();
                    long bytes = (startBytes != -1 && endBytes != -1) ?endBytes - startBytes :
                            response.body().contentLength();
                    // Bandwidth samples are taken only for responses not served from cache.
                    BandwidthTracker.getInstance().addSample(bytes, time);
                    // The upload size is sent as -1 when there is no request body or its length is
                    // 0.
                    RequestReporter.sendAnalytics(request.getAnalyticsListener(), time,
                            (request.getRequestBody() != null && request.getRequestBody().contentLength() != 0) ?
                                    request.getRequestBody().contentLength() : -1,
                            response.body().contentLength(), false);
                } else {
                    if(request.getAnalyticsListener() != null) {
                        if (response.networkResponse() == null) {
                            RequestReporter.sendAnalytics(request.getAnalyticsListener(), time, 0, 0, true);
                        } else {
                            RequestReporter.sendAnalytics(request.getAnalyticsListener(), time,
                                    (request.getRequestBody() != null && request.getRequestBody().contentLength() != 0) ?
                                            request.getRequestBody().contentLength() : -1,
                                    0, true);
                        }
                    }
                }
                HttpError error;
                // Outcomes are handled as in the lazy path, but cancellation is read through this
                // subscription's disposable, which wraps the cloned call.
                if (response.code() >= 400) {
                    if (!disposable.isDisposed()) {
                        error = new HttpError(response);
                        RequestReporter.logError(error, request, response.code());
                        observer.onError(error);
                    }
                } else {
                    ParsedResponse httpResponse = request.parseResponse(response);
                    if (httpResponse.isSuccess()) {
                        if (!disposable.isDisposed()) {
                            observer.onNext((T) httpResponse.getResult());
                        }
                        if (!disposable.isDisposed()) {
                            // Set before onComplete for the same reason as disposed in the lazy
                            // path.
                            executed = true;
                            observer.onComplete();
                        }
                    } else if (!disposable.isDisposed()) {
                        error = httpResponse.getError();
                        observer.onError(error);
                    }
                }
            } catch (IOException e) {
                if (!disposable.isDisposed()) {
                    HttpError error = new HttpError(e);
                    RequestReporter.logError(error);
                    observer.onError(error);
                }
            } catch (Exception inner) {
                Exceptions.throwIfFatal(inner);
                if (executed) {
                    RxJavaPlugins.onError(inner);
                } else if(!disposable.isDisposed()) {
                    try {
                        observer.onError(RequestReporter.toHttpError(inner));
                    } catch (Exception inner1) {
                        Exceptions.throwIfFatal(inner1);
                        RxJavaPlugins.onError(new CompositeException(inner, inner1));
                    }
                }

            } finally {
                RequestUtils.closeResponse(response, request);
            }

        }
    }
}

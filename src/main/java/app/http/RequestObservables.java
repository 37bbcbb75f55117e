package app.http;

import android.net.TrafficStats;

import d.a0;
import d.b0;
import d.e_2;
import d.w;
import d.z;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

public class RequestObservables {

    public static <T> Observable<T> observeLazy(RxRequest request) {

        return new LazyExecuteObservable<>(request);
    }

    /**
     * Builds the call once, when the observable is assembled. Each subscriber executes its own
     * clone, so the stored call is never executed here.
     */
    public static <T> Observable<T> observeCall(RxRequest request) {
        z.a_2 requestBuilder = new z.a_2();
        requestBuilder.b(request.s());

        c.a.g.c_2 .a(requestBuilder, request);

        // Values 0 to 5 select the builder method. Any other value leaves the builder as set
        // above.
        switch (request.j()) {
            case 0:
                requestBuilder.b();
                break;
            case 1:
                requestBuilder.c(request.n());
                break;
            case 2:
                requestBuilder.d(request.n());
                break;
            case 3:
                requestBuilder.a(request.n());
                break;
            case 4:
                requestBuilder.c();
                break;
            case 5:
                requestBuilder.b(request.n());
                break;
        }

        if (request.d() != null) {
            requestBuilder.a(request.d());
        }

        z okRequest = requestBuilder.a();
        w okClient;
        // A per-request client is derived from request.l() and given the shared client's setting.
        // Otherwise the shared client is used as is.
        if(request.l() != null) {
            w.b_2 clientBuilder = request.l().x();
            clientBuilder.a(c.a.g.c_2.a.c());
            okClient = clientBuilder.a();
        } else {
            okClient = c.a.g.c_2 .a;
        }

        // Must come before the observable is created, whose constructor reads the call back
        // through request.e().
        request.a(okClient.a(okRequest));

        return new CloningExecuteObservable<>(request);
    }

    static final class LazyExecuteObservable<T> extends Observable<T> {
        private final RxRequest request;

        LazyExecuteObservable(RxRequest request) {
            this.request = request;
        }

        /**
         * Builds and executes a fresh call on every subscription, blocking the subscribing thread.
         */
        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            b0 response = null;
            boolean disposed = false;
            try {
                z.a_2 requestBuilder = new z.a_2();
                requestBuilder.b(request.s());

                c.a.g.c_2.a(requestBuilder, request);

                a0 requestBody = request.k();
                // The length is read from the unwrapped body and reported in the timing call
                // below.
                long contentLength = requestBody.a();
                c.a.g.e_2 countingRequestBody = new c.a.g.e_2(requestBody, request.r());
                requestBuilder.c(countingRequestBody);

                if(request.d() != null) {
                    requestBuilder.a(request.d());
                }

                z okRequest = requestBuilder.a();
                e_2 mCall;
                if(request.l() != null) {
                    w.b_2 clientBuilder = request.l().x();
                    clientBuilder.a(c.a.g.c_2.a.c());
                    mCall = clientBuilder.a().a(okRequest);
                } else {
                    mCall = c.a.g.c_2.a.a(okRequest);
                }

                request.a(mCall);

                // Subscribed before execution, so disposing cancels the blocking call.
                observer.onSubscribe(new CallDisposable(request.e()));

                long startTime = System.currentTimeMillis();
                response = request.e().r();

                long timeTaken = System.currentTimeMillis() - startTime;

                if (request.c() != null) {
                    if(response.n() == null) {
                        c.a.i.c_2.a(request.c(), timeTaken, contentLength,
                                response.a().n(), false);
                    } else {
                        if(response.r() == null) {
                            c.a.i.c_2.a(request.c(), timeTaken, 0, 0, true);
                        } else {
                            // A zero body length is reported as -1.
                            c.a.i.c_2.a(request.c(), timeTaken,
                                    contentLength == 0 ? -1 : contentLength, 0, true);
                        }
                    }
                }
                c.a.d.a_2 error;
                // Responses with o() of 400 or more become errors without request.b(response)
                // being called. Once the call is disposed, no event is emitted.
                if (response.o() >= 400) {
                    if (!request.e().s()) {
                        error = new c.a.d.a_2(response);
                        c.a.i.c_2.a(error, request, response.o());
                        observer.onError(error);
                        return;
                    }
                } else {
                    c.a.b.b_2 result = request.b(response);

                    if (!result.d()) {
                        if (!request.e().s()) {
                            error = result.a();
                            observer.onError(error);
                            return;
                        }
                    } else {
                        if (!request.e().s()) {
                            observer.onNext((T) result.c());
                        }
                        if (!request.e().s()) {
                            // Set before onComplete, so an exception thrown by the observer goes
                            // to RxJavaPlugins instead of a second terminal event.
                            disposed = true;
                            observer.onComplete();
                        }
                    }
                }
            } catch (IOException e) {
                // After disposal, an IOException is swallowed.
                if (!request.e().s()) {
                    c.a.d.a_2 error = new c.a.d.a_2(e);
                    c.a.i.c_2.a(error);
                    observer.onError(error);
                }
            } catch (Exception e) {
                Exceptions.throwIfFatal(e);
                if(disposed) {
                    RxJavaPlugins.onError(e);
                } else if(!request.e().s()) {
                    try {
                        observer.onError(c.a.i.c_2.a(e));
                    } catch (Exception e2) {
                        Exceptions.throwIfFatal(e2);
                        RxJavaPlugins.onError(new CompositeException(e, e2));
                    }
                }
            } finally {
                // Always runs, with response still null if execution threw.
                c.a.i.b_2.a(response, request);
            }
        }
    }

    private static final class CallDisposable implements Disposable {
        private final e_2 call;

        private CallDisposable(e_2 call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            // isDisposed reads back from the same call, so it turns true once cancelled.
            this.call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.s();
        }
    }

    static final class CloningExecuteObservable<T> extends Observable<T> {
        private RxRequest request;
        private final e_2 call;

        CloningExecuteObservable(RxRequest request) {
            this.request = request;
            this.call = request.e();
        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            // A clone per subscription lets the observable be subscribed more than once.
            e_2 call = this.call.clone();
            CallDisposable disposable = new CallDisposable(call);
            observer.onSubscribe(disposable);
            boolean executed = false;
            b0 response = null;
            try {
                long startTime = System.currentTimeMillis();
                // TrafficStats returns -1 when unsupported, and the size then falls back to the
                // response value. Start 1000 and end 5000 give 4000 bytes. The counter is
                // device-wide, so other traffic is included.
                long startBytes = TrafficStats.getTotalRxBytes();
                response = call.r();
                long time = System.currentTimeMillis() - startTime;
                if(response.n() == null) {
                    long endBytes = TrafficStats.getTotalRxBytes();
                    long bytes = (startBytes != -1 && endBytes != -1) ?endBytes - startBytes :
                            response.a().n();
                    c.a.b.c_2.a().a(bytes, time);
                    c.a.i.c_2.a(request.c(), time,
                            (request.n() != null && request.n().a() != 0) ?
                                    request.n().a() : -1,
                            response.a().n(), false);
                } else {
                    if(request.c() != null) {
                        if (response.r() == null) {
                            c.a.i.c_2.a(request.c(), time, 0, 0, true);
                        } else {
                            c.a.i.c_2.a(request.c(), time,
                                    (request.n() != null && request.n().a() != 0) ?
                                            request.n().a() : -1,
                                    0, true);
                        }
                    }
                }
                c.a.d.a_2 error;
                if (response.o() >= 400) {
                    if (!disposable.isDisposed()) {
                        error = new c.a.d.a_2(response);
                        c.a.i.c_2.a(error, request, response.o());
                        observer.onError(error);
                    }
                } else {
                    c.a.b.b_2 httpResponse = request.b(response);
                    if (httpResponse.d()) {
                        if (!disposable.isDisposed()) {
                            observer.onNext((T) httpResponse.c());
                        }
                        if (!disposable.isDisposed()) {
                            // Set before onComplete, so an exception thrown from it is routed to
                            // RxJavaPlugins rather than onError.
                            executed = true;
                            observer.onComplete();
                        }
                    } else if (!disposable.isDisposed()) {
                        error = httpResponse.a();
                        observer.onError(error);
                    }
                }
            } catch (IOException e) {
                // After disposal, an IOException is swallowed.
                if (!disposable.isDisposed()) {
                    c.a.d.a_2 error = new c.a.d.a_2(e);
                    c.a.i.c_2.a(error);
                    observer.onError(error);
                }
            } catch (Exception inner) {
                Exceptions.throwIfFatal(inner);
                if (executed) {
                    RxJavaPlugins.onError(inner);
                } else if(!disposable.isDisposed()) {
                    try {
                        observer.onError(c.a.i.c_2.a(inner));
                    } catch (Exception inner1) {
                        Exceptions.throwIfFatal(inner1);
                        RxJavaPlugins.onError(new CompositeException(inner, inner1));
                    }
                }

            } finally {
                // Always runs, with response still null if execution threw.
                c.a.i.b_2.a(response, request);
            }

        }
    }
}

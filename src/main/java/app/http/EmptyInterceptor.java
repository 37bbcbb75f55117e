package app.http;

import d.t;

/**
 * Package-private and declares no members, so everything comes from t.
 */
final class EmptyInterceptor implements t {

}

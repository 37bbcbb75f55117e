// Stand-in for the HTTP request library's response type: what the response body is parsed into.
package networking.common;

public enum ResponseType {
    JSON_OBJECT
}

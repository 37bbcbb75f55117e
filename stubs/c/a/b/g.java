// Stand-in for the obfuscated result type of a request: what the response body is parsed into.
package c.a.b;

public enum g {
    JSON_OBJECT
}

package app.bridge;

/**
 * Abstracts the web view the manager drives: script interfaces, evaluation, posting work, user
 * agent and back navigation.
 */
public interface WebViewAdapter {

    public Object getView();
    public void addJavascriptInterface(Object jsBridge, String interfaceName);
    public void evaluateJavascript(String script);
    public void goBack();
    public void prependUserAgent(String prefix);
    public void post(Runnable action);
    public boolean canGoBack();
}

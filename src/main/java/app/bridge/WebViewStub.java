/*
 * Implements WebViewAdapter with no behavior: every method does nothing, and canGoBack and getView
 * return false and null, so scripts the manager posts are dropped.
 */
package app.bridge;

class WebViewStub implements WebViewAdapter{

    @Override
    public void addJavascriptInterface(Object jsBridge, String interfaceName) {

    }

    @Override
    public void prependUserAgent(String prefix) {

    }



    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public Object getView() {
        return null;
    }

    @Override
    public void post(Runnable action) {

    }


    @Override
    public void evaluateJavascript(String script) {

    }

}

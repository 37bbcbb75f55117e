package org.xwalk.core;

/**
 * Stand-in for the Crosswalk web engine's cookie manager (no registry serves Crosswalk): takes the
 * settings and cookies set; nothing in the app reads them back, and the stand-in view loads no pages
 * that would send them.
 */
public class XWalkCookieManager {

    public void setAcceptCookie(boolean accept) {
    }

    public void setAcceptFileSchemeCookies(boolean accept) {
    }

    public void setCookie(String url, String value) {
    }
}

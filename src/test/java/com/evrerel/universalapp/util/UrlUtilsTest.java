/*
 * Checks two static helpers of UrlUtils: normalizeUrl, which completes an address that lacks a
 * scheme, and isHttpUrl, which tells http and https addresses from all others.
 */
package com.evrerel.universalapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S17: the web page's address is completed before it is loaded. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void s17_addressWithoutSchemeIsCompleted() {
        assertEquals("http://example.org/a", UrlUtils.normalizeUrl("example.org/a"));
        // A protocol-relative address gets only "http:" in front, so it ends up the same as the
        // bare host above.
        assertEquals("http://example.org/a", UrlUtils.normalizeUrl("//example.org/a"));
        // A path with one leading slash counts as a local file, so the result has three slashes
        // after "file:".
        assertEquals("file:///sdcard/page.html", UrlUtils.normalizeUrl("/sdcard/page.html"));
        assertEquals("cmcc://digitalhome/index/webview", UrlUtils.normalizeUrl("cmcc://digitalhome/index/webview"));
    }

    @Test
    public void s17_onlyHttpAddressesCountAsWebAddresses() {
        // Leading spaces and an upper-case scheme still count as a web address.
        assertTrue(UrlUtils.isHttpUrl("  HTTPS://example.org"));
        assertFalse(UrlUtils.isHttpUrl("file:///sdcard/page.html"));
        assertFalse(UrlUtils.isHttpUrl(null));
    }
}

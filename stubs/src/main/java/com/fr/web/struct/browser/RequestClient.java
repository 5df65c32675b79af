// Stand-in for the product's core interface com.fr.web.struct.browser.RequestClient: the client a page is assembled for.
package com.fr.web.struct.browser;

/**
 * The client (browser) requesting a page; components may pick their scripts and styles for it.
 */
public interface RequestClient {

    /**
     * @return whether the client understands gzip-compressed responses
     */
    boolean supportGzip();
}

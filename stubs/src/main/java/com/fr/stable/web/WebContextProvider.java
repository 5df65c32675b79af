// Stand-in for the product's core interface com.fr.stable.web.WebContextProvider: who a session belongs to and where from.
package com.fr.stable.web;

public interface WebContextProvider {

    String getUserName();

    String getDisplayName();

    String getFullName();

    String getUserRole();

    /**
     * @return the IP address of the visitor
     */
    String getAddress();

    /**
     * @return the visitor's browser, as {@link com.fr.web.Browser#toString()} gives it
     */
    String getBrowser();

    String getTitle();
}

// Stand-in for the product's core interface com.fr.stable.web.ServletContextListener: told when the web application stops.
package com.fr.stable.web;

public interface ServletContextListener {

    void onServletStop();
}

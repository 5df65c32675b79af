// Stand-in for the product's core class com.fr.stable.web.ServletContextAdapter: a ServletContextListener doing nothing unless overridden.
package com.fr.stable.web;

public abstract class ServletContextAdapter implements ServletContextListener {

    @Override
    public void onServletStop() {
        // nothing unless overridden
    }
}

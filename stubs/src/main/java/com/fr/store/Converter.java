// Stand-in for the product's core interface com.fr.store.Converter: gives the aliases a value is kept under in a state service.
package com.fr.store;

/**
 * Gives the aliases (e.g. the user name) under which a value put in a {@link StateHubService} can also be found.
 */
public interface Converter<T> {

    String[] createAlias(T value);
}

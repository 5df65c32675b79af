// Stand-in for the product's core interface com.fr.stable.db.dao.DAOContext: finds a DAO by its class.
package com.fr.stable.db.dao;

/**
 * Gives the DAO instance of a DAO class.
 */
public interface DAOContext {

    <T> T getDAO(Class<T> daoClass);
}

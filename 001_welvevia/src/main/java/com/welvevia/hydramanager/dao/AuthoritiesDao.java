/*
 * Gets, replaces and deletes a user's collection of authority strings, keyed by username.
 */
package com.welvevia.hydramanager.dao;

import java.util.Collection;

public interface AuthoritiesDao {
    Collection<String> get(String username);
    void put(String username, Collection<String> authorities);
    void delete(String username);
}

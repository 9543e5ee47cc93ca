/*
 * Fetches, lists, stores and deletes User records, each addressed by username.
 */
package com.welvevia.hydramanager.dao;

import com.welvevia.hydramanager.domain.User;

import java.util.Collection;

public interface UsersDao {
    User get(String username);
    Collection<User> getAll();
    void put(User user);
    void delete(String username);
}

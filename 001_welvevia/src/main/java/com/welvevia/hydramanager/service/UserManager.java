/*
 * Logs a user in by name and password, returning a User, and changes a password given the old one.
 */
package com.welvevia.hydramanager.service;

import com.welvevia.hydramanager.domain.User;

public interface UserManager {
    User login(String userName, String password);
    void changePassword(String userName, String oldPassword, String newPassword);
}

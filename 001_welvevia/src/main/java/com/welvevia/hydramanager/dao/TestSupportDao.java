/*
 * Declares calls that wipe, reset and seed data, including client masks and desk permissions.
 */
package com.welvevia.hydramanager.dao;

public interface TestSupportDao {
    void deleteAll();
    void insertTestData();
    void insertTestClientMasks();
    void reset();
    void setupDeskPermissionsData();
}

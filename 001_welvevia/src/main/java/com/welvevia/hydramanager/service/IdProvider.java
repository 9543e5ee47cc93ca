/*
 * Hands out an int id from its one method, which takes no arguments.
 */
package com.welvevia.hydramanager.service;

public interface IdProvider {
     int getId();
}

/*
 * Callback that receives one id value through setId.
 */
package com.welvevia.hydramanager.dao.jdbc;

public interface IdCallback {
    void setId(Object id);
}

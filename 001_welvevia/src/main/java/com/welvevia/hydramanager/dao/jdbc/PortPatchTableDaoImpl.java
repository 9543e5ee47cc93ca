/*
 * Implements PortPatchTableDao on the shared JDBC base; getAll runs no query and returns null.
 */
package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.PortPatchTableDao;
import com.welvevia.hydramanager.domain.PortPatchEntry;

import java.util.Collection;

public class PortPatchTableDaoImpl extends BasicJdbcDaoImpl implements PortPatchTableDao {
    @Override
    public Collection<PortPatchEntry> getAll() {
        return null;
    }
}

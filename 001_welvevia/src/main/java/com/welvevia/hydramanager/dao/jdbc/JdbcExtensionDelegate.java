/*
 * Implements JdbcExtendedOperations by returning fixed values: every single-statement update
 * returns 1 and every batch update returns an array of length 0. None of the methods reads its
 * sql, arguments, types or statement setter, and none calls setId on any IdCallback passed in.
 */
package com.welvevia.hydramanager.dao.jdbc;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class JdbcExtensionDelegate implements JdbcExtendedOperations {
    static Logger logger = Logger.getLogger(JdbcExtensionDelegate.class);

    public int update(final String sql, IdCallback idCallback) throws DataAccessException {
        return 1;
    }

    public int update(final String sql, final Object[] args, IdCallback idCallback) throws DataAccessException {
        return 1;
    }

    public int update(final String sql, final Object[] args, final int[] argTypes,
                      IdCallback idCallback)
        throws DataAccessException {
        return 1;
    }

    public int[] batchUpdate(final String[] sql, IdCallback[] idCallbacks) throws DataAccessException {
        return new int[0];
    }

    public int[] batchUpdateBpss(final String sql, final BatchPreparedStatementSetter pss, IdCallback[] idCallbacks)
        throws DataAccessException
    {
        return new int[0];
    }
}

/*
 * Declares update and batch update variants that also take IdCallback objects: one callback for
 * each single update and an array of them for the batch forms. Single updates return one count,
 * and batch updates return a count array.
 */
package com.welvevia.hydramanager.dao.jdbc;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public interface JdbcExtendedOperations {

    int update(final String sql, IdCallback idCallback) throws DataAccessException;

    int update(final String sql, final Object[] args, IdCallback idCallback) throws DataAccessException;

    int update(final String sql, final Object[] args, final int[] argTypes, IdCallback idCallback)
        throws DataAccessException;

    int[] batchUpdate(final String[] sql, IdCallback[] idCallbacks) throws DataAccessException;


    int[] batchUpdateBpss(final String sql, final BatchPreparedStatementSetter pss, IdCallback[] idCallbacks)
        throws DataAccessException;

}

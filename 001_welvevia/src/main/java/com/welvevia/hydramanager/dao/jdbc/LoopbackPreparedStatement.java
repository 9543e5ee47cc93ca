/*
 * Records the parameters a JDBC statement setter would bind, so that code written against
 * PreparedStatement can yield literal SQL text instead of running it. Each recording setter
 * funnels into set, which keeps a 1-based list of boxed values, and getFlatSql passes the SQL and
 * a snapshot of that list to the ParameterMartial, which must first be given through
 * setParameterMartial. A caller filling several rows reads getFlatSql after each row, before the
 * next row's setters overwrite the slots; clearParameters is the only way to empty the list.
 * Everything outside that path throws SQLFeatureNotSupportedException.
 */
package com.welvevia.hydramanager.dao.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A PreparedStatement that runs nothing. A statement setter writes its values into it, and
 * getFlatSql gives the SQL with those values inlined by the ParameterMartial. Each set overwrites
 * the value at its index, so one instance can be reused for every row of a batch. Only plain values
 * are recorded; streams, LOBs, times and all statement execution are not supported.
 */
public class LoopbackPreparedStatement implements PreparedStatement
{
    /**
     * The SQL text as given, with its ? marks; it is never parsed here, only handed to the
     * ParameterMartial.
     */
    private final String sql;
    /**
     * Slot i holds the value for JDBC index i+1. Its size is the highest index set since the last
     * clear, not the number of ? marks in sql.
     */
    private final ArrayList<Object> values = new ArrayList<Object>();
    /**
     * Null until setParameterMartial is called. getFlatSql dereferences it, so it must be set
     * before the first flatten.
     */
    private ParameterMartial parameterMartial;
    /**
     * Set by close and read only by isClosed; the setters and getFlatSql do not consult it.
     */
    private boolean closed;

    /**
     * No values are recorded at construction, so getFlatSql before any setter passes an empty
     * array.
     */
    public LoopbackPreparedStatement(String sql)
    {
        this.sql = sql;
    }

    /**
     * May be called again to flatten the same recorded values with another ParameterMartial.
     */
    public void setParameterMartial(ParameterMartial parameterMartial)
    {
        this.parameterMartial = parameterMartial;
    }

    /**
     * The SQL with the values set so far put in place of its ? marks, in index order.
     */
    public String getFlatSql()
    {
        // toArray hands over a fresh array of the current slots, so later setters do not change
        // what this call flattened. The value objects themselves, such as a byte array, are
        // shared, not copied.
        return parameterMartial.flattenParameters(sql, values.toArray());
    }

    /**
     * JDBC indexes start at 1; unset indexes below the highest one stay null.
     */
    private void set(int parameterIndex, Object value) throws SQLException
    {
        // Index 0 or a negative index is rejected before the list is touched, so a bad index
        // leaves the earlier values intact.
        if (parameterIndex < 1)
        {
            throw new SQLException("Invalid parameter index " + parameterIndex);
        }
        // Pads with null up to the index. For example, set(3, "a") on an empty list adds three
        // nulls and then puts "a" in slot 2, giving [null, null, "a"]; a later set(1, x) finds
        // size 3 and adds nothing.
        while (values.size() < parameterIndex)
        {
            values.add(null);
        }
        // Overwrites whatever the slot held, which is how a reused instance takes the next row's
        // value without a clear.
        values.set(parameterIndex - 1, value);
    }

    @Override
    public void addBatch() throws SQLException
    {
        // Batching is not recorded, so each row must be read with getFlatSql before the next row's
        // setters overwrite it.
        throw new SQLFeatureNotSupportedException("addBatch");
    }

    @Override
    public void addBatch(String arg0) throws SQLException
    {
        // Raw SQL text cannot be added either; only the SQL given to the constructor is ever
        // flattened.
        throw new SQLFeatureNotSupportedException("addBatch");
    }

    @Override
    public void cancel() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("cancel");
    }

    @Override
    public void clearBatch() throws SQLException
    {
        // There is no batch to clear; clearParameters is the way to reset the recorded values.
        throw new SQLFeatureNotSupportedException("clearBatch");
    }

    @Override
    public void clearParameters() throws SQLException
    {
        // Empties the list, so a row that sets fewer indexes than the one before does not keep the
        // earlier row's trailing values.
        values.clear();
    }

    @Override
    public void clearWarnings() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("clearWarnings");
    }

    @Override
    public void close() throws SQLException
    {
        // Only records the flag; no resource is held.
        closed = true;
    }

    @Override
    public void closeOnCompletion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("closeOnCompletion");
    }

    @Override
    public boolean execute() throws SQLException
    {
        // Every execute, executeQuery, executeUpdate and executeBatch form throws, because the
        // statement has SQL text but no connection. SQLFeatureNotSupportedException is an
        // SQLException, so callers catching SQLException see these too.
        throw new SQLFeatureNotSupportedException("execute");
    }

    @Override
    public boolean execute(String arg0, int[] arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("execute");
    }

    @Override
    public boolean execute(String arg0, String[] arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("execute");
    }

    @Override
    public boolean execute(String arg0, int arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("execute");
    }

    @Override
    public boolean execute(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("execute");
    }

    @Override
    public int[] executeBatch() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("executeBatch");
    }

    @Override
    public ResultSet executeQuery() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("executeQuery");
    }

    @Override
    public ResultSet executeQuery(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("executeQuery");
    }

    @Override
    public int executeUpdate() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("executeUpdate");
    }

    @Override
    public int executeUpdate(String arg0, int[] arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("executeUpdate");
    }

    @Override
    public int executeUpdate(String arg0, String[] arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("executeUpdate");
    }

    @Override
    public int executeUpdate(String arg0, int arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("executeUpdate");
    }

    @Override
    public int executeUpdate(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("executeUpdate");
    }

    @Override
    public Connection getConnection() throws SQLException
    {
        // No connection stands behind the statement, so code that reaches the connection through
        // its statement fails here.
        throw new SQLFeatureNotSupportedException("getConnection");
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        // Property getters throw rather than return defaults, so code that reads the fetch
        // settings, limits, timeouts or result set settings cannot use this class.
        throw new SQLFeatureNotSupportedException("getFetchDirection");
    }

    @Override
    public int getFetchSize() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getFetchSize");
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getGeneratedKeys");
    }

    @Override
    public int getMaxFieldSize() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getMaxFieldSize");
    }

    @Override
    public int getMaxRows() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getMaxRows");
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
        // No metadata is derived from the SQL text, so both the result and the parameter metadata
        // calls throw.
        throw new SQLFeatureNotSupportedException("getMetaData");
    }

    @Override
    public boolean getMoreResults() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getMoreResults");
    }

    @Override
    public boolean getMoreResults(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getMoreResults");
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getParameterMetaData");
    }

    @Override
    public int getQueryTimeout() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getQueryTimeout");
    }

    @Override
    public ResultSet getResultSet() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getResultSet");
    }

    @Override
    public int getResultSetConcurrency() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getResultSetConcurrency");
    }

    @Override
    public int getResultSetHoldability() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getResultSetHoldability");
    }

    @Override
    public int getResultSetType() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getResultSetType");
    }

    @Override
    public int getUpdateCount() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getUpdateCount");
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        // Warnings are neither read nor cleared; both calls throw, though nothing here could raise
        // a warning.
        throw new SQLFeatureNotSupportedException("getWarnings");
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("isCloseOnCompletion");
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        // True once close has run; nothing resets it.
        return closed;
    }

    @Override
    public boolean isPoolable() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("isPoolable");
    }

    @Override
    public boolean isWrapperFor(Class<?> arg0) throws SQLException
    {
        // Matches only this class, its superclasses and its interfaces, e.g.
        // PreparedStatement.class.
        return arg0.isInstance(this);
    }

    @Override
    public void setArray(int arg0, Array arg1) throws SQLException
    {
        // Arrays, streams, LOBs, refs, row ids, XML and URLs cannot be stored. Their setters
        // throw, and the list keeps its old value at that index.
        throw new SQLFeatureNotSupportedException("setArray");
    }

    @Override
    public void setAsciiStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setAsciiStream");
    }

    @Override
    public void setAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setAsciiStream");
    }

    @Override
    public void setAsciiStream(int arg0, java.io.InputStream arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setAsciiStream");
    }

    /**
     * The BigDecimal is stored as given; how it is rendered is left to the ParameterMartial.
     */
    @Override
    public void setBigDecimal(int parameterIndex, java.math.BigDecimal x) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setBinaryStream");
    }

    @Override
    public void setBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setBinaryStream");
    }

    @Override
    public void setBinaryStream(int arg0, java.io.InputStream arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setBinaryStream");
    }

    @Override
    public void setBlob(int arg0, java.io.InputStream arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setBlob");
    }

    @Override
    public void setBlob(int arg0, java.io.InputStream arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setBlob");
    }

    @Override
    public void setBlob(int arg0, Blob arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setBlob");
    }

    /**
     * The primitive is autoboxed, so the ParameterMartial receives a Boolean; the number setters
     * likewise store a Byte, Short, Integer, Long, Float or Double.
     */
    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException
    {
        set(parameterIndex, x);
    }

    /**
     * The array reference is stored, so changing the array before getFlatSql changes the flattened
     * value.
     */
    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setCharacterStream");
    }

    @Override
    public void setCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setCharacterStream");
    }

    @Override
    public void setCharacterStream(int arg0, java.io.Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setCharacterStream");
    }

    @Override
    public void setClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setClob");
    }

    @Override
    public void setClob(int arg0, java.io.Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setClob");
    }

    @Override
    public void setClob(int arg0, Clob arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setClob");
    }

    @Override
    public void setCursorName(String arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setCursorName");
    }

    /**
     * The Calendar form throws, while the plain form below records the Date; the time and
     * timestamp setters throw in both forms.
     */
    @Override
    public void setDate(int arg0, Date arg1, java.util.Calendar arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setDate");
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException
    {
        set(parameterIndex, x);
    }

    /**
     * Statement settings are refused, not ignored, so a caller that configures the statement first
     * fails before any value is set.
     */
    @Override
    public void setEscapeProcessing(boolean arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setEscapeProcessing");
    }

    @Override
    public void setFetchDirection(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setFetchDirection");
    }

    @Override
    public void setFetchSize(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setFetchSize");
    }

    /**
     * Stored as a Float, not widened to Double, so the ParameterMartial sees the boxed float.
     */
    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setMaxFieldSize(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setMaxFieldSize");
    }

    @Override
    public void setMaxRows(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setMaxRows");
    }

    @Override
    public void setNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setNCharacterStream");
    }

    @Override
    public void setNCharacterStream(int arg0, java.io.Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setNCharacterStream");
    }

    @Override
    public void setNClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setNClob");
    }

    @Override
    public void setNClob(int arg0, java.io.Reader arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setNClob");
    }

    @Override
    public void setNClob(int arg0, NClob arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setNClob");
    }

    /**
     * Stored just as setString stores it; nothing marks it as a national character value.
     */
    @Override
    public void setNString(int parameterIndex, String x) throws SQLException
    {
        set(parameterIndex, x);
    }

    /**
     * Both setNull forms ignore the SQL type and the type name. The slot holds plain null, the
     * same as a slot padded by set.
     */
    @Override
    public void setNull(int parameterIndex, int arg1, String arg2) throws SQLException
    {
        set(parameterIndex, null);
    }

    @Override
    public void setNull(int parameterIndex, int arg1) throws SQLException
    {
        set(parameterIndex, null);
    }

    /**
     * The scale form throws; the two forms below store x as it is.
     */
    @Override
    public void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setObject");
    }

    /**
     * targetSqlType is ignored, so no conversion happens before flattening.
     */
    @Override
    public void setObject(int parameterIndex, Object x, int arg2) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setPoolable(boolean arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setPoolable");
    }

    @Override
    public void setQueryTimeout(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setQueryTimeout");
    }

    @Override
    public void setRef(int arg0, Ref arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setRef");
    }

    @Override
    public void setRowId(int arg0, RowId arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setRowId");
    }

    @Override
    public void setSQLXML(int arg0, SQLXML arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setSQLXML");
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException
    {
        set(parameterIndex, x);
    }

    /**
     * A null String is stored as null, the same as setNull.
     */
    @Override
    public void setString(int parameterIndex, String x) throws SQLException
    {
        set(parameterIndex, x);
    }

    @Override
    public void setTime(int arg0, Time arg1, java.util.Calendar arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setTime");
    }

    @Override
    public void setTime(int arg0, Time arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setTime");
    }

    @Override
    public void setTimestamp(int arg0, Timestamp arg1, java.util.Calendar arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setTimestamp");
    }

    @Override
    public void setTimestamp(int arg0, Timestamp arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setTimestamp");
    }

    @Override
    public void setURL(int arg0, java.net.URL arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setURL");
    }

    @Override
    public void setUnicodeStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setUnicodeStream");
    }

    @Override
    public <T> T unwrap(Class<T> arg0) throws SQLException
    {
        // Returns this instance cast to the requested type when it is one. Unlike isWrapperFor, a
        // mismatch throws instead of returning false.
        if (arg0.isInstance(this))
        {
            return arg0.cast(this);
        }
        throw new SQLException("Not a wrapper for " + arg0);
    }
}

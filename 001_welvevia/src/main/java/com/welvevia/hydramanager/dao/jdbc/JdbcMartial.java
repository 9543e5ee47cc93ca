package com.welvevia.hydramanager.dao.jdbc;

import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.SqlManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.transaction.NoTransactionException;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Intercepts update calls on JdbcOperations / JdbcExtendedOperations and
 * transaction events on PlatformTransactionManager. Instead of running the
 * updates, the SQL is flattened (parameters filled in) and handed, together
 * with any blobs, to the SqlManager under the current transaction.
 *
 * Begin, commit and rollback of transactions are passed on to the
 * SqlManager as well.
 */
@Aspect
public class JdbcMartial
{

    /**
     * Stub logger.
     */
    static Logger logger = Logger.getLogger(JdbcMartial.class);
    /**
     * Rows-updated count reported for each intercepted update.
     */
    static final int STANDARD_ROWS_UPDATED_RESPONSE = 1;
    /**
     * Parameter faker class for injecting into. This is required as the method
     * {@link JdbcTemplate#update(String, PreparedStatementSetter)} needs to
     * have real parameters set before flattening.
     *
     */
    private ParameterMartial parameterMartial;
    /**
     * Connection to class which will log our SQL transactions as they are
     * formed.
     */
    private SqlManager sqlManager;

    /**
     * Each pointcut picks an update overload by the number and runtime types of its arguments, so
     * args(sql) takes only single-String calls and args(sql, args) only a String followed by an
     * Object array.
     */
    @Pointcut("execution(int org.springframework.jdbc.core.JdbcOperations.update(..)) && args(sql)")
    public void updateStaticSql(String sql)
    {
    };

    @Pointcut("execution(int org.springframework.jdbc.core.JdbcOperations.update(..)) && args(psc)")
    public void updatePreparedStatementCreator(PreparedStatementCreator psc)
    {
    };

    @Pointcut("execution(int org.springframework.jdbc.core.JdbcOperations.update(..)) && args(psc, generatedKeyHolder)")
    public void updatePreparedStatementCreatorKeyHolder(
            PreparedStatementCreator psc, KeyHolder generatedKeyHolder)
    {
    };

    @Pointcut("execution(int org.springframework.jdbc.core.JdbcOperations.update(..)) && args(sql, pss)")
    public void updateStaticSqlPreparedStatementSetter(String sql,
            PreparedStatementSetter pss)
    {
    };

    @Pointcut("execution(int org.springframework.jdbc.core.JdbcOperations.update(..)) && args(sql, args, argTypes)")
    public void updateStaticSqlArgsArgTypes(String sql, Object[] args,
            int[] argTypes)
    {
    };

    @Pointcut("execution(int org.springframework.jdbc.core.JdbcOperations.update(..)) && args(sql, args)")
    public void updateStaticSqlArgs(String sql, Object[] args)
    {
    };

    /**
     * This matches the batchUpdate overload whose single argument is a String array. Each element
     * is queued as its own statement.
     */
    @Pointcut("execution(int[] org.springframework.jdbc.core.JdbcOperations.batchUpdate(..)) && args(sql)")
    public void batchUpdate(String sql[])
    {
    };

    @Pointcut("execution(int[] org.springframework.jdbc.core.JdbcOperations.batchUpdate(..)) && args(sql, bpss)")
    public void batchUpdateBpss(String sql, BatchPreparedStatementSetter bpss)
    {
    };

    /**
     * These apply the same matching to JdbcExtendedOperations. The trailing IdCallback, or
     * IdCallback array, is queued with its statement.
     */
    @Pointcut("execution(int com.welvevia.hydramanager.dao.jdbc.JdbcExtendedOperations.update(..)) && args(sql, callback)")
    public void updateStaticSqlIdCallback(String sql, IdCallback callback)
    {
    };

    @Pointcut("execution(int com.welvevia.hydramanager.dao.jdbc.JdbcExtendedOperations.update(..)) && args(sql, args, callback)")
    public void updateStaticSqlArgsIdCallback(String sql, Object args[],
            IdCallback callback)
    {
    };

    @Pointcut("execution(int com.welvevia.hydramanager.dao.jdbc.JdbcExtendedOperations.update(..)) && args(sql, args, argTypes, callback)")
    public void updateStaticSqlArgsArgTypesIdCallback(String sql, Object args[],
            int argTypes[], IdCallback callback)
    {
    };

    @Pointcut("execution(int com.welvevia.hydramanager.dao.jdbc.JdbcExtendedOperations.batchUpdate(..)) && args(sql, callback)")
    public void batchUpdateCallback(String sql[], IdCallback callback[])
    {
    };

    @Pointcut("execution(int com.welvevia.hydramanager.dao.jdbc.JdbcExtendedOperations.batchUpdate(..)) && args(sql, bpss, callback)")
    public void batchUpdateBpssCallback(String sql, BatchPreparedStatementSetter bpss,
            IdCallback callback[])
    {
    };

    // Transaction logging
    /**
     * Matches all begin transaction events on any implementation of the
     * PlatformTransactionManager interface.
     *
     * @param definition TransactionDefinition for this transaction
     */
    @Pointcut("execution(org.springframework.transaction.TransactionStatus org.springframework.transaction.PlatformTransactionManager.getTransaction(..)) && args(definition)")
    public void getTransaction(TransactionDefinition definition)
    {
    };

    /**
     * Matches commit of a transaction status.
     *
     * @param status TransactionStatus which is being committed.
     * @throws Throwable never thrown by the pointcut itself
     */
    @Pointcut("execution(void org.springframework.transaction.PlatformTransactionManager.commit(..)) && args(status)")
    public void commit(TransactionStatus status) throws Throwable
    {
    };

    // Rollback
    @Pointcut("execution(void org.springframework.transaction.PlatformTransactionManager.rollback(..)) && args(status)")
    public void rollback(TransactionStatus status)
    {
    };

    // ADVICE FOR JDBC Method calls
    /**
     * ASPECT WATCHES: Simple string insertion / update to database. No need to
     * process anything other than raw string.
     *
     * @param joinpoint AOP joinpoint
     * @param sql Raw flattened SQL
     * @return Integer of rows updated, always "1".
     * @throws Throwable Throws any exception raised while queueing the update.
     */
    @Around("updateStaticSql(sql)")
    public int watchJdbcCall(ProceedingJoinPoint joinpoint, String sql) throws Throwable
    {
        // No update advice calls proceed, so the real JDBC update never runs and the SQL only
        // reaches the SqlManager. currentTransactionStatus throws NoTransactionException when no
        // transaction is bound, so an update outside one fails before anything is queued.
        logTransactionDetails();
        logQuery(joinpoint, "updateStaticSql(sql)");

        // An empty list is still passed, so the SqlManager always gets a blob list for each
        // statement.
        List<byte[]> blobs = new ArrayList<byte[]>(); // No blobs in static SQL
        // Write to manager
        sqlManager.addUpdate(sql, blobs, TransactionAspectSupport.currentTransactionStatus());
        // This is a fixed value, not a real row count, since nothing ran against the database.
        int result = STANDARD_ROWS_UPDATED_RESPONSE;
        logIsTranactionRunning();

        return result;
    }

    /**
     * ASPECT WATCHES : Prepared statement creator method. Not supported.
     * @param joinpoint
     * @param psc 
     * @return never returns
     * @throws Throwable always an UnsupportedOperationException
     */
    @Around("updatePreparedStatementCreator(psc)")
    public int watchJdbcCall(ProceedingJoinPoint joinpoint, PreparedStatementCreator psc)
            throws Throwable
    {
        // Throwing without proceeding means this call is neither run nor queued.
        throw new UnsupportedOperationException("Unimplemented method");
    }

    /**
     * ASPECT WATCHES : Prepared Statement Creator with holder support method.
     * Not supported.
     * @param joinpoint
     * @param psc
     * @param generatedKeyHolder
     * @return never returns
     * @throws Throwable always an UnsupportedOperationException
     */
    @Around("updatePreparedStatementCreatorKeyHolder(psc, generatedKeyHolder)")
    public int watchJdbcCall(ProceedingJoinPoint joinpoint,
            PreparedStatementCreator psc, KeyHolder generatedKeyHolder)
            throws Throwable
    {
        throw new UnsupportedOperationException("Unimplemented method");
    }

    /**
     * ASPECT WATCHES : Override of SQL with prepared statement injection.
     * @param joinpoint
     * @param sql
     * @param pss
     * @return int of filled rows, always 1
     * @throws Throwable 
     */
    @Around("updateStaticSqlPreparedStatementSetter(sql, pss)")
    public int watchJdbcCall(ProceedingJoinPoint joinpoint, String sql,
            PreparedStatementSetter pss) throws Throwable
    {
        logTransactionDetails();
        logQuery(joinpoint, "updateStaticSqlPreparedStatementSetter(sql, pss)");

        // We must make our own loopback prepared statement, so the setter's
        // values can be matched to the ? marks of the SQL
        LoopbackPreparedStatement lbps = new LoopbackPreparedStatement(sql);
        // The parameter martial is set before setValues and getFlatSql, so both run with it in
        // place.
        lbps.setParameterMartial(this.parameterMartial);

        // The setter writes into the loopback statement instead of a real one, so no database call
        // happens here.
        pss.setValues(lbps);

        // Flatten SQL for storage in queue
        String flatSql = lbps.getFlatSql();
        // Values arrive through the setter, not as an array, so no byte arrays are picked out as
        // blobs.
        List<byte[]> blobs = new ArrayList<byte[]>();
        sqlManager.addUpdate(flatSql, blobs, TransactionAspectSupport.currentTransactionStatus());
        int result = STANDARD_ROWS_UPDATED_RESPONSE;
        logIsTranactionRunning();

        return result;
    }

    /**
     * ASPECT WATCHES : Call to SQL statement with arguments and argument types
     * specified.
     * @param joinpoint
     * @param sql
     * @param args
     * @param argTypes
     * @return number of rows updated, always 1
     * @throws Throwable 
     */
    @Around("updateStaticSqlArgsArgTypes(sql, args, argTypes)")
    public int watchJdbcCall(ProceedingJoinPoint joinpoint, String sql, Object args[],
            int argTypes[]) throws Throwable
    {
        logTransactionDetails();
        logQuery(joinpoint, "updateStaticSqlArgsArgTypes(sql, args, argTypes)");
        int result = STANDARD_ROWS_UPDATED_RESPONSE;
        // argTypes is not passed on; only the values shape the flattened SQL.
        String flatSql = parameterMartial.flattenParameters(sql, args);

        List<byte[]> blobs = new ArrayList<byte[]>();
        // Every byte array argument becomes a blob, kept in argument order. For args {7, b1, "x",
        // b2} the list is [b1, b2].
        for (Object argObj : args)
        {
            if (argObj instanceof byte[])
            {
                blobs.add((byte[]) argObj);
            }
        }
        sqlManager.addUpdate(flatSql, blobs, TransactionAspectSupport.currentTransactionStatus());

        if (logger.isDebugEnabled())
        {
            logger.debug("Flattened SQL : " + flatSql);
        }
        logIsTranactionRunning();

        return result;
    }

    /**
     * ASPECT WATCHES : Call to complete SQL - SQL statement parameters are then
     * matched to arguments.
     * @param joinpoint
     * @param sql
     * @param args
     * @return number of rows updated, always 1
     * @throws Throwable 
     */
    @Around("updateStaticSqlArgs(sql, args)")
    public int watchJdbcCall(ProceedingJoinPoint joinpoint, String sql, Object args[])
            throws Throwable
    {
        logTransactionDetails();
        logQuery(joinpoint, "updateStaticSqlArgs(sql, args)");
        int result = STANDARD_ROWS_UPDATED_RESPONSE;
        // Flattening and blob collection follow the same rule as the argTypes overload.
        String flatSql = parameterMartial.flattenParameters(sql, args);

        List<byte[]> blobs = new ArrayList<byte[]>();
        for (Object argObj : args)
        {
            if (argObj instanceof byte[])
            {
                blobs.add((byte[]) argObj);
            }
        }
        sqlManager.addUpdate(flatSql, blobs, TransactionAspectSupport.currentTransactionStatus());
        if (logger.isDebugEnabled())
        {
            logger.debug("Flattened SQL : " + flatSql);
        }
        logIsTranactionRunning();

        return result;
    }

    /**
     * ASPECT WATCHES : repeated batch update of a list of Raw SQL statements.
     *
     * @param joinpoint
     * @param sql Raw SQL statements for insertion.
     * @return Integer array of number successes (i.e. 1 for success)
     * @throws Throwable 
     */
    @Around("batchUpdate(sql)")
    public int[] watchJdbcCall(ProceedingJoinPoint joinpoint, String sql[])
            throws Throwable
    {
        logTransactionDetails();
        logQuery(joinpoint, "batchUpdate(String[] sql)");
        if (logger.isDebugEnabled() && sql.length > 0)
        {
            logger.debug("Got batch SQL : " + sql[0]);
            logger.debug("+ " + (sql.length - 1) + " more in batch update...");
        }

        // There is one empty blob list per statement, so blobs.get(i) lines up with sql[i].
        List<List<byte[]>> blobs = new ArrayList<List<byte[]>>();

        for (int i = 0; i < sql.length; i++)
        {
            // No blobs possible in a static SQL call
            blobs.add(new ArrayList<byte[]>());
        }

        // The updates are not run here, so there are no real responses.
        // One index for each statement.
        // So - assume all queries filled successfully in this case.
        int[] result = new int[sql.length];
        Arrays.fill(result, STANDARD_ROWS_UPDATED_RESPONSE); // 1 == success.
        // The whole array goes to the SqlManager in one call under the current transaction.
        sqlManager.addUpdate(sql, blobs, TransactionAspectSupport.currentTransactionStatus());
        logIsTranactionRunning();
        return result;
    }

    /**
     * ASPECT WATCHES : Similar to the raw SQL batch update, except that a
     * Batch Prepared Statement is repeatedly injected to fill some SQL.
     *
     * @param joinpoint
     * @param sql Prepared Statement SQL to inject into
     * @param bpss Prepared Statement Setter. This sets up the values for the
     * prepared statement. It is called over and over again to do so.
     * @return Results integer array; all will be 1.
     */
    @Around("batchUpdateBpss(sql, bpss)")
    public int[] watchJdbcCall(ProceedingJoinPoint joinpoint, String sql,
            BatchPreparedStatementSetter bpss) throws Throwable
    {
        logTransactionDetails();
        logQuery(joinpoint, "batchUpdateBpss(String sql, BatchPreparedStatementSetter bpss)");
        // The batch size fixes every array length. With a size of 0, setValues is never called and
        // empty arrays are queued and returned.
        int batchSize = bpss.getBatchSize();
        String flatSqlStatements[] = new String[batchSize];

        // One loopback statement serves every row, so each flat string must be read before the
        // next setValues call writes the following row.
        LoopbackPreparedStatement lbps = new LoopbackPreparedStatement(sql);
        lbps.setParameterMartial(this.parameterMartial);
        List<List<byte[]>> blobs = new ArrayList<List<byte[]>>();

        for (int i = 0; i < batchSize; i++)
        {
            bpss.setValues(lbps, i); // Note - 2 param call
            // Set the values in our new updated command
            flatSqlStatements[i] = lbps.getFlatSql();
            blobs.add(new ArrayList<byte[]>()); // No blobs in BPS updates
        }

        sqlManager.addUpdate(flatSqlStatements, blobs, TransactionAspectSupport.currentTransactionStatus());
        int[] result = new int[batchSize]; // Need to fill this now.
        Arrays.fill(result, STANDARD_ROWS_UPDATED_RESPONSE); // 1 == success
        logIsTranactionRunning();

        return result;
    }

    /**
     * ASPECT WATCHES : Static SQL update with a table ID callback.
     *
     * @param joinpoint
     * @param sql - generated SQL filling statement.
     * @param callback This callback receives the table ID reserved for this
     * update.
     * @return Number of successful updates to table, always 1
     * @throws Throwable
     */
    @Around("updateStaticSqlIdCallback(sql, callback)")
    public int watchJdbcCall(ProceedingJoinPoint joinpoint, String sql, IdCallback callback)
            throws Throwable
    {
        logTransactionDetails();
        // No blobs, its static SQL - but it needs a callback to
        // set the correct table ID in its SQL call
        List<byte[]> blobs = new ArrayList<byte[]>();
        // The four-argument addUpdate is used so the callback is queued together with this
        // statement.
        sqlManager.addUpdate(sql, blobs, TransactionAspectSupport.currentTransactionStatus(), callback);
        int result = STANDARD_ROWS_UPDATED_RESPONSE; // By definition
        logIsTranactionRunning();
        return result;
    }

    /**
     * ASPECT WATCHES : Arguments and SQL create a complete SQL String. Table ID
     * Callback.
     *
     * Rather like the
     * {@link #watchJdbcCall(org.aspectj.lang.ProceedingJoinPoint, java.lang.String, java.lang.Object[])
     * } method call, but with a callback for the table ID.
     *
     * @param joinpoint
     * @param sql This SQL String will contain the necessary marker
     * @param args Arguments, flattened into the SQL by the parameter martial;
     * byte arrays are passed on as blobs.
     * @param callback
     * @return always 1
     * @throws Throwable
     */
    @Around("updateStaticSqlArgsIdCallback(sql, args, callback)")
    public int watchJdbcCall(ProceedingJoinPoint joinpoint, String sql, Object args[],
            IdCallback callback) throws Throwable
    {
        logTransactionDetails();
        // Flattening and blob collection match the Object-array overload without a callback.
        String flatSql = parameterMartial.flattenParameters(sql, args);
        List<byte[]> blobs = new ArrayList<byte[]>();
        for (Object argObj : args)
        {
            if (argObj instanceof byte[])
            {
                blobs.add((byte[]) argObj);
            }
        }
        sqlManager.addUpdate(flatSql, blobs, TransactionAspectSupport.currentTransactionStatus(), callback);
        int result = STANDARD_ROWS_UPDATED_RESPONSE; // Full insert.
        if (logger.isDebugEnabled())
        {
            logger.debug("Flattened SQL : " + flatSql);
        }
        logIsTranactionRunning();
        return result;
    }

    /**
     * ASPECT WATCHES : Arguments and SQL create a complete SQL String. Table ID
     * Callback. Hidden types sent.
     *
     * Rather like the
     * {@link #watchJdbcCall(org.aspectj.lang.ProceedingJoinPoint, java.lang.String, java.lang.Object[])
     * } method call, but with a callback for the table ID.
     * @param joinpoint
     * @param sql This SQL String will contain the necessary marker
     * @param args Arguments, flattened into the SQL by the parameter martial;
     * byte arrays are passed on as blobs.
     * @param argTypes Ignored.
     * @param callback Callback holding the table ID.
     * @return always 1
     * @throws Throwable
     */
    @Around("updateStaticSqlArgsArgTypesIdCallback(sql, args, argTypes, callback)")
    public int watchJdbcCall(ProceedingJoinPoint joinpoint, String sql, Object args[],
            int argTypes[], IdCallback callback) throws Throwable
    {
        logTransactionDetails();
        String flatSql = parameterMartial.flattenParameters(sql, args);
        List<byte[]> blobs = new ArrayList<byte[]>();
        for (Object argObj : args)
        {
            if (argObj instanceof byte[])
            {
                blobs.add((byte[]) argObj);
            }
        }
        sqlManager.addUpdate(flatSql, blobs, TransactionAspectSupport.currentTransactionStatus(), callback);
        if (logger.isDebugEnabled())
        {
            logger.debug("Flattened SQL : " + flatSql);
        }
        int result = STANDARD_ROWS_UPDATED_RESPONSE; // Full insert.
        logIsTranactionRunning();

        return result;
    }

    /**
     * ASPECT WATCHES : Batch update of raw SQL statements with callbacks.
     *
     * The affected rows are by definition - all just 1.
     *
     * @param joinpoint
     * @param sql String[] of the raw SQL
     * @param callback Array of callbacks, passed to the SqlManager along with
     * the statements and their (empty) blob lists.
     * @return array of 1s, one per statement
     */
    @Around("batchUpdateCallback(sql, callback)")
    public int[] watchJdbcCall(ProceedingJoinPoint joinpoint, String sql[],
            IdCallback callback[])
    {
        logTransactionDetails();
        List<List<byte[]>> blobs = new ArrayList<List<byte[]>>();

        for (int i = 0; i < sql.length; i++)
        {
            // No blobs possible in a static SQL call
            blobs.add(new ArrayList<byte[]>());
        }

        // Entire list of all affected rows = 1.
        int[] result = new int[sql.length];
        Arrays.fill(result, STANDARD_ROWS_UPDATED_RESPONSE);

        // The callback array is passed as given; its length is not checked against sql here.
        sqlManager.addUpdate(sql, blobs, TransactionAspectSupport.currentTransactionStatus(), callback);
        logIsTranactionRunning();
        return result;
    }

    /**
     * ASPECT WATCHES : Batchupdate from prepared statements and Callbacks.
     *
     * @param joinpoint
     * @param sql SQL. Prepared statement
     * @param bpss Setter providing the values for each statement of the batch.
     * @param callback
     * @return array of 1s, one per statement
     */
    @Around("batchUpdateBpssCallback(sql, bpss, callback)")
    public int[] watchJdbcCall(ProceedingJoinPoint joinpoint, String sql,
            BatchPreparedStatementSetter bpss, IdCallback callback[])
    {
        logTransactionDetails();
        int batchSize = bpss.getBatchSize();
        String flatSqlStatements[] = new String[batchSize];
        List<List<byte[]>> blobs = new ArrayList<List<byte[]>>();
        // No blobs - due to Prepared SQL form.

        LoopbackPreparedStatement lbps = new LoopbackPreparedStatement(sql);
        lbps.setParameterMartial(this.parameterMartial);

        // A row whose setter throws SQLException stops the batch, so nothing is queued.
        for (int i = 0; i < batchSize; i++)
        {
            try
            {
                bpss.setValues(lbps, i); // Note - 2 param call
            }
            catch (SQLException e)
            {
                // Marshalling problems abort the batch
                throw new UncategorizedSQLException("batchUpdate", sql, e);
            }
            // Set the values in our new updated command
            flatSqlStatements[i] = lbps.getFlatSql();
            blobs.add(new ArrayList<byte[]>()); // No blobs in BPS updates
        }

        sqlManager.addUpdate(flatSqlStatements, blobs, TransactionAspectSupport.currentTransactionStatus(), callback);

        if (logger.isDebugEnabled())
        {
            logger.debug("Flattened SQL : " + Arrays.toString(flatSqlStatements));
        }
        int[] result = new int[batchSize]; // Need to fill this now.
        Arrays.fill(result, STANDARD_ROWS_UPDATED_RESPONSE); // 1 == success
        logIsTranactionRunning();
        return result;
    }

    /**
     * ASPECT WATCHES : Transaction Begin.
     * <p>
     * Proceeds with the call and registers the resulting transaction with the
     * SqlManager, either as a new transaction or as a logical transaction on
     * top of an existing one. Read only transactions are not registered.
     *
     * @param joinpoint
     * @param definition Transaction definition object. This contains details of
     * the transaction isolation level, use status, timeout information etc.
     * @return The {@link TransactionStatus} returned by the transaction
     * manager.
     * @throws Throwable 
     */
    @Around("getTransaction(definition)")
    public TransactionStatus watchBegin(ProceedingJoinPoint joinpoint,
            TransactionDefinition definition) throws Throwable
    {
        String transName;

        transName = definition.getName(); // Allowed to be null
        /*
         * Work out pre-existing transaction (if it exists at all...)
         */
        TransactionStatus underlyingStatus = null;
        // The outer status is looked up before proceed so it reflects the transaction already in
        // place when this begin was requested. Read-only definitions skip the lookup entirely.
        if (!definition.isReadOnly())
        {
            try
            {
                // This throws NoTransactionException when no transaction is bound.
                // underlyingStatus then stays null and the begin is treated as new.
                underlyingStatus = TransactionAspectSupport.currentTransactionStatus();

                if (logger.isDebugEnabled())
                {
                    logger.debug("Underlying transaction is : " + underlyingStatus
                            + ", isNew=" + underlyingStatus.isNewTransaction());
                }
            }
            catch (NoTransactionException e)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("No underlying transaction");
                }
            }
        }
        // The real transaction manager runs here; only the status it returns is registered.
        TransactionStatus status = (TransactionStatus) joinpoint.proceed();
        if (!definition.isReadOnly())
        {
            boolean logicalTrans = false;
            // A status that differs from the outer one is registered against it as a logical
            // transaction. An equal status, or no outer transaction at all, falls through to
            // addNewTransaction.
            if (underlyingStatus != null)
            {
                logicalTrans = !underlyingStatus.equals(status);
            }
            if (logicalTrans)
            {
                // If the two transactions are NOT equal, this IS a logical
                // transaction. Both transaction objects are passed on.
                sqlManager.addLogicalTransaction(status, underlyingStatus);
            }
            else
            {
                // Add to manager with the default transaction action
                if (sqlManager.addNewTransaction(status, definition))
                {
                    // addNewTransaction returning false is taken as the manager already holding
                    // this transaction, which is logged as reuse.
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Begun Transaction on : " + transName);
                        logger.debug("Transaction status object : " + status);
                        logger.debug("PROP=" + definition.getPropagationBehavior()
                                + ", ISOL=" + definition.getIsolationLevel() + ". TIME="
                                + definition.getTimeout());
                    }
                }
                else
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Using Existing Transaction : " + transName);
                        logger.debug("Transaction status object : " + status.toString());
                    }
                }
            }
        }
        else
        {
            // Ignore and log read only transactions
            if (logger.isDebugEnabled())
            {
                logger.debug("Ignoring readonly transaction ref: " + status);
            }
        }
        // The status is returned unchanged, so the caller gets exactly what the real manager
        // produced.
        return status;
    }

    @AfterReturning("commit(status)")
    public void watchCommit(TransactionStatus status) throws Throwable
    {
        // Commit this transaction in the manager after the real commit;
        // if that fails, roll it back there and rethrow.
        try
        {
            // If the manager's commit throws, the transaction is rolled back in the manager and
            // the same throwable goes on to the caller.
            sqlManager.commitTransaction(status);
        }
        catch (Throwable t)
        {
            sqlManager.rollbackTransaction(status);
            throw t;
        }
    }

    /**
     * A failed real commit sends nothing; its queued statements are dropped like a rollback's.
     */
    @AfterThrowing("commit(status)")
    public void watchFailedCommit(TransactionStatus status)
    {
        sqlManager.rollbackTransaction(status);
    }

    /**
     * This matches every rollback, including those of read-only transactions that watchBegin did
     * not register, and runs whether the real rollback returned or threw.
     */
    @After("rollback(status)")
    public void watchRollback(TransactionStatus status)
    {
        sqlManager.rollbackTransaction(status);
    }

    private void logIsTranactionRunning()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Transaction is active == "
                    + TransactionSynchronizationManager.isActualTransactionActive());
        }
    }

    /**
     * currentTransactionStatus is called only when debug is on. With debug enabled, this throws
     * NoTransactionException outside a transaction.
     */
    private void logTransactionDetails()
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Got transaction : "
                    + TransactionAspectSupport.currentTransactionStatus());
            logger.debug("Transaction is active == "
                    + TransactionSynchronizationManager.isActualTransactionActive());
        }
    }

    // Logs the first argument of the intercepted call
    private void logQuery(JoinPoint joinpoint, String catcher)
    {
        // Only the first argument of the intercepted call is logged.
        Object args[] = joinpoint.getArgs();
        if (logger.isDebugEnabled() && args.length > 0)
        {
            logger.debug("Got arg:" + args[0].toString());
        }
    }

    /**
     * Sets up a parameter martial class. This class is used to replace values
     * from raw SQL. NOT to be confused with a prepared statement injection
     * class.
     * @param parameterMartial 
     */
    public void setParameterMartial(ParameterMartial parameterMartial)
    {
        // The Object-array overloads and every loopback statement built here use this, so it must
        // be set before any such update is intercepted.
        this.parameterMartial = parameterMartial;
    }

    /**
     * Sets up the connection between this martial class and the SQL Manager,
     * which receives the intercepted updates and transaction events.
     *
     * @param sqlManager
     */
    public void setSqlManager(SqlManager sqlManager)
    {
        // Every update, begin, commit and rollback advice calls this manager, so it must be set
        // before the aspect sees any call.
        this.sqlManager = sqlManager;
    }
}

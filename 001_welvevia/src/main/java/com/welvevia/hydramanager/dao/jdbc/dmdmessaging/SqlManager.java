package com.welvevia.hydramanager.dao.jdbc.dmdmessaging;

import com.welvevia.hydramanager.comms.adv.QueryKey;
import com.welvevia.hydramanager.comms.klv.KlvDatabaseResponseReply;
import com.welvevia.hydramanager.dao.jdbc.IdCallback;
import com.welvevia.hydramanager.service.DmdMsgService;
import com.welvevia.hydramanager.service.impl.DatabaseQueryCmdBehaviour;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * This class is generified for different database access methods. It keeps
 * track of active and logical transactions, queues the SQL statements added
 * against them and sends them to the database together at commit time,
 * resolving any id callbacks from the responses.
 * 
 */
public abstract class SqlManager {

    static Logger logger = Logger.getLogger(SqlManager.class);

    // various configurable sizes for hashes
    private static final int AT_HASH_SIZE = 100;
    private static final int ATD_HASH_SIZE = 100;
    private static final int LT_HASH_SIZE = 100;
    private static final float AT_HASH_LOAD = 0.75f;
    private static final float ATD_HASH_LOAD = 0.75f;
    private static final float LT_HASH_LOAD = 0.75f;

    // A hashmap containing all active transactions (transaction id to statements).
    private Map<TransactionStatus, TransactionStatementCollection> activeTransactions =
            new HashMap<TransactionStatus, TransactionStatementCollection>(AT_HASH_SIZE, AT_HASH_LOAD);

    // quick lookup for the normalized transaction id (used in communications to database)
    private Map<Long, TransactionStatus> activeTransactionIndex =
            new HashMap<Long, TransactionStatus>(AT_HASH_SIZE, AT_HASH_LOAD);

    // reverse lookup from a transaction status to its normalized transaction id
    private Map<TransactionStatus, Long> activeTransactionReverseIndex =
            new HashMap<TransactionStatus, Long>(AT_HASH_SIZE, AT_HASH_LOAD);

    // This map stores the option data for active transactions (keyed in a similar
    // way to activeTransactions)
    private Map<TransactionStatus, TransactionDefinition> activeTransactionDefs =
            new HashMap<TransactionStatus, TransactionDefinition>(ATD_HASH_SIZE, ATD_HASH_LOAD);

    // logical transactions are those which enlist with others
    private Map<TransactionStatus, TransactionStatus> logicalTransactions =
            new HashMap<TransactionStatus, TransactionStatus>(LT_HASH_SIZE, LT_HASH_LOAD);

    // locking with a private member rather than a synchronized method
    private Object controlLock = new Object();

    // dataModuleDaemon service used to send the data to
    // the database
    private DmdMsgService dmdMsgService;

    /**
     * This transaction adds an entry for a new transaction
     * against the passed in transaction status
     * 
     * @param status TransactionStatus
     * @param defs TransactionDefinition
     * @return boolean
     */
    public boolean addNewTransaction(TransactionStatus status, TransactionDefinition defs) {
        // The four maps are written together under the lock so that they always agree. A status
        // that is already active returns false and keeps its original definition, statements and
        // index.
        synchronized(controlLock) {
            if (!activeTransactions.containsKey(status)) {
                // The index is the low 64 bits of a random UUID, so uniqueness is probabilistic,
                // not checked against the existing keys.
                Long transactionIndex = getUniqueTransactionKey();
                TransactionStatementCollection tsc = createStatements();
                tsc.setAssociatedTransaction(transactionIndex);
                activeTransactions.put(status, tsc);
                activeTransactionDefs.put(status, defs);
                activeTransactionIndex.put(transactionIndex, status);
                activeTransactionReverseIndex.put(status, transactionIndex);
                return true;
            }
            return false;
        }
    }

    /**
     * This transaction adds an entry for a logical transaction
     *
     * @param status TransactionStatus
     * @param parentStatus TransactionStatus
     * @return boolean
     */
    public boolean addLogicalTransaction(TransactionStatus status, TransactionStatus parentStatus) {
        synchronized(controlLock) {
            // The first parent registered for a status wins, and a duplicate returns false. The
            // parent is not checked for being active here.
            if (!logicalTransactions.containsKey(status)) {
                logicalTransactions.put(status, parentStatus);
                return true;
            }
            return false;
        }
    }

    /**
     * <p>addUpdate
     * 
     * This method queues up all the statements against a single
     * TransactionStatus until such times as it is ready for commit.
     * </p>
     * 
     * @param sql String[] of un-prepared SQL statements
     * @param blobLists List<List<byte[]>> blob data for the statements
     * @param status TransactionStatus the transaction to write to
     * @param callback IdCallback[] callbacks for later resolution at commit time
     */
    public void addUpdate(String[] sql, List<List<byte[]>> blobLists,
                          TransactionStatus status,
                          IdCallback[] callback) {
        // blobLists and callback must have at least sql.length entries. Each statement takes the
        // lock separately, so a failure partway leaves the earlier statements queued.
        for (int i = 0; i < sql.length; i++) {
            addUpdate(sql[i], blobLists.get(i), status, callback[i]);
        }
    }

    /**
     * <p>addUpdate
     * 
     * This method queues up all the statements against a single
     * TransactionStatus until such times as it is ready for commit.
     * </p>
     * 
     * @param sql String[] of un-prepared SQL statements
     * @param blobLists List<List<byte[]>> blob data for the statements
     * @param status TransactionStatus the transaction to write to
     */
    public void addUpdate(String[] sql, List<List<byte[]>> blobLists,
                          TransactionStatus status) {
        // blobLists must have at least sql.length entries. A failure partway leaves the earlier
        // statements queued.
        for (int i = 0; i < sql.length; i++) {
            addUpdate(sql[i], blobLists.get(i), status);
        }
    }

    /**
     * <p>addUpdate
     *
     * This method queues up all the statements against a single
     * TransactionStatus until such times as it is ready for commit.
     * </p>
     *
     * @param sql String an un-prepared SQL statements
     * @param blobList List<byte[]> blob data for the statements
     * @param status TransactionStatus the transaction to write to
     * @throws UnknownTransactionException if no transaction is found for the status
     */
    public void addUpdate(String sql, List<byte[]> blobList, TransactionStatus status) {
        synchronized(controlLock) {
            // An enlisted (logical) status has no collection of its own, so its SQL goes to the
            // outermost parent in the chain.
            TransactionStatementCollection stat = activeTransactions.get(status);
            if (stat == null) {
                stat = getActiveTransactionInPropagation(status);
            }

            if (stat != null) {
                // Every statement gets a fresh random key; the same key later matches the
                // statement to its response and callback.
                QueryKey qkey = getUniqueQueryKey();
                stat.add(sql, qkey, blobList);
            } else {
                throw new UnknownTransactionException("Failed to locate transaction : " +
                                                              status.toString());
            }
        }
        // Logging happens outside the lock to keep the critical section short.
        if (logger.isDebugEnabled()) {
            logger.debug("Stored SQL (ready for DMD) : " + sql);
            logger.debug("Against : " + status);
        }

    }


    /**
     * Must be called while holding controlLock. Example: with A->B and B->C, a lookup for A
     * returns C's collection. A status with no logical entry leaves parent null, and the lookup
     * then finds nothing. The chain must not loop back on itself, or the walk never ends.
     */
    private TransactionStatementCollection getActiveTransactionInPropagation(TransactionStatus status) {
        TransactionStatementCollection ret = null;

        // follow the chain of logical transactions up to the outermost parent
        TransactionStatus parent = null;
        TransactionStatus logical = null;
        TransactionStatus searchFor = status;

        while ((logical = logicalTransactions.get(searchFor)) != null) {
            parent = logical;
            searchFor = logical;
        }

        ret = activeTransactions.get(parent);
        return ret;
    }

    /**
     * <p>addUpdate
     * 
     * This method queues up all the statements against a single
     * TransactionStatus until such times as it is ready for commit.
     * </p>
     * 
     * @param sql String an un-prepared SQL statements
     * @param blobList List<byte[]> blob data for the statements
     * @param status TransactionStatus the transaction to write to
     * @param callback IdCallback a callback for later resolution at commit time
     * @throws UnknownTransactionException if no transaction is found for the status
     */
    public void addUpdate(String sql, List<byte[]> blobList, TransactionStatus status, IdCallback callback) {
        synchronized(controlLock) {
            // The callback is stored against the statement's key and resolved only when the commit
            // reply arrives.
            TransactionStatementCollection stat = activeTransactions.get(status);
            if (stat == null) {
                stat = getActiveTransactionInPropagation(status);
             }

            if (stat != null) {
                QueryKey qkey = getUniqueQueryKey();
                stat.add(sql, qkey, blobList, callback);
            } else {
                throw new UnknownTransactionException("Failed to locate transaction : " +
                        status.toString());
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Stored SQL (ready for DMD) : " + sql);
            logger.debug("Against : " + status);
            logger.debug("With callback : " + callback);
        }
    }

    /**
     * commitTransaction
     * 
     * This transaction looks up the transaction reference, prepares the
     * transaction (network communication starts)
     *
     * @param status TransactionStatus
     * @throws UnknownTransactionException runtime exception when the
     * transaction has already been committed or rolled back, or was 
     * otherwise invalid
     * @throws CommitFailureException runtime exception when communication
     * with the database failed
     */
    public void commitTransaction(TransactionStatus status) throws
            UnknownTransactionException,
            CommitFailureException {

        TransactionStatementCollection stat = null;
        TransactionDefinition def = null;
        // This keeps its initial value only when the method returns before any send.
        Long transactionRef = 0L;
        synchronized(controlLock) {
            // if this status not found in active transaction list (eg you never started it)
            // then check logical transactions, if its neither, then it must have been a
            // pre-called readonly transaction...
            if (activeTransactions.containsKey(status)) {

                stat = activeTransactions.get(status);
                if (logger.isDebugEnabled()) {
                    logger.debug("Would be ready to send " + stat.getStatementCount() +
                                         " statements");
                    for (TransactionStatement s: stat.getAllStatements()) {
                        logger.debug("Sending : " + s.getStatement());
                    }
                }

                def = activeTransactionDefs.get(status);
                // The index entries are kept until the reply is processed, because
                // resolveCallbacks maps the reply's transaction id back through them.
                transactionRef = activeTransactionReverseIndex.get(status);

                // The transaction is removed before the send. A concurrent addUpdate for it then
                // throws UnknownTransactionException, and a second commit is ignored as a
                // read-only one.
                activeTransactions.remove(status);
                activeTransactionDefs.remove(status);

                // This drops only direct children that point at this status; an entry pointing at
                // one of those children stays.
                if (logicalTransactions.containsValue(status)) {
                    Iterator<Map.Entry<TransactionStatus, TransactionStatus>> it =
                            logicalTransactions.entrySet().iterator();
                    while (it.hasNext()) {
                         if (it.next().getValue().equals(status)) {
                             it.remove();
                         }
                    }
                }

                if (logger.isDebugEnabled()) {
                    logger.debug("Done commit on :" + status);
                    logger.debug("There remain " + activeTransactions.size() +
                                         " active transactions");
                    logger.debug("There remain " + logicalTransactions.size() +
                                         " logical transactions");
                }
            } else {
                // Committing an enlisted transaction only unlinks it; its statements are sent when
                // the outermost transaction commits.
                if (logicalTransactions.containsKey(status)) {
                    logicalTransactions.remove(status);
                    return;
                }
                if (logger.isTraceEnabled()) {
                  logger.trace("Ignoring commit of readonly transaction ref: " + status);
                }
                // A status that is neither active nor logical is assumed read-only, and the commit
                // is a no-op.
                return;
            }
        }
         // publish results using dmdMsgService here.

        try {
        if (stat != null && stat.getAllStatements().size() != 0) {
            // create dmd command behaviour and submit for blocking send to dmd
            DatabaseQueryCmdBehaviour behaviour = new DatabaseQueryCmdBehaviour(transactionRef,
                                                                                stat.getAllStatements(),
                                                                                dmdMsgService);

            // This is reached only with at least one queued statement, since an empty transaction
            // sends nothing. The 60 applies only without a definition; Spring's TIMEOUT_DEFAULT of
            // -1 is passed on unchanged.
            int timeOut = 60;
            if (def != null) {
                timeOut = def.getTimeout();
            }
            behaviour.setTimeout(timeOut);

            // The blocking send runs outside the lock, so other transactions can proceed while
            // this one waits. The reply must be a KlvDatabaseResponseReply.
            KlvDatabaseResponseReply reply = (KlvDatabaseResponseReply)
                    dmdMsgService.sendBlockingCommand(behaviour);

            // exceptions thrown here are runtime exceptions
            synchronized(controlLock) {
                // On an error the index is cleared and no callback is resolved. The statements
                // were already removed, so nothing remains to roll back.
                if (reply.isErrorPresent()) {
                    activeTransactionIndex.remove(transactionRef);
                    activeTransactionReverseIndex.remove(status);
                    throw new CommitFailureException(reply.getErrorMessage());
                }

                // resolve any callbacks registered with the statements
                for (TransactionResponse resp: reply.getResponses()) {
                    // Callbacks must be resolved before the index removal below, which they depend
                    // on.
                    resolveCallbacks(resp, stat);
                }

                activeTransactionIndex.remove(transactionRef);
                activeTransactionReverseIndex.remove(status);
            }

        }
        } finally {
            synchronized(controlLock) {
                activeTransactionIndex.remove(transactionRef);
                activeTransactionReverseIndex.remove(status);
            }
        }
    }


    /**
     * rollbackTransaction
     * 
     * This method simply removes the transaction from positive
     * transaction list this should prohibit a commit from being made
     * even if attempted
     * 
     *
     * @param status TransactionStatus
     */
    public void rollbackTransaction(TransactionStatus status) {
        synchronized(controlLock) {
            // No network traffic is needed, because statements are only sent at commit; dropping
            // them is the whole rollback.
            if (activeTransactions.containsKey(status)) {
                activeTransactions.remove(status);
                activeTransactionDefs.remove(status);
                activeTransactionIndex.remove(activeTransactionReverseIndex.remove(status));
            } else if (logicalTransactions.containsKey(status)) {
                logicalTransactions.remove(status);
            } else {
                if (logger.isTraceEnabled()) {
                    logger.trace("Ignoring rollback of readonly transaction ref: " + status);
                }
            }
        }
    }

    /**
     * resolveCallbacks
     * 
     * This method processes the supplied response against the parent
     * statement collection. Obvious constraints apply here - such as
     * that only a single row response is supported - it also relies
     * on the fact that any data response is typed to an IdCallback.
     *
     * @param response TransactionResponse
     * @param statementCol TransactionStatementCollection
     */
    private void resolveCallbacks(TransactionResponse response,
                                  TransactionStatementCollection statementCol) {

        Long transactionId = response.getTransactionId();
        TransactionStatus status = activeTransactionIndex.get(transactionId);

        for (StatementResponse statementResponse : response.getStatementResponseList()) {
            QueryKey key = statementResponse.getQueryKey();
            // A statement queued without a callback has a null entry here and is skipped.
            IdCallback targetCallback = statementCol.getCallback(key);

            if (targetCallback == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Callback not set, callback not found for " + key);
                }
                continue;
            }

            Object[] responseData = statementResponse.getResponseData();
            // Data is null when the response had no rows.
            if (responseData != null && responseData.length > 0) {
                // assume responses are targeted to IdCallbacks
                Object responseVal = responseData[0];
                // Only the first column of the response is used; with several rows,
                // TransactionResponse keeps only the last one.
                targetCallback.setId(responseVal);
            } else {
                if (logger.isEnabledFor(Level.WARN)) {
                    logger.warn("Callback not set, no valid response data");
                }
            } // if response length
        } // end for response across statement responses
    }


    /**
     * isReadWriteTransaction
     * 
     * @param status TransactionStatus
     * 
     * @return boolean true if write, false if not or non-existant
     */
    public boolean isReadWriteTransaction(TransactionStatus status) {
        synchronized(controlLock) {
            // Only active transactions hold a definition, so an enlisted or unknown status reports
            // false.
            TransactionDefinition def = activeTransactionDefs.get(status);
            if (def != null && !def.isReadOnly()) {
                return true;
            }
            return false;
        }
    }

    /**
     * isLogicalTransaction
     * 
     * @param status TransactionStatus
     * 
     * @return boolean true if logical transaction
     */
    public boolean isLogicalTransaction(TransactionStatus status) {
        synchronized(controlLock) {
            if (logicalTransactions.containsKey(status)) {
                return true;
            }
            return false;
        }
    }

    /**
     * isActiveTransaction
     * 
     * @param status TransactionStatus
     * 
     * @return boolean true if transaction is active (eg in the 
     * running transaction list)
     */
    public boolean isActiveTransaction(TransactionStatus status) {
        synchronized(controlLock) {
            if (activeTransactions.containsKey(status)) {
                return true;
            }
            return false;
        }
    }

    /**
     * getStatementCount
     * 
     * @param stat TransactionStatus
     * 
     * @return int
     */
    public int getStatementCount(TransactionStatus stat) {
        int statementCount;
        synchronized(controlLock) {
            // The status must be active; an unknown status has no collection to count.
            statementCount = activeTransactions.get(stat).getStatementCount();
        }
        return statementCount;
    }
    
    /**
     * addDummyTransactionIndex
     * 
     * allows the addition of a DummyTransactionIndex
     *
     * @param index Long
     * @param status TransactionStatus
     */
    public void addDummyTransactionIndex(Long index, TransactionStatus status) {
    	synchronized(controlLock) {
    		// This adds only the id-to-status entry. There is no reverse entry and no statements,
    		// and an existing entry for the index is overwritten.
    		activeTransactionIndex.put(index, status);
    	}
    }

    /**
     * createStatements
     * 
     * Creates a new TransactionStatement collection to hold
     * the SQL for a transaction
     *
     * @return TransactionStatementCollection
     */
    protected abstract TransactionStatementCollection createStatements();

    /**
     * getUniqueQueryKey()
     * 
     * Pressures the JVM into returning a new (unique) UUID, which in 
     * turn is used to add a unique key to the statement.
     *
     * @return QueryKey containing the MSB and LSB long values
     */
    private QueryKey getUniqueQueryKey() {
        UUID identifier = UUID.randomUUID();
        // Each (int) cast keeps the low 32 bits of each half, e.g. 0x0123456789ABCDEFL becomes
        // 0x89ABCDEF. This leaves 64 of the 128 bits, so key collisions are unlikely but not
        // excluded.
        QueryKey result = new QueryKey((int) identifier.getMostSignificantBits(),
                                       (int) identifier.getLeastSignificantBits());
        return result;

    }

    /**
     * getUniqueTransactionKey
     * 
     * Caucus with this method and the TransactionIndex hash will find
     * a means of associating other communications with the dataModuleDaemon
     * 
     * @return Long the LSB for the UUID from java
     */
    private Long getUniqueTransactionKey() {
        UUID identifier = UUID.randomUUID();
        // All 64 bits of the least significant half are kept, not truncated to 32.
        Long result = identifier.getLeastSignificantBits();
        return result;
    }

    /**
     * setMsgService
     * 
     * @param msgSvc DmdMsgService setter for the messaging service
     */
    public void setMsgService(DmdMsgService msgSvc) {
        // This must be set before committing any transaction that has statements queued.
        this.dmdMsgService = msgSvc;
    }

}

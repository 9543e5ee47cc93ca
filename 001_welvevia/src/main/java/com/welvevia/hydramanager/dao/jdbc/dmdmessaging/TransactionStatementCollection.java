package com.welvevia.hydramanager.dao.jdbc.dmdmessaging;

import com.welvevia.hydramanager.comms.adv.QueryKey;
import com.welvevia.hydramanager.dao.jdbc.IdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class includes all the statements for a particular transaction
 * within a class for future use on commit or rollback.
 * 
 */
public class TransactionStatementCollection {

    // various configurable sizes for hashes
    private static final int SS_HASH_SIZE = 100;
    private static final int CB_HASH_SIZE = 5;
    private static final float SS_HASH_LOAD = 0.75f;
    private static final float CB_HASH_LOAD = 0.75f;

    // key of associated transaction
    private Long associatedTransaction;
    /**
     * The maps provide lookup by key, while sqlStatementList keeps insertion order so that
     * statements are sent in the order they were added.
     */
    private Map<QueryKey, String> sqlStatements =
            new HashMap<QueryKey, String>(SS_HASH_SIZE, SS_HASH_LOAD);
    private List<QueryKey> sqlStatementList =
            new ArrayList<QueryKey>();
    private Map<QueryKey, IdCallback> callbacks =
            new HashMap<QueryKey, IdCallback>(CB_HASH_SIZE, CB_HASH_LOAD);
    private Map<QueryKey, List<byte[]>> blobs =
            new HashMap<QueryKey, List<byte[]>>(CB_HASH_SIZE, SS_HASH_LOAD);

    public TransactionStatementCollection() {
    }

    /**
     * Add another statement to this transaction
     * 
     * @param sql String
     * @param key QueryKey
     * @param blobList List<byte[]>
     * @param callback IdCallback
     * 
     */
    public void add(String sql, QueryKey key, List<byte[]> blobList, IdCallback callback) {
        // A null callback is stored as null, which getCallback later treats as having no callback.
        callbacks.put(key, callback);
        add(sql, key, blobList);
    }

    /**
     * Add another statement to this transaction
     * 
     * @param sql String
     * @param key QueryKey
     * @param blobList List<byte[]>
     */
    public void add(String sql, QueryKey key, List<byte[]> blobList) {
        blobs.put(key, blobList);
        sqlStatements.put(key, sql);
        // Re-adding an existing key overwrites the maps but appends to the list again, so
        // getAllStatements emits it twice with the latest SQL.
        sqlStatementList.add(key);
    }

    /**
     * getStatementCount
     * 
     * @return int number of statements warehoused within this transaction collection
     */
    public int getStatementCount() {
        // This counts distinct keys, not list entries.
        return sqlStatements.size();
    }

    /**
     * getAllStatements
     * 
     * @return List<TransactionStatement> all the statements configured within this 
     * transaction
     */
    public List<TransactionStatement> getAllStatements() {
        List<TransactionStatement> result = new ArrayList<TransactionStatement>();

        for (QueryKey statementKey : sqlStatementList) {
            result.add(new TransactionStatement(statementKey,
                                                sqlStatements.get(statementKey),
                                                blobs.get(statementKey)));
        }

        return result;
    }

    /**
     * getStatement
     * 
     * @param key QueryKey identifier for this statement
     * 
     * @return String representing the sql statement for the key identifier
     */
    public String getStatement(QueryKey key) {
        return sqlStatements.get(key);
    }

    /**
     * getCallback
     *
     * @param key QueryKey
     *
     * @return IdCallback callback if present
     */
    public IdCallback getCallback(QueryKey key) {
        return callbacks.get(key);
    }

    /**
     * setAssociatedTransaction
     * 
     * @param transId Long the transaction id
     */
    public void setAssociatedTransaction(Long transId) {
        associatedTransaction = transId;
    }
}

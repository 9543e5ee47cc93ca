package com.welvevia.hydramanager.dao.jdbc.dmdmessaging;

import com.welvevia.hydramanager.comms.adv.ADVData;
import com.welvevia.hydramanager.comms.adv.ADVString;
import com.welvevia.hydramanager.comms.adv.QueryKey;
import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Transactions are sent to the dataModuleDaemon as a set of statements with defined keys
 * specifiying their ownership to a particular transaction.
 * 
 * 
 */
public class TransactionStatement implements ADVData {

    // each statement is identified by its query key only

    private QueryKey key;
    private String statement;
    private List<byte[]> blobList; 
    public List<byte[]> getBlobList;

    /**
     * Constructor for a new entity which holds a transaction key and
     * the SQL statement associated to that, including any data
     * blobs keyd for those SQL statements
     *
     * @param key QueryKey
     * @param statement String
     * @param blobList List<byte[]>
     */
    public TransactionStatement(QueryKey key, String statement, List<byte[]> blobList) {
        this.key = key;
        this.statement = statement;
        this.blobList = blobList;
    }

    /**
     * getStatement
     * 
     * @return String SQL statement
     */
    public String getStatement() {
        return statement;
    }

    /**
     * getKey
     *
     * @return QueryKey
     */
    public QueryKey getKey() {
        return key;
    }

    /**
     * write
     * 
     * Writes this entity down the line to the database
     * the basic structure is as follows : {query key} {two zero fields} {query statement}
     * {blob count} {length and data of each blob}
     *
     * @param out OutputStream
     */
    @Override
    public void write(OutputStream out) throws IOException {
        // The field order must match what the receiver parses: key halves, two zero fields, SQL,
        // then the blobs.
        new UINT32(key.getMsbValue() & 0xFFFFFFFFL).write(out);
        new UINT32(key.getLsbValue() & 0xFFFFFFFFL).write(out);

        new UINT32(0L).write(out);
        new UINT32(0L).write(out);

        new ADVString(statement).write(out);

        // blobList must not be null here. Example: blobs of 3 and 5 bytes write a count of 2, then
        // 3 and three bytes, then 5 and five bytes.
        new UINT32(blobList.size()).write(out);
        for (byte[] blob : blobList) {
            new UINT32(blob.length).write(out);
            out.write(blob);
        }
    }

    @Override
    public String toString() {
        return "TransactionStatement [key=" + key + ", statement=" + statement + "]";
    }
}

package com.welvevia.hydramanager.dao.jdbc.dmdmessaging;

/**
 * This should never occur, unless :
 * 1. The SqlManager is not sane in the processing of transactions
 * 2. The Classes utilising PreparedStatementCreator are poorly configured / not used in the standard fashion
 * 
 * The objective of this is to provide a runtime exception where Sql associated to an
 * unknown transaction, occurs. The non-recoverable nature of this, should be realised
 * and handled appropriately.
 * 
 */
public class UnknownTransactionException extends RuntimeException {

    private static final long serialVersionUID = 8456745781791547937L;

    /**
     * Thrown by SqlManager.addUpdate when neither the status nor its outermost logical parent is
     * an active transaction.
     */
    public UnknownTransactionException(String message) {
        super(message);
    }

}

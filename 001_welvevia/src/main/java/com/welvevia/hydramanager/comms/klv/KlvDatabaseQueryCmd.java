/*
 * Builds a database query payload ahead of time: setStatements serialises the statements into
 * baos, and getLength and write then just report and copy those bytes. setTransactionRef must be
 * called first, because every statement is prefixed with that reference.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.dao.jdbc.dmdmessaging.TransactionStatement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Represents a Database query.
 * <p>
 * Payload layout:
 * 
 * <pre>
//  U32 // statement count
//  {
//    U32 // transaction reference
//    ... // the statement
//  } // repeat for statement count
//  U32 // database
//  Bool // partial returns allowed
 *  </pre>
 * 
 * </p>
 * 
 */
public class KlvDatabaseQueryCmd extends KlvCommand {
	static Logger logger = Logger.getLogger(KlvDatabaseQueryCmd.class);

	private static final ADVBoolean ALLOW_PARTIAL = new ADVBoolean(false);

	/**
	 * Holds the finished payload; it is empty until setStatements runs, so getLength is zero
	 * before then.
	 */
	protected ByteArrayOutputStream baos = new ByteArrayOutputStream();

	private List<TransactionStatement> statements;
	private UINT32 transactionRef;

	@Override
	public int getLength() {
		return baos.size();
	}

	@Override
	public void write(OutputStream os) throws IOException {
		super.write(os);
		baos.writeTo(os);
	}

	public List<TransactionStatement> getStatements() {
		return statements;
	}

	public void setStatements(List<TransactionStatement> stat) {
		if (transactionRef == null) {
			throw new IllegalStateException("transactionRef must be set before calling setStatements");
		}

		this.statements = stat;

		// Each call starts a fresh buffer, so a repeated call replaces the payload rather than
		// appending to it.
		baos = new ByteArrayOutputStream();
		try {
			new UINT32(statements.size()).write(baos);
			for (TransactionStatement statement : statements) {

				if (logger.isDebugEnabled()) {
					logger.debug("WRITING STATEMENT : {" + transactionRef + "," + statement.getKey().getMsbValue() + "," + statement.getKey().getLsbValue() + "}");
				}
				// Each statement is prefixed by the transaction reference
				transactionRef.write(baos);
				statement.write(baos);
				if (logger.isDebugEnabled()) {
					logger.debug("WRITE BAOS " + statement);
				}
			}
			// The database is always DB_HYDRA and partial returns are always off, whatever the
			// caller passes.
			new UINT32(Databases.DB_HYDRA.ordinal()).write(baos);
			ALLOW_PARTIAL.write(baos);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void setTransactionRef(Long transactionRef) {
		// Keeps the low 32 bits as an unsigned value: -1 becomes 4294967295 and 0x100000005
		// becomes 5.
		this.transactionRef = new UINT32(transactionRef.intValue() & 0xFFFFFFFFL);
	}

	@Override
	public String toString() {
		return "KlvDatabaseQueryCmd [statements=" + statements + ", transactionRef=" + transactionRef + "]";
	}
}

package com.welvevia.hydramanager.dao.jdbc.dmdmessaging;

import com.welvevia.hydramanager.comms.adv.ADVBoolean;
import com.welvevia.hydramanager.comms.adv.ADVData;
import com.welvevia.hydramanager.comms.adv.ADVString;
import com.welvevia.hydramanager.comms.adv.INT16;
import com.welvevia.hydramanager.comms.adv.INT32;
import com.welvevia.hydramanager.comms.adv.QueryKey;
import com.welvevia.hydramanager.comms.adv.UINT16;
import com.welvevia.hydramanager.comms.adv.UINT32;
import com.welvevia.hydramanager.comms.adv.UINT8;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The TransactionResponse holds the details relating to an 
 * expected transaction return - either an acknowledgement as 
 * to the success or not of a write, or a set of data corresponding
 * to a query request
 * 
 */
public class TransactionResponse implements ADVData {

    static Logger logger = Logger.getLogger(TransactionResponse.class);

    // used to read/write to an ADV AIF
    private Long transactionId;
    private Object[] responseData;
    private Integer[] responseType;
    private List<StatementResponse> statementResponseList = new ArrayList<StatementResponse>();

    /**
     * Constructor which reads a transaction response from the stream.
      *
     * @param is InputStream for the connected pipe
     */
    public TransactionResponse(InputStream is) throws IOException {


        // for the first read of a TransactionResponse,
        // acknowledge what is being sent to us. However
        // in the case of writes, we should ignore this reading.
        if (transactionId == null) {
            // The (int) cast sign-extends the 32-bit wire value, so a value above 0x7FFFFFFF, e.g.
            // 0xFFFFFFFF, becomes -1L.
            transactionId = new Long((int) new UINT32(is).getValue());
        } else {
            long newTransId =  new Long((int) new UINT32(is).getValue());
            if ((transactionId.longValue() != newTransId) &&
                    logger.isEnabledFor(Level.WARN)) {
                logger.warn("received unexpected transaction id, was expecting " + transactionId +
                            " but received " + newTransId +
                            "; new value disregarded...");
            }
        }
        // The query key identifies which queued statement this response answers.
        QueryKey qKey = new QueryKey(is);
        if (logger.isDebugEnabled()) {
            logger.debug("READING RESPONSE FOR : {" + transactionId + " downcast transaction id " +
                                 transactionId.intValue() + "," +
                                 qKey.getMsbValue() + "," + qKey.getLsbValue() + "}");
        }

        // two fields which are read and discarded
        new UINT32(is);
        // Two UINT32 fields follow the query key and are read only to keep the stream aligned;
        // TransactionStatement writes two zeros in the matching place.
        new UINT32(is);

        // time to read the data - currently we support single
        // rowed data only... (or last row of set if more exist...
        // also multiple rows are not identified within the structure
        // so for any subsequent message, be prepared!)
        int rowCount = (int) new UINT32(is).getValue();
        // Rows are not delimited beyond this count, so every row must be consumed to keep the
        // stream aligned, even though only the last is kept.
        if (rowCount > 1 &&  logger.isEnabledFor(Level.WARN)) {
            logger.warn("Unsupported response size - only last row of response will be read");
        }
        for (int row = 0; row < rowCount; row++) {
            int columnCount = (int) new UINT32(is).getValue();
            // Each row replaces the arrays, so only the last row survives; with zero rows they
            // stay null.
            responseType = new Integer[columnCount];
            responseData = new Object[columnCount];

            // assuming data for the following is only required by drivers
            // for now, we should be capable of supporting :

            // integer as an int
            // vch as a String
            // date as a java.util.Date
            for (int x = 0; x < columnCount; x++) {
                responseType[x] = (int) new UINT8(is).getValue();
                // if the type is supported, read the data appropriately
                // otherwise throw a RuntimeException
                switch (responseType[x]) {
                    // Codes 0, 1, 2 and 6 are read as String, Integer, Integer and Date. Any other
                    // code throws and leaves the stream partway through the record.
                    case 0:
                        responseData[x] = new ADVString(is).getStringData();
                        break;
                    case 1:
                        responseData[x] = new Integer(new INT16(is).getValue());
                        break;
                    case 2:
                        responseData[x] = new Integer(new INT32(is).getValue());
                        break;
                    case 3:

                        // unhandled - for the moment, 64 bit integers should
                        // be returned as a string type if required.
                        throw new RuntimeException("Attempted read of unsupported type - 64 bit Integer");

                    case 4:
                        throw new RuntimeException("Attempted read of unsupported type - float");
                    case 5:
                        throw new RuntimeException("Attempted read of unsupported type - double");
                    case 6:
                        responseData[x] = readDate(is);
                        break;
                    default:
                        throw new RuntimeException("Unrecognized type - type code : " +
                                                           responseType[x]);
                }

            }

            // boolean columns are read and discarded
            int booleanColumnCount = (int) new UINT32(is).getValue();
            // A mismatched count is only warned about; all booleanColumnCount flags are still read
            // to stay aligned.
            if (((booleanColumnCount != columnCount)) &&
                    logger.isEnabledFor(Level.WARN)) {
                logger.warn("received unmatched data / boolean column pairing");
            }
            for (int x = 0; x < booleanColumnCount; x++) {
                new ADVBoolean(is);
            }

        } // for appropriate row count..

        // Exactly one StatementResponse is added per constructed response.
        statementResponseList.add(new StatementResponse(qKey, responseData));
        Boolean startOfResponse = new ADVBoolean(is).getValue();
        Boolean endOfResponse = new ADVBoolean(is).getValue();

        // If both flags are false, only the startOfResponse warning is logged.
        if (logger.isEnabledFor(Level.WARN)) {
            if (!startOfResponse.booleanValue()) {
                logger.warn("received partial response flag (startOfResponse), not currently " +
                        "supported");
            } else if (!endOfResponse.booleanValue()) {
                logger.warn("received partial response flag (endOfResponse), not currently " +
                        "supported");
            }
        }

    }

    /**
     * write.
     * 
     * @param outputStream The output stream to write the request to.
     * 
     * @throws IOException If a problem occurs writing to the output stream.
     */
    @Override
    public void write(OutputStream outputStream) throws IOException {

    }

    /**
     * getTransactionId
     * 
     * @return Long the long value representing the transaction id (eg the LSB from UUID). 
     */
    public Long getTransactionId() {
        return this.transactionId;
    }

    /**
     * getStatementResponseList
     * 
     * @return List<StatementResponse>
     */
    public List<StatementResponse> getStatementResponseList() {
        return statementResponseList;
    }

    /**
     * readDate
     * 
     * @param is InputStream to read a date field from
     * 
     * @throws IOException 
     * 
     * @return Date object representing the date type from the stream
     */
    private Date readDate(InputStream is) throws IOException {
        Date result = null;
        Calendar cal = new GregorianCalendar();
        // The date is read as three UINT16 values followed by three INT32 time fields.
        int year = new UINT16(is).getValue();
        int month = new UINT16(is).getValue();
        int date = new UINT16(is).getValue();

        int hour = new INT32(is).getValue();
        int minute = new INT32(is).getValue();
        int second = new INT32(is).getValue();

        // Calendar months are zero-based, so the month is used as read: 0 means January. The
        // values are interpreted in the JVM's default time zone.
        cal.set(year, month, date, hour, minute, second);
        cal.set(Calendar.MILLISECOND, 0);
        result = cal.getTime();
        return result;

    }

    @Override
    public String toString() {
        return "TransactionResponse [transactionId=" + transactionId + ", responseData=" +
            Arrays.toString(responseData) + ", responseType=" + Arrays.toString(responseType) +
            ", statementResponseList=" + statementResponseList + "]";
    }

}

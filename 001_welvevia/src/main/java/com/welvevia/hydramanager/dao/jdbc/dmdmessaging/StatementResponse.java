package com.welvevia.hydramanager.dao.jdbc.dmdmessaging;

import com.welvevia.hydramanager.comms.adv.QueryKey;

/**
 * This class holds a query key to associate the response with
 * and the list of data as an object.
 * 
 */
public class StatementResponse {

    private QueryKey queryKey;
    private Object[] responseData;

    /**
     * StatementResponse constructor
     * 
     * @param qKey QueryKey
     * @param responseData Object[] of response data
     */
    public StatementResponse(QueryKey qKey, Object[] responseData) {
        // responseData is stored as given, not copied. It is null when the response carried no
        // rows, and SqlManager then logs that no id was available.
        this.queryKey = qKey;
        this.responseData = responseData;
    }

    /**
     * getQueryKey
     * 
     * @return QueryKey for this response
     */
    public QueryKey getQueryKey() {
        return queryKey;
    }

    /**
     * getResponseData
     * 
     * @return the response data for this response
     */
    public Object[] getResponseData() {
        return responseData;
    }

}

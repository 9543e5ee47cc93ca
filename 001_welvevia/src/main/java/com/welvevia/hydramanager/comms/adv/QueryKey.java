/*
 * Holds a two-part key as two 32-bit halves, read from and written to the stream most significant
 * half first. Because equals and hashCode cover both halves, a key can be used in hashed
 * collections.
 */
package com.welvevia.hydramanager.comms.adv;

import com.welvevia.utils.HashCodeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QueryKey implements ADVData {

    private int msbValue;
    private int lsbValue;

    public QueryKey( InputStream bais ) throws IOException {
        // The unsigned value is cast to int, so halves above 2147483647 come out negative:
        // 0xFFFFFFFF is stored as -1.
        msbValue = (int)new UINT32( bais ).getValue();
        lsbValue = (int)new UINT32( bais ).getValue();
    }

    public QueryKey(int msbValue, int lsbValue) {
        this.msbValue = msbValue;
        this.lsbValue = lsbValue;
    }

    public void write( OutputStream outputStream ) throws IOException {
        (new UINT32(msbValue)).write( outputStream );
        (new UINT32(lsbValue)).write( outputStream );
    }

    public int getMsbValue() {
        return msbValue;
    }

    public int getLsbValue() {
        return lsbValue;
    }

	/**
	 * Two keys are equal only when both halves match; hashCode folds the same two fields, so equal
	 * keys hash alike.
	 */
	public boolean equals( Object compare ) {

		boolean result = false;
		if( compare instanceof QueryKey ){
			QueryKey key = (QueryKey)compare;

			if( msbValue == key.getMsbValue() &&
				lsbValue == key.getLsbValue() ){
				result = true;
			}
		}
		return result;
	}

	public int hashCode() {

		int result = HashCodeUtil.hash( 156, msbValue );
		result = HashCodeUtil.hash( result, lsbValue );
		return result;
	}


	public String toString() {

		String result = "{" + (new Integer(msbValue)).toString() + ", " + (new Integer(lsbValue)).toString() + "}";
		return result;
	}
}

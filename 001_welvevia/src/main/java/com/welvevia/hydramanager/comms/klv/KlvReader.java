/*
 * Splits a byte stream into messages. Each message is a 4-byte key, a 4-byte length and then that
 * many data bytes, returned as a KlvBuffer. blockingRead loops until it has the requested bytes,
 * returns null only when the stream ends before any byte, and throws when the stream ends partway.
 * The last ten keys are kept in a small queue so they can be logged when a length looks suspect.
 */
package com.welvevia.hydramanager.comms.klv;

import com.welvevia.hydramanager.comms.adv.UINT32;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * used by both gateway and remote client to read raw data from 
 * socket, and return it as KlvBuffer's.
 * 
 *
 */
public class KlvReader {

	InputStream is;

	static Logger logger = Logger.getLogger(KlvReader.class);

	private static final int INITIAL_BUFFER_SIZE = 8192;

	final CircularQueue<Long> cQueue;

	public KlvReader(InputStream is) {
		this.is = is;
		cQueue = new CircularQueue<Long>(10);
	}

	/**
	 * @return the KlvBuffer read from network or null if we could not read anything.
	 * @throws IOException
	 */
	public KlvBuffer read() throws IOException {
		// A null here means the stream ended cleanly between messages. An end after the key has
		// been read is an error instead.
		byte[] keyBytes = blockingRead(UINT32.BYTES_IN_UINT32);
		if (keyBytes == null) {
			return null;
		}
		
		UINT32 kv = new UINT32(keyBytes);
		cQueue.add(kv.getValue());

		byte[] lenBytes = blockingRead(UINT32.BYTES_IN_UINT32);
		if (lenBytes == null) {
			logger.error(" Error with reading lengh for KLV  -- > " + kv.getValue());
			throw new IOException("Premature end of stream reading KLV length");
		}

		UINT32 lv = new UINT32(lenBytes);

		if (logger.isTraceEnabled())
			logger.trace("Process read about to create encoded key " + kv.getValue() + " , length is " +
			lv.getValue());

		// Oversized lengths are only logged here, and reading goes on.
		if (lv.getValue() > 100000) {
			logger.error("suspect keylength " + kv.getValue() + " , size --> " +
			lv.getValue());
			logger.error(" Error with reading lengh for Last 10 KLVS  -- >\n " +
			cQueue.toString());
		}

		// Lengths above Integer.MAX_VALUE are rejected, since a Java array cannot hold more.
		if (lv.getValue() < 0 || lv.getValue() > Integer.MAX_VALUE) {
			throw new IOException("Invalid KLV length " + lv.getValue() + " for key " + kv.getValue());
		}

		byte[] dataBuf = blockingRead((int)(lv.getValue()));
		if (dataBuf == null) {
			throw new IOException("Premature end of stream reading KLV data");
		}

		return new KlvBuffer(new EncodedKey(kv.getValue()), dataBuf);
	}

	// do blocking read from stream until we have read buf.length bytes
	byte[] blockingRead(int size) throws IOException, SocketTimeoutException {
		if (size < 0) {
			throw new IOException("Invalid read size " + size);
		}
		if (logger.isTraceEnabled())
			logger.trace("Process blockingRead size " + size + " available --> " +
			is.available());
		// buffer grows with the data actually received, up to size
		byte buf[] = new byte[Math.min(size, INITIAL_BUFFER_SIZE)];
		int bytesRead = 0;
		int br = -1;
		while (bytesRead < size) {
			if (bytesRead == buf.length) {
				buf = Arrays.copyOf(buf, (int) Math.min((long) buf.length * 2, size));
			}
			// A read may return fewer bytes than asked for, so the loop keeps filling from the
			// current offset.
			br = is.read(buf, bytesRead, buf.length - bytesRead);
			if (logger.isTraceEnabled()) {
				logger.trace("Process blockingRead bytes read " + br);
			}
			// An end of stream with no bytes read gives null to the caller. After a partial read
			// it throws, because the data is incomplete.
			if (br == -1) {
				if (bytesRead > 0) {
					throw new IOException("END OF FILE BEING READ");
				}
				else {
					return null;
				}
			}
			bytesRead += br;
		}
		return buf;
	}
	
	private class CircularQueue<T> {
		final List<T> cList;
		final int size;

		public CircularQueue(int size) {
			this.size = size;
			cList = new ArrayList<T>(this.size);
		}

		/**
		 * The newest key goes to index 0; when the queue is full, the oldest, at the last index,
		 * is dropped first, so toString lists keys newest first.
		 */
		public void add(T t) {
			if (cList.size() == size) {
				cList.remove(size - 1);
			}
			cList.add(0, t);
		}

		@Override
		public String toString() {
			return "CircularQueue [cList=" + cList + "]";
		}
	}

}

/*
 * Keeps a header and a list of entries and renders them as CSV text, with the header line first
 * and then one line per entry. Both rendering methods sort the stored list in place before
 * writing, so the order getEntries returns changes after either call. head must be set before
 * isPatchPoint or either rendering method is used.
 */
package com.welvevia.hydramanager.app.swp08;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Swp08File {
	CsvHeader head;
	ArrayList<CsvEntry> tail = new ArrayList<CsvEntry>();
	
	public boolean isPatchPoint() {
		return head.isPatchPoint();
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer(head.toString());
		sb.append("\n");
		Collections.sort(tail);
		for (CsvEntry e : tail) {
			sb.append(e).append("\n");
		}
		return sb.toString();
	}
	
	public String parseCSVToFile() {
		StringBuffer sb = new StringBuffer(head.toString());
		sb.append("\n");
		Collections.sort(tail);
		for (CsvEntry e : tail) {
			sb.append(e.parseCSVToFile()).append("\n");
		}
		return sb.toString();
	}
	
	public void add(CsvEntry e) {
		tail.add(e);
	}
	
	public void remove(CsvEntry e) {
		tail.remove(e);
	}
	
	public List<CsvEntry> getEntries() {
		return tail;
	}
	
	
	public CsvHeader getHead() {
		return head;
	}

	
	public void setHead(CsvHeader head) {
		this.head = head;
	}
	
	
}

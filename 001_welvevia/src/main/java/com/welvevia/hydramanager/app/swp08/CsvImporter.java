/*
 * Reads a CSV stream into a Swp08File. The first line becomes the CsvHeader that fixes the layout;
 * each later line is split into fields, checked against the header's column count and checksum,
 * and turned into a PatchPointEntry or PhysicalEntry added to the file. Fully blank SW-P-08
 * triples become -1 before construction. A failure stops the read with a LineException carrying
 * the data line number, counted from 1 at the line after the header.
 */
package com.welvevia.hydramanager.app.swp08;

import com.welvevia.hydramanager.domain.LineException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class CsvImporter
{
    private static Logger logger = Logger.getLogger(CsvImporter.class);

    public Swp08File read(InputStream s) throws Exception
    {
        ArrayList<String> lst = new ArrayList<String>();
        Swp08File f = new Swp08File();

        InputStreamReader is = new InputStreamReader(s);

        BufferedReader r = new BufferedReader(is);

        String line = null;

        if ((line = r.readLine()) == null) {
            throw new Exception("Invalid header");
        }

        f.setHead(CsvHeader.fromString(line));

        int lineNum = 0;



        while ((line = r.readLine()) != null) {


            // parseCsv treats a comma as the end of a field, so adding one makes the last field
            // parse like the others.
            if(!line.endsWith(",")){
                line = line + ",";
            }

            lineNum++;
            String x[] = parseCsv(line);

            // A blank line becomes the single empty field that "," yields, so it is skipped,
            // though it still counts toward lineNum.
            if (x.length != 0 && x.length != 1) { // ignore blank line
                try {
                    validateChecksum(f.getHead(),x);


                    if (f.isPatchPoint()) {

                        if(logger.isTraceEnabled()){
                            String stringToPrint = "";

                            for(int i =0; i< x.length; i++){
                                stringToPrint = stringToPrint + x[i] + " , ";
                            }

                            logger.trace("Line from csv: " + stringToPrint);
                        }


                        // Columns 5-7 are the in matrix, level and id, and 8-10 are the out ones;
                        // a fully blank triple becomes -1, so all six blank gives -1 everywhere,
                        // and blank in keeps the parsed out values. A triple with only some fields
                        // blank reaches Integer.parseInt with empty text and is reported as
                        // Invalid numeric format.
                        if(shouldDelete(x[5], x[6], x[7], x[8], x[9], x[10])){
                            f.add(new PatchPointEntry(0, "" , x[0], x[1], "", Integer.parseInt(x[2]), x[3], x[4],-1 , -1, -1 ,-1 , -1, -1));
                        } else if(shouldDelete(x[5], x[6], x[7])){
                            f.add(new PatchPointEntry(0, "" , x[0], x[1], "", Integer.parseInt(x[2]), x[3], x[4],-1 , -1, -1 , Integer.parseInt(x[8]), Integer.parseInt(x[9]), Integer.parseInt(x[10])));
                        } else if(shouldDelete(x[8], x[9], x[10])){
                            f.add(new PatchPointEntry(0, "" , x[0], x[1], "", Integer.parseInt(x[2]), x[3], x[4],Integer.parseInt(x[5]) , Integer.parseInt(x[6]), Integer.parseInt(x[7]), -1, -1, -1));
                        } else {
                            f.add(new PatchPointEntry(0, "" , x[0], x[1], "", Integer.parseInt(x[2]), x[3], x[4],Integer.parseInt(x[5]) , Integer.parseInt(x[6]), Integer.parseInt(x[7]), Integer.parseInt(x[8]), Integer.parseInt(x[9]), Integer.parseInt(x[10])));
                        }

                    } else {

                        // Columns 10-12 are matrix, level and id; Box ID at 0 and Port Number at 6
                        // are always parsed as ints.
                        if(shouldDelete(x[10], x[11], x[12])){
                            f.add(new PhysicalEntry(Integer.parseInt(x[0]), x[1], x[2], x[3], x[4], x[5], Integer.parseInt(x[6]), x[7], x[8], x[9], -1 ,-1 ,-1));
                        } else {
                            f.add(new PhysicalEntry(Integer.parseInt(x[0]), x[1], x[2], x[3], x[4], x[5], Integer.parseInt(x[6]), x[7], x[8], x[9], Integer.parseInt(x[10]) ,Integer.parseInt(x[11]) ,Integer.parseInt(x[12])));
                        }

                    }
                } catch (LineException ex) {
                    // LineException is caught ahead of the general handler, so it keeps its own
                    // message and only gains the line number.
                    ex.setLine(lineNum);
                    throw ex;
                } catch (NumberFormatException ex) {
                    throw new LineException(lineNum, "Invalid numeric format");
                }  catch (Exception ex) {
                    throw new LineException(lineNum,"Internal error:" + ex.getClass());
                }
            }
        }
        r.close();
        return f;
    }

    /**
     * Only read-only columns feed the checksum: 0-3 for patch points, and 0, 1 and 3-7 for
     * physical rows, skipping the editable box label at 2, to match what the entry classes hash
     * when writing. A last field of -1 skips the check, and a non-numeric last field fails it.
     */
    void validateChecksum(CsvHeader h, String [] lst)
    {
         if (lst.length != h.getColumnCount()) {
             throw new LineException("Invalid number of columns");
         }
         if (!"-1".equals(lst[lst.length-1])) {//don't validate if it equals -1
            ChecksumCalculator cs = new ChecksumCalculator();

            if (h.isPatchPoint()) {
                cs.append(lst[0]);
                cs.append(lst[1]);
                cs.append(lst[2]);
                cs.append(lst[3]);
            } else {
                cs.append(lst[0]);
                cs.append(lst[1]);
                cs.append(lst[3]);
                cs.append(lst[4]);
                cs.append(lst[5]);
                cs.append(lst[6]);
                cs.append(lst[7]);
            }
            if (!cs.compareWith(lst[lst.length-1])) {
                throw new LineException("one or more read-only fields appear to have been modified");
            }
        }
    }




    /**
     * If matrix, level and id are all blank then returns true so port will be deleted. If one is different returns false.
     */
    private boolean shouldDelete(String s1, String s2, String s3){

        if(isNothing(s1) && isNothing(s2) && isNothing(s3)){
            return true;
        }
        return false;
    }

    /**
     * If all values are blank the will return true so the port will be deleted. If one is different, will return false
     */
    private boolean shouldDelete(String s1, String s2, String s3, String s4, String s5, String s6){

         if(isNothing(s1) && isNothing(s2) && isNothing(s3) && isNothing(s4) && isNothing(s5) && isNothing(s6)){
             return true;
         }
         return false;
     }

    /**
     * Returns true if null, empty string or string with only space chars...return false otherwise
     */
    private boolean isNothing(String s){

        if(s == null){
            return true;
        }
        if(s.length() == 0){
            return true;
        }
        if("".equals(s)){
            return true;
        }
        // Only the space char counts as blank; a tab or any other char makes the field non-blank.
        for(char x: s.toCharArray()){
            if(x != 0x20){
                return false;
            }
        }

        return true;
    }

    private String[] parseCsv(String s)
    {
        ArrayList<String> lst = new ArrayList<String>();

        // Takes head as the next field and tail as the rest until tail returns null, e.g. a,,b,
        // gives a, an empty field and b.
        for (String h = head(s); h != null; h = head(s)) {
            lst.add(h);
            s = tail(s);
        }

        return lst.toArray(new String[lst.size()]);
    }

    public String head(String s)
    {
        if (s == null)
            return null;

        // A field that opens with a quote runs to the next quote followed by a comma, so a comma
        // inside the quotes stays in the field; the quotes themselves are dropped.
        if (s.startsWith("\"")) {
           int lastquoteIndex=s.indexOf("\",",1);
           return s.substring(1, lastquoteIndex);
        }

        int idx=s.indexOf(",");

        if (idx < 0)
            return s;

        if (idx == 0)
            return "";

        return s.substring(0,idx);
    }

    public String tail(String s)
    {
        if (s == null)
            return null;

        if (s.startsWith("\"")) {
            int lastquoteIndex=s.indexOf("\",",1);
            return s.substring(lastquoteIndex+2);
        }

        int idx=s.indexOf(",");

        if (idx < 0)
            return null;

        // When the comma is the last char, null ends the loop instead of producing one more empty
        // field.
        if (s.length() > idx+1)
            return s.substring(idx+1);

        return null;
    }
}

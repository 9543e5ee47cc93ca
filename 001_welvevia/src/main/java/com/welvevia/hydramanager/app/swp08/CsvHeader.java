/*
 * Parses and produces the first line of a port or patch-point CSV. The text Patch Point anywhere
 * in the line selects the patch-point layout, which needs 12 columns; otherwise the physical
 * layout needs 14. Column names that start with EDIT are stored without that prefix and flagged
 * editable by index. toString returns the fixed header for the detected kind, not the parsed line.
 */
package com.welvevia.hydramanager.app.swp08;

public class CsvHeader 
{
    /**
     * Both headers end in a comma, and String.split drops the trailing empty field, so they parse
     * to exactly 14 and 12 columns.
     */
    static public final String PHYSICAL_HEADER = "Box ID,Box Type,EDIT Box Label,Slot,Type,In/Out,Port Number,Native Label,EDIT Port Label,EDIT Port Description,EDIT SW-P-08 Matrix,EDIT SW-P-08 Level,EDIT SW-P-08 ID,Checksum,";
    static public final String PATCHPOINT_HEADER = "Desk Label,HydraPatchbay Patchbay Label,Patch Point Number,Native Patch Point Label,EDIT Patch Point Label,EDIT In SW-P-08 Matrix,EDIT In SW-P-08 Level,EDIT In SW-P-08 ID,EDIT Out SW-P-08 Matrix,EDIT Out SW-P-08 Level,EDIT Out SW-P-08 ID,Checksum,";

    protected boolean isPatchPoint=false;

    String colNames[];
    boolean editable[];

    public static CsvHeader fromString(String s) throws Exception
    {
        CsvHeader h=new CsvHeader();
        h.parse(s);
        return h;
    }

    public boolean isPatchPoint()
    {
       return isPatchPoint;
    }

    @Override
    public String toString()
    {
        if (isPatchPoint()) {
            return PATCHPOINT_HEADER;
        }

        return PHYSICAL_HEADER;
    }

    public void parse(String s) throws Exception
    {
        isPatchPoint = (s.contains("Patch Point"));
        String lst[]= s.split(",");

        if (isPatchPoint) {
            if (lst.length != 12) {
                throw new Exception("Bluelink files must have exactly 12 columns");
            }
        } else {
            if (lst.length != 14) {
                throw new Exception("Port files must have exactly 14 columns");
            }
        }

        colNames = new String[lst.length];
        editable = new boolean[lst.length];

        for (int c=0; c < lst.length; c++){
            // E.g. EDIT Port Label is stored as Port Label with editable true, while Box ID stays
            // as is and read-only.
            if (lst[c].startsWith("EDIT ")) {
                colNames[c]=lst[c].substring(5);
                editable[c] = true;
            } else {
                colNames[c]=lst[c];
                editable[c] = false;
            }
        }

    }

    public int getColumnCount()
    {
        return colNames.length;
    }

    public String getColumn(int c)
    {
        return colNames[c];
    }

    public boolean isEditable(int c){
        return editable[c];
    }
}

/*
 * Represents one patch-point row: desk and patchbay labels, a number, native and user labels, and
 * an input and an output SW-P-08 matrix, level and id, where -1 means unset. The constructor
 * enforces the user label length and the upper bounds, throwing LineException on a breach; the
 * importer builds entries through it. toString and parseCSVToFile produce the 12-column row in
 * header order, with a checksum over the four read-only fields. compareTo orders entries by
 * direction, then hid, then number.
 */
package com.welvevia.hydramanager.app.swp08;

public class PatchPointEntry
        extends CsvEntry implements Comparable {
    int hid;
    String deskAddress;
    String deskLabel;
    String patchbayLabel;
    int number;
    String nativeLabel;
    String userLabel;
    int inputMatrix;
    int inputLevel;
    int inputId;
    int outputMatrix;
    int outputLevel;
    int outputId;




    public PatchPointEntry() {
    }

    public PatchPointEntry(int hid,
                           String deskAddress,
                           String deskLabel,
                           String patchbayLabel,
                           String direction,
                           int number,
                           String nativeLabel,
                           String userLabel,
                           int in_matrix, int in_level, int in_id,
                           int out_matrix, int out_level, int out_id) {
        this.hid = hid;
        this.deskAddress = deskAddress;
        this.deskLabel = deskLabel;
        this.patchbayLabel = patchbayLabel;
        this.direction = direction;
        this.number = number;

        this.nativeLabel = nativeLabel;
        // A 21-char user label throws LineException with the message User label too long, which
        // the importer reports with its line number.
        this.userLabel = checkLength(userLabel, 20, "User label too long");


        // Matrix and level may be at most 16 and ids at most 65535; only upper bounds apply, so -1
        // for an unset triple passes.
        this.inputMatrix = checkRange(in_matrix, 16, "Input matrix > 16");
        this.inputLevel = checkRange(in_level, 16, "Input level > 16");
        this.inputId = checkRange(in_id, 65535, "Input ID > 65535");

        this.outputMatrix = checkRange(out_matrix, 16, "Output matrix > 16");
        this.outputLevel = checkRange(out_level, 16, "Output level > 16");
        this.outputId = checkRange(out_id, 65535, "Output ID > 65535");

        checkValidity();
    }


    public static CsvEntry fromString(String s) throws Exception {
        return null;
    }


    public String toString() {

        // The checksum covers desk label, patchbay label, number and native label (columns 0-3),
        // exactly what CsvImporter.validateChecksum recomputes, so editing any of them in the file
        // makes the import fail.
        ChecksumCalculator cs = new ChecksumCalculator();

        cs.append(deskLabel);
        cs.append(patchbayLabel);
        cs.append(number);
        cs.append(nativeLabel);


        // Negative SW-P-08 values are written as empty fields, which the importer reads back as
        // -1, so unset triples survive being written and read again. Labels here are not quoted,
        // unlike in parseCSVToFile.
        return new StringBuffer()
                .append(safeString(deskLabel)).append(",")
                .append(safeString(patchbayLabel)).append(",")
                .append(safeString(number)).append(",")
                .append(safeString(nativeLabel)).append(",")
                .append(safeString(userLabel)).append(",")

                .append(inputMatrix >= 0 ? safeString(inputMatrix) : "").append(",")
                .append(inputLevel >= 0 ? safeString(inputLevel) : "").append(",")
                .append(inputId >= 0 ? safeString(inputId) : "").append(",")

                .append(outputMatrix >= 0 ? safeString(outputMatrix) : "").append(",")
                .append(outputLevel >= 0 ? safeString(outputLevel) : "").append(",")
                .append(outputId >= 0 ? safeString(outputId) : "").append(",")

                .append(cs.getChecksum()).append(",")
                .toString();
    }


    /**
     * Same row as toString, but labels containing a comma are quoted, the form the importer's head
     * and tail read as one field; e.g. desk label A,B is written as "A,B".
     */
    public String parseCSVToFile() {
        ChecksumCalculator cs = new ChecksumCalculator();

        cs.append(deskLabel);
        cs.append(patchbayLabel);
        cs.append(number);
        cs.append(nativeLabel);


        return new StringBuffer()
                .append(safeCommaString(deskLabel)).append(",")
                .append(safeCommaString(patchbayLabel)).append(",")
                .append(safeString(number)).append(",")
                .append(safeCommaString(nativeLabel)).append(",")
                .append(safeCommaString(userLabel)).append(",")

                .append(inputMatrix >= 0 ? safeString(inputMatrix) : "").append(",")
                .append(inputLevel >= 0 ? safeString(inputLevel) : "").append(",")
                .append(inputId >= 0 ? safeString(inputId) : "").append(",")

                .append(outputMatrix >= 0 ? safeString(outputMatrix) : "").append(",")
                .append(outputLevel >= 0 ? safeString(outputLevel) : "").append(",")
                .append(outputId >= 0 ? safeString(outputId) : "").append(",")

                .append(cs.getChecksum()).append(",")
                .toString();
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    public String getPatchbayLabel() {
        return patchbayLabel;
    }

    public void setPatchbayLabel(String patchbayLabel) {
        this.patchbayLabel = patchbayLabel;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    public String getDeskAddress() {
        return deskAddress;
    }

    public String getDeskLabel() {
        return deskLabel;
    }

    public String getDirection() {
        return direction;
    }

    public int getNumber() {
        return number;
    }

    public int getPortNumber() {
        return getNumber();
    }


    public String getNativeLabel() {
        return nativeLabel;
    }

    public int getInputMatrix() {
        return inputMatrix;
    }

    public int getInputLevel() {
        return inputLevel;
    }

    public int getInputId() {
        return inputId;
    }

    public int getOutputMatrix() {
        return outputMatrix;
    }

    public int getOutputLevel() {
        return outputLevel;
    }

    public int getOutputId() {
        return outputId;
    }


    public void setInputMatrix(int piMatrix) {

        this.inputMatrix = piMatrix;
    }

    public void setInputLevel(int piLevel) {

        this.inputLevel = piLevel;
    }

    public void setInputId(int piId) {

        this.inputId = piId;
    }

    public void setOutputMatrix(int piMatrix) {

        this.outputMatrix = piMatrix;
    }

    public void setOutputLevel(int piLevel) {

        this.outputLevel = piLevel;
    }

    public void setOutputId(int piId) {

        this.outputId = piId;
    }

    /**
     * Orders by direction, then hid, then number. A null direction, a null argument or one that is
     * not a PatchPointEntry raises an exception that is caught and yields 0. Entries built by the
     * importer all have an empty direction and hid 0, so they sort by number alone.
     */
    public int compareTo(Object o) {
        try {
            PatchPointEntry x = (PatchPointEntry) o;

            int d = direction.compareTo(x.direction);

            if (d != 0) {
                return d;
            }

            if (hid == x.hid) {
                return number - x.number;
            }

            return hid - x.hid;

        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * True only when none of the three input values is -1; the importer sets all three to -1
     * together, but the setters can change them one at a time.
     */
    public boolean isPatchBayInSWPValid() {
        if (inputId != -1 && inputMatrix != -1 && inputLevel != -1) {
            return true;
        }

        return false;
    }


    public boolean isPatchBayOutSWPValid() {
        if (outputId != -1 && outputMatrix != -1 && outputLevel != -1) {
            return true;
        }

        return false;
    }

    /**
     * Only the user label goes through the ASCII checks in CsvEntry.
     */
    protected String[] getLabels(){
    return new String[]{userLabel};
    }
}

/*
 * Holds what the CSV row types share: SW-P-08 matrix, level and id fields with all -1 as the
 * invalid marker, a direction string, and helpers that turn null into empty text or quote
 * comma-containing text for output. Its range and length guards throw LineException so the
 * importer can tag the failing line. Subclasses supply their labels through getLabels, which the
 * ASCII checks walk, and their id and port number through the abstract getters.
 */
package com.welvevia.hydramanager.app.swp08;

import com.welvevia.hydramanager.domain.LineException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CsvEntry implements Comparable
{
       protected int matrix;
       protected int level;
       protected int id;

       protected boolean invalid=false;
       protected String direction;

      protected String safeString(String s)
      {
          return (s != null) ? s : "";
      }

      /**
       * Quotes a value containing a comma, e.g. A,B becomes "A,B", the form the importer's
       * quoted-field parsing reads back as one field; quotes inside the text are left as they are.
       */
      protected String safeCommaString(String s)
      {
          String commaString = (s != null) ? s : "";
          if (commaString.contains(",")) {
              commaString = "\"" + commaString + "\"";
          }
          return commaString;
      }

      protected String safeString(int s)
      {
          return String.valueOf(s);
      }

      public int getMatrix() {
                return matrix;
            }

            public void setMatrix(int matrix) {
                this.matrix = matrix;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public boolean isInvalid() {
                return invalid;
            }

            public void setInvalid(boolean invalid) {
                this.invalid = invalid;
            }

            /**
             * Invalid only when matrix, level and id are all -1, the value the importer passes for
             * blank SW-P-08 columns.
             */
            protected void checkValidity()
            {
               if (matrix == -1 && level == -1 && id == -1) {
                  setInvalid(true);
               } else {
                  setInvalid(false);
               }
            }

            public int compareTo(Object o) {
            System.out.println("CSV:compare");
                        return 0;
                    }

                    public String getDirection() {
                        return direction;
            }

            public void setDirection(String direction) {
                this.direction = direction;
            }

    abstract public int getHid();

    abstract public int getPortNumber();


    protected String checkLength(String value,int maximumLength, String errorMessage)
    {
         if (value.length() > maximumLength) {
             throw new LineException(errorMessage);
         }
         return value;
    }

    /**
     * Only the upper bound is checked, so -1 for blank SW-P-08 columns passes.
     */
    protected int checkRange(int value, int maximumValue, String errorMessage)
    {
         if (value > maximumValue) {
             throw new LineException(errorMessage);
         }
         return value;
    }

    public String parseCSVToFile() {
        return toString();
    }

    /**
     * Stops at the first label with a char outside 7-bit ASCII; null labels are skipped, so an
     * entry whose labels are all null counts as valid.
     */
    public boolean validateLabels (){

        boolean valid = true;

        String[] labels = getLabels();

        for(int i =0; i<labels.length && valid; i++){
            if(labels[i] != null){
                valid = labels[i].matches("\\A\\p{ASCII}*\\z");
            }
        }

        return valid;
    }

    /**
     * Collects each distinct non-ASCII char once, in order of first appearance across all labels,
     * e.g. labels Café and Öl give éÖ; an empty result means every label is ASCII.
     */
    public String getInvalidLabels(){

        String inValid = "";

        Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
        Matcher matcher;

        String[] labels = getLabels();

        for(int i =0; i<labels.length; i++){
            if(labels[i] != null){
                matcher = pattern.matcher(labels[i]);
                while(matcher.find()){
                    String group = matcher.group();
                    if(inValid.indexOf(group) < 0){
                        inValid = inValid + group;
                    }
                }
            }
        }

        return inValid;
    }

    abstract protected String[] getLabels();
}

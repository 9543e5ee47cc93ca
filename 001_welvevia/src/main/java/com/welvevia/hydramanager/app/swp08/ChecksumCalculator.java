/*
 * Accumulates text and reduces it to a one-byte checksum: the sum of every char code in the buffer
 * modulo 256, with ints appended as their decimal digits; the CSV entry classes write this value
 * and the importer recomputes it over the read-only columns.
 */
package com.welvevia.hydramanager.app.swp08;

public class ChecksumCalculator {
    StringBuffer sb;

        public ChecksumCalculator()
        {
            clear();
        }

          public String toString()
          {
               return sb.toString() + ":" + getChecksum();
          }

          public void clear()
          {
                sb = new StringBuffer("");
          }

          public void append(String s)
          {
               sb.append(s);
          }

          public void append(int s)
          {
                sb.append(String.valueOf(s));
          }


          public int getChecksum()
          {
              int checkVal=0;
              String s = sb.toString();

                        for (int idx = 0; idx < s.length(); ++idx) {
                           char ch = s.charAt(idx);
                           checkVal += ((int) ch);
                        }

              // Example: appending "AB" and 7 gives 65+66+55=186, and a sum of 300 would give 44.
              return checkVal % 256;
          }


          public boolean compareWith(int x)
          {
               return (x == getChecksum());
          }

          public boolean compareWith(String x)
          {
                try {
                    return (Integer.parseInt(x) == getChecksum());
                } catch (NumberFormatException ex) {
                    return false;
                }
          }
     }

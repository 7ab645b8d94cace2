package com.game.skill;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.enhance.MIDPHelper;

public class TextTable {
   int count = 0;
   private Hashtable table = null;

   /**
    * After reset the table is null, so lookup throws until loadIndexed runs again.
    */
   public void reset() {
      this.count = 0;
      if(this.table != null) {
         this.table.clear();
         this.table = null;
      }

   }

   // Reads one UTF-8 line without CR/LF; returns null at end of stream or on error.
   private static String readLine(InputStream stream) {
      int length = 0;
      byte[] buffer = new byte[1024];
      String line = null;

      try {
         int read;
         do {
            // At end of stream read is -1, and that byte is buffered like any other. The loop then
            // ends and returns the last line without a trailing LF, or null when there is none.
            read = stream.read();
            byte value = (byte)read;
            if(value != 13 && value != 10) {
               // a line longer than the buffer doubles it
               if(length == buffer.length) {
                  byte[] grown = new byte[length * 2];
                  System.arraycopy(buffer, 0, grown, 0, length);
                  buffer = grown;
               }
               buffer[length] = value;
               ++length;
            }

            if(read == 10) {
               return new String(buffer, 0, length, "UTF-8");
            }
         } while(read != -1);

         line = length > 1 ? new String(buffer, 0, length - 1, "UTF-8") : null;
      } catch (Exception e) {
      }

      return line;
   }

   public String lookup(String key, String fallback) {
      String value = (String)this.table.get(key);
      return value != null?value:fallback;
   }

   public String getFirst() {
      return this.lookup("0", "");
   }

   /**
    * This creates the table, so it must run before loadKeyValues or lookup.
    */
   public void loadIndexed(String path) {
      this.table = new Hashtable();
      DataInputStream stream = new DataInputStream(MIDPHelper.d("".getClass(), path));

      try {
         // the first line is skipped
         readLine(stream);

         while(true) {
            String line = readLine(stream);
            if(line == null) {
               stream.close();
               return;
            }

            line = line.substring(0, line.length());
            // Keys are "0", "1", ... in file order, counting from the second line of the file.
            this.table.put("" + this.count, line);
            ++this.count;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Adds to the table that loadIndexed created. Without it, the first put throws, the exception
    * is swallowed, and nothing loads. Equal keys overwrite earlier entries, including indexed ones
    * such as "0".
    */
   public void loadKeyValues(String path) {
      DataInputStream stream = new DataInputStream(MIDPHelper.d("".getClass(), path));

      try {
         while(true) {
            String line = readLine(stream);
            if(line == null) {
               stream.close();
               return;
            }

            // "key:value" entries; lines starting with '/' are skipped
            if(line.length() > 2 && line.charAt(0) != 47) {
               // Lines of 2 characters or fewer are skipped. Only the first colon splits, so "a :
               // b:c" gives key "a" and value "b:c".
               int separator = line.indexOf(":");
               if(separator != -1) {
                  String key = line.substring(0, separator);
                  String value = line.substring(separator + 1, line.length());
                  key = key.trim();
                  value = value.trim();
                  this.table.put(key, value);
               }
            }
         }
      } catch (Exception e) {
      }
   }

   public String[] toArray() {
      String[] values = new String[this.count];

      for(int i = 0; i < this.count; ++i) {
         values[i] = this.lookup("" + i, " ");
      }

      return values;
   }

   /**
    * The marker must be present and followed by '\n'. For example, valueAfter("x=1\ny=2\n", "y=")
    * returns "2".
    */
   static String valueAfter(String text, String marker) {
      int start = text.indexOf(marker) + marker.length();
      return text.substring(start, text.indexOf('\n', start));
   }
}

/*
 * Stores string values by key in a single MIDP record store. Each record holds the key bytes
 * followed directly by the value bytes. findRecord locates a record by prefix, save then
 * overwrites or adds, and load strips the key off again. Every error is caught and ignored, so a
 * failed open makes later calls do nothing and load return "".
 */
package ads;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveStore {
   private RecordStore store;

   public SaveStore(String storeName) {
      try {
         this.store = RecordStore.openRecordStore(storeName, true);
      } catch (Exception e) {
      }

   }

   public final void close() {
      try {
         this.store.closeRecordStore();
      } catch (Exception e) {
      }

   }

   // Records are stored as key immediately followed by value
   public final void save(String key, String value) {
      try {
         int recId = this.findRecord(key);
         // The key and value are joined with no separator; load takes the value back by skipping
         // key.length() characters.
         byte[] b = (new StringBuffer()).append(key).append(value).toString().getBytes();
         if(recId == -1) {
            this.store.addRecord(b, 0, b.length);
         } else {
            this.store.setRecord(recId, b, 0, b.length);
         }
      } catch (Exception e) {
      }

   }

   public final String load(String key) {
      // Returned as is when the key is not found or the read fails.
      String result = "";

      try {
         int recId;
         if((recId = this.findRecord(key)) >= 0) {
            byte[] b = this.store.getRecord(recId);
            result = (new String(b, 0, b.length)).substring(key.length());
         }
      } catch (Exception e) {
      }

      return result;
   }

   private int findRecord(String key) {
      int result = -1;

      try {
         // Enumerates record IDs with no filter or order; keepUpdated is true.
         RecordEnumeration re = this.store.enumerateRecords(null, null, true);

         while(re.hasNextElement()) {
            int recId = re.nextRecordId();
            byte[] b = this.store.getRecord(recId);
            String s = new String(b, 0, b.length);
            // Matching is by prefix, and the first match in enumeration order is returned.
            if(s.startsWith(key)) {
               result = recId;
               break;
            }
         }

         // The enumeration is released only when the loop finishes without an exception.
         re.destroy();
      } catch (Exception e) {
      }

      return result;
   }
}

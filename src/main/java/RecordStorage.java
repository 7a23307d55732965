/*
 * Persists game state to two MIDP record stores. The "save" store uses fixed record ids: 1 holds
 * the normal save, 2 the high-score table, 3 the challenge save, 4 the challenge unlock flag and 5
 * the music flag. Each of these records is packed by saveArrays as ints followed by UTF strings
 * and unpacked by loadArrays in the same order, so a save and its matching load must use the same
 * record id and array lengths. The "Settings" store holds one key and value string pair per
 * record, found by a linear scan, with boolean and int helpers built on the string pair.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStorage
{
   /**
    * Five scores kept in descending order by insertHighScore and persisted as the first five ints
    * of record 2.
    */
   public int[] highScores;
   /**
    * Two strings written after the ints of every "save" record this class writes, but read back
    * only by loadNormal and loadChallenge.
    */
   public String[] saveStrings;
   /**
    * Number of filled high-score slots, capped at 5 and stored as the last int of record 2.
    */
   int highScoreCount = 0;
   /**
    * Set to 1 by each save and read back as the last int of a save record.
    */
   int saveExists = 0;
   /**
    * Only unlockChallenge stores this flag, always as 1, in record 4.
    */
   int challengeUnlocked = 0;
   int savedMode;
   int savedStage;
   int savedCharacter;
   int savedBoots;
   int savedClears;
   /**
    * Five entries stored as ints 7 through 11 of a save record.
    */
   int[] savedItems;
   int savedArmor;
   int savedCoins;
   int savedOx;
   
   public RecordStorage()
   {
      // Starts as empty strings rather than null so saveArrays has a value to pass to writeUTF
      // before any load has filled them.
      saveStrings = new String[2];
      saveStrings[0] = "";
      saveStrings[1] = "";
      savedItems = new int[5];
      highScores = new int[5];
      // Loads record 2 at once so the table and count match the store from construction on; with
      // no record they stay at zero.
      loadHighScores();
   }
   
   /**
    * Writes the fields to record 1 as 14 ints and then the two saveStrings. With both strings
    * empty the record is 56 + 4 = 60 bytes, since each int takes 4 bytes and each empty UTF string
    * takes its 2-byte length.
    */
   public void saveNormal()
   {
      saveExists = 1;
      int[] rmsInts = new int[14];
      rmsInts[0] = savedArmor;
      rmsInts[1] = savedCoins;
      rmsInts[2] = savedOx;
      rmsInts[3] = savedCharacter;
      rmsInts[4] = savedStage;
      rmsInts[5] = savedMode;
      rmsInts[6] = savedBoots;
      rmsInts[7] = savedItems[0];
      rmsInts[8] = savedItems[1];
      rmsInts[9] = savedItems[2];
      rmsInts[10] = savedItems[3];
      rmsInts[11] = savedItems[4];
      rmsInts[12] = savedClears;
      // saveExists is the last int, so it loads as 1 only from a saved slot and as 0 when the
      // record is missing
      rmsInts[13] = saveExists;
      saveArrays(1, rmsInts, saveStrings);
   }
   
   /**
    * Reads back the saveNormal layout from record 1. If the record is missing, the fields are set
    * to the zeros of the fresh array and saveStrings keep their current values.
    */
   public void loadNormal()
   {
      int[] rmsInts = new int[14];
      loadArrays(1, rmsInts, saveStrings);
      savedArmor = rmsInts[0];
      savedCoins = rmsInts[1];
      savedOx = rmsInts[2];
      savedCharacter = rmsInts[3];
      savedStage = rmsInts[4];
      savedMode = rmsInts[5];
      savedBoots = rmsInts[6];
      savedItems[0] = rmsInts[7];
      savedItems[1] = rmsInts[8];
      savedItems[2] = rmsInts[9];
      savedItems[3] = rmsInts[10];
      savedItems[4] = rmsInts[11];
      savedClears = rmsInts[12];
      saveExists = rmsInts[13];
   }
   
   /**
    * Same layout as slot 1 but in record 3, so it must match loadChallenge
    */
   public void saveChallenge()
   {
      saveExists = 1;
      int[] rmsInts = new int[14];
      rmsInts[0] = savedArmor;
      rmsInts[1] = savedCoins;
      rmsInts[2] = savedOx;
      rmsInts[3] = savedCharacter;
      rmsInts[4] = savedStage;
      rmsInts[5] = savedMode;
      rmsInts[6] = savedBoots;
      rmsInts[7] = savedItems[0];
      rmsInts[8] = savedItems[1];
      rmsInts[9] = savedItems[2];
      rmsInts[10] = savedItems[3];
      rmsInts[11] = savedItems[4];
      rmsInts[12] = savedClears;
      rmsInts[13] = saveExists;
      saveArrays(3, rmsInts, saveStrings);
   }
   
   /**
    * Reads the same 14 ints, index for index, as loadNormal, only from record 3.
    */
   public void loadChallenge()
   {
      int[] rmsInts = new int[14];
      loadArrays(3, rmsInts, saveStrings);
      savedArmor = rmsInts[0];
      savedCoins = rmsInts[1];
      savedOx = rmsInts[2];
      savedCharacter = rmsInts[3];
      savedStage = rmsInts[4];
      savedMode = rmsInts[5];
      savedBoots = rmsInts[6];
      savedItems[0] = rmsInts[7];
      savedItems[1] = rmsInts[8];
      savedItems[2] = rmsInts[9];
      savedItems[3] = rmsInts[10];
      savedItems[4] = rmsInts[11];
      savedClears = rmsInts[12];
      saveExists = rmsInts[13];
   }
   
   /**
    * Record 4 gets one int followed by the saveStrings; loadUnlockState reads only the int and
    * ignores the trailing strings.
    */
   public void unlockChallenge()
   {
      challengeUnlocked = 1;
      int[] rmsInts = new int[1];
      rmsInts[0] = challengeUnlocked;
      saveArrays(4, rmsInts, saveStrings);
   }
   
   public void loadUnlockState()
   {
      int[] rmsInts = new int[1];
      // Passing null strings stops the read after the int; with no record 4 the flag reads as 0.
      loadArrays(4, rmsInts, null);
      challengeUnlocked = rmsInts[0];
   }
   
   // The pair 11, 11 in record 5 marks the music as off
   public void setMusicOn(boolean musicOn)
   {
      int[] rmsInts = new int[2];
      if(!musicOn)
      {
         rmsInts[0] = 11;
         rmsInts[1] = 11;
      }
      // When musicOn is true the pair stays 0, 0, which isMusicOn also reads as on.
      saveArrays(5, rmsInts, saveStrings);
   }
   
   /**
    * A missing record reads as 0, 0, so a store where setMusicOn never ran reports true. Only
    * setMusicOn(false) makes this return false
    */
   public boolean isMusicOn()
   {
      int[] rmsInts = new int[2];
      loadArrays(5, rmsInts, null);
      if(rmsInts[0] == 11 && rmsInts[1] == 11)
      {
         return false;
      }
      return true;
   }

   public void loadHighScores()
   {
      // One slot beyond the five scores holds highScoreCount, matching the layout insertHighScore
      // writes.
      int[] rmsInts = new int[highScores.length + 1];
      loadArrays(2, rmsInts, null);
      for(int c = 0; c < highScores.length; c++)
      {
         highScores[c] = rmsInts[c];
      }
      highScoreCount = rmsInts[rmsInts.length - 1];
   }

   /**
    * Places score at the first slot it strictly beats and shifts lower entries down, dropping the
    * last. With [50, 40, 30, 0, 0] and score 35, c stops at 2 and the table becomes [50, 40, 35,
    * 30, 0]. A score equal to an entry goes below it, and a score that beats no slot changes
    * nothing and writes nothing.
    */
   void insertHighScore(int score)
   {
      int[] rmsInts = new int[highScores.length + 1];
      for(int c = 0; c < 5; c++)
      {
         if(score > highScores[c])
         {
            for(int d = 4; d > c; d--)
            {
               highScores[d] = highScores[d - 1];
            }
            highScores[c] = score;
            for(int d = 0; d < highScores.length; d++)
            {
               rmsInts[d] = highScores[d];
            }
            // The count grows with each accepted score but stays at most 5, the size of the table.
            if(++highScoreCount > 5)
            {
               highScoreCount = 5;
            }
            rmsInts[rmsInts.length - 1] = highScoreCount;
            // Rewrites all of record 2, six ints plus the saveStrings, only when the table has
            // changed.
            saveArrays(2, rmsInts, saveStrings);
            return;
         }
      }
   }

   /**
    * Returns the bytes of record recordId from the "save" store, creating the store if it does not
    * exist, or null when the record is absent.
    */
   public static byte[] readRecord(int recordId)
   {
      byte[] buffer = null;
      try
      {
         RecordStore recordstore = RecordStore.openRecordStore("save", true);
         // Record ids start at 1, and record recordId is read only when the store holds more than
         // recordId records. writeRecord pads to recordId + 1 records to meet this
         if(recordstore.getNumRecords() <= recordId)
         {
            recordstore.closeRecordStore();
            return null;
         }
         buffer = recordstore.getRecord(recordId);
         recordstore.closeRecordStore();
      }
      catch(Exception exception)
      {
         // Any failure, including failing to open the store, is reported the same way as a missing
         // record.
         return null;
      }
      return buffer;
   }

   // Pads the store with empty records until record id recordId exists
   public static void writeRecord(int recordId, byte[] buffer)
   {
      try
      {
         RecordStore recordstore = RecordStore.openRecordStore("save", true);
         int j = recordstore.getNumRecords();
         if(j <= recordId)
         {
            // Adds recordId - j + 1 empty records. For example, with 2 existing records and
            // recordId = 4 it adds 3, giving 5 in total
            for(int k = j; k <= recordId ; k++)
            {
               recordstore.addRecord(null, 0, 0);
            }
         }
         // Any exception here is swallowed, so callers get no sign that the write failed.
         recordstore.setRecord(recordId, buffer, 0, buffer.length);
         recordstore.closeRecordStore();
      }
      catch(Exception exception) { }

   }

   /**
    * Scans every record of "Settings" for one whose first UTF string equals name and overwrites it
    * with name and value; if none matches, a new pair is appended. A failure is printed and the
    * store is closed.
    */
   public static void putString(String name, String value)
   {
      RecordStore recordstore = null;
      boolean flag = false;
      try
      {
         recordstore = RecordStore.openRecordStore("Settings", true);
         int count = recordstore.getNumRecords();
         for(int j = 1; j <= count; j++)
         {
            byte[] buffer = recordstore.getRecord(j);
            // Records whose data comes back null are skipped.
            if(buffer != null)
            {
               DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(buffer));
               String s = datainputstream.readUTF();
               if(s.equals(name))
               {
                  writeSetting(name, value, recordstore, j);
                  flag = true;
                  break;
               }
            }
         }
         if(!flag)
         {
            // Relies on the next added record receiving id count + 1, which holds when ids 1 to
            // count are the existing records.
            addNewSetting(name, value, recordstore, count + 1);
         }
         recordstore.closeRecordStore();
      }
      catch(Exception exception)
      {
         exception.printStackTrace();
         if(recordstore != null)
         {
            try
            {
               recordstore.closeRecordStore();
            }
            catch(Exception ex3) { }
         }
      }
   }

   private static void addNewSetting(String name, String value, RecordStore recordstore, int recordId)
   {
      try
      {
         // Adds an empty record first so that the setRecord call in writeSetting has an existing
         // id to overwrite.
         recordstore.addRecord(null, 0, 0);
         try
         {
            writeSetting(name, value, recordstore, recordId);
         }
         catch(Exception exception)
         {
            exception.printStackTrace();
         }
      }
      catch(RecordStoreNotOpenException ex1)
      {
      }
      catch(RecordStoreException ex1)
      {
      }
   }

   // A settings record holds the key followed by its value, both as UTF strings
   private static void writeSetting(String name, String value, RecordStore recordstore, int recordId)
   throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException, IOException
   {
      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
      dataoutputstream.writeUTF(name);
      dataoutputstream.writeUTF(value);
      byte abyte0[] = bytearrayoutputstream.toByteArray();
      recordstore.setRecord(recordId, abyte0, 0, abyte0.length);
      dataoutputstream.close();
      bytearrayoutputstream.close();
   }

   /**
    * Returns the value stored after the first record whose key equals name, or an empty string
    * when no record matches or the store cannot be read.
    */
   public static String getString(String name)
   {
      RecordStore recordstore = null;
      String s = "";
      try
      {
         recordstore = RecordStore.openRecordStore("Settings", true);
         int j = recordstore.getNumRecords();
         for(int k = 1; k <= j; k++)
         {
            byte[] buffer = recordstore.getRecord(k);
            if(buffer != null)
            {
               DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(buffer));
               String s1 = datainputstream.readUTF();
               if(s1.equals(name))
               {
                  s = datainputstream.readUTF();
                  break;
               }
            }
         }
         recordstore.closeRecordStore();
         return s;
      }
      catch(Exception exception)
      {
         exception.printStackTrace();
         if(recordstore != null)
         {
            try
            {
               recordstore.closeRecordStore();
            }
            catch(Exception ex3) { }
         }
      }
      return s;
   }

   /**
    * Only the exact stored text "true" yields true; a missing key or any other text yields false.
    */
   public static boolean getBoolean(String name)
   {
      String value = getString(name);
      if(value.equals(""))
      {
         return false;
      }
      if(value.equals("true"))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public static void putBoolean(String name, boolean value)
   {
      if(value)
      {
         putString(name, "true");
      }
      else
      {
         putString(name, "false");
      }
   }

   public static int getInt(String name)
   {
      String value = getString(name);
      if(value.equals(""))
      {
         return 0;
      }
      else
      {
         // A stored value that is not a decimal integer makes parseInt throw NumberFormatException
         // to the caller.
         return Integer.parseInt(value);
      }
   }

   public static void putInt(String name, int value)
   {
      // Stores the decimal text of value, for example -7 as "-7", which getInt parses back.
      putString(name, (new StringBuffer()).append("").append(value).toString());
   }

   /**
    * Writes each int as 4 big-endian bytes, then each string with writeUTF, and stores the bytes
    * as record recordId. A null array is skipped.
    */
   public static void saveArrays(int recordId, int[] rmsInts, String[] rmsStrings)
   {
      try
      {
         ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
         DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
         try
         {
            if(rmsInts != null)
            {
               for(int j = 0; j < rmsInts.length; j++)
               {
                  dataoutputstream.writeInt(rmsInts[j]);
               }
            }
         }
         catch(Exception exception) { }
         // The two groups are guarded separately, so if writing one fails, the bytes already
         // written are still stored.
         try
         {
            if(rmsStrings != null)
            {
               for(int k = 0; k < rmsStrings.length; k++)
               {
                  dataoutputstream.writeUTF(rmsStrings[k]);
               }
            }
         }
         catch(Exception exception) { }
         writeRecord(recordId, bytearrayoutputstream.toByteArray());
         dataoutputstream.close();
         bytearrayoutputstream.close();
      }
      catch(Exception e)
      {
         System.out.println(("save error " + e.getMessage()));
      }
   }

   /**
    * Fills rmsInts and then rmsStrings in place from record recordId, in the order saveArrays
    * wrote them. A missing record leaves both arrays untouched.
    */
   public static void loadArrays(int recordId, int[] rmsInts, String[] rmsStrings)
   {
      try
      {
         byte abyte0[] = readRecord(recordId);
         if(abyte0 == null)
         {
            return;
         }
         DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0));
         if(rmsInts != null)
         {
            for(int i = 0; i < rmsInts.length; i++)
            {
               rmsInts[i] = datainputstream.readInt();
            }
         }
         if(rmsStrings != null)
         {
            for(int j = 0; j < rmsStrings.length; j++)
            {
               rmsStrings[j] = datainputstream.readUTF();
            }
         }
         datainputstream.close();
      }
      catch(Exception exception)
      {
         // A record shorter than the arrays ends in an EOFException that lands here; entries read
         // before it keep their new values and the rest keep their old ones.
         System.out.println("load rms error");
      }
   }

   /**
    * Returns an empty string whatever s is.
    */
   String defaultString(String s)
   {
      return "";
   }
}

import javax.microedition.rms.RecordStore;

/**
 * The saved progress: 32 bytes in one record of an RMS record store. Entries 2..4 are the unlock
 * flags of the three cars (1 unlocked), 8 the level, 10 the first menu entry's caption, 12 the
 * first-run flag, 13 the language, 26 the difficulty (1..3) and 29..31 the player's name.
 */
public final class CarProgress
{
    private static CarProgress instance;
    /**
     * What a new player and the settings reset get.
     */
    int[] defaults = {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
                      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 'n', 'n', 'm'};
    /**
     * The defaults go into data before the store is read, so a failed read still leaves all 32
     * bytes set.
     */
    byte[] data = new byte[32];

    /**
     * Reads the saved record, or takes the defaults when the store has none.
     */
    CarProgress()
    {
        for (int i = 0; i < data.length; ++i)
        {
            data[i] = (byte) defaults[i];
        }

        try
        {
            RecordStore store = RecordStore.openRecordStore("progress", true);
            if (store.getNumRecords() > 0)
            {
                // The saved array replaces the defaults whole. RMS record IDs start at 1, so this
                // is the record save() writes.
                data = store.getRecord(1);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static CarProgress getInstance()
    {
        if (instance == null)
        {
            instance = new CarProgress();
        }
        return instance;
    }

    void save()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("progress", true);
            // Once record 1 exists it is overwritten, so the store keeps a single record.
            if (store.getNumRecords() > 0)
            {
                store.setRecord(1, data, 0, data.length);
            }
            else
            {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

package app.bus;

import android.supprot.design.widgit.vo.Record;

/**
 * Posted when a new download record has been saved.
 */
public class RecordAddedEvent {

    public Record record;

    public RecordAddedEvent(Record record) {
        this.record = record;
    }
}

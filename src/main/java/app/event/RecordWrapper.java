/*
 * Holds one Record in a public mutable field set by the constructor.
 */
package app.event;

import android.supprot.design.widgit.vo.Record;

public class RecordWrapper
{
    public Record record;

    public RecordWrapper(Record record) {
        this.record = record;
    }
}

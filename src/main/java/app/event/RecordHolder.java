/*
 * Wraps one Record reference in a public field assigned at construction.
 */
package app.event;

import android.supprot.design.widgit.vo.Record;

public class RecordHolder
{
    public Record record;

    public RecordHolder(Record record) {
        this.record = record;
    }
}

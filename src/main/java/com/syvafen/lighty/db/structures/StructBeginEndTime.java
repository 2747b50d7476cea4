package com.syvafen.lighty.db.structures;

/**
 * The begin/end time holder that a DBObject keeps and that DetailSqlListener.runDetail passes on.
 * Nothing reads or sets its times yet, so it holds none.
 */
public class StructBeginEndTime {

    public StructBeginEndTime() {
    }
}

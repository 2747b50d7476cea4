/*
 * Reads the wait-time histogram of the current instance and merges it into a caller-owned map
 * keyed by event number. Each result row is one bucket. An event not yet in the map gets a new
 * list, a bucket that already exists has its total count overwritten, and a new bucket of a known
 * event is appended. Rows already in the map are updated in place rather than replaced.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.rows.EventHistogramRow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class EventHistogramManager {

    /**
     * Rows come ordered by event number and then by bucket, so a new event's list is built in
     * ascending wait-time order.
     */
    private static final String SQL_LOAD_HISTOS = "select event#,wait_time_milli,sum(WAIT_COUNT) "
            + "from gv$event_histogram "
            + "where inst_id=userenv('instance') "
            + "group by event#,event,wait_time_milli "
            + "order by event#,wait_time_milli";

    public static void loadEventHistograms(Connection con, int instId, EventHistogramHashMap histogramList) throws SQLException {
        String sql = Utilities.replaceSQL(SQL_LOAD_HISTOS, instId);

        long waitTimeMilli = 0;
        int currentEventId = 0;
        // Reset after each row of a known event, so a match on one row never suppresses the append
        // on the next row.
        boolean exists = false;
        ArrayList<EventHistogramRow> eventHistograms = new ArrayList<>();

        PreparedStatement pst = con.prepareStatement(sql);
        try {
        pst.execute();

        ResultSet rs = pst.getResultSet();

        while (rs.next()) {

            currentEventId = rs.getInt(1);
            waitTimeMilli = rs.getLong(2);

            /**
             * We get the histogram array of the event from the histogramList
             */
           
            if (histogramList.containsKey(currentEventId)) {
                eventHistograms = histogramList.get(currentEventId);

                /**
                 * We search in the eventHistograms array the distribution if
                 * it's already exist
                 */
                for (EventHistogramRow eventHistogram : eventHistograms) {
                    if (waitTimeMilli == eventHistogram.getWait_time_milli()) {
                        eventHistogram.setWait_count_total(rs.getLong(3));
                        exists = true;
                    }
                }

                /**
                 * The wait time distribution doesn't exist yet, we add it
                 */
                if (!exists) {
                    EventHistogramRow eventHistogram = new EventHistogramRow();
                    eventHistogram.setWait_time_milli(rs.getLong(2));
                    eventHistogram.setWait_count_total(rs.getLong(3));
                    eventHistograms.add(eventHistogram);
                }
                exists = false;
                /**
                 * Initializing the eventHistograms
                 */
            } else {
                // The first row for an event builds its list and registers it in the map, so later
                // rows for the same event take the branch above.
                eventHistograms = new ArrayList<>();
                EventHistogramRow eventHistogram = new EventHistogramRow();
                eventHistogram.setWait_time_milli(rs.getLong(2));
                eventHistogram.setWait_count_total(rs.getLong(3));
                eventHistograms.add(eventHistogram);
                histogramList.put(currentEventId, eventHistograms);
            }
        }
        rs.close();
        } finally {
            // The statement is closed in finally, even when executing or reading fails.
            pst.close();
        }
    }
}

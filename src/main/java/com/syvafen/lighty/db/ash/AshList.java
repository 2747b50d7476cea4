/*
 * Aggregates a list of sampled session activity rows into ranked summaries for tables, pie charts
 * and time charts. Most public methods make one pass over the samples, derive a group key from
 * each sample, and merge it into one accumulator row per key: earliest and latest sample time,
 * sample count, wait class, and sometimes a bucketed history. They then sort the accumulators with
 * SORT_BY_OCCURRENCES and keep at most MAX_ROWS_RETURNED. History bucket widths come from
 * getLoadFactorForSession, and the time-chart methods round each sample up to a bucket boundary.
 * Some methods sort this list in place or write a placeholder sql id into samples, so the list's
 * order and contents after a call depend on which methods ran.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshHistoryRow;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.lighty.db.OraUtilities;
import com.syvafen.lighty.db.rows.AshActionKey;
import com.syvafen.lighty.db.rows.AshActionRow;
import com.syvafen.lighty.db.rows.AshBlockedSessionRow;
import com.syvafen.lighty.db.rows.AshBlockingSessionRow;
import com.syvafen.lighty.db.rows.AshClassEventRow;
import com.syvafen.lighty.db.rows.AshClientIdRow;
import com.syvafen.lighty.db.rows.AshEventRow;
import com.syvafen.lighty.db.rows.AshGadgetAbstractRow;
import com.syvafen.lighty.db.rows.AshHistoricalKey;
import com.syvafen.lighty.db.rows.AshHistoricalRow;
import com.syvafen.lighty.db.rows.AshInstanceServiceRow;
import com.syvafen.lighty.db.rows.AshMachineProgramUserRow;
import com.syvafen.lighty.db.rows.AshModuleKey;
import com.syvafen.lighty.db.rows.AshModuleRow;
import com.syvafen.lighty.db.rows.AshParallelProcessName;
import com.syvafen.lighty.db.rows.AshPieChartRow;
import com.syvafen.lighty.db.rows.AshPlSqlRow;
import com.syvafen.lighty.db.rows.AshPlanLineIdRow;
import com.syvafen.lighty.db.rows.AshPlanRow;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.rows.AshSegmentRow;
import com.syvafen.lighty.db.rows.AshServiceModuleActionRow;
import com.syvafen.lighty.db.rows.AshServiceRow;
import com.syvafen.lighty.db.rows.AshSessionRow;
import com.syvafen.lighty.db.rows.AshSessionSqlRow;
import com.syvafen.lighty.db.rows.AshSqlAndPlanKey;
import com.syvafen.lighty.db.rows.AshSqlRow;
import com.syvafen.lighty.db.rows.AshTimeRow;
import com.syvafen.lighty.db.structures.StructDb;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The class is itself the sample list, so callers fill it with the ArrayList add methods and every
 * aggregation method iterates this with for-each. Several methods also call Collections.sort on
 * this. Changing the list from another thread during a call can therefore make the iterator throw
 * ConcurrentModificationException.
 */
public class AshList extends ArrayList<AshRow> {
    /**
     * Cap on the ranked lists returned by the grouping methods. Each computes nbRows as the
     * smaller of this cap and the number of groups, so 12 groups return 12 rows and 45 groups
     * return the top 30.
     */
    private static final int MAX_ROWS_RETURNED = 30;
    /**
     * Larger cap for the drill-down methods getRawDataForPgaTemp and getRawDataforSystemEvent,
     * which list more detail rows than the summary tables.
     */
    private static final int MAX_ROWDATAS_RETURNED = 150;
    /**
     * Number of named slices kept by getAshPieChartRows and getAshByTimeForHistoricalChart. Any
     * further labels are folded into one "Other" entry, so those lists hold at most seven entries.
     */
    private static final int MAX_CHART_ROWS = 6;
    /**
     * Filter codes accepted by getSystemEventRows. Only codes 1, 2 and 3 have a case there, so
     * FILTER_NONE and the two PL/SQL codes let every sample through.
     */
    public static final int FILTER_NONE = 0;
    public static final int FILTER_ON_WAIT_CLASS = 1;
    public static final int FILTER_ON_SQLID = 2;
    public static final int FILTER_ON_SQLID_PLAN = 3;
    public static final int FILTER_ON_PLSQL_OBJECT = 4;
    public static final int FILTER_ON_PLSQL_SQLID_PLAN = 5;
    /**
     * Set and read only through the accessors below; no aggregation method here consults it.
     */
    private boolean rowsFromAwr;

    public AshList() {
        super();
    }

    /**
     * The size is only the initial capacity of the backing array; the list still starts empty.
     */
    public AshList(int size) {
        super(size);
    }

    public boolean isRowsFromAwr() {
        return rowsFromAwr;
    }

    public void setRowsFromAwr(boolean rowsFromAwr) {
        this.rowsFromAwr = rowsFromAwr;
    }

    /**
     * Groups samples by sql id and ranks them by the response-time total. The origin argument does
     * not change the result. Samples whose sql id is null or shorter than five characters are
     * dropped from the groups but still counted in the total.
     */
    public ArrayList<AshSqlRow> getAshBySqls(int origin) {
        HashMap<String, AshSqlRow> map = new HashMap<>();
        // Incremented before the sql id check, so it counts every sample in the list. With 100
        // samples of which 20 lack a usable sql id, each returned row still gets 100 as its
        // reference total.
        int totalForAllRows = 0;

        for (AshRow row : this) {
            totalForAllRows++;
            // A null id is tested first so that length() is never called on null; ids of one to
            // four characters are treated as unusable.
            if (row.getSqlId().getSqlId() == null || row.getSqlId().getSqlId().length() < 5)
                continue;
            String sqlId = row.getSqlId().getSqlId();
            // A candidate row is built for every sample, but it is stored only when the key is
            // new. On a hit the stored row replaces it, so all samples of one sql id accumulate
            // into a single object.
            AshSqlRow sqlRow = new AshSqlRow(sqlId);
            if (map.containsKey(sqlId)) {
                sqlRow = map.get(sqlId);
            } else {
                map.put(sqlId, sqlRow);
            }

            sqlRow.setRowFromAshBuffer(row.isFromAshBuffer());

            sqlRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            // Opcode and plan hash are overwritten on every sample, so the row keeps the values of
            // the last sample of that sql id in list order.
            sqlRow.getSqlId().setSqlOpCode(row.getSqlId().getSqlOpCode());
            sqlRow.getSqlId().setSqlPlanHashValue(row.getSqlId().getSqlPlanHashValue());
            SqlId id = sqlRow.getSqlId();
            // The earliest and latest sample times start as null and are set by the first sample.
            // Later samples move them only outward, so the final pair spans every sample of the
            // group whatever the list order.
            if (id.getAshMinTime() == null)
                id.setAshMinTime(row.getSample_time());
            else if (id.getAshMinTime().getTime() > row.getSample_time().getTime())
                id.setAshMinTime(row.getSample_time());

            if (id.getAshMaxTime() == null)
                id.setAshMaxTime(row.getSample_time());
            else if (id.getAshMaxTime().getTime() < row.getSample_time().getTime())
                id.setAshMaxTime(row.getSample_time());

            // Number of samples merged into this sql id. It is kept on the SqlId object, which
            // getRawDataForSql's callers can read back from the returned rows.
            id.setSampledRows(id.getSampledRows() + 1);
        }
        ArrayList<AshSqlRow> ashSqlRows = new ArrayList<>(map.values());
        ArrayList<AshSqlRow> ashSqlRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        // Sorted descending on getRespTime().getTotal(), so the ranking reflects whatever the row
        // class accumulates there from the setWaitClassAndSampleTime calls.
        Collections.sort(ashSqlRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashSqlRows.size())
            nbRows = ashSqlRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSqlRow sqlRow = ashSqlRows.get(i);
            // Each kept row gets the count of all samples scanned as its reference total, which
            // lets the row relate its own total to the whole list.
            sqlRow.getRespTime().setBiggestTotal(totalForAllRows);
            ashSqlRowsReturned.add(sqlRow);
        }
        return ashSqlRowsReturned;
    }

    /**
     * Groups samples by any combination of machine, program and user, chosen by an exact group
     * name. A name matching no case keeps all three flags true, so it groups on machine, program
     * and user together.
     */
    public ArrayList<AshMachineProgramUserRow> getAshByMachProgUser(String Group) {
        HashMap<AshMachineProgramUserRow, AshMachineProgramUserRow> map = new HashMap<>();
        int totalForAllRows = 0;

        for (AshRow row : this) {
            totalForAllRows++;
            // The key gets only the selected fields, and the rest keep AshMachineProgramUserRow's
            // defaults. With "Machine", for example, every program and user on one machine
            // collapses into one group.
            AshMachineProgramUserRow key = new AshMachineProgramUserRow();
            boolean displayMachine = true;
            boolean displayProgram = true;
            boolean displayUser = true;

            switch (Group) {
                case "Machine":
                    displayMachine = true;
                    displayProgram = false;
                    displayUser = false;
                    break;
                case "Machine, Program":
                    displayMachine = true;
                    displayProgram = true;
                    displayUser = false;
                    break;
                case "Machine, Program, User":
                    displayMachine = true;
                    displayProgram = true;
                    displayUser = true;
                    break;
                case "Machine, User":
                    displayMachine = true;
                    displayProgram = false;
                    displayUser = true;
                    break;
                case "Program":
                    displayMachine = false;
                    displayProgram = true;
                    displayUser = false;
                    break;
                case "Program, User":
                    displayMachine = false;
                    displayProgram = true;
                    displayUser = true;
                    break;
                case "User":
                    displayMachine = false;
                    displayProgram = false;
                    displayUser = true;
                    break;
            }

            if (displayMachine)
                key.setMachine(row.getAshSessionInfoRow().getMachine());
            if (displayProgram)
                key.setProgram(row.getAshSessionInfoRow().getProgram());
            if (displayUser)
                key.setUserId(row.getAshSessionInfoRow().getUserId());

            // Built from the key's fields rather than the sample's, so unselected columns show the
            // same defaults as the key instead of the first sample's values.
            AshMachineProgramUserRow ashMPURow = new AshMachineProgramUserRow(key.getMachine(), key.getProgram(), key.getUserId());

            // Grouping relies on AshMachineProgramUserRow's equals and hashCode over the fields
            // set on the key.
            if (map.containsKey(key)) {
                ashMPURow = map.get(key);
            } else {
                map.put(key, ashMPURow);
            }
            ashMPURow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashMPURow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            if (ashMPURow.getAshMinTime() == null)
                ashMPURow.setAshMinTime(row.getSample_time());
            else if (ashMPURow.getAshMinTime().getTime() > row.getSample_time().getTime())
                ashMPURow.setAshMinTime(row.getSample_time());

            if (ashMPURow.getAshMaxTime() == null)
                ashMPURow.setAshMaxTime(row.getSample_time());
            else if (ashMPURow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                ashMPURow.setAshMaxTime(row.getSample_time());

            ashMPURow.setSampledRows(ashMPURow.getSampledRows() + 1);
        }
        ArrayList<AshMachineProgramUserRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshMachineProgramUserRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshMachineProgramUserRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            ashRowsReturned.add(row);
        }
        return ashRowsReturned;
    }

    /**
     * Groups samples by client identifier and ranks the groups like the other group-by methods,
     * returning at most 30 rows.
     */
    public ArrayList<AshClientIdRow> getAshByClientId() {
        HashMap<AshClientIdRow, AshClientIdRow> map = new HashMap<>();
        int totalForAllRows = 0;

        for (AshRow row : this) {
            String  clientId = row.getAshSessionInfoRow().getClientIdentifier();
            // A missing identifier is replaced by the literal "Undefined", so all samples without
            // one form a single group instead of being skipped.
            if (clientId == null)
                clientId = "Undefined";
            totalForAllRows++;
            AshClientIdRow key = new AshClientIdRow(clientId);
             AshClientIdRow ashClientIdRow = new AshClientIdRow(key.getClientId());

            if (map.containsKey(key)) {
                ashClientIdRow = map.get(key);
            } else {
                map.put(key, ashClientIdRow);
            }
            ashClientIdRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashClientIdRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            if (ashClientIdRow.getAshMinTime() == null)
                ashClientIdRow.setAshMinTime(row.getSample_time());
            else if (ashClientIdRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                ashClientIdRow.setAshMinTime(row.getSample_time());

            if (ashClientIdRow.getAshMaxTime() == null)
                ashClientIdRow.setAshMaxTime(row.getSample_time());
            else if (ashClientIdRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                ashClientIdRow.setAshMaxTime(row.getSample_time());

            ashClientIdRow.setSampledRows(ashClientIdRow.getSampledRows() + 1);
        }
        ArrayList<AshClientIdRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshClientIdRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshClientIdRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            ashRowsReturned.add(row);
        }
        return ashRowsReturned;
    }
    /**
     * Counts samples per label for a pie chart. The label comes from the group name, with names
     * looked up through structDb where needed. The six largest labels are kept and all others are
     * summed into "Other".
     */
    public ArrayList<AshPieChartRow> getAshPieChartRows(String group, StructDb structDb) {

        HashMap<AshPieChartRow, AshPieChartRow> map = new HashMap<>();
        // Declared outside the loop and never reset. If the group name matches no case, the first
        // sample leaves it null, it becomes "Undefined", and every later sample reuses that value.
        String label = null;

        for (AshRow row : this) {
            switch (group) {
                case "Action":
                    label = row.getAshSessionInfoRow().getAction();
                    break;
                case "Client Identifier":
                    label = row.getAshSessionInfoRow().getClientIdentifier();
                    break;
                case "Instance":
                    // Instance, service, event and user names are resolved through structDb, so it
                    // must be loaded for those groups. The other groups read the sample directly.
                    label = structDb.getInstanceName(row.getAshSessionInfoRow().getInstId());
                    break;
                case "Machine":
                    label = row.getAshSessionInfoRow().getMachine();
                    break;
                case "Module":
                    label = row.getAshSessionInfoRow().getModule();
                    break;
                case "Program":
                    label = row.getAshSessionInfoRow().getProgram();
                    break;
                case "Service":
                    label = structDb.getServiceList().getServiceName(row.getAshSessionInfoRow().getServiceHash());
                    break;
                case "Sql Id":
                    label = row.getSqlId().getSqlId();
                    break;
                case "Sql Operation":
                    label = JoraCommonSettings.getInstance().getCommandType(row.getSqlId().getSqlOpCode());
                    break;
                case "System Event":
                    // Samples not waiting on an event are labelled "CPU". A waiting sample whose
                    // event id is missing from structDb's event map is labelled with the numeric
                    // id as text.
                    if (row.isSession_waiting()) {
                        if (structDb.getEventHashmap().containsKey(row.getEvent_id()))
                            label = structDb.getEventHashmap().get(row.getEvent_id()).getName();
                        else
                            label = String.valueOf(row.getEvent_id());
                    } else {
                        label = "CPU";
                    }
                    break;
                case "User":
                    // An unknown user id falls back to the id as text, so such users still appear
                    // as separate slices.
                    if (structDb.getUserHashMap().containsKey(row.getAshSessionInfoRow().getUserId()))
                        label = structDb.getUserHashMap().get(row.getAshSessionInfoRow().getUserId());
                    else
                        label = String.valueOf(row.getAshSessionInfoRow().getUserId());
                    break;
            }
            if (label == null)
                label = "Undefined";
            // A fresh key object is built per sample and looked up by label. The stored
            // AshPieChartRow is incremented only when one already exists for that label.
            AshPieChartRow key = new AshPieChartRow();
            key.setLabel(label);
            AshPieChartRow ashPieChartRow = new AshPieChartRow();
            ashPieChartRow.setLabel(label);

            if (map.containsKey(key)) {
                ashPieChartRow = map.get(key);
            } else {
                map.put(key, ashPieChartRow);
            }
            // One sample adds 1.0, so each slice value is the number of samples carrying that
            // label.
            ashPieChartRow.setValue(ashPieChartRow.getValue() + 1.0);
        }
        ArrayList<AshPieChartRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshPieChartRow> ashRowsReturned = new ArrayList<>(MAX_CHART_ROWS);
        // The list is sorted descending by value before the cut. For nine labels with counts 50,
        // 40, 30, 20, 10, 5, 3, 2 and 1, the first six are returned as they are and "Other" is
        // appended with 3 + 2 + 1 = 6.
        Collections.sort(ashRows, SORT_BY_PIECHART_VALUES);
        AshPieChartRow otherRows = new AshPieChartRow("Other", 0.0);
        boolean limitRows = false;
        for (int i = 0; i < ashRows.size(); i++) {
            if (i < MAX_CHART_ROWS)
                ashRowsReturned.add(ashRows.get(i));
            else{
                limitRows = true;
                otherRows.setValue(otherRows.getValue() + ashRows.get(i).getValue());
            }
        }
        // "Other" is added only when at least one label was folded into it, so six or fewer labels
        // return no "Other" entry.
        if (limitRows)
            ashRowsReturned.add(otherRows);

        return ashRowsReturned;
    }

    /**
     * Groups samples by PL/SQL entry object and subprogram ids. Each group also gets a history of
     * time buckets whose width comes from the interval.
     */
    public ArrayList<AshPlSqlRow> getAshByPlSql(long interval) {
        // The interval is in milliseconds. A 30-minute interval (1,800,000 ms) gives a 10,000 ms
        // bucket width.
        int loadFactor = getLoadFactorForSession(interval);

        HashMap<AshPlSqlRow, AshPlSqlRow> map = new HashMap<>();
        int totalForAllRows = 0;
        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        for (AshRow row : this) {
            totalForAllRows++;
            // Samples with no positive entry object id are excluded from the groups. They were
            // already counted in totalForAllRows, so the reference total still covers the whole
            // list.
            if (row.getPlsql_entry_object_id() <= 0)
                continue;

            AshPlSqlRow key = new AshPlSqlRow();

            key.setObjId(row.getPlsql_entry_object_id());
            key.setProcId(row.getPlsql_entry_subprogram_id());

            AshPlSqlRow plsqlRow = new AshPlSqlRow(row.getPlsql_entry_object_id(), row.getPlsql_entry_subprogram_id());

            if (map.containsKey(key)) {
                plsqlRow = map.get(key);
            } else {
                // A new group starts its own history with one open bucket that begins at the
                // group's first sample time.
                ashHistory = new AshHistory();
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
                plsqlRow.setAshHistory(ashHistory);
                map.put(key, plsqlRow);
            }
            plsqlRow.setRowFromAshBuffer(row.isFromAshBuffer());

            plsqlRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            if (plsqlRow.getAshMinTime() == null)
                plsqlRow.setAshMinTime(row.getSample_time());
            else if (plsqlRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                plsqlRow.setAshMinTime(row.getSample_time());

            if (plsqlRow.getAshMaxTime() == null)
                plsqlRow.setAshMaxTime(row.getSample_time());
            else if (plsqlRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                plsqlRow.setAshMaxTime(row.getSample_time());

            plsqlRow.setSampledRows(plsqlRow.getSampledRows() + 1);

            //set charts datas

            ashHistory = plsqlRow.getAshHistory();
            // The current bucket is always the last one in the group's history list.
            ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
            // A sample more than loadFactor ms after the bucket's begin opens a new bucket. With a
            // 1,000 ms width and a bucket begun at time 0, a sample at 1,000 stays in it and a
            // sample at 1,001 starts a new one. A sample earlier than the begin gives a negative
            // difference and joins the current bucket, so the buckets depend on list order.
            if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
            }

            // Each sample overwrites the bucket's end time and passes its wait class to the
            // bucket, so the end time is the last sample's time in list order.
            ashHistoryRow.setWaitClass(row.getWait_class_id());
            ashHistoryRow.setEndSampleTime(row.getSample_time());
        }

        ArrayList<AshPlSqlRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshPlSqlRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshPlSqlRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            ashRowsReturned.add(row);
        }

        return ashRowsReturned;
    }

    /**
     * Groups by instance, service, or both, chosen by exact group name. Any other name keeps both
     * flags true.
     */
    public ArrayList<AshInstanceServiceRow> getAshByInstanceService(String Group) {
        HashMap<AshInstanceServiceRow, AshInstanceServiceRow> map = new HashMap<>();
        int totalForAllRows = 0;

        for (AshRow row : this) {
            totalForAllRows++;
            AshInstanceServiceRow key = new AshInstanceServiceRow();
            boolean displayInstance = true;
            boolean displayService = true;

            switch (Group) {
                case "Instance":
                    displayInstance = true;
                    displayService = false;
                    break;
                case "Service":
                    displayInstance = false;
                    displayService = true;
                    break;
                case "Instance, Service":
                    displayInstance = true;
                    displayService = true;
                    break;
            }
            if (displayInstance)
                key.setInstId(row.getAshSessionInfoRow().getInstId());
            if (displayService)
                key.setServiceHash(row.getAshSessionInfoRow().getServiceHash());

            // Built from the sample's full instance id and service hash whatever the key uses.
            // Under "Instance", the stored service hash is therefore the one from the first sample
            // of that instance.
            AshInstanceServiceRow ashInstanceServiceRow = new AshInstanceServiceRow(row.getAshSessionInfoRow().getServiceHash(), row.getAshSessionInfoRow().getInstId());

            if (map.containsKey(key)) {
                ashInstanceServiceRow = map.get(key);
            } else {
                map.put(key, ashInstanceServiceRow);
            }
            ashInstanceServiceRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashInstanceServiceRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            if (ashInstanceServiceRow.getAshMinTime() == null)
                ashInstanceServiceRow.setAshMinTime(row.getSample_time());
            else if (ashInstanceServiceRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                ashInstanceServiceRow.setAshMinTime(row.getSample_time());

            if (ashInstanceServiceRow.getAshMaxTime() == null)
                ashInstanceServiceRow.setAshMaxTime(row.getSample_time());
            else if (ashInstanceServiceRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                ashInstanceServiceRow.setAshMaxTime(row.getSample_time());

            ashInstanceServiceRow.setSampledRows(ashInstanceServiceRow.getSampledRows() + 1);
        }
        ArrayList<AshInstanceServiceRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshInstanceServiceRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshInstanceServiceRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            ashRowsReturned.add(row);
        }
        return ashRowsReturned;
    }

    /**
     * Ranks sessions or sql ids by their largest PGA or temp allocation. It uses only samples with
     * some PGA or temp allocated, and sets shared totals on the top rows.
     */
    public ArrayList<AshSessionSqlRow> getAshBySessionSqlForPgaTemp(String Group, String displayGroup) {

        HashMap<AshSessionSqlRow, AshSessionSqlRow> map = new HashMap<>();

        for (AshRow row : this) {
            // A sample is used only if PGA or temp allocation is non-zero; samples with both at
            // zero are ignored.
            if (! (row.getPga_allocated() != 0 || row.getTemp_space_allocated() != 0) )
                continue;
            AshSessionSqlRow key = new AshSessionSqlRow();
            boolean displaySession = true;
            boolean displaySql = true;

            // An unrecognised group name keeps both flags true, so the key then combines session
            // and sql id.
            switch (Group) {
                case "Session":
                    displaySession = true;
                    displaySql = false;
                    break;
                case "Sql":
                    displaySession = false;
                    displaySql = true;
                    break;
            }

            if (displaySession)
                key.setAshSessionInfoRow(row.getAshSessionInfoRow());
            if (displaySql) {
                // Writes a single space into the sample's own SqlId when it has none. This changes
                // the stored sample, not just the key, and later readers of this list see the
                // space instead of null.
                if (row.getSqlId().getSqlId() == null)
                    row.getSqlId().setSqlId(" ");
                key.getSqlId().setSqlId(row.getSqlId().getSqlId());
            }

            // Under "Sql", ids shorter than five characters are dropped, which includes the
            // single-space placeholder just written.
            if (Group.equals("Sql") && (key.getSqlId().getSqlId() == null || key.getSqlId().getSqlId().length() < 5))
                continue;
            
            // The first sample of a key supplies the session info and SqlId objects that the group
            // row is built from.
            AshSessionSqlRow sessionSqlRow = new AshSessionSqlRow(row.getAshSessionInfoRow(), row.getSqlId());
            if (map.containsKey(key)) {
                sessionSqlRow = map.get(key);
            } else {
                map.put(key, sessionSqlRow);
            }

            // Keeps the largest PGA and temp allocation seen in the group, not their sum.
            if (sessionSqlRow.getMaxPgaUsed() < row.getPga_allocated())
                sessionSqlRow.setMaxPgaUsed(row.getPga_allocated());

            if (sessionSqlRow.getMaxTempUsed() < row.getTemp_space_allocated())
                sessionSqlRow.setMaxTempUsed(row.getTemp_space_allocated());

            if (sessionSqlRow.getAshMinTime() == null)
                sessionSqlRow.setAshMinTime(row.getSample_time());
            else if (sessionSqlRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                sessionSqlRow.setAshMinTime(row.getSample_time());

            if (sessionSqlRow.getAshMaxTime() == null)
                sessionSqlRow.setAshMaxTime(row.getSample_time());
            else if (sessionSqlRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                sessionSqlRow.setAshMaxTime(row.getSample_time());

            sessionSqlRow.setSampledRows(sessionSqlRow.getSampledRows() + 1);

        }
        ArrayList<AshSessionSqlRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshSessionSqlRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);

        // "Max PGA" ranks by PGA. Every other display group ranks by temp allocation.
        switch (displayGroup) {
            case "Max PGA":
                Collections.sort(ashRows, SORT_BY_PGA);
                break;
            default:
                Collections.sort(ashRows, SORT_BY_TEMP);
                break;
        }

        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSessionSqlRow row = ashRows.get(i);
            ashRowsReturned.add(row);
        }

        // The totals are summed over the returned rows only, as int values. With kept maxima of
        // 100, 50 and 25, each row gets 175 as its PGA total.
        int totalPga = 0;
        int totalTemp = 0;

        for (AshSessionSqlRow sessionSqlRow : ashRowsReturned) {
            totalPga = totalPga + sessionSqlRow.getMaxPgaUsed();
            totalTemp = totalTemp + sessionSqlRow.getMaxTempUsed();
        }

        for (AshSessionSqlRow sessionSqlRow : ashRowsReturned) {
            sessionSqlRow.setTotalPgaUsed(totalPga);
            sessionSqlRow.setTotalTempUsed(totalTemp);
            // Copies the group's time span and sample count onto its SqlId and session info
            // objects, where other code can read them from those objects directly.
            sessionSqlRow.getSqlId().setAshMinTime(sessionSqlRow.getAshMinTime());
            sessionSqlRow.getSqlId().setAshMaxTime(sessionSqlRow.getAshMaxTime());
            sessionSqlRow.getSqlId().setSampledRows(sessionSqlRow.getSampledRows());
            sessionSqlRow.getAshSessionInfoRow().setAshMinTime(sessionSqlRow.getAshMinTime());
            sessionSqlRow.getAshSessionInfoRow().setAshMaxTime(sessionSqlRow.getAshMaxTime());
            sessionSqlRow.getAshSessionInfoRow().setSampledRows(sessionSqlRow.getSampledRows());
        }

        return ashRowsReturned;
    }
    /**
     * Drill-down for one row of getAshBySessionSqlForPgaTemp. It keeps samples of the chosen
     * session (group "Session") or sql id (any other group) and merges them by session and sql id.
     * Unlike the summary method it keeps samples with zero allocation.
     */
    public ArrayList<AshSessionSqlRow> getRawDataForPgaTemp(String group, String displayGroup, AshSessionSqlRow  row ) {
        HashMap<AshSessionSqlRow, AshSessionSqlRow> map = new HashMap<>();
        for (AshRow ashRow : this) {

            AshSessionSqlRow sessionSqlRow;
            switch (group) {
                case "Session":
                    // Matching uses AshSessionInfoRow.equals against the selected row's session
                    // info.
                    if (! (ashRow.getAshSessionInfoRow().equals(row.getAshSessionInfoRow())))
                        continue;
                    // The selected row's session info is reused and the sample's SqlId is paired
                    // with it, so the detail rows split the session by sql id.
                    sessionSqlRow = new AshSessionSqlRow(row.getAshSessionInfoRow(), ashRow.getSqlId());
                    break;
                default:
                    // The cast to Object makes the call bind to equals(Object), whatever overloads
                    // SqlId may declare.
                    if (! (((Object) ashRow.getSqlId()).equals(row.getSqlId())))
                        continue;
                    sessionSqlRow = new AshSessionSqlRow(ashRow.getAshSessionInfoRow(), row.getSqlId());
                    break;
            }

            // The candidate row is its own key. Its equality over session and sql id decides which
            // samples merge.
            if (map.containsKey(sessionSqlRow)) {
                sessionSqlRow = map.get(sessionSqlRow);
            } else {
                map.put(sessionSqlRow, sessionSqlRow);
            }

            if (sessionSqlRow.getMaxPgaUsed() < ashRow.getPga_allocated())
                sessionSqlRow.setMaxPgaUsed(ashRow.getPga_allocated());

            if (sessionSqlRow.getMaxTempUsed() < ashRow.getTemp_space_allocated())
                sessionSqlRow.setMaxTempUsed(ashRow.getTemp_space_allocated());

            if (sessionSqlRow.getAshMinTime() == null)
                sessionSqlRow.setAshMinTime(ashRow.getSample_time());
            else if (sessionSqlRow.getAshMinTime().getTime() > ashRow.getSample_time().getTime())
                sessionSqlRow.setAshMinTime(ashRow.getSample_time());

            if (sessionSqlRow.getAshMaxTime() == null)
                sessionSqlRow.setAshMaxTime(ashRow.getSample_time());
            else if (sessionSqlRow.getAshMaxTime().getTime() < ashRow.getSample_time().getTime())
                sessionSqlRow.setAshMaxTime(ashRow.getSample_time());

            sessionSqlRow.setSampledRows(sessionSqlRow.getSampledRows() + 1);

        }
        ArrayList<AshSessionSqlRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshSessionSqlRow> ashRowsReturned = new ArrayList<>(MAX_ROWDATAS_RETURNED);

        switch (displayGroup) {
            case "Max PGA":
                Collections.sort(ashRows, SORT_BY_PGA);
                break;
            default:
                Collections.sort(ashRows, SORT_BY_TEMP);
                break;
        }

        // Up to 150 detail rows are returned, ranked by PGA or temp the same way as the summary.
        int nbRows = MAX_ROWDATAS_RETURNED;
        if (MAX_ROWDATAS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSessionSqlRow sqlRow = ashRows.get(i);
            ashRowsReturned.add(sqlRow);
        }

        int totalPga = 0;
        int totalTemp = 0;

        for (AshSessionSqlRow sessionSqlRow : ashRowsReturned) {
            totalPga = totalPga + sessionSqlRow.getMaxPgaUsed();
            totalTemp = totalTemp + sessionSqlRow.getMaxTempUsed();
        }

        for (AshSessionSqlRow sessionSqlRow : ashRowsReturned) {
            sessionSqlRow.setTotalPgaUsed(totalPga);
            sessionSqlRow.setTotalTempUsed(totalTemp);

            sessionSqlRow.getSqlId().setAshMinTime(sessionSqlRow.getAshMinTime());
            sessionSqlRow.getSqlId().setAshMaxTime(sessionSqlRow.getAshMaxTime());
            sessionSqlRow.getSqlId().setSampledRows(sessionSqlRow.getSampledRows());
            sessionSqlRow.getAshSessionInfoRow().setAshMinTime(sessionSqlRow.getAshMinTime());
            sessionSqlRow.getAshSessionInfoRow().setAshMaxTime(sessionSqlRow.getAshMaxTime());
            sessionSqlRow.getAshSessionInfoRow().setSampledRows(sessionSqlRow.getSampledRows());

        }

        return ashRowsReturned;
    }
    /**
     * Groups by service, module and action in the combination named by the group string. Any
     * unmatched name keeps all three flags true.
     */
    public ArrayList<AshServiceModuleActionRow> getAshByServiceModuleAction(String Group) {
        HashMap<AshServiceModuleActionRow, AshServiceModuleActionRow> map = new HashMap<>();
        int totalForAllRows = 0;

        for (AshRow row : this) {
            totalForAllRows++;
            AshServiceModuleActionRow key = new AshServiceModuleActionRow();
            boolean displayService = true;
            boolean displayModule = true;
            boolean displayAction = true;

            switch (Group) {
                case "Module":
                    displayService = false;
                    displayModule = true;
                    displayAction = false;
                    break;
                case "Service":
                    displayService = true;
                    displayModule = false;
                    displayAction = false;
                    break;
                case "Service, Module":
                    displayService = true;
                    displayModule = true;
                    displayAction = false;
                    break;
                case "Module, Action":
                    displayService = false;
                    displayModule = true;
                    displayAction = true;
                    break;
                case "Service, Module, Action":
                    displayService = true;
                    displayModule = true;
                    displayAction = true;
                    break;
            }
            if (displayService)
                key.setServiceHash(row.getAshSessionInfoRow().getServiceHash());
            if (displayModule)
                key.setModule(row.getAshSessionInfoRow().getModule());
            if (displayAction)
                key.setAction(row.getAshSessionInfoRow().getAction());

            // The group row takes its values from the key, so unselected columns keep
            // AshServiceModuleActionRow's defaults.
            AshServiceModuleActionRow ashServiceModuleActionRow = new AshServiceModuleActionRow(key.getServiceHash(), key.getModule(), key.getAction());

            if (map.containsKey(key)) {
                ashServiceModuleActionRow = map.get(key);
            } else {
                map.put(key, ashServiceModuleActionRow);
            }
            ashServiceModuleActionRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashServiceModuleActionRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            if (ashServiceModuleActionRow.getAshMinTime() == null)
                ashServiceModuleActionRow.setAshMinTime(row.getSample_time());
            else if (ashServiceModuleActionRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                ashServiceModuleActionRow.setAshMinTime(row.getSample_time());

            if (ashServiceModuleActionRow.getAshMaxTime() == null)
                ashServiceModuleActionRow.setAshMaxTime(row.getSample_time());
            else if (ashServiceModuleActionRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                ashServiceModuleActionRow.setAshMaxTime(row.getSample_time());

            ashServiceModuleActionRow.setSampledRows(ashServiceModuleActionRow.getSampledRows() + 1);
        }
        ArrayList<AshServiceModuleActionRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshServiceModuleActionRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshServiceModuleActionRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            ashRowsReturned.add(row);
        }
        return ashRowsReturned;
    }

    /**
     * Groups samples by wait class ("Class") or by event ("System Event"). Any other name keys on
     * both. Each group also gets a bucketed history.
     */
    public ArrayList<AshClassEventRow> getAshByClassEvent(String Group, long interval) {
        int loadFactor = getLoadFactorForSession(interval);

        HashMap<AshClassEventRow, AshClassEventRow> map = new HashMap<>();
        int totalForAllRows = 0;
        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        for (AshRow row : this) {
            totalForAllRows++;
            AshClassEventRow key = new AshClassEventRow();
            boolean displayClass = true;
            boolean displayEvent = true;

            switch (Group) {
                case "Class":
                    displayClass = true;
                    displayEvent = false;
                    break;

                case "System Event":
                    displayClass = false;
                    displayEvent = true;
                    break;
            }
            if (displayClass)
                key.setWaitClassId(row.getWait_class_id());

            if (displayEvent)
                key.setEventId(row.getEvent_id());

            // Built from the first sample's wait class and event id. Under "Class", the stored
            // event id is the first sample's event, even though the group spans many events.
            AshClassEventRow ashClassEventRow = new AshClassEventRow(row.getWait_class_id(), row.getEvent_id());

            if (map.containsKey(key)) {
                ashClassEventRow = map.get(key);
            } else {
                ashHistory = new AshHistory();
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
                ashClassEventRow.setAshHistory(ashHistory);
                map.put(key, ashClassEventRow);
            }
            ashClassEventRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashClassEventRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            ashHistory = ashClassEventRow.getAshHistory();
            ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
            if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
            }

            ashHistoryRow.setWaitClass(row.getWait_class_id());
            ashHistoryRow.setEndSampleTime(row.getSample_time());

            if (ashClassEventRow.getAshMinTime() == null)
                ashClassEventRow.setAshMinTime(row.getSample_time());
            else if (ashClassEventRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                ashClassEventRow.setAshMinTime(row.getSample_time());

            if (ashClassEventRow.getAshMaxTime() == null)
                ashClassEventRow.setAshMaxTime(row.getSample_time());
            else if (ashClassEventRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                ashClassEventRow.setAshMaxTime(row.getSample_time());

            ashClassEventRow.setSampledRows(ashClassEventRow.getSampledRows() + 1);
            // Keeps the longest time_waited of any sample in the group.
            if (ashClassEventRow.getMaxTimeWaited() < row.getTime_waited())
                ashClassEventRow.setMaxTimeWaited(row.getTime_waited());
        }
        ArrayList<AshClassEventRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshClassEventRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshClassEventRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            ashRowsReturned.add(row);
        }
        return ashRowsReturned;
    }

    /**
     * Groups samples that name a blocking session and ranks blockers by their response-time total.
     * For each kept blocker it reports how many distinct sessions it blocked and, when found, its
     * own details.
     */
    public ArrayList<AshBlockingSessionRow> getAshByBlockingSession(long interval) {
        int loadFactor = getLoadFactorForSession(interval);

        HashMap<AshBlockingSessionRow, AshBlockingSessionRow> map = new HashMap<>();
        int totalForAllRows = 0;
        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        for (AshRow row : this) {
            totalForAllRows++;

            // A blocking session of 0 means the sample names no blocker, so it is skipped; it
            // still counts in the total.
            if (row.getBlocking_session() == 0)
                continue;

            // The key includes the sample's event id, so one blocker appears as separate rows for
            // each event its victims waited on.
            AshBlockingSessionRow key = new AshBlockingSessionRow(row.getBlocking_inst_id(), row.getBlocking_session()
            , row.getBlocking_session_serial(), row.getEvent_id());

            AshBlockingSessionRow ashBlockingSessionRow = new AshBlockingSessionRow(row.getBlocking_inst_id(), row.getBlocking_session()
                    , row.getBlocking_session_serial(), row.getEvent_id());

            if (map.containsKey(key)) {
                ashBlockingSessionRow = map.get(key);
            } else {
                ashHistory = new AshHistory();
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
                ashBlockingSessionRow.setAshHistory(ashHistory);
                map.put(key, ashBlockingSessionRow);
            }
            ashBlockingSessionRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashBlockingSessionRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            ashHistory = ashBlockingSessionRow.getAshHistory();
            ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
            // The map collects distinct blocked sessions, keyed on instance, sid and serial only.
            // The stored value stays 0; only the number of keys is used later.
            HashMap<AshSessionInfoRow,Integer> mapSessionCount = ashBlockingSessionRow.getMapSessionCount();
            AshSessionInfoRow ashSessionInfoRow = new AshSessionInfoRow();

            ashSessionInfoRow.setInstId(row.getAshSessionInfoRow().getInstId());
            ashSessionInfoRow.setSid(row.getAshSessionInfoRow().getSid());
            ashSessionInfoRow.setSerial(row.getAshSessionInfoRow().getSerial());

            if (! mapSessionCount.containsKey(ashSessionInfoRow))
                mapSessionCount.put(ashSessionInfoRow, 0);

            if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
            }

            ashHistoryRow.setWaitClass(row.getWait_class_id());
            ashHistoryRow.setEndSampleTime(row.getSample_time());

            // The time span and sample count of a blocker are kept on its session info object, not
            // on the group row itself.
            AshSessionInfoRow sessionInfoRow = ashBlockingSessionRow.getAshSessionInfoRow();
            if (sessionInfoRow.getAshMinTime() == null)
                sessionInfoRow.setAshMinTime(row.getSample_time());
            else if (sessionInfoRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                sessionInfoRow.setAshMinTime(row.getSample_time());

            if (sessionInfoRow.getAshMaxTime() == null)
                sessionInfoRow.setAshMaxTime(row.getSample_time());
            else if (sessionInfoRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                sessionInfoRow.setAshMaxTime(row.getSample_time());

            sessionInfoRow.setSampledRows(sessionInfoRow.getSampledRows() + 1);

            // Keeps the longest time_waited among the blocked samples of this blocker and event.
            if (ashBlockingSessionRow.getMaxTimeWaited() < row.getTime_waited())
                ashBlockingSessionRow.setMaxTimeWaited(row.getTime_waited());
        }
        ArrayList<AshBlockingSessionRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshBlockingSessionRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();

        for (int i = 0; i < nbRows; i++) {
            AshBlockingSessionRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            ashRowsReturned.add(row);
        }

        for (AshBlockingSessionRow blockingSessionRow : ashRowsReturned) {
            // The blocked-session count is the number of distinct instance, sid and serial keys
            // collected for this blocker.
            blockingSessionRow.setBlockedSessions(blockingSessionRow.getMapSessionCount().size());

            HashMap<AshSessionInfoRow,Integer> mapCount = blockingSessionRow.getMapSessionCount();
            mapCount = null;
            // Searches the samples for one taken from the blocker's own session (same instance id,
            // sid and serial as the blocker row's session info). The first match supplies user,
            // key map, service and string map. If the blocker was never sampled itself, the
            // details stay unset and the extra-information flag stays false.
            for (AshRow row: this) {
                if (row.getAshSessionInfoRow().getInstId() == blockingSessionRow.getAshSessionInfoRow().getInstId()
                && row.getAshSessionInfoRow().getSid() == blockingSessionRow.getAshSessionInfoRow().getSid()
                && row.getAshSessionInfoRow().getSerial() == blockingSessionRow.getAshSessionInfoRow().getSerial()) {
                    blockingSessionRow.getAshSessionInfoRow().setUserId(row.getAshSessionInfoRow().getUserId());
                    blockingSessionRow.getAshSessionInfoRow().setKeyMapId(row.getAshSessionInfoRow().getKeyMapId());
                    blockingSessionRow.getAshSessionInfoRow().setServiceHash(row.getAshSessionInfoRow().getServiceHash());
                    blockingSessionRow.getAshSessionInfoRow().setStringMap(row.getAshSessionInfoRow().getStringMap());
                    blockingSessionRow.setExtraInformationAvailable(true);
                    break;
                }
            }
        }
        return ashRowsReturned;
    }

    /**
     * Ranks sessions in the way getAshBySession does, but builds each session's history from the
     * list after sorting it in place. The sort groups a session's samples together in time order.
     */
    public ArrayList<AshSessionSqlRow> getAshBySessionForAshSql(long interval) {
        int loadFactor = getLoadFactorForSession(interval);

        // Start values for the previous sid and serial. The first sample always starts a new
        // history unless its sid and serial both equal 999999999.
        int previousSid = 999999999;
        long previousSerial = 999999999;
        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        AshSessionSqlRow sessionSqlRow = new AshSessionSqlRow();
        // Sorts this list itself by sid, serial and sample time. The reordering stays after the
        // call and affects every later reader of the list.
        Collections.sort(this, SORT_BY_SESSION_AND_TIME);
        HashMap<AshSessionSqlRow, AshSessionSqlRow> map = new HashMap<>();
        int totalForAllRows = 0;
        for (AshRow row : this) {
            totalForAllRows++;
            AshSessionSqlRow key = new AshSessionSqlRow();
            // The key carries only session info, so all sql ids of a session merge into one row.
            key.setAshSessionInfoRow(row.getAshSessionInfoRow());
            sessionSqlRow = new AshSessionSqlRow(row.getAshSessionInfoRow(), row.getSqlId());

            if (map.containsKey(key)) {
                sessionSqlRow = map.get(key);
            } else {
                map.put(key, sessionSqlRow);
            }
            sessionSqlRow.setRowFromAshBuffer(row.isFromAshBuffer());

            sessionSqlRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            if (sessionSqlRow.getAshMinTime() == null)
                sessionSqlRow.setAshMinTime(row.getSample_time());
            else if (sessionSqlRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                sessionSqlRow.setAshMinTime(row.getSample_time());

            if (sessionSqlRow.getAshMaxTime() == null)
                sessionSqlRow.setAshMaxTime(row.getSample_time());
            else if (sessionSqlRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                sessionSqlRow.setAshMaxTime(row.getSample_time());

            sessionSqlRow.setSampledRows(sessionSqlRow.getSampledRows() + 1);

            //set charts datas
            if (previousSid != row.getAshSessionInfoRow().getSid() || previousSerial != row.getAshSessionInfoRow().getSerial()) {
                //new session

                ashHistory = new AshHistory();
                ashHistoryRow = new AshHistoryRow();
                // The first row of a new session begins at the session's first sample and is
                // added to the history at once, so the check below keeps that sample in it.
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
                // The new history is attached to the group row of the sample that starts the
                // session run. Because the list is sorted, that run covers all of the session's
                // samples.
                sessionSqlRow.setAshHistory(ashHistory);
                // Only sid and serial are remembered; the instance id does not take part in
                // detecting a new session.
                previousSid = row.getAshSessionInfoRow().getSid();
                previousSerial = row.getAshSessionInfoRow().getSerial();
            }
            // Since the samples of a session are in time order here, the differences are never
            // negative and the buckets advance steadily.
            if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
            }
            ashHistoryRow.setEndSampleTime(row.getSample_time());
            ashHistoryRow.setWaitClass(row.getWait_class_id());

        }
        // The history is empty only when the loop never ran. The placeholder row is then added to
        // a placeholder group row that is not in the map, and an empty list is returned.
        if (ashHistory.getHistoryList().size() == 0)
            ashHistory.getHistoryList().add(ashHistoryRow);
        sessionSqlRow.setAshHistory(ashHistory);

        ArrayList<AshSessionSqlRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshSessionSqlRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSessionSqlRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            row.getSqlId().setAshMinTime(row.getAshMinTime());
            row.getSqlId().setAshMaxTime(row.getAshMaxTime());
            row.getSqlId().setSampledRows(row.getSampledRows());
            row.getAshSessionInfoRow().setAshMinTime(row.getAshMinTime());
            row.getAshSessionInfoRow().setAshMaxTime(row.getAshMaxTime());
            row.getAshSessionInfoRow().setSampledRows(row.getSampledRows());
            ashRowsReturned.add(row);
        }

        return ashRowsReturned;

    }

    /**
     * Ranks the plans seen in the samples. The list is sorted in place by plan hash and time so
     * that each plan's history is built from one contiguous run.
     */
    public ArrayList<AshSessionSqlRow> getAshByPlanForAshSql(long interval) {
        int loadFactor = getLoadFactorForSession(interval);

        long previousPlan = 999999999;
        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        AshSessionSqlRow sessionSqlRow = new AshSessionSqlRow();
        // Reorders this list permanently by plan hash, then sample time.
        Collections.sort(this, SORT_BY_PLAN_AND_TIME);
        // Keyed only on plan hash, so samples of different sql ids sharing a plan hash merge into
        // one row.
        HashMap<Long, AshSessionSqlRow> map = new HashMap<>();
        int totalForAllRows = 0;
        for (AshRow row : this) {
            totalForAllRows++;
            Long key = row.getSqlId().getSqlPlanHashValue();
            sessionSqlRow = new AshSessionSqlRow(row.getAshSessionInfoRow(), row.getSqlId());

            if (map.containsKey(key)) {
                sessionSqlRow = map.get(key);
            } else {
                map.put(key, sessionSqlRow);
            }
            sessionSqlRow.setRowFromAshBuffer(row.isFromAshBuffer());

            sessionSqlRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            if (sessionSqlRow.getAshMinTime() == null)
                sessionSqlRow.setAshMinTime(row.getSample_time());
            else if (sessionSqlRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                sessionSqlRow.setAshMinTime(row.getSample_time());

            if (sessionSqlRow.getAshMaxTime() == null)
                sessionSqlRow.setAshMaxTime(row.getSample_time());
            else if (sessionSqlRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                sessionSqlRow.setAshMaxTime(row.getSample_time());

            sessionSqlRow.setSampledRows(sessionSqlRow.getSampledRows() + 1);

            //set charts datas
            if (previousPlan != row.getSqlId().getSqlPlanHashValue()) {
                //new plan

                ashHistory = new AshHistory();
                ashHistoryRow = new AshHistoryRow();
                // The first row of a new plan begins at the plan's first sample and is added to
                // the history at once.
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
                sessionSqlRow.setAshHistory(ashHistory);
                // previousPlan starts at 999999999, so the first sample starts a new history
                // unless its plan hash has exactly that value.
                previousPlan = row.getSqlId().getSqlPlanHashValue();
            }
            if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
            }
            ashHistoryRow.setEndSampleTime(row.getSample_time());
            ashHistoryRow.setWaitClass(row.getWait_class_id());

        }
        if (ashHistory.getHistoryList().size() == 0)
            ashHistory.getHistoryList().add(ashHistoryRow);
        sessionSqlRow.setAshHistory(ashHistory);

        ArrayList<AshSessionSqlRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshSessionSqlRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSessionSqlRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            row.getSqlId().setAshMinTime(row.getAshMinTime());
            row.getSqlId().setAshMaxTime(row.getAshMaxTime());
            row.getSqlId().setSampledRows(row.getSampledRows());
            row.getAshSessionInfoRow().setAshMinTime(row.getAshMinTime());
            row.getAshSessionInfoRow().setAshMaxTime(row.getAshMaxTime());
            row.getAshSessionInfoRow().setSampledRows(row.getSampledRows());
            ashRowsReturned.add(row);
        }

        return ashRowsReturned;

    }
    /**
     * Groups samples by session info and gives each session a bucketed history. It does not
     * reorder the list, so the buckets follow list order.
     */
    public ArrayList<AshSessionSqlRow> getAshBySession(long interval) {
        int loadFactor = getLoadFactorForSession(interval);
        HashMap<AshSessionSqlRow, AshSessionSqlRow> map = new HashMap<>();
        int totalForAllRows = 0;
        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        for (AshRow row : this) {
            totalForAllRows++;
            AshSessionSqlRow key = new AshSessionSqlRow();
            // Only session info goes into the key, so all sql ids of one session merge. The sql id
            // stored on the row is the first sample's.
            key.setAshSessionInfoRow(row.getAshSessionInfoRow());

            AshSessionSqlRow sessionSqlRow = new AshSessionSqlRow(row.getAshSessionInfoRow(), row.getSqlId());
            if (map.containsKey(key)) {
                sessionSqlRow = map.get(key);
            } else {
                ashHistory = new AshHistory();
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
                sessionSqlRow.setAshHistory(ashHistory);

                map.put(key, sessionSqlRow);
            }
            sessionSqlRow.setRowFromAshBuffer(row.isFromAshBuffer());

            sessionSqlRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());

            if (sessionSqlRow.getAshMinTime() == null)
                sessionSqlRow.setAshMinTime(row.getSample_time());
            else if (sessionSqlRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                sessionSqlRow.setAshMinTime(row.getSample_time());

            if (sessionSqlRow.getAshMaxTime() == null)
                sessionSqlRow.setAshMaxTime(row.getSample_time());
            else if (sessionSqlRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                sessionSqlRow.setAshMaxTime(row.getSample_time());

            sessionSqlRow.setSampledRows(sessionSqlRow.getSampledRows() + 1);

            //set charts datas

            ashHistory = sessionSqlRow.getAshHistory();
            ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
            if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
            }

            ashHistoryRow.setWaitClass(row.getWait_class_id());
            ashHistoryRow.setEndSampleTime(row.getSample_time());

        }
        ArrayList<AshSessionSqlRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshSessionSqlRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSessionSqlRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            // Copies the session's time span and sample count onto its session info object for
            // display.
            row.getAshSessionInfoRow().setAshMinTime(row.getAshMinTime());
            row.getAshSessionInfoRow().setAshMaxTime(row.getAshMaxTime());
            row.getAshSessionInfoRow().setSampledRows(row.getSampledRows());
            row.setAshHistory(row.getAshHistory());
            ashRowsReturned.add(row);
        }
        return ashRowsReturned;
    }

    /**
     * Groups samples by plan line id and returns the map itself, not a ranked list. Callers read
     * rows by line id, and no cap is applied.
     */
    public HashMap<AshPlanLineIdRow, AshPlanLineIdRow> getAshByPlanLineid() {
        HashMap<AshPlanLineIdRow, AshPlanLineIdRow> map = new HashMap<>();
        int totalForAllRows = 0;
        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        for (AshRow row : this) {
            totalForAllRows++;
            AshPlanLineIdRow key = new AshPlanLineIdRow(row.getSqlId().getSqlPlanLineId());
            AshPlanLineIdRow ashPlanLineIdRow = new AshPlanLineIdRow(row.getSqlId().getSqlPlanLineId());

            if (map.containsKey(key)) {
                ashPlanLineIdRow = map.get(key);
            } else {
                // A new group starts with an empty history. Unlike the other methods, no bucket is
                // opened here because each sample adds its own bucket below.
                ashHistory = new AshHistory();
                ashPlanLineIdRow.setAshHistory(ashHistory);
                map.put(key, ashPlanLineIdRow);
            }
            ashPlanLineIdRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashPlanLineIdRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            ashHistory = ashPlanLineIdRow.getAshHistory();
            // Every sample becomes its own one-sample history entry, with begin and end both at
            // its sample time, so no load factor is involved.
            ashHistoryRow = new AshHistoryRow();
            ashHistoryRow.setBeginSampleTime(row.getSample_time());
            ashHistory.getHistoryList().add(ashHistoryRow);

            ashHistoryRow.setWaitClass(row.getWait_class_id());
            ashHistoryRow.setEndSampleTime(row.getSample_time());
        }
        ArrayList<AshPlanLineIdRow> ashRows = new ArrayList<>(map.keySet());
        // All groups get the count of every sample in the list as their reference total.
        for (AshPlanLineIdRow idRow : ashRows) {
            AshPlanLineIdRow row = map.get(idRow);
            row.getRespTime().setBiggestTotal(totalForAllRows);
        }
        return map;
    }
    /**
     * Groups samples by current object id and ranks the objects by response-time total.
     */
    public ArrayList<AshSegmentRow> getAshBySegment() {
        HashMap<AshSegmentRow, AshSegmentRow> map = new HashMap<>();
        int totalForAllRows = 0;

        for (AshRow row : this) {
            totalForAllRows++;
            // Object ids of 1 or less are skipped, though they still count in the total.
            if (row.getCurrentObj() <= 1)
                continue;

            AshSegmentRow key = new AshSegmentRow();

            key.setObjId(row.getCurrentObj());

            AshSegmentRow segmentRow = new AshSegmentRow();
            segmentRow.setObjId(row.getCurrentObj());

            if (map.containsKey(key)) {
                segmentRow = map.get(key);
            } else {
                map.put(key, segmentRow);
            }
            segmentRow.setRowFromAshBuffer(row.isFromAshBuffer());

            segmentRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            if (segmentRow.getAshMinTime() == null)
                segmentRow.setAshMinTime(row.getSample_time());
            else if (segmentRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                segmentRow.setAshMinTime(row.getSample_time());

            if (segmentRow.getAshMaxTime() == null)
                segmentRow.setAshMaxTime(row.getSample_time());
            else if (segmentRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                segmentRow.setAshMaxTime(row.getSample_time());

            segmentRow.setSampledRows(segmentRow.getSampledRows() + 1);

        }
        ArrayList<AshSegmentRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshSegmentRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSegmentRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            ashRowsReturned.add(row);
        }

        return ashRowsReturned;
    }

    /**
     * Maps a chart interval in ms to a bucket width in ms. Up to 5 minutes gives 1 s, up to 60
     * minutes gives 10 s, and anything longer gives 2 minutes.
     */
    private int getLoadFactorForSession(long interval) {
        int loadFactor;
        // The boundaries are inclusive. Exactly 300,000 ms gives 1,000, 300,001 ms gives 10,000,
        // and 3,600,001 ms gives 120,000.
        if (interval <= 5 * 60 * 1000L)
            loadFactor = 1 * 1000;
        else if (interval <= 60 * 60 * 1000L)
            loadFactor = 10 * 1000;
        else
            loadFactor = 2 * 60 * 1000;
        return loadFactor;
    }

    /**
     * Groups samples by sql id, or by sql id and plan hash, for two callers told apart by origin.
     * Origin 0 skips samples without a usable sql id and builds no history. Origin 1 sorts the
     * list in place, collects such samples under "Unknown", and builds a per-group history.
     */
    public ArrayList<AshSqlRow> getAshBySqlsAndPlans(String group, int origin, long interval) {
        HashMap<AshSqlAndPlanKey, AshSqlRow> map = new HashMap<>();
        int totalForAllRows = 0;
        // Stays true for any group name other than "SQLs", so the plan hash then takes part in the
        // key.
        boolean displayPlan = true;

        int loadFactor = getLoadFactorForSession(interval);

        // Start values for the previous sql id and plan. The first sample of a sorted run starts a
        // new history unless its id is this exact string.
        String previousSqlId = "99999999999";
        long previousSqlPLan = 999999999;
        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();
        AshSqlRow ashSqlRow = new AshSqlRow(" ");

        // With origin 1, this list is reordered permanently so that each sql id, or sql id and
        // plan pair, forms one contiguous run in time order. Any other group name leaves the order
        // unchanged.
        if (origin == 1) {
            switch (group) {
                case "SQLs":
                    Collections.sort(this, SORT_BY_SQL_AND_TIME);
                    break;
                case "SQLs and Plan HashValue":
                    Collections.sort(this, SORT_BY_SQL_PLAN_AND_TIME);
                    break;
            }
        }
        for (AshRow row : this) {
            totalForAllRows++;
            String sqlId = row.getSqlId().getSqlId();
            if (row.getSqlId().getSqlId() == null || row.getSqlId().getSqlId().length() < 5) {
                // Origins other than 0 and 1 neither skip nor rename, so a null or short id is
                // used as read.
                switch (origin) {
                    case 0:
                        continue; // skip rows without a valid sql id
                    case 1:
                        sqlId = "Unknown";
                        break;
                }

            }

            switch (group) {
                case "SQLs":
                    displayPlan = false;
                    break;
                case "SQLs and Plan HashValue":
                    displayPlan = true;
                    break;
            }

            AshSqlAndPlanKey sqlAndPlanKey = new AshSqlAndPlanKey();
            sqlAndPlanKey.setSqlId(sqlId);
            // Without the plan hash the key holds only the sql id, so all plans of a statement
            // merge into one row.
            if (displayPlan)
                sqlAndPlanKey.setPlanHashValue(row.getSqlId().getSqlPlanHashValue());

            ashSqlRow = new AshSqlRow(sqlId);
            if (map.containsKey(sqlAndPlanKey)) {
                ashSqlRow = map.get(sqlAndPlanKey);
            } else {
                map.put(sqlAndPlanKey, ashSqlRow);
            }
            ashSqlRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashSqlRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            ashSqlRow.getSqlId().setSqlOpCode(row.getSqlId().getSqlOpCode());
            ashSqlRow.getSqlId().setSqlPlanHashValue(row.getSqlId().getSqlPlanHashValue());
            SqlId id = ashSqlRow.getSqlId();
            if (id.getAshMinTime() == null)
                id.setAshMinTime(row.getSample_time());
            else if (id.getAshMinTime().getTime() > row.getSample_time().getTime())
                id.setAshMinTime(row.getSample_time());

            if (id.getAshMaxTime() == null)
                id.setAshMaxTime(row.getSample_time());
            else if (id.getAshMaxTime().getTime() < row.getSample_time().getTime())
                id.setAshMaxTime(row.getSample_time());

            id.setSampledRows(id.getSampledRows() + 1);

            // Histories are built only for origin 1, where the sort above guarantees that samples
            // of one group arrive together.
            if (origin == 1) {
                switch (group) {
                    case "SQLs":
                        if (!previousSqlId.equals(sqlId)) {
                            //new sql

                            ashHistory = new AshHistory();
                            ashHistoryRow = new AshHistoryRow();
                            // The first row of a new SQL begins at its first sample and is added
                            // to the history at once.
                            ashHistoryRow.setBeginSampleTime(row.getSample_time());
                            ashHistory.getHistoryList().add(ashHistoryRow);
                            ashSqlRow.setAshHistory(ashHistory);
                            previousSqlId = sqlId;
                        }
                        break;
                    case "SQLs and Plan HashValue":
                        // In plan mode, a change of either sql id or plan hash opens a new
                        // history, matching the composite key.
                        if (!previousSqlId.equals(sqlId) || previousSqlPLan != row.getSqlId().getSqlPlanHashValue()) {
                            //new sql or plan

                            previousSqlId = sqlId;
                            previousSqlPLan = row.getSqlId().getSqlPlanHashValue();
                            ashHistory = new AshHistory();
                            ashHistoryRow = new AshHistoryRow();
                            ashHistoryRow.setBeginSampleTime(row.getSample_time());
                            ashHistory.getHistoryList().add(ashHistoryRow);
                            ashSqlRow.setAshHistory(ashHistory);
                        }
                        break;
                }

                // A sample more than loadFactor ms after the current bucket's begin opens a new
                // bucket in the current history.
                if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                }
                ashHistoryRow.setEndSampleTime(row.getSample_time());
                ashHistoryRow.setWaitClass(row.getWait_class_id());
            }
        }
        // After the loop, the last group's history is reassigned. On an empty list this only
        // touches the placeholder row, which is not in the map.
        if (origin == 1) {
            if (ashHistory.getHistoryList().size() == 0)
                ashHistory.getHistoryList().add(ashHistoryRow);
            ashSqlRow.setAshHistory(ashHistory);
        }
        ArrayList<AshSqlRow> ashSqlRows = new ArrayList<>(map.values());
        ArrayList<AshSqlRow> ashSqlRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashSqlRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashSqlRows.size())
            nbRows = ashSqlRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSqlRow sqlRow = ashSqlRows.get(i);
            sqlRow.getRespTime().setBiggestTotal(totalForAllRows);
            ashSqlRowsReturned.add(sqlRow);
        }
        return ashSqlRowsReturned;
    }

    /**
     * Groups samples by sql id with a bucketed history per statement. It also counts how many
     * distinct positive plan hashes each statement ran with.
     */
    public ArrayList<AshSqlRow> getAshBySql(long interval) {
        HashMap<AshSqlAndPlanKey, AshSqlRow> map = new HashMap<>();
        // Remembers every sql id and plan pair already seen across the whole pass. A statement's
        // plan count rises only on the first sample of each pair.
        HashMap<AshSqlAndPlanKey, AshSqlRow> mapPLans = new HashMap<>();
        int totalForAllRows = 0;
        int loadFactor = getLoadFactorForSession(interval);

        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();
        AshSqlRow ashSqlRow = new AshSqlRow(" ");

        for (AshRow row : this) {
            totalForAllRows++;
            if (row.getSqlId().getSqlId() == null || row.getSqlId().getSqlId().length() < 5)
                continue; // skip rows without a valid sql id
            String sqlId = row.getSqlId().getSqlId();
            AshSqlAndPlanKey sqlAndPlanKey = new AshSqlAndPlanKey();
            sqlAndPlanKey.setSqlId(sqlId);
            // Only the sql id is set on the key, so all plans of a statement share one row.
            ashSqlRow = new AshSqlRow(sqlId);
            if (map.containsKey(sqlAndPlanKey)) {
                ashSqlRow = map.get(sqlAndPlanKey);
            } else {
                ashHistory = new AshHistory();
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
                ashSqlRow.setAshHistory(ashHistory);
                map.put(sqlAndPlanKey, ashSqlRow);
            }

            ashSqlRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashSqlRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
            ashSqlRow.getSqlId().setSqlOpCode(row.getSqlId().getSqlOpCode());

            // Plan hashes of 0 or less are not counted as plans. For a statement sampled with
            // plans 11, 11 and 22, the count becomes 2 and the stored plan hash ends as 22, the
            // last positive value in list order.
            if (row.getSqlId().getSqlPlanHashValue() > 0) {
                AshSqlAndPlanKey planKey = new AshSqlAndPlanKey(row.getSqlId().getSqlId(), row.getSqlId().getSqlPlanHashValue());
                if (!mapPLans.containsKey(planKey)) {
                    ashSqlRow.setExecutionPlans(ashSqlRow.getExecutionPlans() + 1);
                    mapPLans.put(planKey, ashSqlRow);
                }
                ashSqlRow.getSqlId().setSqlPlanHashValue(row.getSqlId().getSqlPlanHashValue());
            }

            SqlId id = ashSqlRow.getSqlId();
            if (id.getAshMinTime() == null)
                id.setAshMinTime(row.getSample_time());
            else if (id.getAshMinTime().getTime() > row.getSample_time().getTime())
                id.setAshMinTime(row.getSample_time());

            if (id.getAshMaxTime() == null)
                id.setAshMaxTime(row.getSample_time());
            else if (id.getAshMaxTime().getTime() < row.getSample_time().getTime())
                id.setAshMaxTime(row.getSample_time());

            id.setSampledRows(id.getSampledRows() + 1);

                // The statement's current bucket is the last in its history, and it advances when
                // a sample is more than loadFactor ms past that bucket's begin.
                ashHistory = ashSqlRow.getAshHistory();
                ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
                if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                }
                ashHistoryRow.setWaitClass(row.getWait_class_id());
                ashHistoryRow.setEndSampleTime(row.getSample_time());
            }

        mapPLans = null;

        ArrayList<AshSqlRow> ashSqlRows = new ArrayList<>(map.values());
        ArrayList<AshSqlRow> ashSqlRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashSqlRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashSqlRows.size())
            nbRows = ashSqlRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSqlRow sqlRow = ashSqlRows.get(i);
            sqlRow.getRespTime().setBiggestTotal(totalForAllRows);
            ashSqlRowsReturned.add(sqlRow);
        }
        return ashSqlRowsReturned;
    }

    /**
     * Groups samples by sid alone. Sessions with the same sid on different instances or serials
     * merge, and the first sample supplies the user, instance, program and machine.
     */
    public ArrayList<AshSessionRow> getAshBySessions() {
        HashMap<Integer, AshSessionRow> map = new HashMap<>();
        for (AshRow row : this) {
            // A sid of 0 is skipped.
            if (row.getAshSessionInfoRow().getSid() == 0)
                continue;
            Integer sessionId = row.getAshSessionInfoRow().getSid();
            if (map.containsKey(sessionId)) {
                AshSessionRow ashSessionRow = map.get(sessionId);
                // Later samples only pass their wait class; the descriptive fields stay as the
                // first sample set them.
                ashSessionRow.setWaitClass(row.getWait_class_id());
            } else {
                AshSessionRow ashSessionRow =
                        new AshSessionRow(sessionId, row.getWait_class_id(), row.getAshSessionInfoRow().getUserId(), row.getAshSessionInfoRow().getInstId(),
                                row.getAshSessionInfoRow().getProgram(), row.getAshSessionInfoRow().getMachine());
                map.put(sessionId, ashSessionRow);
            }
        }
        ArrayList<AshSessionRow> ashSessionRows = new ArrayList<>(map.values());
        ArrayList<AshSessionRow> ashSessionRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashSessionRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashSessionRows.size())
            nbRows = ashSessionRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshSessionRow sessionRow = ashSessionRows.get(i);
            ashSessionRowsReturned.add(sessionRow);
        }
        return ashSessionRowsReturned;
    }

    /**
     * Groups samples by service hash and skips a hash of 0.
     */
    public ArrayList<AshServiceRow> getAshByServices() {
        HashMap<Long, AshServiceRow> map = new HashMap<>();
        for (AshRow row : this) {
            if (row.getAshSessionInfoRow().getServiceHash() == 0L)
                continue;
            Long service_hash = row.getAshSessionInfoRow().getServiceHash();
            if (map.containsKey(service_hash)) {
                AshServiceRow ashServiceRow = map.get(service_hash);
                ashServiceRow.setWaitClass(row.getWait_class_id());
            } else {
                AshServiceRow ashServiceRow =
                    new AshServiceRow(service_hash, row.getWait_class_id());
                map.put(service_hash, ashServiceRow);
            }
        }
        ArrayList<AshServiceRow> ashServiceRows = new ArrayList<>(map.values());
        ArrayList<AshServiceRow> ashServiceRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashServiceRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashServiceRows.size())
            nbRows = ashServiceRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshServiceRow serviceRow = ashServiceRows.get(i);
            ashServiceRowsReturned.add(serviceRow);
        }
        return ashServiceRowsReturned;
    }

    /**
     * Groups samples by service hash and module name and skips samples with no module.
     */
    public ArrayList<AshModuleRow> getAshByModules() {
        HashMap<AshModuleKey, AshModuleRow> map = new HashMap<>();
        for (AshRow row: this) {
            if (row.getAshSessionInfoRow().getModule() == null)
                continue;
            AshModuleKey ashModuleKey = new AshModuleKey(row.getAshSessionInfoRow().getServiceHash(), row.getAshSessionInfoRow().getModule());
            if (map.containsKey(ashModuleKey)) {
                AshModuleRow ashModuleRow = map.get(ashModuleKey);
                ashModuleRow.setWaitClass(row.getWait_class_id());
            } else {
                AshModuleRow ashModuleRow = new AshModuleRow(row.getAshSessionInfoRow().getServiceHash(),row.getAshSessionInfoRow().getModule(),
            row.getWait_class_id());
                map.put(ashModuleKey, ashModuleRow);
            }
        }
        ArrayList<AshModuleRow> ashModuleRows = new ArrayList<>(map.values());
        ArrayList<AshModuleRow> ashModuleRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashModuleRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashModuleRows.size())
            nbRows = ashModuleRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshModuleRow moduleRow = ashModuleRows.get(i);
            ashModuleRowsReturned.add(moduleRow);
        }
        return ashModuleRowsReturned;
    }

    /**
     * Groups samples by service hash, module and action and skips samples with no action.
     */
    public ArrayList<AshActionRow> getAshByActions() {
        HashMap<AshActionKey, AshActionRow> map = new HashMap<>();
        for (AshRow row: this) {
            if (row.getAshSessionInfoRow().getAction() == null)
                continue;
            AshActionKey ashActionKey = new AshActionKey(row.getAshSessionInfoRow().getServiceHash(), row.getAshSessionInfoRow().getModule(),
                    row.getAshSessionInfoRow().getAction());

            if (map.containsKey(ashActionKey)) {
                AshActionRow ashActionRow = map.get(ashActionKey);
                ashActionRow.setWaitClass(row.getWait_class_id());
            } else {
                AshActionRow ashActionRow = new AshActionRow(row.getAshSessionInfoRow().getServiceHash(),row.getAshSessionInfoRow().getModule(),
                        row.getAshSessionInfoRow().getAction(), row.getWait_class_id());
                map.put(ashActionKey, ashActionRow);
            }
        }
        ArrayList<AshActionRow> ashActionRows = new ArrayList<>(map.values());
        ArrayList<AshActionRow> ashActionRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashActionRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashActionRows.size())
            nbRows = ashActionRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshActionRow actionRow = ashActionRows.get(i);
            ashActionRowsReturned.add(actionRow);
        }
        return ashActionRowsReturned;
    }
    /**
     * Copies up to about MAX_ROWDATAS_RETURNED samples of one event into new rows. Only time, wait
     * time, event id and the three parameters are copied, so the copies can be changed without
     * touching this list.
     */
    public ArrayList<AshRow> getRawDataforSystemEvent(int eventId) {

        ArrayList<AshRow> rowDatas = new ArrayList<>();
        int nb = 0;
        // Walks from the last element back to the first, so the copies come out in reverse list
        // order.
        for (int i = this.size()-1; i >= 0; i--) {
            AshRow row = this.get(i);
            if (row.getEvent_id() == eventId) {
                nb++;
                AshRow rowData = new AshRow();
                rowData.setSample_time(row.getSample_time());
                rowData.setTime_waited(row.getTime_waited());
                rowData.setEvent_id(row.getEvent_id());
                rowData.setP1(row.getP1());
                rowData.setP2(row.getP2());
                rowData.setP3(row.getP3());

                rowDatas.add(rowData);
                // The check follows the add, so the loop stops after nb exceeds the cap, which
                // means once 151 copies have been added.
                if (nb > MAX_ROWDATAS_RETURNED)
                    return rowDatas;
            }
        }
        return rowDatas;
    }

    /**
     * Drill-down for one PL/SQL entry point. It groups its samples by sql id and builds a bucketed
     * history per statement, with no cap on the number of rows.
     */
    public ArrayList<AshSqlRow> getRawDataForPlSql(AshPlSqlRow plSqlRow, long interval) {
        HashMap<String, AshSqlRow> mapSqls = new HashMap<>();
        int totalForAllRows = 0;
        int loadFactor = getLoadFactorForSession(interval);

        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        for (AshRow row : this) {
            if (row.getPlsql_entry_object_id() == plSqlRow.getObjId() && row.getPlsql_entry_subprogram_id() == plSqlRow.getProcId()){
                String sqlId = row.getSqlId().getSqlId();
                AshSqlRow ashSqlRow;
                // The sql id string is the map key and is not checked. A null id is a valid
                // HashMap key and collects all samples without one.
                if (mapSqls.containsKey(sqlId)) {
                    ashSqlRow = mapSqls.get(sqlId);
                }
                else{
                    ashSqlRow = new AshSqlRow(sqlId);
                    ashHistory = new AshHistory();
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                    ashSqlRow.setAshHistory(ashHistory);
                    mapSqls.put(sqlId, ashSqlRow);
                }

                // Counted only for matching samples, so the reference total here is this entry
                // point's sample count, not the whole list's.
                totalForAllRows++;
                ashHistory = ashSqlRow.getAshHistory();
                ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
                if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                }

                ashHistoryRow.setWaitClass(row.getWait_class_id());
                ashHistoryRow.setEndSampleTime(row.getSample_time());
                if (ashSqlRow.getSqlId().getAshMinTime() == null)
                    ashSqlRow.getSqlId().setAshMinTime(row.getSample_time());
                else if (ashSqlRow.getSqlId().getAshMinTime().getTime() > row.getSample_time().getTime())
                    ashSqlRow.getSqlId().setAshMinTime(row.getSample_time());

                if (ashSqlRow.getSqlId().getAshMaxTime() == null)
                    ashSqlRow.getSqlId().setAshMaxTime(row.getSample_time());
                else if (ashSqlRow.getSqlId().getAshMaxTime().getTime() < row.getSample_time().getTime())
                    ashSqlRow.getSqlId().setAshMaxTime(row.getSample_time());

                ashSqlRow.getSqlId().setSampledRows(ashSqlRow.getSqlId().getSampledRows() + 1);

                ashSqlRow.setRowFromAshBuffer(row.isFromAshBuffer());

                ashSqlRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
                ashSqlRow.getSqlId().setSqlOpCode(row.getSqlId().getSqlOpCode());

            }
        }

        // Every statement is returned, ranked descending by response-time total.
        ArrayList<AshSqlRow> ashReturnedRows = new ArrayList<>(mapSqls.values());
        Collections.sort(ashReturnedRows, SORT_BY_OCCURRENCES);

        for (AshSqlRow row : ashReturnedRows) {
            row.getRespTime().setBiggestTotal(totalForAllRows);
        }

        return ashReturnedRows;
    }

    /**
     * Plans of one statement, keeping only rows with a positive plan hash.
     */
    public ArrayList<AshPlanRow> getRawDataForSql(AshSqlRow sqlRow, long interval){
        // Groups the samples of one statement by plan hash and builds a bucketed history per plan.
        // The selected row's sql id must be non-null, because equals is called on it.
        HashMap<Long, AshPlanRow> mapPlans = new HashMap<>();
        int totalForAllRows = 0;
        int loadFactor = this.getLoadFactorForSession(interval);

        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();


        for (AshRow row : this) {
            // Samples with a plan hash of 0 or less are excluded and are not counted in the total.
            if (sqlRow.getSqlId().getSqlId().equals(row.getSqlId().getSqlId()) && row.getSqlId().getSqlPlanHashValue() > 0){
                Long plan = row.getSqlId().getSqlPlanHashValue();
                AshPlanRow ashPlanRow;
                if (mapPlans.containsKey(plan)) {
                    ashPlanRow = mapPlans.get(plan);
                }
                else{
                    ashPlanRow = new AshPlanRow(row.getSqlId().getSqlId(), plan);
                    ashHistory = new AshHistory();
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                    ashPlanRow.setAshHistory(ashHistory);
                    mapPlans.put(plan, ashPlanRow);
                }

                // Counted only for kept samples, so the plan rows share the statement's own sample
                // count as their reference total.
                totalForAllRows++;
                ashHistory = ashPlanRow.getAshHistory();
                ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
                if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                }

                ashHistoryRow.setWaitClass(row.getWait_class_id());
                ashHistoryRow.setEndSampleTime(row.getSample_time());
                if (ashPlanRow.getAshMinTime() == null)
                    ashPlanRow.setAshMinTime(row.getSample_time());
                else if (ashPlanRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                    ashPlanRow.setAshMinTime(row.getSample_time());

                if (ashPlanRow.getAshMaxTime() == null)
                    ashPlanRow.setAshMaxTime(row.getSample_time());
                else if (ashPlanRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                    ashPlanRow.setAshMaxTime(row.getSample_time());

                ashPlanRow.setSampledRows(ashPlanRow.getSampledRows() + 1);

                ashPlanRow.setRowFromAshBuffer(row.isFromAshBuffer());

                ashPlanRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());

            }
        }
        ArrayList<AshPlanRow> ashReturnedRows = new ArrayList<>(mapPlans.values());
        Collections.sort(ashReturnedRows, SORT_BY_OCCURRENCES);

        for (AshPlanRow row : ashReturnedRows) {
            row.getRespTime().setBiggestTotal(totalForAllRows);
        }

        return ashReturnedRows;

    }

    /**
     * Drill-down for one session. It groups that session's samples by sql id, using
     * AshSessionInfoRow.equals to match the session.
     */
    public ArrayList<AshSqlRow> getRawDataForSession(AshSessionSqlRow sessionRow, long interval) {
        HashMap<String, AshSqlRow> mapSqls = new HashMap<>();
        int totalForAllRows = 0;
        int loadFactor = this.getLoadFactorForSession(interval);

        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        for (AshRow row : this) {
            if (row.getAshSessionInfoRow().equals(sessionRow.getAshSessionInfoRow())){
                String sqlId = row.getSqlId().getSqlId();
                AshSqlRow ashSqlRow;
                if (mapSqls.containsKey(sqlId)) {
                    ashSqlRow = mapSqls.get(sqlId);
                }
                else{
                    ashSqlRow = new AshSqlRow(sqlId);
                    ashHistory = new AshHistory();
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                    ashSqlRow.setAshHistory(ashHistory);
                    mapSqls.put(sqlId, ashSqlRow);
                }

                // The total covers only this session's samples, so each statement row relates its
                // total to the session.
                totalForAllRows++;
                ashHistory = ashSqlRow.getAshHistory();
                ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
                if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                }

                ashHistoryRow.setWaitClass(row.getWait_class_id());
                ashHistoryRow.setEndSampleTime(row.getSample_time());
                if (ashSqlRow.getSqlId().getAshMinTime() == null)
                    ashSqlRow.getSqlId().setAshMinTime(row.getSample_time());
                else if (ashSqlRow.getSqlId().getAshMinTime().getTime() > row.getSample_time().getTime())
                    ashSqlRow.getSqlId().setAshMinTime(row.getSample_time());

                if (ashSqlRow.getSqlId().getAshMaxTime() == null)
                    ashSqlRow.getSqlId().setAshMaxTime(row.getSample_time());
                else if (ashSqlRow.getSqlId().getAshMaxTime().getTime() < row.getSample_time().getTime())
                    ashSqlRow.getSqlId().setAshMaxTime(row.getSample_time());

                ashSqlRow.getSqlId().setSampledRows(ashSqlRow.getSqlId().getSampledRows() + 1);

                ashSqlRow.setRowFromAshBuffer(row.isFromAshBuffer());

                ashSqlRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
                ashSqlRow.getSqlId().setSqlOpCode(row.getSqlId().getSqlOpCode());

            }
        }
        ArrayList<AshSqlRow> ashReturnedRows = new ArrayList<>(mapSqls.values());
        Collections.sort(ashReturnedRows, SORT_BY_OCCURRENCES);
        for (AshSqlRow row : ashReturnedRows) {
            row.getRespTime().setBiggestTotal(totalForAllRows);
        }
        return ashReturnedRows;
    }

    /**
     * Lists the sessions blocked by one blocker. It matches samples whose blocking instance,
     * serial and sid equal the blocker row's session info, across all events, unlike the
     * event-split keys of getAshByBlockingSession.
     */
    public ArrayList<AshBlockedSessionRow> getRawDataforBlockingSession(AshBlockingSessionRow blockingSessionRow, long interval) {
        HashMap<AshSessionInfoRow, AshBlockedSessionRow> mapSessions = new HashMap<>();
        int totalForAllRows = 0;
        int loadFactor = this.getLoadFactorForSession(interval);

        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        for (AshRow row: this) {
            if (row.getBlocking_inst_id() == blockingSessionRow.getAshSessionInfoRow().getInstId()
            && row.getBlocking_session_serial() == blockingSessionRow.getAshSessionInfoRow().getSerial()
            && row.getBlocking_session() == blockingSessionRow.getAshSessionInfoRow().getSid()) {
                AshBlockedSessionRow blockedSessionRow;
                // Blocked sessions are keyed on the sample's own session info object, so merging
                // follows AshSessionInfoRow's equals and hashCode.
                if (mapSessions.containsKey(row.getAshSessionInfoRow())) {
                    blockedSessionRow = mapSessions.get(row.getAshSessionInfoRow());
                } else {
                    // A new AshSessionInfoRow is filled by copying fields, so the time span and
                    // counts written below go to this copy and not to the sample's session info.
                    blockedSessionRow = new AshBlockedSessionRow();
                    blockedSessionRow.getAshSessionInfoRow().setInstId(row.getAshSessionInfoRow().getInstId());
                    blockedSessionRow.getAshSessionInfoRow().setSid(row.getAshSessionInfoRow().getSid());
                    blockedSessionRow.getAshSessionInfoRow().setSerial(row.getAshSessionInfoRow().getSerial());
                    blockedSessionRow.getAshSessionInfoRow().setUserId(row.getAshSessionInfoRow().getUserId());
                    blockedSessionRow.getAshSessionInfoRow().setKeyMapId(row.getAshSessionInfoRow().getKeyMapId());
                    blockedSessionRow.getAshSessionInfoRow().setServiceHash(row.getAshSessionInfoRow().getServiceHash());
                    blockedSessionRow.getAshSessionInfoRow().setStringMap(row.getAshSessionInfoRow().getStringMap());

                    ashHistory = new AshHistory();
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                    blockedSessionRow.setAshHistory(ashHistory);

                    mapSessions.put(row.getAshSessionInfoRow(), blockedSessionRow);
                }
                // The total counts only samples blocked by this blocker, which is the reference
                // for each blocked session's share.
                totalForAllRows++;
                AshSessionInfoRow sessionInfoRow = blockedSessionRow.getAshSessionInfoRow();
                ashHistory = blockedSessionRow.getAshHistory();
                ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
                if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                    ashHistoryRow = new AshHistoryRow();
                    ashHistoryRow.setBeginSampleTime(row.getSample_time());
                    ashHistory.getHistoryList().add(ashHistoryRow);
                }

                ashHistoryRow.setWaitClass(row.getWait_class_id());
                ashHistoryRow.setEndSampleTime(row.getSample_time());

                if (blockedSessionRow.getMaxTimeWaited() < row.getTime_waited())
                    blockedSessionRow.setMaxTimeWaited(row.getTime_waited());

                if (sessionInfoRow.getAshMinTime() == null)
                    sessionInfoRow.setAshMinTime(row.getSample_time());
                else if (sessionInfoRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                    sessionInfoRow.setAshMinTime(row.getSample_time());

                if (sessionInfoRow.getAshMaxTime() == null)
                    sessionInfoRow.setAshMaxTime(row.getSample_time());
                else if (sessionInfoRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                    sessionInfoRow.setAshMaxTime(row.getSample_time());

                sessionInfoRow.setSampledRows(sessionInfoRow.getSampledRows() +1);

                blockedSessionRow.setRowFromAshBuffer(row.isFromAshBuffer());

                blockedSessionRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());

            }
        }
        ArrayList<AshBlockedSessionRow> ashReturnedRows = new ArrayList<>(mapSessions.values());
        Collections.sort(ashReturnedRows, SORT_BY_OCCURRENCES);

        for (AshBlockedSessionRow blockedSessionRow : ashReturnedRows) {
            blockedSessionRow.getRespTime().setBiggestTotal(totalForAllRows);
        }

        return ashReturnedRows;
    }
    /**
     * Collects the samples of one plan line into a temporary AshList and delegates to
     * getAshByEvents. The events therefore have that line's sample count as their total.
     */
    public ArrayList<AshClassEventRow> getAshByEventsForId(int lineId) {
        AshList eventList = new AshList();
        for (AshRow row: this) {
            if (row.getSqlId().getSqlPlanLineId() == lineId)
                eventList.add(row);
            }
        return eventList.getAshByEvents();
    }

    /**
     * Groups the samples of one plan line by program name and instance. After grouping it trims
     * each name to its text between parentheses.
     */
    public ArrayList<AshParallelProcessName> getProcessNamesForId(int lineId) {
        HashMap<AshParallelProcessName, AshParallelProcessName> map = new HashMap<>();
        int totalForAllRows = 0;

        for (AshRow row : this) {
            // Samples of other plan lines are skipped before counting, so the total is the line's
            // sample count.
            if (row.getSqlId().getSqlPlanLineId() != lineId)
                continue;
            totalForAllRows++;
            AshParallelProcessName key = new AshParallelProcessName();
            key.setProcessName(row.getAshSessionInfoRow().getProgram());
            key.setInstId(row.getAshSessionInfoRow().getInstId());

            AshParallelProcessName ashParallelProcessName = new AshParallelProcessName();
            ashParallelProcessName.setProcessName(row.getAshSessionInfoRow().getProgram());
            ashParallelProcessName.setInstId(row.getAshSessionInfoRow().getInstId());
            if (map.containsKey(key)) {
                ashParallelProcessName = map.get(key);
            } else {
                map.put(key, ashParallelProcessName);
            }
            ashParallelProcessName.setRowFromAshBuffer(row.isFromAshBuffer());

            ashParallelProcessName.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());
        }
        ArrayList<AshParallelProcessName> ashRows = new ArrayList<>(map.values());
        // The first replaceAll removes everything up to the last "(" and the second removes
        // everything from the first ")" on. "prog (P001)" becomes "P001)" and then "P001". A name
        // with no parentheses is left unchanged, and a null program name would throw here.
        for (AshParallelProcessName eventRow : ashRows) {
            // keep only the part between the parentheses of the program name
            eventRow.setProcessName(eventRow.getProcessName().replaceAll(".*\\(", "").replaceAll("\\).*", ""));
            eventRow.getRespTime().setBiggestTotal(totalForAllRows);

        }
        return ashRows;
    }

    /**
     * Groups every sample by event id alone and returns all groups unsorted and uncapped. Each row
     * keeps the wait class of the first sample of its event.
     */
    public ArrayList<AshClassEventRow> getAshByEvents() {
        HashMap<AshClassEventRow, AshClassEventRow> map = new HashMap<>();
        int totalForAllRows = 0;

        for (AshRow row : this) {
            totalForAllRows++;
            AshClassEventRow key = new AshClassEventRow();

            // Only the event id goes into the key, so the wait class passed to the candidate row
            // below does not affect grouping.
            key.setEventId(row.getEvent_id());

            AshClassEventRow ashClassEventRow = new AshClassEventRow(row.getWait_class_id(), row.getEvent_id());

            if (map.containsKey(key)) {
                ashClassEventRow = map.get(key);
            } else {

                map.put(key, ashClassEventRow);
            }
            ashClassEventRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashClassEventRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());


            if (ashClassEventRow.getAshMinTime() == null)
                ashClassEventRow.setAshMinTime(row.getSample_time());
            else if (ashClassEventRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                ashClassEventRow.setAshMinTime(row.getSample_time());

            if (ashClassEventRow.getAshMaxTime() == null)
                ashClassEventRow.setAshMaxTime(row.getSample_time());
            else if (ashClassEventRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                ashClassEventRow.setAshMaxTime(row.getSample_time());

            ashClassEventRow.setSampledRows(ashClassEventRow.getSampledRows() + 1);
            // Keeps the largest time_waited seen for the event.
            if (ashClassEventRow.getMaxTimeWaited() < row.getTime_waited())
                ashClassEventRow.setMaxTimeWaited(row.getTime_waited());
        }
        ArrayList<AshClassEventRow> ashRows = new ArrayList<>(map.values());
        for (AshClassEventRow eventRow : ashRows) {
            eventRow.getRespTime().setBiggestTotal(totalForAllRows);

        }
        return ashRows;
    }

    /**
     * Maps a load-factor code to a bucket width in ms. Codes 0 to 3 give 10 s, 1 min, 5 min and 1
     * s, and any other code falls back to 10 s.
     */
    private int getValueForLoadFactor(int loadFactor){
        switch (loadFactor){
            case 0:
                return 1000 * 10; //10s
            case 1:
                return 100 * 600; //1min
            case 2:
                return 100 * 3000; //5min
            case 3:
                return 1000; //1s
            default:
                return 1000 * 10;
        }
    }

    /**
     * Same mapping scheme as getValueForLoadFactor, but codes 1 and 2 give 5 and 15 minutes
     * instead of 1 and 5.
     */
    private int getValueForLoadFactorHistoryChart(int loadFactor){
        switch (loadFactor){
            case 0:
                return 1000 * 10; //10s
            case 1:
                return 100 * 3000; //5min
            case 2:
                return 100 * 9000; //15min
            case 3:
                return 1000; //1s
            default:
                return 1000 * 10;
        }
    }

    /**
     * Builds a stacked time series for the six labels with the most samples plus "Other". It first
     * counts samples per label, then pre-fills empty buckets from beginTime, then adds a weighted
     * count for each sample into its label's bucket. Labels are derived in both passes exactly as
     * in getAshPieChartRows.
     */
    public ArrayList<AshHistoricalKey> getAshByTimeForHistoricalChart(String group
            , int loadFactor, StructDb structDb, int interval, Timestamp beginTime, Timestamp endTime){
        // Counts per label, used only to choose the top six before the buckets are filled.
        HashMap<String, AshHistoricalKey> mapCount = new HashMap<>();
        // Holds the bucket map of the label found for the current sample. It is not reset per
        // sample.
        HashMap<Long, AshHistoricalRow> mapDates = new HashMap<>();
        String label = null;

        for (AshRow row : this) {
            switch (group) {
                case "Action":
                    label = row.getAshSessionInfoRow().getAction();
                    break;
                case "Client Identifier":
                    label = row.getAshSessionInfoRow().getClientIdentifier();
                    break;
                case "Instance":
                    label = structDb.getInstanceName(row.getAshSessionInfoRow().getInstId());
                    break;
                case "Machine":
                    label = row.getAshSessionInfoRow().getMachine();
                    break;
                case "Module":
                    label = row.getAshSessionInfoRow().getModule();
                    break;
                case "Program":
                    label = row.getAshSessionInfoRow().getProgram();
                    break;
                case "Service":
                    label = structDb.getServiceList().getServiceName(row.getAshSessionInfoRow().getServiceHash());
                    break;
                case "Sql Id":
                    label = row.getSqlId().getSqlId();
                    break;
                case "Sql Operation":
                    label = JoraCommonSettings.getInstance().getCommandType(row.getSqlId().getSqlOpCode());
                    break;
                case "System Event":
                    if (row.isSession_waiting()) {
                        if (structDb.getEventHashmap().containsKey(row.getEvent_id()))
                            label = structDb.getEventHashmap().get(row.getEvent_id()).getName();
                        else
                            label = String.valueOf(row.getEvent_id());
                    } else {
                        label = "CPU";
                    }
                    break;
                case "User":
                    if (structDb.getUserHashMap().containsKey(row.getAshSessionInfoRow().getUserId()))
                        label = structDb.getUserHashMap().get(row.getAshSessionInfoRow().getUserId());
                    else
                        label = String.valueOf(row.getAshSessionInfoRow().getUserId());
                    break;
            }
            if (label == null)
                label = "Undefined";
            // Counts are Long values, so a label's count is its number of samples.
            if (mapCount.containsKey(label)) {
                AshHistoricalKey historicalKey = mapCount.get(label);
                historicalKey.setCount(historicalKey.getCount()+1L);
            } else
                mapCount.put(label, new AshHistoricalKey(label, 1L));

        }

        ArrayList<AshHistoricalKey> ashRows = new ArrayList<>(mapCount.values());
        ArrayList<AshHistoricalKey> ashRows1 = new ArrayList<>(MAX_CHART_ROWS);
        mapCount = null;
       // Sorted descending by count, then cut to six entries plus "Other" exactly as the pie chart
       // does.
       Collections.sort(ashRows, SORT_BY_COUNT);
        AshHistoricalKey otherRows = new AshHistoricalKey("Other", 0L);
        boolean limitRows = false;
        for (int i = 0; i < ashRows.size(); i++) {
            if (i < MAX_CHART_ROWS)
                ashRows1.add(ashRows.get(i));
            else{
                limitRows = true;
                otherRows.setCount(otherRows.getCount() + ashRows.get(i).getCount());
            }
        }
        if (limitRows)
            ashRows1.add(otherRows);

        //create maps
        int nbPointsToDraw = 0;
        int intervalValue = 0;

        // The interval code fixes the bucket width and the number of pre-filled points. Codes 0,
        // 1, 3, 5 and 9 use fixed counts (30, 360, 1440, 672). Codes 2, 4 and 6 compute the count
        // from beginTime and endTime. Code 6 takes its width from the load factor. An interval
        // outside these cases leaves intervalValue at 0, and the modulo below then throws
        // ArithmeticException.
        switch (interval) {
            case 0:
                nbPointsToDraw = 3 * 10;
                intervalValue = 10000;
                break;
            case 1:
                nbPointsToDraw = 6 * 60;
                intervalValue = 10000;
                break;
            case 2:
                intervalValue = 60000;
                nbPointsToDraw = OraUtilities.getNbPointsToDraw(beginTime, endTime, intervalValue);
                break;
            case 3:
            case 9:
                nbPointsToDraw = 24 * 60;
                intervalValue = 60000;
                break;
            case 4:
                intervalValue = 900000;
                nbPointsToDraw = OraUtilities.getNbPointsToDraw(beginTime, endTime, intervalValue);
                break;
            case 5:
                nbPointsToDraw = 672;
                intervalValue = 900000;
                break;
            case 6:
                switch (loadFactor){
                    case 0:
                    case 3:
                        intervalValue = 10000;
                        break;
                    case 1:
                        intervalValue = 60000;
                        break;
                    case 2:
                        intervalValue = 900000;
                        break;
                    default:
                        intervalValue = 60000;
                        break;
                }
                nbPointsToDraw = OraUtilities.getNbPointsToDraw(beginTime, endTime, intervalValue);
                break;
        }
        // Offset of beginTime past the previous bucket boundary. With beginTime 1,234,567 ms and
        // 60,000 ms buckets it is 34,567, so pre-filled buckets start at 1,200,000.
        int modulo = (int) (beginTime.getTime() % intervalValue);

        // Every kept label, including "Other", gets its own map of zero-valued points. The chart
        // therefore has a value at each step even where a label had no samples.
        for (AshHistoricalKey ahk : ashRows1) {
            ahk.setMapDates(new HashMap<>());
            HashMap<Long, AshHistoricalRow> map = ahk.getMapDates();
            long begin = beginTime.getTime() - modulo;

            for (int i = 0; i < nbPointsToDraw; i++) {

                // Points are keyed by their start time in ms. With the example above they are
                // 1,200,000, 1,260,000 and so on, one per point to draw.
                map.put(begin, new AshHistoricalRow(begin, 0.0F));
                begin = begin + intervalValue;

            }
        }
        // The second pass derives each sample's label the same way as the first, so every label is
        // either a kept key or was folded into "Other".
        for (AshRow row : this) {
            switch (group) {
                case "Action":
                    label = row.getAshSessionInfoRow().getAction();
                    break;
                case "Client Identifier":
                    label = row.getAshSessionInfoRow().getClientIdentifier();
                    break;
                case "Instance":
                    label = structDb.getInstanceName(row.getAshSessionInfoRow().getInstId());
                    break;
                case "Machine":
                    label = row.getAshSessionInfoRow().getMachine();
                    break;
                case "Module":
                    label = row.getAshSessionInfoRow().getModule();
                    break;
                case "Program":
                    label = row.getAshSessionInfoRow().getProgram();
                    break;
                case "Service":
                    label = structDb.getServiceList().getServiceName(row.getAshSessionInfoRow().getServiceHash());
                    break;
                case "Sql Id":
                    label = row.getSqlId().getSqlId();
                    break;
                case "Sql Operation":
                    label = JoraCommonSettings.getInstance().getCommandType(row.getSqlId().getSqlOpCode());
                    break;
                case "System Event":
                    if (row.isSession_waiting()) {
                        if (structDb.getEventHashmap().containsKey(row.getEvent_id()))
                            label = structDb.getEventHashmap().get(row.getEvent_id()).getName();
                        else
                            label = String.valueOf(row.getEvent_id());
                    } else {
                        label = "CPU";
                    }
                    break;
                case "User":
                    if (structDb.getUserHashMap().containsKey(row.getAshSessionInfoRow().getUserId()))
                        label = structDb.getUserHashMap().get(row.getAshSessionInfoRow().getUserId());
                    else
                        label = String.valueOf(row.getAshSessionInfoRow().getUserId());
                    break;
            }
            if (label == null)
                label = "Undefined";
            boolean found=false;
            // The label is first matched against the kept keys by their value. If none matches,
            // the sample is added to "Other".
            for (int i = 0; i < ashRows1.size(); i++) {
                AshHistoricalKey key = ashRows1.get(i);
                if (key.getValue().equals(label)) {
                    mapDates = key.getMapDates();
                    found = true;
                    break;
                }
            }

            if (!found) {
                for (AshHistoricalKey key : ashRows1) {
                    if (key.getValue().equals("Other")) {
                        mapDates = key.getMapDates();
                        found = true;
                        break;
                    }
                }
            }
            // Reached only if neither a kept key nor "Other" matched. The sample is then added to
            // the map mapDates last held.
            if (!found)
                System.out.println("problem with the historical datas for " + label);
            long dateTime = row.getSample_time().getTime();
            int modu = (int) (dateTime % intervalValue);
            // Rounds up to the next boundary. With 60,000 ms buckets, a sample at 1,250,000 goes
            // to 1,260,000, and one exactly at 1,260,000 goes to 1,320,000, so a sample lands on
            // the end of its bucket.
            dateTime= dateTime - modu + intervalValue;
            float adjustedValue = 1;
            // Each sample adds one over the bucket length in seconds when it comes from the
            // buffer, and ten times that otherwise. Sixty buffer samples in a 60 s bucket
            // therefore sum to 1.0, and six other samples sum to 1.0. Widths not listed add 1 per
            // sample.
            switch (intervalValue) {
                case 10000:
                    if (row.isFromAshBuffer())
                        adjustedValue = 1 / 10f;
                    else
                        adjustedValue = 1;
                    break;
                case 60000:
                    if (row.isFromAshBuffer())
                        adjustedValue = 1 / 60f;
                    else
                        adjustedValue = 1 / 6f;
                    break;
                case 300000:
                    if (row.isFromAshBuffer())
                        adjustedValue = 1 / 300f;
                    else
                        adjustedValue = 1 / 30f;
                    break;
                case 900000:
                    if (row.isFromAshBuffer())
                        adjustedValue = 1 / 900f;
                    else
                        adjustedValue = 1 / 90f;
                    break;
            }

            // A bucket outside the pre-filled range is created on first use, so samples beyond the
            // drawn points still get values.
            if (mapDates.containsKey(dateTime)) {
                AshHistoricalRow historicalRow = mapDates.get(dateTime);
                historicalRow.setCount(historicalRow.getCount() + adjustedValue);
            } else {
                AshHistoricalRow ahr = new AshHistoricalRow(dateTime, adjustedValue);
                mapDates.put(dateTime, ahr);
            }
        }
        return ashRows1;
    }

    /**
     * Buckets every sample by time into AshTimeRow entries sorted by time, for a load chart. The
     * load-factor code selects the bucket width.
     */
    public ArrayList<AshTimeRow> getAshByTime(int loadFactor){
        HashMap<Long, AshTimeRow> map = new HashMap<>();
        int loadValue = getValueForLoadFactor(loadFactor);
        // A 1 s width applies only when every sample comes from the buffer. A single other sample
        // switches the whole chart to 10 s buckets.
        if (loadValue == 1000) {
            for (AshRow row: this) {
                if (! row.isFromAshBuffer()) {
                    loadValue = 10000;
                    break;
                }
            }
        }
        for (AshRow row : this) {
            long dateTime = row.getSample_time().getTime();

            // Rounds up to the next boundary exactly as the historical chart does. With 10,000 ms
            // buckets a sample at 12,345 goes to 20,000 and one at 20,000 goes to 30,000.
            int modulo = (int) (dateTime % loadValue);
            dateTime = dateTime - modulo + loadValue;

            if (map.containsKey(dateTime)) {
                AshTimeRow ashTimeRow = map.get(dateTime);
                ashTimeRow.setRowFromAshBuffer(row.isFromAshBuffer());
                // Stores the load-factor code itself, not the millisecond width derived from it.
                ashTimeRow.setLoadFactor(loadFactor);

                ashTimeRow.setWaitClass(row.getWait_class_id());
            } else {
                AshTimeRow ashTimeRow = new AshTimeRow(dateTime, row.getWait_class_id(), row.isFromAshBuffer(), loadFactor);
                map.put(dateTime, ashTimeRow);
            }
        }
        ArrayList<AshTimeRow> ashTimeRows = new ArrayList<>(map.values());
        // Buckets come from a HashMap, so they are put in time order here before returning.
        Collections.sort(ashTimeRows, SORT_BY_TIME);
        return ashTimeRows;
    }

    /**
     * Groups samples by event id with a bucketed history, after an optional filter on wait class,
     * sql id, or sql id and plan. The filter value must match the filter code's type, otherwise an
     * Exception is thrown on the first sample.
     */
    public ArrayList<AshClassEventRow> getSystemEventRows(int filterId, Object filterValue, long interval) throws Exception {
        int loadFactor = getLoadFactorForSession(interval);
        HashMap<AshClassEventRow, AshClassEventRow> map = new HashMap<>();
        int totalForAllRows = 0;
        AshHistory ashHistory = new AshHistory();
        AshHistoryRow ashHistoryRow = new AshHistoryRow();

        for (AshRow row : this) {
            // Filter codes without a case here, including FILTER_NONE and the PL/SQL codes, fall
            // through and keep every sample.
            switch (filterId) {
                case FILTER_ON_WAIT_CLASS:
                    if (filterValue instanceof Long) {
                        // The wait class filter needs a Long; an Integer is rejected as the wrong
                        // type.
                        long filter = (Long) filterValue;
                        if (row.getWait_class_id() != filter)
                            continue;
                    }
                    else
                        throw new Exception("The system event filter must be a long");
                    break;
                case FILTER_ON_SQLID:
                    if (filterValue instanceof AshSqlRow) {
                        AshSqlRow ashSqlRow = (AshSqlRow) filterValue;
                        // Samples without a sql id never match a sql filter.
                        if (row.getSqlId().getSqlId() == null || ! row.getSqlId().getSqlId().equals(ashSqlRow.getSqlId().getSqlId()))
                            continue;
                    }
                    else
                        throw new Exception("The system event filter must be a AshSqlRow");
                    break;
                case FILTER_ON_SQLID_PLAN:
                    if (filterValue instanceof AshPlanRow) {
                        AshPlanRow ashPlanRow = (AshPlanRow) filterValue;
                        // Keeps a sample only if both its sql id and its plan hash equal the
                        // selected plan row's.
                        if (! (row.getSqlId().getSqlId() != null && row.getSqlId().getSqlId().equals(ashPlanRow.getSqlId())
                                && row.getSqlId().getSqlPlanHashValue() == ashPlanRow.getPlanHashValue()))
                            continue;
                    }
                    else
                        throw new Exception("The system event filter must be a AshPlanRow");
                    break;
            }

            // Counted after filtering, so the reference total is the number of samples that passed
            // the filter.
            totalForAllRows++;
            AshClassEventRow key = new AshClassEventRow();

            key.setEventId(row.getEvent_id());

            AshClassEventRow ashClassEventRow = new AshClassEventRow(row.getWait_class_id(), row.getEvent_id());

            if (map.containsKey(key)) {
                ashClassEventRow = map.get(key);
            } else {
                ashHistory = new AshHistory();
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
                ashClassEventRow.setAshHistory(ashHistory);

                map.put(key, ashClassEventRow);
            }
            ashClassEventRow.setRowFromAshBuffer(row.isFromAshBuffer());

            ashClassEventRow.setWaitClassAndSampleTime(row.getWait_class_id(), row.getSample_time());

            ashHistory = ashClassEventRow.getAshHistory();
            ashHistoryRow = ashHistory.getHistoryList().get(ashHistory.getHistoryList().size() - 1);
            if ((row.getSample_time().getTime() - ashHistoryRow.getBeginSampleTime().getTime()) > loadFactor) {
                ashHistoryRow = new AshHistoryRow();
                ashHistoryRow.setBeginSampleTime(row.getSample_time());
                ashHistory.getHistoryList().add(ashHistoryRow);
            }

            ashHistoryRow.setWaitClass(row.getWait_class_id());
            ashHistoryRow.setEndSampleTime(row.getSample_time());

            if (ashClassEventRow.getAshMinTime() == null)
                ashClassEventRow.setAshMinTime(row.getSample_time());
            else if (ashClassEventRow.getAshMinTime().getTime() > row.getSample_time().getTime())
                ashClassEventRow.setAshMinTime(row.getSample_time());

            if (ashClassEventRow.getAshMaxTime() == null)
                ashClassEventRow.setAshMaxTime(row.getSample_time());
            else if (ashClassEventRow.getAshMaxTime().getTime() < row.getSample_time().getTime())
                ashClassEventRow.setAshMaxTime(row.getSample_time());

            ashClassEventRow.setSampledRows(ashClassEventRow.getSampledRows() + 1);
            if (ashClassEventRow.getMaxTimeWaited() < row.getTime_waited())
                ashClassEventRow.setMaxTimeWaited(row.getTime_waited());
        }
        ArrayList<AshClassEventRow> ashRows = new ArrayList<>(map.values());
        ArrayList<AshClassEventRow> ashRowsReturned = new ArrayList<>(MAX_ROWS_RETURNED);
        Collections.sort(ashRows, SORT_BY_OCCURRENCES);
        int nbRows = MAX_ROWS_RETURNED;
        if (MAX_ROWS_RETURNED >= ashRows.size())
            nbRows = ashRows.size();
        for (int i = 0; i < nbRows; i++) {
            AshClassEventRow row = ashRows.get(i);
            row.getRespTime().setBiggestTotal(totalForAllRows);
            ashRowsReturned.add(row);
        }
        return ashRowsReturned;
    }

    /**
     * Orders rows descending by getRespTime().getTotal(), largest first. Only the first argument's
     * type is checked, and a different type in the second argument fails on its cast.
     */
    private static final Comparator SORT_BY_OCCURRENCES = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshGadgetAbstractRow)  )
                throw new ClassCastException();
            Double result1 = ((AshGadgetAbstractRow)o1).getRespTime().getTotal();
            Double result2 = ((AshGadgetAbstractRow)o2).getRespTime().getTotal();
            // Double.compareTo returns -1, 0 or 1, so negating it reverses the order without
            // overflow.
            return -1 * result1.compareTo(result2);
        }
    };


    /**
     * Ascending by sql id and then sample time. A null sql id sorts before any other.
     */
    private static final Comparator SORT_BY_SQL_AND_TIME = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshRow)  )
                throw new ClassCastException();
            String sqlId1 = ((AshRow)o1).getSqlId().getSqlId();
            String sqlId2 = ((AshRow)o2).getSqlId().getSqlId();
            int compareSql = compareSqlIds(sqlId1, sqlId2);
            if (0 == compareSql) {
                Timestamp result1 = ((AshRow) o1).getSample_time();
                Timestamp result2 = ((AshRow) o2).getSample_time();
                return  result1.compareTo(result2);
            }
            else
                return compareSql;
        }
    };

    /**
     * Orders null before any string and otherwise compares naturally. Two nulls return 0, (null,
     * "a") returns -1 and ("a", null) returns 1, which keeps the order consistent in both
     * directions.
     */
    private static int compareSqlIds(String sqlId1, String sqlId2) {
        if (sqlId1 == null)
            return sqlId2 == null ? 0 : -1;
        if (sqlId2 == null)
            return 1;
        return sqlId1.compareTo(sqlId2);
    }

    /**
     * Ascending by sql id (nulls first), then plan hash, then sample time. getAshBySqlsAndPlans
     * relies on this so that each sql id and plan pair is one contiguous, time-ordered run.
     */
    private static final Comparator SORT_BY_SQL_PLAN_AND_TIME = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshRow)  )
                throw new ClassCastException();
            String sqlId1 = ((AshRow)o1).getSqlId().getSqlId();
            String sqlId2 = ((AshRow)o2).getSqlId().getSqlId();
            int compareSql = compareSqlIds(sqlId1, sqlId2);
            if (0 == compareSql) {
                Long plan1 = ((AshRow) o1).getSqlId().getSqlPlanHashValue();
                Long plan2 = ((AshRow) o2).getSqlId().getSqlPlanHashValue();

                int comparePlan = plan1.compareTo(plan2);
                if (0 == comparePlan) {
                    Timestamp result1 = ((AshRow) o1).getSample_time();
                    Timestamp result2 = ((AshRow) o2).getSample_time();
                    return result1.compareTo(result2);
                }
                else
                    return comparePlan;
            }
            else
                return compareSql;
        }
    };

    /**
     * Ascending by plan hash, then sample time. This makes each plan's samples contiguous and in
     * time order for getAshByPlanForAshSql.
     */
    private static final Comparator SORT_BY_PLAN_AND_TIME = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshRow)  )
                throw new ClassCastException();
                Long plan1 = ((AshRow) o1).getSqlId().getSqlPlanHashValue();
                Long plan2 = ((AshRow) o2).getSqlId().getSqlPlanHashValue();

                int comparePlan = plan1.compareTo(plan2);
                if (0 == comparePlan) {
                    Timestamp result1 = ((AshRow) o1).getSample_time();
                    Timestamp result2 = ((AshRow) o2).getSample_time();
                    return result1.compareTo(result2);
                }
                else
                    return comparePlan;
            }
    };

    /**
     * Ascending by sid, then serial, then sample time. Instance id is not compared, so equal sid
     * and serial from different instances interleave by time.
     */
    private static final Comparator SORT_BY_SESSION_AND_TIME = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshRow)  )
                throw new ClassCastException();
            int sid1 = ((AshRow)o1).getAshSessionInfoRow().getSid();
            int sid2 = ((AshRow)o2).getAshSessionInfoRow().getSid();
            int compareSid = Integer.compare(sid1, sid2);
            if (0 == compareSid) {
                long serial1 = ((AshRow) o1).getAshSessionInfoRow().getSerial();
                long serial2 = ((AshRow) o2).getAshSessionInfoRow().getSerial();

                int compareSerial = Long.compare(serial1, serial2);
                if (0 == compareSerial) {
                    Timestamp result1 = ((AshRow) o1).getSample_time();
                    Timestamp result2 = ((AshRow) o2).getSample_time();
                    return result1.compareTo(result2);
                }
                else
                    return compareSerial;
            }
            else
                return compareSid;
        }
    };

    /**
     * Descending by largest PGA allocation. Integer.compareTo returns -1, 0 or 1, so negating it
     * reverses the order without overflow.
     */
    private static final Comparator SORT_BY_PGA = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshSessionSqlRow)  )
                throw new ClassCastException();
            Integer result1 = ((AshSessionSqlRow)o1).getMaxPgaUsed();
            Integer result2 = ((AshSessionSqlRow)o2).getMaxPgaUsed();
            return -1 * result1.compareTo(result2);
        }
    };

    /**
     * Descending by slice value, so the largest slices come first before the cut to six.
     */
    private static final Comparator SORT_BY_PIECHART_VALUES = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshPieChartRow)  )
                throw new ClassCastException();
            Double result1 = ((AshPieChartRow)o1).getValue();
            Double result2 = ((AshPieChartRow)o2).getValue();
            return -1 * result1.compareTo(result2);
        }
    };

    /**
     * Descending by label count, which decides which labels survive the cut to six in the
     * historical chart.
     */
    private static final Comparator SORT_BY_COUNT = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshHistoricalKey)  )
                throw new ClassCastException();
            Long result1 = ((AshHistoricalKey)o1).getCount();
            Long result2 = ((AshHistoricalKey)o2).getCount();
            return -1 * result1.compareTo(result2);
        }
    };

    /**
     * Descending by largest temp allocation; this is the default ranking whenever the display
     * group is not "Max PGA".
     */
    private static final Comparator SORT_BY_TEMP = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshSessionSqlRow)  )
                throw new ClassCastException();
            Integer result1 = ((AshSessionSqlRow)o1).getMaxTempUsed();
            Integer result2 = ((AshSessionSqlRow)o2).getMaxTempUsed();
            return -1 * result1.compareTo(result2);
        }
    };

    /**
     * Descending by AshEventRow's occurrence count.
     */
    private static final Comparator SORT_BY_EVENTS = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshEventRow)  )
                throw new ClassCastException();
            Integer result1 = ((AshEventRow)o1).getOccurences();
            Integer result2 = ((AshEventRow)o2).getOccurences();
            return -1 * result1.compareTo(result2);
        }
    };


    /**
     * Ascending by the bucket's time in ms, giving the chart's left-to-right order.
     */
    private static final Comparator SORT_BY_TIME = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshTimeRow)  )
                throw new ClassCastException();
            Long result1 = ((AshTimeRow)o1).getSample_time();
            Long result2 = ((AshTimeRow)o2).getSample_time();
            return result1.compareTo(result2);
        }
    };

    /**
     * Public ascending order on sample time in ms, for callers that need this list in time order.
     */
    public static final Comparator SORT_BY_SAMPLE_TIME = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (! (o1 instanceof AshRow)  )
                throw new ClassCastException();
            Long result1 = ((AshRow)o1).getSample_time().getTime();
            Long result2 = ((AshRow)o2).getSample_time().getTime();
            return result1.compareTo(result2);
        }
    };
}

package com.syvafen.lighty.db;

import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.StructAshHashmap;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.awr.AwrSnapshotList;
import com.syvafen.lighty.db.awr.AwrSnapshotRow;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.structures.StructDb;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.HashMap;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

import org.apache.log4j.Logger;

/**
 * Loaders that turn ASH samples from gv$active_session_history, AWR history or a custom table into
 * an AshList. Program, module, action, client id and machine are interned in db's string map.
 */
public class RunSql {

    /** AWR historical ASH data, bounded by the snapshot ids and the time window */
    public static AshList getAshDatasFromAwr(
            final Connection con,
            final StructDb db,
            final Timestamp ashBeginTime,
            final Timestamp ashEndTime,
            final Timestamp ashMaxtime
    ) throws SQLException {
        AshList ashList = new AshList();
        final StringBuilder sql = new StringBuilder();
        final int nbMaxLines = Utilities.getMaxAShRows();
        sql.append(
                "select instance_number," +
                "sample_id," +
                "sample_time," +
                "session_id," +
                "session_serial#," +
                "user_id," +
                "sql_id," +
                "sql_child_number," +
                "sql_plan_hash_value," +
                "sql_opcode," +
                "qc_session_id," +
                "qc_instance_id," +
                "blocking_session," +
                "blocking_session_status," +
                "blocking_session_serial#," +
                "event_id," +
                "xid," +
                "p1," +
                "p2," +
                "p3," +
                "wait_time," +
                "time_waited," +
                "current_obj#," +
                "current_file#," +
                "current_block#," +
                "program," +
                "module," +
                "action," +
                "client_id," +
                "service_hash," +
                "session_type," +
                "session_state," +
                "wait_class_id"
        );
        // Appends columns 34 to 40. The reads under the 11100 test take them by position: 34 plan
        // line, 35 blocking instance, 37 and 38 PL/SQL entry ids.
        if (db.getDbVersion() >=11100) {
            sql.append(
                    "," +
                    "sql_plan_line_id," +
                    "blocking_inst_id," +
                    "blocking_hangchain_info," +
                    "plsql_entry_object_id," +
                    "plsql_entry_subprogram_id," +
                    "plsql_object_id," +
                    "plsql_subprogram_id");
        }
        // Appends columns 41 to 44. A version of 11200 or more also passes the 11100 test, so
        // these come after columns 34 to 40. Sizes are divided down to megabytes and read with
        // getInt, so 3.7 MB is stored as 3.
        if (db.getDbVersion() >=11200) {
            sql.append(
                    "," +
                    "pga_allocated/1024/1024," +
                    "temp_space_allocated/1024/1024," +
                    "consumer_group_id," +
                    "machine");
        }
        sql.append(
                " from dba_hist_active_sess_history" +
                " where dbid = ?" +
                " and instance_number=userenv('instance') " +
                " and snap_id between ? and ? " +
                " and sample_time >= ? and sample_time <= ?"
        );
        OraclePreparedStatement pst = ( OraclePreparedStatement )
                con.prepareStatement( Utilities.replaceAwrSQL( sql.toString(), db.getCurrentInstId() ) );
        final AwrSnapshotList list = db.getAwrSnapshotList();
        int minSnapId=0;
        int maxSnapId=2222222;
        boolean foundMinSnapId=false;
        for (AwrSnapshotRow row:list) {
            // Only the current instance's snapshots count, unless the current instance id is 999,
            // when every instance's snapshots qualify. minSnapId stays 0 until a snapshot whose
            // interval contains ashBeginTime is met, so the first such snapshot in list order
            // wins.
            if (minSnapId==0 && ((row.getInstanceNumber()==db.getCurrentInstId())|(db.getCurrentInstId()==999))) {
                // Search for the first snapid from AWR that can be used
                if ((row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()) &
                        (row.getEndIntervalTime().getTime()>=ashBeginTime.getTime())) {
                    minSnapId = row.getSnapId();
                }
                // Records that some snapshot begins at or after the window start. This decides the
                // fallback below when no snapshot contains the start.
                if (row.getBeginIntervalTime().getTime()>=ashBeginTime.getTime()) { foundMinSnapId=true ; }
            }
            // 2222222 marks "not found". The first snapshot that begins at or before ashBeginTime
            // and ends at or after ashEndTime sets the upper bound. If none spans the whole window
            // the marker survives, and the bound becomes 2222223.
            if (maxSnapId==2222222 && ((row.getInstanceNumber()==db.getCurrentInstId())|
                    (db.getCurrentInstId()==999))) {
                // search for the first awr snapid the can be used
                if ((row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()) &
                        (row.getEndIntervalTime().getTime()>=ashEndTime.getTime())) {
                    maxSnapId = row.getSnapId();
                }
            }
        }
        // When no snapshot contains the start: if some snapshot begins after the start, the
        // instance's lowest snapshot id is used, otherwise its highest.
        if (minSnapId==0) {
            if (foundMinSnapId) { minSnapId = list.getMinSnapId(db.getCurrentInstId()); }
            else { minSnapId = list.getMaxSnapId(db.getCurrentInstId()); }
        }
        // Widens the upper snapshot bound by one, e.g. 120 becomes 121. The sample_time condition
        // still limits rows to the window.
        maxSnapId++;
        final Logger log = Logger.getLogger("com.syvafen.lighty.ash");
        if ( log.isDebugEnabled() ) {
            log.debug("Parameters used to select from ASH-AWR : (minSnapid=" + minSnapId + ") MaxSnapId=" + maxSnapId );
            final DateFormat dateFormat = DateFormat.getDateTimeInstance();
            log.debug("Parameters used to select from ASH-AWR : (minDate=" + dateFormat.format( new Date( ashBeginTime.getTime() ) )
                    + ") MaxDate=" + dateFormat.format( new Date( ashEndTime.getTime() ) ) );
        }
        // Bind order follows the placeholders: dbid, lower and upper snapshot id, then begin and
        // end time. Both ends of each range are inclusive.
        pst.setLong(1, db.getDbId());
        pst.setInt(2, minSnapId);
        pst.setInt(3, maxSnapId);
        pst.setTimestamp(4, ashBeginTime);
        pst.setTimestamp(5, ashEndTime);
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            // Set only when a row comes back, so an empty result leaves the list's AWR flag
            // unchanged.
            ashList.setRowsFromAwr(true);
            final AshRow ashRow = new AshRow();
            ashRow.setFromAshBuffer(false);
            final AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow( db.getStringMap() );
            sessionInfoRow.setInstId(rs.getInt(1));
            sessionInfoRow.setSid(rs.getInt(4));
            sessionInfoRow.setSerial(rs.getInt(5));
            sessionInfoRow.setUserId(rs.getInt(6));
            sessionInfoRow.setServiceHash(rs.getLong(30));
            ashRow.setAshSessionInfoRow(sessionInfoRow);

            final SqlId sqlId = new SqlId();
            if (rs.getString(7) != null) { sqlId.setSqlId(rs.getString(7)); }
            sqlId.setChildNumber(rs.getInt(8));
            sqlId.setSqlPlanHashValue(rs.getLong(9));
            sqlId.setSqlOpCode(rs.getInt(10));
            ashRow.setSqlId(sqlId);

            ashRow.setSample_time(rs.getTimestamp(3));
            ashRow.setQc_session_id(rs.getInt(11));
            ashRow.setQc_instance_id(rs.getInt(12));
            ashRow.setBlocking_session(rs.getInt(13));
            ashRow.setBlocking_session_serial(rs.getInt(15));
            ashRow.setCurrentObj(rs.getInt(23));
            ashRow.setP1(rs.getDouble(18));
            ashRow.setP2(rs.getDouble(19));
            ashRow.setP3(rs.getDouble(20));
            ashRow.setWait_time(rs.getLong(21));
            ashRow.setTime_waited(rs.getDouble(22));
            // session_type and session_state must be non-null, otherwise toUpperCase throws
            // NullPointerException. Upper-casing makes the comparison case-insensitive.
            ashRow.setForegroundSession( rs.getString(31).toUpperCase().equals("FOREGROUND") );
            ashRow.setSession_waiting( rs.getString(32).toUpperCase().equals("WAITING") );;
            ashRow.setWait_class_id(rs.getLong(33));
            // AWR rows carry event_id, which is translated through db's event map. An id missing
            // from the map leaves the row's event id as it was. Samples not in WAITING state get
            // 999999.
            if (ashRow.isSession_waiting()) {
                if (db.getEventIdToeventMap().containsKey(rs.getLong(16))) {
                    ashRow.setEvent_id((Integer) db.getEventIdToeventMap().get(rs.getLong(16)));
                }
            } else {
                ashRow.setEvent_id(999999);
            }
            if (db.getDbVersion() >= 11100) {
                ashRow.setPlsql_entry_object_id(rs.getLong(37));
                ashRow.setPlsql_entry_subprogram_id(rs.getLong(38));
                ashRow.setSql_plan_line_id(rs.getInt(34));
                ashRow.setBlocking_inst_id(rs.getByte(35));
            }
            final StructAshHashmap structAshHashmap = new StructAshHashmap();
            if (db.getDbVersion() >= 11200) {
                ashRow.setPga_allocated(rs.getInt(41));
                ashRow.setTemp_space_allocated(rs.getInt(42));
                structAshHashmap.setMachine(rs.getString(44));
            }
            structAshHashmap.setProgram(rs.getString(26));
            structAshHashmap.setModule(rs.getString(27));
            structAshHashmap.setAction(rs.getString(28));
            structAshHashmap.setClientIdentifier(rs.getString(29));
            // Rows refer to their strings through this hash code, not through the struct. Only the
            // first struct stored under a key is kept, so a later struct with an equal hash shares
            // the earlier entry.
            final int keyMap = structAshHashmap.hashCode();
            sessionInfoRow.setKeyMapId(keyMap);
            final HashMap<Integer, StructAshHashmap> map = db.getStringMap();
            if (!map.containsKey(keyMap)) {
                map.put(keyMap, structAshHashmap);
            }
            ashList.add(ashRow);
            // ashMaxtime is an in/out argument. It is moved forward to the latest sample time seen
            // and never moved back.
            if (ashMaxtime.getTime() < ashRow.getSample_time().getTime()) {
                ashMaxtime.setTime(ashRow.getSample_time().getTime());
            }
            // Loading stops with an SQLException once the list holds nbMaxLines + 1 rows. No
            // partial list is returned.
            if (ashList.size() > nbMaxLines) {
                ashList = null;
                throw new SQLException("Too Much datas to load in memory ! \n" +
                        "Please, reduce the interval to get less datas.");
            }
        }
        rs.close();
        pst.close();
        rs=null;
        pst=null;
        if (log.isDebugEnabled()) {
            log.debug("ASH-AWR Refreshed - ASHList Size = " + ashList.size());
        }
        return ashList;
    }

    /** Custom (user-defined) ASH table */
    public static AshList getAshDatasFromCustomAsh(
            final Connection con,
            final StructDb db,
            final int inst_id,
            final int dbVersion,
            final Timestamp ashBeginTime,
            final Timestamp ashEndTime,
            final Timestamp AshMaxtime
    ) throws SQLException {
        AshList ashList = new AshList();
        final int nbMaxLines = Utilities.getMaxAShRows();
        final StringBuilder sql = new StringBuilder();
        // Columns picked out of the custom ASH table
        sql.append( "select " );
        // This layout has no qc_session_id, qc_instance_id or blocking_session_serial#. So event#
        // is column 13, p1 to p3 are 15 to 17, and session_type is 28, unlike the other two
        // queries.
        sql.append("inst_id,");
        sql.append("sample_id,");
        sql.append("sample_time,");
        sql.append("session_id,");
        sql.append("session_serial#,");
        sql.append("user_id,");
        sql.append("sql_id,");
        sql.append("sql_child_number,");
        sql.append("sql_plan_hash_value,");
        sql.append("sql_opcode,");
        sql.append("blocking_session,");
        sql.append("blocking_session_status,");
        sql.append("event#,");
        sql.append("xid,");
        sql.append("p1,");
        sql.append("p2,");
        sql.append("p3,");
        sql.append("wait_time,");
        sql.append("time_waited,");
        sql.append("current_obj#,");
        sql.append("current_file#,");
        sql.append("current_block#,");
        sql.append("program,");
        sql.append("module,");
        sql.append("action,");
        sql.append("client_id,");
        sql.append("service_hash,");
        sql.append("session_type,");
        sql.append("session_state,");
        sql.append("wait_class_id");
        // These six columns are always selected, whatever the version. dbVersion only decides
        // whether they are read below. machine is column 36.
        sql.append(",blocking_inst_id");
        sql.append(",plsql_entry_object_id");
        sql.append(",plsql_entry_subprogram_id");
        sql.append(",plsql_object_id");
        sql.append(",plsql_subprogram_id");
        sql.append(",machine");
        sql.append(" from ").append(db.getCustomAshTableOwner()).append(".")
                .append( db.getCustomAshTableName() );
        // Only the time window filters the custom table. The text holds no dbid or instance
        // condition.
        sql.append(" where sample_time >= ? and sample_time <= ?");
        OraclePreparedStatement pst = ( OraclePreparedStatement )
                con.prepareStatement( Utilities.replaceSQL( sql.toString(), inst_id ) );
        pst.setTimestamp(1, ashBeginTime);
        pst.setTimestamp(2, ashEndTime);
        final Logger log = Logger.getLogger("com.syvafen.lighty.ash");
        if ( log.isDebugEnabled() ) {
            final DateFormat dateFormat = DateFormat.getDateTimeInstance();
            log.debug("Parameters used to select from Custom ASH : (minDate=" + dateFormat.format( new Date( ashBeginTime.getTime() ) )
                    + ") MaxDate=" + dateFormat.format( new Date( ashEndTime.getTime() ) ) );
        }
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while (rs.next()) {
            final AshRow ashRow = new AshRow();
            ashRow.setFromAshBuffer(false);
            final AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow( db.getStringMap() );
            sessionInfoRow.setInstId( rs.getInt(1) );
            ashRow.setSample_time( rs.getTimestamp(3) );
            sessionInfoRow.setSid( rs.getInt(4) );
            sessionInfoRow.setSerial( rs.getInt(5) );
            sessionInfoRow.setUserId(rs.getInt(6));
            sessionInfoRow.setServiceHash(rs.getLong(27));
            ashRow.setAshSessionInfoRow(sessionInfoRow);
            final SqlId sqlId = new SqlId();
            if (rs.getString(7) != null) { sqlId.setSqlId(rs.getString(7)); }
            sqlId.setChildNumber(rs.getInt(8));
            sqlId.setSqlPlanHashValue(rs.getLong(9));
            sqlId.setSqlOpCode(rs.getInt(10));
            ashRow.setSqlId(sqlId);
            ashRow.setP1( rs.getDouble(15) );
            ashRow.setP2( rs.getDouble(16) );
            ashRow.setP3( rs.getDouble(17) );
            ashRow.setWait_time( rs.getLong(18) );
            ashRow.setTime_waited( rs.getDouble(19) );
            ashRow.setCurrentObj( rs.getInt(20) );
            ashRow.setForegroundSession( rs.getString(28).toUpperCase().equals("FOREGROUND") );
            ashRow.setSession_waiting( rs.getString(29).toUpperCase().equals("WAITING") );
            ashRow.setWait_class_id( rs.getLong(30) );
            if ( ashRow.isSession_waiting() ) {
                // The custom table's event# is stored as is, without the event map lookup the AWR
                // loader uses.
                ashRow.setEvent_id( rs.getInt(13) );
            }
            else { ashRow.setEvent_id( 999999 ); }
            if ( dbVersion >= 11100 ) {
                ashRow.setPlsql_entry_object_id( rs.getLong(32) );
                ashRow.setPlsql_entry_subprogram_id( rs.getLong(33) );
                ashRow.setBlocking_inst_id(rs.getByte(31));
            }
            final StructAshHashmap structAshHashmap = new StructAshHashmap();
            if ( dbVersion >= 11200) {
                structAshHashmap.setMachine( rs.getString(36) );
            }
            structAshHashmap.setProgram( rs.getString(23) );
            structAshHashmap.setModule(rs.getString(24));
            structAshHashmap.setAction(rs.getString(25));
            structAshHashmap.setClientIdentifier(rs.getString(26));
            final int keyMap = structAshHashmap.hashCode();
            sessionInfoRow.setKeyMapId(keyMap);
            final HashMap<Integer, StructAshHashmap> map = db.getStringMap();
            if (!map.containsKey(keyMap)) {
                map.put(keyMap, structAshHashmap);
            }
            ashList.add(ashRow);
            if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {
                AshMaxtime.setTime(ashRow.getSample_time().getTime());
            }
            if (ashList.size() > nbMaxLines) {
                ashList = null;
                throw new SQLException("Too Much datas to load in memory ! \n"+
                        "Please reduce the interval to get less datas.");
            }
        }
        rs.close();
        pst.close();
        rs=null;
        pst=null;
        return ashList;
    }

    /**
     * Datas from Gv$Ash
     * @return AshList
     * @throws SQLException
     */
    public static AshList getAshDatas(
            final Connection con ,
            final StructDb db ,
            final int inst_id ,
            final int dbVersion ,
            final Timestamp ashBeginTime,
            final Timestamp ashEndTime ,
            final Timestamp AshMaxtime
    ) throws SQLException {
        AshList ashList = new AshList();
        final StringBuilder sql = new StringBuilder();
        final int nbMaxLines = Utilities.getMaxAShRows();
        sql.append(
                "select inst_id,"+ //1
                        "sample_id,"+
                        "sample_time,"+
                        "session_id,"+
                        "session_serial#,"+
                        "user_id,"+
                        "sql_id,"+
                        "sql_child_number,"+
                        "sql_plan_hash_value,"+
                        "sql_opcode,"+
                        "qc_session_id,"+
                        "qc_instance_id,"+
                        "blocking_session,"+
                        "blocking_session_status,"+
                        "blocking_session_serial#,"+
                        "event#," +
                        "xid," +
                        "p1," +
                        "p2," +
                        "p3," +
                        "wait_time," +
                        "time_waited," +
                        "current_obj#," +
                        "current_file#," +
                        "current_block#," +
                        "program," +
                        "module," +
                        "action," +
                        "client_id," +
                        "service_hash," +
                        "session_type," +
                        "session_state," +
                        "wait_class_id"
        );
        // Appends columns 34 to 40, which the reads under the later version tests take by
        // position.
        if (dbVersion >=11101) {
            sql.append(
                    "," +
                            "sql_plan_line_id," +
                            "blocking_inst_id," +
                            "blocking_hangchain_info," +
                            "plsql_entry_object_id," +
                            "plsql_entry_subprogram_id," +
                            "plsql_object_id," +
                            "plsql_subprogram_id"
            );
        }
        // Appends columns 41 to 44. Sizes come back in whole megabytes through getInt.
        if (dbVersion >=11201) {
            sql.append(
                    "," +
                            "pga_allocated/1024/1024," +
                            "temp_space_allocated/1024/1024," +
                            "consumer_group_id,"+
                            "machine");
        }
        sql.append(
                " from gv$active_session_history" +
                        " where inst_id = userenv('instance') " +
                        " and sample_time >= ? and sample_time <= ?"
        );
        OraclePreparedStatement pst = ( OraclePreparedStatement )
                con.prepareStatement(Utilities.replaceSQL(sql.toString(),inst_id)
                );
        pst.setTimestamp(1, ashBeginTime);
        pst.setTimestamp(2, ashEndTime);
        final Logger log = Logger.getLogger("com.syvafen.lighty.ash");
        if ( log.isDebugEnabled() ) {
            final DateFormat dateFormat = DateFormat.getDateTimeInstance();
            log.debug("Parameters used to select from ASH : (minDate=" + dateFormat.format( new Date( ashBeginTime.getTime() ) ) +
                    ") MaxDate=" + dateFormat.format( new Date( ashEndTime.getTime() ) ) );
        }
        pst.execute();
        OracleResultSet rs = (OracleResultSet) pst.getResultSet();
        while ( rs.next() ) {
            final AshRow ashRow = new AshRow();
            final AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow( db.getStringMap() );
            sessionInfoRow.setInstId( rs.getInt(1) );
            sessionInfoRow.setSid( rs.getInt(4) );
            sessionInfoRow.setSerial( rs.getInt(5) );
            sessionInfoRow.setServiceHash(rs.getLong(30));
            sessionInfoRow.setUserId(rs.getInt(6));
            ashRow.setAshSessionInfoRow(sessionInfoRow);

            final SqlId sqlId = new SqlId();
            if (rs.getString(7) != null) { sqlId.setSqlId(rs.getString(7)); }
            sqlId.setChildNumber(rs.getInt(8));
            sqlId.setSqlPlanHashValue(rs.getLong(9));
            sqlId.setSqlOpCode(rs.getInt(10));
            ashRow.setSqlId(sqlId);

            ashRow.setSample_time( rs.getTimestamp(3) );
            ashRow.setQc_session_id( rs.getInt(11) );
            ashRow.setQc_instance_id( rs.getInt(12) );
            ashRow.setBlocking_session( rs.getInt(13) );
            ashRow.setBlocking_session_serial( rs.getInt(15) );
            ashRow.setP1(rs.getDouble(18));
            ashRow.setP2(rs.getDouble(19));
            ashRow.setP3(rs.getDouble(20));
            ashRow.setWait_time(rs.getLong(21));
            ashRow.setTime_waited(rs.getDouble(22));
            ashRow.setCurrentObj(rs.getInt(23));
            ashRow.setForegroundSession( rs.getString(31).toUpperCase().equals("FOREGROUND") );
            ashRow.setSession_waiting( rs.getString(32).toUpperCase().equals("WAITING") );;
            ashRow.setWait_class_id(rs.getLong(33));
            if (ashRow.isSession_waiting()) {
                // gv$ rows give event# directly, so no map lookup is made. Samples not in WAITING
                // state get 999999.
                ashRow.setEvent_id( rs.getInt(16) );
            }
            else {
                ashRow.setEvent_id(999999);
            }
            if (dbVersion >= 11100) {
                ashRow.setPlsql_entry_object_id(rs.getLong(37));
                ashRow.setPlsql_entry_subprogram_id(rs.getLong(38));
                ashRow.setSql_plan_line_id(rs.getInt(34));
                ashRow.setBlocking_inst_id(rs.getByte(35));
            }

            final StructAshHashmap structAshHashmap = new StructAshHashmap();
            if (dbVersion >= 11200) {
                ashRow.setPga_allocated(rs.getInt(41));
                ashRow.setTemp_space_allocated(rs.getInt(42));
                structAshHashmap.setMachine(rs.getString(44));
            }
            structAshHashmap.setProgram(rs.getString(26));
            structAshHashmap.setModule(rs.getString(27));
            structAshHashmap.setAction(rs.getString(28));
            structAshHashmap.setClientIdentifier(rs.getString(29));
            final int keyMap = structAshHashmap.hashCode();
            sessionInfoRow.setKeyMapId(keyMap);
            final HashMap<Integer, StructAshHashmap> map = db.getStringMap();
            if(!map.containsKey(keyMap)) {
                map.put(keyMap, structAshHashmap);
            }
            ashList.add(ashRow);
            if (AshMaxtime.getTime() < ashRow.getSample_time().getTime()) {
                AshMaxtime.setTime(ashRow.getSample_time().getTime());
            }
            // Same limit as the other loaders: nbMaxLines + 1 rows abort the load with an
            // SQLException.
            if (ashList.size()>nbMaxLines) {
                ashList=null;
                throw new SQLException("Too Much datas to load in memory ! \n"+
                        "Please reduce the interval to get less datas\n"+
                        " or increase the memory used by Ligthy in the options window");
            }
        }
        rs.close(); pst.close();
        rs = null;
        pst = null;
        return ashList;
    }

}

package com.syvafen.lighty.db;

import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.AshList;
import com.syvafen.lighty.db.ash.SystemEventHashmap;
import com.syvafen.lighty.db.awr.AwrSnapshotList;
import com.syvafen.lighty.db.awr.AwrSnapshotRow;
import com.syvafen.lighty.db.rows.AshRow;
import com.syvafen.lighty.db.rows.InstanceType;
import com.syvafen.lighty.db.rows.SystemEventRow;
import com.syvafen.lighty.db.rows.TransactionRow;
import com.syvafen.lighty.db.structures.StructDb;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.ROWID;

import org.apache.log4j.Logger;

public class RunSql {

	static public ArrayList<Object[]> getSessActiveSql(Connection con,int sid) throws SQLException {
		ArrayList<Object[]> cursList = new ArrayList<Object[]>();

		String sql ="select v$sqlarea.sql_text,first_load_time,last_active_time,rows_processed,executions,parse_calls,buffer_gets,disk_reads,cpu_time,elapsed_time,v$sqlarea.sql_id ";
		sql+="from v$session,v$sqlarea ";
		sql+="where v$session.sid = ? ";
		sql+="and v$session.sql_id=v$sqlarea.sql_id ";

		PreparedStatement pst = con.prepareStatement(sql);
		pst.setInt(1,sid);
        
        pst.execute();
        ResultSet rs = (ResultSet)pst.getResultSet();
        while (rs.next()){
        	// Slot layout: 0 text, 1 first load time as text, 2 last active time, 3 to 7 counters,
        	// 8 CPU time, 9 elapsed time, 10 sql_id.
        	Object[] values =new Object[11];
        	values[0]=rs.getString(1);
        	values[1]=rs.getString(2);
        	values[2]=rs.getDate(3);
        	
        	// getInt returns 0 for NULL columns.
        	values[3]=rs.getInt(4);
        	values[4]=rs.getInt(5);
        	values[5]=rs.getInt(6);
        	
        	values[6]=rs.getInt(7);
        	values[7]=rs.getInt(8);
        	// Divided by 1,000,000, so 2,500,000 becomes 2.5. A float keeps only about 7
        	// significant digits.
        	values[8]=rs.getFloat(9)/1000000;
        	values[9]=rs.getFloat(10)/1000000;
        	values[10]=rs.getString(11);
        	cursList.add(values);
        }
        
        rs.close();
        pst.close();
	return cursList;
	}

	
	static public ArrayList<Object[]> getSessAllStats(Connection con,int sid,int instId) throws SQLException {
		ArrayList<Object[]> cursList = new ArrayList<Object[]>();
		
		
		String sql ="select name,value from gv$sesstat s ,v$statname n "; 
		sql += " where s.statistic#=n.statistic# and sid=? and inst_id=?";

		PreparedStatement pst = con.prepareStatement(sql);		
		pst.setInt(1,sid);
		pst.setInt(2,instId);
        
        pst.execute();
        ResultSet rs = (ResultSet)pst.getResultSet();
        while (rs.next()){
        	Object[] values =new Object[3];
        	
        	values[0]=rs.getString(1);
        	// Read as a long because statistic values can exceed the int range.
        	values[1] = rs.getLong(2);
        	
        	cursList. add(values);
        	
        }
       
        rs.close();
        pst.close();
	return cursList;
	}

	
	
	/**
	 * Expects exactly one row. The result of next() is not checked.
	 */
	static public String getCurrentInstance(Connection con) throws SQLException {
		
		String sql = "select instance_name from v$instance"; 
		PreparedStatement pst = con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = (ResultSet)pst.getResultSet();
		rs.next();
		String result = rs.getString(1);
		rs.close();
        pst.close();
		return result;
	}
	
	/**
	 * Expects exactly one row. The result of next() is not checked.
	 */
	static public int getInstId(Connection con) throws SQLException {
		
		String sql = "select userenv('instance') from dual"; 
		PreparedStatement pst = con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = (ResultSet)pst.getResultSet();
		rs.next();
		int result = rs.getInt(1);
		rs.close();
        pst.close();
		return result;
	}
	
	
	
	static public  String getRowid(Connection con,int objId, int fileId,int blockId,int rowId) throws SQLException {
		// Returned as a single space when the query yields no row.
		String result =" ";
		String sql="select dbms_rowid.ROWID_CREATE(1,?,?,?,?) from dual";
		OraclePreparedStatement pst;
		pst = (OraclePreparedStatement) con.prepareStatement(sql);
		pst.setInt(1, objId);
		pst.setInt(2, fileId);
		pst.setInt(3, blockId);
		pst.setInt(4, rowId);
		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
		if (rs.next() != false  ) {
			ROWID rowid = (ROWID)rs.getROWID(1);
			result = rowid.stringValue();
		}
		rs.close();
        pst.close();
		return result;
	}
	
	
	
	static public long getDbId (Connection con) throws SQLException{
		
			String sql ="select dbid from v$database"; 
			PreparedStatement pst = con.prepareStatement(sql);
			pst.execute();
			ResultSet rs = (ResultSet)pst.getResultSet();
			rs.next();
			long result = rs.getLong(1);
			rs.close();
			pst.close();
		return result;
	}

	
	static public boolean getRacStatus (Connection con) throws SQLException{	
		String sql = "select value from v$parameter where name  ='cluster_database'";
		PreparedStatement pst =  con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = (ResultSet)pst.getResultSet();
		rs.next();
		String result = rs.getString(1);
		rs.close();
		pst.close();
		// The check ignores case. Any value other than TRUE means not clustered.
		return result.toUpperCase().equals("TRUE");
		
		
	}
	
	
	static public ArrayList<InstanceType> getInstances(Connection con) throws SQLException{
		ArrayList<InstanceType> instList = new ArrayList<InstanceType>();
		String sql = "select inst_id,instance_name from gv$instance";
		PreparedStatement pst =con.prepareStatement(sql);
		pst.execute();
		ResultSet rs =(ResultSet) pst.getResultSet();
		while(rs.next()){
			
			instList.add(new InstanceType(rs.getInt(1),rs.getString(2)));
		}
		rs.close();
		pst.close();
		return instList;
	}

	
	//Récupération du SQL
	static public String getSqlText(Connection con,String sqlId,int instId) throws SQLException{
		String sqlText = null;
		// rownum < 2 keeps at most one row. Returns null when the sql_id is not found on that
		// instance.
		String sql = "select sql_fulltext from gv$sqlarea where sql_id = ? and inst_id =? and rownum < 2";
		PreparedStatement pst =  con.prepareStatement(Utilities.replaceSQL(sql, instId));
		pst.setString(1, sqlId);
		pst.setInt(2, instId);
		pst.execute();
		ResultSet rs = (ResultSet)pst.getResultSet();
		if (rs.next() != false ) {
			
			CLOB clob = (CLOB) rs.getClob(1);
			// The whole CLOB is read into one String. Its length is cast to int.
			sqlText = clob.getSubString(1,(int)clob.length());
		}
		rs.close();
		pst.close();
		
		return sqlText;
	}
	
	static public HashMap<String, Integer> getEventHistogramsComputed(Connection con) throws SQLException {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		String sql = "select distinct e.event#,e.name from gv$event_histogram h, v$event_name e where h.event#=e.event# order by e.name";
		PreparedStatement pst = con.prepareStatement(sql);
		pst.execute();
		ResultSet rs =(ResultSet) pst.getResultSet();
		while(rs.next()){
			// Keyed by name, so a repeated name keeps the last event# read.
			map.put(rs.getString(2),rs.getInt(1));
		}
		return map;
		
	}

	static public ArrayList<TransactionRow> getTransactions(Connection con,int instId) throws SQLException {
		ArrayList<TransactionRow> transactionRows = new ArrayList<TransactionRow>();
		ArrayList<String[]> list = new ArrayList<String[]>();
		TransactionRow row = new TransactionRow();
		// This value must differ from every address read, so that the first row opens a group.
		String oldTrans = "99999999999";
		
		
		String sql = "select  distinct ";	
		 sql += "e.sid";       
		 sql += "        ,e.serial#";        
		 sql += "         ,START_DATE";       
		 sql += "        ,d.ADDR"; 	        
		 sql +=	"         ,a.os_user_name"; 
		 sql +=	"        , a.oracle_username"; 	
		 sql +=	"        , c.segment_name"; 	       
		 sql +=	"        , d.used_urec"; 	       
		 sql +=	"        , d.used_ublk"; 	       
		 sql +=	"        , e.program"; 	         
		 sql +=	"        , e.machine";
		 sql +=	"        , b.owner";
		 sql +=	"        , b.object_name";
		 sql +=	"        , b.object_type";
		 sql +=	"        , e.inst_id";
		 sql +=	"        , e.service_name";
		 sql +=	"        , e.module";
		 sql += " from gv$locked_object";    
		 sql += "      a";            
		 sql += "      ,      dba_objects b";              
		 sql += "      ,      dba_rollback_segs  c ,";     
		 sql += "      gv$transaction"; 
		 sql += "      d";      
		 sql += "  ,      gv$session e";  
		 sql += "  where   a.object_id =  b.object_id";     
		 sql += "  and     a.xidusn    =  c.segment_id";    
		 sql += "  and     a.xidusn    =  d.xidusn";   
		 sql += "  and     a.inst_id = d.inst_id";   
		 sql += "  and     a.xidslot   =  d.xidslot";     
		 sql += "  and     d.addr      =  e.taddr";     
		 sql += "  and     d.inst_id   = e.inst_id";                                         
		 sql += "  and d.inst_id = userenv('instance')";
		 
		 // Ordering by d.addr keeps each transaction's rows next to each other. The grouping loop
		 // below depends on that order.
		 sql += " order by d.addr,b.owner,b.object_name ";

		OraclePreparedStatement pst;
		pst = (oracle.jdbc.OraclePreparedStatement) con.prepareStatement(Utilities.replaceSQL(sql, instId));
		
		
		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();

		while (rs.next() != false ) {
			
			// A new address starts a new TransactionRow. Later rows with the same address only add
			// their locked object to that row's list.
			String newTrans = rs.getRAW(4).stringValue();
			if (!oldTrans.equals(newTrans)){
				row =new TransactionRow();
				// The new list is attached to the row before any object is added, so later appends
				// show up in the row.
				list=new ArrayList<String[]>();
				SessionInfoRow sessionInfoRow = new SessionInfoRow();
				sessionInfoRow.setSid(rs.getInt(1));
				sessionInfoRow.setSerial(rs.getInt(2));
				sessionInfoRow.setOsUser(rs.getString(5));
				sessionInfoRow.setUserName(rs.getString(6));
				sessionInfoRow.setProgram(rs.getString(10));
				sessionInfoRow.setMachine(rs.getString(11));	
				sessionInfoRow.setInstId(rs.getInt(15));
				sessionInfoRow.setServiceName(rs.getString(16));
				sessionInfoRow.setModule(rs.getString(17));
				row.setSessionInfoRow(sessionInfoRow);
				DATE dt = (DATE)rs.getDATE(3);
				row.setBeginTime(new java.sql.Date(dt.timestampValue().getTime()));
				row.setAddr(rs.getRAW(4).stringValue());
				row.setRollbackSeg(rs.getString(7));
				row.setUsed_rec(rs.getDouble(8));
				row.setUsed_blocks(rs.getDouble(9));
				row.setListObjects(list);
				transactionRows.add(row);
				oldTrans=newTrans;
			}
			String[] objects = new String[3];
			objects[0]=rs.getString(12);
			objects[1]=rs.getString(13);
			objects[2]=rs.getString(14);
			list.add(objects);
		}
		rs.close();
		pst.close();
	
		return transactionRows;
	}

	static public void getSystemEvents(Connection con,StructDb db) throws SQLException {
		SystemEventHashmap eventList = new SystemEventHashmap();
		// Maps event_id to event#. The AWR reader needs this because AWR samples carry event_id.
		HashMap<Long,Integer> eventIdtoEventMap = new HashMap<Long,Integer>(500);
		
		
		String sql ="select  EVENT#,NAME,PARAMETER1,PARAMETER2,PARAMETER3,WAIT_CLASS_id,event_id from v$event_name";
				
		PreparedStatement pst = con.prepareStatement(sql);
		pst.execute();
		ResultSet rs = (ResultSet)pst.getResultSet();
		
		while (rs.next() != false ) {
			SystemEventRow systemEvent = new SystemEventRow();
			systemEvent.setName(rs.getString(2));
			systemEvent.setParameter1(rs.getString(3));
			systemEvent.setParameter2(rs.getString(4));
			systemEvent.setParameter3(rs.getString(5));
			systemEvent.setWait_class_id(rs.getLong(6));
			eventList.put(rs.getInt(1),systemEvent);
			eventIdtoEventMap.put(rs.getLong(7),rs.getInt(1));
		}
		
		rs.close();
		pst.close();
		
		//dummy entry for CPU (not an event in an oracle db)
		SystemEventRow eventCpu = new SystemEventRow();
		eventCpu.setName("CPU");
		eventCpu.setWait_class_id(0L);
		// 999999 is the key the ASH readers use for samples that are not in WAITING state.
		eventList.put(999999, eventCpu);
		
		
		db.setEventHashmap(eventList);
		db.setEventIdToeventMap(eventIdtoEventMap);
	}





	static public AshList getAshDatasForMonitoredSql(Connection con,int instId,int sid,String sqlId,Date sqlExecStart,Date sqlEndTime,double sqlExecId,Timestamp ashMaxtime) throws SQLException {
		Timestamp endTime = new Timestamp (sqlEndTime.getTime());
		Timestamp execDt = new Timestamp(sqlExecStart.getTime());
		
		DATE dtExecStart = new DATE(execDt);
		
		NUMBER numExecId = new NUMBER(sqlExecId);
		AshList ashList = new AshList();
		
	
		StringBuilder sql = new StringBuilder();
		sql.append("select  ");
		sql.append("inst_id ");
		sql.append(",sample_time ");
		sql.append(",session_id ");
		sql.append(",session_serial# ");
		sql.append(",event# ");
		sql.append(",wait_class_id ");
		sql.append(",sql_plan_line_id ");
		sql.append(",session_state ");
		sql.append(",program ");

		sql.append("from gv$active_session_history  ");
		// The second branch also returns the slave sessions whose query coordinator is this
		// instance and session.
		sql.append("where ((inst_id = ? and session_id =?) or (qc_instance_id = ? and qc_session_id =?)) ");
		sql.append("and sample_time > ?  and sample_time <= ? ");
		sql.append("and sql_id =? ");
		sql.append("and sql_exec_start = ? ");
		sql.append("and sql_exec_id = ? ");
	        	
        OraclePreparedStatement pst =(OraclePreparedStatement)con.prepareStatement(sql.toString());
        
       
        pst.setInt(1, instId);
     	pst.setInt(2,sid);
     	pst.setInt(3, instId);
     	pst.setInt(4,sid);
     	pst.setTimestamp(5,ashMaxtime);
     	pst.setTimestamp(6,endTime);
     	pst.setString(7, sqlId);
     	pst.setDATE(8, dtExecStart);
        pst.setNUMBER(9,numExecId);
     	
        pst.execute();
        
        OracleResultSet rs =(OracleResultSet) pst.getResultSet();
        

        
        while(rs.next()){
        	// Set only once a row is read. An empty result leaves the list's flag as it was.
        	ashList.setRowsFromAwr(true);
        	AshRow ashRow = new AshRow();
        	ashRow.setFromAshBuffer(false);
        	ashRow.setSample_time(rs.getTimestamp(2));
        	
        	AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();
        	sessionInfoRow.setInstId(rs.getInt(1));
        	sessionInfoRow.setSid(rs.getInt(3));
        	sessionInfoRow.setSerial(rs.getInt(4));
        	sessionInfoRow.setProgram(rs.getString(9));
        	// The check ignores case. Any state other than WAITING is counted as CPU.
        	ashRow.setSession_waiting(rs.getString(8).toUpperCase().equals("WAITING"));
        	ashRow.setWait_class_id(rs.getLong(6));
        		if (ashRow.isSession_waiting()){
        			ashRow.setEvent_id(rs.getInt(5));
        		}else{
        			ashRow.setEvent_id(999999);
        		}
        	
        	ashRow.setAshSessionInfoRow(sessionInfoRow);
        	
        	SqlId sqlId1 = new SqlId();
        	sqlId1.setSqlId(sqlId);
        	sqlId1.setSqlPlanLineId(rs.getInt(7));
            ashRow.setSqlId(sqlId1);

            
            ashList.add(ashRow);
        	
            // Changes the caller's Timestamp in place. Because the query uses sample_time > ?, the
            // next call only returns newer samples.
            if(ashMaxtime.getTime()<ashRow.getSample_time().getTime()){
            	ashMaxtime.setTime(ashRow.getSample_time().getTime());
            }
        }
        rs.close();
        pst.close();
	
		return ashList;
	}

	
	static public AshList getAshDatasForMonitoredSqlFromAwr(Connection con,StructDb db,int instId,int sid,String sqlId,Date sqlExecStart,Date sqlEndTime,double sqlExecId,Timestamp ashMaxtime) throws SQLException {
		
		Timestamp startTime =new Timestamp (sqlExecStart.getTime());
		Timestamp endTime = new Timestamp (sqlEndTime.getTime());
		
		DATE dtExecStart = new DATE(startTime);
		
		NUMBER numExecId = new NUMBER(sqlExecId);
		AshList ashList = new AshList();
		
		StringBuilder sql = new StringBuilder();
		sql.append("select  ");
		sql.append("instance_number ");
		sql.append(",sample_time ");
		sql.append(",session_id ");
		sql.append(",session_serial# ");
		sql.append(",event_id ");
		sql.append(",wait_class_id ");
		sql.append(",sql_plan_line_id ");
		sql.append(",session_state ");
		sql.append(",program ");

		sql.append("from dba_hist_active_sess_history  ");
		sql.append("where dbid = ?  ");
		sql.append("and ((instance_number= ? and session_id =?) or (qc_instance_id = ? and qc_session_id =?)) ");
		// The snap_id range narrows the AWR scan. sample_time still bounds the exact window.
		sql.append("and snap_id between ? and ?  ");
		sql.append("and sample_time >= ?  and sample_time <= ? ");
		sql.append("and sql_id =? ");
		sql.append("and sql_exec_start = ? ");
		sql.append("and sql_exec_id = ? ");
	        	
        OraclePreparedStatement pst =(OraclePreparedStatement)con.prepareStatement(sql.toString());
    	int minSnapId = 0;
		int maxSnapId = 0;
		boolean foundMinSnapId = false;
       
        
		AwrSnapshotList list = db.getAwrSnapshotList();
		Iterator<AwrSnapshotRow> iterator = list.iterator();
		while(iterator.hasNext()){
			AwrSnapshotRow row = iterator.next();
			// Zero means "not found yet", so only the first matching snapshot is kept. When
			// getCurrentInstId() returns 999, the instance filter is dropped and snapshots of
			// every instance are considered.
			if (minSnapId == 0 && (row.getInstanceNumber() == instId | db.getCurrentInstId()==999 )){
									
							 // The start snapshot is one whose interval contains the execution
							 // start, e.g. begin 10:00, end 11:00, start 10:20.
							 if (row.getBeginIntervalTime().getTime() <= sqlExecStart.getTime() &  row.getEndIntervalTime().getTime() >= sqlExecStart.getTime() )
								minSnapId = row.getSnapId();
							
							// Records that some snapshot begins at or after the start; this picks
							// the fallback below when no interval contains the start.
							if (row.getBeginIntervalTime().getTime() >= sqlExecStart.getTime() ){
								foundMinSnapId=true;
							}
			
			}
			if (maxSnapId == 0 && (row.getInstanceNumber() == instId | db.getCurrentInstId()==999) ){
				// Set only when a single snapshot spans the whole run, from before the start to
				// after the end.
				if (row.getBeginIntervalTime().getTime() <= sqlExecStart.getTime() &  row.getEndIntervalTime().getTime() >= sqlEndTime.getTime()) {
					 maxSnapId = row.getSnapId();
				}
			}
			
		}
		
		//Min snap id not resolved: take the first snapshot if one begins after the start of the execution, else the last one
		if (minSnapId == 0){
			if (foundMinSnapId){
				minSnapId = list.getMinSnapId(instId);
			}else {
				minSnapId = list.getMaxSnapId(instId);
			}
		}
		
		//No snapshot covers the whole execution: take the last snapshot available
		if (maxSnapId == 0){
			maxSnapId = list.getMaxSnapId(instId) ;
		}
		
		//Include the snapshot following the last one found
		maxSnapId = maxSnapId + 1;
		Logger logger = Logger.getLogger("com.syvafen.lighty.ash");
		if(logger.isDebugEnabled()){
			logger.debug("Parameters used to select from ASH-AWR : (minSnapid=" + minSnapId + ") MaxSnapId=" +  maxSnapId);
			DateFormat dateFormat = DateFormat.getDateTimeInstance();
			logger.debug("Parameters used to select from ASH-AWR : (minDate=" + dateFormat.format(sqlExecStart)  + ") MaxDate=" +  dateFormat.format(sqlEndTime));
		}
        pst.setLong(1, db.getDbId());
        pst.setInt(2, instId);
     	pst.setInt(3,sid);
     	pst.setInt(4, instId);
     	pst.setInt(5,sid);     	
     	pst.setInt(6,minSnapId);
     	pst.setInt(7,maxSnapId);
     	// The lower bound is inclusive here, while the live query uses sample_time > ?. ashMaxtime
     	// is then moved forward by the loop below.
     	pst.setTimestamp(8,ashMaxtime);
     	pst.setTimestamp(9,endTime);
     	pst.setString(10, sqlId);
     	pst.setDATE(11, dtExecStart);
        pst.setNUMBER(12,numExecId);
        
        pst.execute();
        
        OracleResultSet rs =(OracleResultSet) pst.getResultSet();
        

        
        while(rs.next()){
        	ashList.setRowsFromAwr(true);
        	AshRow ashRow = new AshRow();
        	ashRow.setFromAshBuffer(false);
        	ashRow.setSample_time(rs.getTimestamp(2));
        	
        	AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();
        	sessionInfoRow.setInstId(rs.getInt(1));
        	sessionInfoRow.setSid(rs.getInt(3));
        	sessionInfoRow.setSerial(rs.getInt(4));
        	sessionInfoRow.setProgram(rs.getString(9));
        	ashRow.setSession_waiting(rs.getString(8).toUpperCase().equals("WAITING"));
        		ashRow.setWait_class_id(rs.getLong(6));
        		if (ashRow.isSession_waiting()){
        		
        			// AWR rows carry event_id, not event#, so the map filled by getSystemEvents
        			// translates it. An id missing from the map leaves the row's event id unset.
        			if (db.getEventIdToeventMap().containsKey(rs.getLong(5))){
        				ashRow.setEvent_id((int)db.getEventIdToeventMap().get(rs.getLong(5)));
        			}
        		
        		}else{
        			// 999999 is the CPU entry added by getSystemEvents. It is used for every
        			// sample whose state is not WAITING.
        			ashRow.setEvent_id(999999);
        		}
        	
        	ashRow.setAshSessionInfoRow(sessionInfoRow);
        	
        	SqlId sqlId1 = new SqlId();
        	sqlId1.setSqlId(sqlId);
        	sqlId1.setSqlPlanLineId(rs.getInt(7));
			ashRow.setSqlId(sqlId1);
            
            ashList.add(ashRow);
        	
            // Changes the caller's Timestamp in place so it ends at the latest sample read. With
            // no rows it stays unchanged.
            if(ashMaxtime.getTime()<ashRow.getSample_time().getTime()){
            	ashMaxtime.setTime(ashRow.getSample_time().getTime());
            }
        
        }
        rs.close();
        pst.close();
        return ashList;
	}
	}

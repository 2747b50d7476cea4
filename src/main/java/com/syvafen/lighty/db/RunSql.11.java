package com.syvafen.lighty.db;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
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
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

import org.apache.log4j.Logger;

/**
 * These are static readers that turn ASH samples from gv$active_session_history, a custom ASH
 * table or dba_hist_active_sess_history into an AshList. The caller owns the connection, and none
 * of these methods closes or commits it.
 */
public class RunSql {
	// ============================================================
	//                  ASH Refresh - Session
	// ============================================================

	/**
	 * Select datas of one session from the ASH buffer (or a custom ASH table)
	 *
	 * @param con
	 * @param db
	 * @return ASH rows
	 * @throws SQLException
	 */
	public static AshList getAshDatasForSession(Connection con,int inst_id,int dbVersion,
												 Timestamp ashBeginTime,Timestamp ashEndTime, Timestamp AshMaxtime,int sid,int serial, boolean connected, int origin,boolean readFromCustomAshTable,StructDb db) throws SQLException {
		AshList ashList = new AshList();
		StringBuilder  sql =new StringBuilder(); 

		
		sql.append("select sample_time,sql_id,sql_plan_hash_value,sql_opcode,wait_class_id,session_state");

		// 	Is there a custom ASH table to read, or do we use the gv$ views ?

		// TODO: there is no check there to ensure all columns not Null exist in this ASH table
		if (readFromCustomAshTable) {
			sql.append(" from ").append(db.getCustomAshTableOwner())
			.append(".").append(db.getCustomAshTableName());
		} else {
			sql.append(" from gv$active_session_history "); 
		}

		sql.append(" where session_id = ?  and sample_time >= ? and sample_time <= ? ");


		// The bind positions 4 and 5 below depend on this exact condition and column order, so
		// both blocks must change together.
		if (connected||origin==8) {
			sql.append("and inst_id = ? ");
			sql.append("and session_serial# = ?");
		}

		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(sql.toString());
		pst.setInt(1, sid);
		pst.setTimestamp(2, ashBeginTime);
		pst.setTimestamp(3, ashEndTime);

		if (connected||origin==8) {
			pst.setInt(4,inst_id);
			pst.setInt(5, serial);
		}


		Logger log=Logger.getLogger("com.syvafen.lighty.session");
		if (log.isDebugEnabled()) {
			DateFormat dateFormat= DateFormat.getDateTimeInstance ();

			log.debug("Parameters used to select from ASH : (minDate="+ dateFormat.format(new Date(ashBeginTime.getTime()))+") MaxDate="+ dateFormat.format(new Date(ashEndTime.getTime())));

		}

		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
		while (rs.next()) {
			AshRow ashRow = new  AshRow();
			// Rows read from a custom table are marked as not coming from the ASH buffer. Rows
			// from the gv$ view keep the AshRow default.
			if (readFromCustomAshTable) {ashRow.setFromAshBuffer(false);}

			AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();

			ashRow.setAshSessionInfoRow(sessionInfoRow);

			SqlId sqlId = new SqlId();
			// When sql_id is NULL, the SqlId keeps its default id and still carries the plan hash
			// and opcode.
			if (rs.getString(2)!=null) {
				sqlId.setSqlId(rs.getString(2));
			} 

			// getLong and getInt return 0 for SQL NULL, so a missing plan hash or opcode is stored
			// as 0.
			sqlId.setSqlPlanHashValue(rs.getLong(3));   
			sqlId.setSqlOpCode(rs.getInt(4));

			ashRow.setSqlId(sqlId);
			ashRow.setSample_time(rs.getTimestamp(1));

			// Only a session_state reading WAITING, in any case, marks the sample as waiting.
			// Every other state counts as not waiting.
			ashRow.setSession_waiting(rs.getString(6).toUpperCase().equals("WAITING"));
			ashRow.setWait_class_id(rs.getLong(5));
			ashList.add(ashRow); 

			// AshMaxtime is updated in place and is effectively an out parameter. After the call
			// it holds the latest sample_time seen, or its entry value if no row is newer.
			if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {AshMaxtime.setTime(ashRow.getSample_time().getTime()); }

		}
		rs.close();
		pst.close();
		rs = null;
		pst = null;
		return ashList;
	}
  
	// ============================================================
	//                  ASH Refresh - SQL
	// ============================================================

	/**
	 * Select datas from ASH Buffer 
	 *
	 * @param con
	 * @param db
	 * @param sqlId SQL UID
	 * @param ashBeginTime 
	 * @param ashEndTime 
	 * @return ASH rows
	 * @throws SQLException
	 */
	public static AshList getAshDatasForSql(Connection con, int inst_id, int dbVersion,
											 Timestamp ashBeginTime, Timestamp ashEndTime,Timestamp AshMaxtime,String sqlId , Integer childNumber, int method, boolean readFromCustomAshTable, StructDb db) throws SQLException {
		AshList ashList = new AshList();
		StringBuilder  sql =new StringBuilder(); 

		sql.append("select inst_id,sample_time,session_id,session_serial#,user_id,program,service_hash,sql_child_number,sql_plan_hash_value,wait_class_id,session_state");
		// machine is appended as column 12 only for versions from 11201 on, so the read of column
		// 12 below must use the same version test.
		if (dbVersion>=11201) { sql.append(",machine"); }


		// Is there a custom ASH table to read, or do we use the gv$ views ?

		// TODO: there is no check there to ensure all columns not Null exist in this ASH table
		if (readFromCustomAshTable) {
			sql.append(" from ").append(db.getCustomAshTableOwner())
			.append(".").append(db.getCustomAshTableName());
		} else {
			sql.append(" from gv$active_session_history "); 
		}


		sql.append(" where inst_id = userenv('instance')  and sample_time >= ? and sample_time <= ? and sql_id = ?");
		// When method is 1, childNumber is unboxed at bind time and must not be null.
		if (method==1) {
			sql.append(" and sql_child_number= ?");

		}

		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(Utilities.replaceSQL(sql.toString(),inst_id));
		pst.setTimestamp(1,ashBeginTime );
		pst.setTimestamp(2, ashEndTime);
		pst.setString(3,sqlId );
		if (method==1) {
			pst.setInt(4, childNumber);
		}

		Logger log=Logger.getLogger("com.syvafen.lighty.docksql");
		if (log.isDebugEnabled()) {
			DateFormat dateFormat= DateFormat.getDateTimeInstance ();

			log.debug("Parameters used to select from ASH : (minDate="+ dateFormat.format(new Date(ashBeginTime.getTime()))+") MaxDate="+ dateFormat.format(new Date(ashEndTime.getTime())));

		}

		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
		while (rs.next()) {
			AshRow ashRow = new  AshRow();
			if (readFromCustomAshTable) {ashRow.setFromAshBuffer(false);}


			AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();
			
			sessionInfoRow.setInstId(rs.getInt(1));
			sessionInfoRow.setSid(rs.getInt(3));
			sessionInfoRow.setSerial(rs.getInt(4));
			sessionInfoRow.setUserId(rs.getInt(5));
			sessionInfoRow.setProgram(rs.getString(6));
			sessionInfoRow.setServiceHash(rs.getLong(7));

			if (dbVersion>=11201) {
				sessionInfoRow.setMachine(rs.getString(12));
			}

			ashRow.setAshSessionInfoRow(sessionInfoRow);

			SqlId ashSqlId = new SqlId();
			// Every row gets the requested sqlId rather than a value read back, since the query
			// filters on it.
			ashSqlId.setSqlId(sqlId);
			ashSqlId.setSqlPlanHashValue(rs.getLong(9));  
			ashSqlId.setChildNumber(rs.getInt(8));

			ashRow.setSqlId(ashSqlId);   
			ashRow.setSample_time(rs.getTimestamp(2));

			ashRow.setSession_waiting(rs.getString(11).toUpperCase().equals("WAITING"));
			ashRow.setWait_class_id(rs.getLong(10));
			ashList.add(ashRow); 
			if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {AshMaxtime.setTime(ashRow.getSample_time().getTime()); }
		}
		rs.close();
		pst.close();
		rs = null;
		pst = null;
		return ashList;
	}
	
	/**
	 * Get ASH datas from AWR for this SQL
	 *
	 * @param con
	 * @param inst_id 
	 * @param structDb 
	 * @param ashBeginTime 
	 * @param ashEndTime 
	 * @param AshMaxtime 
	 * @param sqlId
	 * @param child_number 
	 * @param method 
	 * @return
	 * @throws SQLException
	 */
	public static AshList getAshDatasFromAwrForSql(Connection con, int inst_id, StructDb structDb,  Timestamp ashBeginTime, Timestamp ashEndTime,
			Timestamp AshMaxtime, String sqlId, Integer child_number, int method) throws SQLException 
	{
		
		AshList ashList = new AshList();
		StringBuilder  sql =new StringBuilder(); 

		sql.append("select instance_number,sample_time,session_id,session_serial#,user_id,program,service_hash,sql_child_number,sql_plan_hash_value,wait_class_id,session_state ");
		if (structDb.getDbVersion()>=11201) { sql.append(",machine"); }


		sql.append(" from dba_hist_active_sess_history where dbid = ? and instance_number=userenv('instance') and sql_id =?  and snap_id between ? and ? "+
				" and sample_time >= ? and sample_time <= ?");

		if (method==1) {
			sql.append(" and sql_child_number= ?");
		}
		
		
		// Min_snap_id for this instance
		
		AwrSnapshotList list = structDb.getAwrSnapshotList();
		int minSnapId = 0;
		int maxSnapId = 0;
		boolean foundMinSnapId=false;
		// Find the snapshots covering the begin and end times; otherwise fall back to the list's min or max snap id
		for (AwrSnapshotRow row : list) {
			// A snapshot id of 0 means "not yet found", so the first matching snapshot wins and a
			// real snapshot numbered 0 would count as not found. foundMinSnapId is only updated
			// until a min snapshot is set.
			if (minSnapId==0) {
				if (row.getInstanceNumber()==inst_id) {
					if (row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()&row.getEndIntervalTime().getTime()>=ashBeginTime.getTime() ) { 
						minSnapId = row.getSnapId();
					}    
					if (row.getBeginIntervalTime().getTime()>=ashBeginTime.getTime()) {
						foundMinSnapId=true;
					}
				}
			}

			if (maxSnapId==0) {
				if (row.getInstanceNumber()==inst_id ) {
					// This only matches a snapshot whose single interval spans both ashBeginTime
					// and ashEndTime. When the range crosses snapshot boundaries, maxSnapId falls
					// back to the list's max snapshot below.
					if (row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()&row.getEndIntervalTime().getTime()>=ashEndTime.getTime()) {
						maxSnapId = row.getSnapId();
					}
				}              
			}
		} 
		// If no snapshot of this instance contains ashBeginTime, use the list's min snapshot when
		// a later-starting snapshot exists. Otherwise the begin time lies past all snapshots, and
		// the list's max is used. For example, with snapshots 10..20 and a begin time after
		// snapshot 20 started, the query reads snap_id 20..21.
		if (minSnapId==0) {
			if  (foundMinSnapId) {
				minSnapId = list.getMinSnapId(inst_id);
			} else {
				minSnapId = list.getMaxSnapId(inst_id);
			}
		}      
		if (maxSnapId==0) { maxSnapId = list.getMaxSnapId(inst_id);}

		// The range is widened by one snapshot so samples stored under the snapshot after the
		// chosen one are also read. The sample_time bounds still limit the rows. For example, a
		// chosen range of 40..42 is queried as 40..43.
		maxSnapId=maxSnapId+1;
		
		Logger log=Logger.getLogger("com.syvafen.lighty.docksql");
		if (log.isDebugEnabled()) {
			log.debug("Parameters used to select from ASH-AWR : (minSnapid=" + minSnapId + ") MaxSnapId=" + maxSnapId);
			DateFormat dateFormat= DateFormat.getDateTimeInstance ();

			log.debug("Parameters used to select from ASH-AWR : (minDate="+ dateFormat.format(new Date(ashBeginTime.getTime()))+") MaxDate="+ dateFormat.format(new Date(ashEndTime.getTime())));

		}

		
		// Launch query on AWR
		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(Utilities.replaceSQLForAWR(sql.toString(),inst_id));
		
		// The bind order follows the placeholders: dbid, sql_id, min and max snapshot, begin and
		// end time, then the optional child number.
		pst.setLong(1, structDb.getDbId()); 
		pst.setString(2,sqlId);
		pst.setInt(3,minSnapId);
		pst.setInt(4,maxSnapId);
		pst.setTimestamp(5,ashBeginTime);
		pst.setTimestamp(6, ashEndTime);

		if (method==1) {
			pst.setInt(7,child_number);
		}
		pst.execute();
		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
		while (rs.next()) {
			AshRow ashRow = new  AshRow();

			AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();

			sessionInfoRow.setInstId(rs.getInt(1));
			sessionInfoRow.setSid(rs.getInt(3));
			sessionInfoRow.setSerial(rs.getInt(4));
			sessionInfoRow.setUserId(rs.getInt(5));
			sessionInfoRow.setProgram(rs.getString(6));
			sessionInfoRow.setServiceHash(rs.getLong(7));


			// Column 12 exists only when the select list above appended machine under the same
			// version test.
			if (structDb.getDbVersion()>=11201) {
				sessionInfoRow.setMachine(rs.getString(12));
			}
			
			ashRow.setAshSessionInfoRow(sessionInfoRow);

			SqlId ashSqlId = new SqlId();
			ashSqlId.setSqlId(sqlId);

			ashSqlId.setSqlPlanHashValue(rs.getLong(9));  
			ashSqlId.setChildNumber(rs.getInt(8));

			ashRow.setSqlId(ashSqlId);   
			ashRow.setSample_time(rs.getTimestamp(2));

			ashRow.setSession_waiting(rs.getString(11).toUpperCase().equals("WAITING"));
			ashRow.setWait_class_id(rs.getLong(10));
			ashList.add(ashRow); 
			if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {AshMaxtime.setTime(ashRow.getSample_time().getTime()); }
		}
		rs.close();
		pst.close();
		rs = null;
		pst = null;
       
		if (log.isDebugEnabled()) { log.debug("ASH-AWR Refreshed - ASHList Size = " + ashList.size());
		}
		return ashList;
	}
  

	 /**
 	  * Select datas of one session from the AWR history
 	  *
 	  * @param con
 	  * @param structDb
 	  * @return ASH rows
 	  * @throws SQLException
 	  */
 	 public static AshList getAshDatasFromAwrForSession(Connection con,int inst_id,StructDb structDb,
 											 Timestamp ashBeginTime,Timestamp ashEndTime, Timestamp AshMaxtime,int sid,int serial,boolean connected,int origin) throws SQLException {
 		AshList ashList = new AshList();
 		StringBuilder  sql =new StringBuilder(); 

 		
 		sql.append("select sample_time,sql_id,sql_plan_hash_value,sql_opcode,wait_class_id,session_state");
 
 		sql.append(" from dba_hist_active_sess_history where dbid = ? and session_id =?  and snap_id between ? and ? "+
 				" and sample_time >= ? and sample_time <= ? ");
 		
 		
 		// Without the instance and serial filter, inst_id is replaced by the current instance only
 		// to pick snapshots. The query then matches session_id on every instance and every
 		// serial#.
 		if (!(connected||origin==8)) { 
 			inst_id=structDb.getCurrentInstId();
 		} else {
 			sql.append("and instance_number=? ");
 			sql.append("and session_serial#=? ");
 		}
		
 		
 		// Min_snap_id for this instance
 		
 		AwrSnapshotList list = structDb.getAwrSnapshotList();
 		int minSnapId = 0;
 		int maxSnapId = 0;

 		boolean foundMinSnapId=false;
 		
 		// Find the snapshots covering the begin and end times; otherwise fall back to the list's min or max snap id
 		for (AwrSnapshotRow row : list) {
 			if (minSnapId==0) {
 				if (row.getInstanceNumber()==inst_id) {
 					if (row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()&row.getEndIntervalTime().getTime()>=ashBeginTime.getTime() ) { 
 						minSnapId = row.getSnapId();
 					}    
 					if (row.getBeginIntervalTime().getTime()>=ashBeginTime.getTime()) {
 						foundMinSnapId=true;
 					}
 				}
 			}

 			if (maxSnapId==0) {
 				if (row.getInstanceNumber()==inst_id ) {
 					if (row.getBeginIntervalTime().getTime()<=ashBeginTime.getTime()&row.getEndIntervalTime().getTime()>=ashEndTime.getTime()) {
 						maxSnapId = row.getSnapId();
 					}
 				}              
 			}
 		} 
 		if (minSnapId==0) {
 			if  (foundMinSnapId) {
 				minSnapId = list.getMinSnapId(inst_id);
 			} else {
 				minSnapId = list.getMaxSnapId(inst_id);
 			}
 		}      
 		if (maxSnapId==0) { maxSnapId = list.getMaxSnapId(inst_id);}

 		// Same one-snapshot widening as in the SQL variant: a chosen range of 40..42 is queried as
 		// 40..43.
 		maxSnapId=maxSnapId+1;

 		
 		Logger log=Logger.getLogger("com.syvafen.lighty.session");
 		if (log.isDebugEnabled()) {
 			log.debug("Parameters used to select from ASH-AWR : (minSnapid=" + minSnapId + ") MaxSnapId=" + maxSnapId);
 			DateFormat dateFormat= DateFormat.getDateTimeInstance ();

 			log.debug("Parameters used to select from ASH-AWR : (minDate="+ dateFormat.format(new Date(ashBeginTime.getTime()))+") MaxDate="+ dateFormat.format(new Date(ashEndTime.getTime())));

 		}

 		
 		// Launch query on AWR
 		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(sql.toString());

 		pst.setLong(1, structDb.getDbId()); 
 		pst.setInt(2,sid);
 		pst.setInt(3,minSnapId);
 		pst.setInt(4,maxSnapId);
 		pst.setTimestamp(5,ashBeginTime);
 		pst.setTimestamp(6, ashEndTime);
 		
 		
 		// The condition must match the one that appended instance_number and session_serial#, or
 		// the bind count will not match the placeholders.
 		if (connected||origin==8) {
 			pst.setInt(7,inst_id);
 			pst.setInt(8, serial);
 		}
 		pst.execute();
 		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
 		while (rs.next()) {
 			// The AWR flag is set only when at least one row comes back, so an empty result leaves
 			// the list's flag at its default.
 			ashList.setRowsFromAwr(true);

 			AshRow ashRow = new  AshRow();
 			// Rows read from AWR history are always marked as not coming from the ASH buffer.
 			ashRow.setFromAshBuffer(false);

 			AshSessionInfoRow sessionInfoRow = new AshSessionInfoRow();

 			ashRow.setAshSessionInfoRow(sessionInfoRow);

 			SqlId sqlId = new SqlId();
 			if (rs.getString(2)!=null) {
 				sqlId.setSqlId(rs.getString(2));
 			} 

 			sqlId.setSqlPlanHashValue(rs.getLong(3));   
 			sqlId.setSqlOpCode(rs.getInt(4));

 			ashRow.setSqlId(sqlId);
 			ashRow.setSample_time(rs.getTimestamp(1));

 			ashRow.setSession_waiting(rs.getString(6).toUpperCase().equals("WAITING"));
 			ashRow.setWait_class_id(rs.getLong(5));

 			if (AshMaxtime.getTime()<ashRow.getSample_time().getTime()) {AshMaxtime.setTime(ashRow.getSample_time().getTime()); }

 			ashList.add(ashRow); 
 		}
 		

 		rs.close();
 		pst.close();
 		rs = null;
 		pst = null;
 		if (log.isDebugEnabled()) { log.debug("ASH-AWR Refreshed - ASHList Size = " + ashList.size());

 		}
 		return ashList;
 		
 	 }
 	 
 	 /**
 	  * Tells whether the ASH buffer of the instance holds samples back to the given begin time.
 	  * @param con
 	  * @param inst_id
 	  * @param ashBeginTime
 	  * @return
 	  */
 	 public static boolean isAllDatasOnAshCache(Connection con,int inst_id,Timestamp ashBeginTime) throws SQLException  {
 		 boolean allDatasOnAshCache=true;
 		 StringBuilder  sql =new StringBuilder();
 		 // The group by returns at most one row, the oldest sample held for this instance.
 		 sql.append("select min(sample_time) from gv$active_Session_history where inst_id=userenv('instance') group by inst_id");
 		OraclePreparedStatement pst = (OraclePreparedStatement)con.prepareStatement(Utilities.replaceSQL(sql.toString(),inst_id));

 		pst.execute();
 		OracleResultSet rs = (OracleResultSet)pst.getResultSet();
 		// With no rows, as with an empty buffer, the result stays true. For example, if the oldest
 		// sample is 10:05 and the begin time is 10:00, the result is false.
 		while (rs.next()) {
 			 Timestamp minTime = rs.getTimestamp(1);
 			 if (minTime.getTime()>ashBeginTime.getTime()) {
 				allDatasOnAshCache=false;
 			 }
 		}

 		 rs.close();
 		 pst.close();
 		 
 		 return(allDatasOnAshCache);
 	 }
 	 
}

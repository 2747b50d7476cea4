/*
 * Holds one database session's attributes as a table row: identity (sid, serial, instance), client
 * and program details, wait and blocking data, trace settings and sampled-time bounds, filled
 * through constructors or setters. The row renders itself two ways: toString gives a short "sid
 * (serial)" label, and getTooltipText builds an HTML table whose contents depend on colDisplayed,
 * null checks and whether sampledRows is zero. Ordering in compareTo uses sid alone. equals and
 * hashCode both use sid, serial and instId, so hash-based collections keep rows that differ in
 * serial or instance apart.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.Utilities;

import java.sql.Date;
import java.sql.Timestamp;

import oracle.sql.RAW;

/**
 * Implements the raw Comparable type, so compareTo receives a plain Object and casts it itself.
 */
@SuppressWarnings({"unchecked"})
public class SessionInfoRow implements Comparable
{
  // Only stored and returned through its accessors; nothing in this class reads it.
  private boolean connected;

  // Instance number, part of the equals and hashCode identity together with sid and serial. Only
  // the three-argument constructor sets it; the other constructors leave it at 0 until setInstId
  // is called.
  private int instId;  

  // Session number: printed first by toString and the tooltip, the sole sort key in compareTo and
  // part of equals.
  private int sid;
  // Printed by toString only when above 0, and by the tooltip only in DISPLAY_SID_SERIAL mode when
  // nonzero.
  private int serial;
  private int userId;
  private long audSid;
  private String userName;
  private String status;
  private String server;
  private String osUser;
  private String process;
  private String machine;
  private String program;
  private String module;
  private String action;
  private String clientInfo;
  private String command;
  private Date logonTime;
  private String clientIdentifier;
  private String serviceName;
  private long serviceHash;
  // Bounds of the sampled period; the tooltip shows each one only when it is non-null.
  private Timestamp ashMinTime;
  private Timestamp ashMaxTime;
  // Zero marks a row without sampled data: the tooltip then lists Module and Action and omits the
  // Sampled Rows line. Above zero it does the reverse, and a negative count shows neither.
  private int sampledRows;
  // Starts as an empty SqlId, so getSqlId returns an object even if setSqlId is never called;
  // passing null to the setter removes that guarantee.
  private com.syvafen.joracommon.swing.Table.Types.SqlId sqlId = new com.syvafen.joracommon.swing.Table.Types.SqlId();
  private int port;
  private String terminal;
  private String type;
  private int rowWaitObj;
  private int rowWaitFile;
  private int rowWaitBlock;
  private int rowWaitRow;
  private int blockingSession;
  private int blockingInstance;
  private int lastCall;
  private String failoverType;
  private String failoverMethod;
  private String failedOver;
  private String resourceConsumerGroup;    
  // Starts as an empty EventId, so getEventId returns an object until setEventId replaces it.
  private com.syvafen.joracommon.swing.Table.Types.EventId eventId = new com.syvafen.joracommon.swing.Table.Types.EventId();
  private double waitTime;
  private String sqlTrace;
  private String sqlTraceWaits;
  private String sqlTraceBinds;
  private int plSqlEntryObjectId;
  private int plsqlEntrySubprogramId;
  private int plSqlObjectid;
  private int plSqlSubProgramId;
  private boolean waiting;
  private String spid;
  private String connectionType;
  private oracle.sql.RAW paddr;


  // Values for colDisplayed. Of these two, only DISPLAY_SID_SERIAL changes any output here, by
  // adding the Serial line to the tooltip when serial is nonzero.
  public static final int DISPLAY_SID = 0;
  public static final int DISPLAY_SID_SERIAL = 1;


  // Stays DISPLAY_SID for the no-argument and three-argument constructors; the fifteen-argument
  // constructor passes DISPLAY_SID_SERIAL instead.
  private int colDisplayed = DISPLAY_SID;


  public SessionInfoRow()
  {
    super();
  }

  public SessionInfoRow(int sid, int serial, long audSid, String userName, String status,
      String server, String osUser, String process, String machine, String program, String module, String action,
      String clientInfo, Date logonTime, String clientIdentifier)
  {
    // Delegates with DISPLAY_SID_SERIAL, so rows built this way show their serial in the tooltip.
    this(sid, serial, audSid, userName, status, server, osUser, process, machine, program, module, action,
        clientInfo, logonTime, clientIdentifier, DISPLAY_SID_SERIAL);
  }

  // Sets only the listed session fields and the display mode; instId, sampledRows and the
  // remaining fields keep their Java defaults (0, null or false) until their setters are called.
  public SessionInfoRow(int sid, int serial, long audSid, String userName, String status,
      String server, String osUser, String process, String machine, String program, String module, String action,
      String clientInfo, Date logonTime, String clientIdentifier, int colDisplayed)
  {
    this.sid              = sid;
    this.serial           = serial;
    this.audSid           = audSid;
    this.userName         = userName;
    this.status           = status;
    this.server           = server;
    this.osUser           = osUser;
    this.process          = process;
    this.machine          = machine;
    this.program          = program;
    this.module           = module;
    this.action           = action;
    this.clientInfo       = clientInfo;
    this.logonTime        = logonTime;
    this.clientIdentifier = clientIdentifier;
    this.colDisplayed     = colDisplayed;
  }


  public void setColDisplayed(int colDisplayed)
  {
    this.colDisplayed = colDisplayed;
  }

  public int getColDisplayed()
  {
    return colDisplayed;
  }
  
  public boolean isConnected()
  {
    return connected;
  }

  public void setConnected(boolean connected)
  {
    this.connected = connected;
  }

  // Sets exactly the three fields that equals and hashCode read, so a row built this way is equal
  // to any other row with the same sid, serial and instId, whatever their other fields hold.
  // colDisplayed stays DISPLAY_SID.
  public SessionInfoRow(int sid, int serial, int instId)
  {
    this.sid = sid;    
    this.serial = serial;
    this.instId = instId;
  }

  public boolean isWaiting()
  {
    return waiting;
  }  

  public void setPaddr(RAW paddr)
  {
    this.paddr = paddr;
  }

  public RAW getPaddr()
  {
    return paddr;
  }

  public String getSpid()
  {
    return spid;
  }  

  public void setSpid(String spid)
  {
    this.spid = spid;
  }

  public void setConnectionType(String connectionType)
  {
    this.connectionType = connectionType;
  }

  public String getConnectionType()
  {
    return connectionType;
  }

  public void setWaiting(boolean waiting)
  {
    this.waiting = waiting;
  }


  public void setPlSqlEntryObjectId(int plSqlEntryObjectId)
  {
    this.plSqlEntryObjectId = plSqlEntryObjectId;
  }


  public void setRowWaitBlock(int rowWaitBlock)
  {
    this.rowWaitBlock = rowWaitBlock;
  }

  public void setRowWaitRow(int rowWaitRow)
  {
    this.rowWaitRow = rowWaitRow;
  }

  public int getRowWaitBlock()
  {
    return rowWaitBlock;
  }

  public int getRowWaitRow()
  {
    return rowWaitRow;
  }

  public void setBlockingInstance(int blockingInstance)
  {
    this.blockingInstance = blockingInstance;
  }

  public void setBlockingSession(int blockingSession)
  {
    this.blockingSession = blockingSession;
  }

  public int getBlockingInstance()
  {
    return blockingInstance;
  }

  public int getBlockingSession()
  {
    return blockingSession;
  }

  public void setPlSqlObjectid(int plSqlObjectid)
  {
    this.plSqlObjectid = plSqlObjectid;
  }

  public void setPlSqlSubProgramId(int plSqlSubProgramId)
  {
    this.plSqlSubProgramId = plSqlSubProgramId;
  }

  public void setPlsqlEntrySubprogramId(int plsqlEntrySubprogramId)
  {
    this.plsqlEntrySubprogramId = plsqlEntrySubprogramId;
  }  

  public int getPlSqlEntryObjectId()
  {
    return plSqlEntryObjectId;
  }

  public int getPlSqlObjectid()
  {
    return plSqlObjectid;
  }

  public int getPlSqlSubProgramId()
  {
    return plSqlSubProgramId;
  }

  public int getPlsqlEntrySubprogramId()
  {
    return plsqlEntrySubprogramId;
  }  

  public void setResourceConsumerGroup(String resourceConsumerGroup)
  {
    this.resourceConsumerGroup = resourceConsumerGroup;
  }

  public void setSqlTrace(String sqlTrace)
  {
    this.sqlTrace = sqlTrace;
  }

  public void setSqlTraceBinds(String sqlTraceBinds)
  {
    this.sqlTraceBinds = sqlTraceBinds;
  }  

  public void setSqlTraceWaits(String sqlTraceWaits)
  {
    this.sqlTraceWaits = sqlTraceWaits;
  }

  public String getSqlTrace()
  {
    return sqlTrace;
  }

  public String getSqlTraceBinds()
  {
    return sqlTraceBinds;
  }

  public String getSqlTraceWaits()
  {
    return sqlTraceWaits;
  }

  public String getResourceConsumerGroup()
  {
    return resourceConsumerGroup;
  }


  public void setWaitTime(double waitTime)
  {
    this.waitTime = waitTime;
  }

  public double getWaitTime()
  {
    return waitTime;
  }  

  public int getUserId()
  {
    return userId;
  }

  public String getTerminal()
  {
    return terminal;
  }  

  public void setLastCall(int lastCall)
  {
    this.lastCall = lastCall;
  }

  public int getLastCall()
  {
    return lastCall;
  }

  public void setFailedOver(String failedOver)
  {
    this.failedOver = failedOver;
  }

  public void setFailoverMethod(String failoverMethod)
  {
    this.failoverMethod = failoverMethod;
  }

  public void setFailoverType(String failoverType)
  {
    this.failoverType = failoverType;
  }

  public String getFailedOver()
  {
    return failedOver;
  }

  public void setEventId(EventId eventId)
  {
    this.eventId = eventId;
  }

  public EventId getEventId()
  {
    return eventId;
  }

  public String getFailoverMethod()
  {
    return failoverMethod;
  }

  public String getFailoverType()
  {
    return failoverType;
  }

  public void setRowWaitFile(int rowWaitFile)
  {
    this.rowWaitFile = rowWaitFile;
  }

  public void setRowWaitObj(int rowWaitObj)
  {
    this.rowWaitObj = rowWaitObj;
  }  

  public int getRowWaitFile()
  {
    return rowWaitFile;
  }

  public int getRowWaitObj()
  {
    return rowWaitObj;
  }

  public void setTerminal(String terminal)
  {
    this.terminal = terminal;
  }  

  public void setType(String type)
  {
    this.type = type;
  }

  public String getType()
  {
    return type;
  }  

  public void setPort(int port)
  {
    this.port = port;
  }

  public int getPort()
  {
    return port;
  }

  public void setAudSid(long audSid)
  {
    this.audSid = audSid;
  }

  public void setCommand(String command)
  {
    this.command = command;
  }

  public String getCommand()
  {
    return command;
  }

  public long getAudSid()
  {
    return audSid;
  }  

  public void setUserId(int userId)
  {
    this.userId = userId;
  }

  public void setSqlId(com.syvafen.joracommon.swing.Table.Types.SqlId sqlId)
  {
    this.sqlId = sqlId;
  }

  public com.syvafen.joracommon.swing.Table.Types.SqlId getSqlId()
  {
    return sqlId;
  }

  public int getSampledRows()
  {
    return sampledRows;
  }

  public void setAshMaxTime(Timestamp ashMaxTime)
  {
    this.ashMaxTime = ashMaxTime;
  }

  public void setAshMinTime(Timestamp ashMinTime)
  {
    this.ashMinTime = ashMinTime;
  }

  public Timestamp getAshMaxTime()
  {
    return ashMaxTime;
  }

  public Timestamp getAshMinTime()
  {
    return ashMinTime;
  }

  public void setSampledRows(int sampledRows)
  {
    this.sampledRows = sampledRows;
  }

  public void setServiceHash(long serviceHash)
  {
    this.serviceHash = serviceHash;
  }

  public long getServiceHash()
  {
    return serviceHash;
  }

  public void setServiceName(String serviceName)
  {
    this.serviceName = serviceName;
  }

  public String getServiceName()
  {
    return serviceName;
  }

  public void setInstId(int instId)
  {
    this.instId = instId;
  }

  public int getInstId()
  {
    return instId;
  }

  public void setAction(String action)
  {
    this.action = action;
  }

  public void setClientIdentifier(String clientIdentifier)
  {
    this.clientIdentifier = clientIdentifier;
  }

  public void setClientInfo(String clientInfo)
  {
    this.clientInfo = clientInfo;
  }

  public void setLogonTime(Date logonTime)
  {
    this.logonTime = logonTime;
  }

  public void setMachine(String machine)
  {
    this.machine = machine;
  }

  public void setModule(String module)
  {
    this.module = module;
  }

  public void setOsUser(String osUser)
  {
    this.osUser = osUser;
  }

  public void setProcess(String process)
  {
    this.process = process;
  }

  public void setProgram(String program)
  {
    this.program = program;
  }

  public void setSerial(int serial)
  {
    this.serial = serial;
  }

  public void setServer(String server)
  {
    this.server = server;
  }

  public void setSid(int sid)
  {
    this.sid = sid;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public String getAction()
  {
    return this.action;
  }

  // Builds a short label from sid and serial. For example, sid 123 with serial 45 gives "123
  // (45)", serial 0 gives "123", and a sid of 0 or below gives an empty string whatever the serial
  // is. Unlike the tooltip, it ignores colDisplayed.
  public String toString()
  {
    StringBuilder sb = new StringBuilder();

    if (getSid() > 0)
    {
      sb.append(getSid());

      if (getSerial() > 0)
      {
        sb.append(" (").append(getSerial()).append(")");
      }
    }


    return sb.toString();
  }

  public String getClientIdentifier()
  {
    return clientIdentifier;
  }

  public String getClientInfo()
  {
    return clientInfo;
  }

  public Date getLogonTime()
  {
    return logonTime;
  }

  public String getMachine()
  {
    return machine;
  }

  public String getModule()
  {
    return module;
  }

  public String getOsUser()
  {
    return osUser;
  }

  public String getProcess()
  {
    return process;
  }

  public String getProgram()
  {
    return program;
  }

  public int getSerial()
  {
    return serial;
  }

  public String getServer()
  {
    return server;
  }

  public int getSid()
  {
    return sid;
  }

  public String getStatus()
  {
    return status;
  }

  public String getUserName()
  {
    return userName;
  }

  // Each attribute becomes a row of three cells: a label, the value in bold and an empty third
  // cell. Attributes that are null are skipped, so no cell ever shows the text "null".
  public String getTooltipText()
  {
    StringBuilder tooltipText = new StringBuilder("<html>");
    tooltipText.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");

    tooltipText.append("<td width=100 align=left>").append("Sid").append("</td><td align=left><b>").append(
        getSid()).append("</b></td><td></td></tr>");
    // Sid is always printed, even when 0; serial is added only in DISPLAY_SID_SERIAL mode and only
    // when nonzero.
    if ((getColDisplayed() == SessionInfoRow.DISPLAY_SID_SERIAL) && (getSerial() != 0))
    {
      tooltipText.append("<td width=100 align=left>").append("Serial").append("</td><td align=left><b>").append(
          getSerial()).append("</b></td><td></td></tr>");
    }

    // Row of empty cells used as a vertical gap between groups; the same row follows the status,
    // ends the server group and comes before the sampled-time group.
    tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");

    if (getStatus() != null)
    {
      tooltipText.append("<td width=100 align=left>").append("Status").append("</td><td align=left><b>").append(
          getStatus()).append("</b></td><td></td></tr>");
      tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");
    }

    if (getUserName() != null)
    {
      tooltipText.append("<td width=100 align=left>").append("Username").append("</td><td align=left><b>").append(
          getUserName()).append("</b></td><td></td></tr>");
    }

    if (getProgram() != null)
    {
      tooltipText.append("<td width=100 align=left>").append("Program").append("</td><td align=left><b>").append(
          getProgram()).append("</b></td><td></td></tr>");
    }

    if (getServer() != null)
    {
      tooltipText.append("<td width=100 align=left>").append("Server").append("</td><td align=left><b>").append(
          getServer()).append("</b></td><td></td></tr>");
    }

    tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");

    if (getServiceName() != null)
    {
      tooltipText.append("<td width=100 align=left>").append("Service").append("</td><td align=left><b>").append(
          getServiceName()).append("</b></td><td></td></tr>");
    }

    // Module and Action are listed only when sampledRows is 0; rows with sampled data show their
    // time range and count instead.
    if (getSampledRows() == 0)
    {
      if (getModule() != null)
      {
        tooltipText.append("<td width=100 align=left>").append("Module").append("</td><td align=left><b>").append(
            getModule()).append("</b></td><td></td></tr>");
      }

      if (getAction() != null)
      {
        tooltipText.append("<td width=100 align=left>").append("Action").append("</td><td align=left><b>").append(
            getAction()).append("</b></td><td></td></tr>");
      }
    }

    tooltipText.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");

    if (getAshMinTime() != null)
    {
      // Passes Utilities.formatDate a java.sql.Date built from the Timestamp's milliseconds. The
      // label column is widened to 150 for these longer labels.
      tooltipText.append("<td width=150 align=left>").append("Min Sampled Time ").append(
          "</td><td align=left><b>").append(
          Utilities.formatDate(new Date(getAshMinTime().getTime()))).append("</b></td><td></td></tr>");
    }

    if (getAshMaxTime() != null)
    {
      tooltipText.append("<td width=150 align=left>").append("Max Sampled Time ").append(
          "</td><td align=left><b>").append(
          Utilities.formatDate(new Date(getAshMaxTime().getTime()))).append("</b></td><td></td></tr>");
    }

    // The check is strictly positive, so a negative count prints neither this line nor the Module
    // and Action lines.
    if (getSampledRows() > 0)
    {
      tooltipText.append("<td width=150 align=left>").append("Sampled Rows ").append(
          "</td><td align=left><b>").append(String.valueOf(sampledRows)).append("</b></td><td></td></tr>");
    }

    tooltipText.append("</tr></table>");

    tooltipText.append("</html>");

    return tooltipText.toString();
  }

  // Orders rows ascending by sid alone. For example, this sid 5 against another sid 9 gives a
  // negative result, so this row sorts first. Serial and instId are ignored, so two rows with the
  // same sid compare as 0 even when equals returns false. An argument of another type throws
  // ClassCastException, and null throws NullPointerException.
  @Override
  public int compareTo(Object o)
  {
    Integer sid1 = ((SessionInfoRow) o).getSid();
    Integer sid2 = this.getSid();
    return sid2.compareTo(sid1);
  }

  // Two rows are equal when sid, serial and instId all match; status, names and every other field
  // are ignored. The argument is cast without a type check, so an object of another type throws
  // ClassCastException and null throws NullPointerException.
  @Override
  public boolean equals(Object obj)
  {
    return ((getSid() == ((SessionInfoRow) obj).getSid()) && (getSerial() == ((SessionInfoRow) obj).getSerial()) &&
        (getInstId() == ((SessionInfoRow) obj).getInstId()));
  }

  // Uses the same three fields as equals, so equal rows always share a hash. For example, sid 10,
  // serial 2 and instId 1 give (10*31+2)*31+1 = 9673; large values wrap around in int arithmetic
  // without error.
  @Override
  public int hashCode()
  {
    return (getSid() * 31 + getSerial()) * 31 + getInstId();
  }

}

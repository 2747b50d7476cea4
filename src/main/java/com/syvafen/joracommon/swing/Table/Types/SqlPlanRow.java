/*
 * Mutable holder for the statistics of one SQL cursor or plan entry. It carries identifiers
 * (instance, SQL id, plan hash value, child number), memory sizes, execution counters such as
 * executions, fetches, disk reads and buffer gets, optimiser and bind-sharing flags, and
 * references to a response-time object and a list of not-shared reasons. Every field is read and
 * written only through its own getter and setter, and no method computes, checks or converts
 * anything. Consistency between fields, such as rows processed against executions, is left to
 * whoever fills the row. fromAwr and fromStatspack are independent flags, and nothing here stops
 * both from being true.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.sql.Date;

import oracle.sql.RAW;

public class SqlPlanRow {
  private int instId;
  private String sqlId;
  private long planHashValue;
  /**
   * Typed as the Oracle JDBC RAW class, so loading this class needs the Oracle driver classes on
   * the classpath.
   */
  private RAW lastChildAddress;
  /**
   * The three memory sizes are int, unlike the long counters, so they cannot hold values above
   * 2147483647.
   */
  private int sharableMem;
  private int persistentMem;
  private int runTimeMem;
  private long fetches;
  private long executions;
  private int loads;
  /**
   * Both load times are kept as unparsed strings, unlike lastActiveTime, which is a java.sql.Date.
   */
  private String firstLoadTime;
  private String lastLoadTime;
  private Date lastActiveTime;
  private long invalidations;
  private long parseCalls;
  private long diskReads;
  private long directWrites;
  private long bufferGets;
  /**
   * Starts as a fresh SqlRespTime, so getSqlRespTime returns a non-null object until
   * setSqlRespTime is given null.
   */
  private SqlRespTime sqlRespTime = new SqlRespTime();
  private long rowsProcessed;
  private String optimizerMode;
  private String remote;
  private String sqlProfile;
  private int versionCount;
  /**
   * These three flags have capitalised field names and are reached only through the isBind and
   * setBind accessors.
   */
  private boolean BindSensitive;
  private boolean BindAware;
  private boolean BindSharable;
  /**
   * Has no initialiser, so getSharedReasonList returns null until a list is set, unlike
   * sqlRespTime.
   */
  private SqlNotSharedReasonList sharedReasonList;
  private String parsingSchemaName;
  private String sqlPLanBaseLine;
  /**
   * A primitive int, so an unset child number reads as 0, whereas SqlId's constructor takes a
   * nullable Integer.
   */
  private int childNumber;
  private String sqlPatch;
  private String module;
  private String action;
  private int childrenCount;
  /**
   * Both times are doubles that default to 0.0. Their unit is whatever the caller stores.
   */
  private double plsqlExecTime, javaExecTime;
  private int commandType;
  /**
   * Both source flags default to false, so a row set by neither setter reports neither source.
   */
  private boolean fromAwr;
  private boolean fromStatspack;
  /**
   * A long like planHashValue, defaulting to 0 until set.
   */
  private long optimizerEnvHashValue;

  public SqlPlanRow() {
  }

  public void setOptimizerEnvHashValue(long optimizerEnvHashValue) {
    this.optimizerEnvHashValue = optimizerEnvHashValue;
  }

  public long getOptimizerEnvHashValue() {
    return optimizerEnvHashValue;
  }

  public boolean isFromAwr() {
    return fromAwr;
  }

  public void setFromAwr(boolean fromAwr) {
    this.fromAwr = fromAwr;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public String getModule() {
    return module;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public boolean isFromStatspack() {
    return fromStatspack;
  }

  public void setFromStatspack(boolean fromStatspack) {
    this.fromStatspack = fromStatspack;
  }

  public String getAction() {
    return action;
  }

  public void setChildrenCount(int childrenCount) {
    this.childrenCount = childrenCount;
  }

  public int getChildrenCount() {
    return childrenCount;
  }

  public double getPlsqlExecTime() {
    return plsqlExecTime;
  }

  public double getJavaExecTime() {
    return javaExecTime;
  }

  public int getCommandType() {
    return commandType;
  }

  public void setPlsqlExecTime(double plsqlExecTime) {
    this.plsqlExecTime = plsqlExecTime;
  }

  public void setJavaExecTime(double javaExecTime) {
    this.javaExecTime = javaExecTime;
  }

  public void setCommandType(int commandType) {
    this.commandType = commandType;
  }

  public void setChildNumber(int childNumber) {
    this.childNumber = childNumber;
  }

  public int getChildNumber() {
    return childNumber;
  }

  public void setVersionCount(int versionCount) {
    this.versionCount = versionCount;
  }

  public int getVersionCount() {
    return versionCount;
  }

  public void setBindAware(boolean BindAware) {
    this.BindAware = BindAware;
  }

  public void setBindSensitive(boolean BindSensitive) {
    this.BindSensitive = BindSensitive;
  }

  public void setBindSharable(boolean BindSharable) {
    this.BindSharable = BindSharable;
  }

  public boolean isBindAware() {
    return BindAware;
  }

  public void setSqlPatch(String sqlPatch) {
    this.sqlPatch = sqlPatch;
  }

  public String getSqlPatch() {
    return sqlPatch;
  }

  public boolean isBindSensitive() {
    return BindSensitive;
  }

  public boolean isBindSharable() {
    return BindSharable;
  }

  public void setSqlPLanBaseLine(String sqlPLanBaseLine) {
    this.sqlPLanBaseLine = sqlPLanBaseLine;
  }

  public String getSqlPLanBaseLine() {
    return sqlPLanBaseLine;
  }

  public void setParsingSchemaName(String parsingSchemaName) {
    this.parsingSchemaName = parsingSchemaName;
  }

  public String getParsingSchemaName() {
    return parsingSchemaName;
  }

  /**
   * Stores the caller's list reference, so reasons added later through that reference appear in
   * this row.
   */
  public void setSharedReasonList(SqlNotSharedReasonList sharedReasonList) {
    this.sharedReasonList = sharedReasonList;
  }

  public SqlNotSharedReasonList getSharedReasonList() {
    return sharedReasonList;
  }

  public int getInstId() {
    return instId;
  }

  public void setInstId(int instId) {
    this.instId = instId;
  }

  public void setDirectWrites(long directWrites) {
    this.directWrites = directWrites;
  }

  public void setDiskReads(long diskReads) {
    this.diskReads = diskReads;
  }

  public void setExecutions(long executions) {
    this.executions = executions;
  }

  public void setFetches(long fetches) {
    this.fetches = fetches;
  }

  public void setFirstLoadTime(String firstLoadTime) {
    this.firstLoadTime = firstLoadTime;
  }

  public void setInvalidations(long invalidations) {
    this.invalidations = invalidations;
  }

  public void setLastActiveTime(Date lastActiveTime) {
    this.lastActiveTime = lastActiveTime;
  }

  /**
   * Keeps the given RAW object as is, with no copy or conversion.
   */
  public void setLastChildAddress(RAW lastChildAddress) {
    this.lastChildAddress = lastChildAddress;
  }

  public void setLastLoadTime(String lastLoadTime) {
    this.lastLoadTime = lastLoadTime;
  }

  public void setLoads(int loads) {
    this.loads = loads;
  }

  public void setOptimizerMode(String optimizerMode) {
    this.optimizerMode = optimizerMode;
  }

  public void setParseCalls(long parseCalls) {
    this.parseCalls = parseCalls;
  }

  public void setPersistentMem(int persistentMem) {
    this.persistentMem = persistentMem;
  }

  public void setPlanHashValue(long planHashValue) {
    this.planHashValue = planHashValue;
  }

  public void setRemote(String remote) {
    this.remote = remote;
  }

  public void setRowsProcessed(long rowsProcessed) {
    this.rowsProcessed = rowsProcessed;
  }

  public void setRunTimeMem(int runTimeMem) {
    this.runTimeMem = runTimeMem;
  }

  public void setSharableMem(int sharableMem) {
    this.sharableMem = sharableMem;
  }

  public void setSqlId(String sqlId) {
    this.sqlId = sqlId;
  }

  public void setSqlProfile(String sqlProfile) {
    this.sqlProfile = sqlProfile;
  }

  /**
   * Passing null replaces the default object, and getSqlRespTime then returns null.
   */
  public void setSqlRespTime(SqlRespTime sqlRespTime) {
    this.sqlRespTime = sqlRespTime;
  }

  public long getBufferGets() {
    return bufferGets;
  }

  public long getDirectWrites() {
    return directWrites;
  }

  public long getDiskReads() {
    return diskReads;
  }

  public long getExecutions() {
    return executions;
  }

  public long getFetches() {
    return fetches;
  }

  public String getFirstLoadTime() {
    return firstLoadTime;
  }

  public long getInvalidations() {
    return invalidations;
  }

  public Date getLastActiveTime() {
    return lastActiveTime;
  }

  public RAW getLastChildAddress() {
    return lastChildAddress;
  }

  public String getLastLoadTime() {
    return lastLoadTime;
  }

  public int getLoads() {
    return loads;
  }

  public String getOptimizerMode() {
    return optimizerMode;
  }

  public long getParseCalls() {
    return parseCalls;
  }

  public int getPersistentMem() {
    return persistentMem;
  }

  public long getPlanHashValue() {
    return planHashValue;
  }

  public String getRemote() {
    return remote;
  }

  public long getRowsProcessed() {
    return rowsProcessed;
  }

  public int getRunTimeMem() {
    return runTimeMem;
  }

  public int getSharableMem() {
    return sharableMem;
  }

  public String getSqlId() {
    return sqlId;
  }

  public String getSqlProfile() {
    return sqlProfile;
  }

  public SqlRespTime getSqlRespTime() {
    return sqlRespTime;
  }

  /**
   * Like every setter here, it stores the value without any range check. Negative counts are kept
   * as given.
   */
  public void setBufferGets(long bufferGets) {
    this.bufferGets = bufferGets;
  }
}

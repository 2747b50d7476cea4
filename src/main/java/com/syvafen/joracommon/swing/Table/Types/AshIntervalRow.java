/*
 * Holds a begin and an end timestamp for one interval with plain accessors. It makes no checks on
 * null values or on which timestamp comes first.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.sql.Timestamp;

public class AshIntervalRow {
  /**
   * These fields are package-private, so other classes in this package can read or change them
   * without the accessors.
   */
  Timestamp begintTime;
  Timestamp endTime;
  
  public AshIntervalRow() {
  }


  public AshIntervalRow(Timestamp begintTime, Timestamp endTime) {
    super();
    this.begintTime = begintTime;
    this.endTime = endTime;
  }


  public void setBegintTime(Timestamp begintTime) {
    this.begintTime = begintTime;
  }


  public void setEndTime(Timestamp endTime) {
    this.endTime = endTime;
  }


  public Timestamp getBegintTime() {
    return begintTime;
  }


  public Timestamp getEndTime() {
    return endTime;
  }
}

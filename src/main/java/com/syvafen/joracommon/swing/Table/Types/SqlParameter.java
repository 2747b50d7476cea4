/*
 * Describes one input parameter of a parameterised SQL query: its name, a type code, how its value
 * is obtained, nullability and a default value. The value can be free text, an entry from a fixed
 * list, the result of the select held in sqlText, or a copy of another named parameter. Each int
 * code N matches the label TYPE_ARRAY[N]; for example, DATE_TYPE (4) is "Date Value" and
 * EVENT_LIST (11) is "Events List". SqlParametersList reads getType and hasDefaultValue to decide
 * which parameters still need a value, and it skips SAME_AS_OTHER_TYPE entries.
 */
package com.syvafen.joracommon.swing.Table.Types;

import java.util.ArrayList;

public class SqlParameter {

  public static final int SIMPLE_TYPE = 0;
  public static final int LIST_TYPE = 1;
  public static final int SELECT_TYPE = 2;

  /**
   * Parameters of this type are excluded from SqlParametersList's default-value check and from its
   * distinct list.
   */
  public static final int SAME_AS_OTHER_TYPE = 3;
  public static final int DATE_TYPE = 4;
  public static final int TIMESTAMP_TYPE = 5;

  public static final int INSTANCEID_TYPE = 6;
  public static final int DBID_TYPE = 7;
  public static final int NUMBER_TYPE = 8;
  public static final int TABLESPACE_LIST = 9;
  public static final int SEGMENT_OWNER_LIST = 10;
  public static final int EVENT_LIST = 11;

  public static final String SIMPLE_TYPE_STRING = "Simple String Value";
  public static final String LIST_TYPE_STRING = "List Value";
  public static final String SELECT_TYPE_STRING = "Select Result";
  public static final String SAME_AS_OTHER_TYPE_STRING = "Same as a previous Parameter";
  public static final String DATE_TYPE_STRING = "Date Value";
  public static final String TIMESTAMP_TYPE_STRING = "Timestamp Value";
  public static final String INSTANCEID_STRING = "Instance Id";
  public static final String DBID_STRING = "Db Id";
  public static final String NUMBER_TYPE_STRING = "Number";
  public static final String TABLESPACE_LIST_STRING = "Tablespace List";
  public static final String SEGMENT_OWNER_LIST_STRING = "Segment Owner List";
  public static final String EVENT_LIST_STRING = "Events List";

  /**
   * Order matters because position N must hold the label for code N. A new type code needs its
   * label inserted at the same position.
   */
  public static final String[] TYPE_ARRAY = {SIMPLE_TYPE_STRING, LIST_TYPE_STRING, SELECT_TYPE_STRING, SAME_AS_OTHER_TYPE_STRING, DATE_TYPE_STRING, TIMESTAMP_TYPE_STRING, INSTANCEID_STRING, DBID_STRING, NUMBER_TYPE_STRING, TABLESPACE_LIST_STRING, SEGMENT_OWNER_LIST_STRING, EVENT_LIST_STRING};

  private int type = SIMPLE_TYPE;
  /**
   * type and valueType both start at SIMPLE_TYPE (0). paramValueType has no initialiser, so it
   * also reads 0 until set.
   */
  private int valueType = SIMPLE_TYPE;

  private String displayedText, displayValueForSelect, paramValueForSelect;
  private int paramValueType;
  private String name;
  private boolean nullable;
  /**
   * Starts as an empty string rather than null, so getSqlText never returns null unless null is
   * set explicitly.
   */
  private String sqlText = ""; //sql request that provides the value for the parameter (select type)
  /**
   * Starts as an empty list. setListValues stores the caller's list reference itself, so later
   * changes made through that reference show up here.
   */
  private ArrayList<String> listValues = new ArrayList<String>();
  private String defaultValue = ""; // default string version
  /**
   * Starts empty. It is read back through getOtherParameter, whose name differs from this field
   * and its setter.
   */
  private String otherParam = ""; //other parameter name (get the value from another parameter)


  public SqlParameter() {
  }

  public void setNullable(boolean value) {
    this.nullable = value;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public void setSqlText(String sqlText) {
    this.sqlText = sqlText;
  }

  public void setParamValueType(int paramValueType) {
    this.paramValueType = paramValueType;
  }

  public void setDisplayValueForSelect(String value) {
    this.displayValueForSelect = value;
  }

  public void setParamValueForSelect(String value) {
    this.paramValueForSelect = value;
  }

  public void setListValues(ArrayList<String> listValues) {
    this.listValues = listValues;
  }

  public void setDisplayedText(String displayedText) {
    this.displayedText = displayedText;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setValueType(int valueType) {
    this.valueType = valueType;
  }

  public int getValueType() {
    return valueType;
  }

  public String getDisplayedText() {
    return displayedText;
  }

  public int getParamValueType() {
    return paramValueType;
  }

  public String getDisplayValueForSelect() {
    return displayValueForSelect;
  }

  public String getParamValueForSelect() {
    return paramValueForSelect;
  }

  public String getSqlText() {
    return sqlText;
  }

  public ArrayList<String> getListValues() {
    return listValues;
  }

  public boolean isNullable() {
    return nullable;
  }

  public int getType() {
    return type;
  }

  public boolean hasDefaultValue() {
    // False for both null and "" and true for any non-empty value, including one made only of
    // spaces such as " ".
    return (getDefaultValue() == null || getDefaultValue().length() <= 0) ? false : true;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOtherParam(String otherParam) {
    this.otherParam = otherParam;
  }

  public String getOtherParameter() {
    return otherParam;
  }


  public String getName() {
    return name;
  }
}

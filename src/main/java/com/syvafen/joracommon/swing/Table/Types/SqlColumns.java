/*
 * Holds the settings of one table column: its SQL name, header text, value type code, display and
 * filter flags, filter kind and value, progress-bar settings, link settings and, for virtual
 * columns, two other column names with an operation code. Each group of integer codes counts up
 * from 0 and is paired by position with a label array (CLASS_TYPE_ARRAY, VIRTUAL_OPERATIONS,
 * LINK_TYPE_ARRAY, PROGRESSBAR_TYPE_ARRAY), so a code can serve as an index into its array.
 * getClassType turns the type code, plus the progress-bar flag for numeric codes, into the Java
 * class used for the column's cell values. The object is a mutable bean whose setters can be
 * called in any order and store what they are given, except that a null progress bar color is
 * ignored.
 */
package com.syvafen.joracommon.swing.Table.Types;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("serial")
public class SqlColumns {
	
	/**
	 * SQL column name; SqlColumnsList.getColIndex, getColByName, getColDataType and
	 * hasRawAndDataType compare it with case-sensitive equals, so it needs to be set before those
	 * lookups scan this column.
	 */
	private String columnName;
	/**
	 * Header text; SqlColumnsList.getColByDisplayedText matches on it and getHiddenColumns returns
	 * it.
	 */
	private String displayedText;
	private boolean filtered;
	private boolean displayed;
	/**
	 * One of the *_CLASS codes below; getClassType switches on it, and CLASS_TYPE_ARRAY[type] is
	 * its label.
	 */
	private int type;
	
	/**
	 * Virtual columns carry the two column names and operation code below;
	 * SqlColumnsList.getVirtualColumns and hasVirtualColumns select them by this flag.
	 */
	private boolean virtual;
	private String virtualFirstColumn;
	private String virtualSecondColumn;
	/**
	 * Index into VIRTUAL_OPERATIONS, e.g. 2 is VIRTUAL_OPERATION_ADD and VIRTUAL_OPERATIONS[2] is
	 * "Add"; as an unset int it starts at 0, the divide code.
	 */
	private int virtualOperation;
	
	/**
	 * SqlColumnsList.hasRawAndDataType calls equals("RAW") on this value for every column, so it
	 * needs to be set on every column before that call.
	 */
	private String oracleColType;
	
	public String getVirtualFirstColumn() {
		return virtualFirstColumn;
	}

	public int getVirtualOperation() {
		return virtualOperation;
	}

	public String getVirtualSecondColumn() {
		return virtualSecondColumn;
	}

	public void setVirtualFirstColumn(String virtualFirstColumn) {
		this.virtualFirstColumn = virtualFirstColumn;
	}

	public void setVirtualOperation(int virtualOperation) {
		this.virtualOperation = virtualOperation;
	}

	public void setVirtualSecondColumn(String virtualSecondColumn) {
		this.virtualSecondColumn = virtualSecondColumn;
	}

	/**
	 * Only pane filters are returned by SqlColumnsList.getFilteredColumns(boolean, int); field and
	 * checkbox filters are picked up by the other SqlColumnsList filter methods.
	 */
	private int filterType=FILTER_PANE;
	
	/**
	 * Starts as an empty string rather than null.
	 */
	private String filterValue=new String();
	
	/**
	 * Link kind codes; each value is also the index of its label in LINK_TYPE_ARRAY.
	 */
	public final static int LINK_SIMPLE=0;
	public final static int LINK_CONDITION=1;
	/**
	 * Filter kind codes held in filterType; unlike the other code groups they have no label array.
	 */
	public final static int FILTER_CHECKBOX=0;
	public final static int FILTER_FIELD=1;
	public final static int FILTER_PANE=2;
	
	private String filterText;
	
	public String getFilterText() {
		return filterText;
	}

	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public final static String LINK_SIMPLE_STRING="Simple Link to a Sql";
	public final static String LINK_CONDITION_STRING="Conditional Link depending on column Values";
	
	/**
	 * Order must match LINK_SIMPLE (0) and LINK_CONDITION (1).
	 */
	public final static String[] LINK_TYPE_ARRAY={LINK_SIMPLE_STRING,LINK_CONDITION_STRING};
	
	/**
	 * Progress-bar kind codes held in progressBarType; each is the index of its label in
	 * PROGRESSBAR_TYPE_ARRAY.
	 */
	public final static int PROGRESS_BAR_SIMPLE=0;
	public final static int PROGRESS_BAR_OTHER_COLUMN=1;
	public final static int PROGRESS_BAR_GREATEST=2;
	
	public final static String PROGRESS_BAR_SIMPLE_STRING="Display ProgressBar vs Total Column";
	public final static String PROGRESS_BAR_OTHER_COLUMN_STRING="Display ProgressBar vs Other Column";
	public final static String PROGRESS_BAR_GREATEST_STRING="Display ProgressBar vs Greatest Column Value";
	
	public final static String[] PROGRESSBAR_TYPE_ARRAY={PROGRESS_BAR_SIMPLE_STRING,PROGRESS_BAR_OTHER_COLUMN_STRING,PROGRESS_BAR_GREATEST_STRING};
	
	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	public final static int VIRTUAL_OPERATION_DIVIDE=0;
	public final static int VIRTUAL_OPERATION_MULTIPLY=1;
	public final static int VIRTUAL_OPERATION_ADD=2;
	public final static int VIRTUAL_OPERATION_SUBSTRACT=3;
	public final static String VIRTUAL_OPERATION_DIVIDE_VALUE="Divide";
	public final static String VIRTUAL_OPERATION_MULTIPLY_VALUE="Multiply";
	public final static String VIRTUAL_OPERATION_ADD_VALUE="Add";
	public final static String VIRTUAL_OPERATION_SUBSTRACT_VALUE="Substract";
		
	/**
	 * Order must match the VIRTUAL_OPERATION_* codes 0 to 3, since a code is read as an index into
	 * this array.
	 */
	public final static String[] VIRTUAL_OPERATIONS={VIRTUAL_OPERATION_DIVIDE_VALUE,VIRTUAL_OPERATION_MULTIPLY_VALUE,VIRTUAL_OPERATION_ADD_VALUE,VIRTUAL_OPERATION_SUBSTRACT_VALUE};
	
	public boolean isDisplayed() {
		return displayed;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDisplayedText() {
		return displayedText;
	}

	public void setDisplayedText(String displayedText) {
		this.displayedText = displayedText;
	}

	/**
	 * Value type codes 0 to 34 with no gaps; a new code needs its label appended at the same
	 * position in CLASS_TYPE_ARRAY and, unless String is wanted, a case in getClassType.
	 */
	public final static int  STRING_CLASS=0;    
	public final static int  INTEGER_CLASS=1; 
	public final static int  DATE_CLASS=2;   
	public final static int  YESNO_CLASS=3;
	public final static int  PERCENT_CLASS=4;
	public final static int  MILLISECOND_CLASS=5;
	public final static int  CENTISECOND_CLASS=6;
	public final static int  SECOND_CLASS=7;
	public final static int  KILOBYTES_CLASS=8;
	public final static int  MEGABYTES_CLASS=9;
	public final static int  TIMESTAMP_CLASS=10;
	public final static int  LONG_CLASS=11;
	public final static int  COMMANDTYPE_CLASS=12;
	public final static int  INSTANCE_CLASS=13;
	public final static int  SESSION_CLASS=14;
	public final static int  SQLID_CLASS=15;
	public final static int  SQL_MONITORED_CLASS=16;
	public final static int  SQL_RESPTIME_CLASS=17;
	public final static int  PLAN_HASH_VALUE_CLASS=18;
	public final static int  SQLTEXT_CLASS=19;
	public final static int  SQL_RESPTIME_PERCENT_CLASS=20;
	public final static int  MILLISECONDS_WITH_3_DECIMALS=21;
	public final static int  DAY_CLASS=22;
	public final static int  MONTH_CLASS=23;
	public final static int  WEEK_INTERVAL_CLASS=24;
	public final static int  DATE_INTERVAL_CLASS=25;
	public final static int  SQL_RESP_TIME_SECONDS_CLASS=26;
	public final static int  SQL_MONITORED_ONLY_TRUE_CLASS=27;
	public final static int  DAY_OF_WEEK_CLASS=28;
	public final static int  DAY_CLASS_STRING=29;
	public final static int  DENSITY_CLASS=30;
	public final static int  SECOND_NODECIMAL_NOZERO_CLASS=31;
	public final static int  NUMBER_NOZERO_CLASS=32;
	public final static int  SIZE_FACTOR_CLASS=33;
	public final static int  SQL_MONITORED_IOS_CLASS=34;
	
	public final static String STRING_CLASS_VALUE="Varchar";
	public final static String INTEGER_CLASS_VALUE="Number";
	public final static String DATE_CLASS_VALUE="Date";
	public final static String YESNO_CLASS_VALUE="YesNo";
	public final static String PERCENT_CLASS_VALUE="Percent";
	public final static String MILLISECOND_CLASS_VALUE="MilliSecond";
	public final static String CENTISECOND_CLASS_VALUE="CentiSecond";
	public final static String SECOND_CLASS_VALUE="Second";
	public final static String KILOBYTES_CLASS_VALUE="KiloBytes";
	public final static String MEGABYTES_CLASS_VALUE="MegaBytes";
	public final static String TIMESTAMP_CLASS_VALUE="Timestamp";
	public final static String LONG_CLASS_VALUE="Long";
	public final static String COMMANDTYPE_CLASS_VALUE="Command Type";
	public final static String INSTANCE_CLASS_VALUE="Instance Name";
	public final static String SESSION_CLASS_VALUE="Session Info";
	public final static String SQLID_CLASS_VALUE="Sql Id";
	public final static String SQL_MONITORED_CLASS_VALUE="Sql Monitored";
	public final static String SQL_RESP_TIME_CLASS_VALUE="Response Time";
	public final static String PLAN_HASH_VALUE_CLASS_VALUE="Plan Hash Value";
	public final static String SQL_TEXT_CLASS_VALUE="Sql Text";
	public final static String SQL_RESPTIME_CLASS_VALUE="Response Time (%)";
	public final static String MILLISECONDS_WITH_3_DECIMALS_VALUE="Millisecond With Decimals";
	public final static String DAY_VALUE="Day";
	public final static String MONTH_VALUE="Month";
	public final static String WEEK_INTERVAL_VALUE="Week Interval";
	public final static String DATE_INTERVAL_VALUE="Date Interval";
	public final static String SQL_RESP_TIME_IN_SECONDS_VALUE="Response Time (Seconds)";
	public final static String SQL_MONITORED_ONLY_TRUE_VALUE="Sql Monitored (Only True)";
	public final static String DAY_OF_WEEK_CLASS_VALUE="Day Of Week";
	public final static String DAY_CLASS_STRING_VALUE="Day String";
	public final static String DENSITY_CLASS_VALUE="Density";
	public final static String SECOND_NODECIMAL_NOZERO_VALUE="Second (No Decimal)";
	public final static String NUMBER_NOZERO_VALUE="Number (Zero hidden)";
	public final static String SIZE_FACTOR_VALUE="Number (2 Decimals)";
	public final static String SQL_MONITORED_IOS_VALUE="Monitored Ios";
	
	/**
	 * Holds 35 labels where position n labels code n, e.g. entry 15 is "Sql Id" for SQLID_CLASS;
	 * pairing goes by position, not by constant name, so SQL_RESP_TIME_CLASS_VALUE sits at 17 for
	 * SQL_RESPTIME_CLASS while SQL_RESPTIME_CLASS_VALUE sits at 20 for SQL_RESPTIME_PERCENT_CLASS.
	 */
	public final static String[] CLASS_TYPE_ARRAY={STRING_CLASS_VALUE,INTEGER_CLASS_VALUE,DATE_CLASS_VALUE,
		YESNO_CLASS_VALUE,PERCENT_CLASS_VALUE,MILLISECOND_CLASS_VALUE,CENTISECOND_CLASS_VALUE,SECOND_CLASS_VALUE,KILOBYTES_CLASS_VALUE,
		MEGABYTES_CLASS_VALUE,TIMESTAMP_CLASS_VALUE,LONG_CLASS_VALUE,COMMANDTYPE_CLASS_VALUE,INSTANCE_CLASS_VALUE,
		SESSION_CLASS_VALUE,SQLID_CLASS_VALUE,SQL_MONITORED_CLASS_VALUE,SQL_RESP_TIME_CLASS_VALUE,
		PLAN_HASH_VALUE_CLASS_VALUE,SQL_TEXT_CLASS_VALUE,SQL_RESPTIME_CLASS_VALUE,MILLISECONDS_WITH_3_DECIMALS_VALUE,
		DAY_VALUE,MONTH_VALUE,WEEK_INTERVAL_VALUE,DATE_INTERVAL_VALUE,SQL_RESP_TIME_IN_SECONDS_VALUE,SQL_MONITORED_ONLY_TRUE_VALUE,DAY_OF_WEEK_CLASS_VALUE,
		DAY_CLASS_STRING_VALUE,DENSITY_CLASS_VALUE,SECOND_NODECIMAL_NOZERO_VALUE,NUMBER_NOZERO_VALUE,SIZE_FACTOR_VALUE,SQL_MONITORED_IOS_VALUE};
	
	public void setOracleColType(String oracleColType) {
		this.oracleColType = oracleColType;
	}

	public String getOracleColType() {
		return oracleColType;
	}

	/**
	 * When true, getClassType returns DoubleUnitProgress instead of DoubleWithUnit for the numeric
	 * codes, and SqlColumnsList.getProgressColumns includes this column.
	 */
	private boolean progressBar;
	private boolean progressColorWaitClass;
	    
	public boolean isProgressColorWaitClass() {
		return progressColorWaitClass;
	}

	public void setProgressColorWaitClass(boolean progressColorWaitClass) {
		this.progressColorWaitClass = progressColorWaitClass;
	}

	/**
	 * Starts as the first entry of ColorsFactory.COLOR_ARRAY_VALUES; setProgressBarColor never
	 * replaces it with null.
	 */
	private Color progressBarColor=ColorsFactory.COLOR_ARRAY_VALUES[0];
	/**
	 * One of the PROGRESS_BAR_* codes.
	 */
	private int progressBarType=PROGRESS_BAR_SIMPLE;
	private String progressBarColumn;
	
	
	private boolean defaultLinked;
	
	private int defaultSqlIdLInk;


	private boolean linked;
	private int linkType=LINK_SIMPLE;
	private String condLinkColName;
	/**
	 * Starts as an empty list, so getConditionLinkList returns a non-null value unless null is
	 * passed to setConditionLinkList.
	 */
	private ConditionLinkList conditionLinkList=new ConditionLinkList();

	/**
	 * getLinkNamesList returns this same list object, so a caller adding to it changes this
	 * column's list.
	 */
	private ArrayList<String> linkNamesList =new ArrayList<String>();

	private int sqlIdLink;
	
	private int minWidth;
	
	/**
	 * SqlColumnsList.getIncrementalColumns adds one 0.0 entry for each column with this flag set.
	 */
	private boolean incrementalAble;
	
	public boolean isIncrementalAble() {
		return incrementalAble;
	}
	
    public void setIncrementalAble(boolean incrementalAble) {
		this.incrementalAble = incrementalAble;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setDefaultLinked(boolean val) {
		defaultLinked=val;
	}

	public boolean isDefaultLinked() {
		return defaultLinked;
	}
	public  void setDefaultSqlIdLInk(int sqlId) {
		defaultSqlIdLInk=sqlId;
	}

	public int getDefaultSqlIdLInk() {
		return defaultSqlIdLInk;
	}

	public boolean isLinked() {
		return linked;
	}

	public void setLinkSqlId(int sqlIdLink) {
		this.sqlIdLink=sqlIdLink;
	}

	public void setLinkType(int linkType) {
		this.linkType=linkType;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setCondLinkColName(String colName) {
		condLinkColName=colName;		
	}

	public String getCondLinkColName() {
		return condLinkColName;
	}

	public void setConditionLinkList(ConditionLinkList list) {
		conditionLinkList=list;
	}

	public ConditionLinkList getConditionLinkList() {
		return conditionLinkList;
	}

	public int getLinkSqlId() {
		return sqlIdLink;
	}

	public ArrayList<String> getLinkNamesList() {
		return linkNamesList;
	}

	public void setLinked(boolean linked) {
		this.linked=linked;
	}

	public void setLinkNamesList(ArrayList<String> linkNamesList) {
		this.linkNamesList=linkNamesList;
	}
	
	public void setMinWidth(int minWidth) {
		this.minWidth=minWidth;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setProgressBar(boolean progressBar) {
		this.progressBar=progressBar;
	}
	
	public boolean isProgressBar() {
		return progressBar;
	}
	
	public void setProgressBarType(int value) {
		progressBarType=value;
	}

	public int getProgressBarType() {
		return progressBarType;
	}

	public Color getprogressBarColor() {
		return progressBarColor;
	}

	public void setProgressBarColor(Color value) {
		// A null color leaves the previous color in place instead of clearing it.
		if(value==null) return;
		progressBarColor=value;
	}

	public void setProgressBarColumn(String columnName) {
		progressBarColumn=columnName;
	}

	public String getProgressBarColumn() {
		return progressBarColumn;
	}
	
	/**
	 * Maps the type code to the cell value class; numeric unit codes depend on the progress-bar
	 * flag as well, so the result can change after setProgressBar even when the type stays the
	 * same.
	 */
	public Class<?> getClassType() {
		
		
		switch(type) {
		
		case STRING_CLASS :
			return String.class;
			
		case INTEGER_CLASS :
			// A Number column with a progress bar uses the same class as the unit-carrying numeric
			// codes below.
			if(this.isProgressBar()) return DoubleUnitProgress.class;
			return DoubleWithUnit.class;
			
		case DATE_CLASS :
			return Date.class;
			
		case YESNO_CLASS :
			return YesNo.class;
			
		case PERCENT_CLASS :
			return Percent.class;
			
		// These seven codes share one rule: DoubleUnitProgress with a progress bar, otherwise
		// DoubleWithUnit.
		case MILLISECOND_CLASS :
		case CENTISECOND_CLASS :		
		case SECOND_CLASS :
		case KILOBYTES_CLASS :
		case MEGABYTES_CLASS :
		case SECOND_NODECIMAL_NOZERO_CLASS :
		case NUMBER_NOZERO_CLASS:	
			if(this.isProgressBar()) return DoubleUnitProgress.class;
			return DoubleWithUnit.class;
			
		case TIMESTAMP_CLASS :
			return Date.class;
			
		// Size factor columns use the same Density class as DENSITY_CLASS.
		case SIZE_FACTOR_CLASS :
			return Density.class;
			
		// These three codes are shown as plain strings.
		case LONG_CLASS :			
		case COMMANDTYPE_CLASS :
		case INSTANCE_CLASS :
			return String.class;
			
		case SESSION_CLASS :
			return SessionInfoRow.class;

		case SQLID_CLASS :
			return SqlId.class;
			
		case SQL_MONITORED_CLASS :
		case SQL_MONITORED_ONLY_TRUE_CLASS :
			return SqlIdMonitored.class;
			
		case SQL_RESP_TIME_SECONDS_CLASS :
		case SQL_RESPTIME_CLASS :
			return ElapsedTime.class;
			
		case PLAN_HASH_VALUE_CLASS :
			return PlanHashValue.class;
			
		case SQLTEXT_CLASS :
			return SqlText.class;
			
		case SQL_RESPTIME_PERCENT_CLASS :
			return SqlRespTime.class;
			
		// Cases that break here fall through to the String.class return at the end of the method.
		case MILLISECONDS_WITH_3_DECIMALS :
			break;
			
		case DAY_CLASS :
			return Day.class;
		case DAY_OF_WEEK_CLASS :
			break;
		case MONTH_CLASS :
			break;
			
		case WEEK_INTERVAL_CLASS :
		case DAY_CLASS_STRING :
			break;
			
		case DATE_INTERVAL_CLASS :
			return AwrIntervalRow.class;
						
		case DENSITY_CLASS :
			return Density.class;		
			

		case SQL_MONITORED_IOS_CLASS :
			return MonitoredIos.class;

			
		// Unknown codes, such as 99, also end up as String.
		default :
			break;
		}
		
		// Reached by MILLISECONDS_WITH_3_DECIMALS, DAY_OF_WEEK_CLASS, MONTH_CLASS,
		// WEEK_INTERVAL_CLASS, DAY_CLASS_STRING and any code without a case.
		return String.class;
	
	}

	
	
}

/*
 * Converts a catalogue of SQL report definitions (a SqlReportList) to and from JDOM XML.
 * savetoXmlFile writes one Sql element per report: its flags, its version rows with SQL text and
 * column settings, and its parameters. getSqlReportsList reads that same layout back, and gets its
 * document from getFromXmlJar (a classpath resource) or getFromXmlFile (a file path). A second
 * pair, savePrefsToXmlFile and getPrefsFromXmlFile, stores only per-version table column and sort
 * preferences keyed by report Id and version bounds, and merges them into a list that was loaded
 * earlier. Writer and reader agree only through the shared name constants, and I/O and parse
 * errors are logged through Utilities.logError rather than thrown.
 */
package com.syvafen.lighty.xml;

import com.syvafen.joracommon.swing.Table.Types.ConditionLink;
import com.syvafen.joracommon.swing.Table.Types.ConditionLinkList;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.swing.Table.Types.SqlParameter;
import com.syvafen.joracommon.swing.Table.Types.SqlParametersList;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.sqlreports.SqlReportList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Has only static methods and constants and keeps no state between calls, so a saved file reads
 * back correctly only while both sides use the same names below.
 */
public class XmlSqlReports {

    private final static String SQL_STRING = "Sql";
    /**
     * The same "Type" string is used in several places: as an attribute of Sql here, and as child
     * element names of Column (TYPE_COLUMN) and Parameter (SQL_PARAMETER_TYPE), and as an
     * attribute of Linked (TYPE_LINK). They never clash because each sits under a different
     * parent.
     */
    private final static String SQLOBJECT_TYPE = "Type";
    /**
     * Names the element that holds the isParent flag as text; Category and ForRac are attached to
     * it as attributes only when that flag is true.
     */
    private final static String SQL_TYPE = "Parent";
    private final static String SQL_FOR_RAC = "ForRac";
    private final static String SQL_SYSDBA = "ForSysdba";
    private final static String SQL_ID = "Id";
    private final static String SQL_DISPLAY_COMPONENT_TYPE = "display";
    private final static String SQL_GROUP = "Group";
    private final static String SQL_GROUP_TITLE = "Title";
    private final static String SQL_REFRESHABLE = "Refreshable";
    private static final String SQL_ID_GROUP = "GroupSqlId";
    private final static String SQL_CATEGORY = "Category";
    private final static String SQL_SHORT_TITLE = "ShortTitle";
    private final static String SQL_LONG_TITLE = "LongTitle";
    private final static String SQL_TEXT = "Text";
    private final static String SQL_COLUMNS_LIST = "Columns";
    private final static String SQL_VERSIONS_LIST = "Versions";
    private final static String SQL_VERSION = "Version";
    private final static String SQL_VERSION_MIN = "Min";
    private final static String SQL_VERSION_MAX = "Max";
    private final static String SQL_COLUMN = "Column";
    private final static String SQL_DIAGPACK = "DiagPack";
    private final static String SQL_TUNINGPACK = "TuningPack";
    private final static String SQL_AWR_EXPORTING = "AwrExport";
    private final static String SQL_STATSPACK = "Statspack";
    private final static String SQL_ASH_EXPORTING = "AshExport";
    /**
     * Reused as the attribute name for the filter value on FilterType and for the linked flag on
     * the Linked element.
     */
    private final static String FILTER_COLUMN = "Filtered";
    private final static String INCREMENTAL_COLUMN = "incremental";
    private final static String NAME_COLUMN = "Name";
    private final static String DISPLAYED_COLUMN = "Displayed";
    private final static String PROGRESSBAR_COLUMN = "ProgressBar";
    private final static String PROGRESSBAR_COLUMN_TYPE = "ProgressBarType";
    private final static String PROGRESSBAR_COLUMN_WAIT_CLASS_COLOR = "WaitClassColor";
    private final static String PROGRESSBAR_COLUMN_NAME = "columnName";
    private final static String PROGRESSBAR_COLOR = "ProgressBarColor";
    private final static String DISPLAYED_COLUMN_TEXT = "DisplayedText";
    private final static String TYPE_COLUMN = "Type";
    private final static String COLUMN_WIDTH = "MinWidth";
    private final static String DEFAULT_LINK = "DefaultLink";
    private final static String DEFAULT_LINK_COLUMN = "DefaultLinkColumn";
    private final static String DISPLAY_PARAMS = "DisplayParams";
    private final static String SQL_TABLE_PREFS = "tablePrefs";
    private final static String SQL_TABLE_SORT_PREFS = "tableSortPrefs";
    private final static String SQL_PARAMETERS_LIST = "Parameters";
    /**
     * "Values" is also COND_LINK_VALUES. One sits under Parameter and the other under Linked, so
     * each reader finds its own with getChild.
     */
    private final static String SQL_PARAMETER_LIST_TYPE = "Values";
    private final static String SQL_PARAMETER_LIST_VALUE = "Val";
    private final static String SQL_PARAMETER_DISPLAYED_COLUMN = "displayedColumn";
    private final static String SQL_PARAMETER_COLUMN = "paramColumn";
    private final static String SQL_PARAMETER = "Parameter";
    private final static String SQL_PARAMETER_TYPE = "Type";
    private final static String SQL_PARAMETER_VALUE_TYPE = "valueType";
    private final static String SQL_PARAMETER_SAME_OTHER = "SameOther";
    private final static String SQL_PARAMETER_DEFAULT_VALUE = "Default";
    private final static String SQL_PARAMETER_NULLABLE = "Nullable";
    private final static String LINKED_COLUMN = "Linked";
    private final static String LINKED_SQL_ID = "sqlId";
    private final static String COND_LINK_COL = "ColumnName";
    private final static String COND_LINK_VALUES = "Values";
    private final static String COND_LINK_VALUE = "Value";
    private final static String TYPE_LINK = "Type";
    private final static String LINK_COLUMN = "LinkCol";
    private final static String LINK_COLUMNS = "LinkColumns";
    private final static String FILTER_COLUMN_TYPE = "FilterType";
    private final static String FILTER_COLUMN_VALUE = "Value";
    /**
     * Attribute on FilterType. The same string, as SQL_TEXT, is the element name for SQL text
     * under Version and Parameter.
     */
    private final static String FILTER_COLUMN_TEXT = "Text";
    private final static String VIRTUAL_COLUMN = "Virtual";
    private final static String VIRTUAL_FIRST_COLUMN = "First";
    private final static String VIRTUAL_SECOND_COLUMN = "Second";
    private final static String VIRTUAL_OPERATION = "Operation";
    private final static String CATEGORY_ORDER_ID = "CatOrderId";
    private final static String GROUP_ORDER_ID = "GroupOrderId";

    /**
     * Builds one document in memory for the whole list and only then opens the output file, so the
     * target file is created or truncated only after every report has been turned into elements.
     * Failures while writing are logged and not rethrown, so the caller gets no sign that the save
     * did not happen.
     */
    public static void savetoXmlFile(SqlReportList sqlReportList, String xmlFile) {
        Element root = new Element("SQLS");
        Document doc = new Document(root);
        for (SqlReportObject sqlO : sqlReportList) {
            // Puts an XML comment with the short title in front of each Sql element, to make the
            // file easier to read by hand. The reader looks only at Sql children, so these
            // comments are ignored on load.
            Comment com1 = new Comment(sqlO.getShortTitle() + " properties");
            root.addContent(com1);
            Element sql = new Element(SQL_STRING);
            root.addContent(sql);
            // Id is needed on reload: getSqlReportsList parses it without a fallback, and
            // getPrefsFromXmlFile uses it to find the report.
            sql.setAttribute(SQL_ID, String.valueOf(sqlO.getSqlId()));
            sql.setAttribute(SQLOBJECT_TYPE, String.valueOf(sqlO.getSqlType()));
            // The display component is written as an attribute of Sql, not as a child element. The
            // reader skips it without complaint if it is absent or not numeric.
            sql.setAttribute(SQL_DISPLAY_COMPONENT_TYPE, String.valueOf(sqlO.getDisplayComponent()));
            Element shortT = new Element(SQL_SHORT_TITLE);
            shortT.setText(sqlO.getShortTitle());
            sql.addContent(shortT);
            Element longT = new Element(SQL_LONG_TITLE);
            longT.setText(sqlO.getLongTitle());
            sql.addContent(longT);
            Element sqlRefresh = new Element(SQL_REFRESHABLE);
            sqlRefresh.setText(String.valueOf(sqlO.isRefreshable()));
            sql.addContent(sqlRefresh);
            Element sqlDiagPack = new Element(SQL_DIAGPACK);
            sqlDiagPack.setText(String.valueOf(sqlO.isDiagPackNeeded()));
            sql.addContent(sqlDiagPack);
            Element sqlTuningPack = new Element(SQL_TUNINGPACK);
            sqlTuningPack.setText(String.valueOf(sqlO.isTuningPackNeeded()));
            sql.addContent(sqlTuningPack);
            Element sqlAwrExport = new Element(SQL_AWR_EXPORTING);
            sqlAwrExport.setText(String.valueOf(sqlO.isAwrExporting()));
            sql.addContent(sqlAwrExport);
            Element sqlStatspack = new Element(SQL_STATSPACK);
            sqlStatspack.setText(String.valueOf(sqlO.isStatspackSql()));
            sql.addContent(sqlStatspack);
            Element sqlAshExport = new Element(SQL_ASH_EXPORTING);
            sqlAshExport.setText(String.valueOf(sqlO.isAshExporting()));
            sql.addContent(sqlAshExport);
            Element defLink = new Element(DEFAULT_LINK);
            defLink.setText(String.valueOf(sqlO.isDefaultLink()));
            sql.addContent(defLink);
            Element dispParams = new Element(DISPLAY_PARAMS);
            // The display-parameters flag is written on every save. On load, a missing element
            // becomes false because Boolean.valueOf(null) is false.
            dispParams.setText(String.valueOf(sqlO.displayParams()));
            sql.addContent(dispParams);
            // DefaultLinkColumn exists only when the default-link flag is true, which matches the
            // reader: it reads that column only after finding DefaultLink true.
            if (sqlO.isDefaultLink()) {
                Element defLinkCol = new Element(DEFAULT_LINK_COLUMN);
                defLinkCol.setText(sqlO.getDefaultColumnLink());
                sql.addContent(defLinkCol);
            }
            // The text holds the parent flag. Category and ForRac are written only for parents,
            // and the reader reads them only under the same condition.
            Element categ = new Element(SQL_TYPE);
            categ.setText(String.valueOf(sqlO.isParent()));
            if (sqlO.isParent()) {
                categ.setAttribute(SQL_CATEGORY, sqlO.getCategory());
                categ.setAttribute(SQL_FOR_RAC, String.valueOf(sqlO.isForRac()));
            }
            sql.addContent(categ);
            Element sysdba = new Element(SQL_SYSDBA);
            sysdba.setText(String.valueOf(sqlO.isSysdba()));
            sql.addContent(sysdba);
            Element catOrderId = new Element(CATEGORY_ORDER_ID);
            catOrderId.setText(String.valueOf(sqlO.getCategoryOrderId()));
            sql.addContent(catOrderId);
            Element groupOrderId = new Element(GROUP_ORDER_ID);
            groupOrderId.setText(String.valueOf(sqlO.getGroupOrderId()));
            sql.addContent(groupOrderId);
            Element group = new Element(SQL_GROUP);
            group.setText(String.valueOf(sqlO.isGroup()));
            // The group title attribute is written only for group reports, mirroring the read at
            // the Group element.
            if (sqlO.isGroup()) {
                group.setAttribute(SQL_GROUP_TITLE, sqlO.getGroupTitle());
            }
            sql.addContent(group);
            Element groupSqlId = new Element(SQL_ID_GROUP);
            groupSqlId.setText(String.valueOf(sqlO.getGroupSqlId()));
            sql.addContent(groupSqlId);
            // Each SqlReportRow becomes a Version element bounded by Min and Max attributes. Those
            // two numbers also act as the key that getPrefsFromXmlFile uses to find the row again.
            Element versionsList = new Element(SQL_VERSIONS_LIST);
            sql.addContent(versionsList);
            for (SqlReportRow sqlReportRow : sqlO.getListSqls()) {
                Element version = new Element(SQL_VERSION);
                version.setAttribute(SQL_VERSION_MIN, String.valueOf(sqlReportRow.getMinDbVersion()));
                version.setAttribute(SQL_VERSION_MAX, String.valueOf(sqlReportRow.getMaxDbVersion()));
                versionsList.addContent(version);
                Element text = new Element(SQL_TEXT);
                // Wrapping the SQL text in CDATA keeps characters such as < and & in the query
                // readable in the file instead of escaping them as entities.
                text.setContent(new CDATA(sqlReportRow.getSqlText()));
                version.addContent(text);

                Element columns = new Element(SQL_COLUMNS_LIST);
                version.addContent(columns);
                // Each column is written as a Column element named by its Name attribute, with one
                // child element per setting. The reader fetches these children by name, so their
                // order here does not matter.
                for (SqlColumns col : sqlReportRow.getSqlColumnsList()) {
                    Element colElement = new Element(SQL_COLUMN);
                    columns.addContent(colElement);
                    colElement.setAttribute(NAME_COLUMN, col.getColumnName());
                    Element filter = new Element(FILTER_COLUMN);
                    filter.setText(String.valueOf(col.isFiltered()));
                    colElement.addContent(filter);
                    Element displayed = new Element(DISPLAYED_COLUMN);
                    displayed.setText(String.valueOf(col.isDisplayed()));
                    colElement.addContent(displayed);
                    Element incr = new Element(INCREMENTAL_COLUMN);
                    incr.setText(String.valueOf(col.isIncrementalAble()));
                    colElement.addContent(incr);
                    Element displayedName = new Element(DISPLAYED_COLUMN_TEXT);
                    displayedName.setText(col.getDisplayedText());
                    colElement.addContent(displayedName);
                    Element type = new Element(TYPE_COLUMN);
                    type.setText(String.valueOf(col.getType()));
                    colElement.addContent(type);
                    Element width = new Element(COLUMN_WIDTH);
                    width.setText(String.valueOf(col.getMinWidth()));
                    colElement.addContent(width);
                    Element filterType = new Element(FILTER_COLUMN_TYPE);
                    filterType.setText(String.valueOf(col.getFilterType()));
                    // For filter type 0, the filter's display text and value are stored as
                    // attributes on FilterType. Any other type writes only the number.
                    if (col.getFilterType() == 0) { //list
                        filterType.setAttribute(FILTER_COLUMN_TEXT, col.getFilterText());
                        filterType.setAttribute(FILTER_COLUMN_VALUE, col.getFilterValue());
                    }
                    colElement.addContent(filterType);
                    Element virtualType = new Element(VIRTUAL_COLUMN);
                    virtualType.setText(String.valueOf(col.isVirtual()));
                    // The virtual-column operands and operation are written only for virtual
                    // columns. For a non-virtual column, the reader's Integer.valueOf on the
                    // missing Operation attribute throws, and it falls back to non-virtual.
                    if (col.isVirtual()) {
                        virtualType.setAttribute(VIRTUAL_FIRST_COLUMN, col.getVirtualFirstColumn());
                        virtualType.setAttribute(VIRTUAL_SECOND_COLUMN, col.getVirtualSecondColumn());
                        virtualType.setAttribute(VIRTUAL_OPERATION, String.valueOf(col.getVirtualOperation()));
                    }
                    colElement.addContent(virtualType);
                    Element progCol = new Element(PROGRESSBAR_COLUMN);
                    // Every progress-bar attribute except columnName is written whether or not the
                    // bar is enabled, so reloading restores type, colour and wait-class setting as
                    // they were. The colour goes through ColorsFactory as a string and comes back
                    // through getProgressColor.
                    progCol.setAttribute(PROGRESSBAR_COLUMN_TYPE, String.valueOf(col.getProgressBarType()));
                    progCol.setAttribute(PROGRESSBAR_COLOR, ColorsFactory.getProgressColorStr(col.getprogressBarColor()));
                    progCol.setAttribute(PROGRESSBAR_COLUMN_WAIT_CLASS_COLOR, String.valueOf(col.isProgressColorWaitClass()));
                    // Progress bar type 1 also records the column it is based on. The reader reads
                    // columnName only for type 1.
                    if (col.getProgressBarType() == 1) {
                        progCol.setAttribute(PROGRESSBAR_COLUMN_NAME, col.getProgressBarColumn());
                    }
                    progCol.setText(String.valueOf(col.isProgressBar()));
                    colElement.addContent(progCol);
                    Element linkCol = new Element(LINKED_COLUMN);
                    // An unlinked column still gets an empty Linked element. On reload, its
                    // missing Type attribute makes Integer.valueOf throw NumberFormatException,
                    // which the reader turns into linked = false.
                    if (col.isLinked()) {
                        linkCol.setAttribute(TYPE_LINK, String.valueOf(col.getLinkType()));
                        // The linked flag is stored as the Value attribute; this is the attribute
                        // the reader parses to decide isLinked.
                        linkCol.setAttribute(FILTER_COLUMN_VALUE, String.valueOf(col.isLinked()));
                        Element colNames = new Element(LINK_COLUMNS);
                        linkCol.addContent(colNames);
                        // Every link type writes its list of link column names as LinkCol children
                        // of LinkColumns. The reader reads them back after the type-specific part.
                        for (String colString : col.getLinkNamesList()) {
                            Element colNameVal = new Element(LINK_COLUMN);
                            colNameVal.setText(colString);
                            colNames.addContent(colNameVal);
                        }
                        // Link type 0 points at one report through sqlId. Type 1 stores a
                        // condition column name and, for each ConditionLink, a Value element whose
                        // text is the column value and whose sqlId attribute is the target report.
                        // Other types write only the names list.
                        switch (col.getLinkType()) {
                            case 0:
                                linkCol.setAttribute(LINKED_SQL_ID, String.valueOf(col.getLinkSqlId()));
                                break;
                            case 1:
                                linkCol.setAttribute(COND_LINK_COL, col.getCondLinkColName());
                                Element colValues = new Element(COND_LINK_VALUES);
                                linkCol.addContent(colValues);
                                for (ConditionLink lnk : col.getConditionLinkList()) {
                                    Element linkValue = new Element(COND_LINK_VALUE);
                                    linkValue.setAttribute(LINKED_SQL_ID, String.valueOf(lnk.getSqlId()));
                                    linkValue.setText(lnk.getColValue());
                                    colValues.addContent(linkValue);
                                }
                                break;
                        }
                    }
                    colElement.addContent(linkCol);
                }
            }
            // Parameters belong to the report as a whole, not to each version, so they are written
            // once after all Version elements.
            Element params = new Element(SQL_PARAMETERS_LIST);
            sql.addContent(params);
            for (SqlParameter param : sqlO.getSqlParametersList()) {
                Element paraElement = new Element(SQL_PARAMETER);
                params.addContent(paraElement);
                paraElement.setAttribute(NAME_COLUMN, param.getName());
                Element display = new Element(DISPLAYED_COLUMN_TEXT);
                display.setText(param.getDisplayedText());
                paraElement.addContent(display);
                Element nullable = new Element(SQL_PARAMETER_NULLABLE);
                nullable.setText(String.valueOf(param.isNullable()));
                paraElement.addContent(nullable);
                Element defaultValue = new Element(SQL_PARAMETER_DEFAULT_VALUE);
                defaultValue.setText(param.getDefaultValue());
                paraElement.addContent(defaultValue);
                Element type = new Element(SQL_PARAMETER_TYPE);
                type.setText(String.valueOf(param.getType()));
                paraElement.addContent(type);
                // Each parameter type writes its own extra children, matching the switch in
                // getSqlReportsList. Type 1 writes a Values list, type 2 writes a CDATA query plus
                // display and value column names, type 3 names another parameter, and any other
                // type writes nothing more.
                switch (param.getType()) {
                    case 0:
                        Element sqType = new Element(SQL_PARAMETER_VALUE_TYPE);
                        // For type 0, the text written to valueType is the parameter's type value,
                        // so it is always 0 here.
                        sqType.setText(String.valueOf(param.getType()));
                        paraElement.addContent(sqType);
                        break;
                    case 1:
                        Element listVal = new Element(SQL_PARAMETER_LIST_TYPE);
                        paraElement.addContent(listVal);
                        int n;
                        // Writes one Val element per list entry, in list order; the reader
                        // rebuilds the list in document order, so the order is kept.
                        for (n = 0; n < param.getListValues().size(); n++) {
                            Element val = new Element(SQL_PARAMETER_LIST_VALUE);
                            val.setText(param.getListValues().get(n));
                            listVal.addContent(val);
                        }
                        break;
                    case 2:
                        Element parSqlText = new Element(SQL_TEXT);
                        parSqlText.setContent(new CDATA(param.getSqlText()));
                        paraElement.addContent(parSqlText);
                        Element dispCol = new Element(SQL_PARAMETER_DISPLAYED_COLUMN);
                        dispCol.setText(param.getDisplayValueForSelect());
                        paraElement.addContent(dispCol);
                        Element paraCol = new Element(SQL_PARAMETER_COLUMN);
                        paraCol.setText(param.getParamValueForSelect());
                        paraElement.addContent(paraCol);
                        break;
                    case 3:
                        Element otherPara = new Element(SQL_PARAMETER_SAME_OTHER);
                        otherPara.setText(param.getOtherParameter());
                        paraElement.addContent(otherPara);
                        break;
                }
            }
        }
        // Pretty format indents the output and puts each element on its own line. Text inside
        // CDATA, such as the SQL, is written as given.
        XMLOutputter exit = new XMLOutputter(Format.getPrettyFormat());
        // Try-with-resources closes the stream even if output throws. FileNotFoundException is a
        // subclass of IOException, so it has to be caught first.
        try (FileOutputStream out = new FileOutputStream(xmlFile)) {
            exit.output(doc, out);
        } catch (FileNotFoundException ex) {
            Utilities.logError(ex);
        } catch (IOException ex) {
            Utilities.logError(ex);
        }
    }

    /**
     * Writes a smaller file with the same Sql/Versions/Version skeleton, holding only Id, the
     * version bounds and the two table preference strings. This is the layout getPrefsFromXmlFile
     * expects.
     */
    public static void savePrefsToXmlFile(SqlReportList sqlReportList, String xmlFile) {
        Element root = new Element("SQLS");
        Document doc = new Document(root);
        for (SqlReportObject sqlO : sqlReportList) {
            Comment com1 = new Comment(sqlO.getShortTitle() + " properties");
            root.addContent(com1);
            Element sql = new Element(SQL_STRING);
            root.addContent(sql);
            sql.setAttribute(SQL_ID, String.valueOf(sqlO.getSqlId()));
            Element versionsList = new Element(SQL_VERSIONS_LIST);
            sql.addContent(versionsList);
            for (SqlReportRow sqlReportRow : sqlO.getListSqls()) {
                Element version = new Element(SQL_VERSION);
                version.setAttribute(SQL_VERSION_MIN, String.valueOf(sqlReportRow.getMinDbVersion()));
                version.setAttribute(SQL_VERSION_MAX, String.valueOf(sqlReportRow.getMaxDbVersion()));
                versionsList.addContent(version);
                Element prefs = new Element(SQL_TABLE_PREFS);
                // Column and sort preferences are stored as CDATA, so any markup-like characters
                // in these strings are kept without escaping.
                prefs.setContent(new CDATA(sqlReportRow.getTableColPrefs()));
                version.addContent(prefs);
                Element sortPrefs = new Element(SQL_TABLE_SORT_PREFS);
                sortPrefs.setContent(new CDATA(sqlReportRow.getTableSortPrefs()));
                version.addContent(sortPrefs);   
            }
        }
        XMLOutputter exit = new XMLOutputter(Format.getPrettyFormat());
        try {
            // Unlike savetoXmlFile, the path goes through Utilities.getFile before the stream is
            // opened on its absolute path. Both the lookup and the write share the same catch
            // blocks.
            File f = Utilities.getFile(xmlFile);
            try (FileOutputStream out = new FileOutputStream(f.getAbsolutePath())) {
                exit.output(doc, out);
            }
        } catch (FileNotFoundException ex) {
            Utilities.logError(ex);
        } catch (IOException ex) {
            Utilities.logError(ex);
        }
    }

    /**
     * Merges saved preferences into sqlReportList in place and returns that same list. The list
     * must already hold the report definitions, because entries in the file whose Id has no match
     * in the list are skipped.
     */
    public static SqlReportList getPrefsFromXmlFile(SqlReportList sqlReportList, String fileName) {
        SAXBuilder sax = new SAXBuilder();
        // no external entities or DTDs are loaded from the parsed file
        sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // Turns off external parameter entities as well as general ones, so entity references in
        // the file are not fetched.
        sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Apache Xerces feature that stops the parser from loading an external DTD named in a
        // DOCTYPE, even though no validation is done.
        sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            File f = Utilities.getFile(fileName);
            Document doc = sax.build(f);
            Element root = doc.getRootElement();
            List sqlList = root.getChildren(SQL_STRING);
            Iterator iter = sqlList.iterator();
            while (iter.hasNext()) {
                Element sql = (Element) iter.next();
                // The Id attribute is parsed with no fallback. A missing or non-numeric Id throws
                // NumberFormatException, which neither catch clause below handles, so it leaves
                // this method.
                int sqlId = Integer.valueOf(sql.getAttributeValue(SQL_ID));
                SqlReportObject sqlObject = sqlReportList.getSqlObject(sqlId);
                if (sqlObject != null) {
                    // A matched Sql element must have a Versions child; otherwise getChild returns
                    // null and the next call fails outside the per-version try.
                    Element versions = sql.getChild(SQL_VERSIONS_LIST);
                    List versionsList = versions.getChildren(SQL_VERSION);
                    Iterator iterVersion = versionsList.iterator();
                    while (iterVersion.hasNext()) {
                        Element version = (Element) iterVersion.next();
                        // Each version is handled in its own try, so one bad or unmatched version
                        // is logged and the loop goes on with the next one.
                        try {
                            int minVersion = Integer.valueOf(version.getAttributeValue(SQL_VERSION_MIN));
                            int maxVersion = Integer.valueOf(version.getAttributeValue(SQL_VERSION_MAX));
                            // Finds the row by its exact (Min, Max) pair. For example, a saved
                            // Version with Min 10200 and Max 99999 updates only the row of this
                            // report that has those same bounds.
                            SqlReportRow row = sqlObject.getSqlReportRowByVersions(minVersion, maxVersion);
                            // getChildText returns null when a preference element is missing, so
                            // that null is what gets stored in the row.
                            row.setTableColPrefs(version.getChildText(SQL_TABLE_PREFS));
                            row.setTableSortPrefs(version.getChildText(SQL_TABLE_SORT_PREFS));
                        } catch (Exception ex) {
                            Utilities.logError(ex);
                        }
                    }
                }
            }
        } catch (IOException | JDOMException ex) {
            Utilities.logError(ex);
        }
        // Returns the list it was given, changed or not, even when the file could not be read.
        return sqlReportList;
    }

    /**
     * Loads report definitions from a resource found through the system class loader, not from the
     * file system. Returns null after logging if parsing or reading fails.
     */
    public static SqlReportList getFromXmlJar(String resourceName) {
        SAXBuilder sax = new SAXBuilder();
        try {
            InputStream inputStream = ClassLoader.getSystemResourceAsStream(resourceName);
            Document doc = sax.build(inputStream);
            return getSqlReportsList(doc);
        } catch (JDOMException | IOException ex) {
            Utilities.logError(ex);
        }
        return null;
    }

    /**
     * Loads report definitions from a file path with the same external-entity and DTD restrictions
     * as the prefs reader. Returns null after logging on I/O or parse failure.
     */
    public static SqlReportList getFromXmlFile(String fileName) {
        SAXBuilder sax = new SAXBuilder();
        // no external entities or DTDs are loaded from the parsed file
        sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            Document doc = sax.build(new File(fileName));
            return getSqlReportsList(doc);
        } catch (IOException | JDOMException ex) {
            Utilities.logError(ex);
        }
        return null;
    }
    
    /**
     * Rebuilds a SqlReportList from a document in the savetoXmlFile layout. Optional settings fall
     * back to defaults through small try blocks, while Id, Group, Versions, Columns, each column's
     * Type, Parameters and each parameter's Type have no fallback, so a problem there throws out
     * of this method.
     */
    private static SqlReportList getSqlReportsList(Document doc) {
        SqlReportList sqlReportList = new SqlReportList();
        Element root = doc.getRootElement();
        List sqlList = root.getChildren(SQL_STRING);
        Iterator iter = sqlList.iterator();
        while (iter.hasNext()) {
            Element sql = (Element) iter.next();
            SqlReportObject sqlObject = new SqlReportObject();
            // Integer.valueOf(null) throws NumberFormatException, so a Sql element without an Id
            // ends the whole load and is not skipped.
            sqlObject.setSqlId(Integer.valueOf(sql.getAttributeValue(SQL_ID)));
            // need to catch it, in case the Type attribute wasn't set
            try {
                sqlObject.setSqlType(Integer.valueOf(sql.getAttributeValue(SQLOBJECT_TYPE)));
            } catch (Exception e) {
                sqlObject.setSqlType(0);
            }
            // If the display component attribute is missing or not numeric, the object keeps
            // whatever display component a new SqlReportObject has.
            try {
                sqlObject.setDisplayComponent(Integer.valueOf(sql.getAttributeValue(SQL_DISPLAY_COMPONENT_TYPE)));
            } catch (Exception e) {
                // do nothing
            }
            sqlObject.setShortTitle(sql.getChildText(SQL_SHORT_TITLE));
            sqlObject.setLongTitle(sql.getChildText(SQL_LONG_TITLE));
            try {
                // Boolean.valueOf treats null and any text other than "true" (case ignored) as
                // false. So a missing Refreshable element reads as false, not as an error.
                sqlObject.setRefreshable(Boolean.valueOf(sql.getChildText(SQL_REFRESHABLE)));
            } catch (Exception e) {
                sqlObject.setRefreshable(false);
            }
            try {
                sqlObject.setDisplayParams(Boolean.valueOf(sql.getChildText(DISPLAY_PARAMS)));
            } catch (Exception e) {
                sqlObject.setDisplayParams(true);
            }
            // Category
            try {
                // A missing Parent element gives a null sqlType, so getText throws and the catch
                // marks the report as not a parent. That leaves Category and ForRac unset.
                Element sqlType = sql.getChild(SQL_TYPE);
                sqlObject.setParent(Boolean.valueOf(sqlType.getText()));
                if (sqlObject.isParent()) {
                    sqlObject.setCategory(sqlType.getAttributeValue(SQL_CATEGORY));
                    sqlObject.setForRac(Boolean.valueOf(sqlType.getAttributeValue(SQL_FOR_RAC)));
                }
            } catch (Exception e) {
                sqlObject.setParent(false);
            }
            // if Sysdba
            try {
                sqlObject.setSysdba(Boolean.valueOf(sql.getChildText(SQL_SYSDBA)));
            } catch (Exception ex) {
                sqlObject.setSysdba(false);
            }
            try {
                // The two order ids default to 0 when their element is missing or not numeric,
                // because Integer.valueOf(null) throws NumberFormatException.
                sqlObject.setCategoryOrderId(Integer.valueOf(sql.getChildText(CATEGORY_ORDER_ID)));
            } catch (Exception ex) {
                sqlObject.setCategoryOrderId(0);
            }
            try {
                sqlObject.setGroupOrderId(Integer.valueOf(sql.getChildText(GROUP_ORDER_ID)));
            } catch (Exception ex) {
                sqlObject.setGroupOrderId(0);
            }
            try {
                sqlObject.setDiagPackNeeded(Boolean.valueOf(sql.getChildText(SQL_DIAGPACK)));
            } catch (Exception ex) {
                sqlObject.setDiagPackNeeded(false);
            }
            try {
                sqlObject.setTuningPackNeeded(Boolean.valueOf(sql.getChildText(SQL_TUNINGPACK)));
            } catch (Exception ex) {
                sqlObject.setTuningPackNeeded(false);
            }
            try {
                sqlObject.setAwrExporting(Boolean.valueOf(sql.getChildText(SQL_AWR_EXPORTING)));
            } catch (Exception ex) {
                sqlObject.setAwrExporting(false);
            }
            try {
                sqlObject.setStatspackSql(Boolean.valueOf(sql.getChildText(SQL_STATSPACK)));
            } catch (Exception ex) {
                sqlObject.setStatspackSql(false);
            }
            try {
                sqlObject.setAshExporting(Boolean.valueOf(sql.getChildText(SQL_ASH_EXPORTING)));
            } catch (Exception ex) {
                sqlObject.setAshExporting(false);
            }
            // Group
            Element sqlGroup = sql.getChild(SQL_GROUP);
            // The Group element is read outside any try, so a report without a Group element makes
            // getChild return null and ends the load with an exception.
            sqlObject.setGroup(Boolean.valueOf(sqlGroup.getText()));
            if (sqlObject.isGroup()) {
                sqlObject.setGroupTitle(sqlGroup.getAttributeValue(SQL_GROUP_TITLE));
            }
            try {
                sqlObject.setGroupSqlId(Integer.valueOf(sql.getChildText(SQL_ID_GROUP)));
            } catch (NumberFormatException ex) {
                sqlObject.setGroupSqlId(0);
            }
            // default Link
            sqlObject.setDefaultLink(Boolean.valueOf(sql.getChildText(DEFAULT_LINK)));
            if (sqlObject.isDefaultLink()) {
                sqlObject.setDefaultColumnLink(sql.getChildText(DEFAULT_LINK_COLUMN));
            }
            // Every Sql element needs a Versions child. The loop below builds one SqlReportRow per
            // Version in document order and attaches the list once, after the loop.
            Element versions = sql.getChild(SQL_VERSIONS_LIST);
            ArrayList<SqlReportRow> sqlReportRows = new ArrayList<>();
            List versionsList = versions.getChildren(SQL_VERSION);
            Iterator iterVersion = versionsList.iterator();
            while (iterVersion.hasNext()) {
                SqlReportRow reportRow = new SqlReportRow();
                Element version = (Element) iterVersion.next();
                try {
                    // A missing or bad Min bound is logged and replaced with a fixed lower
                    // default; Max below does the same with its own fixed default. The row is
                    // still kept.
                    reportRow.setMinDbVersion(Integer.valueOf(version.getAttributeValue(SQL_VERSION_MIN)));
                } catch (Exception ex) {
                    Utilities.logError(ex);
                    reportRow.setMinDbVersion(10200);
                }
                try {
                    reportRow.setMaxDbVersion(Integer.valueOf(version.getAttributeValue(SQL_VERSION_MAX)));
                } catch (Exception ex) {
                    Utilities.logError(ex);
                    reportRow.setMaxDbVersion(99999);
                }
                // SqlText
                reportRow.setSqlText(version.getChildText(SQL_TEXT));
                // Columns
                Element cols = version.getChild(SQL_COLUMNS_LIST);
                SqlColumnsList colList = new SqlColumnsList();
                List sqlColumnList = cols.getChildren(SQL_COLUMN);
                Iterator iterCol = sqlColumnList.iterator();
                while (iterCol.hasNext()) {
                    SqlColumns sqlCol = new SqlColumns();
                    Element col = (Element) iterCol.next();
                    sqlCol.setColumnName(col.getAttributeValue(NAME_COLUMN));
                    sqlCol.setDisplayed(Boolean.valueOf(col.getChildText(DISPLAYED_COLUMN)));
                    sqlCol.setFiltered(Boolean.valueOf(col.getChildText(FILTER_COLUMN)));
                    // If FilterType is missing or not numeric, the filter type falls back to 2.
                    // Only type 0 then reads its display text and value.
                    try {
                        sqlCol.setFilterType(Integer.valueOf(col.getChildText(FILTER_COLUMN_TYPE)));
                    } catch (Exception e) {
                        sqlCol.setFilterType(2);
                    }
                    if (sqlCol.getFilterType() == 0) { //list
                        // The FilterType element must exist at this point, because its text was
                        // parsed to 0.
                        Element filterType = col.getChild(FILTER_COLUMN_TYPE);
                        try {
                            sqlCol.setFilterValue(filterType.getAttributeValue(FILTER_COLUMN_VALUE));
                        } catch (Exception e) {
                            sqlCol.setFilterValue(" ");
                        }
                        try {
                            sqlCol.setFilterText(filterType.getAttributeValue(FILTER_COLUMN_TEXT));
                        } catch (Exception e) {
                            sqlCol.setFilterText(" ");
                        }
                    }
                    try {
                        // Worked case: for a non-virtual column written by savetoXmlFile, the text
                        // is "false" and has no attributes, so Integer.valueOf(null) on Operation
                        // throws and the catch sets virtual to false again. A missing Virtual
                        // element goes down the same path through a null getText.
                        Element virtual = col.getChild(VIRTUAL_COLUMN);
                        sqlCol.setVirtual(Boolean.valueOf(virtual.getText()));
                        sqlCol.setVirtualFirstColumn(virtual.getAttributeValue(VIRTUAL_FIRST_COLUMN));
                        sqlCol.setVirtualSecondColumn(virtual.getAttributeValue(VIRTUAL_SECOND_COLUMN));
                        sqlCol.setVirtualOperation(Integer.valueOf(virtual.getAttributeValue(VIRTUAL_OPERATION)));
                    } catch (Exception e) {
                        sqlCol.setVirtual(false);
                    }

                    sqlCol.setIncrementalAble(Boolean.valueOf(col.getChildText(INCREMENTAL_COLUMN)));
                    sqlCol.setDisplayedText(col.getChildText(DISPLAYED_COLUMN_TEXT));
                    try {
                        // Any failure here, whether a missing ProgressBar element or a bad type
                        // number, resets the bar flag, type and wait-class flag together. The
                        // colour is not reset and keeps whatever was already set.
                        Element progressPara = col.getChild(PROGRESSBAR_COLUMN);
                        sqlCol.setProgressBar(Boolean.valueOf(progressPara.getText()));
                        sqlCol.setProgressBarType(Integer.valueOf(progressPara.getAttributeValue(PROGRESSBAR_COLUMN_TYPE)));
                        sqlCol.setProgressBarColor(ColorsFactory.getProgressColor(progressPara.getAttributeValue(PROGRESSBAR_COLOR)));
                        sqlCol.setProgressColorWaitClass(Boolean.valueOf(progressPara.getAttributeValue(PROGRESSBAR_COLUMN_WAIT_CLASS_COLOR)));
                        // Only type 1 has a source column name, and this mirrors the write side.
                        if (sqlCol.getProgressBarType() == 1) {
                            sqlCol.setProgressBarColumn(progressPara.getAttributeValue(PROGRESSBAR_COLUMN_NAME));
                        }
                    } catch (Exception ex) {
                        sqlCol.setProgressBar(false);
                        sqlCol.setProgressBarType(0);
                        sqlCol.setProgressColorWaitClass(false);
                    }
                    // The column Type is required. A missing or non-numeric value throws
                    // NumberFormatException and ends the load.
                    sqlCol.setType(Integer.valueOf(col.getChildText(TYPE_COLUMN)));
                    try {
                        // When MinWidth is missing or not numeric, the column keeps whatever width
                        // a new SqlColumns has.
                        sqlCol.setMinWidth(Integer.valueOf(col.getChildText(COLUMN_WIDTH)));
                    } catch (Exception ex) {

                    }
                    Element linkedCol = col.getChild(LINKED_COLUMN);
                    try {
                        // Only NumberFormatException is caught here. For an empty Linked element,
                        // the linked flag reads false and then parsing the missing Type throws,
                        // and the catch sets linked false again.
                        sqlCol.setLinked(Boolean.valueOf(linkedCol.getAttributeValue(FILTER_COLUMN_VALUE)));
                        sqlCol.setLinkType(Integer.valueOf(linkedCol.getAttributeValue(TYPE_LINK)));
                        switch (sqlCol.getLinkType()) {
                            case 0:
                                sqlCol.setLinkSqlId(Integer.valueOf(linkedCol.getAttributeValue(LINKED_SQL_ID)));
                                break;
                            case 1:
                                // For conditional links, the target column name comes from the
                                // ColumnName attribute, and each Value child gives a column value
                                // (its text) plus the target report (its sqlId attribute).
                                sqlCol.setCondLinkColName(linkedCol.getAttributeValue(COND_LINK_COL));
                                Element colLinkedValues = linkedCol.getChild(COND_LINK_VALUES);
                                ConditionLinkList lnkList = new ConditionLinkList();
                                // If Values is missing, or any entry has a bad sqlId,
                                // setConditionLinkList is never called, so the column keeps its
                                // initial condition list and the partly built lnkList is dropped.
                                try {
                                    List listVals = colLinkedValues.getChildren(COND_LINK_VALUE);
                                    Iterator iterColLink = listVals.iterator();
                                    while (iterColLink.hasNext()) {
                                        Element co = (Element) iterColLink.next();
                                        ConditionLink condLink = new ConditionLink();
                                        condLink.setColValue(co.getText());
                                        condLink.setSqlId(Integer.valueOf(co.getAttributeValue(LINKED_SQL_ID)));
                                        lnkList.add(condLink);
                                    }
                                    sqlCol.setConditionLinkList(lnkList);
                                } catch (Exception e) {
                                    // do nothing...
                                }
                                break;
                        }
                    } catch (NumberFormatException ex) {
                        sqlCol.setLinked(false);
                    }
                    // The link column names are read for every linked column, whatever the link
                    // type, matching the writer, which stores them before the type switch.
                    if (sqlCol.isLinked()) {
                        Element colLinkedNames = linkedCol.getChild(LINK_COLUMNS);
                        ArrayList<String> colLinkList = new ArrayList<>();
                        try {
                            List list = colLinkedNames.getChildren(LINK_COLUMN);
                            Iterator iterColLink = list.iterator();
                            while (iterColLink.hasNext()) {
                                Element co = (Element) iterColLink.next();
                                // getValue returns the element's text content, including any text
                                // in descendants, so for the plain LinkCol elements written by
                                // savetoXmlFile it is the column name.
                                colLinkList.add(co.getValue());
                            }
                            sqlCol.setLinkNamesList(colLinkList);
                        } catch (Exception e) {
                            // do nothing...
                        }
                    }
                    colList.add(sqlCol);
                }
                reportRow.setSqlColumnsList(colList);
                sqlReportRows.add(reportRow);
            }
            // Rows are attached only once all versions are parsed, so an exception in any column
            // means this report is never added to the list.
            sqlObject.setListSqls(sqlReportRows);
            // Each Sql element must have a Parameters child, even an empty one, or getChildren is
            // called on null.
            Element params = sql.getChild(SQL_PARAMETERS_LIST);
            SqlParametersList paramList = new SqlParametersList();
            List sqlParamList = params.getChildren(SQL_PARAMETER);
            Iterator iterParam = sqlParamList.iterator();
            while (iterParam.hasNext()) {
                SqlParameter sqlParameter = new SqlParameter();
                Element para = (Element) iterParam.next();
                sqlParameter.setName(para.getAttributeValue(NAME_COLUMN));
                sqlParameter.setDisplayedText(para.getChildText(DISPLAYED_COLUMN_TEXT));
                sqlParameter.setNullable(Boolean.valueOf(para.getChildText(SQL_PARAMETER_NULLABLE)));
                // The parameter Type has no fallback, so a missing or non-numeric value ends the
                // load. Its value chooses which extra children the switch reads.
                sqlParameter.setType(Integer.valueOf(para.getChildText(SQL_PARAMETER_TYPE)));
                sqlParameter.setDefaultValue(para.getChildText(SQL_PARAMETER_DEFAULT_VALUE));
                // get the other params according to the parameter type
                switch (sqlParameter.getType()) {
                    case 0:
                        try {
                            // For type 0, the valueType child, if it parses, replaces the type
                            // just read. If it is missing or not numeric, the type is set to 0.
                            sqlParameter.setType(Integer.valueOf(para.getChildText(SQL_PARAMETER_VALUE_TYPE)));
                        } catch (Exception ex) {
                            sqlParameter.setType(0);
                        }
                        break;
                    case 1:
                        ArrayList<String> paramValuesList = new ArrayList<>();
                        // A type-1 parameter must have a Values child. Each Val text becomes one
                        // list entry, kept in document order.
                        Element paraValues = para.getChild(SQL_PARAMETER_LIST_TYPE);
                        List paramValues = paraValues.getChildren(SQL_PARAMETER_LIST_VALUE);
                        Iterator iterValues = paramValues.iterator();
                        while (iterValues.hasNext()) {
                            Element val = (Element) iterValues.next();
                            paramValuesList.add(val.getText());
                        }
                        sqlParameter.setListValues(paramValuesList);
                        break;
                    case 2:
                        // Type 2 gets its query text and the two column names that say which
                        // result column to show and which to use as the parameter value. Any
                        // missing child becomes null.
                        sqlParameter.setSqlText(para.getChildText(SQL_TEXT));
                        sqlParameter.setDisplayValueForSelect(para.getChildText(SQL_PARAMETER_DISPLAYED_COLUMN));
                        sqlParameter.setParamValueForSelect(para.getChildText(SQL_PARAMETER_COLUMN));
                        break;
                    case 3:
                        // Type 3 stores the name of another parameter. For any type not handled
                        // above, only the common fields are set.
                        sqlParameter.setOtherParam(para.getChildText(SQL_PARAMETER_SAME_OTHER));
                        break;
                }
                paramList.add(sqlParameter);
            }
            sqlObject.setSqlParametersList(paramList);
            // A report is added only after all of its versions and parameters parse without an
            // uncaught exception. The list therefore grows in the same order as the Sql elements
            // in the document.
            sqlReportList.add(sqlObject);
        }
        return sqlReportList;
    }
}

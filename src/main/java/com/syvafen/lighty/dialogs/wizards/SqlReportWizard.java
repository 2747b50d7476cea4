/*
 * Runs a JIDE wizard dialog that creates a SQL report definition or edits an existing one, and
 * saves it into the shared SqlReportList. activateFrame sets currentSql and shows the dialog.
 * Showing the dialog runs initFrame, which fills the panels from that object. The Next button is
 * replaced by majPage: it loads the data the following panel needs from currentSql or
 * currentSqlRow, then asks getTitle which page comes next, so pages with nothing to configure are
 * skipped. parseSql prepares the text on the connected database and stores the parameter and
 * column lists it finds on currentSqlRow. saveSql copies the panel state back into currentSql.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonEvent;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.PageList;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialog;
import com.jidesoft.wizard.WizardStyle;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlColumnsList;
import com.syvafen.joracommon.swing.Table.Types.SqlParameter;
import com.syvafen.joracommon.swing.Table.Types.SqlParametersList;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.SqlReportList;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.jdbc.internal.OraclePreparedStatement;

public class SqlReportWizard extends WizardDialog {

    /**
     * True when currentSql is already in sqlReportList, either because an existing report was
     * opened or because a save has already added it; saveSql assigns an id and adds the object
     * only while this is false.
     */
    private boolean modifying;
    private SqlReportList sqlReportList;
    private SqlTextPanel sqlTextPanel = new SqlTextPanel();
    /**
     * Holds a single entry, the connection name of structDb, which setStructDb puts into the combo
     * on the SQL text panel.
     */
    private ArrayList<String> dbConnectedList;
    private SqlTextPage sqlTextPage;
    private final SqlVersionsPage sqlVersionsPage;
    private final SqlFilterPage sqlFilterPage;
    private final SqlVirtualPage sqlVirtualPage;
    private final SqlDefPage sqlDefPage;
    private final SqlProgressBarPage sqlProgressBarPage;
    private final SqlColPanel sqlColPanel = new SqlColPanel();
    /**
     * Bind-variable count found by the last successful prepare in parseSql.
     */
    private int nbParams;
    /**
     * Refers to currentSql's own parameter list, so parseSql resizes that list in place.
     */
    private SqlParametersList sqlParametersList;
    private final SqlDefPanel sqlDefPane;
    private final SqlProgressBarPanel sqlProgressBarPanel = new SqlProgressBarPanel();
    private final SqlVersionsPanel sqlVersionsPanel = new SqlVersionsPanel();
    private final SqlFilterPane sqlFilterPane = new SqlFilterPane();
    private final SqlVirtualPanel sqlVirtualPanel = new SqlVirtualPanel();
    private final LastSqlWizardPanel lastSqlWizardPanel = new LastSqlWizardPanel();
    private final SqlParamPanel sqlParamPanel = new SqlParamPanel();
    private final ColumnPage colPage;
    private final SqlParamPage sqlParamPage;
    private final SqlLinkPage sqlLinkPage;
    private final LastPage lastPage;
    /**
     * Report being edited; activateFrame or the Add button sets it. initFrame dereferences it, so
     * it must be set before the dialog is shown.
     */
    private SqlReportObject currentSql;
    private final SqlLinkPanel sqlLinkPanel;
    /**
     * Taken from the dialog font in parseSql; it sizes the minimum width of columns seen for the
     * first time.
     */
    private FontMetrics fontMetrics;
    private StructDb structDb;
    /**
     * Version row chosen when Next leaves the versions page; it is null until then. parseSql
     * writes the parsed text and columns into it, and getTitle always dereferences it.
     */
    private SqlReportRow currentSqlRow;

    /**
     * Builds every page and its panel, wires the document, parse, save and add listeners, fixes
     * the page order and swaps in majPage as the Next action.
     */
    public SqlReportWizard(SqlReportList sqlReportList) {
        this.sqlReportList = sqlReportList;
        setPreferredSize(new Dimension(900, 600));
        // initFrame runs each time the dialog becomes visible, so the panels show whatever
        // currentSql activateFrame set just before setVisible.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent evt) {
                initFrame();
            }
        });

        WizardStyle.setStyle(2);

        // The properties panel also receives the report list, and its group combo is filled from
        // the list's group SQLs.
        sqlDefPane = new SqlDefPanel(sqlReportList);
        sqlDefPage = new SqlDefPage("Sql Properties", "");

        sqlDefPane.setParent(sqlDefPage);

        sqlDefPane.comboGroupSqls.setGroupSqls(sqlReportList.getGroupSqls());

        sqlLinkPanel = new SqlLinkPanel(sqlReportList);

        sqlFilterPage = new SqlFilterPage("FilterValues", "");
        sqlVirtualPage = new SqlVirtualPage("Virtual Columns", "");

        sqlTextPage = new SqlTextPage("Sql Text", "");

        sqlVersionsPage = new SqlVersionsPage("Sql Versions", "");

        // Any edit to the SQL text re-enables Parse and clears the status label. It also sends
        // NEXT the DISABLE_BUTTON event, which a successful parse later answers with
        // ENABLE_BUTTON. So edited text has to be parsed again before moving on.
        sqlTextPanel.jSqlTextArea.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                maj();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                maj();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                maj();
            }

            private void maj() {
                sqlTextPage.fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "NEXT");
                sqlTextPanel.jButParse.setEnabled(true);
                sqlTextPanel.jLabel2.setText("");
            }
        });

        colPage = new ColumnPage(
                "Columns Definitions",
                "Select the Displayed, filtered Attributes");

        // Save writes the report but leaves the wizard open; it then enables Add so that another
        // report can be started.
        lastSqlWizardPanel.jButSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveSql();
            }
        });
        // Starts a new report from the last page: the same single row spanning versions 10200 to
        // 99999 that activateFrame builds. modifying becomes false so that the next save adds a
        // new entry, and initFrame resets the panels and returns to the first page.
        lastSqlWizardPanel.jButAddSql.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                modifying = false;
                currentSql = new SqlReportObject();
                SqlReportRow reportRow = new SqlReportRow();
                reportRow.setMinDbVersion(10200);
                reportRow.setMaxDbVersion(99999);
                currentSql.getListSqls().add(reportRow);
                initFrame();
            }
        });
        sqlParamPage = new SqlParamPage("Parameters", "");
        sqlLinkPage = new SqlLinkPage("Linked Columns", "");
        sqlProgressBarPage = new SqlProgressBarPage("Progress Bar Columns Properties", "");
        lastPage = new LastPage("Validate the new Sql", "");

        // getTitle and majPage move between these pages by title, so each title string given to a
        // page constructor must stay identical to the one used in setCurrentPage calls.
        PageList model = new PageList();
        model.append(sqlDefPage);
        model.append(sqlVersionsPage);
        model.append(sqlTextPage);
        model.append(colPage);
        model.append(sqlVirtualPage);
        model.append(sqlParamPage);
        model.append(sqlProgressBarPage);
        model.append(sqlLinkPage);
        model.append(sqlFilterPage);
        model.append(lastPage);
        setPageList(model);
        pack();
        setResizable(true);
        JideSwingUtilities.globalCenterWindow(this);
        // Parse is the only route that stores columns on currentSqlRow and re-enables Next after
        // the text was edited.
        sqlTextPanel.jButParse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parseSql();
            }
        });
        // Only Next is replaced; Back keeps the dialog's own behavior. The replacement loads the
        // next panel's data before switching page.
        setNextAction(new AbstractAction("Next") {

            @Override
            public void actionPerformed(ActionEvent e) {
                majPage();
            }
        });
    }

    /**
     * Must be called before activateFrame, initFrame and parseSql, all of which use structDb. The
     * combo's only entry is then selected at index 0.
     */
    public void setStructDb(StructDb structDb) {
        this.structDb = structDb;
        dbConnectedList = new ArrayList<>();
        dbConnectedList.add(structDb.getConnectionName());
        sqlTextPanel.comboModel.setList(dbConnectedList);
        sqlTextPanel.autoDBList.setSelectedIndex(0);
    }

    public StructDb getStructDb() {
        return structDb;
    }

    /**
     * Returns the title of the page after currPage. It tests the optional pages in wizard order:
     * virtual, parameters, progress bar, links, filters. Each one applies only when it is
     * non-empty and currPage lies before it. Example: from the columns page, with no virtual
     * columns and two parameters, the result is the parameter page. From there, with no progress
     * or linked columns and two parameters, the link test fails, and if filter columns exist the
     * filter page comes next. The single & and | operators evaluate every operand, so
     * currentSqlRow is dereferenced even when the page test is false.
     */
    private String getTitle(AbstractDialogPage currPage) {
        // gestion des colonnes virtuelles
        if ((sqlVirtualPanel.listVirtualModel.getSize() > 0) & (currPage == colPage)) {
            return sqlVirtualPage.getTitle();
        }
        // gestion des paramatres
        if ((sqlParamPanel.listParamModel.getListParams().size() > 0) & ((currPage == colPage) | (currPage == sqlVirtualPage))) {
            return sqlParamPage.getTitle();
        }
        // gestion si colonne progress_bar
        if ((sqlProgressBarPanel.listColsModel.getColList().size() > 0)
                & ((currPage == colPage) | (currPage == sqlVirtualPage) | (currPage == sqlParamPage))) {
            return sqlProgressBarPage.getTitle();
        }

        // gestion si colonnes liées ou un seul paramètre
        if ((currentSqlRow.getSqlColumnsList().getLinkedCols().size() > 0 | sqlParamPanel.listParamModel.getListParams().size() == 1)
                & ((currPage == colPage) | (currPage == sqlVirtualPage) | (currPage == sqlProgressBarPage)
                | (currPage == sqlParamPage))) {
            return sqlLinkPage.getTitle();
        }

        // gestion si colonnes filtrées
        if (currentSqlRow.getSqlColumnsList().hasFilterColumns()
                & (((currPage == colPage) | (currPage == sqlVirtualPage) | (currPage == sqlProgressBarPage) | (currPage == sqlParamPage)
                | (currPage == sqlLinkPage)))) {
            return sqlFilterPage.getTitle();
        }

        // Once no optional page applies, any row whose isValid is false sends the user back to the
        // versions page before the last page can be reached.
        for (SqlReportRow row : currentSql.getListSqls()) {
            if (!row.isValid()) {
                return sqlVersionsPage.getTitle();
            }
        }
        return lastPage.getTitle();
    }

    /**
     * Next handler. Each branch prepares the panel of the page that follows the current one.
     */
    private void majPage() {

        final AbstractDialogPage currPage = getCurrentPage();

        if (currPage == sqlDefPage) {
            // The versions panel works on the report's live row list.
            sqlVersionsPanel.setSqlReportRows(currentSql.getListSqls());
            setCurrentPage(sqlVersionsPage.getTitle());
        } else if (currPage == sqlVersionsPage) {
            try {
                // If choosing the row throws, the message is shown and the wizard stays on the
                // versions page.
                currentSqlRow = sqlVersionsPanel.getCurrentSqlReportRow();

                // Parse starts disabled with a blank status; an edit of the text enables it again
                // through the document listener.
                sqlTextPanel.jButParse.setEnabled(false);
                sqlTextPanel.jLabel2.setText("");
                sqlTextPanel.setSqlReportRow(currentSqlRow);

                setCurrentPage(sqlTextPage.getTitle());
            } catch (Exception ex) {
                JideOptionPane.showMessageDialog(getRootPane(), ex.getMessage(),
                        "Error",
                        JideOptionPane.ERROR_MESSAGE);
            }
        } else if (currPage == sqlTextPage) {
            // The columns page shows the row's current columns, which are the parsed ones after a
            // successful parse.
            sqlColPanel.setSqlReportRow(currentSqlRow);

            setCurrentPage(colPage.getTitle());
        } else if (currPage == colPage) {
            // Both pick lists of the virtual panel are filled from the full column list of the
            // row.
            sqlVirtualPanel.listVirtualModel.setSqlColumnsList(currentSqlRow.getSqlColumnsList().getVirtualColumns());
            sqlVirtualPanel.listVirtualFirstColumns.setSqlColumnsList(currentSqlRow.getSqlColumnsList());
            sqlVirtualPanel.listVirtualSecondColumns.setSqlColumnsList(currentSqlRow.getSqlColumnsList());

            // mise à jour autmatique de la liste des colonnes si colonnes liées
            SqlColumnsList linkList = currentSqlRow.getSqlColumnsList().getLinkedCols();
            sqlLinkPanel.listLinkedColsModel.setListLinkedCols(linkList);
            sqlLinkPanel.setLinkableCols(currentSqlRow.getSqlColumnsList().getColNames());

            // Linkable SQLs are loaded, and the first linked column selected, only when the row
            // has linked columns.
            if (linkList.size() > 0) {
                sqlLinkPanel.setLinkableSqls(sqlReportList.getLinkableSqls());
                sqlLinkPanel.jListLinkedCols.setSelectedIndex(0);
            }
            // The default-link option is offered only for exactly one parameter, matching the rule
            // set in parseSql.
            sqlLinkPanel.jCheckDefLink.setEnabled(sqlParamPanel.listParamModel.getListParams().size() == 1);

            // mise à jour automatique des colonnes de progreesion
            SqlColumnsList progressColList = currentSqlRow.getSqlColumnsList().getProgressColumns();
            sqlProgressBarPanel.listColsModel.setColList(progressColList);
            // With progress columns present, the first one is selected and its color, color mode,
            // bar type and source column are shown in the controls.
            if (progressColList.size() > 0) {
                sqlProgressBarPanel.comboColModel.setColList(currentSqlRow.getSqlColumnsList().getColNames());
                sqlProgressBarPanel.jListCols.setSelectedIndex(0);
                SqlColumns col = progressColList.get(0);
                sqlProgressBarPanel.jComBoColor.setSelectedItem(ColorsFactory.getProgressColorStr(col.getprogressBarColor()));
                sqlProgressBarPanel.jRadioCustomColor.setSelected(!col.isProgressColorWaitClass());
                sqlProgressBarPanel.jRadioWaitClasscolor.setSelected(col.isProgressColorWaitClass());
                sqlProgressBarPanel.jComboProgressType.setSelectedIndex(col.getProgressBarType());
                sqlProgressBarPanel.jComboCoumns.setSelectedItem(col.getProgressBarColumn());
            }

            // mise à jour des colonnes filtrables
            if (currentSqlRow.getSqlColumnsList().hasFilterColumns()) {

                sqlFilterPane.listColsModel.setColList(currentSqlRow.getSqlColumnsList().getFilteredColumns());
                sqlFilterPane.jList1.setSelectedIndex(0);
            }

            setCurrentPage(getTitle(currPage));

        } else {
            // Every other page (virtual, parameters, progress, links, filters) just goes on to the
            // page getTitle chooses.
            setCurrentPage(getTitle(currPage));
        }

    }

    /**
     * Copies every panel setting into currentSql, and on the first save of a new report gives it
     * an id and adds it to sqlReportList.
     */
    private void saveSql() {

        // gestion des propriétés générales
        currentSql.setShortTitle(sqlDefPane.jTextShortTitle.getText());
        currentSql.setLongTitle(sqlDefPane.jTextLongTitle.getText());
        currentSql.setDisplayComponent(sqlDefPane.jComboResultType.getSelectedIndex());
        currentSql.setRefreshable(sqlDefPane.jCheckRefreshable.isSelected());
        currentSql.setSysdba(sqlDefPane.jCheckSysdba.isSelected());
        currentSql.setDiagPackNeeded(sqlDefPane.jCheckDiagPack.isSelected());
        currentSql.setTuningPackNeeded(sqlDefPane.jCheckTuningPack.isSelected());
        currentSql.setAwrExporting(sqlDefPane.jCheckAWRExportable.isSelected());
        currentSql.setAshExporting(sqlDefPane.jCheckASHExportable.isSelected());
        currentSql.setStatspackSql(sqlDefPane.jCheckStatspack.isSelected());
        currentSql.setParent(sqlDefPane.jRadioParent.isSelected());

        // A parent report takes its category from the group combo, always displays parameters and
        // keeps the RAC flag. A child gets an empty category, its own display choice and RAC off.
        if (currentSql.isParent()) {
            currentSql.setCategory((String) sqlDefPane.jComboGroup.getSelectedItem());
            currentSql.setDisplayParams(true);
            currentSql.setForRac(sqlDefPane.jCheckRac.isSelected());
        } else {
            currentSql.setCategory("");
            currentSql.setDisplayParams(sqlDefPane.jCheckDisplayParameters.isSelected());
            currentSql.setForRac(false);
        }

        // gestion des liens (default)
        currentSql.setDefaultLink(sqlLinkPanel.jCheckDefLink.isSelected());
        // The default column link is written only when the option is checked; otherwise the
        // earlier value stays on the object.
        if (currentSql.isDefaultLink()) {
            currentSql.setDefaultColumnLink(sqlLinkPanel.jTextDefaultColumnLink.getText());
        }

        // regroupement des requetes
        currentSql.setGroup(sqlDefPane.jCheckGroup.isSelected());

        if (currentSql.isGroup()) {
            currentSql.setGroupTitle(sqlDefPane.jGroupTitle.getText());
        } else {
            currentSql.setGroupTitle(null);
        }

        // A group SQL id of 0 means not attached. initFrame reads 0 back as the attach box
        // unchecked.
        if (sqlDefPane.jCheckAttach.isSelected()) {
            int idx = sqlDefPane.jComboGroupSql.getSelectedIndex();
            currentSql.setGroupSqlId(sqlDefPane.comboGroupSqls.getSqlId(idx));
        } else {
            currentSql.setGroupSqlId(0);
        }

        // Replaces the report's parameter list with the one edited on the parameter page.
        currentSql.setSqlParametersList(sqlParamPanel.listParamModel.getListParams());

        // After the first save modifying is true, so pressing Save again updates the same object
        // rather than adding a second entry.
        if (!modifying) {
            currentSql.setSqlId(this.sqlReportList.getUniqueSqlId());
            sqlReportList.add(currentSql);
            modifying = true;
        }

        lastSqlWizardPanel.jButAddSql.setEnabled(true);
        lastSqlWizardPanel.jLabStatus.setText("Sql sucessfully saved !!");

    }

    /**
     * Throws when no database is set or it is disconnected; activateFrame turns the message into
     * an error dialog and does not show the wizard.
     */
    private void checkConnectedDbs() throws Exception {
        if (structDb == null || !structDb.isConnected()) {
            throw new Exception("Connect a database first: the Sql is parsed on it.");
        }
    }

    /**
     * Prepares the SQL text on a pooled connection, reconciles the parameter list with the bind
     * count, builds the column list from the result metadata and, only when no SQLException
     * occurs, stores text and columns on currentSqlRow and marks it valid.
     */
    private void parseSql() {

        sqlTextPanel.autoDBList.getSelectedIndex();
        String sql = sqlTextPanel.jSqlTextArea.getText();

        SqlColumnsList colList = new SqlColumnsList();

        try {
            // A failure to obtain a connection lands in the outer catch, titled as a connection
            // error; errors after that land in the inner catch.
            Connection con = getStructDb().getOraConnectionPool().getConnDb();
            try {
                OraclePreparedStatement pst = (OraclePreparedStatement) con.prepareStatement(sql);

                ParameterMetaData paramMeta = pst.getParameterMetaData();
                nbParams = paramMeta.getParameterCount();

                // A report attached to a group SQL must have the same bind count as that group
                // SQL. Otherwise the parse is rejected, so the row keeps its old columns.
                if (sqlDefPane.jCheckAttach.isSelected()) {
                    int idx_sel = sqlDefPane.jComboGroupSql.getSelectedIndex();
                    int nbParamsGroup = sqlDefPane.comboGroupSqls.getNbParameters(idx_sel);
                    if (nbParamsGroup != nbParams) {
                        pst.close();
                        con.close();
                        throw new SQLException("This Sql must have the same parameters number as defined in the group Sql");
                    }
                }

                sqlLinkPanel.jCheckDefLink.setEnabled(nbParams == 1);

                sqlParametersList = currentSql.getSqlParametersList();
                sqlParamPanel.setStructDb(structDb);

                // Every bind is set to null so the statement can run for its metadata. Missing
                // parameters are appended: with two stored and four binds, "Parameter 3"/"Param3"
                // and "Parameter 4"/"Param4" are added.
                for (int i = 1; i <= paramMeta.getParameterCount(); i++) {
                    pst.setObject(i, null);

                    if (i > sqlParametersList.size()) {
                        SqlParameter sqlParameter = new SqlParameter();

                        sqlParameter.setDisplayedText("Parameter " + i);
                        sqlParameter.setName("Param" + i);

                        sqlParametersList.add(sqlParameter);
                    }
                }

                // Surplus parameters are dropped from the end: three stored and two binds leaves
                // the first two.
                while (nbParams < sqlParametersList.size()) {
                    sqlParametersList.remove(sqlParametersList.size() - 1);
                }

                // Runs with null binds only to obtain a result; execution errors are ignored
                // because the column metadata is read from the statement afterwards.
                try {
                    pst.execute();
                } catch (SQLException ex) {
                    // ignore the exception
                }

                ResultSet rs = pst.getResultSet();

                colList = new SqlColumnsList();

                // Existing column settings are looked up by name in the row that currentSql
                // selects for the connected database's version. A column found there keeps its
                // settings; any other column is built fresh.
                SqlColumnsList currentColList = currentSql.getCurrentSqlReportRow(structDb.getDbVersion()).getSqlColumnsList();

                ResultSetMetaData meta = pst.getMetaData();

                fontMetrics = getFontMetrics(getFont());

                for (int i = 1; i <= meta.getColumnCount(); i++) {

                    SqlColumns col = currentColList.getColByName(meta.getColumnName(i));

                    if (col == null) {

                        // Defaults for a new column: capitalized heading, minimum width of the
                        // heading's pixel width plus 20, displayed and not filtered. The type code
                        // is 0 for VARCHAR2, 1 for NUMBER, 2 for DATE and 0 for every other type
                        // name.
                        col = new SqlColumns();

                        col.setColumnName(meta.getColumnName(i));
                        col.setDisplayedText(toCapitalize(meta.getColumnName(i)));
                        col.setMinWidth(fontMetrics.stringWidth(col.getDisplayedText()) + 20);
                        col.setDisplayed(true);
                        col.setFiltered(false);

                        String colType = meta.getColumnTypeName(i);
                        switch (colType) {
                            case "VARCHAR2":
                                col.setType(0);
                                break;
                            case "NUMBER":
                                col.setType(1);
                                break;
                            case "DATE":
                                col.setType(2);
                                break;
                            default:
                                col.setType(0);
                                break;
                        }
                    }

                    // Columns keep the result-set order, so columns dropped from the SQL disappear
                    // and new ones are added.
                    colList.add(col);

                }
                if (rs != null) {
                    rs.close();
                }
                pst.close();

                // Next is enabled again here, answering the DISABLE_BUTTON event an edit sends.
                sqlTextPanel.jLabel2.setText("Parse succedeed !");
                sqlTextPage.fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");

                // The parameter page is refreshed only when the SQL has binds; with none its list
                // is left as it was.
                if (nbParams > 0) {

                    sqlParamPanel.listParamModel.setListParams(sqlParametersList);
                    sqlParamPanel.jListParams.setSelectedIndex(0);

                }

                // Progress columns come from the new list; the first one is selected with the
                // first color.
                sqlProgressBarPanel.listColsModel.setColList(colList.getProgressColumns());
                if (sqlProgressBarPanel.listColsModel.getColList().size() > 0) {
                    sqlProgressBarPanel.comboColModel.setColList(colList.getColNames());
                    sqlProgressBarPanel.jListCols.setSelectedIndex(0);
                    sqlProgressBarPanel.jComBoColor.setSelectedIndex(0);

                }

            } catch (SQLException ex) {
                JideOptionPane.showMessageDialog(this.getRootPane(), ex.getMessage(),
                        "Error while parsing the sql",
                        JideOptionPane.ERROR_MESSAGE);
                // Returning here skips the store below, so a failed parse leaves the row's text,
                // columns and validity unchanged.
                return;

            } finally {
                con.close();
            }
        } catch (SQLException ex) {
            JideOptionPane.showMessageDialog(getRootPane(), ex.getMessage(),
                    "Error with Connection Manager",
                    JideOptionPane.ERROR_MESSAGE);
            return;
        }

        // Runs only after a successful parse and after the connection is closed; it makes the row
        // count as valid for getTitle.
        currentSqlRow.setSqlColumnsList(colList);
        currentSqlRow.setValid(true);
        currentSqlRow.setSqlText(sql);

    }

    /**
     * Turns a column name into a heading: it trims, lowercases and replaces underscores with
     * spaces, then uppercases the first character and each character after a space when it is
     * ASCII a to z. Example: " BUFFER_GETS " becomes "buffer gets", then "Buffer Gets". The
     * character after a space is changed in the array before the next iteration appends it.
     */
    private String toCapitalize(String text) {
        String value = text.trim().toLowerCase().replace("_", " ");
        char[] arrayChar = value.toCharArray();
        StringBuilder buf = new StringBuilder();

        int asciiValue = 0;
        for (int i = 0; i < arrayChar.length; i++) {
            if (i == 0) {
                asciiValue = (int) arrayChar[i];
                if (asciiValue >= 97 && asciiValue <= 122) {
                    arrayChar[i] = (char) (asciiValue - 32);
                }
            } else {
                if (arrayChar[i] == ' ' && i + 1 < arrayChar.length) {
                    asciiValue = (int) arrayChar[i + 1];
                    if (asciiValue >= 97 && asciiValue <= 122) {
                        arrayChar[i + 1] = (char) (asciiValue - 32);
                    }
                }
            }
            buf.append(arrayChar[i]);
        }
        return buf.toString();

    }

    /**
     * Entry point for opening the wizard. A null argument starts a new report; otherwise the given
     * report is edited in place. Nothing is shown unless a connected database is set.
     */
    public void activateFrame(SqlReportObject sqlO) {
        try {
            checkConnectedDbs();
            setCurrentPage("Sql Properties");

            modifying = sqlO != null;
            if (modifying) {

                currentSql = sqlO; // current sql is update

                // Existing rows are marked valid so getTitle does not send the user back to the
                // versions page for rows that were not parsed in this session.
                for (SqlReportRow row : currentSql.getListSqls()) {
                    row.setValid(true);
                }

            } else {
                currentSql = new SqlReportObject();

                SqlReportRow reportRow = new SqlReportRow();
                // A new report starts with one row covering versions 10200 to 99999, the same row
                // the Add button creates.
                reportRow.setMinDbVersion(10200);
                reportRow.setMaxDbVersion(99999);
                currentSql.getListSqls().add(reportRow);
            }

            setBounds(getRootPane().getX(), getRootPane().getY(), getRootPane().getWidth(), getRootPane().getHeight());
            // Showing the dialog fires componentShown, which runs initFrame with the currentSql
            // set above.
            setVisible(true);
        } catch (Exception e) {
            JideOptionPane.showMessageDialog(getRootPane(), e.getMessage(),
                    "No Connected Db",
                    JideOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Loads currentSql into the properties, link, parameter and filter panels, disables Add until
     * a save and returns to the first page. Linked and filtered columns come from the row for the
     * connected database's version, so structDb must be set.
     */
    private void initFrame() {

        if (currentSql.isParent()) {
            sqlDefPane.jRadioParent.setSelected(true);
        } else {
            sqlDefPane.jRadioChild.setSelected(true);
        }

        sqlDefPane.jComboGroup.setEnabled(currentSql.isParent());
        if (currentSql.isParent()) {
            sqlDefPane.jComboGroup.setSelectedItem(currentSql.getCategory());
        }

        sqlDefPane.jTextShortTitle.setText(currentSql.getShortTitle());
        sqlDefPane.jTextLongTitle.setText(currentSql.getLongTitle());
        sqlDefPane.jComboResultType.setSelectedIndex(currentSql.getDisplayComponent());
        sqlDefPane.jCheckDisplayParameters.setEnabled(!currentSql.isParent());
        sqlDefPane.jCheckDisplayParameters.setSelected(currentSql.displayParams());
        sqlDefPane.jCheckRefreshable.setSelected(currentSql.isRefreshable());
        sqlDefPane.jCheckSysdba.setSelected(currentSql.isSysdba());
        sqlDefPane.jCheckRac.setSelected(currentSql.isForRac());
        sqlDefPane.jCheckDiagPack.setSelected(currentSql.isDiagPackNeeded());
        sqlDefPane.jCheckTuningPack.setSelected(currentSql.isTuningPackNeeded());
        sqlDefPane.jCheckAWRExportable.setSelected(currentSql.isAwrExporting());
        sqlDefPane.jCheckStatspack.setSelected(currentSql.isStatspackSql());
        sqlDefPane.jCheckASHExportable.setSelected(currentSql.isAshExporting());
        // The attach box is checked for any nonzero group SQL id, and the combo then selects that
        // SQL's group title.
        sqlDefPane.jCheckAttach.setSelected(currentSql.getGroupSqlId() != 0);
        if (sqlDefPane.jCheckAttach.isSelected()) {
            sqlDefPane.jComboGroupSql.setSelectedItem(sqlReportList.getSqlObject(currentSql.getGroupSqlId()).getGroupTitle());
        }
        sqlDefPane.jCheckGroup.setSelected(currentSql.isGroup());
        if (currentSql.isGroup()) {
            sqlDefPane.jGroupTitle.setText(currentSql.getGroupTitle());
            sqlDefPane.jGroupTitle.setEnabled(true);
        } else {
            sqlDefPane.jGroupTitle.setText(null);
            sqlDefPane.jGroupTitle.setEnabled(false);

        }

        sqlLinkPanel.jCheckDefLink.setSelected(currentSql.isDefaultLink());
        sqlLinkPanel.jTextDefaultColumnLink.setEnabled(currentSql.isDefaultLink());

        if (sqlLinkPanel.jCheckDefLink.isSelected()) {
            sqlLinkPanel.jTextDefaultColumnLink.setText(currentSql.getDefaultColumnLink());
        }

        sqlParamPanel.listParamModel.setListParams(currentSql.getSqlParametersList());
        sqlLinkPanel.listLinkedColsModel.setListLinkedCols(currentSql.getCurrentSqlReportRow(structDb.getDbVersion()).getSqlColumnsList().getLinkedCols());

        sqlFilterPane.listColsModel.setColList(currentSql.getCurrentSqlReportRow(structDb.getDbVersion()).getSqlColumnsList().getFilteredColumns());

        // Add stays disabled until saveSql enables it, so a new report cannot be started before
        // the current one is saved.
        lastSqlWizardPanel.jButAddSql.setEnabled(false);
        lastSqlWizardPanel.jLabStatus.setText("");

        setCurrentPage("Sql Properties");
    }

    /**
     * Page showing the linked-columns panel; Back, Next and a default Next are set, with Finish
     * disabled.
     */
    class SqlLinkPage extends AbstractWizardPage {

        public SqlLinkPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return sqlLinkPanel;
        }

        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");
        }
    }

    /**
     * Page showing the versions panel; Back is the default button here.
     */
    class SqlVersionsPage extends AbstractWizardPage {

        public SqlVersionsPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return sqlVersionsPanel;
        }

        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "BACK");
        }
    }

    /**
     * Page showing the virtual-columns panel; Back is the default button.
     */
    class SqlVirtualPage extends AbstractWizardPage {

        public SqlVirtualPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return sqlVirtualPanel;
        }

        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "BACK");
        }
    }

    /**
     * Page showing the filter panel; Back is the default button, and getTitle never chooses
     * another optional page after it.
     */
    class SqlFilterPage extends AbstractWizardPage {

        public SqlFilterPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return sqlFilterPane;
        }

        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "BACK");
        }
    }

    /**
     * Page showing the progress-bar panel; Next is the default button.
     */
    class SqlProgressBarPage extends AbstractWizardPage {

        public SqlProgressBarPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return sqlProgressBarPanel;
        }

        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");
        }
    }

    /**
     * First page, with the general properties; Back is disabled because nothing comes before it.
     */
    class SqlDefPage extends AbstractWizardPage {

        public SqlDefPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return sqlDefPane;
        }

        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");
        }
    }

    /**
     * Page showing the parameter panel; Next is the default button.
     */
    class SqlParamPage extends AbstractWizardPage {

        public SqlParamPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return sqlParamPanel;
        }

        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");

        }
    }

    /**
     * Final page. Next is disabled and Finish is enabled and default; the report is written by the
     * panel's Save button.
     */
    class LastPage extends AbstractWizardPage {

        public LastPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return lastSqlWizardPanel;
        }

        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "FINISH");
        }
    }

    /**
     * Page holding the SQL text editor and the Parse button.
     */
    class SqlTextPage extends AbstractWizardPage {

        public SqlTextPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return sqlTextPanel;
        }

        /**
         * Non-empty text starts with Next enabled, so text loaded from an existing row can go on
         * without a parse; only an edit forces one.
         */
        @Override
        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            // With empty text, NEXT gets the same DISABLE_BUTTON event that an edit of the text
            // sends.
            if (sqlTextPanel.jSqlTextArea.getText().length() == 0) {
                fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "NEXT");
            }
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");
        }
    }

    /**
     * Page showing the columns panel; Next is the default button, and majPage prepares the
     * optional pages when leaving it.
     */
    class ColumnPage extends AbstractWizardPage {

        public ColumnPage(String title, String description) {
            super(title, description);
        }

        @Override
        public int getLeftPaneItems() {
            return 4;
        }

        @Override
        public JComponent createWizardContent() {
            return sqlColPanel;
        }

        @Override
        public void setupWizardButtons() {
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "BACK");
            fireButtonEvent(ButtonEvent.ENABLE_BUTTON, "NEXT");
            fireButtonEvent(ButtonEvent.DISABLE_BUTTON, "FINISH");
            fireButtonEvent(ButtonEvent.SET_DEFAULT_BUTTON, "NEXT");
        }
    }
}

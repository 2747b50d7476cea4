/*
 * Edits a list of SQL parameters: the left list shows each parameter's name, and selecting one
 * makes it the current parameter and copies its nullable flag, SQL text, displayed text, default
 * value, list values, type and linked parameter into the detail controls. Each control writes its
 * value back into the current parameter on focus loss, click or selection, so edits go directly
 * into the SqlParameter objects held by listParamModel. The type combo decides which single tab
 * the details area shows: a simple value, a fixed list, values from a query, or another
 * parameter's value. For the query type, a button prepares and runs the SQL on an Oracle
 * connection from the StructDb, rejects bind parameters or more than two result columns, and
 * records the first column as the displayed column and the last as the parameter column.
 * setStructDb must be called and listParamModel filled before a user selects a parameter and
 * parses.
 */
package com.syvafen.lighty.dialogs.wizards;

import com.jidesoft.dialog.JideOptionPane;
import com.syvafen.joracommon.swing.Table.Types.SqlParameter;
import com.syvafen.joracommon.swing.Table.Types.SqlParametersList;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.jdbc.OraclePreparedStatement;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/** Panel to manage the Sql parameters */
public class SqlParamPanel extends JPanel {
    /**
     * The parameter the detail controls show. Only jListParamsValueChanged assigns it, and every
     * edit handler writes into it, so it stays null until a parameter is selected.
     */
    private SqlParameter currentSqlParam;

    /** Model for the JLIst params */
    public ListParamModel listParamModel = new ListParamModel();
    /**
     * Column names from the last successful parse; displayedColumns and paramColumns both receive
     * the same list object.
     */
    public ComboColNames displayedColumns = new ComboColNames();
    public ComboColNames paramColumns = new ComboColNames();
    /** Model for the other parameters */
    public ListOtherParamModel listOtherParamModel = new ListOtherParamModel();
    /** Model for the values of the List */
    public ListValuesModel listValuesModel = new ListValuesModel();

    /** The StructDb */
    private StructDb structDb;

    /**
     * Builds the controls, blanks the placeholder status text and removes every type tab that
     * initComponents added. The details area then shows no tab until the type combo's handler adds
     * the one matching a loaded parameter.
     */
    public SqlParamPanel() {
        initComponents();
        statusLabel.setText("");
        jTabbedType.removeAll();
    }

    public StructDb getStructDb() {
        return structDb;
    }

    /**
     * Supplies the database whose Oracle connection pool the Parse Sql button uses; it must be set
     * before that button is pressed.
     */
    public void setStructDb(StructDb structDb) {
        this.structDb = structDb;
    }

    /**
     * Stores the chosen name of the parameter to copy. When the selection is cleared
     * getSelectedValue returns null, so null is stored. This also runs when
     * jListParamsValueChanged restores the saved choice.
     */
    private void jListOtherParamsValueChanged(ListSelectionEvent evt) {
        currentSqlParam.setOtherParam((String)jListOtherParams.getSelectedValue());
    }

    /**
     * Copies the model's list into the parameter when the list loses focus, which also covers
     * removals made with the Remove button, since that button changes only the model.
     */
    private void jListValuesFocusLost(FocusEvent evt) {
        currentSqlParam.setListValues(listValuesModel.getListValues());
    }

    /**
     * Checks and runs the SQL of a select-type parameter. The text is stored in the parameter
     * before any check, so it is kept even when parsing fails.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        currentSqlParam.setSqlText(jTextSql.getText());
        Connection con = null;
        OraclePreparedStatement pst = null;
        try {
            // The connection comes from the StructDb's Oracle pool, so structDb must already be
            // set.
            con = getStructDb().getOraConnectionPool().getConnDb();
            // The cast needs the driver to return an Oracle statement; otherwise a
            // ClassCastException, not an SQLException, leaves this method uncaught.
            pst = (OraclePreparedStatement)con.prepareStatement(jTextSql.getText());
            ParameterMetaData paramMeta = pst.getParameterMetaData();
            // The query is executed below without binding anything, so a placeholder such as ?
            // makes it unusable here and it is rejected.
            if (paramMeta.getParameterCount() >0) {
                // The connection is closed before each throw; the finally block below releases
                // anything still open.
                con.close();
                throw new SQLException("The Sql has parameter(s) !!");
            }
            // The statement is executed, not only prepared, so the query really runs on the
            // database before its result metadata is read.
            pst.execute();
            ResultSetMetaData meta = pst.getMetaData();
            // One column serves both roles; two columns give a separate displayed column and
            // parameter column.
            if (meta.getColumnCount() >2) {
                con.close();
                throw new SQLException("The Sql must have one or two resulted column !!");
            }
            // Now insert the columns in the comboboxes
            ArrayList<String> columnList = new ArrayList<String>();
            // JDBC columns are numbered from 1, so the loop runs from 1 to getColumnCount
            // inclusive.
            for (int col =1; col<=meta.getColumnCount(); col++){
                columnList.add(meta.getColumnName(col));
            }
            // Both are closed here on success, so the finally block finds them closed and skips
            // them.
            pst.close();
            con.close();
            statusLabel.setText("Successfully Parsed !");
            displayedColumns.setColumns(columnList);
            paramColumns.setColumns(columnList);
            // The first column is displayed and the last is the parameter: for SELECT ID, NAME the
            // displayed column is ID and the parameter column is NAME; with a single column both
            // are that column.
            jTextDisplayedValue.setText(columnList.get(0));
            jTextParamValue.setText(columnList.get(columnList.size()-1));
            currentSqlParam.setDisplayValueForSelect(jTextDisplayedValue.getText());
            currentSqlParam.setParamValueForSelect(jTextParamValue.getText());
        }
        catch ( java.sql.SQLException ex) {
            // Each rejection or database error becomes a dialog with its message; the status text
            // and column fields keep their previous values.
            JideOptionPane.showMessageDialog(this,ex.getMessage(),"Error when testing the Sql",JideOptionPane.ERROR_MESSAGE);
        }
        finally {
            try {
                // The isClosed checks skip objects already closed by the success path or before a
                // throw. Each release has its own try, so a failure closing the statement does not
                // stop the connection from being closed.
                if (pst != null && !pst.isClosed()) {
                    pst.close();
                }
            }
            catch (SQLException ex) {
                // the connection is still released below
            }
            try {
                if (con != null && !con.isClosed()) {
                    con.close();
                }
            }
            catch (SQLException ex) {
                // nothing more can be released
            }
        }

    }

    /**
     * Empty: the SQL text reaches the parameter only when Parse Sql is pressed.
     */
    private void jTextSqlFocusLost(FocusEvent evt) {
    }

    /**
     * The default value reaches the parameter only on focus loss; typing alone changes nothing in
     * it.
     */
    private void jTextDefaultSimpleFocusLost(FocusEvent evt) {
        currentSqlParam.setDefaultValue(jTextDefaultSimple.getText());
    }

    /**
     * Runs on each click, so the parameter's nullable flag follows the checkbox state.
     */
    private void jChechNullActionPerformed(ActionEvent evt) {
        currentSqlParam.setNullable(jChechNull.isSelected());
    }

    /**
     * Stores the displayed text on focus loss, in the same way as the default value field.
     */
    private void jTextDisplayedFocusLost(FocusEvent evt) {
        currentSqlParam.setDisplayedText( jTextDisplayed.getText());
    }

    /**
     * Removes the selected value from the model only; a negative index means nothing is selected,
     * so nothing is removed.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
       if (jListValues.getSelectedIndex() <0) {
           return;
       }
       listValuesModel.removeValue(jListValues.getSelectedIndex());
    }

    /**
     * Blank input is ignored after trimming, but the text is added untrimmed: "  " is skipped
     * while " a " is added as " a ". The list is then written back into the parameter.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        if (jValue.getText().trim().length() ==0) {
            return;
        }
        listValuesModel.addValue(jValue.getText());
        currentSqlParam.setListValues(listValuesModel.getListValues());
    }

    /**
     * Records the chosen type index and the current list values, then shows the single tab for
     * that type. Index 8 shares the simple value tab with index 0, and an index not listed in the
     * switch leaves the tab area empty.
     */
    private void jComboTypeActionPerformed(ActionEvent evt) {
        currentSqlParam.setType(jComboType.getSelectedIndex() );
        currentSqlParam.setListValues(listValuesModel.getListValues());
        jTabbedType.removeAll();                                   
        switch (jComboType.getSelectedIndex()) {
            case 0 :
            case 8 : jTabbedType.addTab("Simple Value",jPanDefault); break;
            case 1 : jTabbedType.addTab("List Values",jPanList); break;
            case 2 : jTabbedType.addTab("Select Values",jPanSelect); break;
            case 3 :
                // Looks up, by the selected parameter's name, the other parameters available to
                // it; when this runs from jListParamsValueChanged a parameter is always selected.
                ArrayList<String> otherParamList =
                        listParamModel.getListParams().getOtherParameters((String)jListParams.getSelectedValue());
                // With no candidates, the combo is put back on index 0 and the simple value tab is
                // shown instead of the "same as" tab.
                if (otherParamList.size()<1) {
                    JideOptionPane.showMessageDialog(getRootPane(), "No Previous parameter defined", "Parameter Type Error", JideOptionPane.ERROR_MESSAGE);
                    jComboType.setSelectedIndex(0);
                    jTabbedType.addTab("Simple Value",jPanDefault);
                    break;
                }
                // The candidates become the list shown under the "Same as " tab;
                // ListOtherParamModel keeps this list object rather than a copy.
                listOtherParamModel.setListParams(otherParamList);
                jTabbedType.addTab("Same as ",jPanOthers); break;
        }
    }
    /**
     * Loads the selected parameter into every detail control. A negative index means the selection
     * was cleared, and the controls keep their values.
     */
    private void jListParamsValueChanged(ListSelectionEvent evt) {
        int idx = jListParams.getSelectedIndex();
        if (idx < 0) {
            return;
        }
        // Rows map one to one to positions in the SqlParametersList, because ListParamModel shows
        // each entry's name at that entry's own index.
        SqlParameter sqlParam = listParamModel.getListParams().get(idx);
        currentSqlParam = sqlParam;
        jChechNull.setSelected(sqlParam.isNullable());
        jTextSql.setText(sqlParam.getSqlText());
        jTextDisplayed.setText(sqlParam.getDisplayedText());
        jTextDefaultSimple.setText(sqlParam.getDefaultValue());
        // Must come before the type change: the combo handler writes this model's list into
        // currentSqlParam, so loading it later would give this parameter the previously shown
        // one's values.
        listValuesModel.setListValues(sqlParam.getListValues());
        // Read before the type is set, because rebuilding the "same as" choices can clear the
        // selection, and its listener writes that into the parameter.
        Object otherParam = sqlParam.getOtherParameter();
        // The type is set after the fields above, because its handler rebuilds the tab and the
        // "same as" choices from them.
        jComboType.setSelectedIndex(sqlParam.getType());
        // A change of selection here fires jListOtherParamsValueChanged, which stores the value
        // back into the parameter; the true flag scrolls the list to the entry.
        jListOtherParams.setSelectedValue(otherParam, true);

    }

    /** Model for the values of the List */
    class ListValuesModel extends DefaultListModel {
        /**
         * Backs the list with this ArrayList instead of DefaultListModel's own storage; getSize
         * and getElementAt are overridden so the JList reads from it.
         */
        private ArrayList<String> listValues = new ArrayList<String>();

        public ListValuesModel() {
            // dummy
        }

        public int getSize() {
            return listValues.size();
        }

        public Object getElementAt(int index) {
            return listValues.get(index);
        }

        public Object get(int index) {
            return listValues.get(index);
        }

        /**
         * Keeps the given list itself, so addValue and removeValue change that same object. The
         * removal event fires while getSize still reports the old size, then the addition for the
         * new one: replacing 3 values with 2 fires removed 0..2, then added 0..1. The size checks
         * avoid an interval ending at -1 for an empty list.
         */
        public void setListValues(ArrayList<String> listValues) {
            if (this.listValues.size() > 0) {
                fireIntervalRemoved(this, 0, this.listValues.size() - 1);
            }
            this.listValues = listValues;
            if (this.listValues.size() > 0) {
                fireIntervalAdded(this, 0, this.listValues.size() - 1);
            }
        }

        public ArrayList<String> getListValues() {
            return listValues;
        }
        public void addValue(String value) {
            listValues.add(value);
            // The new value sits at size-1; adding a fourth value fires the interval 3..3.
            fireIntervalAdded(this,listValues.size()-1, listValues.size()-1);
        }
        /**
         * The index must be valid or ArrayList.remove throws; jButton3ActionPerformed passes only
         * a selected index.
         */
        public void removeValue(int index) {
            listValues.remove(index);
            fireIntervalRemoved(this,index,index);
        }
    }
    /** Model for the other parameters */
    class ListOtherParamModel extends DefaultListModel {
        /**
         * Candidate parameter names for the "same as" type, shown in jListOtherParams.
         */
        private ArrayList<String> parametersList = new ArrayList<String>();

        public ListOtherParamModel() {
            // dummy
        }

        public int getSize() {
            return parametersList.size();
        }

        public Object getElementAt(int index) {
            return parametersList.get(index);
        }

        public Object get(int index) {
            return parametersList.get(index);
        }

        /**
         * Same swap-and-notify steps as ListValuesModel.setListValues; the list given is kept, not
         * copied.
         */
        public void setListParams(ArrayList<String> parametersList) {
            if (this.parametersList.size() > 0) {
                fireIntervalRemoved(this, 0, this.parametersList.size() - 1);
            }
            this.parametersList = parametersList;
            if (this.parametersList.size() > 0) {
                fireIntervalAdded(this, 0, this.parametersList.size() - 1);
            }
        }
    }
    /** Model for the list of Sql Parameters */
    class ListParamModel extends DefaultListModel {
        /**
         * The parameters being edited. The list shows only each one's name, while
         * jListParamsValueChanged takes the object at the same index.
         */
        private SqlParametersList sqlParametersList = new SqlParametersList();

        public ListParamModel() {
            // dummy
        }

        public int getSize() {
            return sqlParametersList.size();
        }

        public Object getElementAt(int index) {
            return sqlParametersList.get(index).getName();
        }

        public Object get(int index) {
            return sqlParametersList.get(index).getName();
        }

        /**
         * Installs the parameters to edit. The panel changes these SqlParameter objects in place,
         * and jComboTypeActionPerformed asks this list for the other parameters.
         */
        public void setListParams(SqlParametersList sqlParametersList) {
            if (this.sqlParametersList.size() > 0) {
                fireIntervalRemoved(this, 0, this.sqlParametersList.size() - 1);
            }
            this.sqlParametersList = sqlParametersList;
            if (this.sqlParametersList.size() > 0) {
                fireIntervalAdded(this, 0, this.sqlParametersList.size() - 1);
            }
        }

        public SqlParametersList getListParams() {
            return sqlParametersList;
        }
    }


    /**
     * Holds result column names for a combo. Like the list models it reads from its own list
     * through getSize and getElementAt, and setColumns fires the removed and added ranges in the
     * same order.
     */
    class ComboColNames extends DefaultComboBoxModel {
        private ArrayList<String> colList = new ArrayList<String>();

        public ComboColNames() {

        }

        public int getSize() {
            return colList.size();
        }

        public Object getElementAt(int index) {
            return colList.get(index);
        }

        public Object get(int index) {
            return colList.get(index);
        }

        public void setColumns(ArrayList<String> colList) {
            if (this.colList.size() > 0) {
                fireIntervalRemoved(this, 0, this.colList.size() - 1);
            }
            this.colList = colList;
            if (this.colList.size() > 0) {
                fireIntervalAdded(this, 0, this.colList.size() - 1);
            }
        }
    }

    /**
     * Creates the controls, wires each listener to its handler method and lays everything out with
     * GroupLayout. All four type panels are added as tabs here and then removed by the
     * constructor; the numbers in the layout calls are pixel sizes and gaps.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        // The lists get their models at creation; field initialisers run before the constructor
        // body, so the model fields already hold their objects here.
        jListParams = new JList<>(listParamModel);
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jTextDisplayed = new JTextField();
        jChechNull = new JCheckBox();
        jTabbedType = new JTabbedPane();
        jPanDefault = new JPanel();
        jTextDefaultSimple = new JTextField();
        jLabel2 = new JLabel();
        jPanList = new JPanel();
        jScrollPane2 = new JScrollPane();
        jListValues = new JList<>( listValuesModel);
        jValue = new JTextField();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jPanSelect = new JPanel();
        jScrollPane3 = new JScrollPane();
        jTextSql = new JTextArea();
        jButton1 = new JButton();
        statusLabel = new JLabel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jTextDisplayedValue = new JTextField();
        jTextParamValue = new JTextField();
        jPanOthers = new JPanel();
        jScrollPane4 = new JScrollPane();
        jListOtherParams = new JList<>( listOtherParamModel);
        // The combo's items come from SqlParameter.TYPE_ARRAY; the selected item's index is what
        // the parameter stores as its type and what the switch in jComboTypeActionPerformed tests.
        jComboType = new JComboBox<>(SqlParameter.TYPE_ARRAY);
        jLabel4 = new JLabel();

        // Selecting a row in the left list loads that parameter into the details.
        jListParams.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                jListParamsValueChanged(evt);
            }
        });

        jScrollPane1.setViewportView(jListParams);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Details"));
        jLabel1.setText("Displayed Text");

        jTextDisplayed.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                jTextDisplayedFocusLost(evt);
            }
        });

        jChechNull.setText("Can Be Null");
        jChechNull.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jChechNull.setMargin(new Insets(0, 0, 0, 0));
        jChechNull.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jChechNullActionPerformed(evt);
            }
        });

        jTextDefaultSimple.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                jTextDefaultSimpleFocusLost(evt);
            }
        });

        jLabel2.setText("Default Value");

        GroupLayout jPanDefaultLayout = new GroupLayout(jPanDefault);
        jPanDefault.setLayout(jPanDefaultLayout);
        jPanDefaultLayout.setHorizontalGroup(jPanDefaultLayout.createParallelGroup(GroupLayout.LEADING)
                                             .add(jPanDefaultLayout.createSequentialGroup().addContainerGap().add(jLabel2).addPreferredGap(LayoutStyle.RELATED)
                                     .add(jTextDefaultSimple, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE).addContainerGap()));
        jPanDefaultLayout.setVerticalGroup(jPanDefaultLayout.createParallelGroup(GroupLayout.LEADING)
                                           .add(jPanDefaultLayout.createSequentialGroup().addContainerGap()
                                   .add(jPanDefaultLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel2).add(jTextDefaultSimple, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(290, Short.MAX_VALUE)));
        jTabbedType.addTab("Simple Value", jPanDefault);


        // Losing focus writes the model's values into the current parameter.
        jListValues.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                jListValuesFocusLost(evt);
            }
        });

        jScrollPane2.setViewportView(jListValues);

        jButton2.setText("Add");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setText("Remove");
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanListLayout = new GroupLayout(jPanList);
        jPanList.setLayout(jPanListLayout);
        jPanListLayout.setHorizontalGroup(jPanListLayout.createParallelGroup(GroupLayout.LEADING)
                                          .add(jPanListLayout.createSequentialGroup().addContainerGap()
                                  .add(jPanListLayout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE).add(jValue, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                                  .addPreferredGap(LayoutStyle.RELATED)
                                  .add(jPanListLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(jButton2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(117, 117, 117)));
        jPanListLayout.setVerticalGroup(jPanListLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jPanListLayout.createSequentialGroup().addContainerGap()
                                .add(jPanListLayout.createParallelGroup(GroupLayout.BASELINE)
                                     .add(jValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                     .add(jButton2)).addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanListLayout.createParallelGroup(GroupLayout.LEADING).add(jButton3)
                                     .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)).addContainerGap()));
        jTabbedType.addTab("List Values", jPanList);

        jTextSql.setColumns(20);
        jTextSql.setRows(5);
        jTextSql.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                jTextSqlFocusLost(evt);
            }
        });

        jScrollPane3.setViewportView(jTextSql);

        jButton1.setText("Parse Sql");
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // The placeholder text set here is replaced by an empty string in the constructor; a
        // successful parse sets its own message.
        statusLabel.setForeground(new Color(51, 102, 255));
        statusLabel.setText("jLabel3");

        jLabel3.setText("Displayed Column");

        jLabel5.setText("Parameter Column");

        // Read-only: these two fields only show the columns picked by the parse.
        jTextDisplayedValue.setEditable(false);

        jTextParamValue.setEditable(false);

        GroupLayout jPanSelectLayout = new GroupLayout(jPanSelect);
        jPanSelect.setLayout(jPanSelectLayout);
        jPanSelectLayout.setHorizontalGroup(jPanSelectLayout.createParallelGroup(GroupLayout.LEADING)
                                             .add(jPanSelectLayout.createSequentialGroup().addContainerGap()
                                     .add(jPanSelectLayout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE)
                                     .add(jPanSelectLayout.createSequentialGroup().add(jPanSelectLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(jLabel3).add(jPanSelectLayout.createSequentialGroup().add(jButton1).addPreferredGap(LayoutStyle.RELATED)
                                                          .add(statusLabel)).add(jLabel5)).add(31, 31, 31)
                                             .add(jPanSelectLayout.createParallelGroup(GroupLayout.LEADING).add(jTextParamValue, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE).add(jTextDisplayedValue, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)))).addContainerGap()));
        jPanSelectLayout.setVerticalGroup(jPanSelectLayout.createParallelGroup(GroupLayout.LEADING)
                                           .add(jPanSelectLayout.createSequentialGroup().addContainerGap().add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE).add(14, 14, 14)
                                   .add(jPanSelectLayout.createParallelGroup(GroupLayout.BASELINE).add(jButton1).add(statusLabel)).addPreferredGap(LayoutStyle.RELATED)
                                   .add(jPanSelectLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(jTextDisplayedValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
                                   .add(jPanSelectLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel5).add(jTextParamValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(43, Short.MAX_VALUE)));
        jTabbedType.addTab("Select Result", jPanSelect);


        // Single selection, because one other parameter name is stored in the parameter.
        jListOtherParams.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jListOtherParams.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                jListOtherParamsValueChanged(evt);
            }
        });

        jScrollPane4.setViewportView(jListOtherParams);

        GroupLayout jPanOthersLayout = new GroupLayout(jPanOthers);
        jPanOthers.setLayout(jPanOthersLayout);
        jPanOthersLayout.setHorizontalGroup(jPanOthersLayout.createParallelGroup(GroupLayout.LEADING).add(jPanOthersLayout.createSequentialGroup().addContainerGap().add(jScrollPane4, GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE).addContainerGap()));
        jPanOthersLayout.setVerticalGroup(jPanOthersLayout.createParallelGroup(GroupLayout.LEADING).add(jPanOthersLayout.createSequentialGroup().addContainerGap().add(jScrollPane4, GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE).addContainerGap()));
        jTabbedType.addTab("Others Parameters", jPanOthers);

        // Added after the combo was built with its items, so the initial selection fires no event;
        // the handler first runs when a parameter is loaded or the user picks a type.
        jComboType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboTypeActionPerformed(evt);
            }
        });

        jLabel4.setText("Type");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jTabbedType).add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup().add(19, 19, 19).add(jChechNull, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING).add(jLabel1).add(jLabel4)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jComboType, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jTextDisplayed)))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jChechNull).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(jTextDisplayed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(jComboType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel4)).add(10, 10, 10).add(jTabbedType)));
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The parameter list keeps a preferred width of 117 pixels while the details panel takes
        // the remaining space.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jScrollPane1).add(GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
    }

    // Variables declaration
    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    public JCheckBox jChechNull;
    public JComboBox jComboType;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    /**
     * Choices for the "same as" type, refilled by jComboTypeActionPerformed.
     */
    public JList jListOtherParams;
    public JList jListParams;
    public JList jListValues;
    private JPanel jPanDefault;
    private JPanel jPanList;
    private JPanel jPanOthers;
    private JPanel jPanSelect;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    /**
     * Holds only the tab for the current type; jComboTypeActionPerformed empties and refills it.
     */
    private JTabbedPane jTabbedType;
    public JTextField jTextDefaultSimple;
    public JTextField jTextDisplayed;
    /**
     * Show the first and last result column from the last successful parse.
     */
    public JTextField jTextDisplayedValue;
    public JTextField jTextParamValue;
    public JTextArea jTextSql;
    private JTextField jValue;
    private JLabel statusLabel;
    // End of variables declaration
}

/*
 * Builds one labelled level combo per logger and moves the chosen levels to and from the shared
 * JoraSettings properties. The constructor lays out the combos and then loads them, and
 * getObjectProperties reads them back into a fresh Properties, index by index. Every combo
 * selection, whether made by the user or by initObjectProperties, fires DialogPropertyChange
 * through fireChange.
 */
package com.syvafen.lighty.dialogs.panels;

import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.utils.PropConstants;
import com.syvafen.lighty.utils.PropertiesInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Options panel for the trace level of each logger. Each key is a logger name and its value the
 * level index that JoraSettings.initLoggers reads: "0" INFO, "1" TRACE, "2" DEBUG.
 */
public class LoggersPanel extends JPanel implements PropertiesInterface {

    /**
     * Item order is the stored value, and must follow JoraSettings.getlevel.
     */
    private static final String[] LEVELS = {"INFO", "TRACE", "DEBUG"};

    /**
     * LOGGERS, LOGGER_TEXTS and jComboLevels are parallel arrays: entry i of each belongs to the
     * same logger, so the two name lists must keep the same length and order, now eleven entries
     * each.
     */
    private static final String[] LOGGERS = {PropConstants.LOGGER_SYSTEM, PropConstants.LOGGER_DB_CONNECTIONS_AND_REFRESHES,
            PropConstants.LOGGER_CHART, PropConstants.LOGGER_MANAGE_DB_EVENT, PropConstants.LOGGER_SQLS_EXECUTIONS,
            PropConstants.LOGGER_STATE_DB_EVENT, PropConstants.LOGGER_ASH, PropConstants.LOGGER_DOCKSQL,
            PropConstants.LOGGER_REPORTSQL, PropConstants.LOGGER_SESSION, PropConstants.LOGGER_XML};

    private static final String[] LOGGER_TEXTS = {"System", "Connections and Refreshes", "Charts", "Database Events",
            "Sql Executions", "Database State", "ASH", "Docked Sqls", "Sql Reports", "Sessions", "Xml Files"};

    /**
     * Sized from LOGGERS here and filled by initComponents; its slots are null until then.
     */
    private JComboBox[] jComboLevels = new JComboBox[LOGGERS.length];
    private JPanel jPanel1;

    public LoggersPanel() {
        // initComponents must run first, because initObjectProperties selects the levels in the
        // combos it creates.
        initComponents();
        initObjectProperties();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jPanel1.setBorder(BorderFactory.createTitledBorder("Trace Levels"));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setAutoCreateGaps(true);
        jPanel1Layout.setAutoCreateContainerGaps(true);
        // Horizontally the panel has two columns, labels aligned at their right edge and combos at
        // their left; vertically rowsGroup stacks one baseline-aligned label and combo pair per
        // logger.
        GroupLayout.ParallelGroup labelsGroup = jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup combosGroup = jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rowsGroup = jPanel1Layout.createSequentialGroup();
        for (int i = 0; i < LOGGERS.length; i++) {
            JLabel jLabel = new JLabel(LOGGER_TEXTS[i]);
            jComboLevels[i] = new JComboBox<String>(LEVELS);
            // JComboBox fires an action event from setSelectedIndex as well, so loading the levels
            // in initObjectProperties also reaches fireChange.
            jComboLevels[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    fireChange();
                }
            });
            labelsGroup.addComponent(jLabel);
            // Using the preferred size as minimum and maximum keeps each combo at its natural
            // width instead of stretching across the column.
            combosGroup.addComponent(jComboLevels[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            rowsGroup.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel)
                    .addComponent(jComboLevels[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(labelsGroup)
                .addGroup(combosGroup));
        jPanel1Layout.setVerticalGroup(rowsGroup);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap());
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    }

    /**
     * A missing or unknown level shows INFO, the level JoraSettings gives it too.
     */
    @Override
    public void initObjectProperties() {
        Properties prop = JoraSettings.getInstance().getProperties();
        for (int i = 0; i < LOGGERS.length; i++) {
            // A missing key gives null, and Integer.parseInt(null) throws NumberFormatException,
            // so level stays 0; an out-of-range number such as "7" parses but fails the range
            // check below and also selects INFO.
            int level = 0;
            try {
                level = Integer.parseInt(prop.getProperty(LOGGERS[i]));
            } catch (NumberFormatException ex) {
            }
            jComboLevels[i].setSelectedIndex(level >= 0 && level < LEVELS.length ? level : 0);
        }
    }

    /**
     * Returns a new Properties with one level index per logger name.
     */
    @Override
    public Properties getObjectProperties() {
        Properties prop = new Properties();
        for (int i = 0; i < LOGGERS.length; i++) {
            // The index itself is stored, e.g. choosing DEBUG stores "2".
            prop.put(LOGGERS[i], String.valueOf(jComboLevels[i].getSelectedIndex()));
        }
        return prop;
    }

    protected void fireChange() {
        // True and false differ, so the change is always dispatched rather than dropped as an
        // unchanged value.
        super.firePropertyChange("DialogPropertyChange", true, false);
    }
}

/*
 * Options panel that edits display formats, response-time decimals, the confirmation threshold for
 * SQL children and the default connection pool size. It moves these to and from the shared
 * JoraSettings properties through the PropertiesInterface methods. The constructor builds the
 * combo boxes and then calls initObjectProperties, which selects each box from the stored values.
 * A selection change in any combo box calls fireChange, firing DialogPropertyChange on the panel
 * itself; the date and decimal boxes also refresh their example labels first. getObjectProperties
 * turns the current selections back into a new Properties under the same keys, mapping the
 * numeric-format choice to separator characters.
 */
package com.syvafen.lighty.dialogs.panels;

import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.utils.PropertiesInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class ConnectionOptions extends JPanel implements PropertiesInterface {

    /**
     * Shared by every call of updateExampleLabel, which reapplies the chosen pattern before
     * formatting.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat();
    /**
     * Fixed when the panel is created, so the date example shows that instant rather than the
     * current time.
     */
    private final Date today = new Date(System.currentTimeMillis());
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JComboBox jComboBox3;
    private JComboBox jComboBox4;
    private JComboBox jComboDefaultPoolSize;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;

    public ConnectionOptions() {
        initComponents();
        // Must run after initComponents because it selects items in the boxes created there.
        initObjectProperties();
    }

    private void initComponents() {

        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jLabel5 = new JLabel();
        jComboBox2 = new JComboBox<>();
        jLabel7 = new JLabel();
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        jComboBox3 = new JComboBox<>();
        jLabel6 = new JLabel();
        jLabel8 = new JLabel();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        jComboBox4 = new JComboBox<>();
        jLabel9 = new JLabel();
        jPanel5 = new JPanel();
        jLabel10 = new JLabel();
        jComboDefaultPoolSize = new JComboBox<>();
        jLabel11 = new JLabel();

        jPanel2.setBorder(BorderFactory.createTitledBorder("Formats"));

        jLabel3.setText("Date");

        jLabel4.setText("Numeric");

        // The listed strings are SimpleDateFormat patterns; the chosen one is stored verbatim as
        // Date.pattern and applied by updateExampleLabel.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{"MMM d, HH:mm:ss", "MMM d, yyyy HH:mm:ss", "d MMM  HH:mm:ss", "d MMM yyyy HH:mm:ss", "dd/MM HH:mm:ss", "MM/dd HH:mm:ss", "MM-dd HH:mm:ss"}));
        jComboBox1.setToolTipText("");
        jComboBox1.setName("JcomboDatePattern");
        // The listener is added after setModel, so the model's default first-item selection fires
        // no action and the example label keeps its placeholder text until a later selection
        // fires.
        jComboBox1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jLabel5.setText("Ex :");

        // The index of the chosen item, not its text, decides the separators written by
        // getObjectProperties, while initObjectProperties rebuilds this same text from the stored
        // separators to select it; the order and text of these three items must agree with both
        // methods.
        jComboBox2.setModel(new DefaultComboBoxModel<>(new String[]{"1,234.12", "1.234,12", "1 234,12"}));
        jComboBox2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });

        jLabel7.setText("jLabel7");
        jLabel7.setName("jLabDateExample");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel4)
                .addComponent(jLabel3, GroupLayout.Alignment.TRAILING))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24)
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel7)
                .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 12, Short.MAX_VALUE))
                );

        jPanel3.setBorder(BorderFactory.createTitledBorder("Response Time"));

        jLabel2.setText("Decimal number");

        // Items are the number of decimals passed to Utilities.formatDecimal by updateDecimalLabel
        // and stored as Decimal.number.
        jComboBox3.setModel(new DefaultComboBoxModel<>(new String[]{"0", "1", "2", "3", "4", "5", "6"}));
        jComboBox3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboBox3ActionPerformed(evt);
            }
        });

        jLabel6.setText("Ex :");

        jLabel8.setText("jLabel8");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(75, 75, 75)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                .addGap(36, 36, 36)
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel8)
                .addContainerGap(110, Short.MAX_VALUE))
                );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(jComboBox3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel6)
                .addComponent(jLabel8))
                .addGap(0, 28, Short.MAX_VALUE))
                );

        jPanel4.setBorder(BorderFactory.createTitledBorder("Sql Children"));

        jLabel1.setText("Ask for confirmation when more than ");

        // initObjectProperties falls back to 100 when Sql.ChildrenCount is missing or not a
        // number.
        jComboBox4.setModel(new DefaultComboBoxModel<>(new String[]{"50", "100", "200", "500", "1000", "10000"}));
        jComboBox4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboBox4ActionPerformed(evt);
            }
        });

        jLabel9.setText("children");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jComboBox4, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel9)
                .addContainerGap(75, Short.MAX_VALUE))
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jComboBox4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel9))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        jPanel5.setBorder(BorderFactory.createTitledBorder("Connection Pool"));

        jLabel10.setText("Default Connection Pool Size");

        // Pool sizes run from 2 to 20; the stored ConnectionPool.Size is selected as text, so a
        // stored value outside this list leaves the model's first item, 2, selected.
        jComboDefaultPoolSize.setModel(new DefaultComboBoxModel<>(new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"}));
        jComboDefaultPoolSize.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboDefaultPoolSizeActionPerformed(evt);
            }
        });

        jLabel11.setText("Recommended Value (10)");

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(51, 51, 51)
                .addComponent(jLabel10)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jComboDefaultPoolSize, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel11)
                .addContainerGap(45, Short.MAX_VALUE))
                );
        jPanel5Layout.setVerticalGroup(
                jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel10)
                .addComponent(jComboDefaultPoolSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel11))
                .addContainerGap(22, Short.MAX_VALUE))
                );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Stacks the four titled sections vertically in the order pool, formats, response time,
        // SQL children; only the last one stretches vertically.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jPanel5, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );
    }

    private void jComboBox1ActionPerformed(ActionEvent evt) {
        updateExampleLabel();
        fireChange();
    }

    private void jComboBox2ActionPerformed(ActionEvent evt) {
        fireChange();
    }

    private void jComboBox3ActionPerformed(ActionEvent evt) {
        updateDecimalLabel();
        fireChange();
    }

    private void jComboBox4ActionPerformed(ActionEvent evt) {
        fireChange();
    }

    private void jComboDefaultPoolSizeActionPerformed(ActionEvent evt) {
        fireChange();
    }

    @Override
    public void initObjectProperties() {
        // Stored strings are selected as they are. In a non-editable JComboBox, setSelectedItem
        // ignores a value that matches none of the items, so an unknown value keeps the previous
        // choice, while a missing key gives null and clears the selection to index -1. Each
        // selection that takes effect fires the box's action listener, which refreshes the example
        // labels and calls fireChange.
        Properties prop = JoraSettings.getInstance().getProperties();
        jComboBox1.setSelectedItem(prop.getProperty("Date.pattern"));
        jComboDefaultPoolSize.setSelectedItem(prop.getProperty("ConnectionPool.Size"));

        try {
            // Rebuilds the sample text from the stored separators: decimal "." and thousand ","
            // give "1,234.12", the first item. A missing or empty property throws here and is
            // swallowed, leaving the format box as it was.
            char decimalSeparator = prop.getProperty("Decimal.separator").charAt(0);
            char thousandSeparator = prop.getProperty("Thousand.separator").charAt(0);
            StringBuilder sb = new StringBuilder("1");
            sb.append(thousandSeparator).append("234").append(decimalSeparator).append("12");
            jComboBox2.setSelectedItem(sb.toString());
        } catch (Exception e) {
        }

        // Missing or non-numeric values fall back to 3 decimals; a parsed number outside 0 to 6
        // matches no item and leaves the selection unchanged.
        int nbDecimal = 3;
        try {
            nbDecimal = Integer.valueOf(prop.getProperty("Decimal.number"));
        } catch (Exception e) {
            nbDecimal = 3;
        }
        jComboBox3.setSelectedItem(String.valueOf(nbDecimal));

        // Same fallback scheme as the decimals, with 100; a number not in the list, such as 300,
        // leaves the selection unchanged.
        int nbChildren = 100;
        try {
            nbChildren = Integer.valueOf(prop.getProperty("Sql.ChildrenCount"));
        } catch (Exception e) {
            nbChildren = 100;
        }
        jComboBox4.setSelectedItem(String.valueOf(nbChildren));
    }

    private void updateExampleLabel() {
        // The index guard skips formatting when nothing is selected, as after
        // setSelectedItem(null) in initObjectProperties.
        if (jComboBox1.getSelectedIndex() < 0) {
            return;
        }
        String pattern = (String) jComboBox1.getSelectedItem();
        dateFormat.applyPattern(pattern);
        jLabel7.setText(dateFormat.format(today));
    }

    private void updateDecimalLabel() {
        if (jComboBox3.getSelectedIndex() < 0) {
            return;
        }
        // The sample 99123456 / 1000000 = 99.123456 seconds is formatted with the chosen number of
        // decimals and suffixed with " Sec".
        int nbDecimal = Integer.valueOf((String) jComboBox3.getSelectedItem());
        Double example = new Double(99123456);
        example = example / 1000000;
        jLabel8.setText(Utilities.formatDecimal(example.doubleValue(), nbDecimal) + " Sec");
    }

    @Override
    public Properties getObjectProperties() {
        // A fresh Properties on each call; values are the selected item strings, so keys and text
        // match what initObjectProperties reads back.
        Properties prop = new Properties();
        prop.put("ConnectionPool.Size", jComboDefaultPoolSize.getSelectedItem());
        String decimalSeparator = ".";
        String thousandSeparator = ",";
        // Item index maps to separators: 0 gives "." and ",", 1 gives "," and ".", 2 gives "," and
        // " ". With no selection (index -1) the initial "." and "," are kept. Choice 2 is read
        // back by initObjectProperties as "1 234,12", which reselects the same item.
        switch (jComboBox2.getSelectedIndex()) {
            case 0:
                decimalSeparator = ".";
                thousandSeparator = ",";
                break;
            case 1:
                decimalSeparator = ",";
                thousandSeparator = ".";
                break;
            case 2:
                decimalSeparator = ",";
                thousandSeparator = " ";
                break;
        }
        prop.put("Decimal.separator", decimalSeparator);
        prop.put("Thousand.separator", thousandSeparator);
        prop.put("Date.pattern", jComboBox1.getSelectedItem());
        prop.put("Decimal.number", jComboBox3.getSelectedItem());
        prop.put("Sql.ChildrenCount", jComboBox4.getSelectedItem());
        return prop;
    }

    protected void fireChange() {
        // Old and new values true and false differ, so the event is never suppressed; listeners
        // learn only that something changed and must call getObjectProperties for the values.
        super.firePropertyChange("DialogPropertyChange", true, false);
    }
}

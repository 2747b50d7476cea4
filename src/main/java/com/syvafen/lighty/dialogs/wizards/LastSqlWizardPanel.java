/*
 * Lays out the last step of an SQL wizard: a save button, an add button that starts disabled, and
 * a status label preset with a success message, stacked in one left-aligned column. The components
 * are public fields so callers can attach listeners and change their state; the panel attaches no
 * behaviour itself.
 */
package com.syvafen.lighty.dialogs.wizards;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class LastSqlWizardPanel extends JPanel {

    /** Creates new form LastSqlWizardPanel */
    public LastSqlWizardPanel() {
        initComponents();
    }

    public JButton jButAddSql;
    public JButton jButSave;
    public JLabel jLabStatus;

    private void initComponents() {
        jButAddSql = new JButton();
        jLabStatus = new JLabel();
        jButSave = new JButton();

        jButAddSql.setText("Add a new Sql");
        // Starts disabled, and nothing in this class enables it.
        jButAddSql.setEnabled(false);

        jLabStatus.setForeground(new Color(102, 102, 255));
        jLabStatus.setText("The Sql has been successfully added");

        jButSave.setText("Save the Sql Definition");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, a 71-pixel left margin and a 30-pixel right margin frame the column. The
        // add button is fixed at 141 pixels wide, and the gap after the save button can stretch to
        // fill the column's width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(71, 71, 71)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                .add(jLabStatus)
                .add(jButAddSql, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                .add(layout.createSequentialGroup()
                .add(jButSave)
                .addPreferredGap(LayoutStyle.RELATED, 34, Short.MAX_VALUE)))
                .add(30, 30, 30))
        );
        // Vertically, gaps of 25, 24 and 27 pixels come before the save button, the add button and
        // the label; both buttons are 23 pixels tall. The label takes any extra height above a
        // 21-pixel bottom margin.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(25, 25, 25)
                .add(jButSave, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24)
                .add(jButAddSql, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(27, 27, 27)
                .add(jLabStatus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(21, 21, 21))
        );
    }

}

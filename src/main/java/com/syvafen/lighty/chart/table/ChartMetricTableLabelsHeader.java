/*
 * Header cell for the chart label column: a panel with one icon button that toggles between a
 * show-filter and a hide-filter action. Each press fires a property change named by the action's
 * command, which the chart table listens for. The same panel is returned as the renderer component
 * for every cell it is asked to paint.
 */
package com.syvafen.lighty.chart.table;

import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ChartMetricTableLabelsHeader extends JGradientPanel implements TableCellRenderer, PropertyChangeListener {

    private JideButton jCollBut;
    private ActionCommand actionShowFilter;
    private ActionCommand actionHideFilter;

    public static final String SHOW_ACTION = "Show Chart Filter";
    public static final String HIDE_ACTION = "Hide Chart Filter";
    public static final String SHOW_ACTION_AT_STARTUP = "Show Chart Filter at Startup";
    public static final String HIDE_ACTION_AT_STARTUP = "Hide Chart Filter at Startup";

    public ChartMetricTableLabelsHeader() {
        initActions();
        setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        add(createButtonsPanel());
        add(createCenterPanel());
    }

    /**
     * Height is fixed at 55, whatever the content asks for; only the width follows the layout.
     */
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        return new Dimension(dim.width, 55);
    }


    private JPanel createButtonsPanel() {
        JPanel jpan = new JPanel(new FlowLayout(FlowLayout.LEFT)) {
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return new Dimension((int) dim.getWidth(), 20);
            }
        };
        jpan.setOpaque(false);
        // Starts in the show state. The text is cleared because building a button from an action
        // copies the action's name into the button text, and the button should show only the icon.
        jCollBut = new JideButton(actionShowFilter);
        jCollBut.setOpaque(false);
        jCollBut.setText("");
        jCollBut.setToolTipText("Show Chart Filter");
        // Swaps the button between the two actions on each press, deciding by the current action's
        // command. The text is cleared again after each setAction, since setAction reapplies the
        // action name as text.
        jCollBut.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JideButton jb = (JideButton)e.getSource();
                AbstractAction action = (AbstractAction)jb.getAction();
                if(action.getValue(Action.ACTION_COMMAND_KEY).equals(SHOW_ACTION)){
                    jb.setAction(actionHideFilter);
                    jb.setText("");
                    jb.setToolTipText("Hide Chart Filter");
                } else  {
                    jb.setAction(actionShowFilter);
                    jb.setText("");
                    jb.setToolTipText("Show Chart Filter");
                }
            }
        });
        jpan.add(jCollBut);
        return jpan;
    }

    /**
     * Because old and new values always differ, every call fires, and listeners get the action
     * string as the property name.
     */
    private void notifyPropertyListeners(String action) {
        firePropertyChange(action, false , true);
    }

    private void initActions() {
        // Both icons are loaded here, before the button panel is built, because the button's
        // constructor needs actionShowFilter to exist.
        ImageIcon FILTER_UP_ICON = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/filterUp.png");
        actionShowFilter = new ActionCommand(SHOW_ACTION, FILTER_UP_ICON);
        ImageIcon FILTER_DOWN_ICON = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/filterDown.png");
        actionHideFilter = new ActionCommand(HIDE_ACTION, FILTER_DOWN_ICON);

    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return this;
    }

    private JPanel createCenterPanel() {
        JPanel jpan = new JPanel();
        jpan.setOpaque(false);
        return jpan;
    }

    public void propertyChange(PropertyChangeEvent evt) {

    }

    /**
     * Stores the command under ACTION_COMMAND_KEY, so the button's action events carry SHOW_ACTION
     * or HIDE_ACTION as their command.
     */
    class ActionCommand extends AbstractAction {
        public ActionCommand(String command, ImageIcon icon) {
            super(command, icon);
            putValue(Action.ACTION_COMMAND_KEY, command);
        }

        /**
         * The choice of which property name to fire comes from the event's action command, not
         * from which action object runs; any other command fires nothing.
         */
        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if (command.equals(SHOW_ACTION)) {
                notifyPropertyListeners(SHOW_ACTION);
            } else if(command.equals(HIDE_ACTION)) {
                notifyPropertyListeners(HIDE_ACTION);
            }
        }
    }

}

/*
 * Wraps one gadget component in a panel with a title bar on top, an optional "Details" strip at
 * the bottom, and a row of options, refresh and close buttons that shows only while the pointer is
 * over the panel. The wrapped component must also be a GadgetButtonsListener. It is registered to
 * receive the button events, which all go out through one shared GadgetButtonsListeners. Property
 * changes fired by the wrapped component retitle the bar, update the last-refresh label, or
 * restart the hover timer. Mouse entry restarts a Swing timer that polls the pointer position to
 * swap the label for the buttons, and switches back once the pointer leaves. Close walks up to the
 * outermost GadgetComponent and hides it through its GadgetManager or the enclosing Dashboard.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Dashboard;
import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dashboard.GadgetComponent;
import com.jidesoft.dashboard.GadgetManager;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.swing.TopBarPanel;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.gadgets.listeners.GadgetButtonsListener;
import com.syvafen.lighty.db.gadgets.listeners.GadgetButtonsListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Serves as a GadgetComponent itself by passing getGadget, getSettings and setSettings through to
 * the wrapped component.
 */
public class GadgetPanel extends JPanel implements GadgetComponent, DbStateListener, PropertyChangeListener, MouseListener, MouseMotionListener {

    private TopBarPanel barPanel;
    private GadgetComponent gadgetComponent;
    private JPanel buttonsPanel;
    private JLabel jLabelLastRefresh;
    /**
     * One dispatcher for all four button events (close, refresh, options, details); the wrapped
     * component is its first listener.
     */
    private final GadgetButtonsListeners buttonsListeners = new GadgetButtonsListeners();
    public JideButton jCloseBut = new JideButton(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/gadget_close_gray.png"));
    private final JideButton jRefreshBut = new JideButton(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/gadget_refresh_gray.png"));
    private final JideButton jOptionsBut = new JideButton(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/gadget_options_gray.png"));
    /**
     * Property names matched with equals in propertyChange; a wrapped component fires these to
     * retitle the bar or update the refresh text.
     */
    public static String PROPERTY_TITLE = "title";
    public static String PROPERTY_LAST_REFRESH = "lastRefresh";
    public static String MOUSE_ENTERED = "mouse";
    private Timer timerToDisplayButtons;
    /**
     * Read only when the bar is built, to decide whether the label is added, and whenever the
     * buttons are hidden again, to decide whether the label reappears.
     */
    private boolean lastRefreshLabelShow;

    public GadgetPanel() {
        this(null, true, true, true,false);
    }

    /**
     * Builds a panel with no refresh or options button, no bottom strip and no last-refresh label.
     * The intersection bound requires one object that is a Component, a GadgetComponent and a
     * GadgetButtonsListener.
     */
    public <G extends Component & GadgetComponent & GadgetButtonsListener> GadgetPanel(G gadgetComponent) {
        this(gadgetComponent, false, false, false,false);
    }

    public <G extends Component & GadgetComponent & GadgetButtonsListener> GadgetPanel(G gadgetComponent, boolean refreshButtonVisible, boolean optionsButtonVisible, boolean bottomVisible) {
        this(gadgetComponent, refreshButtonVisible, optionsButtonVisible, bottomVisible,false);
    }

    public <G extends Component & GadgetComponent & GadgetButtonsListener> GadgetPanel(G gadgetComponent, boolean refreshButtonVisible, boolean optionsButtonVisible, boolean bottomVisible,boolean lastRefreshLabelShow) {
        this.gadgetComponent = gadgetComponent;
        gadgetComponent.addPropertyChangeListener(this);
        setOpaque(false);
        jRefreshBut.setVisible(refreshButtonVisible);
        jOptionsBut.setVisible(optionsButtonVisible);
        this.lastRefreshLabelShow=lastRefreshLabelShow;
        // Must run before the bar is built, because the label may be added to the bar a few steps
        // below.
        initJLabel();
        setLayout(new BorderLayout(0, 0));
        // The wrapped component receives every button event, including close, which is fired after
        // the panel has been hidden.
        addGadgetButtonsListener(gadgetComponent);
        barPanel = new TopBarPanel();
        barPanel.setTitle(gadgetComponent.getGadget().getName());
        // createButtonsPanel also assigns the buttonsPanel field, which the mouse-listener and
        // visibility steps further down depend on.
        barPanel.add(createButtonsPanel(), "fix");
        if (isLastRefreshShow())
            barPanel.add(jLabelLastRefresh, "fix");
        add(barPanel, BorderLayout.NORTH);
        gadgetComponent.addPropertyChangeListener(this);
        add((Component) gadgetComponent, BorderLayout.CENTER);
        if (bottomVisible) {
            add(createBottomPanel(), BorderLayout.SOUTH);
        }
        // Listening on the panel, the wrapped component and the button row lets entry into any of
        // them restart the hover timer. Swing sends enter events to the child under the pointer,
        // not to this panel.
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        gadgetComponent.addMouseListener(this);
        buttonsPanel.addMouseListener(this);
        // Starts 100 ms after a mouse-enter, then repeats every 500 ms. It stops itself once the
        // pointer is found outside the panel or the panel is no longer showing.
        timerToDisplayButtons = new Timer(500, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                displayButtonsOrNot();
            }
        });
        timerToDisplayButtons.setRepeats(true);
        timerToDisplayButtons.setInitialDelay(100);
        // The buttons start hidden and appear only after the first hover tick finds the pointer
        // inside.
        buttonsPanel.setVisible(false);
    }

    /**
     * Changes only the flag: the label is added to the bar only when the panel is built, so
     * turning this on later does not put it in the bar.
     */
    public void setLastRefreshShow(boolean lastRefreshShow) {
        this.lastRefreshLabelShow = lastRefreshShow;
    }

    public boolean isLastRefreshShow() {
        return lastRefreshLabelShow;
    }

    /**
     * Runs on every timer tick. It compares the pointer's screen position with the panel's screen
     * rectangle, including the right and bottom edges. Example: a panel at screen (100,50) sized
     * 200x120 counts x 100..300 and y 50..170 as inside, so a pointer at (300,170) keeps the
     * buttons shown and one at (301,170) hides them and stops the timer.
     */
    private void displayButtonsOrNot() {
        // getLocationOnScreen throws when the component is not showing, so a hidden panel is
        // handled as if the pointer were outside.
        if (!isShowing()) {
            buttonsPanel.setVisible(false);
            timerToDisplayButtons.stop();
            if (isLastRefreshShow())
                jLabelLastRefresh.setVisible(true);
            return;
        }
        int x = MouseInfo.getPointerInfo().getLocation().x;
        int y = MouseInfo.getPointerInfo().getLocation().y;
        Point p = new Point(x, y);
        Point p1 = this.getLocationOnScreen();

        if (p.x >= p1.x && p.x <= p1.x + this.getWidth() && p.y >= p1.y && p.y <= p1.y + this.getHeight()) {
            // Only switches when the buttons are hidden, so repeated ticks during a hover make no
            // further changes.
            if (!buttonsPanel.isVisible()){
                buttonsPanel.setVisible(true);
                // Hidden without checking the flag, because the label is shown again only when
                // isLastRefreshShow allows it.
                jLabelLastRefresh.setVisible(false);
            }
        } else {
            buttonsPanel.setVisible(false);
            timerToDisplayButtons.stop();
            if (isLastRefreshShow())
                jLabelLastRefresh.setVisible(true);
        }
    }

    /**
     * BorderLayout lays out one CENTER component, so the added component takes the wrapped
     * gadget's place in the layout, while getGadgetComponent still returns the original.
     */
    public void addComponent(Component c) {
        add(c, BorderLayout.CENTER);
    }

    public void setMessage(String message) {
        barPanel.setTitle(message);
    }

    public GadgetComponent getGadgetComponent() {
        return gadgetComponent;
    }

    public Gadget getGadget() {
        return gadgetComponent.getGadget();
    }

    public Map<String, String> getSettings() {
        return gadgetComponent.getSettings();
    }

    public void setSettings(Map<String, String> settings) {
        gadgetComponent.setSettings(settings);
    }

    public void DbStateChanged(DBEvent dbEvent){

    }

    /**
     * Adds the buttons left to right as options, refresh, close. Each handler only fires its event
     * through buttonsListeners, except close, which first hides the gadget.
     */
    private JPanel createButtonsPanel() {
        buttonsPanel = new JTransparentPanel();
        buttonsPanel.setLayout(new JideBoxLayout(buttonsPanel));

        jCloseBut.setToolTipText("Hide ");
        jCloseBut.setForegroundOfState(2, Color.WHITE);
        jCloseBut.setOpaque(false);
        jCloseBut.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The panel itself, not the wrapped component, is passed, so the climb to the
                // outermost GadgetComponent starts from this panel.
                GadgetComponent gadgetComponent = GadgetPanel.this;
                // Stopped first so no further ticks poll a panel that is being removed.
                timerToDisplayButtons.stop();
                GadgetPanel.hideGadget(gadgetComponent);
                buttonsListeners.fireCloseGadgetButtonsListener(new GadgetButtonsEvent(e));
            }
        });

        jRefreshBut.setToolTipText("refresh... ");
        jRefreshBut.setOpaque(false);
        jRefreshBut.setForegroundOfState(2, Color.WHITE);
        jRefreshBut.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                buttonsListeners.fireRefreshGadgetButtonsListener(new GadgetButtonsEvent(e));
            }
        });

        jOptionsBut.setToolTipText("Options");
        jOptionsBut.setOpaque(false);
        jOptionsBut.setForegroundOfState(2, Color.WHITE);
        jOptionsBut.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                buttonsListeners.fireOptionsGadgetButtonsListener(new GadgetButtonsEvent(e));
            }
        });

        buttonsPanel.add(jOptionsBut, "fix");
        buttonsPanel.add(jRefreshBut, "fix");
        buttonsPanel.add(jCloseBut, "fix");
        return buttonsPanel;

    }

    /**
     * Strip with a fixed preferred height of 18 px, filled with one gradient colour, with only its
     * bottom corners rounded.
     */
    class BottomPanel extends JPanel {

        public BottomPanel() {
            setOpaque(false);
            setLayout(new JideBoxLayout(this));
        }

        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            return new Dimension(size.width, 18);
        }

        public void paint(Graphics g) {
            // Paints on a copy so the colour and antialiasing hint do not leak to the caller's
            // Graphics; children are painted on top before the copy is disposed.
            Graphics2D g2d = (Graphics2D) g.create();
            int width = getWidth();
            int height = getHeight();
            g2d.setColor(ColorsFactory.GRADIENT_GADGET_PANEL_COLORS[1]);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // With height 18 the rectangle covers y 0..11 and the rounded rectangle starts at y 9,
            // so the 9..11 overlap hides the round rectangle's top corners.
            g2d.fillRect(0, 0, width, height / 2 + 2);
            g2d.fillRoundRect(0, height / 2, width, height - (height / 2), 5, 5);
            super.paint(g2d);
            g2d.dispose();
        }

    }

    /**
     * Horizontal glue pushes the hyperlink-styled Details button to the right edge; clicking it
     * fires the details event to every registered listener.
     */
    private JPanel createBottomPanel() {
       BottomPanel panel = new BottomPanel();

        JideButton detailsButton = new JideButton("Details . . .");
        detailsButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
        detailsButton.setForeground(Color.white);
        detailsButton.setFont(detailsButton.getFont().deriveFont(Font.BOLD));
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
        buttonsListeners.fireDetailsGadgetButtonsListener(new GadgetButtonsEvent(e));
    }});
        panel.setLayout(new JideBoxLayout(panel));
        panel.add(Box.createHorizontalGlue(), JideBoxLayout.FLEXIBLE);
        panel.add(detailsButton, JideBoxLayout.FIX);
        return panel;
    }

    /**
     * Hides a gadget. With a GadgetManager the manager hides it. Without one, the method needs an
     * enclosing Dashboard and returns doing nothing if none is found. It then calls
     * restoreGadgetComponent, detaches the component from its parent, hides it, lays out the
     * parent again, and disposes it through its Gadget.
     */
    public static void hideGadget(GadgetComponent gadgetComponent) {
        // climb up to the outermost enclosing GadgetComponent
        GadgetComponent parentGadgetComponent = (GadgetComponent) SwingUtilities.getAncestorOfClass(GadgetComponent.class, (Component) gadgetComponent);
        while (parentGadgetComponent != null) {
            gadgetComponent = parentGadgetComponent;
            parentGadgetComponent = (GadgetComponent) SwingUtilities.getAncestorOfClass(GadgetComponent.class, (Component) gadgetComponent);

        }

        GadgetManager gadgetManager = gadgetComponent.getGadget().getGadgetManager();
        if (gadgetManager != null) {
            gadgetManager.hideGadgetComponent(gadgetComponent);
        } else {
            Container container = SwingUtilities.getAncestorOfClass(Dashboard.class, (Component) gadgetComponent);
            if (container == null) {
                return;
            }

            Dashboard dashboard = (Dashboard) container;
            dashboard.restoreGadgetComponent();
            Container parent = ((Component) gadgetComponent).getParent();
            if (parent != null) {
                parent.remove((Component) gadgetComponent);
                ((Component) gadgetComponent).setVisible(false);
                parent.doLayout();
            }
            Gadget gadget = gadgetComponent.getGadget();
            if (gadget != null)
                gadget.disposeGadgetComponent(gadgetComponent);

        }
    }

    public void addGadgetButtonsListener(GadgetButtonsListener listener) {
        buttonsListeners.addGadgetButtonsListener(listener);

    }

    public void removeGadgetButtonsListener(GadgetButtonsListener listener) {
        buttonsListeners.removeGadgetButtonsListener(listener);
    }

    /**
     * "Since Startup" stays until the wrapped component fires a lastRefresh change; the font is
     * the application's normal font at 13 pt.
     */
    private void initJLabel() {
        jLabelLastRefresh = new JLabel("Since Startup");
        jLabelLastRefresh.setForeground(ColorsFactory.GADGET_TITLE_COLOR);
        jLabelLastRefresh.setFont(Utilities.getNormalFont().deriveFont((float) 13));
    }

    /**
     * The new value is cast to String for the title and refresh cases, so a component firing those
     * names must pass a String. Names other than the three are ignored. "MouseEntered" lets the
     * wrapped component report hovers over its own inner children.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        if (evt.getPropertyName().equals(PROPERTY_TITLE)) {
            setMessage((String) evt.getNewValue());
        } else if (evt.getPropertyName().equals(PROPERTY_LAST_REFRESH)) {
            jLabelLastRefresh.setText((String) evt.getNewValue());
        } else if (evt.getPropertyName().equals("MouseEntered")) {
            timerToDisplayButtons.restart();
        }
    }

    /**
     * Swaps only the field: a label already placed in the bar stays there, while later text and
     * visibility updates go to the new label.
     */
    public void setjLabelLastRefresh(JLabel jLabelLastRefresh) {
        this.jLabelLastRefresh = jLabelLastRefresh;
    }

    public JLabel getjLabelLastRefresh() {
        return this.jLabelLastRefresh;
    }

    public void mouseClicked(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        // restart makes the first position check come after the 100 ms initial delay, even if the
        // timer was already running.
        timerToDisplayButtons.restart();
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Registered only on this panel. A drag hides the buttons at once and stops polling; they
     * return only after the next mouse entry.
     */
    public void mouseDragged(MouseEvent e) {
        timerToDisplayButtons.stop();
        buttonsPanel.setVisible(false);

    }

    public void mouseMoved(MouseEvent e) {
    }

}

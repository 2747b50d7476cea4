package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dashboard.GadgetComponent;
import com.jidesoft.swing.Resizable;
import com.jidesoft.swing.ResizablePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.border.EmptyBorder;

/**
 * The dashboard component around a GadgetPanel. The user can drag its lower edge to change its
 * height. The height is saved with the gadget's own settings under PROPERTY_HEIGHT, and each resize
 * fires "saveNeeded" so the page saves its layout.
 */
public class ResizableGadgetComponent extends ResizablePanel implements GadgetComponent {

    public static final String PROPERTY_HEIGHT = "gadgetHeight";
    /**
     * Height of the grip strip under the gadget, in pixels.
     */
    private static final int RESIZE_BORDER = 5;
    private static final int MIN_HEIGHT = 60;

    private final GadgetComponent actualGadgetComponent;
    /**
     * 0 until the user resizes or a saved height is restored; the preferred height of the gadget
     * is used meanwhile.
     */
    private int gadgetHeight;

    public ResizableGadgetComponent(GadgetPanel gadgetPanel) {
        super(new BorderLayout(0, 0));
        this.actualGadgetComponent = gadgetPanel;
        setOpaque(false);
        setBorder(new EmptyBorder(0, 0, RESIZE_BORDER, 0));
        add(gadgetPanel, BorderLayout.CENTER);
        getResizable().setResizableCorners(Resizable.LOWER);
    }

    @Override
    protected Resizable createResizable() {
        return new Resizable(this) {
            @Override
            public void resizing(int resizeCorner, int newX, int newY, int newW, int newH) {
                setGadgetHeight(newH);
            }

            @Override
            public void endResizing(int resizeCorner) {
                super.endResizing(resizeCorner);
                ResizableGadgetComponent.this.firePropertyChange("saveNeeded", 0, 1);
            }
        };
    }

    private void setGadgetHeight(int height) {
        gadgetHeight = Math.max(height, MIN_HEIGHT);
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (gadgetHeight > 0) return new Dimension(size.width, gadgetHeight);
        return size;
    }

    /**
     * The wrapped component, a GadgetPanel or another wrapper.
     */
    public GadgetComponent getActualGadgetComponent() {
        return actualGadgetComponent;
    }

    public Gadget getGadget() {
        return actualGadgetComponent.getGadget();
    }

    /**
     * The wrapped gadget's settings plus the height, when one was set.
     */
    public Map<String, String> getSettings() {
        Map<String, String> settings = new HashMap<>();
        Map<String, String> gadgetSettings = actualGadgetComponent.getSettings();
        if (gadgetSettings != null) settings.putAll(gadgetSettings);
        if (gadgetHeight > 0) settings.put(PROPERTY_HEIGHT, String.valueOf(gadgetHeight));
        return settings;
    }

    /**
     * Restores the height and hands the other settings to the wrapped gadget.
     */
    public void setSettings(Map<String, String> settings) {
        Map<String, String> gadgetSettings = new HashMap<>();
        if (settings != null) {
            gadgetSettings.putAll(settings);
            String height = gadgetSettings.remove(PROPERTY_HEIGHT);
            if (height != null) {
                try {
                    setGadgetHeight(Integer.parseInt(height));
                } catch (NumberFormatException e) {
                    // keep the gadget's preferred height
                }
            }
        }
        actualGadgetComponent.setSettings(gadgetSettings);
    }
}

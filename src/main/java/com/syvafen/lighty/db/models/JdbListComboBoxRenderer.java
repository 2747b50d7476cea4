/*
 * Combo box cell renderer that paints each entry by hand. It draws a light gray background, a
 * highlight for selected popup rows and a gradient for the combo's own display area. It then draws
 * a connected or disconnected icon and the connection name in bold. getListCellRendererComponent
 * only stores the value, selection and index in fields and returns this same panel. paintComponent
 * then draws from those fields, so one instance serves every row, one row at a time.
 */
package com.syvafen.lighty.db.models;

import com.jidesoft.icons.JideIconsFactory;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class JdbListComboBoxRenderer extends JPanel implements ListCellRenderer {


    /**
     * Holds whichever entry was handed in last; it is overwritten before each row is painted.
     */
    StructDb structDb;
    /**
     * The icons and font are static, so they load once and are shared by all renderer instances.
     */
    private static final ImageIcon dbOk = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dbok_16.png");
    private static final ImageIcon dbKo = JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/dbKo_16.png");
    private boolean selected;
    private static final Font textFont = Utilities.getNormalFont().deriveFont(14f).deriveFont(Font.BOLD);
    private int index;

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

        // The value must be a StructDb or null; a null value paints only the background.
        structDb = (StructDb) value;
        selected = isSelected;
        // Swing passes -1 for the combo's closed display area, which paintComponent uses to choose
        // the gradient over the selection line.
        this.index = index;

        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // The height is fixed at 18 pixels, and the width keeps the panel's normal preferred
        // width.
        return new Dimension(dim.width, 18);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // It draws on a copy of the Graphics so paint and hint changes don't leak, and the copy is
        // disposed on both return paths.
        Graphics2D g2d = (Graphics2D) g.create();
        int width = getWidth();
        int height = getHeight();

        //Décalage du texte pour laisser la place à l'icône
        int indent = 20;

        if (structDb == null) {
            g2d.setColor(ColorsFactory.LIGHT_GRAY1);
            g2d.fillRect(-1, -1, width, height);
            g2d.dispose();
            return;
        }

        g2d.setColor(ColorsFactory.LIGHT_GRAY1);
        g2d.fillRect(-1, -1, width, height);

        // Selected rows in the popup get a highlight line. The -1 display area is excluded here
        // and gets the gradient below instead.
        if (isSelected() && getIndex() >= 0) {
            Utilities.paintLine(g2d, width, height, isSelected(), true, true);
        }

        if (getIndex() == -1) {
            Paint p = new GradientPaint(width / 2, 0, ColorsFactory.LIGHT_GRAY, width / 2, height, ColorsFactory.DARK_GRAY);
            g2d.setPaint(p);
            g2d.fillRect(0, 0, width, height);
        }
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

        // The two icons are drawn at x=10, with y offsets that differ by one pixel.
        if (structDb.isConnected()) {
            g2d.drawImage(dbOk.getImage(), 10, 2, this);
        } else {
            g2d.drawImage(dbKo.getImage(), 10, 1, this);
        }

        g2d.setFont(textFont);
        //Dessine le nom de la connexion
        g2d.setColor(Color.BLACK);
        // Text starts at x=35 (indent 20 plus 15), right of the 16-pixel icon at x=10, with its
        // baseline at y=14 inside the 18-pixel row.
        g2d.drawString(structDb.getConnectionName(), indent + 15, 14);
        g2d.dispose();
    }
}

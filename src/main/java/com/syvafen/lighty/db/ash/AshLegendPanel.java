/*
 * Paints a legend of the response-time classes on a white background, with one coloured swatch and
 * one label per class. The entries are stacked upward from the bottom edge, so the first class
 * sits lowest. Class names and colours are read from the common settings once, when the class
 * loads, and the font size follows the panel height.
 */
package com.syvafen.lighty.db.ash;

import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class AshLegendPanel extends JPanel {

    private Font font;
    private FontMetrics fmg;
    /**
     * The two static arrays are read in parallel by index, so they must have the same length.
     */
    private static final String[] stringsRespTime = JoraCommonSettings.getInstance().getClassNames();
    private static final Color[] colorsRespTime = JoraCommonSettings.getInstance().getClassNameColors();

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Width is fixed at 120 px; only the height follows the layout.
        return new Dimension(120, dim.height);
    }

    @Override
    public void paintComponent(Graphics g) {
        // Drawing goes to a copy of the Graphics, which is disposed at the end, so the hints and
        // font set here do not leak to the caller.
        Graphics2D g2d = (Graphics2D) g.create();
        Insets insets = getInsets();
        int width = getWidth();
        int height = getHeight();

        int h;
        int hUnit;

        /**
         * Je definis les qualités de mon dessin
         */
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        g2d.setColor(ColorsFactory.WHITE);
        g2d.fillRect(0, 0, width, height);

        // Font grows with height: e.g. height 100 gives 9 pt, 180 gives 10 pt and anything over
        // 200 gives 11 pt, all then made bold.
        if (height <= 60) {
            this.font = Utilities.getNormalFont().deriveFont(8f);
        } else if (height <= 150) {
            this.font = Utilities.getNormalFont().deriveFont(9f);
        } else if (height <= 200) {
            this.font = Utilities.getNormalFont().deriveFont(10f);
        } else {
            this.font = Utilities.getNormalFont().deriveFont(11f);
        }

        font = font.deriveFont(Font.BOLD);
        g2d.setFont(font);
        fmg = g2d.getFontMetrics();

        hUnit = fmg.getHeight();

        // For example, height 200, line height 14 and 10 classes give a first baseline of 200 -
        // 15*9 - 5 = 60. The following lines are 15px apart.
        h = height - (hUnit + 1) * (colorsRespTime.length - 1);

        h -= 5;
        // Drawing from the last index down to 0 puts the last class on the top line and index 0 on
        // the bottom line, 5 px above the lower edge.
        for (int i = stringsRespTime.length - 1; i >= 0; i--) {
            g2d.setColor(colorsRespTime[i]);
            // The 6 px high swatch ends on the baseline h, so it lines up with the text drawn 22
            // px from the inset.
            g2d.fillRoundRect(insets.right + 2, h - 6, 10, 6, 3, 3);

            g2d.setColor(ColorsFactory.DEFAULT_TEXT_DARK_GRAY);
            // The CPU class is relabelled to include CPU wait, matching the table model, which
            // shows CPU for samples whose session is not waiting.
            if (stringsRespTime[i].equals("CPU")) {
                g2d.drawString("CPU + CPU Wait", insets.right + 22, h);
            } else {
                g2d.drawString(stringsRespTime[i], insets.right + 22, h);
            }
            h += hUnit + 1;
        }
        g2d.dispose();
    }
}

// Stand-in for the commercial JIDE class com.jidesoft.chart.Legend, which no registry serves: one
// label per chart model, with a swatch of its line colour.
package com.jidesoft.chart;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lists the models the chart holds when the legend is made, in the chart's order, laid out in the
 * given number of columns until the caller sets another layout.
 */
public class Legend extends JPanel {

    public Legend(Chart chart, int columns) {
        setLayout(new GridLayout(0, Math.max(1, columns)));
        for (ChartModel model : chart.getModels()) {
            ChartStyle style = chart.getStyle(model);
            add(new JLabel(model.getName(), new Swatch(style.getLineColor()), JLabel.LEFT));
        }
    }

    private static class Swatch implements Icon {

        private final Color color;

        Swatch(Color color) {
            this.color = color;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillRoundRect(x, y + 1, 10, 10, 4, 4);
        }

        public int getIconWidth() {
            return 10;
        }

        public int getIconHeight() {
            return 12;
        }
    }
}

// Stand-in for the commercial JIDE interface com.jidesoft.chart.model.Highlightable, which no
// registry serves: a point the chart marks while it carries a highlight.
package com.jidesoft.chart.model;

public interface Highlightable {

    /**
     * Null removes the highlight.
     */
    void setHighlight(Highlight highlight);

    Highlight getHighlight();
}

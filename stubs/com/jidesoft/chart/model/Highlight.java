// Stand-in for the commercial JIDE class com.jidesoft.chart.model.Highlight, which no registry
// serves: a named highlight put on chart points.
package com.jidesoft.chart.model;

public class Highlight {

    private final String name;

    public Highlight(String name) {
        this.name = name;
    }
}

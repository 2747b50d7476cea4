// Stand-in for the commercial JIDE class com.jidesoft.wizard.WizardStyle, which no registry serves:
// holds the look chosen for the wizards. This stand-in draws every wizard the same way.
package com.jidesoft.wizard;

public class WizardStyle {

    private static int style;

    public static void setStyle(int style) {
        WizardStyle.style = style;
    }
}

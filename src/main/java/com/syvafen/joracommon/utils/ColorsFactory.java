package com.syvafen.joracommon.utils;

import java.awt.Color;

/**
 * Colours shared by the tables, panels and charts. Each constant is one shared instance: some
 * renderers compare a background with ==, so no two constants may be the same object.
 */
public class ColorsFactory {

    private ColorsFactory() {
    }

    // Plain palette
    public static final Color WHITE = new Color(255, 255, 255);
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color BLUE = new Color(0, 0, 255);
    public static final Color GRAY = new Color(128, 128, 128);
    public static final Color DARK_GRAY = new Color(64, 64, 64);
    public static final Color LIGHT_GRAY = new Color(192, 192, 192);
    public static final Color LIGHT_GRAY1 = new Color(224, 224, 224);
    public static final Color PERCENT_COLOR = new Color(70, 130, 180);

    // Table rows
    public static final Color SINGLE_LINE_1 = new Color(255, 255, 255);
    public static final Color SINGLE_LINE_2 = new Color(242, 245, 250);
    /**
     * Background of a selected row. A separate instance from the two row bands, so a renderer can
     * tell a selected row by ==.
     */
    public static final Color SELECTED_ROW = new Color(51, 102, 170);
    public static final Color TABLE_LINE_MOUSEOVER = new Color(232, 240, 252);
    public static final Color TABLE_LINE_SELECTED = new Color(200, 218, 245);
    public static final Color BORDER_TABLE_COLOR = new Color(180, 190, 205);

    // Table header and panel gradients
    public static final Color GRADIENT_TABLEHEADER_FIRST = new Color(250, 251, 253);
    public static final Color GRADIENT_TABLEHEADER_SECOND = new Color(226, 231, 239);
    public static final Color GRADIENT_TABLEHEADER_LINE = new Color(190, 198, 210);
    public static final Color GRADIENT_PANEL_FIRST = new Color(248, 249, 252);
    public static final Color GRADIENT_PANEL_SECOND = new Color(222, 228, 238);
    public static final Color[] GRADIENT_GADGET_PANEL_COLORS = {new Color(245, 247, 250), new Color(214, 221, 232)};

    // Panels and text
    public static final Color DEFAULT_PANEL_BACKGROUND = new Color(238, 241, 245);
    public static final Color DEFAULT_DASHBOARD_BACKGROUND = new Color(225, 230, 237);
    public static final Color DEFAULT_DARK_GRAY = new Color(80, 80, 80);
    public static final Color DEFAULT_TEXT_DARK_GRAY = new Color(96, 96, 96);
    public static final Color GADGET_TITLE_COLOR = new Color(40, 60, 90);
    public static final Color COLOR_SPLASH = new Color(30, 80, 140);

    // Links
    public static final Color LINK_COLOR = new Color(0, 70, 160);
    public static final Color LINK_COLOR_HOVER = new Color(0, 120, 230);
    public static final Color HYPERLINK_COLOR = new Color(0, 90, 200);

    // Oracle wait classes
    public static final Color DB_CPU_COLOR = new Color(0, 204, 0);
    public static final Color DB_SCHEDULER_COLOR = new Color(153, 255, 153);
    public static final Color DB_IO_COLOR = new Color(0, 74, 231);
    public static final Color DB_SYSTEM_IO_COLOR = new Color(11, 161, 226);
    public static final Color DB_CONCURRENCY_COLOR = new Color(139, 26, 0);
    public static final Color DB_APPLICATION_COLOR = new Color(192, 40, 8);
    public static final Color DB_COMMIT_COLOR = new Color(224, 106, 2);
    public static final Color DB_CONFIGURATION_COLOR = new Color(92, 68, 14);
    public static final Color DB_ADMINISTRATIVE_COLOR = new Color(113, 116, 84);
    public static final Color DB_NETWORK_COLOR = new Color(156, 148, 117);
    public static final Color DB_CLUSTER_COLOR = new Color(194, 183, 155);
    public static final Color DB_OTHER_COLOR = new Color(240, 100, 160);

    // Chart series
    public static final Color DB_BLUE = new Color(40, 100, 200);
    public static final Color DB_RED = new Color(210, 40, 40);
    public static final Color DB_GREEN = new Color(40, 170, 60);
    public static final Color DB_PURPLE = new Color(130, 60, 180);
    public static final Color DB_YELLOW = new Color(230, 200, 30);
    public static final Color DB_KAKI = new Color(160, 150, 90);
    public static final Color DB_MARRON = new Color(130, 80, 40);
    public static final Color DB_READ_COLOR = new Color(30, 120, 220);
    public static final Color DB_WRITE_COLOR = new Color(230, 120, 30);
    public static final Color HOST_SYSTEM_CPU = new Color(255, 190, 40);
    public static final Color HOST_USER_CPU = new Color(90, 180, 90);

    // Chart panels
    public static final Color COLOR_CHART_BACKGROUND_GRAY = new Color(246, 246, 246);
    public static final Color COLOR_CHART_LABELS_BACKGROUND = new Color(250, 250, 250);
    public static final Color COLOR_CHART_LABELS_LINE_BLUE = new Color(160, 185, 220);
    public static final Color COLOR_CHART_PANEL_BACKGROUND_GRAY = new Color(240, 240, 240);
    public static final Color COLOR_CHART_PANEL_BACKGROUND_WHITE = new Color(254, 254, 254);
    public static final Color COLOR_CHART_PANEL_LINE_GRAY = new Color(210, 210, 210);
    public static final Color COLOR_CHART_PANEL_LINE_WHITE = new Color(252, 252, 252);
    public static final Color COLOR_WIN7_BORDER_MOVE_LINE = new Color(105, 150, 210);
    public static final Color COLOR_WIN7_GRADIENT_MOVE_LINE = new Color(200, 220, 245);

    /**
     * Progress-bar colours and their names, entry i of one matching entry i of the other. The name
     * is what the SQL-report XML and the wizard combo hold; entry 0 is the default.
     */
    public static final Color[] COLOR_ARRAY_VALUES = {new Color(120, 170, 230), new Color(120, 200, 120),
        new Color(235, 110, 110), new Color(245, 190, 80), new Color(175, 130, 215), new Color(170, 170, 170)};
    public static final String[] COLOR_ARRAY_STR = {"Blue", "Green", "Red", "Orange", "Purple", "Gray"};

    /**
     * Colour for a progress-bar name. An unknown name or null gives entry 0.
     */
    public static Color getProgressColor(String name) {
        for (int i = 0; i < COLOR_ARRAY_STR.length; i++) {
            if (COLOR_ARRAY_STR[i].equals(name)) {
                return COLOR_ARRAY_VALUES[i];
            }
        }
        return COLOR_ARRAY_VALUES[0];
    }

    /**
     * Name of a progress-bar colour, compared by value. An unknown colour or null gives entry 0.
     */
    public static String getProgressColorStr(Color color) {
        for (int i = 0; i < COLOR_ARRAY_VALUES.length; i++) {
            if (COLOR_ARRAY_VALUES[i].equals(color)) {
                return COLOR_ARRAY_STR[i];
            }
        }
        return COLOR_ARRAY_STR[0];
    }
}

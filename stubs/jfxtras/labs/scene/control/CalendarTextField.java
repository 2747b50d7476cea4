// Stand-in for jfxtras.labs.scene.control.CalendarTextField (jfxtras-labs 2.2), whose skins need
// JavaFX 2 internals: a thin adapter over jfxtras.scene.control.CalendarTextField from
// jfxtras-controls 17-r1. The old 'value' property is the new 'calendar' property.
package jfxtras.labs.scene.control;

import java.util.Calendar;

import javafx.beans.property.ObjectProperty;

public class CalendarTextField extends jfxtras.scene.control.CalendarTextField {

    public ObjectProperty<Calendar> valueProperty() {
        return calendarProperty();
    }

    public Calendar getValue() {
        return getCalendar();
    }

    public void setValue(Calendar value) {
        setCalendar(value);
    }
}

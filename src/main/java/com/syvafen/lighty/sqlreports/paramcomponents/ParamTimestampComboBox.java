/*
 * Date picker variant whose parameter value is a java.sql.Timestamp holding the same milliseconds
 * as the chosen date. It keeps the parent's range, format and starting hour.
 */
package com.syvafen.lighty.sqlreports.paramcomponents;

import com.syvafen.joracommon.utils.JoraCommonSettings;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class ParamTimestampComboBox extends ParamDateComboBox {
    public Timestamp getTimeStamp() {
        return new Timestamp(getDate().getTime());
    }

    @Override
    public String toString() {
        SimpleDateFormat dtFormat = new SimpleDateFormat(JoraCommonSettings.getInstance().getDefaultDatePattern());
        return dtFormat.format(getDate());
    }

    @Override
    public Object GetValue() {
        return new Timestamp(getDate().getTime());
    }

}

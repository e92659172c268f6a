package de.bravaria.examples.uci30.swing.view;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders Date cells with the medium-date, short-time pattern that EmptyDateFormatter uses for
 * the date fields; null shows as an empty cell.
 */
public class DateCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : dateFormat.format(value));
    }
}

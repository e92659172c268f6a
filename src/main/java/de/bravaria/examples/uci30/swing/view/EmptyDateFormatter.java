/*
 * Swing text-field formatter that converts between text and java.util.Date in the default locale
 * and treats an empty field as null. stringToValue delegates to parseDateTime, which tries three
 * DateFormat patterns in turn. valueToString writes the medium date plus short time pattern that
 * the first attempt reads back.
 */
package de.bravaria.examples.uci30.swing.view;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;

import org.apache.commons.lang3.StringUtils;

public class EmptyDateFormatter extends JFormattedTextField.AbstractFormatter {

    private static final long serialVersionUID = 1L;

    /**
     * Text that can't be parsed marks the edit invalid and throws the ParseException; empty or
     * null text yields null and stays valid.
     */
    @Override
    public Object stringToValue(String text) throws ParseException {
        Date dateValue = null;
        try {
            dateValue = EmptyDateFormatter.parseDateTime(text);
        } catch (ParseException pe) {
            setEditValid(false);
            throw pe;
        }
        return dateValue;
    }

    /**
     * Tries medium date with short time, then medium date alone (giving midnight), then short time
     * alone on today's date. Each fallback runs only if the previous parse threw, and a failure of
     * the last one propagates. Null or empty input returns null without parsing.
     */
    public static Date parseDateTime(String dateTime)
            throws ParseException {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        // Lenient parsing rolls out-of-range fields over, for example month 13 into the next year,
        // instead of failing.
        dateFormat.setLenient(true);
        Date result = null;
        if (!StringUtils.isEmpty(dateTime)) {
            try {
                result = dateFormat.parse(dateTime);
            } catch (ParseException pe) {
                try {
                    dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
                    dateFormat.setLenient(true);
                    result = dateFormat.parse(dateTime);
                } catch (ParseException pex) {
                    dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                    dateFormat.setLenient(true);
                    result = dateFormat.parse(dateTime);
                    // The time-only parse gives that clock time on the epoch date. Setting year,
                    // month and day from now keeps the hour and minute and moves them to today.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(result);
                    Calendar now = Calendar.getInstance();
                    calendar.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
                    result = calendar.getTime();
                }
            }
        }
        return result;
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        if (value == null) {
            return "";
        }
        // Same pattern as the first parse attempt, so formatted text parses back through that
        // first branch.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        return dateFormat.format(value);
    }
}

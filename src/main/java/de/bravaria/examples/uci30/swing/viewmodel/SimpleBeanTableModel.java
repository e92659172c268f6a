package de.bravaria.examples.uci30.swing.viewmodel;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table of beans: one row per bean, one column per name. A column whose name has a
 * function in the map shows that function's result; any other column shows the bean property of
 * that name.
 */
public class SimpleBeanTableModel<T> extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final String[] columns;
    private final Map<String, Function<T, ?>> columnFunctions;
    private List<T> input = new ArrayList<>();

    public SimpleBeanTableModel(String[] columns, Map<String, Function<T, ?>> columnFunctions) {
        this.columns = columns;
        this.columnFunctions = columnFunctions;
    }

    /**
     * Shows the given beans; null shows an empty table.
     */
    public void setInput(List<T> input) {
        this.input = (input != null) ? input : new ArrayList<>();
        fireTableDataChanged();
    }

    public T getElementAt(int rowIndex) {
        return input.get(rowIndex);
    }

    @Override
    public int getRowCount() {
        return input.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columns[columnIndex];
    }

    /**
     * Every column reports String, so a renderer set for String (e.g. a tooltip renderer) serves
     * all of them; the default String renderer shows any value by its toString.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        T bean = input.get(rowIndex);
        Function<T, ?> function = columnFunctions.get(columns[columnIndex]);
        if (function != null) {
            return function.apply(bean);
        }
        return getProperty(bean, columns[columnIndex]);
    }

    private static Object getProperty(Object bean, String propertyName) {
        try {
            for (PropertyDescriptor descriptor : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
                if (descriptor.getName().equals(propertyName) && descriptor.getReadMethod() != null) {
                    return descriptor.getReadMethod().invoke(bean);
                }
            }
        } catch (IntrospectionException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read property " + propertyName + " of type " + bean.getClass().getName(), e);
        }
        throw new IllegalStateException("The type " + bean.getClass().getName() + " does not have an accessor for property " + propertyName);
    }
}

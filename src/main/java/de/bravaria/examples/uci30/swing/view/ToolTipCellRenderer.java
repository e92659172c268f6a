package de.bravaria.examples.uci30.swing.view;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Renders a table cell like the default renderer and gives it the tooltip its provider returns.
 */
public class ToolTipCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies the tooltip text of one cell; null means no tooltip.
     */
    public interface TableToolTipProvider {
        String getToolTipForCell(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
    }

    private final TableToolTipProvider toolTipProvider;

    public ToolTipCellRenderer(TableToolTipProvider toolTipProvider) {
        this.toolTipProvider = toolTipProvider;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        String toolTip = toolTipProvider.getToolTipForCell(table, value, isSelected, hasFocus, row, column);
        // A tooltip shows one line unless it is HTML, so line breaks become <br>.
        if (toolTip != null) {
            toolTip = "<html>" + StringEscapeUtils.escapeHtml4(toolTip).replaceAll("\r?\n", "<br>") + "</html>";
        }
        setToolTipText(toolTip);
        return this;
    }
}

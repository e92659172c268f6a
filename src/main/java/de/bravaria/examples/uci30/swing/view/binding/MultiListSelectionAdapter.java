/*
 * Keeps a caller-owned list of selected row indices in step with a Swing list selection model.
 * Every ListSelectionModel method is forwarded to one internal DefaultListSelectionModel, so all
 * selection changes go through it and fire its events. A private listener on that model reads each
 * event's index range and adds or removes indices in the shared list, then sorts it. The given
 * list must allow add, remove and sort, because it is changed in place on every selection event.
 */
package de.bravaria.examples.uci30.swing.view.binding;

import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A Selectionadapter to the DefaultListSelection with does sync the draw selection with
 * a List of currect selected values
 */
public class MultiListSelectionAdapter implements ListSelectionModel {
    /** The default selectionModel. */
    private DefaultListSelectionModel defaultSelectionModel = new DefaultListSelectionModel();
    /** The reference selection list. */
    private List<Integer> selection;
    /** The selectionlistener for the defaultModel. */
    private DefaultSelectionModelListener defaultSelectionModelListener = new DefaultSelectionModelListener();

    /**
     * Instantiates a new multi list selection adapter.
     *
     * @param selection the selection
     */
    public MultiListSelectionAdapter(List<Integer> selection) {
        this.selection = selection;
        // Multiple-interval mode lets the list hold indices that are not next to each other, such
        // as 1, 4 and 7.
        defaultSelectionModel.setSelectionMode(MULTIPLE_INTERVAL_SELECTION);
        // The model starts with nothing selected and does not read the values already in the list.
        defaultSelectionModel.addListSelectionListener(defaultSelectionModelListener);
    }

    /**
     * The listener for the DefaultSelectionModel.
     */
    private class DefaultSelectionModelListener implements ListSelectionListener {
        /**
         * Reconciles the list with the model only for indices inside the event's range, since
         * indices outside it did not change.
         */
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Taking the listener out and adding it back at the end puts it last among the
            // listeners again, which the ordering note in addListSelectionListener relies on to
            // sync first.
            defaultSelectionModel.removeListSelectionListener(defaultSelectionModelListener);
            ListSelectionModel source = (ListSelectionModel) e.getSource();
            // Example: list [2, 5], event range 3..5, model now selects 3 and 4 only: 3 and 4 are
            // appended and 5 is dropped, giving [2, 3, 4] after sorting.
            for (int index = e.getFirstIndex(); index <= e.getLastIndex(); index++) {
                // Boxing to Integer makes remove() pick remove(Object), which deletes the value,
                // instead of remove(int), which would delete by position.
                Integer indexInt = index;
                // Both checks are needed so an index already in the right state is neither added
                // twice nor removed.
                if (selection.contains(indexInt) && !source.isSelectedIndex(index)) {
                    selection.remove(indexInt);
                } else if (!selection.contains(indexInt) && source.isSelectedIndex(index)) {
                    selection.add(indexInt);
                }
            }

            // New indices are appended at the end, so sorting keeps the list ascending.
            Collections.sort(selection);
            defaultSelectionModel.addListSelectionListener(defaultSelectionModelListener);
        }
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        // Replacing the selection fires an event whose range covers both old and new indices, so
        // deselected indices leave the list too.
        defaultSelectionModel.setSelectionInterval(index0, index1);
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        defaultSelectionModel.addSelectionInterval(index0, index1);
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        defaultSelectionModel.removeSelectionInterval(index0, index1);
    }

    @Override
    public int getMinSelectionIndex() {
        return defaultSelectionModel.getMinSelectionIndex();
    }

    @Override
    public int getMaxSelectionIndex() {
        return defaultSelectionModel.getMaxSelectionIndex();
    }

    @Override
    public boolean isSelectedIndex(int index) {
        return defaultSelectionModel.isSelectedIndex(index);
    }

    @Override
    public int getAnchorSelectionIndex() {
        return defaultSelectionModel.getAnchorSelectionIndex();
    }

    @Override
    public void setAnchorSelectionIndex(int index) {
        defaultSelectionModel.setAnchorSelectionIndex(index);
    }

    @Override
    public int getLeadSelectionIndex() {

        return defaultSelectionModel.getLeadSelectionIndex();
    }

    @Override
    public void setLeadSelectionIndex(int index) {
        defaultSelectionModel.setLeadSelectionIndex(index);

    }

    @Override
    public void clearSelection() {
        // Clearing fires an event over the old range, which empties the list through the listener.
        defaultSelectionModel.clearSelection();

    }

    @Override
    public boolean isSelectionEmpty() {

        return defaultSelectionModel.isSelectionEmpty();
    }

    @Override
    public void insertIndexInterval(int index, int length, boolean before) {
        defaultSelectionModel.insertIndexInterval(index, length, before);

    }

    @Override
    public void removeIndexInterval(int index0, int index1) {
        // Removing rows shifts later selections down, and the fired event range lets the listener
        // move the stored indices to match.
        defaultSelectionModel.removeIndexInterval(index0, index1);

    }

    /**
     * The listener does not check this flag, so the list is also updated on every intermediate
     * event while it is set.
     */
    @Override
    public void setValueIsAdjusting(boolean valueIsAdjusting) {
        defaultSelectionModel.setValueIsAdjusting(valueIsAdjusting);

    }

    @Override
    public boolean getValueIsAdjusting() {

        return defaultSelectionModel.getValueIsAdjusting();
    }

    /**
     * Choosing a narrower mode limits what the list can hold from then on.
     */
    @Override
    public void setSelectionMode(int selectionMode) {
        defaultSelectionModel.setSelectionMode(selectionMode);

    }

    @Override
    public int getSelectionMode() {

        return defaultSelectionModel.getSelectionMode();
    }

    @Override
    public void addListSelectionListener(ListSelectionListener x) {
        defaultSelectionModel.addListSelectionListener(x);
        // Listeners hear an event in the reverse order of adding, so the own listener is added
        // again after x: the list is synced before x hears the selection.
        defaultSelectionModel.removeListSelectionListener(defaultSelectionModelListener);
        defaultSelectionModel.addListSelectionListener(defaultSelectionModelListener);
    }

    @Override
    public void removeListSelectionListener(ListSelectionListener x) {
        defaultSelectionModel.removeListSelectionListener(x);
    }
}

/*
 * Backs a Swing view of redirect settings: it loads them from the UCI redirect service with an
 * optional type filter, group filter and ordering, shows them in a table model, and saves either
 * the selected row or the whole table. Pushed redirect events refresh the table, filtered by the
 * current type restriction. Group lists arriving through the group events provider passed to the
 * constructor rebuild the group choices. Filter and order values are bound properties and take
 * effect on the next load. setUciServiceRequests must run before any button, since
 * redirectRequests is unset until then.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciGroupEvents;
import de.bravaria.integration.uci.java.v30.messages.events.UciRedirectEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciRedirectRequests;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingProperties;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingType;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.utils.EventsProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class RedirectViewModel
    implements
        UciRedirectEvents,
        UciGroupEvents {

    private UciRedirectRequests redirectRequests;

    /**
     * Field initializers, including changeSupport, run before this body, so seeding the group
     * choices already fires a property change. Subscribing then keeps the choices in step with
     * later group events.
     */
    public RedirectViewModel(
        EventsProvider<UciGroupEvents> groupEventsProvider) {
    	this.setGroupRestrictionValues(Collections.emptyList());
        groupEventsProvider.subscribeEvents(this);
    }

    public void setUciServiceRequests(
        UciServiceRequests uciServiceRequests)
        throws UciException {
        // The proxy is stored before subscribing, so it is already set when the first redirect
        // event arrives.
        this.redirectRequests =
                uciServiceRequests.getRequests(UciRedirectRequests.class);
        // register this (RedirectViewModel) to the redirect events, so
        // redirectSettingsChanged will be called
        // if a redirect setting is updated
        uciServiceRequests.subscribeEventsAsync(
                this, UciRedirectEvents.class);
    }

    @Override
    public void groupSettingsChanged(final List<GroupSetting> groupSettings) {
        this.setGroupRestrictionValues(groupSettings);
    }

    /**
     * Filters the received list in place, removing each setting whose type differs from
     * typeRestriction; a null restriction keeps every entry. The remaining settings are then
     * handed to the table model.
     */
    public void redirectSettingsChanged(List<RedirectSetting> redirectSettings) {
    	if (this.typeRestriction != null) {
    		Iterator<RedirectSetting> iter = redirectSettings.iterator();
    		while (iter.hasNext()) {
    			if (iter.next().getType() != this.typeRestriction) {
    				iter.remove();
    			}
    		}
    	}
        this.redirectSettingsTableModel.updateRedirectSettings(redirectSettings);
    }

    private void doGetRedirectSettings() {
        try {
        	// The chosen group entry is either a GroupSetting, sent as its id, or one of the two
        	// fixed String entries, sent unchanged. For example, choosing "NON_GROUP" sends
        	// "NON_GROUP".
        	String groupRestriction = 
        			this.groupRestriction instanceof GroupSetting ?
        					((GroupSetting)this.groupRestriction).getId() : (String)this.groupRestriction;
            List<RedirectSetting> redirectSettings =
                    this.redirectRequests.getRedirectSettings(
                    		this.typeRestriction,
                    		groupRestriction,
                    		this.orderProperty,
                    		this.orderDirection);
            // A load replaces the table contents, while pushed events go through
            // updateRedirectSettings instead.
            this.redirectSettingsTableModel.setRedirectSettings(
            		redirectSettings);
        }
        catch (UciException e) {
            e.printStackTrace();
        }
    }

    private void doSetRedirectSetting() {
    	// Does nothing when no row is selected. A failed save is printed and also shown to the
    	// user in an error dialog.
    	if (this.selectedRow >= 0) {
    		RedirectSetting redirectSetting =
    				this.redirectSettingsTableModel.getRedirectSetting(this.selectedRow);
    		try {
    			this.redirectRequests.setRedirectSetting(redirectSetting);
    		} catch (UciException e) {
    			e.printStackTrace();
    			JOptionPane.showMessageDialog(null, "Saving the redirect setting failed: " + e.getMessage(),
    					"Error", JOptionPane.ERROR_MESSAGE);
    		}
    	}
    }

    private void doSetRedirectSettings() {
    	try {
    		// Sends every row currently in the table in a single request; a failure is reported
    		// the same way as for a single save.
    		this.redirectRequests.setRedirectSettings(
    				this.redirectSettingsTableModel.getRedirectSettings());
    	} catch (UciException e) {
    		e.printStackTrace();
    		JOptionPane.showMessageDialog(null, "Saving the redirect settings failed: " + e.getMessage(),
    				"Error", JOptionPane.ERROR_MESSAGE);
    	}
    }

    private final ActionListener getRedirectSettingsActionListener =
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doGetRedirectSettings();
                }
            };

    private final ActionListener setRedirectSettingActionListener =
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doSetRedirectSetting();
                }
            };

    private final ActionListener setRedirectSettingsActionListener =
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doSetRedirectSettings();
                }
            };

    private final RedirectSettingsTableModel redirectSettingsTableModel =
            new RedirectSettingsTableModel();
    
    /**
     * A value of -1 means no row is selected and makes doSetRedirectSetting a no-op.
     */
    private int selectedRow = -1;
    private PropertyChangeSupport changeSupport =
            new PropertyChangeSupport(this);
    private RedirectSettingType typeRestriction;
    private RedirectSettingProperties orderProperty;
    private OrderDirection orderDirection;
    /**
     * Holds either a String entry or a GroupSetting taken from groupRestrictionValues, and starts
     * equal to the first fixed entry.
     */
    private Object groupRestriction = "";
    /**
     * The order is the two fixed String entries first, then the group settings in the order
     * received.
     */
    private List<Object> groupRestrictionValues;

    public final static String PROPERTY_SELECTED_ROW = "selectedRow";
    public final static String PROPERTY_TYPE_RESTRICTION = "typeRestriction";
    public final static String PROPERTY_ORDER_PROPERTY = "orderProperty";
    public final static String PROPERTY_ORDER_DIRECTION = "orderDirection";
    public final static String PROPERTY_GROUP_RESTRICTION = "groupRestriction";
    public final static String PROPERTY_GROUP_RESTRICTION_VALUES = "groupRestrictionValues";

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    public int getSelectedRow() {
        return this.selectedRow;
    }

    public void setSelectedRow(int selectedRow) {
        int old = this.selectedRow;
        this.selectedRow = selectedRow;
        this.changeSupport.firePropertyChange(PROPERTY_SELECTED_ROW,
                old, selectedRow);
    }

    public TableModel getRedirectSettingsTableModel() {
        return this.redirectSettingsTableModel;
    }

    public RedirectSettingType getTypeRestriction() {
        return this.typeRestriction;
    }

    /**
     * The new type applies to the next load and to pushed events immediately.
     */
    public void setTypeRestriction(RedirectSettingType typeRestriction) {
        RedirectSettingType old = this.typeRestriction;
        this.typeRestriction = typeRestriction;
        this.changeSupport.firePropertyChange(PROPERTY_TYPE_RESTRICTION,
                old, typeRestriction);
    }

    public RedirectSettingProperties getOrderProperty() {
    	return this.orderProperty;
    }

    public void setOrderProperty(RedirectSettingProperties orderProperty) {
        RedirectSettingProperties old = this.orderProperty;
        this.orderProperty = orderProperty;
        this.changeSupport.firePropertyChange(PROPERTY_ORDER_PROPERTY,
                old, orderProperty);
    }

    public OrderDirection getOrderDirection() {
    	return this.orderDirection;
    }

    public void setOrderDirection(OrderDirection orderDirection) {
        OrderDirection old = this.orderDirection;
        this.orderDirection = orderDirection;
        this.changeSupport.firePropertyChange(PROPERTY_ORDER_DIRECTION,
                old, orderDirection);
    }

    public Object getGroupRestriction() {
        return this.groupRestriction;
    }

    public void setGroupRestriction(Object groupRestriction) {
        Object old = this.groupRestriction;
        this.groupRestriction = groupRestriction;
        this.changeSupport.firePropertyChange(PROPERTY_GROUP_RESTRICTION,
                old, groupRestriction);
    }

    public List<Object> getGroupRestrictionValues() {
        return this.groupRestrictionValues;
    }

    /**
     * A fresh list is built on every call, so listeners get distinct old and new objects. If the
     * contents equal the old list, PropertyChangeSupport still sends nothing.
     */
    private void setGroupRestrictionValues(final List<GroupSetting> groupSettings) {
    	List<Object> old = this.groupRestrictionValues;
    	this.groupRestrictionValues = new ArrayList<Object>();
    	this.groupRestrictionValues.add("");
    	this.groupRestrictionValues.add("NON_GROUP");
    	this.groupRestrictionValues.addAll(groupSettings);
    	if (this.changeSupport != null) {
    		this.changeSupport.firePropertyChange(PROPERTY_GROUP_RESTRICTION_VALUES, old, this.groupRestrictionValues);
    	}
    }

    public ActionListener getSetRedirectSettingActionListener() {
    	return this.setRedirectSettingActionListener;
    }

    public ActionListener getSetRedirectSettingsActionListener() {
        return this.setRedirectSettingsActionListener;
    }

    public ActionListener getGetRedirectSettingsActionListener() {
        return this.getRedirectSettingsActionListener;
    }

    /**
     * These arrays feed the filter and order choosers through Utils.createArrayWithLeadingNull; a
     * null type restriction makes redirectSettingsChanged keep every type.
     */
    public RedirectSettingType[] getTypeRestrictionValues() {
    	return Utils.createArrayWithLeadingNull(RedirectSettingType.values());
    }

    public OrderDirection[] getOrderDirectionValues() {
    	return Utils.createArrayWithLeadingNull(OrderDirection.values());
    }

    public RedirectSettingProperties[] getOrderPropertyValues() {
    	return Utils.createArrayWithLeadingNull(RedirectSettingProperties.values());
    }
}

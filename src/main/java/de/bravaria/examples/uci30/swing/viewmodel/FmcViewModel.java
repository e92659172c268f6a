/*
 * Keeps an FmcPhonesTableModel in step with the server's FmcPhone list and passes each list change
 * on to its own subscribers through EventsProviderSupport. setUciServiceRequests must run first,
 * to get the request proxy and subscribe to server events. A server-pushed fmcPhonesChangedEvent
 * and a manual reload both replace the table rows and then forward the list. Create only adds a
 * local placeholder phone. Save and delete act on the row in selectedRow, which the view sets and
 * where -1 means none; delete reloads the list afterwards.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciFmcPhoneEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciFmcPhoneRequests;
import de.bravaria.integration.uci.java.v30.types.FmcPhone;
import de.bravaria.integration.uci.java.v30.types.FmcScheduleEntry;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.utils.EventsProvider;
import de.bravaria.integration.uci.v30.client.utils.EventsProviderSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class FmcViewModel implements UciFmcPhoneEvents, EventsProvider<UciFmcPhoneEvents>
{
	/**
	 * Delivers this object's phone-list changes to listeners registered through subscribeEvents.
	 */
	private EventsProviderSupport<UciFmcPhoneEvents> eventsSupport = new EventsProviderSupport<>(UciFmcPhoneEvents.class);

	private UciFmcPhoneRequests fmcPhoneRequests;


	/**
	 * The proxy is assigned before the subscription, so an event arriving right away finds the
	 * requests ready.
	 */
	public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException
	{
		this.fmcPhoneRequests = uciServiceRequests.getRequests(UciFmcPhoneRequests.class);
		uciServiceRequests.subscribeEventsAsync(this, UciFmcPhoneEvents.class);
	}


	@Override
	public void fmcPhonesChangedEvent(List<FmcPhone> phones)
	{
		// The table is updated first and the list forwarded second, the same order doGetFmcPhones
		// uses.
		fmcPhonesTableModel.setFmcPhones(phones);
		eventsSupport.getEventsDistributor().fmcPhonesChangedEvent(phones);
	}


	@Override
	public void subscribeEvents(UciFmcPhoneEvents listener) {
		eventsSupport.subscribeEvents(listener);
	}


	@Override
	public void unsubscribeEvents(UciFmcPhoneEvents listener) {
		eventsSupport.unsubscribeEvents(listener);
	}


	private void doGetFmcPhones()
	{
		try
		{
			List<FmcPhone> fmcPhones = fmcPhoneRequests.getFmcPhones();
			fmcPhonesTableModel.setFmcPhones(fmcPhones);
			eventsSupport.getEventsDistributor().fmcPhonesChangedEvent(fmcPhones);
		}
		catch (UciException e)
		{
			e.printStackTrace();
			// The table keeps its previous rows, and the message tells the user so.
			JOptionPane.showMessageDialog(null, "Loading the phones failed; the table may be out of date: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}


	private void doCreateFmcPhone()
	{
		// The live list is extended in place and then handed back to setFmcPhones, because only
		// that call fires the table event.
		List<FmcPhone> phones = fmcPhonesTableModel.getFmcPhones();
		FmcPhone newPhone = new FmcPhone();
		// The -1 ids mark a phone that the server has not stored; it exists only locally until
		// Save sends it.
		newPhone.setFmcId(-1);
		newPhone.setTelephoneId(-1);
		
		ArrayList<FmcScheduleEntry> schedules = new ArrayList<>();
		FmcScheduleEntry scheduleEntry = new FmcScheduleEntry();
		// The default schedule is one entry covering all seven days from 00:00 to 23:59.
		scheduleEntry.setMonday(true);
		scheduleEntry.setTuesday(true);
		scheduleEntry.setWednesday(true);
		scheduleEntry.setThursday(true);
		scheduleEntry.setFriday(true);
		scheduleEntry.setSaturday(true);
		scheduleEntry.setSunday(true);
		scheduleEntry.setTimeBegin("00:00");
		scheduleEntry.setTimeEnd("23:59");
		
		schedules.add(scheduleEntry);
		newPhone.setSchedules(schedules);
		phones.add(newPhone);
		fmcPhonesTableModel.setFmcPhones(phones);
		
		eventsSupport.getEventsDistributor().fmcPhonesChangedEvent(phones);
	}

	
	private void doSaveFmcPhone()
	{
		// With no selection (-1), save does nothing.
		if (selectedRow >= 0) {
			// selectedRow indexes the table model's list directly.
			FmcPhone fmcPhone = fmcPhonesTableModel.getFmcPhone(selectedRow);
			try
			{
				fmcPhoneRequests.saveFmcPhone(fmcPhone);
			} catch (UciException e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Saving the phone failed; the changes are not stored: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	private void doDeleteFmcPhones()
	{
		// With no selection, nothing is deleted, but the listener still reloads.
		if (selectedRow >= 0) {
			FmcPhone fmcPhone = fmcPhonesTableModel.getFmcPhone(selectedRow);
			try {
				fmcPhoneRequests.deleteFmcPhone(fmcPhone);
			}
			catch (UciException e)
			{
				e.printStackTrace();
			}
		}
	}


	//Action listeners calling the UciFmcPhoneRequests
	private final ActionListener getFmcPhonesActionListener = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			doGetFmcPhones();
		}
	};

	private final ActionListener createFmcPhoneActionListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            doCreateFmcPhone();
        }
    };
	
    private final ActionListener saveFmcPhoneActionListener = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			doSaveFmcPhone();
		}
	};

	private final ActionListener deleteFmcPhoneActionListener = new ActionListener()
    {
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The reload runs even when the delete failed, so the table ends up matching the
			// server.
			doDeleteFmcPhones();
			doGetFmcPhones();
		}
	};

	//data models as source of actions
	private final FmcPhonesTableModel fmcPhonesTableModel = new FmcPhonesTableModel();

	//Properties
	private int selectedRow = -1;

	//Bean infrastructure
	private PropertyChangeSupport changeSupport;


	public FmcViewModel()
	{
		changeSupport = new PropertyChangeSupport(this);
	}


	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}


	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}


	public int getSelectedRow()
	{
		return selectedRow;
	}

	public static final String PROPERTY_SELECTED_ROW = "selectedRow";
	/**
	 * The view sets this from the table selection; save and delete read it when they run.
	 */
	public void setSelectedRow(int selectedRow)
	{
		int old = this.selectedRow;
		this.selectedRow = selectedRow;
		changeSupport.firePropertyChange(PROPERTY_SELECTED_ROW, old, selectedRow);
	}


	//Accessors
	public TableModel getFmcPhonesTableModel()
	{
		return fmcPhonesTableModel;
	}


	public ActionListener getSaveFmcPhoneActionListener()
	{
		return saveFmcPhoneActionListener;
	}


	public ActionListener getDeleteFmcPhoneActionListener()
	{
		return deleteFmcPhoneActionListener;
	}


	public ActionListener getGetFmcPhonesActionListener()
	{
		return getFmcPhonesActionListener;
	}


	public ActionListener getCreateFmcPhoneActionListener()
	{
		return createFmcPhoneActionListener;
	}
}

/*
 * Builds a Swing panel for fax operations and connects it to a FaxViewModel through JGoodies
 * bindings. The constructor creates every component through lazy getters and places them at fixed
 * offsets with the dyno GroupLayout. The four text fields take their start text from Config, and
 * the two "..." buttons open file choosers that write the chosen path back into those fields.
 * setViewModel must be called after construction. It adds the view model's action listeners to the
 * four action buttons and binds the fields, labels, lists and progress bars to view model
 * properties through a BeanAdapter.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.model.Config;
import de.bravaria.examples.uci30.swing.viewmodel.FaxViewModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

/**
 * View class for fax actions.
 */
public class FaxPanel extends JPanel {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Each component field stays null until its getter creates it. initComponents calls every
	 * getter once, directly or through a scroll pane getter, so after the constructor returns all
	 * of these fields are set.
	 */
	private JTextField newFaxIdText;
	private JTextField faxNumberText;
	private JTextField textFileText;
	private JTextField pdfFileText;
	private JList faxStatesList;
	private JScrollPane faxStatesListScrollPane;
	private JList faxIdsList;
	private JScrollPane faxIdsListScrollPane;
	/**
	 * This is a field holding a button, not a method; initBindings reads it directly to attach a
	 * view model listener.
	 */
	private JButton getFaxStateButton;
	private JButton openTextFileButton;
	private JButton openPdfFileButton;
	private JLabel faxIdsLabel;
	private JLabel faxStateLabel;
	private JLabel newFaxIdLabel;
	private JLabel faxNumberLabel;
	private JLabel textFileLabel;
	private JLabel pdfFileLabel;
	private JProgressBar fileProgressBar;
	private JLabel fileProgressLabel;
	private JButton sendFaxButton;
	private JButton abortFileTransferButton;
	private JLabel fileTransferStatusLabel;
	private JLabel fileTransferStatusText;
	/**
	 * Like getFaxStateButton, this is a button field whose name reads like a getter; initBindings
	 * adds the view model's getFaxIds listener to it.
	 */
	private JButton getFaxIdsButton;
	private JLabel faxTransferStatusLabel;
	private JLabel faxTransferStatusText;
	private JLabel faxProgressLabel;
	private JProgressBar faxProgressBar;

	/**
	 * Component creation happens here, so initBindings, which reads the fields without going
	 * through the getters, can only be reached after all fields exist.
	 */
	public FaxPanel() {
		super();
		initComponents();
	}

	private void initComponents() {
		// Each add call gives a pair of Leading constraints, horizontal first, then vertical. The
		// layout forms a left column at x 13–19 (id list, state list, fax progress) and a right
		// column at x 289–359 (input fields, send and abort buttons, file progress).
		setLayout(new GroupLayout());
		add(getFaxIdsListScrollPane(), new Constraints(new Leading(13, 258, 10,
				10), new Leading(46, 85, 10, 10)));
		add(getFaxIdsLabel(), new Constraints(new Leading(235, 6, 6), new Leading(
				28, 10, 10)));
		add(getGetFaxStateButton(), new Constraints(new Leading(13, 6, 6), new Leading(
				143, 6, 6)));
		add(getFaxStatesListScrollPane(), new Constraints(new Leading(13, 258, 6,
				6), new Leading(179, 6, 6)));
		add(getNewFaxIdLabel(), new Constraints(new Leading(289, 6, 6), new Leading(52,
				6, 6)));
		add(getFaxNumberLabel(), new Constraints(new Leading(289, 6, 6), new Leading(86,
				6, 6)));
		add(getFaxNumberText(), new Constraints(new Leading(359, 196, 6, 6), new Leading(
				80, 6, 6)));
		add(getNewFaxIdText(), new Constraints(new Leading(359, 196, 6, 6), new Leading(
				46, 6, 6)));
		add(getFaxStateLabel(), new Constraints(new Leading(224, 6, 6), new Leading(160,
				10, 10)));
		add(getOpenTextFileButton(), new Constraints(new Leading(518, 6, 6), new Leading(
				114, 6, 6)));
		add(getTextFileText(), new Constraints(new Leading(359, 153, 6, 6), new Leading(
				114, 6, 6)));
		add(getOpenPdfFileButton(), new Constraints(new Leading(518, 6, 6), new Leading(
				148, 6, 6)));
		add(getPdfFileLabel(), new Constraints(new Leading(289, 6, 6), new Leading(154,
				6, 6)));
		add(getTextFileLabel(), new Constraints(new Leading(289, 6, 6), new Leading(120,
				6, 6)));
		add(getPdfFileText(), new Constraints(new Leading(358, 154, 6, 6), new Leading(
				148, 6, 6)));
		add(getSendFaxButton(), new Constraints(new Leading(289, 266, 6, 6), new Leading(
				179, 81, 10, 10)));
		add(getAbortFileTransferButton(), new Constraints(new Leading(289, 266, 6, 6),
				new Leading(266, 79, 6, 6)));
		add(getGetFaxIdsButton(), new Constraints(new Leading(13, 92, 6, 6), new Leading(
				12, 6, 6)));
		add(getFileTransferStatusLabel(), new Constraints(new Leading(289, 6, 6),
				new Leading(357, 59, 59)));
		add(getFileTransferStatusText(), new Constraints(new Leading(289, 6, 6),
				new Leading(379, 59, 59)));
		add(getFileProgressLabel(), new Constraints(new Leading(289, 6, 6), new Leading(
				401, 37, 37)));
		add(getFileProgressBar(), new Constraints(new Leading(289, 266, 6, 6),
				new Leading(423, 6, 6)));
		add(getFaxTransferStatusLabel(),
				new Constraints(new Leading(19, 6, 6), new Leading(357, 6, 6)));
		add(getFaxTransferStatusText(),
				new Constraints(new Leading(19, 6, 6), new Leading(379, 6, 6)));
		add(getFaxProgressLabel(), new Constraints(new Leading(19, 6, 6), new Leading(
				401, 6, 6)));
		add(getFaxProgressBar(), new Constraints(new Leading(19, 252, 6, 6), new Leading(
				423, 6, 6)));
		// The size covers the furthest offsets used above: the file buttons at x 518 and the
		// progress bars at y 423.
		setSize(570, 450);
	}

	/**
	 * This method initializes faxProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getFaxProgressBar() {
		// Same lazy pattern in every getter: the first call creates and configures the component,
		// and later calls return that same instance.
		if (faxProgressBar == null) {
			faxProgressBar = new JProgressBar();
			// With string painting on, the bar draws its percent complete as text. With the
			// default 0–100 range, a bound value of 42 shows "42%".
			faxProgressBar.setStringPainted(true);
		}
		return faxProgressBar;
	}

	/**
	 * This method initializes faxTransferStatusLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFaxTransferStatusLabel() {
		if (faxTransferStatusLabel == null) {
			faxTransferStatusLabel = new JLabel();
			faxTransferStatusLabel.setText("Fax pages sent / total");
		}
		return faxTransferStatusLabel;
	}

	/**
	 * This method initializes faxTransferStatusText
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFaxTransferStatusText() {
		if (faxTransferStatusText == null) {
			faxTransferStatusText = new JLabel();
			// Placeholder text shown until initBindings binds this label to the faxTransferStatus
			// property.
			faxTransferStatusText.setText("0 / 0");
		}
		return faxTransferStatusText;
	}

	/**
	 * This method initializes faxProgressLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFaxProgressLabel() {
		if (faxProgressLabel == null) {
			faxProgressLabel = new JLabel();
			faxProgressLabel.setText("Fax sending progress");
		}
		return faxProgressLabel;
	}

	/**
	 * This method initializes getFaxIdsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getGetFaxIdsButton() {
		if (getFaxIdsButton == null) {
			getFaxIdsButton = new JButton();
			// No listener is added here; initBindings attaches the view model's getFaxIds
			// listener, so clicking does nothing before setViewModel.
			getFaxIdsButton.setText("getFaxIds");
		}
		return getFaxIdsButton;
	}

	/**
	 * This method initializes fileTransferStatusLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFileTransferStatusLabel() {
		if (fileTransferStatusLabel == null) {
			fileTransferStatusLabel = new JLabel();
			fileTransferStatusLabel.setText("File transfer status");
		}
		return fileTransferStatusLabel;
	}

	/**
	 * This method initializes fileTransferStatusText
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFileTransferStatusText() {
		if (fileTransferStatusText == null) {
			fileTransferStatusText = new JLabel();
			// Shown until the fileTransferStatus binding in initBindings supplies the text.
			fileTransferStatusText.setText("No file in transfer");
		}
		return fileTransferStatusText;
	}

	/**
	 * This method initializes abortFileTransferButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAbortFileTransferButton() {
		if (abortFileTransferButton == null) {
			abortFileTransferButton = new JButton();
			// Its action comes only from the view model's abort-filetransfer listener added in
			// initBindings.
			abortFileTransferButton.setText("abortFileTransfer");
		}
		return abortFileTransferButton;
	}

	/**
	 * This method initializes sendFaxButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSendFaxButton() {
		if (sendFaxButton == null) {
			sendFaxButton = new JButton();
			// The send action is attached later in initBindings from the view model; this getter
			// only sets the caption.
			sendFaxButton.setText("sendFaxAsync");
		}
		return sendFaxButton;
	}

	/**
	 * This method initializes fileProgressLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFileProgressLabel() {
		if (fileProgressLabel == null) {
			fileProgressLabel = new JLabel();
			fileProgressLabel.setText("File transfer progress");
		}
		return fileProgressLabel;
	}

	/**
	 * This method initializes fileProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getFileProgressBar() {
		if (fileProgressBar == null) {
			fileProgressBar = new JProgressBar();
			// Driven by the fileTransferProgress binding; it shows 0% until the view model changes
			// that value.
			fileProgressBar.setStringPainted(true);
		}
		return fileProgressBar;
	}

	/**
	 * This method initializes pdfFileLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getPdfFileLabel() {
		if (pdfFileLabel == null) {
			pdfFileLabel = new JLabel();
			pdfFileLabel.setText("pdfFile");
		}
		return pdfFileLabel;
	}

	/**
	 * This method initializes textFileLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTextFileLabel() {
		if (textFileLabel == null) {
			textFileLabel = new JLabel();
			textFileLabel.setText("textFile");
		}
		return textFileLabel;
	}

	/**
	 * This method initializes faxNumberLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFaxNumberLabel() {
		if (faxNumberLabel == null) {
			faxNumberLabel = new JLabel();
			faxNumberLabel.setText("faxNumber");
		}
		return faxNumberLabel;
	}

	/**
	 * This method initializes newFaxIdLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getNewFaxIdLabel() {
		if (newFaxIdLabel == null) {
			newFaxIdLabel = new JLabel();
			newFaxIdLabel.setText("faxId");
		}
		return newFaxIdLabel;
	}

	/**
	 * This method initializes faxStateLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFaxStateLabel() {
		if (faxStateLabel == null) {
			faxStateLabel = new JLabel();
			faxStateLabel.setText("FaxState");
		}
		return faxStateLabel;
	}

	/**
	 * This method initializes faxIdsLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getFaxIdsLabel() {
		if (faxIdsLabel == null) {
			faxIdsLabel = new JLabel();
			faxIdsLabel.setText("FaxIds");
		}
		return faxIdsLabel;
	}

	/**
	 * This method initializes openPdfFileButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOpenPdfFileButton() {
		if (openPdfFileButton == null) {
			openPdfFileButton = new JButton();
			openPdfFileButton.setText("...");
			// The anonymous listener only forwards to a private handler, which in turn opens the
			// PDF chooser.
			openPdfFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FaxPanel.this.openPdfFileButtonActionActionPerformed(e);
				}
			});
		}
		return openPdfFileButton;
	}

	/**
	 * This method initializes openTextFileButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOpenTextFileButton() {
		if (openTextFileButton == null) {
			openTextFileButton = new JButton();
			openTextFileButton.setText("...");
			openTextFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FaxPanel.this.openTextFileButtonActionActionPerformed(e);
				}
			});
		}
		return openTextFileButton;
	}

	/**
	 * This method initializes getFaxStateButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getGetFaxStateButton() {
		if (getFaxStateButton == null) {
			getFaxStateButton = new JButton();
			getFaxStateButton.setText("getFaxState");
		}
		return getFaxStateButton;
	}

	/**
	 * This method initializes faxIdsListScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getFaxIdsListScrollPane() {
		if (faxIdsListScrollPane == null) {
			faxIdsListScrollPane = new JScrollPane();
			// The scroll pane wraps the list so a long list of ids can scroll inside the fixed
			// 85-pixel-high area given in initComponents.
			faxIdsListScrollPane.setViewportView(getFaxIdsList());
		}
		return faxIdsListScrollPane;
	}

	/**
	 * This method initializes faxIdsList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getFaxIdsList() {
		if (faxIdsList == null) {
			faxIdsList = new JList();
			// Empty model for the id list before binding; the SelectionInList binding in
			// initBindings replaces it with the view model's faxIds.
			DefaultListModel listModel = new DefaultListModel();
			faxIdsList.setModel(listModel);
		}
		return faxIdsList;
	}

	/**
	 * This method initializes faxStatesListScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getFaxStatesListScrollPane() {
		if (faxStatesListScrollPane == null) {
			faxStatesListScrollPane = new JScrollPane();
			faxStatesListScrollPane.setViewportView(getFaxStatesList());
		}
		return faxStatesListScrollPane;
	}

	/**
	 * This method initializes faxStatesList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getFaxStatesList() {
		if (faxStatesList == null) {
			faxStatesList = new JList();
			DefaultListModel listModel = new DefaultListModel();
			// Fixed state names shown before a view model is set; the binding in initBindings
			// replaces this model with the list from viewModel.getFaxStates().
			listModel.addElement("WAITING");
			listModel.addElement("PROCEEDING");
			listModel.addElement("SENDING");
			listModel.addElement("SENT");
			listModel.addElement("NOFILE");
			listModel.addElement("NOANSWER");
			listModel.addElement("BUSY");
			listModel.addElement("FAILED");
			faxStatesList.setModel(listModel);
			// Disabling and unfocusing the list stops the user from changing the selection, so the
			// highlighted row only moves when the view model's faxState changes.
			faxStatesList.setEnabled(false);
			faxStatesList.setFocusable(false);
		}
		return faxStatesList;
	}

	/**
	 * This method initializes pdfFileText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getPdfFileText() {
		if (pdfFileText == null) {
			pdfFileText = new JTextField();
			// Config supplies the start text shown before a view model is bound.
			pdfFileText.setText(Config.getValue("pdfFile"));
			// Selecting all text on focus means typing replaces the whole path instead of
			// inserting into it.
			pdfFileText.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					FaxPanel.this.pdfFileTextFocusFocusGained(e);
				}
			});
		}
		return pdfFileText;
	}

	/**
	 * This method initializes textFileText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFileText() {
		if (textFileText == null) {
			textFileText = new JTextField();
			// Start value for the text file path comes from the "textFile" Config key.
			textFileText.setText(Config.getValue("textFile"));
			textFileText.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					FaxPanel.this.textFileTextFocusFocusGained(e);
				}
			});
		}
		return textFileText;
	}

	/**
	 * This method initializes faxNumberText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getFaxNumberText() {
		if (faxNumberText == null) {
			faxNumberText = new JTextField();
			// Start value for the fax number comes from the "faxNumber" Config key; the field
			// binds to the faxNumber property later.
			faxNumberText.setText(Config.getValue("faxNumber"));
			faxNumberText.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					FaxPanel.this.faxNumberTextFocusFocusGained(e);
				}
			});
		}
		return faxNumberText;
	}

	/**
	 * This method initializes newFaxIdText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getNewFaxIdText() {
		if (newFaxIdText == null) {
			newFaxIdText = new JTextField();
			// Start value comes from the "faxId" Config key, while the binding in initBindings
			// uses the view model property newFaxId.
			newFaxIdText.setText(Config.getValue("faxId"));
			newFaxIdText.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					FaxPanel.this.newFaxIdTextFocusFocusGained(e);
				}
			});
		}
		return newFaxIdText;
	}

	// Button event handlers

	private void openTextFileButtonActionActionPerformed(ActionEvent e) {
		// Delegates to openTextFile, which does the whole dialog and writes the result into
		// textFileText.
		this.openTextFile();
	}

	/**
	 * Opens a filechooser dialog for selecting a local text file for sending a
	 * fax.
	 */
	private void openTextFile() {
		JFileChooser fileChooser = new JFileChooser();
		// The filter accepts directories so the user can navigate, plus regular files whose name
		// ends in ".txt". Because && binds tighter than ||, a directory passes regardless of name.
		// The suffix test is case sensitive, so "notes.txt" is listed but "NOTES.TXT" is not.
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory() || pathname.isFile()
						&& pathname.getName().endsWith(".txt");
			}

			@Override
			public String getDescription() {
				return "Text files (*.txt)";
			}
		};
		fileChooser.setFileFilter(filter);
		// The current field text is used to preselect the file only if it names an existing
		// regular file. An empty or missing path, or a directory, leaves the chooser at its
		// default location.
		File file = new File(this.textFileText.getText());
		if (file.exists()) {
			if (file.isFile()) {
				fileChooser.setSelectedFile(file);
			}
		}
		// showOpenDialog blocks until the user closes the dialog and uses this panel as parent.
		// Only APPROVE_OPTION changes the field, so cancelling or closing the dialog keeps the old
		// path.
		int returnVal = fileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The absolute path is written into the field. Once bound, this text change is what
			// reaches the view model's textFileName property.
			this.textFileText.setText(fileChooser.getSelectedFile()
					.getAbsolutePath());
		}
	}

	private void openPdfFileButtonActionActionPerformed(ActionEvent e) {
		// Delegates to openPdfFile; the PDF path mirrors the text-file path in every step.
		this.openPdfFile();
	}

	/**
	 * Opens a filechooser dialog for selecting a local PDF file for sending a
	 * fax.
	 */
	private void openPdfFile() {
		JFileChooser fileChooser = new JFileChooser();
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Same rule as the text filter but for the case-sensitive ".pdf" suffix:
				// "scan.pdf" is listed, "scan.PDF" is hidden.
				return pathname.isDirectory() || pathname.isFile()
						&& pathname.getName().endsWith(".pdf");
			}

			@Override
			public String getDescription() {
				return "PDF files (*.pdf)";
			}
		};
		fileChooser.setFileFilter(filter);
		// Preselection works as in openTextFile: an existing regular file named by pdfFileText is
		// selected, anything else is ignored.
		File file = new File(this.pdfFileText.getText());
		if (file.exists()) {
			if (file.isFile()) {
				fileChooser.setSelectedFile(file);
			}
		}
		int returnVal = fileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// On approval the absolute path replaces the field text, which flows to pdfFileName
			// once bound.
			this.pdfFileText.setText(fileChooser.getSelectedFile()
					.getAbsolutePath());
		}
	}

	/**
	 * Each focus handler selects the whole field text so the next keystroke replaces the old
	 * value.
	 */
	private void newFaxIdTextFocusFocusGained(FocusEvent e) {
		newFaxIdText.selectAll();
	}

	private void faxNumberTextFocusFocusGained(FocusEvent e) {
		faxNumberText.selectAll();
	}

	private void textFileTextFocusFocusGained(FocusEvent e) {
		textFileText.selectAll();

	}

	private void pdfFileTextFocusFocusGained(FocusEvent e) {
		pdfFileText.selectAll();
	}

	/** Preferred look and feel for user interface. */
	private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

	/**
	 * Set the viewmodel for this panel.
	 * 
	 * @param viewModel
	 *            The viewmodel to be used by this Panel.
	 */
	public void setViewModel(FaxViewModel viewModel) {
		// Each call adds another set of listeners and bindings. Calling it twice would make every
		// button fire the view model's action twice.
		initBindings(viewModel);
	}

	/**
	 * Initialize all data- and actionbindings with the viewmodel.
	 * 
	 * @param viewModel
	 *            The viewmodel.
	 */
	private void initBindings(FaxViewModel viewModel) {
		// These four buttons get their behaviour only here, by taking listeners from the view
		// model.
		this.getFaxIdsButton.addActionListener(viewModel
				.getGetFaxIdsActionListener());
		this.sendFaxButton.addActionListener(viewModel
				.getSendFaxActionListener());
		this.abortFileTransferButton.addActionListener(viewModel
				.getAbortFiletransferActionListener());
		this.getFaxStateButton.addActionListener(viewModel
				.getGetFaxStateActionListener());

		// With observeChanges set to true, the adapter listens for the view model's property
		// change events. Values the view model changes, such as progress or status, then reach the
		// bound components without polling.
		BeanAdapter<FaxViewModel> beanAdapter = new BeanAdapter<FaxViewModel>(
				viewModel, true);

		// Each string must name a property of FaxViewModel; the field-to-property pairs differ in
		// name, for example newFaxIdText with "newFaxId" and pdfFileText with "pdfFileName".
		Bindings.bind(this.faxNumberText, beanAdapter
				.getValueModel("faxNumber"));
		Bindings.bind(this.newFaxIdText, beanAdapter
				.getValueModel("newFaxId"));
		Bindings.bind(this.pdfFileText, beanAdapter
				.getValueModel("pdfFileName"));
		Bindings.bind(this.textFileText, beanAdapter
				.getValueModel("textFileName"));

		// Both status labels are display-only; their text follows the view model's
		// fileTransferStatus and faxTransferStatus properties.
		Bindings.bind(this.fileTransferStatusText, beanAdapter
				.getValueModel("fileTransferStatus"));
		Bindings.bind(this.faxTransferStatusText, beanAdapter
				.getValueModel("faxTransferStatus"));

		// SelectionInList pairs the faxIds list holder with the selectedFaxId holder. Clicking a
		// row writes that id into selectedFaxId, and a change to selectedFaxId in the view model
		// moves the highlight.
		Bindings.bind(this.faxIdsList, new SelectionInList(beanAdapter
				.getValueModel("faxIds"), beanAdapter
				.getValueModel("selectedFaxId")));
		 // The list elements come straight from viewModel.getFaxStates() at bind time rather than
		 // through the adapter. Only the selection is bound, to faxState, and the disabled list
		 // never writes it back.
		 Bindings.bind(this.faxStatesList, new
		 SelectionInList(viewModel.getFaxStates(),
		 beanAdapter.getValueModel("faxState")));

		// Binds the bar's int "value" property. With the default 0–100 range, the view model's
		// fileTransferProgress acts as a percentage, for example 75 fills three quarters and
		// paints "75%".
		Bindings.bind(this.fileProgressBar, "value", beanAdapter
				.getValueModel("fileTransferProgress"));
		// The fax progress bar follows faxTransferProgress the same way, independent of the file
		// transfer bar.
		Bindings.bind(this.faxProgressBar, "value", beanAdapter
				.getValueModel("faxTransferProgress"));
	}

}

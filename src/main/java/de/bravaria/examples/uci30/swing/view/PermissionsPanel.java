package de.bravaria.examples.uci30.swing.view;

import de.bravaria.examples.uci30.swing.viewmodel.PermissionsViewModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

/**
 * Panel for the permissions of the logged-in user: a button that lists them and a field plus
 * button that request one permission by name. It does nothing until setViewModel binds it to a
 * PermissionsViewModel.
 */
public class PermissionsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JButton getPermissionsButton;
    private JList permissionsList;
    private JScrollPane permissionsListScrollPane;
    private JLabel permissionNameLabel;
    private JTextField permissionNameText;
    private JButton requestPermissionButton;

    private PermissionsViewModel viewModel;

    public PermissionsPanel() {
        initComponents();
    }

    /**
     * Fixed pixel layout: the list with its button on the left, the permission request on the
     * right.
     */
    private void initComponents() {
        setLayout(new GroupLayout());
        add(getGetPermissionsButton(), new Constraints(new Leading(6, 260, 6, 6), new Leading(6, 6, 6)));
        add(getPermissionsListScrollPane(), new Constraints(new Leading(6, 260, 6, 6), new Leading(40, 400, 6, 6)));
        add(getPermissionNameLabel(), new Constraints(new Leading(280, 6, 6), new Leading(10, 6, 6)));
        add(getPermissionNameText(), new Constraints(new Leading(390, 180, 6, 6), new Leading(6, 6, 6)));
        add(getRequestPermissionButton(), new Constraints(new Leading(390, 180, 6, 6), new Leading(40, 6, 6)));
        setSize(570, 450);
    }

    private JButton getGetPermissionsButton() {
        if (getPermissionsButton == null) {
            getPermissionsButton = new JButton();
            getPermissionsButton.setText("getPermissions");
        }
        return getPermissionsButton;
    }

    private JScrollPane getPermissionsListScrollPane() {
        if (permissionsListScrollPane == null) {
            permissionsListScrollPane = new JScrollPane();
            permissionsListScrollPane.setViewportView(getPermissionsList());
        }
        return permissionsListScrollPane;
    }

    private JList getPermissionsList() {
        if (permissionsList == null) {
            permissionsList = new JList();
        }
        return permissionsList;
    }

    private JLabel getPermissionNameLabel() {
        if (permissionNameLabel == null) {
            permissionNameLabel = new JLabel();
            permissionNameLabel.setText("permissionName");
        }
        return permissionNameLabel;
    }

    private JTextField getPermissionNameText() {
        if (permissionNameText == null) {
            permissionNameText = new JTextField();
        }
        return permissionNameText;
    }

    private JButton getRequestPermissionButton() {
        if (requestPermissionButton == null) {
            requestPermissionButton = new JButton();
            requestPermissionButton.setText("requestPermission");
            requestPermissionButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    PermissionsPanel.this.requestPermissionButtonActionActionPerformed(e);
                }
            });
        }
        return requestPermissionButton;
    }

    /**
     * Does nothing until setViewModel has given the panel its view model.
     */
    private void requestPermissionButtonActionActionPerformed(ActionEvent e) {
        if (viewModel != null) {
            viewModel.requestPermission(permissionNameText.getText());
        }
    }

    /**
     * Call once after construction. Each call adds another listener to the list button.
     */
    public void setViewModel(PermissionsViewModel viewModel) {
        initBindings(viewModel);
    }

    private void initBindings(PermissionsViewModel viewModel) {
        this.viewModel = viewModel;
        getPermissionsButton.addActionListener(viewModel.getRequestPermissionsActionListener());
        // The view model always returns the same list model, so every later refresh shows here.
        permissionsList.setModel(viewModel.getPermissionListModel());
    }
}

/*
 * Loads the permissions of the UCI system service into a Swing list model and requests single
 * permissions, printing the outcome. setUciServiceRequests must run first, since both requests go
 * through the UciSystemRequests it obtains. getPermissionListModel returns the same model instance
 * every time, so a list bound once sees every refresh.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.requests.UciSystemRequests;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class PermissionsViewModel {

    private UciSystemRequests uciSystemRequests;
    private DefaultListModel listPermissionsModel = new DefaultListModel();

    public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
        uciSystemRequests = uciServiceRequests.getRequests(UciSystemRequests.class);
    }

    public ActionListener getRequestPermissionsActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doQueryPermissions();
            }
        };
    }

    public void requestPermission(String permissionName) {
        try {
            boolean result = uciSystemRequests.requestPermission(permissionName);
            // Prints the permission name together with the boolean answer from the server.
            System.out.format("Permission '%s' approved: %b", permissionName, result);
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    protected void doQueryPermissions() {
        try {
            List<String> permissions = uciSystemRequests.getPermissions("");
            // The model is cleared only after the request has returned, so a failed request leaves
            // the previous entries in place.
            listPermissionsModel.clear();
            for (String p : permissions) {
                listPermissionsModel.addElement(p);
            }
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    public ListModel getPermissionListModel() {
        return listPermissionsModel;
    }
}

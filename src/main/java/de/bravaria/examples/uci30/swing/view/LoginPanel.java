/*
 * Builds a Swing login form where the user chooses an XMPP or an HTTP connection, fills in the
 * host fields for that choice plus a shared login ID and password, and presses connect. The
 * constructor creates the widgets through lazy getters and lays them out, then installs a custom
 * Tab order that walks only the selected branch. A state change on the XMPP radio enables the host
 * fields of the selected branch and disables the others. setViewModel must be called after
 * construction to attach the connect action and to bind the radios and text fields to
 * LoginViewModel properties through a JGoodies BeanAdapter.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.value.ValueModel;

import de.bravaria.examples.uci30.swing.DemoClient;
import de.bravaria.examples.uci30.swing.model.Config;
import de.bravaria.examples.uci30.swing.viewmodel.LoginViewModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.FocusAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

public class LoginPanel extends javax.swing.JPanel {
    private static final long serialVersionUID = 1L;

    private javax.swing.JRadioButton xmppConnectRadio;

    private javax.swing.JLabel xmppHostLabel;

    private javax.swing.JRadioButton httpConnectRadio;

    private javax.swing.JLabel httpHostLabel;

    private javax.swing.JTextField httpHostText;

    private javax.swing.JLabel httpCallbackHostLabel;

    private javax.swing.JTextField httpCallbackHostText;

    private javax.swing.JTextField xmppHostText;

    private javax.swing.JTextField loginIdText;

    private javax.swing.JPasswordField passwordText;

    private javax.swing.JLabel loginIdLabel;

    private javax.swing.JLabel passwordLabel;

    private javax.swing.JButton connectButton;

    @SuppressWarnings("unused")
    private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

    /**
     * initComponents must run first, because the policy's instance initializer copies the widget
     * fields into its list and would store nulls if the getters had not yet created them.
     */
    public LoginPanel() {
        super();
        initComponents();
        setFocusTraversalPolicy();
    }

    private void setFocusTraversalPolicy() {
        setFocusTraversalPolicy(new FocusTraversalPolicy() {

            // The order is the XMPP branch, the shared fields, the HTTP branch, then the shared
            // fields again. Moving forward uses the shared entries of the selected branch and
            // skips the other branch's copies, so the cycle wraps back to xmppConnectRadio.
            private List<Component> order = new ArrayList<Component>();
            {
                // The shared components appear twice, at indices 2-4 and 8-10. activeIndexOf
                // treats the first set as live while XMPP is selected and the second set
                // otherwise.
                order.add(xmppConnectRadio);
                order.add(xmppHostText);
                order.add(loginIdText);
                order.add(passwordText);
                order.add(connectButton);
                order.add(httpConnectRadio);
                order.add(httpHostText);
                order.add(httpCallbackHostText);
                order.add(loginIdText);
                order.add(passwordText);
                order.add(connectButton);
            }

            @Override
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                // A component that is not in the list gives -1, so the search starts at index 0.
                int currentIndex = activeIndexOf(aComponent);
                // After the last entry the search wraps to index 0. The loop below gives up after
                // one full round.
                int nextIndex = (currentIndex + 1) % order.size();
                Component nextComponent = order.get(nextIndex);
                // Trace with XMPP selected and focus on httpConnectRadio (index 5): 6 and 7 are
                // skipped because they are disabled, 8-10 are skipped because activeIndexOf maps
                // them to 2-4, and the loop stops at 0, xmppConnectRadio.
                int steps = 1;
                // skipp not enabled components and the other branch's shared entries
                while (!isActiveEntry(nextIndex) && steps < order.size()) {
                    nextIndex = (nextIndex + 1) % order.size();
                    nextComponent = order.get(nextIndex);
                    steps++;
                }
                // If no entry qualifies within a full round, the last entry checked is returned
                // even though it is not active.
                return nextComponent;
            }

            private int activeIndexOf(Component aComponent) {
                // Example: with HTTP selected, lastIndexOf(loginIdText) is 8, so Tab from the
                // login field goes to passwordText at 9 rather than to the copy at 3.
                return xmppConnectRadio.isSelected() ? order.indexOf(aComponent) : order.lastIndexOf(aComponent);
            }

            private boolean isActiveEntry(int index) {
                Component component = order.get(index);
                // An entry counts only if it is enabled and is the copy that activeIndexOf picks.
                // This is how the disabled host fields and the other branch's shared copies are
                // skipped.
                return component.isEnabled() && activeIndexOf(component) == index;
            }

            @Override
            public Component getComponentBefore(Container aContainer, Component aComponent) {
                // This uses the first occurrence whichever branch is selected, so the backward
                // search from a shared field always starts from its XMPP-side position.
                int currentIndex = order.indexOf(aComponent);
                // Both -1 and 0 clamp to index 0, there is no
                // wrap-around, and index 0 can be returned even when it is disabled.
                int nextIndex = Math.max(currentIndex - 1, 0);
                Component nextComponent = order.get(nextIndex);
                // skipp not enabled components
                while (!nextComponent.isEnabled() && nextIndex > 0) {
                    nextIndex--;
                    nextComponent = order.get(nextIndex);
                }
                return nextComponent;
            }

            @Override
            public Component getDefaultComponent(Container aContainer) {
                // The default is the XMPP host field whatever its enabled state.
                return xmppHostText;
            }

            @Override
            public Component getFirstComponent(Container aContainer) {
                return xmppConnectRadio;
            }

            @Override
            public Component getLastComponent(Container aContainer) {
                return connectButton;
            }

        });
    }

    private void initComponents() {
        setMinimumSize(new java.awt.Dimension(570, 180));
        setPreferredSize(new java.awt.Dimension(570, 180));
        // The panel is its own focus cycle root and policy provider, so Swing uses the policy
        // installed in setFocusTraversalPolicy for traversal among these children.
        setFocusTraversalPolicyProvider(true);
        setFocusCycleRoot(true);
        setLayout(new GroupLayout());
        // The getters called here create every widget, so all fields are non-null once this method
        // returns.
        add(getXmppConnectRadio(), new Constraints(new Leading(12, 12, 12), new Leading(12, 12, 12)));
        add(getXmppHostLabel(), new Constraints(new Leading(34, 10, 10), new Leading(40, 12, 12)));
        add(getHttpConnectRadio(), new Constraints(new Leading(12, 12, 12), new Leading(78, 10, 10)));
        add(getHttpHostLabel(), new Constraints(new Leading(34, 12, 12), new Leading(105, 10, 10)));
        add(getHttpCallbackHostLabel(), new Constraints(new Leading(34, 12, 12), new Leading(139, 12, 12)));
        add(getHttpCallbackHostText(), new Constraints(new Leading(123, 164, 12, 12), new Leading(133, 12, 12)));
        add(getXmppHostText(), new Constraints(new Leading(123, 164, 12, 12), new Leading(34, 12, 12)));
        add(getLoginIdLabel(), new Constraints(new Leading(317, 12, 12), new Leading(40, 12, 12)));
        add(getPasswordLabel(), new Constraints(new Leading(317, 12, 12), new Leading(74, 12, 12)));
        add(getHttpHostText(), new Constraints(new Leading(123, 164, 12, 12), new Leading(99, 12, 12)));
        add(getLoginIdText(), new Constraints(new Bilateral(389, 12, 12), new Leading(34, 12, 12)));
        add(getPasswordText(), new Constraints(new Bilateral(389, 12, 12), new Leading(68, 12, 12)));
        add(getConnectButton(), new Constraints(new Bilateral(317, 12, 174), new Leading(102, 59, 12, 12)));
        setSize(570, 180);
    }

    private javax.swing.JButton getConnectButton() {
        if (connectButton == null) {
            connectButton = new javax.swing.JButton();
            connectButton.setText("connectAsync");
        }
        return connectButton;
    }

    private javax.swing.JLabel getPasswordLabel() {
        if (passwordLabel == null) {
            passwordLabel = new javax.swing.JLabel();
            passwordLabel.setText("Password");
        }
        return passwordLabel;
    }

    private javax.swing.JLabel getLoginIdLabel() {
        if (loginIdLabel == null) {
            loginIdLabel = new javax.swing.JLabel();
            loginIdLabel.setText("Login ID");
        }
        return loginIdLabel;
    }

    private javax.swing.JPasswordField getPasswordText() {
        if (passwordText == null) {
            passwordText = new javax.swing.JPasswordField();
            // The Config values only prefill the fields. Once setViewModel binds them, the text
            // follows the view model properties.
            passwordText.setText(Config.getValue("password"));
            passwordText.addFocusListener(new FocusAdapter() {

                public void focusGained(java.awt.event.FocusEvent event) {
                    passwordTextFocusFocusGained(event);
                }

            });
        }
        return passwordText;
    }

    private javax.swing.JTextField getLoginIdText() {
        if (loginIdText == null) {
            loginIdText = new javax.swing.JTextField();
            loginIdText.setText(Config.getValue("loginId"));
            loginIdText.addFocusListener(new FocusAdapter() {

                public void focusGained(java.awt.event.FocusEvent event) {
                    loginIdTextFocusFocusGained(event);
                }

            });
        }
        return loginIdText;
    }

    private javax.swing.JTextField getXmppHostText() {
        if (xmppHostText == null) {
            xmppHostText = new javax.swing.JTextField();
            xmppHostText.setText(Config.getValue("xmppHost"));
            xmppHostText.addFocusListener(new FocusAdapter() {

                public void focusGained(java.awt.event.FocusEvent event) {
                    xmppHostTextFocusFocusGained(event);
                }

            });
        }
        return xmppHostText;
    }

    private javax.swing.JTextField getHttpCallbackHostText() {
        if (httpCallbackHostText == null) {
            httpCallbackHostText = new javax.swing.JTextField();
            // The HTTP fields start disabled and xmppHostText starts enabled.
            // updateRadioButtonDependencies changes these flags whenever the XMPP radio's state
            // changes.
            httpCallbackHostText.setEnabled(false);
            httpCallbackHostText.setText(Config.getValue("httpCallbackHost"));
            httpCallbackHostText.addFocusListener(new FocusAdapter() {

                public void focusGained(java.awt.event.FocusEvent event) {
                    httpCallbackHostTextFocusFocusGained(event);
                }

            });
        }
        return httpCallbackHostText;
    }

    private javax.swing.JLabel getHttpCallbackHostLabel() {
        if (httpCallbackHostLabel == null) {
            httpCallbackHostLabel = new javax.swing.JLabel();
            httpCallbackHostLabel.setText("Callback Host");
        }
        return httpCallbackHostLabel;
    }

    private javax.swing.JTextField getHttpHostText() {
        if (httpHostText == null) {
            httpHostText = new javax.swing.JTextField();
            httpHostText.setEnabled(false);
            httpHostText.setText(Config.getValue("httpHost"));
            httpHostText.addFocusListener(new FocusAdapter() {

                public void focusGained(java.awt.event.FocusEvent event) {
                    httpHostTextFocusFocusGained(event);
                }

            });
        }
        return httpHostText;
    }

    private javax.swing.JLabel getHttpHostLabel() {
        if (httpHostLabel == null) {
            httpHostLabel = new javax.swing.JLabel();
            httpHostLabel.setText("HTTP Host");
        }
        return httpHostLabel;
    }

    private javax.swing.JRadioButton getHttpConnectRadio() {
        if (httpConnectRadio == null) {
            httpConnectRadio = new javax.swing.JRadioButton();
            httpConnectRadio.setText("HTTP Connection");
        }
        return httpConnectRadio;
    }

    private javax.swing.JLabel getXmppHostLabel() {
        if (xmppHostLabel == null) {
            xmppHostLabel = new javax.swing.JLabel();
            xmppHostLabel.setText("XMPP Host");
        }
        return xmppHostLabel;
    }

    private javax.swing.JRadioButton getXmppConnectRadio() {
        if (xmppConnectRadio == null) {
            xmppConnectRadio = new javax.swing.JRadioButton();
            xmppConnectRadio.setText("XMPP Connection");
            // Only this radio has a listener. Once both radios are bound to the same useXmpp
            // model, selecting HTTP deselects this one and still triggers the update. Change
            // events also fire for rollover and press, which is harmless because the update is
            // idempotent.
            xmppConnectRadio.addChangeListener(new ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent event) {
                    xmppConnectRadioChangeStateChanged(event);
                }

            });
        }
        return xmppConnectRadio;
    }

    private void xmppConnectRadioChangeStateChanged(javax.swing.event.ChangeEvent event) {
        updateRadioButtonDependencies();
    }

    private void updateRadioButtonDependencies() {
        // The method reads the selection state rather than the event, so repeated calls set the
        // same enable flags.
        if (xmppConnectRadio.isSelected()) {
            xmppHostText.setEnabled(true);
            httpHostText.setEnabled(false);
            httpCallbackHostText.setEnabled(false);
        } else {
            xmppHostText.setEnabled(false);
            httpHostText.setEnabled(true);
            httpCallbackHostText.setEnabled(true);

        }
    }

    void setGuiDemoClient(DemoClient guiDemoClient) {
    }

    /**
     * Selecting all text on focus lets typed input replace the prefilled value. The other focus
     * handlers below do the same for their own fields.
     */
    private void xmppHostTextFocusFocusGained(java.awt.event.FocusEvent event) {
        xmppHostText.selectAll();
    }

    private void loginIdTextFocusFocusGained(java.awt.event.FocusEvent event) {
        loginIdText.selectAll();
    }

    private void passwordTextFocusFocusGained(java.awt.event.FocusEvent event) {
        passwordText.selectAll();
    }

    private void httpCallbackHostTextFocusFocusGained(java.awt.event.FocusEvent event) {
        httpCallbackHostText.selectAll();
    }

    private void httpHostTextFocusFocusGained(java.awt.event.FocusEvent event) {
        httpHostText.selectAll();
    }

    /**
     * Call this after construction, since initBindings dereferences fields that initComponents
     * created. Each call adds another action listener to the connect button.
     */
    public void setViewModel(LoginViewModel viewModel) {
        initBindings(viewModel);
    }

    private void initBindings(LoginViewModel viewModel) {
        connectButton.addActionListener(viewModel.getConnectActionListener());
        // Passing true makes the adapter observe the bean's property changes, so updates made by
        // the view model reach the widgets.
        BeanAdapter<LoginViewModel> beanAdapter = new BeanAdapter<LoginViewModel>(viewModel, true);
        ValueModel useXmppVm = beanAdapter.getValueModel("useXmpp");
        // Both radios share useXmpp: the XMPP radio is selected when it is true and the HTTP radio
        // when it is false. This makes the two radios mutually exclusive without a ButtonGroup.
        Bindings.bind(xmppConnectRadio, useXmppVm, true);
        Bindings.bind(httpConnectRadio, useXmppVm, false);
        // The property names are looked up by name on LoginViewModel and must match its bean
        // properties exactly, including the spelling httpCallBackHost.
        Bindings.bind(xmppHostText, beanAdapter.getValueModel("xmppHost"));
        Bindings.bind(httpHostText, beanAdapter.getValueModel("httpHost"));
        Bindings.bind(httpCallbackHostText, beanAdapter.getValueModel("httpCallBackHost"));
        Bindings.bind(loginIdText, beanAdapter.getValueModel("loginId"));
        Bindings.bind(passwordText, beanAdapter.getValueModel("password"));
    }

}

package de.bravaria.examples.uci30.swing;

import de.bravaria.examples.uci30.swing.model.UciConnectionManager;
import de.bravaria.examples.uci30.swing.view.DemoClientFrame;
import de.bravaria.examples.uci30.swing.viewmodel.DemoClientViewModel;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/**
 * Starts the UCI 3.0 demo client: builds the main window and its view model on the Swing thread
 * and shows it. The login defaults come from DemoClient.properties in the working folder.
 */
public class DemoClient {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            setLookAndFeel();
            DemoClientFrame frame = new DemoClientFrame();
            frame.redirectStandardOutputToWindow();
            DemoClientViewModel viewModel = new DemoClientViewModel(new UciConnectionManager(), frame);
            frame.setViewModel(viewModel);
            frame.setVisible(true);
        });
    }

    /**
     * The preferred look and feel names a class that newer JDKs no longer have; the JDK's own
     * Nimbus stands in for it then.
     */
    private static void setLookAndFeel() {
        try {
            try {
                UIManager.setLookAndFeel(DemoClientFrame.PREFERRED_LOOK_AND_FEEL);
            } catch (ClassNotFoundException e) {
                UIManager.setLookAndFeel(new NimbusLookAndFeel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Callbacks the view model uses to show messages and let the user pick files.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public interface GeneralViewTasks {
    public File selectFile(final FileFilter fileFilter);

    public void displayInfo(String title, String message);

}

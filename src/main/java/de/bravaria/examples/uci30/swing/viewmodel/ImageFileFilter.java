/*
 * Lets a Swing file chooser show every directory, so the user can navigate, plus files whose names
 * map to the JPEG, GIF or PNG MIME types.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import java.io.File;
import java.net.URLConnection;

import javax.swing.filechooser.FileFilter;

public class ImageFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        } else {
            // The type is guessed from the file name alone, with no content read; an unknown
            // extension gives null, and the method returns false.
            String mimeType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());

            if (mimeType != null) {
                return mimeType.equals("image/jpeg") //
                        || mimeType.equals("image/gif") //
                        || mimeType.equals("image/png");
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return "Image files (jpeg/png/gif)";
    }
}

package de.bravaria.examples.uci30.swing.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class Config {
    private static Properties properties;
    
    static {
        Properties temp = new Properties();
        try {
            try (FileInputStream in = new FileInputStream(new File("DemoClient.properties"))) {
                temp.load(in);
            }
            // System properties are laid over the file entries, so a -D option with the same key
            // wins over the file.
            temp.putAll(System.getProperties());
            // Assigned only after a successful load. If the file is missing or unreadable,
            // properties stays null and every lookup returns the default, so system properties are
            // ignored as well.
            properties = temp;
        }
        catch (FileNotFoundException e) {
            // kann sein, dass es keine config Datei gibt...ist nicht so schlimm.
        }
        catch (IOException e) {
            System.out.println("Could not read config file.");
            e.printStackTrace();
        }            
    }
    
    /**
     * Holt einen Wert aus der Konfiguration. <br>
     * Wenn er nicht gesetzt ist, wird der Wert aus defaultValue genommen.
     */
    public static String getValue(String key, String defaultValue) {
        if (properties == null) return defaultValue;
        return properties.getProperty(key, defaultValue);
    }
    
    public static String getValue(String key) {
        // An unknown key, or no loaded file, gives an empty string rather than null.
        if (properties == null) return "";
        return properties.getProperty(key, "");
    }
}

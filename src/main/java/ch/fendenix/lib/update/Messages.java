/*
 * Looks up user-facing texts in the "messages" resource bundle, optionally filling {0}-style
 * placeholders through MessageFormat.
 */
package ch.fendenix.lib.update;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages {

    /**
     * Loaded once, for the default locale, when the class initializes.
     */
    private static final ResourceBundle MESSAGE_BUNDLE = ResourceBundle.getBundle("messages");

    public static String getString(String key) {
        if (key == null) {
            throw new NullPointerException("key cannot be null");
        }

        // An unknown key throws MissingResourceException.
        return MESSAGE_BUNDLE.getString(key);
    }

    public static String getString(String key, Object... params) {
        if (key == null) {
            throw new NullPointerException("key cannot be null");
        }

        return MessageFormat.format(MESSAGE_BUNDLE.getString(key), params);
    }
}

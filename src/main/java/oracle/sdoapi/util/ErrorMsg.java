/*
 * Loads the bundle once, when the class is initialized. A missing bundle makes that initialization
 * fail, and get throws MissingResourceException for an unknown key.
 */
package oracle.sdoapi.util;

import java.util.ResourceBundle;

/**
 * The library's messages, by key, from ErrorMsg.properties beside this class.
 */
public class ErrorMsg
{
    private static final ResourceBundle m_messages = ResourceBundle.getBundle("oracle.sdoapi.util.ErrorMsg");

    public static String get(String key)
    {
        return m_messages.getString(key);
    }
}

/*
 * One public static field shared by every reader; assigning it replaces the settings for all of
 * them at once.
 */
package settings;

import alarm.model.PrintSettings;

/**
 * The print settings the app last handed to the printer client (PrinterApi.updateSettings);
 * null until the first update.
 */
public class SettingsHolder {
    public static PrintSettings settings;
}

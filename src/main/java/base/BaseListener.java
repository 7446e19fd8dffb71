package base;

/**
 * Base of the printer's listener classes (device list, print job, connect callbacks).
 */
public abstract class BaseListener {
}

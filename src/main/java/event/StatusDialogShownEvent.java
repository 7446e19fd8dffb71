package event;

/**
 * Posted when the printer's status changes while its status dialog is showing (or the printer has
 * recovered), so the dialog refreshes instead of a second one opening.
 */
public class StatusDialogShownEvent {
}

package titlebar;

/**
 * The title bar of a print screen; A4TransmissionTitleBar is one. It declares no members.
 */
public interface PrintTitleBar {
}

/*
 * Adds no methods of its own; it only extends ConnectionView under a separate type.
 */
package firmware;

import home.ui.ConnectionView;

public interface FirmwareUpdateView extends ConnectionView {

}

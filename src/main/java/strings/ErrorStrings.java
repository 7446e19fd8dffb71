/*
 * Loads two shared error messages from the app's string resources when the interface is first
 * initialized, using the BaseApplication instance.
 */
package strings;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;

public interface ErrorStrings {
    String unknownError = BaseApplication.getInstance().getString(R.string.unknown_error);
    String serverUnreachable = BaseApplication.getInstance().getString(R.string.server_unreachable);
}

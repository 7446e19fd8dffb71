/*
 * Loading view that receives a fetched firmware result to display.
 */
package firmware;

import app.view.LoadingView;
import cn.lanlavo.international.api.result.GetFirmwareResult;

public interface FirmwareView extends LoadingView{
    void showFirmware(GetFirmwareResult data);
}

/*
 * User request naming the Bluetooth module whose update package is wanted.
 */
package cn.lanlavo.international.api.request;

public class GetBluetoothUpdatePackageRequest extends UserRequest {

    private String bluetoothName;
    /**
     * Defaults to true; setFullPath(false) clears it.
     */
    private boolean isFullPath = true;

    public String getBluetoothName() {
        return bluetoothName;
    }

    public boolean isFullPath() {
        return isFullPath;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public void setFullPath(boolean fullPath) {
        isFullPath = fullPath;
    }
}

/*
 * Optional hooks for open, close and status-code events; each defaults to doing nothing.
 */
package app.printer;

public abstract class StatusListener {

    public void onOpen() {

    }

    public void onClose() {

    }

    /**
     * 系统状态字，当前设备状态码
     */
    public void onStatus(int code, String desc) {

    }

}

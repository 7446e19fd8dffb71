/*
 * Holds the Bluetooth name and address, the channel number and the MTU of the device in use.
 */
package app.device;

import android.bluetooth.BluetoothDevice;

public class UsingDevice {

    //蓝牙名称
    private String name;
    private String macAddress;

    private int channel = 0;

    private BluetoothDevice bluetoothDevice;

    private int mtu;

    /**
     * A null device gives an empty name and address and an MTU of 20; with a real device the MTU
     * stays 0 until setMtu is called.
     */
    public UsingDevice(int channel, BluetoothDevice device) {
        if(device != null) {
            name = device.getName();
            macAddress = device.getAddress();
        }else{
            name = "";
            macAddress = "";
            mtu = 20;
        }
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public void setMtu(int mtu){
        this.mtu = mtu;
    }

    public int getMtu(){
        return mtu;
    }

    @Override
    public String toString() {
        return "UsingDevice{" +
                "name='" + name + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", channel=" + channel +
                ", bluetoothDevice=" + bluetoothDevice +
                ", mtu=" + mtu +
                '}';
    }
}

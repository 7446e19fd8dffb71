/*
 * Forwards PACKET_8_TYPE packets from PacketProtocol to the BluetoothPrinter singleton's
 * dispatchPacket.
 */
package protocol;

import app.bluetooth.printer.BluetoothPrinter;

/**
 * 打印机对应的包序列
 */
public class PrinterSender extends PacketProtocol {

    public static void dispatch(byte[] rawBytes) {
        BluetoothPrinter.getInstance().dispatchPacket(rawBytes);
    }

}

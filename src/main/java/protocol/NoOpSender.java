/*
 * Receives PACKET_10_TYPE packets from PacketProtocol and does nothing with them.
 */
package protocol;

/**
 * 使用场景：客户端不用做回复
 */
public class NoOpSender extends PacketProtocol {

    public static void dispatch(byte[] rawBytes) {
        // 不需要实现
    }

}

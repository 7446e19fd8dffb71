/*
 * Builds and reads the 64-byte packet header for the TCP protocol. Ask lays out an outgoing header
 * field by field into a fixed byte array, and Resp reads the same offsets back out of a received
 * one: header, version and client type in bytes 0 to 2, a timestamp at 12, the encryption type at
 * 16 and the body length in the last four bytes. Both are inner classes, so instances are created
 * through the singleton, as in getInstance().new Ask().
 */
package cn.lanlavo.international.tcp.protocol;

import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.util.Base64Util;

public class Protocol {
    /**
     * volatile lets threads that skip the synchronized block see a fully constructed instance.
     */
    private static volatile Protocol instance = null;
    private Protocol(){}
    public static Protocol getInstance() {
        // 1. 检查实例，如果不存在，就进入同步区域
        if (instance == null) {
            synchronized (Protocol.class) {
                // 2. 进入同步区域后，再次检查实例是否存在 //查看是否有其他线程已进入同步区域并创建实例
                if (instance == null) {
                    instance = new Protocol();
                }
            }
        }
        return instance;
    }

    /**
     * Byte codes written into header byte 2.
     */
    public static class ClientType implements Serializable {
        private static final long serialVersionUID = -5571558608591318036L;
        public static final byte UNKNOWN                = 0x00;
        public static final byte IPHONE                  = 0x01;
        public static final byte ANDROID                 = 0x02;
    }

    /**
     * Byte codes written into header byte 16.
     */
    public static class EncryptType implements Serializable {
        private static final long serialVersionUID = -4808137508277215937L;
        public static final byte none                = 0x00;
        public static final byte encryptStatic       = 0x01;
        public static final byte encryptVariable     = 0x02;
    }

    // 64 字节应答包头
    public class Resp implements Serializable {
        public static final int SIZE = 64;
        public int bodyLen;
        public int encryptType;
        public int header;
        public int timeStamp;
        public int undefined;
        public int version;
        public int clientType = ClientType.ANDROID;
        public byte[] pkgName = new byte[8];

        /**
         * Reads up to offset 63, so data should hold a whole 64-byte header; single-byte fields
         * are sign-extended when widened to int.
         */
        public Resp parser(byte[] data) {
            header = data[0];
            version = data[1];
            clientType = data[2];
            byte[] name = AppUtils.copyOfRange(data, 4, 8);
            pkgName = name;
            System.arraycopy(data, 4, name, 0, name.length);
            timeStamp = ByteBuffer.wrap(AppUtils.copyOfRange(data, 12, 4)).order(ByteOrder.BIG_ENDIAN).getInt();
            encryptType = data[16];
            bodyLen = ByteBuffer.wrap(AppUtils.copyOfRange(data, 60, 4)).order(ByteOrder.BIG_ENDIAN).getInt();
            return this;
        }
    }

    // 64 字节请求包头
    public class Ask implements Serializable {
        public static final int SIZE = 64;
        public byte encryptType;
        public byte header;
        public byte undefined;
        public byte version;
        public byte clientType = ClientType.ANDROID;
        public String lanlavo = "Lanlavo";
        public int timeStamp = (int) (System.currentTimeMillis() / 1000L);
        public String reserved = "";
        public String fromId = "123456789";
        public String toId = "123456789";
        public byte[] bodyLen = new byte[4];

        /**
         * Layout: 0 header, 1 version, 2 clientType, 3 undefined, 4 to 11 lanlavo, 12 to 15
         * timeStamp, 16 encryptType, 17 to 27 reserved, 28 to 43 fromId, 44 to 59 toId, 60 to 63
         * bodyLen.
         */
        public byte[] pkgData() {
            byte[] rs = new byte[64];
            try {
                System.arraycopy(new byte[]{header}, 0, rs, 0, 1);
                System.arraycopy(new byte[]{version}, 0, rs, 1, 1);
                System.arraycopy(new byte[]{clientType}, 0, rs, 2, 1);
                System.arraycopy(new byte[]{undefined}, 0, rs, 3, 1);
                // The copy length is fixed at 8, so lanlavo must encode to at least 8 bytes.
                // "Lanlavo" fills exactly 8.
                System.arraycopy(AppUtils.getBytes(lanlavo), 0, rs, 4, 8);
                // array() returns the wrapped bytes unchanged, so the byte order written is
                // whatever intToBytes produced.
                System.arraycopy(ByteBuffer.wrap(AppUtils.intToBytes(timeStamp)).order(ByteOrder.BIG_ENDIAN).array(), 0, rs, 12, 4);
                System.arraycopy(new byte[]{encryptType}, 0, rs, 16, 1);
                // 不足长度的字段用 "#" 补齐
                System.arraycopy(AppUtils.getBytes(AppUtils.padString(reserved, "#", 11)), 0, rs, 17, 11);
                // Each padded string is copied at its field width only, so anything longer is cut
                // off at the field boundary.
                System.arraycopy(AppUtils.getBytes(AppUtils.padString(fromId, "#", 16)), 0, rs, 28, 16);
                System.arraycopy(AppUtils.getBytes(AppUtils.padString(toId, "#", 16)), 0, rs, 44, 16);
                // bodyLen is copied raw, so the caller must fill its four bytes already encoded.
                System.arraycopy(bodyLen, 0, rs, 60, 4);
            } catch (Exception e) {
                // A failed copy stops the layout here; the remaining bytes stay zero and the
                // partly filled array is still returned.
                e.printStackTrace();
            }
            LogUtils.e("respData: " + Base64Util.encode(rs));
            return rs;
        }
    }
}

/*
 * Result entity naming the server to connect to, with its host, port, version and a mode selecting
 * one of two service modes, all held in plain fields with accessors and a readable toString.
 */
package cn.lanlavo.international.tcp.request;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class ServerResult extends BaseResultEntity {
    /**
     * The only two mode values defined here; getMode returns the raw int, so any other value set
     * on the result passes through as is.
     */
    public static final int MODE_RONGYUN = 0x00;//融云模式
    public static final int MODE_MIAOCLOUD = 0x01;//妙鸽云模式
    private String host;//服务地址
    private int mode;//服务模式（0：融云模式，1：妙鸽云模式）
    private int port;//端口
    private int version;//版本

    public String getHost() {
        return host;
    }

    public int getMode() {
        return mode;
    }

    public int getPort() {
        return port;
    }

    public int getVersion() {
        return version;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ServerResult{" +
                "host='" + host + '\'' +
                ", mode=" + mode +
                ", port=" + port +
                ", version=" + version +
                '}';
    }
}

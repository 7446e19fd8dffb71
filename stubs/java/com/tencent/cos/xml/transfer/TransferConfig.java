// Stand-in for Tencent COS (com.tencent.cos.xml): TransferConfig, the transfer settings (the
// defaults: each file goes in one request).
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}

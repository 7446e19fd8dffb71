// Stand-in for Tencent COS (com.tencent.cos.xml): CosXmlServiceConfig, the region and scheme of the
// COS service. Objects go to <scheme>://<bucket>.cos.<region>.myqcloud.com/<key>, unless the system
// property "cos.endpoint" names another base (for example a server on this machine), in which case
// they go to <cos.endpoint>/<bucket>/<key>.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    public static final String ENDPOINT_PROPERTY = "cos.endpoint";

    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
    }

    public String getRegion() {
        return region;
    }

    /** The address of an object. */
    public String getObjectUrl(String bucket, String key) {
        String path = key.startsWith("/") ? key.substring(1) : key;
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint != null && !endpoint.isEmpty()) {
            String base = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
            return base + "/" + bucket + "/" + path;
        }
        return (https ? "https" : "http") + "://" + bucket + ".cos." + region + ".myqcloud.com/" + path;
    }

    public static class Builder {
        private String region;
        private boolean https = true;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}

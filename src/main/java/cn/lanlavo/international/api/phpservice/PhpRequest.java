/*
 * Holds the route path that every gateway request body shares; because it is Serializable, a
 * subclass instance can be serialized together with the fields it adds.
 */
package cn.lanlavo.international.api.phpservice;

import java.io.Serializable;

/**
 * Body of a request to the PHP gateway: PhpRequestSender sets the route path, subclasses add their fields.
 */
public class PhpRequest implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

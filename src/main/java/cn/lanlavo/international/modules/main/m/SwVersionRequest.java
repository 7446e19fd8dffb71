/*
 * Adds a swType string to UserRequest; toString prints that value under the label packageName.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.api.request.UserRequest;

public class SwVersionRequest extends UserRequest {
    public String swType;

    @Override
    public String toString() {
        return "SwVersionRequest{" +
                "packageName='" + swType + '\'' +
                '}';
    }
}

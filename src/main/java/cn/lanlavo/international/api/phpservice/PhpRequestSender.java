/*
 * Sends a PHP-side request through RetrofitClient.post2 under the fixed "PhpLink" key, first
 * writing the target path onto the request.
 */
package cn.lanlavo.international.api.phpservice;

import app.http.ResponseSubscriber;
import app.network.RetrofitClient;

public class PhpRequestSender {
    public static <T> void sendRequest(String path, PhpRequest request, final ResponseSubscriber<T> responseSubscriber){
        // A null request becomes an empty PhpRequest, so the path can still be set.
        if (request == null) {
            request = new PhpRequest();
        }
        request.setPath(path);
        RetrofitClient.getInstance().post2("PhpLink", request, responseSubscriber);
    }
}

/*
 * Builds an account-registration lookup request that tags the account as "mobile" for type 0 or
 * "email" for type 1.
 */
package login.manager;

import cn.lanlavo.international.modules.login.m.IsAccountRegisterRequest;

public class RegisterRequestFactory {
    public static IsAccountRegisterRequest createRegisterRequest(int accountType, String account) {
        IsAccountRegisterRequest request = new IsAccountRegisterRequest();
        switch (accountType) {
            case 0:
                request.keyName = "mobile";
                request.keyValue = account;
                break;
            case 1:
                request.keyName = "email";
                request.keyValue = account;
                break;
            // Any other type returns a request with keyName and keyValue left unset.
            default:
                break;
        }
        return request;
    }
}

/*
 * User request carrying a public language string.
 */
package cn.lanlavo.international.api.request;

public class LanguageRequest extends UserRequest {


    public String language;
    /**
     * Prints only userId, not language.
     */
    @Override
    public String toString() {
        return "LanguageRequest{" +
                "userId=" + userId +
                '}';
    }
}

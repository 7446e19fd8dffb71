/*
 * Checks a whole string against an email-shaped regex and returns the boxed result.
 */
package util;

public class EmailValidator {

  public static Boolean isValidEmail(String email){
    Boolean valid = false;
    String regex = "^[a-zA-Z0-9_|\\.-]*[a-zA-Z0-9_-]@([a-zA-Z0-9_-]+(-[a-zA-Z0-9_-]+)?\\.)+[a-zA-Z0-9_-]{2,}$";
    if(email.matches(regex)){
      valid = true;
    }
    return valid;
  }//end fun

}

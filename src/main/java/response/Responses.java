package response;

import java.util.HashMap;

/**
 * Reply payloads shared by the bridge calls.
 */
public class Responses {

    /**
     * An empty object, for calls that succeed without data.
     */
    public static final Object EMPTY = new HashMap<String, Object>();
}

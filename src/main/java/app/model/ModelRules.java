/*
 * Decides for each feature key whether a device model string supports that feature. It compares
 * the model against a few fixed model codes and against an F-digit-S pattern.
 */
package app.model;

import android.text.TextUtils;

public class ModelRules {
    private static boolean isLegacyModel(String model) {
        return TextUtils.equals("X2", model) ||
                TextUtils.equals("F1", model);
    }

    private static boolean matchesFSeries(String model) {
        // String.matches needs the whole string to fit the pattern, so "F3S" passes but "F3SX" and
        // "F12S" do not.
        return model.matches("F\\dS");
    }

    public static boolean isSupportedFeature(String modelString, int key) {
        // An empty or null model counts as supporting every key, unknown keys included, because
        // this check runs before the switch.
        if (TextUtils.isEmpty(modelString)) {
            return true;
        }

        // key selects the feature; unknown keys are unsupported
        switch (key) {
            case 0:
                return true;
            case 1:
                return TextUtils.equals("X2", modelString);
            case 5:
                return !TextUtils.equals("T1", modelString);
            case 4:
                return TextUtils.equals("T1", modelString) ||
                        TextUtils.equals("LP15", modelString);
            case 3:
                return !TextUtils.equals("X2", modelString) &&
                        !TextUtils.equals("T1", modelString);
            case 2:
                return !isLegacyModel(modelString);
            case 7:
                // Both the legacy codes X2 and F1 and any F-digit-S model pass this key.
                return (isLegacyModel(modelString) || matchesFSeries(modelString));
            default:
                return false;
        }
    }
}

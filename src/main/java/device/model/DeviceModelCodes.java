/*
 * Static lookups between device model names and single-character model codes. getModelName turns a
 * longer device name into a short model name, getModelCode turns that short name into a char code,
 * and shiftCode maps one code to another. Unmatched input gives -1 from the two code methods and
 * "P1" from getModelName.
 */
package device.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class DeviceModelCodes {


    /**
     * The float literal avoids integer division: 110 / 57.0 is about 1.93, which Math.round makes
     * 2, returned as 2.0f.
     */
    public static float getRoundedScale() {
        return Math.round(110 / 57.0f);
    }

    // maps a model code to a related base model code; -1 if there is none
    public static int shiftCode(int modelCode) {
        // Cases are char constants compared with the int; for example, the code from "P3" ('S')
        // shifts to 'P', and the one from "T1" ('U') shifts to 'T'.
        switch (modelCode) {
            case 'Q':
            case 'R':
            case 'S':
                modelCode = 'P';
                break;
            case 'D':
                modelCode = 'C';
                break;
            case 'E':
            case 'b':
                modelCode = 'D';
                break;
            case 'T':
                modelCode = 'S';
                break;
            case 'U':
                modelCode = 'T';
                break;
            // Codes such as 'a' (from "C1S") and '`' (from "X2") have no case here and give -1.
            default:
                modelCode = -1;
                break;
        }
        return modelCode;
    }

    public static int getModelCode(@NonNull String modelName) {
        // Despite @NonNull, null or empty input is checked and returns -1.
        if (TextUtils.isEmpty(modelName)) {
            return -1;
        }
        // Matching is exact and case-sensitive; names with no case, such as "F1S" or "LP15",
        // return -1.
        switch (modelName) {
            case "C1":
            case "C1M":
                return 'D';
            case "D1":
                return 'E';
            case "P1S":
            case "P1L":
            case "P1":
                return 'Q';
            case "P3":
            case "P3 Pro":
                return 'S';
            case "P2S":
            case "P2":
                return 'R';
            case "D2":
                return 'b';
            case "C1S":
                return 'a';
            case "BS1":
                return 'T';
            case "T1":
                return 'U';
            case "X2":
                return '`';
        }
        return -1;
    }

    public static String getModelName(String modelCode) {
        // Null, empty and unknown names all fall back to "P1", so callers cannot tell them apart
        // from a real P1.
        if (TextUtils.isEmpty(modelCode)) {
            return "P1";
        }
        switch (modelCode) {
            case "bang-S1":
                return "BS1";
            case "Lanlavo_C1":
                return "C1";
            case "Lanlavo_C1M":
                return "C1M";
            case "Lanlavo_C1S":
                return "C1S";
            case "Lanlavo_D1":
                return "D1";
            case "Lanlavo_D2":
                return "D2";
            case "Lanlavo_F1S":
                return "F1S";
            case "Lanlavo_F2S":
                return "F2S";
            case "Lanlavo_P2":
                return "P2";
            case "Lanlavo_P2S":
                return "P2S";
            case "Lanlavo_P3":
                return "P3";
            case "Lanlavo_T1":
                return "T1";
            case "Lanlavo_LP15":
                return "LP15";
            case "Lanlavo_X2":
                return "X2";

            default:
                return "P1";
        }
    }
}

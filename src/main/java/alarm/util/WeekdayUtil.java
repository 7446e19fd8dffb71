/*
 * Converts between a weekday interval array and a list of selectable day models, and turns an
 * interval into display text. A model's value is its slot in the array, with 0 for Monday through
 * 6 for Sunday, even though the list itself starts with Sunday. applyWeekSelection marks models
 * from an interval, buildIntervalFromSelection goes the other way, and describeInterval names
 * presets or lists the selected days.
 */
package alarm.util;

import android.content.Context;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.device.m.BtCmdSelectorModel;

import com.lanlavo.sdk.printer.model.timer.alarm.Alarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeekdayUtil {


    /**
     * A null interval or one shorter than 7 leaves weeks untouched and returns it as given,
     * possibly null. Otherwise a null list is replaced by a fresh one, and each model is selected
     * only if its value is a valid slot holding 1. For example, {1,0,0,0,0,0,1} selects Monday and
     * Sunday.
     */
    public static List<BtCmdSelectorModel> applyWeekSelection(List<BtCmdSelectorModel> weeks, int[] interval) {
        if (interval != null && interval.length >= 7) {
            if (weeks == null) {
                weeks = createWeekdayList();
            }
            for (int i = 0; i < weeks.size(); i++) {
                BtCmdSelectorModel model = weeks.get(i);
                boolean isSelected = model.getValue() >= 0 && model.getValue() < interval.length && interval[model.getValue()] == 1;
                model.setSelected(isSelected);
            }
        }
        return weeks;
    }


    public static List<BtCmdSelectorModel> createWeekdayList() {
        Context context = BaseApplication.getInstance();
        List<BtCmdSelectorModel> models = new ArrayList<>();
        // Sunday comes first in display order but carries value 6, so it reads and writes the last
        // slot of the interval.
        models.add(new BtCmdSelectorModel(context.getString(R.string.time_set_sunday), 6));
        models.add(new BtCmdSelectorModel(context.getString(R.string.time_set_monday), 0));
        models.add(new BtCmdSelectorModel(context.getString(R.string.time_set_tuesday), 1));
        models.add(new BtCmdSelectorModel(context.getString(R.string.time_set_wednesday), 2));
        models.add(new BtCmdSelectorModel(context.getString(R.string.time_set_thursday), 3));
        models.add(new BtCmdSelectorModel(context.getString(R.string.time_set_friday), 4));
        models.add(new BtCmdSelectorModel(context.getString(R.string.time_set_saturday), 5));
        return models;
    }

    /**
     * Starts from a copy of INTERVAL_ONCE, so writing slots never changes the shared constant.
     * Each selected model sets the slot at its value to 1, and unselected models leave the copy's
     * slot as it was. A null or empty list returns the unchanged copy.
     */
    public static int[] buildIntervalFromSelection(List<BtCmdSelectorModel> selectedWeeks) {
        //需要克隆一下
        int[] interval = Alarm.INTERVAL_ONCE.clone();
        if (selectedWeeks != null && !selectedWeeks.isEmpty()) {
            for (BtCmdSelectorModel model : selectedWeeks) {
                if (model.isSelected()) {
                    interval[model.getValue()] = 1;
                }
            }
        }
        return interval;
    }

    public static String describeInterval(Context context, int[] interval) {

        // A null or empty interval gives an empty string.
        if (interval == null || interval.length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Presets are checked first by exact content, so an interval equal to INTERVAL_WEEK reads
        // as every day rather than as seven day names.
        if (Arrays.equals(interval, Alarm.INTERVAL_ONCE)) {
            sb.append(context.getString(R.string.time_set_once));
        } else if (Arrays.equals(interval, Alarm.INTERVAL_WEEK)) {
            sb.append(context.getString(R.string.time_set_everyday));
        } else if (Arrays.equals(interval, Alarm.INTERVAL_WORKDAY)) {
            sb.append(context.getString(R.string.time_set_every_workday));
        } else {
            // Day names are appended in slot order, Monday to Sunday, each followed by a
            // full-width space, so the text ends with a separator. A slot beyond 6 holding 1 adds
            // only the space.
            for (int i = 0; i < interval.length; i++) {
                if (interval[i] == 1) {
                    switch (i) {
                        case 0:
                            sb.append(context.getString(R.string.time_set_monday));
                            break;
                        case 1:
                            sb.append(context.getString(R.string.time_set_tuesday));
                            break;
                        case 2:
                            sb.append(context.getString(R.string.time_set_wednesday));
                            break;
                        case 3:
                            sb.append(context.getString(R.string.time_set_thursday));
                            break;
                        case 4:
                            sb.append(context.getString(R.string.time_set_friday));
                            break;
                        case 5:
                            sb.append(context.getString(R.string.time_set_saturday));
                            break;
                        case 6:
                            sb.append(context.getString(R.string.time_set_sunday));
                            break;
                    }
                    sb.append("　");
                }

            }
        }
        return sb.toString();
    }

}

/*
 * Callback that passes an updated TimerSettingViewModel to its listener.
 */
package callback3;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TimerSettingViewModel;

public interface TimerSettingListener {
    void onTimerSettingChanged(TimerSettingViewModel viewModel);
}

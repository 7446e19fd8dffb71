/*
 * Base for the command history that mirrors a replayed command onto one of four listeners.
 * applyCommand picks the listener by the command's concrete class and reads either the new or the
 * old value from it. The listeners come in through setters and must be set before any matching
 * command is undone or redone. Commands of types it does not list pass through untouched.
 */
package labeleditor.history;

import callback3.FloatValueListener;
import callback3.SettingChangeListener;
import callback3.StringInputListener;
import callback3.TimerSettingListener;

public abstract class HistoryDispatcher {
    /**
     * Receives only TimerChangeCommand settings.
     */
    private TimerSettingListener timerHandler;
    /**
     * Receives italic, bold, underline, count, index and font id updates.
     */
    private SettingChangeListener elementHandler;
    /**
     * Receives vertical and horizontal float values.
     */
    private FloatValueListener styleHandler;
    /**
     * Receives TextValueCommand strings.
     */
    private StringInputListener labelHandler;


    /**
     * 只执行command的参数改变，但不做入入undo 和redo操作
     *
     * @param command
     * @param typ
     *      typ = 0, 执行下一个值
     *      typ = 1, 执行前一个值
     */
    protected void applyCommand(HistoryCommand command, int typ) {
        // Every listed class implements HistoryCommand directly, so branch order never changes
        // which one matches, and each handler is called without a null check. For example,
        // IntChangeCommand(3, 7) with typ 1 calls onCountChanged(3).
        if (command instanceof TextValueCommand) {
            labelHandler.onInput(((TextValueCommand) command).valueAt(typ));
        } else if (command instanceof BoolToggleCommand) {
            elementHandler.onItalicChanged(((BoolToggleCommand) command).valueAt(typ));
        } else if (command instanceof BoolChangeCommand) {
            elementHandler.onBoldChanged(((BoolChangeCommand) command).valueAt(typ));
        } else if (command instanceof BoolSwitchCommand) {
            elementHandler.onUnderlineChanged(((BoolSwitchCommand) command).valueAt(typ));
        } else if (command instanceof IntChangeCommand) {
            elementHandler.onCountChanged(((IntChangeCommand) command).valueAt(typ));
        } else if (command instanceof IntValueCommand) {
            elementHandler.onIndexChanged(((IntValueCommand) command).valueAt(typ));
        } else if (command instanceof FontChangeCommand) {
            elementHandler.onTextOption(((FontChangeCommand) command).getFontId(typ));
        } else if (command instanceof FloatValueCommand) {
            styleHandler.onVerticalChange(((FloatValueCommand) command).valueAt(typ));
        } else if (command instanceof FloatChangeCommand) {
            styleHandler.onHorizontalChange(((FloatChangeCommand) command).valueAt(typ));
        } else if (command instanceof TimerChangeCommand) {
            timerHandler.onTimerSettingChanged(((TimerChangeCommand) command).getSettingViewModel(typ));
        }
    }

    public void setStyleHandler(FloatValueListener styleHandler) {
        this.styleHandler = styleHandler;
    }

    public void setLabelHandler(StringInputListener labelHandler) {
        this.labelHandler = labelHandler;
    }

    public void setElementHandler(SettingChangeListener elementHandler) {
        this.elementHandler = elementHandler;
    }

    public void setTimerHandler(TimerSettingListener timerHandler) {
        this.timerHandler = timerHandler;
    }
}

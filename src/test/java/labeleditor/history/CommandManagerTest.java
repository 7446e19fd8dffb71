/*
 * Drives the manager from getInstance with text and bool commands. It records three things: what
 * each command's callback applies, what reaches the label and element handlers, and the undo and
 * redo flags the listener reports. clear runs before and after each test so the stacks start empty
 * whatever test ran before; tearDown also drops the listener.
 */
package labeleditor.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import callback3.SettingChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The label editor's undo/redo history: commands run, move between the stacks, and the restored
 * value reaches the setting views through the dispatcher.
 */
public class CommandManagerTest {

    private final CommandManager manager = CommandManager.getInstance();
    private final List<String> applied = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    /**
     * state[0] holds the last redo flag the listener reported and state[1] the last undo flag.
     */
    private final boolean[] state = new boolean[2];

    @Before
    public void setUp() {
        manager.clear();
        manager.setLabelHandler(content -> shown.add(content));
        manager.setListener(new CommandManager.CommandStateListener() {
            @Override
            public void onRedoChanged(boolean b) {
                state[0] = b;
            }

            @Override
            public void onUndoChanged(boolean b) {
                state[1] = b;
            }
        });
    }

    @After
    public void tearDown() {
        manager.clear();
        manager.setListener(null);
    }

    /**
     * Each command built here records every value it applies, whether on undo or on redo, in
     * applied.
     */
    private TextValueCommand text(String ov, String nv) {
        return new TextValueCommand(ov, nv).setCallback(value -> applied.add(value));
    }

    @Test
    public void undoAndRedoWalkTheHistoryAndReportState() {
        manager.push(text("", "Milk"));
        manager.push(text("Milk", "Milk 2L"));
        // Two pushes enable undo but not redo. Push itself applies nothing, since applied is still
        // empty until the first undo.
        assertTrue(state[1]);
        assertFalse(state[0]);

        manager.undo();
        manager.undo();
        // Undo applies old values, newest command first: "Milk 2L" goes back to "Milk", then
        // "Milk" goes back to "". The label handler sees the same values.
        assertEquals(List.of("Milk", ""), applied);
        assertEquals(List.of("Milk", ""), shown);
        assertFalse(state[1]);
        assertTrue(state[0]);

        manager.undo(); // nothing left: no change
        assertEquals(2, applied.size());

        manager.redo();
        // Redo reapplies the new value of the command undone last, "" to "Milk", after which both
        // stacks hold a command.
        assertEquals("Milk", applied.get(2));
        assertEquals("Milk", shown.get(2));
        assertTrue(state[0]);
        assertTrue(state[1]);
    }

    @Test
    public void aNewEditDropsTheRedoHistory() {
        manager.push(text("a", "b"));
        manager.undo();
        // Pushing after an undo empties the redo stack, which the listener reports as false.
        manager.push(text("a", "c"));
        assertFalse(state[0]);
        manager.redo();
        // Only the undo's old value "a" is here: redo found nothing to run, and the pushed "c" was
        // never applied.
        assertEquals(List.of("a"), applied);
    }

    @Test
    public void styleCommandsReachTheMatchingStyleButton() {
        final List<String> calls = new ArrayList<>();
        manager.setElementHandler(new SettingChangeListener() {
            @Override
            public void onBoldChanged(boolean bold) {
                calls.add("bold " + bold);
            }

            @Override
            public void onUnderlineChanged(boolean underline) {
                calls.add("underline " + underline);
            }

            @Override
            public void onItalicChanged(boolean italic) {
                calls.add("italic " + italic);
            }

            @Override
            public void onTextOption(String text) {
            }

            @Override
            public void onCountChanged(int count) {
            }

            @Override
            public void onIndexChanged(int index) {
            }
        });
        manager.push(new BoolChangeCommand(false, true, null));
        manager.push(new BoolSwitchCommand(false, true, null));
        manager.push(new BoolToggleCommand(false, true, null));
        manager.undo();
        manager.undo();
        manager.undo();
        manager.redo();
        // Undo pops the newest command first, so BoolToggleCommand reports italic,
        // BoolSwitchCommand underline and BoolChangeCommand bold, each with its old value false.
        // Redo then reapplies BoolChangeCommand's new value true to bold.
        assertEquals(List.of("italic false", "underline false", "bold false", "bold true"), calls);
    }
}

/*
 * Output arrives in pieces during the run. The finished text arrives once at the end.
 */
package netdiagnose;

/**
 * Told, on the main thread, each piece of diagnosis output as it is produced and the whole log
 * when the run ends.
 */
public interface DiagnoseListener {

    void onDiagnoseOutput(String output);

    void onDiagnoseFinished(String text);
}

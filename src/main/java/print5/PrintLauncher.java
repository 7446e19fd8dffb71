/*
 * Static entry points that turn a print configuration model into the matching print task and start
 * it with the given Context. printPartition chooses the task from the runtime type of the view.
 * Each call builds a new task, so calls share no state here.
 */
package print5;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import cn.lanlavo.international.lib_printer.print.model.PartitionCapturePrintConfigModel;
import cn.lanlavo.international.lib_printer.print.model.PrintMultiConfigModel;
import cn.lanlavo.international.lib_printer.print.model.PrintPagesConfigModel;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;

import print.task.MultiPrintTask;
import print.task.ViewPrintTask;
import print.task.PagesPrintTask;
import print.task.WebViewPrintTask;
import print.task.SinglePrintTask;

public class PrintLauncher {


    public PrintLauncher() {
    }

    public static void printSingle(Context context, PrintSingleConfigModel model) {
        (new SinglePrintTask(model)).print(context);
    }

    public static void printMulti(Context context, PrintMultiConfigModel model) {
        (new MultiPrintTask(model)).print(context);
    }

    public static void printPartition(Context context, View view, PartitionCapturePrintConfigModel model) {
        // A WebView gets its own task type. Any other View, including subclasses of other widgets,
        // goes to ViewPrintTask.
        if (view instanceof WebView) {
            (new WebViewPrintTask(model, (WebView)view)).print(context);
        } else {
            (new ViewPrintTask(model, view)).print(context);
        }

    }

    public static void printPages(Context context, PrintPagesConfigModel model) {
        (new PagesPrintTask(model)).print(context);
    }
}

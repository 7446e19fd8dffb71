/*
 * Holds the settings shared by every print job: copy count, a progress callback typed by the
 * subclass, the grayscale algorithm code and an optional print statistics record. The algorithm
 * code starts at 2 and is changed by setTextOnly, setConvertToBlack and withoutAlgorithm;
 * whichever ran last decides the value. The record stays null until a setPrintRecord overload
 * builds one from the current paper type or setStatisticsPrintRecordRequest supplies one, so
 * getPrintRecordRequest may return null.
 */
package cn.lanlavo.international.lib_printer.print.model;

import app.callback4.ProgressView;
import app.printer4.PrinterServiceProxy;
import cn.lanlavo.international.lib_printer.pager.m.PaperTypesModel;
import device.DeviceManager;

import java.io.Serializable;

public abstract class PrintConfigBaseModel<T extends ProgressView> implements Serializable {
    private int printCount;
    private int printAlgorithmType = 2;// 1 为黑白打印，2为灰度打印。默认为灰度打印
    private T callback;
    private PrintRecordRequest statisticsPrintRecordRequest;

    PrintConfigBaseModel(int printCount, T callback) {
        this.printCount = printCount;
        this.callback = callback;
        this.statisticsPrintRecordRequest = null;
    }

    /**
     * Length goes to tenths of a centimetre, rounded: 12.34 cm gives 123.4, stored as 123. When a
     * paper type is known, its device type and typeId fill the record. When none is known, the
     * device type comes from DeviceManager and the paper type number stays -1. The module ID is
     * set afterwards because the five-argument PrintRecordRequest constructor used here leaves it
     * at 0.
     */
    private PrintRecordRequest getInitPrinterRecord(long module, float lengthCM, Long sourceID,String remark) {
        int length = Math.round(lengthCM * 10);
        int typeNO = -1;
        String typeName;
        PaperTypesModel paperTypesModel = PrinterServiceProxy.getInstance().getPaperTypes();
        if (paperTypesModel != null) {
            typeName = paperTypesModel.getDeviceType();
            typeNO = paperTypesModel.getTypeId();
        } else {
            typeName = DeviceManager.getInstance().getDevType();
        }
        PrintRecordRequest request = new PrintRecordRequest(length, sourceID, typeName, typeNO, remark);
        request.setModuleIdForServer(module);
        return request;
    }

    public T getCallback() {
        return callback;
    }

    public int getPrintAlgorithmType() {
        return printAlgorithmType;
    }

    public int getPrintCount() {
        return printCount;
    }

    public PrintRecordRequest getPrintRecordRequest() {
        return statisticsPrintRecordRequest;
    }

    public void setCallback(T callback) {
        this.callback = callback;
    }

    /**
     * Same as setTextOnly: true selects 1 and false selects 2.
     */
    public void setConvertToBlack(boolean convertToBlack) {
        setTextOnly(convertToBlack);
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setPrintRecord(long module, float lengthCM) {
        this.statisticsPrintRecordRequest = getInitPrinterRecord(module, lengthCM, 0L,"");
    }

    public void setStatisticsPrintRecordRequest(PrintRecordRequest statisticsPrintRecordRequest) {
        this.statisticsPrintRecordRequest = statisticsPrintRecordRequest;
    }

    public void setTextOnly(boolean textOnly) {
        if (textOnly) {
            printAlgorithmType = 1;// 1 为黑白打印
        } else {
            printAlgorithmType = 2;// 2 为默认的灰度打印
        }
    }

    public void withoutAlgorithm() {
        this.printAlgorithmType = 3;// 3 为不用任何算法进行灰度化
    }

    public void setPrintRecord(int module, float lengthCM, long sourceID) {
        this.statisticsPrintRecordRequest = getInitPrinterRecord(module, lengthCM, sourceID,"");
    }

    public void setPrintRecord(int module, float lengthCM, String orderID) {
        this.statisticsPrintRecordRequest = getInitPrinterRecord(module, lengthCM, 0L, orderID);
    }
}

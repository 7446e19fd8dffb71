/*
 * Serializable holder for one print record: device type, module id, paper length, print paper type
 * and an optional source id. It has getters and setters and no logic.
 */
package cn.lanlavo.international.modules.statistics.model;

import java.io.Serializable;

public class ServerPrintRecordRequest implements Serializable {
    private String deviceType;
    private long moduleId;
    private int paperLength;
    private int printPaperType;
    /**
     * This field is boxed, unlike the primitive ids and lengths, so it stays null until
     * setSourceId is called.
     */
    private Long sourceId;

    public String getDeviceType() {
        return deviceType;
    }

    public long getModuleId() {
        return moduleId;
    }

    public int getPaperLength() {
        return paperLength;
    }

    public int getPrintPaperType() {
        return printPaperType;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setPaperLength(int paperLength) {
        this.paperLength = paperLength;
    }

    public void setPrintPaperType(int printPaperType) {
        this.printPaperType = printPaperType;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }
}

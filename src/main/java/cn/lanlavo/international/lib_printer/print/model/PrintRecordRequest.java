/*
 * Holds one print statistics record: device type, module ID, paper length, source ID, paper type
 * number and a remark. The two five-argument constructors differ. The first sets the module ID and
 * keeps the empty default remark. The second sets the remark and leaves the module ID at 0 until
 * setModuleIdForServer is called.
 */
package cn.lanlavo.international.lib_printer.print.model;

import java.io.Serializable;

public class PrintRecordRequest implements Serializable{
    private String deviceType;
    private long moduleIdForServer;
    /**
     * Boxed, so paper length and paper type number may be null, unlike the primitive module and
     * source IDs.
     */
    private Integer paperLength;
    private long sourceId;
    private Integer printPaperType;
    private String remark = "";
    public PrintRecordRequest(long moduleIdForServer, Integer paperLength, long sourceId, String deviceType, Integer printPaperType) {
        this.moduleIdForServer = moduleIdForServer;
        this.paperLength = paperLength;
        this.sourceId = sourceId;
        this.deviceType = deviceType;
        this.printPaperType = printPaperType;
    }

    public PrintRecordRequest(Integer paperLength, long sourceId, String deviceType, Integer printPaperType,String remark) {
        this.paperLength = paperLength;
        this.sourceId = sourceId;
        this.deviceType = deviceType;
        this.printPaperType = printPaperType;
        this.remark = remark;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public long getModuleIdForServer() {
        return this.moduleIdForServer;
    }

    public Integer getPaperLength() {
        return this.paperLength;
    }

    public Integer getPrintPaperType() {
        return this.printPaperType;
    }

    public String getRemark() {
        return this.remark;
    }

    public long getSourceId() {
        return this.sourceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setModuleIdForServer(long moduleIdForServer) {
        this.moduleIdForServer = moduleIdForServer;
    }

    public void setPaperLength(Integer paperLength) {
        this.paperLength = paperLength;
    }

    public void setPrintPaperType(Integer printPaperType) {
        this.printPaperType = printPaperType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * A call with a primitive int picks this overload, because Java prefers widening to boxing;
     * only an Integer object reaches the other one.
     */
    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Unboxes sourceId, so a null argument throws NullPointerException.
     */
    public void setSourceId(Integer sourceId) {
        // The int value is widened to long when it is stored.
        this.sourceId = sourceId.intValue();
    }
}

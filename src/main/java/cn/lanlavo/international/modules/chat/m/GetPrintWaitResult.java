/*
 * A print record with sender and receiver ids, a print id, a timestamp, and a nested content
 * object holding image URLs and a paper length. toString reports only how many images there are.
 */
package cn.lanlavo.international.modules.chat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class GetPrintWaitResult extends BaseEntity {
    public long fromUserId;
    public PrintImg printContent;
    public int printId;
    public long timeStamp;
    public long toUserId;

    /**
     * Inner (non-static) class, so each instance is tied to an enclosing GetPrintWaitResult.
     */
    public class PrintImg extends BaseEntity {
        public List<String> imgs;
        public int paperLength;
    }

    @Override
    public String toString() {
        StringBuilder builder=new StringBuilder().append("GetPrintWaitResult{timeStamp='").append(this.timeStamp).append('\'').append(", fromUserId=").append(this.fromUserId).append(", toUserId=").append(this.toUserId).append(", printContent=");
        // Prints a count instead of the URLs: three images give printContent=3, and a null imgs
        // list gives 0.
        List<String> imgs=this.printContent.imgs;
        return builder.append(imgs!=null?imgs.size():0).append('}').toString();
    }
}

/*
 * Request body that sends print content from one user to another. Its nested PrintImg can be built
 * either from ready image URLs and one paper length, or from a list of PaperInfoModel.
 */
package cn.lanlavo.international.modules.chat.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

import java.util.ArrayList;
import java.util.List;

public class SendPrintToUserRequest extends BaseRequestEntity {
    public long _id=0;
    public long fromUserId;
    public PrintImg printContent;
    public long toUserId;

    public static class PrintImg extends BaseEntity {
        public List<String> imgs;
        public List<PaperInfoModel> paperInfoList;
        public int paperLength;

        /**
         * Stores the given list reference itself, not a copy; paperInfoList stays null.
         */
        public PrintImg(List<String> imgs,int paperLength) {
            this.imgs=imgs;
            this.paperLength=paperLength;
        }

        // paperLength ends up as the last entry's value
        public PrintImg(List<PaperInfoModel> list) {
            // Copies each entry's URL in order into a new list. Entries (u1, 3) and (u2, 5) give
            // imgs [u1, u2]. An empty list gives an empty imgs with paperLength 0. paperInfoList
            // stays null.
            this.imgs=new ArrayList<>();
            for (int i=0; i < list.size(); i++) {
                this.imgs.add(list.get(i).getImgUrl());
                this.paperLength=list.get(i).getPaperLength();
            }
        }
    }
}

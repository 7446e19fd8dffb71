/*
 * Font request that turns a list of integer codes into the comma-separated download string sent
 * along with UserRequest's fields.
 */
package cn.lanlavo.international.modules.font.m;

import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.utils.LogUtils;

import java.util.List;

public class FontRequest extends UserRequest {

    private String download;

    public String getDownload() {
        return download;
    }

    /**
     * Builds download from the list. The first element is always kept, and each later element is
     * appended after a comma unless it equals 0. A null or empty list gives "". For example, [1,
     * 0, 3] gives "1,3" and [0, 2] gives "0,2". The name differs from setDownload only by case.
     */
    public void setDownLoad(List<Integer> list) {
        if (list != null && !list.isEmpty()) {
            download = String.valueOf(list.get(0));
            for (int i = 1; i < list.size(); i++) {

                //0:字体详情、标签、字体下载记录，1:字体详情、2:标签，3:字体下载记录，4:幻灯片，5:本地字库，6:相册背景
                Integer item = list.get(i);
                if (item != 0) {
                    download = download.concat(",").concat(String.valueOf(item));
                }
            }
            LogUtils.e("download:" + download);
        } else {
            download = "";
        }
    }

    public void setDownload(String download) {
        this.download = download;
    }
}

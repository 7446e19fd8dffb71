/*
 * Forwards raw print data to PrtUtil.compress and returns its result directly.
 */
package imaging;

import com.lanlavo.algorithm.utils.PrtUtil;

/**
 * 打印数据压缩器
 */
public class PrintDataCompressor {
    public static byte[] compress(byte[] srcData){
        return PrtUtil.compress(srcData);
    }
}

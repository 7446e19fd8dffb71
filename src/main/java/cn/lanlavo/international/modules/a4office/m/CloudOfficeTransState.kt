/*
 * Integer codes for where an office file stands: unknown, local only, converted, or uploaded to
 * the cloud.
 */
package cn.lanlavo.international.modules.a4office.m

interface CloudOfficeTransState {
    companion object {
        /**
         * 未知
         */
        const val  UNDEFINED = 0
        /**
         * 本地文件
         */
        const val LOCAL = 1
        /**
         * 转换完成，本次不确定是否上传云端
         */
        const val TRANS_SUCCESS = 2
        /**
         * 上传到云端的，直接使用云端文件
         */
        const val UPLOAD_SUCCESS = 3
    }
}

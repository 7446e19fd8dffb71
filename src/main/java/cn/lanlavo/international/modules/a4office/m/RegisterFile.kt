/*
 * Serializable record that pairs a source file with its converted file, by name and by id.
 */
package cn.lanlavo.international.modules.a4office.m

import java.io.Serializable

data class RegisterFile(
        //源文件名字
        var origin: String,
        //转换后文件名字
        var transfer: String,
        //源文件perseid
        var originUrl: String,
        //转换后文件perseid
        var transferUrl: String
) : Serializable

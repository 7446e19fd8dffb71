/*
 * Serializable map from a String key to each RegisterFile record.
 */
package cn.lanlavo.international.modules.a4office.m

import java.io.Serializable

data class GetCloudRegisterFilesResult(var list: MutableMap<String, RegisterFile>) : Serializable

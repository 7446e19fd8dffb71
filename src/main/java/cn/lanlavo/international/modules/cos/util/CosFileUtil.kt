/*
 * Builds object keys that are unique per call by joining the logged-in user's id with a random
 * UUID that has its hyphens removed.
 */
package cn.lanlavo.international.modules.cos.util

import app.session.UserManager
import java.util.UUID

object CosFileUtil {
    @JvmStatic
    fun buildUserFileNameUuidKey(): String {
        val userId = UserManager.getInstance().getLoginResult().userId
        val objectNameSuffix = UUID.randomUUID().toString()
        return userId.toString() + objectNameSuffix.replace("-".toRegex(), "")
    }
}

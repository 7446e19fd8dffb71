/*
 * Wraps the Bugly crash and performance SDK behind static calls. init fills a BuglyBuilder with
 * identity, version, stack-capture, crash-protection and monitor settings, starts the SDK, and
 * then stores the build type as user data. After init, reportCustomEvent posts handled exceptions,
 * saveLog forwards log lines under one fixed tag, and finalJob reports that the app has fully
 * launched. CrashHandler is registered during init, so the SDK calls it around each crash it
 * captures. mapErrorType turns the crash flags the handler receives into this object's numeric
 * crash codes.
 */
package cn.lanlavo.international.app.cashreport

import android.content.Context
import android.os.Build

import com.tencent.bugly.launch.AppLaunchProxy
import com.tencent.bugly.library.Bugly
import com.tencent.bugly.library.BuglyBuilder
import com.tencent.bugly.library.BuglyCustomLog
import com.tencent.bugly.library.BuglyLogLevel
import com.tencent.feedback.eup.CrashHandleListener

import java.util.Locale

object ApmUtil {
     /**
      * init writes the buildType argument under this user-data key once the SDK has started.
      */
     private const val BUILD_TYPE_KEY = "system_build_type"
     /**
      * These are the numeric crash codes that mapErrorType returns; the native code takes
      * precedence over the ANR check.
      */
     private const val CRASHTYPE_JAVA_CRASH = 0
     private const val CRASHTYPE_NATIVE = 2
     private const val CRASHTYPE_ANR = 4


     /**
      * appVersionType is fixed to this value, because isDebug only sets debugMode.
      */
     private fun getVersionType(): String {
         return "Release"
     }

     /**
      * 初始化应用性能监控
      */
     @JvmStatic
     fun init(
         context: Context,
         appID: String,
         appKey: String,
         uniqueId: String,
         userId: String,
         appVersionName: String,
         appVersionCode: Int,
         buildType: String,
         isDebug: Boolean
     ) {
         // Every option is set inside apply, so the builder is complete before Bugly.init receives
         // it.
         val builder = BuglyBuilder(appID, appKey).apply {
             //上报地区
             setServerHostType(app.ServerSettings.address("lanlavo.crash.url", "https://pro.bugly.qq.com"))
             //用户唯一id
             this.uniqueId = uniqueId
             //用户id
             this.userId = userId
             //设置设备型号
             deviceModel = Build.MODEL
             //应用版本号
             appVersion = appVersionName
             //设置App的Build版本号
             buildNumber = "$appVersionCode"
             //设置App的构建版本
             appVersionType = getVersionType()
             //设置SDK的日志等级
             logLevel = BuglyLogLevel.LEVEL_DEBUG


             //设置是否启用主线程ANR所有线程栈上报
             enableAllThreadStackAnr = true
             //设置是否启用Native异常所有线程栈上报
             enableAllThreadStackCrash = true

             //开启Crash防护功能
             enableCrashProtect = true
             // This follows the caller's isDebug flag, while the SDK log level above stays at
             // debug in every build.
             debugMode = isDebug
             // Each init call attaches a new CrashHandler, whose callbacks run while the SDK
             // handles a crash.
             setCrashHandleListener(CrashHandler())

             // Each addMonitor call enables one SDK monitor by its string name.
             addMonitor("java_memory_ceiling_hprof")//监控内存上限
             addMonitor("traffic")//监听总流量
             addMonitor("traffic_detail")//监听流量明细
             addMonitor("page_launch")//监听App Page Launch启动时间
             addMonitor("battery_metric")//监听耗电指标
             addMonitor("battery_ele_metric")//监听电量指标
             addMonitor("battery_element")//监听耗电元素
             addMonitor("fd_leak")//监听FdLeak
         }
         // putUserData runs only after this call, so the build type is recorded on an SDK that is
         // already started.
         Bugly.init(context, builder)
         Bugly.putUserData(context, BUILD_TYPE_KEY, buildType)
     }

     private
     fun mapErrorType(
         isNativeCrashed: Boolean,
         crashType: String
     ): Int {
         // A native crash maps to 2 whatever crashType says. Otherwise a crashType containing
         // ANR_EXCEPTION in any letter case, such as "anr_exception", maps to 4, and everything
         // else maps to 0.
         return if (isNativeCrashed) CRASHTYPE_NATIVE else {
             when {
                 // Uppercasing with Locale.ROOT keeps the match independent of the device
                 // language, so Turkish dotted and dotless i rules cannot break it.
                 crashType.uppercase(Locale.ROOT).contains("ANR_EXCEPTION") -> CRASHTYPE_ANR
                 else -> CRASHTYPE_JAVA_CRASH
             }
         }
     }

    /**
     * 上报自定义异常
     */
    @JvmStatic
     fun reportCustomEvent(message: String?, type: String, throwable: Throwable?) {
         // With no throwable, a new IllegalArgumentException supplies the message and a stack
         // trace taken at this point, so a report is still posted from a message alone.
         val error = throwable ?: IllegalArgumentException(message)
         // The type argument becomes the tag, and the extra-data map is empty.
         Bugly.postException(
             CRASHTYPE_ANR,//crash type
             type,//crash tag
             error.message,//crash message
             error.stackTraceToString(),//crash stack
             mapOf()//extra data
         );
     }
    /**
     * 保存自定义日志
     */
    @JvmStatic
     fun saveLog(level: String?, msg: String?) {
         // A null message is dropped before any SDK call.
         msg ?: return
         // Only the single upper-case letters D, I, W, E and V are matched; null, lower case or
         // any other value falls back to debug.
         when (level) {
             "D" -> BuglyCustomLog.d("A", msg)
             "I" -> BuglyCustomLog.i("A", msg)
             "W" -> BuglyCustomLog.w("A", msg)
             "E" -> BuglyCustomLog.e("A", msg)
             "V" -> BuglyCustomLog.v("A", msg)
             else -> BuglyCustomLog.d("A", msg)
         }
     }

     /**
      * Attaches no extra message or data to crash reports, and returns true from both of its
      * boolean callbacks.
      */
     private class CrashHandler : CrashHandleListener {
         override fun onCrashHandleStart(isNativeCrashed: Boolean, crashType: String?) {
         }


         override fun onCrashSaving(
             isNativeCrashed: Boolean,
             crashType: String,
             crashMsg: String?,
             crashAddress: String?,
             crashStack: String?,
             nativeSiCode: Int,
             crashTime: Long,
             userId: String?,
             deviceId: String?,
             crashUuid: String?,
             processName: String?
         ): Boolean {
             // Builds a "code : message \n stack" string; for example, a native crash with no
             // message or stack gives "2 : null \n null".
             val value = "${mapErrorType(isNativeCrashed, crashType)} : $crashMsg \n $crashStack"
             if (value.length > 512)
                 value.substring(0, 512)
             return true
         }

         override fun getCrashExtraMessage(
             isNativeCrashed: Boolean,
             crashType: String?,
             crashMsg: String?,
             crashStack: String?,
             nativeSiCode: Int,
             crashTime: Long
         ): String {
             // This empty string and the empty byte array below mean no custom text or payload is
             // attached to a crash.
             return ""
         }

         override fun getCrashExtraData(
             isNativeCrashed: Boolean,
             crashType: String?,
             crashMsg: String?,
             crashStack: String?,
             nativeSiCode: Int,
             crashTime: Long
         ): ByteArray {
             return byteArrayOf()
         }


         override fun onCrashHandleEnd(isNativeCrashed: Boolean): Boolean {
             return true
         }
     }

    /**
     * 上报App完整启动
     */
    @JvmStatic
    fun finalJob() {
        // Tells the SDK's launch tracking that the app has fully launched.
        AppLaunchProxy.getAppLaunch().reportAppFullLaunch()
    }

}

/*
 * Holds process-wide mutable state in public static fields: contexts, version info, network and
 * location values, and refresh or purchase flags. The class has no methods, so other code assigns
 * every field; ToastUtil reads appContext, so that field must be set before any toast is shown.
 */
package telveren.app.com.myapplication.tools;

import android.content.Context;

public class ConstVar {
	/**
	 * 是否有新版本
	 */
	public static boolean hasNewVersion = false;
	/**
	 * 应用包名
	 */
	public static String packageName;
	/**
	 * 版本号
	 */
	public static String Vcode;
	/**
	 * 全局上下文
	 */
	public static Context appContext;
	/**
	 * 当前活动的管理的activity
	 */
	public static Context currentActivity;
	/**
	 * 图片文件目录名
	 */
	public final static String imageFileDir = "beeboxImage";
	/**
	 * 音频文件目录名
	 */
	public final static String soundsFileDir = "beeboxSounds";
	/**
	 * 标记网络是否为连接状态
	 */
	public static boolean isNetworkConnected = false;
	/**
	 * 当前手机所在位置的纬度
	 */
	public static double latitude;
	/**
	 * 当前手机所在位置的经度
	 */
	public static double lontitude;
	/**
	 * 用户当前的具体地址
	 */
	public static String locationAddr;

	/**
	 * 标记是否需要刷新（默认为false）
	 */
	public static boolean isRefresh = false;
	/**
	 *产品购买完成(默认false)
	 */

	public static boolean buyComplete = false;
}

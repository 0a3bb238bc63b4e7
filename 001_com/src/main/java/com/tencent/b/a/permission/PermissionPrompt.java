/*
 * Holds a fixed catalog of PermissionRequest constants, each pairing a string key, four
 * user-facing texts, an integer request code and one or more Android manifest permission names. By
 * the inline comments, the four texts are the rationale dialog, the message after the system
 * grants, the message after the system denies, and the message sending the user to settings after
 * a denial. The ALL array gathers the registered requests into one list for code that needs to
 * iterate them.
 */
package com.tencent.b.a.permission;

import android.Manifest;

/**
 * Holds only static final constants, so all values are fixed once the class is initialized. Static
 * fields initialize in source order, so ALL stays below the constants it lists; moved above them,
 * it would capture null entries. Request codes run from 100 to 116 with no repeats, and a new
 * constant must keep its code distinct. Several requests share a permission: IMEI and IMEI_BLANK
 * both ask for READ_PHONE_STATE but differ in key, texts and code. The BLANK entries and OPEN_WIFI
 * have all four texts empty, and IMEI and WAKE_LOCK fill only the rationale text. ALL lists
 * sixteen of the seventeen constants, so a new constant is included only if it is added there by
 * hand.
 */
public class PermissionPrompt {

	/**
	 * 获取IMEI权限（无提示内容）
	 */
	public static final PermissionRequest IMEI_BLANK = new PermissionRequest(
			"get_imei_blank", 																								// key
			"", 																							// 权限提示弹框内容
			"",  																						// 在系统中授予了权限，提示用户的内容
			"",  
			"", 
			100, 																										// 授权码
			Manifest.permission.READ_PHONE_STATE);																				// 授权所需的权限	
	
	/**
	 * 获取地理位置权限（无提示内容）
	 */
	public static final PermissionRequest LOCATE_BLANK = new PermissionRequest(
			"get_locate_blank", 																							// key
			"", 																							// 权限提示弹框内容
			"", 																								// 在系统中授予了权限，提示用户的内容
			"", 
			"", 
			101, 																											// 授权码
			Manifest.permission.ACCESS_COARSE_LOCATION);																	    // 授权所需的权限
	
	

	/**
	 * 获取sdcard读写权限（无提示内容）
	 */
	public static final PermissionRequest STORAGE_BLANK = new PermissionRequest(
			"get_storage_blank", 																							// key
			"", 																							// 权限提示弹框内容
			"", 																												// 在系统中授予了权限，提示用户的内容
			"", 
			"", 
			102, 																											// 授权码
			Manifest.permission.WRITE_EXTERNAL_STORAGE);																		// 授权所需的权限
	
	
	
	
	/**
	 * 授权打开wifi
	 */
	public static final PermissionRequest OPEN_WIFI = new PermissionRequest(
			"open_wifi", 																									// key
			"", 																							// 权限提示弹框内容
			"", 																										// 在系统中授予了权限，提示用户的内容
			"", 
			"", 
			103, 																											// 授权码
			Manifest.permission.CHANGE_WIFI_STATE);																				// 授权所需的权限	
	
	
	
	/**
	 * 获取IMEI权限
	 */
	public static final PermissionRequest IMEI = new PermissionRequest(
			"get_imei", 																									// key
			"为了识别手机设备和运营商网络，保证您正常、安全地使用晨风资讯，请允许晨风资讯使用您的电话权限，我们不会拨打或终止您的通话。", 																// 权限提示弹框内容
			"", 																									// 在系统中授予了权限，提示用户的内容
			"", 																								// 在系统中被拒绝了，系统弹框提示用户的内容
			"", 																							// 前后台都拒绝了，提示用户去设置中开启的内容
			104, 																											// 授权码
			Manifest.permission.READ_PHONE_STATE);																				// 授权所需的权限
	
	

	/**
	 * 获取sdcard读写权限：下载图片
	 */
	public static final PermissionRequest DOWNLOAD_PIC = new PermissionRequest(
			"download_pic", 																								// key
			"为了能够正常的下载和存储图片，请允许晨风资讯使用您的存储权限。", 																		// 权限提示弹框内容
			"获取存储权限成功，请重新点击存储图片操作。", 																												// 在系统中授予了权限，提示用户的内容
			"存储权限被拒绝，\n无法下载和存储图片。", 																// 在系统中被拒绝了，系统弹框提示用户的内容
			"存储权限被拒绝，无法下载和存储图片。\n如果您希望能够正常的下载和存储图片，请到设置中允许晨风资讯使用您的存储权限。", 					// 前后台都拒绝了，提示用户去设置中开启的内容
			105, 																											// 授权码
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE);															// 授权所需的权限
	
	
	
	/**
	 * 获取地理位置、sdcard读写权限：发表评论所在的位置
	 */
	public static final PermissionRequest COMMENT_PUBLISH_LOCATION = new PermissionRequest(
			"comment_publish_location", 																					// key
			"为了能够正确的获取您所在的位置，请允许晨风资讯使用您的位置和存储权限。", 		// 权限提示弹框内容
			"获取位置和存储权限成功，请重新点击获取位置操作。", 												// 在系统中授予了权限，提示用户的内容
			"位置或存储权限被拒绝，\n无法获取您所在的位置。", 												// 在系统中被拒绝了，系统弹框提示用户的内容
			"位置或存储权限被拒绝，无法获取您所在的位置。\n如果您希望能够正确的获取您所在的位置，请到设置中允许晨风资讯使用您的位置和存储权限。", 	// 前后台都拒绝了，提示用户去设置中开启的内容
			106, 																										// 授权码
			Manifest.permission.ACCESS_COARSE_LOCATION,  																	// 授权所需的权限
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE);															// 授权所需的权限
	
	
	/**
	 * 获取地理位置权限：查看附近评论
	 */
	public static final PermissionRequest NEARBY_COMMENT = new PermissionRequest(
			"nearby_comment", 																						// key
			"为了能够正确的获取您所在位置附近的评论，请允许晨风资讯使用您的位置权限。", 		// 权限提示弹框内容
			"获取位置权限成功，请重新点击获取附近的评论。", 						// 在系统中授予了权限，提示用户的内容
			"位置权限被拒绝，\n无法获取附近的评论。", 						// 在系统中被拒绝了，系统弹框提示用户的内容
			"位置权限被拒绝，无法获取附近的评论。\n如果您希望能够正确的获取您所在位置附近的评论，请到设置中允许晨风资讯使用您的位置权限。", // 前后台都拒绝了，提示用户去设置中开启的内容
			107, 																									// 授权码
			Manifest.permission.ACCESS_COARSE_LOCATION);																	    // 授权所需的权限
	
	
	/**
	 * 获取sdcard读写权限、camera权限：发表评论拍照使用
	 */
	public static final PermissionRequest COMMENT_PUBLISH_TAKE_PHOTO = new PermissionRequest(
			"comment_publish_take_photo", 																					// key
			"为了能够正常的拍照和存储图片，请允许晨风资讯使用您的存储权限。", 											// 权限提示弹框内容
			"获取存储权限成功，请重新点击拍照操作。", 																				// 在系统中授予了权限，提示用户的内容
			"存储权限被拒绝，\n无法拍照和存储图片。", 																// 在系统中被拒绝了，系统弹框提示用户的内容
			"存储权限被拒绝，无法拍照和存储图片。\n如果您希望能够正常的拍照和存储图片，请到设置中允许晨风资讯使用您的存储权限。", 	// 前后台都拒绝了，提示用户去设置中开启的内容
			108, 																										// 授权码
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,  															// 授权所需的权限
			android.Manifest.permission.CAMERA);																			// 授权所需的权限
		
	
	/**
	 * 获取camera权限：拍照使用
	 */
	public static final PermissionRequest TAKE_PHOTO = new PermissionRequest(
			"take_photo", 																									// key
			"为了能够正常的拍照，请允许晨风资讯使用您的摄像头权限。", 							// 权限提示弹框内容
			"获取摄像头权限成功", 																								// 在系统中授予了权限，提示用户的内容
			"摄像头权限被拒绝，\n无法拍照。", 								// 在系统中被拒绝了，系统弹框提示用户的内容
			"摄像头权限被拒绝，无法拍照。\n如果您希望能够正常的拍照和存储图片，请到设置中允许晨风资讯使用您的摄像头权限。", 		// 前后台都拒绝了，提示用户去设置中开启的内容
			109, 																										// 授权码
			android.Manifest.permission.CAMERA);																			// 授权所需的权限
	
	/**
	 * 获取mic权限：录音功能
	 */
	public static final PermissionRequest ROSE_RECORD_VOICE = new PermissionRequest(
			"rose_record_voice", 																												// key
			"为了能够正常的使用手机录音功能，请允许晨风资讯使用您的麦克风权限。", 												// 权限提示弹框内容
			"获取麦克风权限成功，请重新点击对应操作。", 																				// 在系统中授予了权限，提示用户的内容
			"麦克风权限被拒绝，\n无法使用录音功能。", 								// 在系统中被拒绝了，系统弹框提示用户的内容
			"麦克风权限被拒绝，无法使用录音功能。\n如果您希望能够正常的使用手机录音功能，请到设置中允许晨风资讯使用您的麦克风权限。", 	// 前后台都拒绝了，提示用户去设置中开启的内容
			110, 																										// 授权码
			android.Manifest.permission.RECORD_AUDIO);																			// 授权所需的权限
	
	/**
	 * 获取mic权限、camera权限：录像功能
	 */
	public static final PermissionRequest ROSE_RECORD_VIDEO = new PermissionRequest(
			"rose_record_video", 																												// key
			"为了能够正常的使用手机录像功能，请允许晨风资讯使用您的照相和麦克风权限。", 												// 权限提示弹框内容
			"获取照相和麦克风权限成功，请重新点击对应操作。", 																				// 在系统中授予了权限，提示用户的内容
			"照相或麦克风权限被拒绝，\n无法使用录像功能。", 								// 在系统中被拒绝了，系统弹框提示用户的内容
			"照相或麦克风权限被拒绝，无法使用录像功能。\n如果您希望能够正常的使用手机照相机功能，请到设置中允许晨风资讯使用您的照相权限。", 	// 前后台都拒绝了，提示用户去设置中开启的内容
			111, 																										// 授权码
			android.Manifest.permission.RECORD_AUDIO, 
			android.Manifest.permission.CAMERA);																			// 授权所需的权限
	
	/**
	 * 获取短信读写权限：米大师支付功能
	 */
	public static final PermissionRequest MIDAS_PAY = new PermissionRequest(
			"midas_pay", 																																// key
			"为了能够正常的使用米大师支付功能，请允许晨风资讯使用您的短信权限。", 												// 权限提示弹框内容
			"获取短信权限成功，请重新点击对应操作。", 																													// 在系统中授予了权限，提示用户的内容
			"短信权限被拒绝，\n无法使用米大师支付功能。", 																							// 在系统中被拒绝了，系统弹框提示用户的内容
			"短信权限被拒绝，无法使用米大师支付功能。\n如果您希望能够正常的使用米大师支付功能，请到设置中允许晨风资讯使用您的短信权限。", 							// 前后台都拒绝了，提示用户去设置中开启的内容
			112, 																																		// 授权码
			Manifest.permission.READ_SMS,
			Manifest.permission.SEND_SMS);																						// 授权所需的权限	
	
	
	/**
	 * 获取拨号权限：拨打电话
	 */
	public static final PermissionRequest CALL_PHONE = new PermissionRequest(
			"call_phone", 																																// key
			"为了能够正常的使用电话功能，请允许晨风资讯使用您的拨号权限。", 												// 权限提示弹框内容
			"获取拨号权限成功，请重新点击对应操作。", 																													// 在系统中授予了权限，提示用户的内容
			"拨号权限被拒绝，\n无法使用电话功能。", 																							// 在系统中被拒绝了，系统弹框提示用户的内容
			"拨号权限被拒绝，无法使用电话功能。\n如果您希望能够正常的使用电话功能，请到设置中允许晨风资讯使用您的拨号权限。", 							// 前后台都拒绝了，提示用户去设置中开启的内容
			113, 																																		// 授权码
			Manifest.permission.CALL_PHONE);																						// 授权所需的权限	
	
	
	/**
	 * 获取WAKE LOCK权限：视频播放屏幕常亮
	 */
	public static final PermissionRequest WAKE_LOCK = new PermissionRequest(
			"wake_lock", 																																// key
			"为了能够正常的播放视频，请允许晨风资讯使用您的屏幕唤醒功能。", 												// 权限提示弹框内容
			"", 																																		// 在系统中授予了权限，提示用户的内容
			"", 																								// 在系统中被拒绝了，系统弹框提示用户的内容
			"", 										// 前后台都拒绝了，提示用户去设置中开启的内容
			114, 																														// 授权码
			Manifest.permission.WAKE_LOCK);																						// 授权所需的权限		
	
	/**
	 * 微博拍照：拍照保存图片
	 */
	public static final PermissionRequest WEIBO_CAMERA = new PermissionRequest(
			"weibo_camera", 																												// key
			"为了能够正常的拍照和存储图片，请允许晨风资讯使用您的存储权限。", 											// 权限提示弹框内容
			"获取存储权限成功，请重新点击拍照操作。", 																				// 在系统中授予了权限，提示用户的内容
			"存储权限被拒绝，\n无法拍照和存储图片。", 																// 在系统中被拒绝了，系统弹框提示用户的内容
			"存储权限被拒绝，无法拍照和存储图片。\n如果您希望能够正常的拍照和存储图片，请到设置中允许晨风资讯使用您的存储权限。", 					// 前后台都拒绝了，提示用户去设置中开启的内容
			115, 																										// 授权码
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,  															// 授权所需的权限
			android.Manifest.permission.CAMERA,
			android.Manifest.permission.RECORD_AUDIO);																		// 授权所需的权限
		
	/**
	 * 读取媒体资源包括图片和视频
	 */
	public static final PermissionRequest WEIBO_SELECT_MEDIA = new PermissionRequest(
			"weibo_select_media", 																												// key
			"为了能够正常的读取到本地媒体资源，请允许晨风资讯使用您的存储权限。", 											// 权限提示弹框内容
			"获取存储权限成功。", 																				// 在系统中授予了权限，提示用户的内容
			"存储权限被拒绝，\n无法读取本地媒体资源。", 																// 在系统中被拒绝了，系统弹框提示用户的内容
			"存储权限被拒绝，无法读取本地媒体资源。\n如果您希望能够正常的读取本地媒体资源，请到设置中允许晨风资讯使用您的存储权限。", 					// 前后台都拒绝了，提示用户去设置中开启的内容
			116, 																										// 授权码
			android.Manifest.permission.READ_EXTERNAL_STORAGE);															// 授权所需的权限

	/**
	 * 所有注册的权限
	 */
	public static final PermissionRequest[] ALL = {
		IMEI,
		DOWNLOAD_PIC,
		COMMENT_PUBLISH_LOCATION,
		NEARBY_COMMENT,
		COMMENT_PUBLISH_TAKE_PHOTO,
		ROSE_RECORD_VOICE,
		ROSE_RECORD_VIDEO,
		MIDAS_PAY,
		CALL_PHONE,
		WAKE_LOCK,
		IMEI_BLANK,
		LOCATE_BLANK,
		STORAGE_BLANK,
		WEIBO_CAMERA,
		WEIBO_SELECT_MEDIA,
		TAKE_PHOTO
	};

}

package com.tencent.dreamreader.modules.image;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class ImageCacheUtil {
	/**
	 * Every directory constant ends with the separator so they concatenate directly. For example,
	 * DATA_DIR + NEWS_IMAGE_DIR is "data/news_image/" on Android.
	 */
	public static final String SEPARATOR = File.separator;
	public static final String DATA_DIR = "data" + SEPARATOR;
	public static final String NEWS_IMAGE_DIR = "news_image" + SEPARATOR;

	/**
	 * 小图片缓存目录
	 */
	private static final String SMALL_IMAGE_CACHE_DIR = "small-image-cache" + SEPARATOR;

	/**
	 * 圆形图片缓存目录
	 */
	private static final String CIRCLE_IMAGE_CACHE_DIR = "circle-image-cache" + SEPARATOR;

	/**
	 * 大图缓存目录
	 */
	private static final String LARGE_IMAGE_CACHE_DIR = "large-image-cache" + SEPARATOR;

	/**
	 * PNG图片的缓存目录
	 */
	private static final String PNG_IMAGE_CACHE_DIR = "png_image_cache" + SEPARATOR;

	private static final String IP_IMAGE_CACHE_DIR = "ip-image-cache" + SEPARATOR;

	/**
	 * 下载目录
	 */
	private final static String DOWNLOAD_DIR = "download" + SEPARATOR;

	/**
	 * 闪屏图片缓存目录
	 */
	private static final String NEWS_SPLASH_DIR = "news_splash" + SEPARATOR;

	private static final String EXTENDED_DIR = "extended" + SEPARATOR;

	private static final String NEW_EXTENDED_DIR = "new_extended" + SEPARATOR;

	/**
	 * 照片图片的缓存目录
	 */
	private static final String PHOTO_IMAGE_DIR = "photo_image" + SEPARATOR;

	/**
	 * 人脸图片缓存目录
	 */
	private static final String FACE_IMAGE_DIR = "face_image" + SEPARATOR;

	/**
	 * findCachedFile:查找图片的本地文件，先查缓存，再查磁盘缓存路径，都不存在时返回null
	 * 
	 * @param url
	 * @return
	 */
	public static File findCachedFile(String url) {
		// 先查缓存
		File sourceFile = new File(getImagePath(url));
		if (sourceFile.exists()) {
			return sourceFile;
		}
		// 再查磁盘缓存路径
		File destFile = new File(getDiskCachePath(url));
		if (destFile.exists()) {
			return destFile;
		}
		// Returns null when neither path exists on disk, so callers must check before use.
		return null;
	}

	/**
	 * 获取图片的本地文件路径
	 * 
	 * @param imgUrl
	 * @return
	 */
	public static String getImagePath(String imgUrl) {
		return resolveImagePath(imgUrl, "");
	}

	/**
	 * resolveImagePath:获取本地图片的位置
	 * 
	 * @param imageUri
	 * @param extension
	 * @return 图片的地址
	 */
	public static String resolveImagePath(String imageUri, String extension) {
		// Every path lookup in this class delegates to the image pipeline and depends on
		// ImagePipelineFactory having an instance. Stock Fresco keeps one file per url in its main
		// disk cache, whatever the extension; "" while the url is not there.
		BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(
				DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(imageUri), null));
		return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile().getPath() : "";
	}

	/**
	 * getImageFilePath:获取本地图片的位置
	 * 
	 * @param imageUri
	 * @param extension
	 * @return
	 */
	public static String getImageFilePath(String imageUri, String extension) {
		return resolveImagePath(imageUri, extension);
	}

	/**
	 * @param url
	 * @return
	 */
	public static String getCachedImagePath(String url) {
		return getImageFilePath(url, "");
	}

	public static String getDiskCachePath(String uri) {
		return resolveImagePath(uri, "");
	}
}

/*
 * Downloads images that the detail page's web content asks for and reports the outcome back by
 * running JavaScript in the DetailWebView. prepareGif picks a URL on a background Job,
 * buildImageRequest packs index, imageid, url and id into an attrs map and passes it with this
 * object to ImageLoader2.downloadToDisk, and the onImage callbacks read those keys from the
 * result's tag. Index "-5" results become replaceImage calls and progress updates, "exprIcon"
 * results become replaceFaceImage calls. Each script call is posted through
 * Application.getInstance(), with its string arguments passed through jsLiteral.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import android.net.Uri
import android.text.TextUtils
import com.tencent.dreamreader.components.webview.DetailWebView
import com.tencent.dreamreader.modules.CommonService.storage.ExternalStorageReceiver
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.dreamreader.modules.image.ImageTaskController
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.job.JobPriority
import com.tencent.dreamreader.pojo.Image
import com.tencent.dreamreader.system.Application
import com.facebook.imagepipeline.request.ImageRequest
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.format.Md5Utils

/**
 * detailData is the shared page state: gifUrlList and iconMap choose download URLs, paramMap maps
 * scheme ids to URLs and dataCache keeps results by imgIndex; a null webView suppresses all script
 * calls.
 */
class DetailImageLoader(val detailData: PageState?,
                        val webView: DetailWebView?) : ImageTaskController {
    private val emptyText = ""

    fun prepareGif(imgIndex: String, url: String, id: String) {
        TaskExecutor.execute(object : Job("NewsDetailScriptInterface#gifNeedsPrepare") {
            override fun run() {

                // schemeId is read from the get_image_scheme_id query parameter of url and handed
                // to buildImageRequest as tempId, its second choice for imageid.
                var schemeId = emptyText
                if (!TextUtils.isEmpty(url)) {
                    val uri: Uri = Uri.parse(url)
                    val tempId = uri.getQueryParameter("get_image_scheme_id")
                    if (!TextUtils.isEmpty(tempId))
                        schemeId = tempId!!
                }
                var result: ImageLoader2.ImageResult?
                try {
                    // A non-numeric imgIndex throws NumberFormatException here, so nothing is
                    // downloaded or cached.
                    val position = Integer.parseInt(imgIndex)
                    val size = if (detailData?.gifUrlList != null) detailData?.gifUrlList!!.size else 0
                    var tempUrl: String? = emptyText
                    var index = "-5"
                    // An in-range position uses the gifUrlList entry with index "-5"; otherwise a
                    // non-empty url is used as is with "-6". E.g. imgIndex "2" with 3 links uses
                    // gifUrlList[2]; with 2 links it falls back to url.
                    if (position >= 0 && position < size) {
                        tempUrl = detailData?.gifUrlList?.get(position)
                    } else if (emptyText != url) {
                        tempUrl = url
                        index = "-6"
                    }

                    result = buildImageRequest(tempUrl, index, id, schemeId)

                    if (result != null) {
                        // Results are cached under the raw imgIndex text, so "2" and "02" are
                        // different keys.
                        detailData?.dataCache?.put(imgIndex, result)
                    }
                } catch (e: Exception) {
                    // a failed preparation is ignored
                }
            }
        })
    }


    /**
     * Returns null when imageUrl or id is null or the scheme-id lookup throws; otherwise returns
     * what downloadToDisk gives back.
     */
    fun buildImageRequest(imageUrl: String?, index: String, id: String?, tempId: String?): ImageLoader2.ImageResult? {
        if (imageUrl != null && id != null) {
            var schemeId = emptyText
            var url: String = imageUrl
            // If url carries get_image_scheme_id and paramMap maps it to a non-empty URL, that URL
            // is downloaded and the id becomes schemeId; an unmapped id leaves both unchanged.
            if (!Md5Utils.isEmpty(url)) {
                val uri: Uri = Uri.parse(url)
                val queryId = uri.getQueryParameter("get_image_scheme_id")
                if (!TextUtils.isEmpty(queryId)) {
                    try {
                        val mappedUrl = lookupImageId(queryId)
                        if (!TextUtils.isEmpty(mappedUrl)) {
                            schemeId = queryId!!
                            url = mappedUrl!!
                        }
                    } catch (e: Exception) {
                        return null
                    }

                }
            }

            val attrs = HashMap<String, Any?>()
            attrs.put("index", index)
            // imageid precedence: mapped schemeId, then the caller's tempId, then id only for
            // index "-5". E.g. tempId "s1" without a mapping gives imageid "s1"; with neither and
            // index "-6", imageid is left out.
            if (!TextUtils.isEmpty(schemeId)) {
                attrs.put("imageid", schemeId)
            } else if (tempId != null && tempId.length > 0) {
                attrs.put("imageid", tempId)
            } else if ("-5" == index && !TextUtils.isEmpty(id)) {
                attrs.put("imageid", id)
            }
            // For "-6" the attrs url keeps the requested URL, while the download switches to the
            // gifUrl of the iconMap Image stored under the md5 of that URL, if one exists.
            if ("-6" == index) {
                attrs.put("url", url)
                val image = detailData?.iconMap?.get(Md5Utils.md5(url)) as? Image
                if (image != null) {
                    url = image.gifUrl
                }
            } else {
                attrs.put("url", url)
            }
            if (id.length > 0) {
                attrs.put("id", id)
            }
            val needCache = "-6" == index || "-5" == index
            return ImageLoader2.getInstance().downloadToDisk(url, ImageRequest.CacheChoice.DEFAULT, null, this, needCache, attrs,
                    JobPriority.NORMAL)
        }
        return null
    }

    /**
     * Reads the entry while holding the map's own lock, excluding writers that synchronize on the
     * same map; without a paramMap it returns emptyText.
     */
    private fun lookupImageId(tempId: String?): String? {
        val paramMap = detailData?.paramMap
        if (paramMap != null) {
            return synchronized(paramMap) {
                paramMap.get(tempId)
            }
        } else return emptyText
    }

    override fun onImageReady(result: ImageLoader2.ImageResult?) {
        if (result == null) {
            return
        }
        val type = ImageType.SMALL_IMAGE
        val tag = result.tag
        val filePath = result.filePath
        when (type) {
            ImageType.SMALL_IMAGE -> {
                val attrs = tag as HashMap<String, Any?>
                if (tag != null) {
                    val index = attrs.get("index").toString()
                    val imageId = attrs.get("imageid").toString()
                    // When storage is not ready, any result is replaced with source "101" and
                    // index "-998", whatever its own index, and nothing else happens.
                    if (!ExternalStorageReceiver.storageReady) {
                        this.replaceImage(Integer.toString(101), "-998", imageId)
                        return
                    }
                    // Only "-5" results and "exprIcon" results with an id reach the page; "-6"
                    // results stop here.
                    if ("-5" == index) {
                        this.replaceImage(filePath, "-5", imageId)
                    } else if ("exprIcon" == index && attrs.get("id") != null) {
                        this.replaceFaceImage(attrs.get("id").toString(), filePath)
                    }
                }
            }
            else -> {
            }
        }

    }

    override fun onImageProgress(result: ImageLoader2.ImageResult?, total: Int, progress: Int) {
        val tag = result?.tag
        val attrs = tag as HashMap<String, Any?>
        val index = attrs.get("index").toString()
        val id = attrs.get("id").toString()
        // Progress goes to the page as text: id "g1", progress 40, total 100 runs
        // onGifLoadingProgressChanged('g1','40','100').
        if ("-5" == index && id != null) {
            Application.getInstance().post(object : Job("GifLoadingProgressChanged") {
                override fun run() {
                    webView?.loadUrl("javascript:onGifLoadingProgressChanged('" + jsLiteral(id) + "','" + progress + "','" + total + "')")
                }
            })
        }

    }

    override fun onImageError(result: ImageLoader2.ImageResult?) {
        val type = ImageType.SMALL_IMAGE
        val tag = result?.tag
        val progress = result?.progress
        when (type) {
            ImageType.SMALL_IMAGE -> {
                val attrs = tag as HashMap<String, Any?>
                if (tag != null) {
                    val url = attrs.get("url").toString()
                    val index = attrs.get("index").toString()
                    val imageId = attrs.get("imageid").toString()
                    // A failed "-5" download replaces the page image with source "101" and keeps
                    // index "-5".
                    if ("-5" == index) {
                        replaceImage(Integer.toString(101), index, imageId)
                    }
                }
            }
        }
    }

    fun replaceImage(source: String?, index: String, imageId: String) {
        TextUtils.isEmpty(imageId)

        try {
            // Nothing is sent when imageId is empty or the web view does not initialize; the
            // script call is posted through Application.getInstance().
            if (webView != null && source != null && !TextUtils.isEmpty(imageId) && webView.initialize()) {
                Application.getInstance().post {
                    // Arguments are ordered imageId, source, index: replaceImage("/cache/a.gif",
                    // "-5", "img1") runs replaceImage('img1','/cache/a.gif','-5').
                    webView?.loadUrl("javascript:replaceImage('" + jsLiteral(imageId) + "','" + jsLiteral(source) + "','" + jsLiteral(index) + "')")
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    private fun replaceFaceImage(id: String?, filePath: String?) {
        try {
            // Gated like replaceImage: runs only with a webView whose initialize() returns true; a
            // NullPointerException is printed and dropped.
            if (webView != null && id != null && filePath != null && webView.initialize()) {
                Application.getInstance().post(Runnable { webView?.loadUrl("javascript:replaceFaceImage('" + jsLiteral(id) + "','" + jsLiteral(filePath) + "')") })
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    private fun jsLiteral(value: String?): String {
        val text = value.toString()
        val sb = StringBuilder(text.length)
        for (c in text) {
            if (Character.isLetterOrDigit(c) || c == '/' || c == '.' || c == ':' || c == '_' || c == '-') {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.toString()
    }
}

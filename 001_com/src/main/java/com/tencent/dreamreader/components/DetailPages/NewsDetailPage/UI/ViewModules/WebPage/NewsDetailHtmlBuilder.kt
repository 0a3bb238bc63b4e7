/*
 * Turns a news detail into one HTML page string for the detail web view. It replaces the article
 * text's <!--NAME--> placeholders with image and video markup, then wraps the result in the shared
 * head, body, device-info and script templates. While writing markup it also fills the PageState
 * passed in: parallel lists of gallery image addresses, an icon map, an id-to-image map, video
 * cover entries and an id-to-address map. Every image and video cover gets an id from one counter,
 * and that id is both the element id and the get_image_scheme_id query parameter, so the page and
 * these maps refer to the same picture. Only the first buildHtml call produces a page.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import android.text.TextUtils
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.DetailWebPreferences
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailParams
import com.tencent.dreamreader.components.webview.htmltemplate.CopyrightHtml
import com.tencent.dreamreader.components.webview.htmltemplate.HtmlTemplates
import com.tencent.dreamreader.modules.image.utils.ImageUtils
import com.tencent.dreamreader.pojo.Image
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.SimpleNewsDetail
import com.tencent.dreamreader.pojo.VideoValue
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.format.Md5Utils
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils
import com.tencent.renews.network.util.NetworkUtils2
import com.tencent.x5webview.view.X5WrapperWebView
import java.util.regex.Pattern

/**
 * Keeps only page-wide measurements and the network flag read at construction; all collected image
 * data is written into dataProvider rather than kept here.
 */
class NewsDetailHtmlBuilder(private val pageParams: DetailParams, private val dataProvider: PageState) {
    /**
     * Source of the numeric suffix in ids such as NewsImagePrefix_0. Images and video covers share
     * it, so ids are unique within one builder; each new builder starts again at 0.
     */
    private var imageCounter = 0
    private var screenWidth = 0
    /**
     * Display width in pixels less 50dp and 45dp of margins; it is passed to the body template as
     * the content width.
     */
    private var contentWidth = 0
    /**
     * "1" on Wi-Fi and "0" otherwise, sampled once in initDefaults. It picks the gif class variant
     * and the gif label text, and it is handed to the page script.
     */
    private var networkState = "0"
    /**
     * Set on the first buildHtml call, even when that call returns null, so every later call
     * returns an empty string.
     */
    private var hasBuilt: Boolean = false

    init {
        initDefaults()
    }

    private fun initDefaults() {
        screenWidth = ScreenUtils.getScreenWidth()
        contentWidth = ScreenUtils.getDisplayWidth() - DimenUtils.dpToPixelSize(50) - DimenUtils.dpToPixelSize(45)
        if (!NetworkUtils2.isInitialized()) {
            NetworkUtils2.setInitialized(true)
        }
        networkState = if (NetworkUtils2.isWifi()) "1" else "0"
    }

    fun buildHtml(item: Item?, newsDetail: SimpleNewsDetail?): String? {
        if (hasBuilt) return ""
        hasBuilt = true
        var bodyText = StringBuilder(20480)
        var headTag = StringBuilder()
        var footerTag = StringBuilder()
        if (newsDetail == null) return null
        appendTopContainer(headTag, item, newsDetail)
        if (newsDetail.text != null) {
            // processBodyText must run before buildScript below, because it fills the URL list
            // whose size is read there.
            bodyText.append(processBodyText(newsDetail, item))
        }
        if (!TextUtils.isEmpty(newsDetail.copyright)) {
            CopyrightHtml.appendCopyright(newsDetail.copyright, newsDetail.copyright_wording, bodyText)
        }
        val html = StringBuilder(20480).append(HtmlTemplates.getHead())
        html.append(HtmlTemplates.buildBody(screenWidth.toString(), contentWidth.toString(), DetailWebPreferences.getDetailFontSize().toString(), "font1", headTag.toString(), footerTag.toString(), bodyText.toString(), ""))
                .append(HtmlTemplates.getDeviceInfo())
        // The last argument is the gallery image count capped at getMinIdLength: 5 gallery images
        // give "3", 2 give "2".
        html.append(HtmlTemplates.buildScript(networkState, pageParams.item?.article_id, "" + Math.min(getMinIdLength(), dataProvider.getUrlList().size)))
        return html.toString()
    }

    /**
     * Reserves space at the top of the page with an empty div whose pixel height is the value
     * DetailWebPreferences holds for the article id; trimMargin strips the bars and indentation.
     */
    private fun appendTopContainer(tHeadBox: StringBuilder, item: Item?, newsDetail: SimpleNewsDetail?) {
        if (newsDetail == null) return
        val content = """
                    |    <div class='top-container' >
                    |       <div class='head-container' style='height:${DetailWebPreferences.getHeadHeight(item?.article_id)}px'></div>
                    |    </div>
                    """
        tHeadBox.append(content.trimMargin())
    }

    /**
     * The height is the dimension resource read in pixels, converted to dp by DimenUtils.
     */
    private fun appendFootContainer(tFootBox: StringBuilder, newsDetail: SimpleNewsDetail?) {
        if (newsDetail == null) return
        tFootBox.append("<div id='foot-container' style='height:" + DimenUtils.pixelToDp(Application.getInstance().getApplicationContext().getResources().getDimension(R.dimen.il).toInt()) + "px'></div>\n")
    }

    /**
     * Walks the text from placeholder to placeholder, copying the text between them and inserting
     * image or video markup for each placeholder that has an attribute entry. Example:
     * "A<!--IMG_0-->B" with an IMG_0 image gives "A", the image markup, then "B".
     */
    fun processBodyText(newsDetail: SimpleNewsDetail, item: Item?): String {
        val originText = newsDetail.text
        val textAttr = newsDetail.attr
        val textLength = originText.length
        val finalText = StringBuilder(2 * textLength)
        // End of the last consumed placeholder; text before it is already in finalText. Skipped
        // placeholders do not move it, so their raw text is copied along with the next segment.
        var lastEndPos = 0
        // index counts every image placeholder; inlineIconCount counts only those 1 to 40 wide.
        var index = 0
        var inlineIconCount = 0
        try {
            // Case-sensitive: it matches only an uppercase <P with at least one attribute
            // character, ending exactly where the placeholder starts.
            val openParagraphPattern = Pattern.compile("<P[^>]+>$")

            // <!--NAME--> placeholders refer to entries of the detail's attribute map
            val putImgPattern = Pattern.compile("<!--([/A-Z_0-9]+)-->")
            val putImgMatchRet = putImgPattern.matcher(originText)
            while (putImgMatchRet.find()) {
                val headIndex = putImgMatchRet.start()
                val needPutImgStr = originText.substring(lastEndPos, headIndex)
                putImgMatchRet.group()
                var placeholderName = putImgMatchRet.group(1)
                if (placeholderName != null && textAttr != null) {
                    val attrValue = textAttr[placeholderName]
                    if (attrValue != null) {
                        // A name containing IMG is tested first, so it wins over VIDEO.
                        if (placeholderName.indexOf("IMG") > -1) {
                            val image = attrValue as Image
                            val imageWidth = Md5Utils.parseInt(image.width, 0)
                            // small images are inline icons and do not count as gallery positions
                            val position = index - inlineIconCount
                            cacheImage(image)
                            if (1 <= imageWidth && imageWidth <= 40) {
                                finalText.append(needPutImgStr)
                                lastEndPos = putImgMatchRet.end()
                                appendImageHtml(image, position.toString(), finalText)
                                ++inlineIconCount
                            } else {
                                // drop an opening paragraph tag right before a block image
                                val putExpImgMatchRet = openParagraphPattern.matcher(needPutImgStr)
                                // Drops the trailing <P ...> tag and also skips four characters
                                // past the placeholder, the length of "</p>". Example: "x<P
                                // align=c><!--IMG_1--></p>y" leaves "x", the image block, then
                                // "y".
                                if (putExpImgMatchRet.find()) {
                                    val pIndex = putExpImgMatchRet.start()
                                    val newOriginText = needPutImgStr.substring(0, pIndex)
                                    finalText.append(newOriginText)
                                    lastEndPos = putImgMatchRet.end() + "</p>".length
                                } else {
                                    finalText.append(needPutImgStr)
                                    lastEndPos = putImgMatchRet.end()
                                }
                                appendImageHtml(image, position.toString(), finalText)
                            }
                            // Counted even for icons, which the position above offsets.
                            ++index
                        } else if (placeholderName.indexOf("VIDEO") > -1) {
                            val video = attrValue as VideoValue
                            val vsType = video.videoSourceType
                            val vid = video.vid
                            val img = video.img
                            // The cover id comes from the same counter as image ids.
                            val cacheId = nextImageId()
                            cacheVideoCover(cacheId, video)
                            val height = video.height
                            val width = video.width
                            val desc = video.desc
                            val duration = video.duration
                            val playCount = video.playcount
                            // Only source type "1" gets a player; other videos are removed with no
                            // markup, though their cover is still cached. playMode is passed in
                            // the isCopyRight slot.
                            val videoHtml = if (vsType == "1") {
                                buildVideoHtml(vid, "", vsType, "", cacheId, width, height, video.playMode, desc, img, video, placeholderName, duration, playCount)
                            } else {
                                ""
                            }
                            finalText.append(needPutImgStr)
                            lastEndPos = putImgMatchRet.end()
                            finalText.append(videoHtml)
                        }
                    }
                }
            }
            // Empty output means nothing was written, so the original text, placeholders included,
            // is returned.
            if (finalText.length > 0) {
                // The tail is copied only when lastEndPos lies strictly inside the text. A
                // position past the end, possible after the four-character skip, copies nothing
                // instead of throwing.
                if (1 <= lastEndPos && lastEndPos <= textLength - 1) {
                    val suffix = originText.substring(lastEndPos, textLength)
                    finalText.append(suffix)
                }
                return finalText.toString()
            } else {
                return originText
            }
        } catch (e: Throwable) {
            // Any failure, such as a failed cast of an attribute value, falls back to the raw
            // text; PageState entries added before the failure stay.
            e.printStackTrace()
            return originText
        }
    }

    /**
     * Images 1..40 wide go to the icon map, keyed by the MD5 of compressUrl. All others append
     * one entry to each of six parallel lists, which stay aligned by position.
     */
    fun cacheImage(image: Image?) {
        if (image != null) {
            var imageWidth = 0
            try {
                // A missing or non-numeric width leaves 0, which sends the image to the gallery
                // lists.
                imageWidth = Integer.valueOf(image.width)
            } catch (e: Exception) {
            }

            val url = image.url
            val gifUrl = image.gifUrl
            val compressUrl = image.compressUrl
            val origUrl = image.origUrl
            val desc = image.desc
            val origSize = image.origSize
            if (1 <= imageWidth && imageWidth <= 40) {
                // Icons with the same compressUrl share one key, so the later one replaces the
                // earlier.
                dataProvider.getIconMap().put(Md5Utils.md5(compressUrl), image)
            } else {
                // These six adds belong together: one gallery position indexes all six lists, and
                // buildHtml reads the size of the URL list.
                dataProvider.getUrlList().add(url)
                dataProvider.getGifUrlList().add(gifUrl)
                dataProvider.getCompressUrlList().add(compressUrl)
                dataProvider.getOrigUrlList().add(origUrl)
                dataProvider.getImageDescList().add(desc)
                dataProvider.getOrigSizeList().add(origSize)
            }
        }
    }

    /**
     * Maps the video's cover id to its cover address in PageState.
     */
    private fun cacheVideoCover(id: String, value: VideoValue?) {
        if (value != null) {
            dataProvider.getVideoCoverCache().put(id, value.img)
        }
    }

    /**
     * Writes one image block: a div wrapper for normal images or a span for icons 1..40 wide,
     * optional gif or long-image tips, the img element, an optional gif download bar and a
     * caption. It takes a fresh id, records the image under it and registers its address through
     * buildImageUrl.
     */
    private fun appendImageHtml(image: Image, index: String, builder: StringBuilder?) {
        var index = index
        if (builder == null) return
        // Address fallback is compressUrl, then url, then origUrl; if all are empty it stays "",
        // and buildImageUrl then returns "".
        var preLoadUrl: String = ""
        if (!TextUtils.isEmpty(image.compressUrl)) {
            preLoadUrl = image.compressUrl
        } else if (!TextUtils.isEmpty(image.url)) {
            preLoadUrl = image.url
        } else if (!TextUtils.isEmpty(image.origUrl)) {
            preLoadUrl = image.origUrl
        }
        val cacheId = nextImageId()
        cacheImageById(cacheId, image)
        val height = image.height
        val width = image.width
        val desc = image.desc
        val isGif = image.isGif
        // True when the description contains non-whitespace; it decides the caption below.
        var hasImgDesc = desc.trim().isNotBlank()
        val intWidth = Md5Utils.parseInt(width, 0)
        val intHeight = Md5Utils.parseInt(height, 0)
        var tag = "div"
        var cssTag = "image"
        // Example: a 360dp-wide screen gives 360 - 2*20 = 320.
        val visibleWidth = DimenUtils.pixelToDp(ScreenUtils.getScreenWidth()) - getGutterWidth() * 2
        var realWidth = visibleWidth
        var realHeight: Int
        var cssStyle: String
        var visibleHeight: Int
        var cssHeight: String
        // A non-numeric width or height counts as 0.
        if (intWidth <= 40) {
            cssHeight = "width:100%;"
            cssStyle = "height:100%;"
            visibleHeight = 0
            realHeight = 0
            realWidth = 0
        } else if (41 <= intWidth && intWidth <= visibleWidth) {
            realHeight = intHeight
            cssStyle = "height:100%"
            cssHeight = ""
            visibleHeight = 0
        } else if (intWidth >= visibleWidth) {
            realHeight = (intHeight * (visibleWidth.toFloat() / intWidth.toFloat())).toInt()
            cssHeight = "width:100%;"
            visibleHeight = (intHeight * (1.0f * visibleWidth / intWidth)).toInt()
            cssStyle = ""
        } else {
            cssHeight = ""
            cssStyle = ""
            realHeight = 0
            visibleHeight = 0
            realWidth = 0
        }

        // long images get a height cap and a "long image" tip
        var imgHeight: Boolean = false
        // Example with fullPic "0", isLong not "1" and realWidth 320: maxHeight is 411, and the
        // tip appears once the scaled height exceeds 616.5. visibleHeight is non-zero only in the
        // scaling case, so narrower images never show the tip.
        var maxHeight = realHeight
        if (image.fullPic == "0") {
            maxHeight = if (image.isLong == "1") 1280 else (realWidth * getAspectRatio()).toInt()
            imgHeight = visibleHeight > maxHeight * 1.5.toFloat()
        }

        var cssAttr: String
        // Icons become an inline 1.25em span and get index "-2" in place of their position; other
        // images get a centred box with the computed pixel size and height cap.
        if (1 <= intWidth && intWidth <= 40) {
            tag = "span"
            cssTag = "exp_icon"
            index = "-2"
            cssAttr = " style=\"display:inline-block;text-indent:0;height:1.25em; width:1.25em;\""
        } else {
            cssAttr = " style=\"margin-top:10px;margin-bottom:10px;margin-left:auto; margin-right:auto;width:" + realWidth + "px;height:" + realHeight + "px;max-height:" + maxHeight + "px;\""
        }

        // small gifs play directly, larger ones show a size tip and a download bar
        var loadGif = false
        // Example: a 90x400 gif or a 500x15 gif loads directly; a 500x300 gif gets the size tip
        // and download bar.
        if (isGif == "1") {
            loadGif = if (1 <= intWidth && intWidth <= 100 || 1 <= intHeight && intHeight <= 20) true else false
        }

        val needDownloadGif = "1" == isGif && !loadGif

        // the first images are loaded at once, the rest lazily
        var preloadUrl: String = "./images/transparent.png"
        var cssImg: String = "lazyload-image"
        // index is the gallery position as text. Positions 0, 1 and 2 get the real address in src;
        // later ones show the transparent image and keep the real address only in data-src.
        if (Md5Utils.parseInt(index) < getMinIdLength()) {
            preloadUrl = buildImageUrl(cacheId, preLoadUrl)
            cssImg = "preload-image"
        }

        // A local file behind the address is loaded at once, whatever its position.
        if (ImageUtils.isFileExists(preLoadUrl)) {
            preloadUrl = buildImageUrl(cacheId, preLoadUrl)
            cssImg = "preload-image"
            cssTag = "image"
        }

        // Both branches write the same wrapper markup, with a gif class and an offline variant off
        // Wi-Fi. hasImgDesc only decides the caption written after the wrapper closes.
        if (hasImgDesc && tag == "div") {
            if (isGif == "1") {
                if (networkState == "1") {
                    builder.append("<" + tag + " class=\"").append(cssTag).append(" gif\"").append(cssAttr).append(">")
                } else {
                    builder.append("<" + tag + " class=\"").append(cssTag).append(" gif offline\"").append(cssAttr).append(">")
                }
                if (needDownloadGif) {
                    builder.append("<span class=\"gif-tips\">")
                    builder.append("<span class=\"gif-size\">" + buildGifLabel() + " " + Md5Utils.formatFileSize(image.gifSize) + "</span>")
                    builder.append("</span>")
                }
            } else {
                builder.append("<" + tag + " class=\"").append(cssTag).append("\"").append(cssAttr).append(">")
                if (imgHeight) {
                    builder.append("<span class=\"show-full—image-tips\">")
                    builder.append("<span class=\"show-full—image-tips-icon\"></span>")
                    builder.append("长图")
                    builder.append("</span>")
                }
            }
        } else {
            if (isGif == "1") {
                if (networkState == "1") {
                    builder.append("<" + tag + " class=\"").append(cssTag).append(" gif\"").append(cssAttr).append(">")
                } else {
                    builder.append("<" + tag + " class=\"").append(cssTag).append(" gif offline\"").append(cssAttr).append(">")
                }
                if (needDownloadGif) {
                    builder.append("<span class=\"gif-tips\">")
                    builder.append("<span class=\"gif-size\">" + buildGifLabel() + " " + Md5Utils.formatFileSize(image.gifSize) + "</span>")
                    builder.append("</span>")
                }
            } else {
                builder.append("<" + tag + " class=\"").append(cssTag).append("\"").append(cssAttr).append(">")
                if (imgHeight) {
                    builder.append("<span class=\"show-full—image-tips\">")
                    builder.append("<span class=\"show-full—image-tips-icon\"></span>")
                    builder.append("长图")
                    builder.append("</span>")
                }
            }
        }
        // The div and span forms carry the same attributes in a different order, and the values
        // taken from the image pass through encodeHtml. Only the div form can get the download
        // bar.
        if (tag == "div") {
            builder.append("<img id=\"").append(cacheId).
                    append("\" fullPic=\"").append(encodeHtml(image.getFullPic())).
                    append("\" isLong=\"").append(encodeHtml(image.getIsLong())).
                    append("\" index=\"").append("${encodeHtml(index)}\" src=\"").
                    append(encodeHtml(preloadUrl)).
                    append("\" data-natural-width=\"").append(encodeHtml(width)).
                    append("\" data-src=\"").append(encodeHtml(buildImageUrl(cacheId, preLoadUrl))).
                    append("\" data-natural-height=\"").append(encodeHtml(height)).
                    append("\"  onload=\"imageLoaded(this);\" onerror=\"onImageLoadError(this);\" ").
                    append(" style=\"").append(cssHeight)
                    .append(cssStyle).append("").append("\" ").
                    append(" class=\"").append(cssImg).append("\"")
            if (isGif == "1") {
                builder.append(" gif-url=\"").append(encodeHtml(image.gifUrl)).append("\" ")
            }
            builder.append("/>")
            // Shown only for gifs too large to play directly; the cancel span calls the page's
            // onImageDownloadCanceled.
            if (needDownloadGif) {
                builder.append("<div class=\"progressBar\">")
                builder.append("\t\t<div class=\"progressContainer\">")
                builder.append("\t\t\t<div class=\"loadingTip\"></div>")
                builder.append("\t\t\t<div class=\"bar\">")
                builder.append("\t\t\t\t<div></div>")
                builder.append("\t\t\t</div>")
                builder.append("\t\t\t<div class=\"gif-cancel\"><span onclick=\"onImageDownloadCanceled(this)\">取消</span></div>")
                builder.append("\t\t</div>")
                builder.append("</div>")
            }
        } else {
            builder.append("<img  id=\"").append(cacheId).
                    append("\" fullPic=\"").append(encodeHtml(image.getFullPic())).
                    append("\" isLong=\"").append(encodeHtml(image.getIsLong())).
                    append("\" index=\"").append(encodeHtml(index)).
                    append("\" data-src=\"").append(encodeHtml(buildImageUrl(cacheId, preLoadUrl))).
                    append("\" src=\"").append(encodeHtml(preloadUrl)).
                    append("\" onload=\"imageLoaded(this);\" onerror=\"onImageLoadError(this);\" data-natural-width=\"").append(encodeHtml(width)).
                    append("\" data-natural-height=\"").append(encodeHtml(height)).
                    append("\" ").
                    append(" class=\"").append(cssImg).append("\"")
            if (isGif == "1") {
                builder.append(" gif-url=\"").append(encodeHtml(image.gifUrl)).append("\" ")
            }
            builder.append(" style=\"").append(cssHeight)
                    .append(cssStyle).append("\"").append("/>")

        }
        builder.append("</").append(tag).append(">")
        if (hasImgDesc && tag == "div") {
            builder.append("<div class=\"image_desc\">").append(encodeHtml(desc)).append("</div>")
        }
    }

    /**
     * HTML-escapes a value for use in attributes and text through Android's TextUtils.htmlEncode.
     */
    private fun encodeHtml(value: String?): String {
        return TextUtils.htmlEncode(value.toString())
    }

    /**
     * Off Wi-Fi the label gets a fixed prefix before GIF; on Wi-Fi it is just GIF.
     */
    private fun buildGifLabel(): String {
        var builder = StringBuilder()
        if (networkState != "1") {
            builder.append("点击播放")
        }
        return builder.append("GIF").toString()
    }

    /**
     * Builds a video block: a player span carrying the video's attributes with a hidden cover img,
     * a footer with play count and duration, and an optional caption. Height is the source height
     * scaled to the visible width and capped at that width; a 640x360 video in a 320-wide column
     * gives height:180px. A null value returns "".
     */
    private fun buildVideoHtml(vid: String, cid: String?, vtype: String?, vurl: String?, id: String, w: String?, h: String?, isCopyRight:
    String?, desc: String?, img: String?, value: VideoValue?, videoKey: String?, duration: String?, playTimes: String?): String {
        val builder = StringBuilder()
        if (value != null) {
            val realWidth = DimenUtils.pixelToDp(ScreenUtils.getScreenWidth()) - getGutterWidth() * 2
            val heightStyle = "height:" + Math.min((Md5Utils.parseInt(h, 0) * (realWidth / Md5Utils.parseInt(w, 0).toFloat())).toInt(), realWidth) + "px;"
            builder.append("<div class=" + "\"" + "video" + "\"" + ">")
            var display = ""
            // Without a cover address no cover img is written, and the link span gets no inline
            // style.
            if (img != null) {
                val coverUrl = buildImageUrl(id, img)
                builder.append("<span id=\"" + encodeHtml(vid) + "\" class=\"mod_player\" " + "videokey=\"" + encodeHtml(videoKey) + "\" vid=\"" + encodeHtml(vid) + "\" vtype=\"" + encodeHtml(vtype) + "\" cid= \"" + encodeHtml(cid) + "\" vurl=\"" + encodeHtml(vurl) + "\"  imgUrl=\"" + encodeHtml(buildImageUrl(id, img)) + "\"   isCopyright=\"" + encodeHtml(isCopyRight) + "\" style='" + heightStyle + " background-size:cover; background-position:50% 50%; background-repeat: no-repeat;" + "'>")
                builder.append("<img id=\"" + id + "\" class=\"video-cover" + "\" onload=\"videoLoaded(this);\" onerror=\"onVideoLoadError(this);\" src=\"" + encodeHtml(coverUrl) + "\"  data-natural-width=\"" + encodeHtml(w) + "\" data-natural-height=\"" + encodeHtml(h) + "\"" + " style=\"" + heightStyle + " display:none;\" " + "data-src=\"" + encodeHtml(buildImageUrl(id, img)) + "\"" + "/>")
                display = " style=\"display: inline;\""
            }
            builder.append("<span class=\"normal\" " + display + ">")
            builder.append("<a href=\"javascript:void(0)\"></a>")
            builder.append("</span>")
            builder.append("<label id=\"countdown\" vid='" + encodeHtml(vid) + "'" + " class='live-video'></label>")
            // The playMode value passed in as isCopyRight decides this icon: only "0" adds it.
            if (isCopyRight == "0") {
                builder.append("<span class=\"video_icon\"></span>")
            }

            builder.append("</span>")

            builder.append("<div class=\"video_footer\">")
            builder.append("<div class=\"left\">").append(buildPlayButtonText(playTimes)).append("</div>")

            builder.append("<div class=\"right\">").append(encodeHtml(duration.ensureNonBlank())).append("</div>")
            builder.append("</div>")

            builder.append("</div>")

            if (!TextUtils.isEmpty(desc)) {
                builder.append("<div class=\"image_desc\">" + encodeHtml(desc) + "</div>")
            }
        }
        return builder.toString()
    }

    /**
     * A blank or "0" count gives an empty label; any other count is shortened by
     * Md5Utils.abbreviateCn and followed by a fixed suffix.
     */
    private fun buildPlayButtonText(playcount: String?): String {
        var playcount = playcount
        if (playcount != null && playcount.trim { it <= ' ' } == "0") {
            playcount = ""
        }
        return if (playcount != null && playcount.trim { it <= ' ' }.length > 0) Md5Utils.abbreviateCn(playcount) + "播放"
        else ""
    }

    /**
     * Records id to raw url in the shared param map, holding that map's lock, then appends the id
     * as a query parameter after ? or & as needed. Example: "a.jpg?w=1" with id NewsImagePrefix_4
     * gives "a.jpg?w=1&get_image_scheme_id=NewsImagePrefix_4", plus "&isX5" when X5 is on. A url
     * that Md5Utils.isEmpty reports empty returns "" and records nothing.
     */
    fun buildImageUrl(id: String, url: String): String {
        if (Md5Utils.isEmpty(url)) return ""
        synchronized(dataProvider.getParamMap())
        {
            dataProvider.getParamMap().put(id, url)
        }
        var urlBuilder = StringBuilder()
        if (url.contains("?")) {
            urlBuilder.append(url + "&")
        } else {
            urlBuilder.append(url + "?")
        }
        urlBuilder.append("get_image_scheme_id=" + id)
        if (isX5Enabled) urlBuilder.append("&isX5")
        return urlBuilder.toString()
    }

    /**
     * Read from X5WrapperWebView on each access, not cached.
     */
    val isX5Enabled: Boolean get() = X5WrapperWebView.isX5Enabled

    /**
     * Uses the current counter value, then increments it: NewsImagePrefix_0, NewsImagePrefix_1 and
     * so on.
     */
    fun nextImageId(): String {
        return "${getImagePrefix()}${imageCounter++}"
    }

    /**
     * Lets a later lookup by id find the Image object; a repeated id overwrites the earlier entry.
     */
    fun cacheImageById(id: String, image: Image) {
        dataProvider.getImageMap().put(id, image)
    }

    /**
     * Null or whitespace-only text becomes ""; every character up to space counts as whitespace.
     */
    private fun String?.ensureNonBlank(): String {
        return if (this != null && this.trim { it <= ' ' }.length != 0) this else ""
    }

    companion object {
        fun getImagePrefix(): String {
            return "NewsImagePrefix_"
        }

        /**
         * Number of gallery images loaded eagerly, and the cap on the count handed to the page
         * script.
         */
        fun getMinIdLength(): Int {
            return 3
        }

        /**
         * Horizontal margin in dp on each side of images and videos.
         */
        fun getGutterWidth(): Int {
            return 20
        }

        /**
         * Multiplied by the box width to get the height cap for images not marked long.
         */
        private fun getAspectRatio(): Float {
            return 1.2857143f
        }
    }
}

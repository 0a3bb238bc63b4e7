/*
 * Drives a profile-editing screen that loads the user's data, lets the user change avatar,
 * nickname, signature, gender, birthday and region, and hands a save request to an outside
 * listener. UserInfoController.fetchUserInfo feeds applyUserInfo, which copies the server data
 * into two UserInfoData objects: userInfo is edited, and originalUserInfo stays as the baseline
 * for isInfoChanged. Every edit path writes into userInfo and then recolors the save text through
 * setSaveBg. updateCheckState runs last on each load and decides whether editing listeners are
 * bound or every control is replaced by a toast. Saving waits, through a 10 ms Handler loop, until
 * saveEnabled is true, which setUserIcon turns off while an avatar upload is in flight.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.SharePreference.CommonPreferences as PreferenceDelegate
import com.tencent.dreamreader.components.usercenter.controller.ImageUploadNetData
import com.tencent.dreamreader.components.usercenter.controller.UserInfoController
import com.tencent.dreamreader.components.usercenter.model.CityModel
import com.tencent.dreamreader.components.usercenter.model.LocationConfigRepository
import com.tencent.dreamreader.components.usercenter.model.LocationModel
import com.tencent.dreamreader.components.usercenter.model.UserInfoData
import com.tencent.dreamreader.components.usercenter.model.UserInfoModel
import com.tencent.dreamreader.components.usercenter.view.pickerView.builder.OptionsPickerBuilder
import com.tencent.dreamreader.components.usercenter.view.pickerView.builder.TimePickerBuilder
import com.tencent.dreamreader.components.usercenter.view.pickerView.listener.OnOptionsSelectListener
import com.tencent.dreamreader.components.usercenter.view.pickerView.listener.OnTimeSelectListener
import com.tencent.dreamreader.components.usercenter.view.pickerView.view.OptionsPickerView
import com.tencent.dreamreader.components.usercenter.view.pickerView.view.TimePickerView
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.news.model.pojo.ImageType
import com.tencent.dreamreader.modules.image.RoundedAsyncImageView
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.common.DateUtil
import com.tencent.news.utils.format.Md5Utils
import java.io.File
import java.util.Calendar

class EditUserInfoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Read and written through PreferenceDelegate under the key "check_failed"; -1 is the default
     * and the value for "no failed review recorded", and updateCheckState writes 1 after showing
     * the generic failure text once.
     */
    private var checkFailed by PreferenceDelegate("check_failed", -1)
    //当前用户信息
    private var userInfo = UserInfoData()
    //用于对比的原始用户信息
    private var originalUserInfo = UserInfoData()
    //地区数据
    private var locationModel: LocationModel? = null
    /**
     * Set through setOnCropListener; receives the avatar option picked in the avatar dialog. Null
     * means those picks are dropped.
     */
    private var cropListener: OnCropListener? = null
    /**
     * Set through setOnSaveUserInfoListener; notifySaveEnabled hands it the save TextView once
     * saving is allowed.
     */
    private var saveListener: OnSaveUserInfoListener? = null
    /**
     * Posts the what == 1 retry messages that notifySaveEnabled uses to poll saveEnabled.
     */
    private val handler = UserInfoHandler(this)
    /**
     * False while an avatar upload started by setUserIcon is pending; a save click keeps polling
     * until it is true again.
     */
    internal var saveEnabled = true

    //加载提示指示器
    private val progressDialog: ProgressDialog by lazy { ProgressDialog(context) }
    /**
     * Snapshot of checkFailed taken once at construction, so a write made by updateCheckState
     * during this instance's life does not change which status-2 message this instance shows.
     */
    private val initialCheckFailed:Int = checkFailed
    /**
     * Built lazily but forced by initPvTime in init. The callback formats the picked date with
     * DateUtil.getDate, shows it, stores it as userInfo.birthday, and recolors save. Only the
     * first three of the six columns are enabled, and the range runs from
     * parseBirthday("1970-1-1") to now.
     */
    private val pvTime: TimePickerView by lazy {
        TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            findViewById<TextView>(ResourceIds.ViewIds.tvBirthdayValue).text = if (null == date || TextUtils.isEmpty(DateUtil.getDate(date.time))) {
                ""
            } else {
                DateUtil.getDate(date.time)
            }
            userInfo.birthday = DateUtil.getDate(date.time) ?: ""
            setSaveBg(isInfoChanged() && !hasCheckStatus())
        }).setType(booleanArrayOf(true, true, true, false, false, false))
                .setDate(Calendar.getInstance())
                .setRangeDate(parseBirthday("1970-1-1"), Calendar.getInstance())
                .setLabel(getStringById(R.string.cu), getStringById(R.string.cr), getStringById(R.string.co), getStringById(R.string.cp), getStringById(R.string.cq), getStringById(R.string.cs))
                .setCyclic(false)
                .setSubmitColor(resources.getColor(R.color.az))
                .setCancelColor(resources.getColor(R.color.cw))
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .setOutSideCancelable(true)
                .build()
    }

    /**
     * Province/city picker filled by setPicker in initLocationView. The third option index is
     * ignored. When the city name equals the province name, the city is blanked: picking "北京" and
     * then "北京" shows "北京 " and stores province "北京" with city "".
     */
    private val locationPV: OptionsPickerView<CityModel> by lazy {
        OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            val cityNameOne: String = locationModel?.provinces?.get(options1)?.cityname ?: ""//省
            val cityNameTwo: String = if (cityNameOne == locationModel?.citys?.get(options1)?.get(options2)?.cityname) ""
            else locationModel?.citys?.get(options1)?.get(options2)?.cityname ?: ""//城市
            val cityName: String = cityNameOne + " " + cityNameTwo
            findViewById<TextView>(ResourceIds.ViewIds.tvLocationValue).text = cityName
            userInfo.province = cityNameOne
            userInfo.city = cityNameTwo
            setSaveBg(isInfoChanged() && !hasCheckStatus())
        })
                .setTitleText("城市选择")
                .setContentTextSize(20)//设置滚轮文字大小
                .setOffset(0, 0)
                .setSubmitColor(resources.getColor(R.color.az))
                .setCancelColor(resources.getColor(R.color.cw))
                .setCenterLabel(true)
                .setCyclic(false)
                .setLabels("省", "市", "区")
                .setOutSideCancelable(true)
                .build()
    }


    /**
     * The layout must be inflated before the pickers are set up, because their callbacks and later
     * steps look up child views by id.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.gn, this, true)
        initPvTime()
        initLocationView()
    }

    private fun getStringById(id: Int): String = resources.getString(id)

    /**
     * Parses "y-m-d" into a Calendar, or returns null unless there are exactly three integer
     * parts. The month is shifted to zero-based for Calendar, so "1970-1-1" becomes year 1970,
     * month 0, day 1. Fields not set, such as the time of day, keep the current instant's values.
     */
    private fun parseBirthday(default: String): Calendar? {
        val dateArray = default.split("-")
        if (dateArray.size == 3) {
            val year = dateArray[0].toIntOrNull()
            val month = dateArray[1].toIntOrNull()
            val day = dateArray[2].toIntOrNull()
            if (year != null && month != null && day != null) {
                val calendar = Calendar.getInstance()
                calendar.set(year, month - 1, day)
                return calendar
            }
        }
        return null
    }

    /**
     * 初始化生日弹出DatePicker
     */
    @SuppressLint("ResourceAsColor")
    private fun initPvTime() {

        // The dialog can be null, in which case the container and window are left unchanged.
        // Otherwise the picker is anchored full-width at the bottom with a custom animation style.
        val dialog = pvTime.dialog
        if (null != dialog) {
            pvTime.dialogContainer.layoutParams = createBottomLayoutParams()
            //设置动画
            val dialogWindow = dialog.window
            if (null != dialogWindow) {
                dialogWindow.setWindowAnimations(R.style.jb)//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            }
        }
    }

    /**
     * 初始化地区PickerView
     */
    private fun initLocationView() {
        val dialog = locationPV.dialog
        if (null != dialog) {
            locationPV.dialogContainer.layoutParams = createBottomLayoutParams()

            val dialogWindow = dialog.window
            if (null != dialogWindow) {
                dialogWindow.setWindowAnimations(R.style.jb)//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
            }
        }
        // Uses the cached LocationModel when the cached object has that type, and otherwise
        // fetches the model over the network. In both cases the picker is filled only when both
        // provinces and citys are non-null. Until either path finishes, locationModel is null and
        // the region row shows a retry toast.
        val cached = FileUtils.readObject(LocationModel.getCache())
        if (cached is LocationModel) {
            locationModel = cached
            if (null != locationModel?.provinces && null != locationModel?.citys)
                locationPV.setPicker(locationModel?.provinces, locationModel?.citys)
        } else {
            //无缓存时从网络获取地区配置
            LocationConfigRepository.fetchLocation { model ->
                locationModel = model
                if (null != locationModel?.provinces && null != locationModel?.citys)
                    locationPV.setPicker(locationModel?.provinces, locationModel?.citys)
            }
        }

    }

    /**
     * Full-width, wrap-height params gravitated to the bottom with zero side margins, shared by
     * both picker containers.
     */
    private fun createBottomLayoutParams(): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        params.leftMargin = 0
        params.rightMargin = 0
        return params
    }

    /**
     * Shows a blocking progress dialog, then asks UserInfoController for the profile.
     * applyUserInfo dismisses the dialog after filling the views, and the null branch dismisses it
     * directly.
     */
    @SuppressLint("ResourceAsColor")
    /**
     * 加载用户信息
     */
    fun loadUserInfo() {
        showProgressDialog("数据获取中，请稍后...")
        UserInfoController.fetchUserInfo {
            // Only a non-null result is applied; either way the loading dialog is dismissed.
            if (it != null) applyUserInfo(it) else dismissProgressDialog()
        }

    }

    @SuppressLint("SetTextI18n")
    /**
     * 应用用户信息
     */
    private fun applyUserInfo(userInfoModel: UserInfoModel) {
        // A null data field skips all view updates, so only the dialog is dismissed.
        userInfoModel.data?.let {
            // Two separate targets, so edits made to userInfo later never alter the baseline that
            // isInfoChanged compares against.
            copyUserInfo(userInfo, it)//用于更改
            copyUserInfo(originalUserInfo, it)//用于对比
            findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.userIcon).setUrl(userInfoModel.data?.user_icon, ImageType.SMALL_IMAGE, R.drawable.nx)
            // The EditText and read-only TextView copies are both filled, and updateCheckState
            // later chooses which one is visible. Text set here fires no nickname watcher on the
            // first load, because bindClickListeners attaches the watchers afterwards.
            findViewById<EditText>(ResourceIds.ViewIds.etNickNameValue).text = Editable.Factory.getInstance().newEditable(userInfoModel.data!!.user_name)

            findViewById<TextView>(ResourceIds.ViewIds.tvNickNameValue).text = userInfoModel.data!!.user_name
            // Server code "1" maps to 男, "2" to 女, and any other value, including null, to 保密.
            findViewById<TextView>(ResourceIds.ViewIds.tvGender).text = if (userInfoModel.data?.user_sex == "1") {
                "男"
            } else if (userInfoModel.data?.user_sex == "2") "女" else "保密"
            userInfoModel.data?.let { userInfoModelChild ->

                userInfoModelChild.birthday?.let { backend ->
                    if (!backend.contains("-") || Md5Utils.isEmpty(backend)) {
                        //时间戳形式
                        if (backend.toLongOrNull() != null) {
                            findViewById<TextView>(ResourceIds.ViewIds.tvBirthdayValue).text = DateUtil.getDate(backend.toLong())
                            pvTime.setDate(parseBirthday(DateUtil.getDate(userInfoModel.data?.birthday!!.toLong())))
                        } else {
                            findViewById<TextView>(ResourceIds.ViewIds.tvBirthdayValue).text = ""
                        }
                    } else if ("0000-00-00" == backend) {
                        findViewById<TextView>(ResourceIds.ViewIds.tvBirthdayValue).text = ""
                    } else {
                        findViewById<TextView>(ResourceIds.ViewIds.tvBirthdayValue).text = backend
                        pvTime.setDate(parseBirthday(backend))
                    }
                }

            }

            findViewById<EditText>(ResourceIds.ViewIds.etSignatureValue).text = Editable.Factory.getInstance().newEditable(userInfoModel.data?.sign)
            findViewById<TextView>(ResourceIds.ViewIds.tvSignatureValue).text = userInfoModel.data?.sign
            // The label uses the same "province city" layout as the picker callback. The picker is
            // then preselected through findProvinceAndCityIndex, which falls back to index 0 for
            // each unknown part.
            findViewById<TextView>(ResourceIds.ViewIds.tvLocationValue).text = "${userInfoModel.data?.province} ${userInfoModel.data?.city}"
            val provinceIndexArray = findProvinceAndCityIndex(userInfoModel.data!!.province, userInfoModel.data!!.city)
            locationPV.setSelectOptions(provinceIndexArray[0], provinceIndexArray[1])
            // Save starts uncolored because userInfo equals the baseline right after loading.
            setSaveBg(false)
            updateCheckState(userInfoModel.data!!.check_status, userInfoModel.data?.check_msg, userInfoModel.data?.check_toast)
        }
        dismissProgressDialog()
    }


    /**
     * Copies the twelve fields field by field into an existing object, so both userInfo and
     * originalUserInfo keep their identity across reloads.
     */
    private fun copyUserInfo(target: UserInfoData, origin: UserInfoData) {
        target.sign = origin.sign
        target.user_name = origin.user_name
        target.user_icon = origin.user_icon
        target.user_sex = origin.user_sex
        target.birthday = origin.birthday
        target.province = origin.province
        target.city = origin.city
        target.check_status = origin.check_status
        target.check_msg = origin.check_msg
        target.check_toast = origin.check_toast
        target.user_id = origin.user_id
        target.edit_ver = origin.edit_ver
    }

    /**
     * 查找省份城市所在下标
     */
    private fun findProvinceAndCityIndex(selectedProvince: String?, selectedCity: String?): Array<Int> {
        // Linear search returning [provinceIndex, cityIndex], where 0 stands for each part not
        // found. An empty province, or a null locationModel, gives [0, 0]. A province match with
        // an empty city returns [p, 0] at once. When the city is missing from that province's
        // list, the loop goes on, and the result stays [p, 0] unless a later province with the
        // same name matches.
        val indexArray = arrayOf(0, 0)
        if (Md5Utils.isEmpty(selectedProvince))
            return indexArray
        locationModel?.let { locationModel ->
            for (provinceIndex in 0 until locationModel.provinces.size) {
                val province = locationModel.provinces[provinceIndex]
                if (province.cityname == selectedProvince) {
                    indexArray[0] = provinceIndex
                    if (TextUtils.isEmpty(selectedCity))
                        return indexArray
                    else {
                        val cities = locationModel.citys[provinceIndex]
                        for (cityIndex in cities.indices) {
                            val city = cities[cityIndex]
                            if (selectedCity == city.cityname) {
                                indexArray[1] = cityIndex
                                return indexArray
                            }
                        }
                    }
                }
            }
        }
        return indexArray
    }


    /**
     * 上传新头像
     */
    fun setUserIcon(uri: Uri) {
        // Only a local file path is accepted; a missing file shows the failure state without
        // changing saveEnabled.
        val file = File(uri.path)
        if (!file.exists()) {
            showUploadFailed("文件不存在，请重新选择")
            return
        }
        // Blocks saving for the length of the upload, so a save click polls through
        // notifySaveEnabled instead of sending stale icon data.
        saveEnabled = false
        findViewById<TextView>(ResourceIds.ViewIds.iconTips).text = "上传中..."
        // Shows the local image at once as a preview; showUploadFailed puts back
        // userInfo.user_icon if the upload fails.
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.userIcon).setUrl(uri.toString(), ImageType.SMALL_IMAGE, R.drawable.nx)
        // Multipart upload of the file under the "upload_file" field, parsed as
        // ImageUploadNetData; UserIconRequest receives this layout for its callback.
        RequestFactory.upload("v1/image/upload")
                .parseAs(ImageUploadNetData::class.java)
                .addFile("upload_file", file)
                .callback(UserIconRequest(this))
                .send()
    }

    /**
     * Public so the upload callback can use it. It restores the avatar to the last accepted URL
     * and shows msg, or a default text when msg is null, in a toast and in the tips label.
     */
    fun showUploadFailed(msg: String?) {
        findViewById<RoundedAsyncImageView>(ResourceIds.ViewIds.userIcon).setUrl(userInfo.user_icon, ImageType.SMALL_IMAGE, R.drawable.nx)
        Toast.makeText(context, msg ?: "上传失败，请重新选择", Toast.LENGTH_SHORT).show()
        findViewById<TextView>(ResourceIds.ViewIds.iconTips).text = "上传失败，请重新选择"
    }

    private fun notifyListener(view: View, which: Int) {
        cropListener?.onOptionSelected(view, which)
    }

    /**
     * Bound by updateCheckState only when there is no review status, so locked or unknown states
     * never get these editing handlers.
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(ResourceIds.ViewIds.userIconShadow).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                reportEvent("headEditClick")
                // Avatar dialog in OPTION_ALBUM mode. Only OPTION_FIRST and OPTION_SECOND are
                // forwarded, together with the tapped view, to cropListener, and other choices are
                // ignored.
                AvatarOptionsDialog.launch(context, object : OptionSelectListener {
                    override fun onOptionSelected(which: Int) {
                        when (which) {
                            AvatarOptionsDialog.OPTION_FIRST ->
                                this@EditUserInfoLayout.notifyListener(view, AvatarOptionsDialog.OPTION_FIRST)
                            AvatarOptionsDialog.OPTION_SECOND ->
                                this@EditUserInfoLayout.notifyListener(view, AvatarOptionsDialog.OPTION_SECOND)
                        }
                    }
                }, AvatarOptionsDialog.OPTION_ALBUM)
            }
        })
        findViewById<RelativeLayout>(ResourceIds.ViewIds.rlGender).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                reportEvent("sexEditClick")
                // The same dialog in OPTION_PHOTO mode serves as the gender picker: OPTION_FIRST
                // maps to 男/"1", OPTION_SECOND to 女/"2", and any other choice to 保密/"0".
                AvatarOptionsDialog.launch(context, object : OptionSelectListener {
                    override fun onOptionSelected(which: Int) {
                        when (which) {
                            AvatarOptionsDialog.OPTION_FIRST -> {
                                findViewById<TextView>(ResourceIds.ViewIds.tvGender).text = "男"
                                userInfo.user_sex = "1"
                            }
                            AvatarOptionsDialog.OPTION_SECOND -> {
                                findViewById<TextView>(ResourceIds.ViewIds.tvGender).text = "女"
                                userInfo.user_sex = "2"
                            }
                            else -> {
                                findViewById<TextView>(ResourceIds.ViewIds.tvGender).text = "保密"
                                userInfo.user_sex = "0"
                            }
                        }
                        setSaveBg(isInfoChanged() && !hasCheckStatus())
                    }
                }, AvatarOptionsDialog.OPTION_PHOTO)
            }
        })
        findViewById<RelativeLayout>(ResourceIds.ViewIds.rlBirthday).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                reportEvent("birthEditClick")
                pvTime.show()
            }
        })
        findViewById<RelativeLayout>(ResourceIds.ViewIds.rlLocation).setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A null locationModel means neither the cache nor the fetch has supplied data
                // yet, so the picker is not opened.
                if (null == locationModel) Toast.makeText(context, "获取地区配置失败，请重试", Toast.LENGTH_SHORT).show()
                else {
                    reportEvent("regionEditClick")
                    locationPV.show()
                }
            }
        })
        findViewById<EditText>(ResourceIds.ViewIds.etNickNameValue).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    reportEvent("nameEditClick")
                }
            }
        }
        findViewById<EditText>(ResourceIds.ViewIds.etSignatureValue).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    reportEvent("sloganEditClick")
                }
            }
        }

        //修改昵称文字通知
        findViewById<EditText>(ResourceIds.ViewIds.etNickNameValue).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //重设昵称字数
                findViewById<TextView>(ResourceIds.ViewIds.tvNameNum).text = "${s?.trim()?.length}/20"
                //保存按钮颜色
                setSaveBg(isInfoChanged() && !hasCheckStatus())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        //修改签名通知
        findViewById<EditText>(ResourceIds.ViewIds.etSignatureValue).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                //重设签名字数
                findViewById<TextView>(ResourceIds.ViewIds.tvSignNum).text = "${s?.trim()?.length}/40"
                //保存按钮颜色
                setSaveBg(isInfoChanged() && !hasCheckStatus())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<TextView>(ResourceIds.ViewIds.tvSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // user_name is the trimmed text from the last isInfoChanged call, so a nickname of
                // only spaces counts as empty here.
                if (Md5Utils.isEmpty(userInfo.user_name)) {
                    Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                // The dialog stays open for the save listener to close through
                // dismissProgressDialog.
                showProgressDialog("正在上传，请稍后...")
                notifySaveEnabled(saveEnabled)
            }
        })
    }

    //审核状态：1资料审核中 2资料审核失败
    private fun updateCheckState(checkStatus: String?, checkMsg: String?, checkToast: String?) {
        // An empty status unlocks editing: the EditTexts are shown, their TextView copies hidden,
        // the stored failure flag reset, and listeners bound.
        if (Md5Utils.isEmpty(checkStatus)) {
            //无审核状态，允许编辑
            findViewById<TextView>(ResourceIds.ViewIds.iconTips).text = checkMsg
                    ?: resources.getString(R.string.aq)
            findViewById<EditText>(ResourceIds.ViewIds.etNickNameValue).visibility = View.VISIBLE
            findViewById<EditText>(ResourceIds.ViewIds.etSignatureValue).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.ViewIds.tvNickNameValue).visibility = View.GONE
            findViewById<TextView>(ResourceIds.ViewIds.tvSignatureValue).visibility = View.GONE
            checkFailed = -1
            bindClickListeners()
        } else {
            findViewById<EditText>(ResourceIds.ViewIds.etNickNameValue).visibility = View.GONE
            findViewById<EditText>(ResourceIds.ViewIds.etSignatureValue).visibility = View.GONE
            findViewById<TextView>(ResourceIds.ViewIds.tvNickNameValue).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.ViewIds.tvSignatureValue).visibility = View.VISIBLE
            // Any non-empty status shows the read-only TextViews. Status 2 shows "资料未通过审核" the
            // first time (initialCheckFailed == -1) and records 1, and later instances show
            // checkMsg instead. A non-numeric status such as "abc" only resets the flag. Any other
            // number resets the flag and shows checkMsg or the default string.
            when (checkStatus?.toIntOrNull()) {
                2 -> {
                    if (initialCheckFailed == -1) {
                        findViewById<TextView>(ResourceIds.ViewIds.iconTips).text = "资料未通过审核"
                        checkFailed = 1
                    } else findViewById<TextView>(ResourceIds.ViewIds.iconTips).text = checkMsg
                            ?: resources.getString(R.string.aq)
                }
                null -> {
                    //认为不在审核状态
                    checkFailed = -1
                }
                else -> {
                    checkFailed = -1
                    findViewById<TextView>(ResourceIds.ViewIds.iconTips).text = checkMsg
                            ?: resources.getString(R.string.aq)
                }
            }

            //1和2禁止修改资料
            if (checkStatus?.toIntOrNull() == 2 || checkStatus?.toIntOrNull() == 1) {
                val blackView = arrayOf(
                        findViewById<ImageView>(ResourceIds.ViewIds.userIconShadow),
                        findViewById<TextView>(ResourceIds.ViewIds.tvSave),
                        findViewById<TextView>(ResourceIds.ViewIds.tvNickNameValue),
                        findViewById<RelativeLayout>(ResourceIds.ViewIds.rlBirthday),
                        findViewById<RelativeLayout>(ResourceIds.ViewIds.rlGender),
                        findViewById<RelativeLayout>(ResourceIds.ViewIds.rlLocation),
                        findViewById<TextView>(ResourceIds.ViewIds.tvSignatureValue)
                )
                // setOnClickListener replaces any throttled listener already on these views, so
                // every tap only shows checkToast, or "资料审核中" when it is null.
                for (view in blackView)
                    view.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            Toast.makeText(context, checkToast ?: "资料审核中", Toast.LENGTH_SHORT).show()
                        }
                    })
            }
        }
        // The dialog is configured here, after loadUserInfo has already shown it once, so only
        // later shows use this style and title.
        initProgressDialog()
    }

    /**
     * While enable is false, a what == 1 message is posted 10 ms later. UserInfoHandler then calls
     * back with the current saveEnabled, so the check repeats every 10 ms until the upload flag
     * clears, and the listener then gets the save view.
     */
    fun notifySaveEnabled(enable: Boolean) {
        if (!enable) {//暂不可保存时，10ms后重新检查
            val msg = Message.obtain()
            msg.what = 1
            handler.sendMessageDelayed(msg, 10)
        } else {
            saveListener?.onSaveRequested(findViewById<TextView>(ResourceIds.ViewIds.tvSave))
        }
    }

    /**
     * 初始化进度条
     */
    private fun initProgressDialog() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setTitle("提示")
    }

    /**
     * 显示LoadingDialog
     */
    private fun showProgressDialog(msg: String) {
        progressDialog.setMessage(msg)
        progressDialog.show()
    }

    /**
     * 隐藏LoadingDialog
     */
    fun dismissProgressDialog() {
        // Guarded by isShowing so that calling it when no dialog is open does nothing.
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    fun setOnCropListener(listener: OnCropListener) {
        cropListener = listener
    }

    fun setOnSaveUserInfoListener(listener: OnSaveUserInfoListener) {
        saveListener = listener
    }


    /**
     * 裁剪回调业务
     */
    interface OnCropListener {

        /**
         * Receives the tapped avatar view and AvatarOptionsDialog.OPTION_FIRST or OPTION_SECOND.
         */
        fun onOptionSelected(view: View, which: Int)

    }

    /**
     * 保存用户信息回调
     */
    interface OnSaveUserInfoListener {

        /**
         * Receives the save TextView once any pending avatar upload has cleared saveEnabled.
         */
        fun onSaveRequested(view: View)

    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the
     * constructing thread, and it keeps a strong reference to the layout.
     */
    private class UserInfoHandler(private val layout: EditUserInfoLayout) : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 1) {
                layout.notifySaveEnabled(layout.saveEnabled)
            }
        }

    }

    companion object

    /**
     * Has a side effect: it first copies the trimmed EditText contents into userInfo, and getData
     * relies on this. Then it compares seven editable fields, leaving out check fields, user_id
     * and edit_ver. Example: with the baseline name "Tom", typing "Tom " trims back to "Tom" and
     * counts as unchanged.
     */
    fun isInfoChanged(): Boolean {
        userInfo.user_name = findViewById<EditText>(ResourceIds.ViewIds.etNickNameValue).text.toString().trim()
        userInfo.sign = findViewById<EditText>(ResourceIds.ViewIds.etSignatureValue).text.toString().trim()
        return userInfo.user_name != originalUserInfo.user_name
                || userInfo.user_icon != originalUserInfo.user_icon
                || userInfo.user_sex != originalUserInfo.user_sex
                || userInfo.province != originalUserInfo.province
                || userInfo.city != originalUserInfo.city
                || userInfo.sign != originalUserInfo.sign
                || userInfo.birthday != originalUserInfo.birthday
    }

    /**
     * Any non-empty check_status keeps setSaveBg from showing the changed color.
     */
    fun hasCheckStatus() = !Md5Utils.isEmpty((userInfo.check_status))

    /**
     * Returns the same instance this layout edits, not a snapshot.
     */
    fun getData(): UserInfoData {
        return userInfo
    }

    /**
     * Only the text color changes, R.color.ad when changed and R.color.bp otherwise; clicks are
     * not disabled here.
     */
    fun setSaveBg(changed: Boolean) {
        if (changed) {
            findViewById<TextView>(ResourceIds.ViewIds.tvSave).setTextColor(resources.getColor(R.color.ad))
        } else {
            findViewById<TextView>(ResourceIds.ViewIds.tvSave).setTextColor(resources.getColor(R.color.bp))
        }
    }

    /**
     * Sends a "dop_extra_action" event tagged with the current user id, the fixed page "myPage"
     * and the given subType.
     */
    private fun reportEvent(subType: String) {
        BossReportBuilder("dop_extra_action")
                .put2("userId", userInfo.user_id)
                .put2("fromPage", "myPage")
                .put2("subType", subType)
                .send()
    }

}

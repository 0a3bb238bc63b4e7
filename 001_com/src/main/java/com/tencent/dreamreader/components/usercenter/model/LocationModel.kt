/*
 * Parses a location JSON response into a list of provinces and per-group city lists for a picker,
 * and provides the file path used to cache that data. parse reads data.location as an array of
 * arrays and turns each entry into a CityModel. Each nonempty inner array becomes one list in
 * citys, and entries flagged as provinces are also collected in provinces.
 */
package com.tencent.dreamreader.components.usercenter.model

import android.text.TextUtils
import com.tencent.storage.FilePaths
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList

class LocationModel(
        var errno: Int = -1,
        var errmsg: String = "",
        var provinces: ArrayList<CityModel> = arrayListOf(),
        var citys: ArrayList<ArrayList<CityModel>> = arrayListOf()
) : Serializable {

    companion object {
        const val serialVersionUID: Long = -8056224141381643210L

        /**
         * Built from FilePaths.rootDir when the companion is first used. parse never reads or
         * writes this path.
         */
        private val cache = FilePaths.rootDir + "/files/data/location.dat"


        fun getCache(): String {
            return cache
        }

        fun parse(json: String): LocationModel? {
            if (TextUtils.isEmpty(json)) {
                return null
            }

            try {
                val jsonObject = JSONObject(json)
                val model = LocationModel()
                // optInt yields 0 when errno is missing, so in that case a parsed model does not
                // keep the constructor default of -1.
                model.errno = jsonObject.optInt("errno")
                model.errmsg = jsonObject.optString("errmsg")
                val data = jsonObject.optJSONObject("data")

                if (data != null) {
                    val location = data.optJSONArray("location")
                    if (location != null && location.length() > 0) {
                        for (i in 0 until location.length()) {
                            val locationItem = location.optJSONArray(i)
                            // Empty or non-array groups are skipped, so citys can be shorter than
                            // location and its indices may not match.
                            if (locationItem != null && locationItem.length() > 0) {
                                val cityItems = arrayListOf<CityModel>()
                                for (j in 0 until locationItem.length()) {
                                    val detail = locationItem.optJSONObject(j)
                                    val cityModel = CityModel()
                                    cityModel.cityalias = detail.optString("cityalias")
                                    cityModel.cityid = detail.optString("cityid")
                                    cityModel.cityname = detail.optString("cityname")
                                    cityModel.citypinyin = detail.optString("citypinyin")
                                    cityModel.isProvince = detail.optString("isProvince")
                                    if (cityModel.isProvince == "1") {
                                        // 省份放在该组首位
                                        model.provinces.add(cityModel)
                                        // For example, a group [A with isProvince "0", P with "1"]
                                        // becomes [P, A] in citys, and P is appended to provinces.
                                        cityItems.add(0, cityModel)
                                    } else {
                                        cityItems.add(cityModel)
                                    }
                                }
                                model.citys.add(cityItems)
                            }
                        }
                    }
                }

                return model
            } catch (e: Exception) {
                // Any exception, such as one from malformed JSON, makes parse return null rather
                // than a partially filled model.
                e.printStackTrace()
            }

            return null
        }

    }
}

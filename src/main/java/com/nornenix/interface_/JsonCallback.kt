/*
 * Callback that hands over a JSONObject; the default body ignores it and may throw JSONException.
 */
package com.nornenix.interface_

import org.json.JSONException
import org.json.JSONObject

interface JsonCallback {
    @Throws(JSONException::class)
    fun onJsonResult(jsonObject: JSONObject){}
}

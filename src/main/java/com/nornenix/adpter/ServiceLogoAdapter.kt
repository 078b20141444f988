/*
 * Shows a list of services, each row with its name and a logo, and handles a tap on a row by
 * either reporting the service to the host screen or opening its details screen. The logo is
 * picked in a fixed order: a bundled drawable named after the service id, then a cached jpg under
 * the logo folder, then a placeholder while a SOAP request fetches the logo. That request's JSON
 * goes to saveLogo, which writes it under the same serviceId.jpg name that the cache check looks
 * for. The pagName value decides what a tap does, and the host context must be an Activity, or a
 * ServiceSelectListener for "Report".
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.AnimRes
import com.nornenix.DrawableRes
import com.nornenix.IdRes
import com.nornenix.LayoutRes
import com.nornenix.MainActivity
import com.nornenix.NPUtilityDetails
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.ServiceItem
import com.nornenix.interface_.JsonCallback
import com.squareup.picasso.Picasso

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class ServiceLogoAdapter(private val context: Context, private val itemList: ArrayList<ServiceItem>,private val pagName: String  ) :
    RecyclerView.Adapter<ServiceLogoAdapter.ServiceLogoViewHolder>() {
    lateinit var tempFile:File
    lateinit var extBaseDir: File
    /**
     * Helper used for the storage check, the SOAP call and writing the downloaded image.
     */
    private var mainactivity = MainActivity()
    override fun onBindViewHolder(holder: ServiceLogoViewHolder, position: Int) {
        // Worked out again on each bind: the public Pictures directory when mainactivity reports
        // mounted external storage, otherwise the device data directory.
        extBaseDir =
            if (mainactivity.isExternalStorageMounted()) Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ) else Environment.getDataDirectory()
        val currentItem = itemList[position]
        holder.textView.text = currentItem.serviceName
        val deviceImage ="img"+currentItem.serviceId
        // getIdentifier returns 0 when no drawable has that name. For example, serviceId "12"
        // looks up a drawable named img12.
        val deviceResourceId = context.resources.getIdentifier(deviceImage, "drawable", context.packageName)
        // Cached logo downloaded earlier for this service
        tempFile = File(extBaseDir?.absoluteFile.toString() + "/" + AppSettings.getLogoFolder() + "/" + currentItem.serviceId + ".jpg")
        // A bundled drawable always wins. The cached file and the network request are reached only
        // when no such resource exists.
        if (deviceResourceId != 0) {
            Picasso.get().load(deviceResourceId).fit().placeholder(DrawableRes.npic_imagenotavailable).error(DrawableRes.npic_imagenotavailable)
                .into(holder.imageView)

        }
        else {
            // For serviceId 12 this checks extBaseDir/<logo folder>/12.jpg.
            if (tempFile.exists()) {
                Picasso.get().load(tempFile).fit().placeholder(DrawableRes.npic_imagenotavailable).error(DrawableRes.npic_imagenotavailable)
                    .into(holder.imageView)
            } else {
                try {
                    // This bind only shows the placeholder. The callback below saves the file but
                    // does not touch this view, so the logo appears on a later bind once the file
                    // exists.
                    Picasso.get().load(DrawableRes.npic_imagenotavailable).fit()
                        .placeholder(DrawableRes.npic_imagenotavailable)
                        .error(DrawableRes.npic_imagenotavailable).into(holder.imageView)
                    // Sent on every bind of an item that has neither a drawable nor a cached file,
                    // so scrolling back over such a row asks again until the save succeeds.
                    mainactivity.callSoapService(
                        "<REQTYPE>NPWAGSLO</REQTYPE><SID>" + currentItem.serviceId + "</SID>",
                        "NPWA_GetServiceLogo",
                        "AppService.asmx",
                        context,
                        object : JsonCallback {
                            override fun onJsonResult(jsonObject: JSONObject) {
                              // "0" tells saveLogo to name the file after the service id. The !!
                              // throws if serviceId is null.
                              saveLogo(jsonObject, currentItem.serviceId!!,"0")
                            }
                        }
                    )
                } catch (e: Exception) {
                    // Exceptions from the placeholder load or from starting the request are only
                    // printed, and the row keeps its text.
                    e.printStackTrace()
                }
            }
        }


        // The lambda captures this bind's currentItem. A rebind replaces the listener, so a tap
        // always refers to the item shown now.
        holder.rowView.setOnClickListener {
            if(pagName=="Report") {
                // The cast throws ClassCastException if the context does not implement
                // ServiceSelectListener, and the !! calls need serviceCode and serviceName to be
                // non-null.
                var selectListener = context as ServiceSelectListener
                selectListener?.onServiceSelected(currentItem.serviceCode!!,currentItem.serviceName!!)

            }else {
                // Handle the click event for the row here
                val intent =Intent(context, NPUtilityDetails::class.java)

                // Id, name, type id and the page name travel to NPUtilityDetails under these keys.
                intent.putExtra("serid", currentItem.serviceId)
                intent.putExtra("sernm", currentItem.serviceName)
                intent.putExtra("sertpid", currentItem.serviceTypeId)
                intent.putExtra("pagenm", pagName)
                // The new screen slides in, and the current activity is then finished, which
                // removes it from the back stack.
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    AnimRes.pull_in_right,
                    AnimRes.push_out_left
                )
                (context as Activity).finish()
            }
        }

    }
    /**
     * Saves only when STCODE is 0, reading the LOGO string from the STMSG object. Bname "12" with
     * imgcode "0" gives 12.jpg, and imgcode "7" gives 7.jpg. A missing key throws JSONException,
     * which is printed, and nothing is saved.
     */
    private fun saveLogo( jsonObject: JSONObject,Bname : String, imgcode : String){
        try {

            if (jsonObject.getInt("STCODE") == 0) {
                val jsonarray = jsonObject.getJSONObject("STMSG")

                val logo = jsonarray.getString("LOGO")

                if(imgcode == "0") {
                    mainactivity.saveImageToFile(logo,Bname+".jpg",".jpg")
                }else
                {
                    mainactivity.saveImageToFile(logo,imgcode+".jpg",".jpg")

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()

        }
    }
    override fun getItemCount() = itemList.size
    /**
     * Looks up the image and text views once per inflated row and keeps the row so the click
     * listener can be attached to it.
     */
    class ServiceLogoViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val imageView: ImageView = itemView.findViewById(IdRes.item_image)
        val textView: TextView = itemView.findViewById(IdRes.item_text)
        val rowView = row
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceLogoViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.np_linearlayout_row, parent, false)
        return ServiceLogoViewHolder(itemView)
    }
}

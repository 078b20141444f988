/*
 * Shows a list of service types, each row with its type name and an icon, and opens a service
 * screen for the tapped type. The icon is the bundled drawable named "img_st" plus the type id, or
 * a placeholder when none exists. Nothing is downloaded or cached here. A tap compares pagName
 * with the otherutility string resource to choose between NPOtherUtilityService and
 * NPUtilityService. Both routes pass the same extras, play the same slide transition and finish
 * the caller, so the context must be an Activity.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import com.nornenix.NPOtherUtilityService
import com.nornenix.NPUtilityService
import com.nornenix.StringRes
import com.nornenix.BeansLib.ServiceItem
import com.squareup.picasso.Picasso

class ServiceTypeAdapter(private val context: Context, private val itemList: ArrayList<ServiceItem>,private val pagName: String ) :
    RecyclerView.Adapter<ServiceTypeAdapter.ServiceTypeViewHolder>() {
    private var mainactivity = MainActivity()
    override fun onBindViewHolder(holder: ServiceTypeViewHolder, position: Int) {
        val currentItem = itemList[position]
        holder.textView.text = currentItem.serviceTypeName
        // For example, serviceTypeId 3 looks up a drawable named img_st3, and getIdentifier
        // returns 0 when it is absent.
        val deviceImage = "img_st"+currentItem.serviceTypeId
        val deviceResourceId =
            context.resources.getIdentifier(deviceImage, "drawable", context.packageName)
        if (deviceResourceId != 0) {
                Picasso.get().load(deviceResourceId).fit()
                    .placeholder(DrawableRes.npic_imagenotavailable)
                    .error(DrawableRes.npic_imagenotavailable).into(holder.imageView)
        }else{
            // A failure while loading the placeholder is printed, and the row still shows its
            // text.
            try {
                Picasso.get().load(DrawableRes.npic_imagenotavailable).fit()
                    .placeholder(DrawableRes.npic_imagenotavailable)
                    .error(DrawableRes.npic_imagenotavailable).into(holder.imageView)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The choice is an exact string match against the resource. Any other pagName, including
        // one that differs only in case, falls through to NPUtilityService.
        holder.rowView.setOnClickListener {
            // Handle the click event for the row here
            if (pagName == context.resources.getString(StringRes.otherutility)) {
                val intent = Intent(context, NPOtherUtilityService::class.java)

                // The destination receives the type id as "sertype" and the caller's page name as
                // "pagenm".
                intent.putExtra("sertype", currentItem.serviceTypeId)
                intent.putExtra("pagenm", pagName)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    AnimRes.pull_in_right,
                    AnimRes.push_out_left
                )
                (context as Activity).finish()
            } else {
                val intent = Intent(context, NPUtilityService::class.java)

                intent.putExtra("sertype", currentItem.serviceTypeId)
                intent.putExtra("pagenm", pagName)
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
     * Holds the row view for the click listener and the image and text views that are found once
     * per inflated row.
     */
    class ServiceTypeViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val imageView: ImageView = itemView.findViewById(IdRes.item_image)
        val textView: TextView = itemView.findViewById(IdRes.item_text)
        val rowView = row
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceTypeViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.np_linearlayout_row, parent, false)
        return ServiceTypeViewHolder(itemView)
    }
    override fun getItemCount() = itemList.size
}

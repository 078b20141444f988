/*
 * Binds menu entries to icon-and-title rows and turns a tap into an action chosen by comparing the
 * entry's title with localized string resources. Most titles start a screen, apply a right-to-left
 * slide transition and finish the current activity. The refresh title instead stays on screen,
 * rebuilds lookup lists through DatabaseHelper and reports the outcome in a toast. The adapter's
 * context serves both for resources and as the Activity to navigate from, so it must be an
 * Activity. A title that matches no branch makes the tap do nothing.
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
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.MenuEntry
import com.nornenix.DatabaseHelper
import com.nornenix.NPAEPSReport
import com.nornenix.NPAdharPayReport
import com.nornenix.NPOtherUtilitytransactionReport
import com.nornenix.NPPaytmUPIReport
import com.nornenix.NPReportList
import com.nornenix.NPSettingsList
import com.nornenix.NPSettlementReport
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.NP_IPCreditcardReport
import com.nornenix.R
import java.util.ArrayList

/**
 * menuItems is read by position on every bind, so changes to it only show after a matching notify
 * call on the adapter.
 */
class MenuAdapter(
    private val context: Context,
    private val menuItems: ArrayList<MenuEntry>
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {
    /**
     * Each bind replaces the row's click listener with one that captures this position's entry, so
     * a recycled row acts on the entry it now shows.
     */
    override fun onBindViewHolder(viewHolder: MenuViewHolder, position: Int) {
        val currentMenu = menuItems.get(position)
        viewHolder.getTitleView()!!.setText(currentMenu.title)
        viewHolder.getIconView()!!.setImageResource(currentMenu.iconResId)
        // Branches are tested in order and the first resource string equal to the title wins;
        // because matching uses the displayed text, two resources with the same text in one locale
        // would make the later branch unreachable.
        viewHolder.getRootView()!!.setOnClickListener { view ->
            val optionTitle = currentMenu.title
            // The utility screen gets a "pagenm" extra of "Home"; the report branches below that
            // pass "pagenm" send their own localized title instead.
            if (optionTitle == context.resources.getString(R.string.utility)) {
                context.startActivity(
                    Intent(
                        context,
                        NPUtilityCategory::class.java
                    ).putExtra("pagenm", "Home")
                )
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.wallet)) {
                context.startActivity(Intent(context, NPWallet::class.java))
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.report)) {
                context.startActivity(Intent(context, NPReportList::class.java))

                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.npsettings)) {
                context.startActivity(Intent(context, NPSettingsList::class.java))
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.walletreport)) {
                context.startActivity(Intent(context, NPWalletReport::class.java))

                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.utilityreport)) {
                context.startActivity(
                    Intent(
                        context,
                        NPUtilitytransactionReport::class.java
                    ).putExtra("pagenm", context.resources.getString(R.string.utilityreport))
                )


                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.np_settlemntrpt)) {
                context.startActivity(Intent(context, NPSettlementReport::class.java))
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.npotherutilityreport)) {
                context.startActivity(
                    Intent(
                        context,
                        NPOtherUtilitytransactionReport::class.java
                    ).putExtra(
                        "pagenm",
                        context.resources.getString(R.string.npotherutilityreport)
                    )
                )
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.nprefresh)) {
                // Refresh stays on this screen: no activity is started or finished.
                var databasehelper: DatabaseHelper? = null
                try {
                    // Opens the database named "NP" followed by AppSettings.getDbName(), at the
                    // version AppSettings.getDbVersion() gives.
                    databasehelper = DatabaseHelper(
                        this.context,
                        "NP" + AppSettings.getDbName(), null, AppSettings.getDbVersion()
                    )


                    // The four lists from getUTypeList, getSTypeList, getIdList and getCcdpList
                    // are each fetched and then passed to refreshList, one after another in this
                    // order.
                    val uTypeListArray = databasehelper!!.getUTypeList()

                    val result = databasehelper!!.refreshList(uTypeListArray)


                    val sTypeListArray = databasehelper!!.getSTypeList()

                    val result1 = databasehelper!!.refreshList(sTypeListArray)

                    val idListArray = databasehelper!!.getIdList()

                    val resultidlist =
                        databasehelper!!.refreshList(idListArray)

                    //CCDP
                    val ccdpList = databasehelper!!.getCcdpList()
                    val ccdpResult = databasehelper!!.refreshList(ccdpList)

                    // The success toast is reached only when the constructor and all four refresh
                    // calls return without throwing.
                    Toast.makeText(
                        context,
                        "${context.resources.getString(R.string.nprefresh)}Successfully",
                        Toast.LENGTH_LONG
                    )
                        .show()

                } catch (exp: Exception) {
                    // An exception at any step skips the remaining refreshes, and its message is
                    // shown as a long toast.
                    exp.printStackTrace()
                    Toast.makeText(this.context, exp.message, Toast.LENGTH_LONG).show()
                }
            } else if (optionTitle == context.resources.getString(R.string.aepsreport)) {
                context.startActivity(Intent(context, NPAEPSReport::class.java))
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.np_aadharpayrpt)) {
                context.startActivity(Intent(context, NPAdharPayReport::class.java))
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()
            } else if (optionTitle == context.resources.getString(R.string.np_creditippayrpt)) {
                context.startActivity(Intent(context, NP_IPCreditcardReport::class.java))
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()

            } else if ((optionTitle == context.resources.getString(R.string.np_paytmupirpt))) {
                context.startActivity(Intent(context, NPPaytmUPIReport::class.java))
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )

                (this.context as Activity).finish()

            }
        }
    }


    /**
     * Every viewType gets the same np_linearlayout_row layout. It is inflated against the parent
     * for layout params but not attached, because RecyclerView attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.np_linearlayout_row, parent, false)
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    /**
     * Looks up the row's title and icon views once, so binds reuse them instead of searching the
     * view tree again.
     */
    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView: View
        private val titleView: TextView?
        private val iconView: ImageView?

        init {
            // findViewById gives null when the layout lacks the ID; onBindViewHolder asserts
            // non-null, so such a layout fails on the first bind.
            titleView = itemView.findViewById(R.id.item_text)
            iconView = itemView.findViewById(R.id.item_image)
            rootView = itemView
        }

        fun getIconView(): ImageView? {
            return iconView
        }

        /**
         * Returns the whole row, which onBindViewHolder uses as the tap target.
         */
        fun getRootView(): View? {
            return rootView
        }

        fun getTitleView(): TextView? {
            return titleView
        }
    }
}

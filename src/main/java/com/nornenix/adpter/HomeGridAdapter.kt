/*
 * Shows the home menu as a grid of label-and-icon tiles and turns a tap into navigation. Each
 * bound row hands its MenuEntry to onItemClick, which matches the entry's name against string
 * resources to pick a target screen. Most branches start an Activity, play the same slide
 * animation pair and finish the current screen. Two branches instead call callSoapService and pass
 * the JSON reply to handleStatusResponse, which chooses between the direct screen and
 * NPAepsFAAuthentication. Throughout, the context is treated as an Activity.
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
import com.nornenix.AnimRes
import com.nornenix.BeansLib.MenuEntry
import com.nornenix.DrawableRes
import com.nornenix.IdRes
import com.nornenix.LayoutRes
import com.nornenix.MainActivity
import com.nornenix.NPAdharpay
import com.nornenix.NPAeps
import com.nornenix.NPAepsFAAuthentication
import com.nornenix.NPAepsFundsettlemnt
import com.nornenix.NPEditeProfile
import com.nornenix.NPIPCreditCardActivity
import com.nornenix.NPReportList
import com.nornenix.NPSelfBank
import com.nornenix.NPSettingsList
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.NP_PaytmUPIActivity
import com.nornenix.StringRes
import com.nornenix.interface_.JsonCallback
import org.json.JSONObject

/**
 * context must be an Activity, because every navigation path casts it to call
 * overridePendingTransition and finish; with any other Context those casts throw
 * ClassCastException after startActivity has already run.
 */
class HomeGridAdapter(
    private val context: Context,
    myDataset: ArrayList<MenuEntry>
) :
    RecyclerView.Adapter<HomeGridAdapter.GridViewHolder>() {
    /**
     * Used only for callSoapService and showAlert, and the adapter passes its own context into
     * both calls.
     */
    private val mainActivity = MainActivity()
    /**
     * Holds the caller's list reference itself, not a copy, so later changes to that list reach
     * the grid once the caller notifies the adapter.
     */
    private val items = myDataset


    /**
     * Looks up both child views once per inflated row so binding only sets values; rowView is the
     * whole row and acts as the click target.
     */
    class GridViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val textView: TextView = row.findViewById(IdRes.item_text)
        val imageView: ImageView = row.findViewById(IdRes.item_image)
        val rowView: View = row
    }

    /**
     * Inflates without attaching, since RecyclerView attaches the row itself; passing parent still
     * lets the row's layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val v =
            LayoutInflater.from(parent.context)
                .inflate(LayoutRes.np_gridview_row, parent, false)
        return GridViewHolder(v)
    }

    /**
     * Sets the label and icon and replaces any earlier click listener, so a recycled row always
     * navigates for the entry it now shows; entry.icon must be a drawable resource id.
     */
    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        val entry = items[position]

        holder.textView.text = entry.name
        holder.imageView.setImageResource(entry.icon)

        holder.rowView.setOnClickListener { onItemClick(entry, it) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Dispatches on the visible name rather than position: each branch compares it with a resource
     * string read at click time, and the first equal branch wins, so two entries with the same
     * name both go to the earlier branch.
     */
    private fun onItemClick(entry: MenuEntry, view: View) {
        val itemName = entry.name

        when (itemName) {
            // This branch passes pagenm as Home, while the otherutility branch below passes its
            // own label, so NPUtilityCategory gets different pagenm values from the two tiles.
            context.resources.getString(StringRes.utility) -> {
                val intent = Intent(context, NPUtilityCategory::class.java)
                intent.putExtra("pagenm", "Home")
                intent.putExtra("isFinish", false)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.otherutility) -> {
                val intent = Intent(context, NPUtilityCategory::class.java)
                intent.putExtra("pagenm", context.resources.getString(StringRes.otherutility))
                intent.putExtra("isFinish", false)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            // No screen opens here; navigation waits for the callback, and the aeps label is
            // handed on as pagenm so handleStatusResponse can tell this tile from aadharpay.
            context.resources.getString(StringRes.aeps) -> {
                // Ask the server for the agent's two-factor status before opening the page
                mainActivity.callSoapService(
                    "<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>",
                    "NPWA_AEPSAgent2FAStatus",
                    "AppService.asmx",
                    context,
                    object : JsonCallback {
                        override fun onJsonResult(jsonObject: JSONObject) {
                            handleStatusResponse(jsonObject, context.resources.getString(StringRes.aeps))
                        }
                    })
            }

            context.resources.getString(StringRes.txt_npkyc) -> {
                val intent = Intent(context, NPEditeProfile::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.txt_npmybank) -> {
                val intent = Intent(context, NPSelfBank::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.txt_npsettlemnet) -> {
                val intent = Intent(context, NPAepsFundsettlemnt::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.wallet) -> {
                val intent = Intent(context, NPWallet::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.report) -> {
                val intent = Intent(context, NPReportList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.walletreport) -> {
                val intent = Intent(context, NPWalletReport::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            // This and the next report branch open the same NPUtilitytransactionReport and differ
            // only in the pagenm label they pass.
            context.resources.getString(StringRes.utilityreport) -> {
                val intent = Intent(context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm", context.resources.getString(StringRes.utilityreport))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.npotherutilityreport) -> {
                val intent = Intent(context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm", context.resources.getString(StringRes.npotherutilityreport))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.npsettings) -> {
                val intent = Intent(context, NPSettingsList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.txt_npipcreditcard) -> {
                val intent = Intent(context, NPIPCreditCardActivity::class.java)
                intent.putExtra("isSerType", false)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            context.resources.getString(StringRes.paytmupi) -> {
                val intent = Intent(context, NP_PaytmUPIActivity::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (context as Activity).finish()
            }

            // Sends the same request as the aeps branch; only the pagenm label given to
            // handleStatusResponse differs, and it alone decides which screen follows.
            context.resources.getString(StringRes.aadharpay) -> {
                mainActivity.callSoapService(
                    "<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>",
                    "NPWA_AEPSAgent2FAStatus",
                    "AppService.asmx",
                    context,
                    object : JsonCallback {
                        override fun onJsonResult(jsonObject: JSONObject) {
                            handleStatusResponse(
                                jsonObject,
                                context.resources.getString(StringRes.aadharpay)
                            )
                        }
                    })
            }

            else -> {
                // Any name that matches no branch, including an entry whose label has no case
                // above, only shows this toast and stays on the home screen.
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Reads STCODE first: 0 leads on to the TFAS routing, any other value shows STMSG in an alert
     * with the nperror icon. A missing key or wrong type throws a JSONException, which the catch
     * only prints, so the user sees nothing and stays here.
     */
    private fun handleStatusResponse(`object`: JSONObject, pagenm: String) {
        try {
            if (`object`.getInt("STCODE") == 0) {
                val tfas = `object`.getInt("TFAS")
                // AANO and AMNO are read before the TFAS switch, so a reply lacking either ends in
                // the catch even when TFAS is 0 and neither value would be used.
                val aadhaarNumber = `object`.getString("AANO")
                val mobileNumber = `object`.getString("AMNO")

                // TFAS values other than 0, 1 and 2 match no branch, and nothing happens.
                when (tfas) {
                    0 -> {
                        // pagenm is compared with the same resource strings onItemClick matched;
                        // any other label opens nothing.
                        if (pagenm == context.resources.getString(StringRes.aeps)) {
                            val intent = Intent(context, NPAeps::class.java)
                            intent.putExtra("pagenm", "Home")
                            context.startActivity(intent)
                            (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                            (context as Activity).finish()

                        } else if (pagenm == context.resources.getString(StringRes.aadharpay)) {
                            val intent = Intent(context, NPAdharpay::class.java)
                            intent.putExtra("pagenm", "Home")
                            context.startActivity(intent)
                            (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                            (context as Activity).finish()
                        }
                    }

                    // TFAS 1 and 2 both open NPAepsFAAuthentication with the same extras except
                    // Method, 10 here and 11 below; nextpagenm carries the tapped tile's label,
                    // for example the aadharpay string when that tile was tapped.
                    1 -> {
                        val intent = Intent(context, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        intent.putExtra(
                            "nextpagenm",
                            pagenm
                        )
                        intent.putExtra("AANO", aadhaarNumber)
                        intent.putExtra("Mob", mobileNumber)
                        intent.putExtra("Method", "10")
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                        (context as Activity).finish()
                    }

                    2 -> {
                        val intent = Intent(context, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        intent.putExtra(
                            "nextpagenm",
                            pagenm
                        )
                        intent.putExtra("AANO", aadhaarNumber)
                        intent.putExtra("Mob", mobileNumber)
                        intent.putExtra(
                            "Method",
                            "11"
                        )
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                        (context as Activity).finish()
                    }
                }

            } else {

                mainActivity.showAlert(
                    context,
                    `object`.getString("STMSG"),
                    DrawableRes.nperror
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

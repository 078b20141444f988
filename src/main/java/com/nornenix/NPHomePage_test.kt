/*
 * Builds the home screen: after writing fixed values into AppSettings, it either requests the menu
 * rights from the server or reuses stored rights, turns them into a two-column grid of tiles, and
 * separately requests a news list for a ticker line. Tiles come from three parallel 13-entry
 * tables of titles, icon resources and right codes, aligned by index. buildRightsMap keys them by
 * right code, and buildMenuItems keeps only the codes the user holds, always adding a settings
 * tile last. Server replies arrive through JsonCallback objects and reach handleMenuResponse and
 * handleNewsResponse. A back press asks for confirmation, closes the session, then finishes with a
 * result.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.MenuEntry
import com.nornenix.BeansLib.MenuItem2
import com.nornenix.adpter.HomeGridAdapter
import com.nornenix.interface_.JsonCallback
import org.json.JSONArray
import org.json.JSONObject

class NPHomePage_test : MainActivity() {

    /**
     * Singleton state, so the news text outlives one activity instance; isEnabled is a constant
     * true, so onCreate always requests news.
     */
    object NewsHolder {
        var newsList: ArrayList<String>? = null
        var newsText: String = ""
        val isEnabled: Boolean = true
    }

    private var latestNews: String? = null
    /**
     * Icon ids packed to the front in the same order as the granted titles; leftover slots stay 0,
     * which buildMenuItems uses to skip them.
     */
    lateinit var drawableFetch: IntArray
    private var rights: String = ""
    /**
     * Right code to title and icon, filled by buildRightsMap and read by buildMenuItems.
     */
    private var rightItems: HashMap<String, MenuItem2>? = null
    lateinit var menuCode: Array<String>
    private var newsBuilder: StringBuilder? = null
    private var newsView: TextView? = null
    private var currentItem: MenuItem2? = null
    /**
     * Grid contents; an empty list tells setupRecyclerView to rebuild, while a null one makes it
     * throw.
     */
    private var menuItems: ArrayList<MenuEntry>? = null


    /**
     * STCODE 0 means success, with STMSG either an array of news objects or a single one; each
     * NEWS text is appended to newsBuilder followed by "..", so items A and B give "A..B..". Any
     * other STCODE hides the ticker and clears the shared text. A missing key, null builder or
     * null list throws, which is caught and shown as a generic alert.
     */
    private fun handleNewsResponse(jsonResponse: JSONObject) {

        try {
            val statusCode = jsonResponse.getInt("STCODE")
            if (statusCode == 0) {
                dismissProgressDialog()
                val newsObj = jsonResponse.get("STMSG")
                if (newsObj is JSONArray) {
                    val newsArray = jsonResponse.getJSONArray("STMSG")
                    for (j in 0 until newsArray.length()) {
                        val childObj = newsArray.getJSONObject(j)
                        // NEWSID is read only as a check: an item without it throws and stops the
                        // loop, leaving the earlier items appended.
                        childObj.getString("NEWSID")
                        latestNews = childObj.getString("NEWS")
                        newsBuilder!!.append(latestNews)
                        newsBuilder!!.append("..")
                        NPHomePage.NewsTickerCache.newsList!!.add(latestNews!!)
                    }
                } else if (newsObj is JSONObject) {
                    val childObj = jsonResponse.getJSONObject("STMSG")
                    childObj.getString("NEWSID")
                    latestNews = childObj.getString("NEWS")
                    newsBuilder!!.append(latestNews)
                    newsBuilder!!.append("..")
                    NewsHolder.newsList!!.add(latestNews!!)
                }
                NewsHolder.newsText = newsBuilder.toString()
                newsView!!.visibility = TextView.VISIBLE
                newsView!!.isSelected = true
                newsView!!.isSingleLine = true
                newsView!!.text = NewsHolder.newsText
            } else {
                dismissProgressDialog()
                newsView!!.visibility = TextView.GONE
                NewsHolder.newsText = ""
            }
        } catch (we: Exception) {
            we.printStackTrace()
            showAlert(this, "Something goes wrong", R.drawable.nperror)
        }
    }

    /**
     * Exact string match, so a code carrying a space, such as " 121", does not count as granted.
     */
    private fun containsRight(rightsArray: Array<String>, rightCode: String): Boolean {
        val rightsList = rightsArray.toList()
        return rightsList.contains(rightCode)
    }

    /**
     * Builds entries only when menuItems is empty, which both callers arrange by assigning a new
     * list just before calling; menuItems must not be null. Two columns hold at most 14 tiles (13
     * granted plus settings), which fill seven rows.
     */
    private fun setupRecyclerView() {
        // buildRightsMap must run first, because buildMenuItems looks codes up in rightItems and
        // throws if an entry is missing.
        if (menuItems!!.size == 0) {
            buildRightsMap()
            buildMenuItems()

        }

        val adapter: HomeGridAdapter? = menuItems?.let { HomeGridAdapter(this, it) }
        val gridLayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.other_recycler_view).layoutManager =
            gridLayoutManager
        findViewById<RecyclerView>(R.id.other_recycler_view).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.other_recycler_view).adapter = adapter
    }

    /**
     * Hands statusMessage back under the "msg" key with RESULT_OK and closes the screen.
     */
    private fun returnResult() {
        val intent = Intent()
        intent.putExtra("msg", statusMessage)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Walks the right codes in table order and, for each code found in AppSettings.getNPRights(),
     * copies its title and icon into the next free slot. Example: with rights "121" and "901",
     * slot 0 gets the entry at index 2, slot 1 the entry at index 9, and later slots stay null or
     * 0, giving two tiles plus settings. Rights not in the table, or listed twice, add nothing.
     */
    private fun buildMenuItems() {
        val menuTitles = getMenuTitles()
        val menus = arrayOfNulls<String>(menuTitles.size)
        drawableFetch = IntArray(getIconResIds().size)
        var i = 0
        // Entries the user has rights for are packed to the front of the arrays
        var filled = 0
        while (i < menuTitles.size) {
            if (containsRight(
                    AppSettings.getNPRights(),
                    getRightCodes()[i]
                )
            ) {
                val menuItem2 = rightItems?.get(getRightCodes()[i])
                menus[filled] = menuItem2!!.name
                drawableFetch[filled] = menuItem2.iconRes
                filled++
            }
            i++
        }
        menuItems = ArrayList<MenuEntry>()
        for (k in menus.indices) {
            // Only filled slots pass: unused title slots are null and unused icon slots keep the
            // IntArray default of 0.
            if (menus[k] != null && drawableFetch[k] != 0) {
                beanLib = MenuEntry()
                beanLib!!.name = menus[k]!!
                beanLib!!.iconRes = drawableFetch[k]
                menuItems!!.add(beanLib!!)
            }
        }

        // The settings tile is added regardless of rights, so the grid is never empty after a
        // build.
        beanLib = MenuEntry()
        beanLib!!.name = resources.getString(R.string.npsettings)
        beanLib!!.iconRes = R.drawable.npsettings
        menuItems!!.add(beanLib!!)
    }


    /**
     * Index i lines up with index i of getMenuTitles and getRightCodes; reordering one table
     * without the others mismatches titles, icons and rights.
     */
    fun getIconResIds(): IntArray {
        return intArrayOf(
            R.drawable.icnp_utilityservice,
            R.drawable.icnp_other,
            R.drawable.icnp_wallet,
            R.drawable.icnp_creditcard,
            R.drawable.icnp_aeps,
            R.drawable.np_adhar,
            R.drawable.icnp_atm,
            R.drawable.icnp_cms,
            R.drawable.icnp_paytmupi,
            R.drawable.icnp_report,
            R.drawable.icnp_kyc,
            R.drawable.icnp_bank,
            R.drawable.icnp_fund,
        )
    }

    /**
     * Rebuilds the map from scratch on each call with a fresh MenuItem2 per code, so a granted
     * code leads straight to its title and icon.
     */
    private fun buildRightsMap() {
        rightItems = HashMap()
        val menuTitles = getMenuTitles()
        val icons = getIconResIds()
        for (i in menuTitles.indices) {
            currentItem = MenuItem2()
            currentItem!!.name = menuTitles[i]
            currentItem!!.iconRes = icons[i]
            rightItems!![getRightCodes()[i]] = currentItem!!
        }
    }

    /**
     * On STCODE 0 it splits MRIGHTS on commas without trimming, stores the codes in AppSettings,
     * then resets menuItems to an empty list so setupRecyclerView rebuilds the tiles; the loading
     * flag is cleared only on this path. Other codes show the server's STMSG, and exceptions show
     * a generic alert.
     */
    private fun handleMenuResponse(jsonResponse: JSONObject) {

        try {
            val statusCode = jsonResponse.getInt("STCODE")
            if (statusCode == 0) {
                rights = jsonResponse.getString("MRIGHTS")
                menuCode = rights.split(",").toTypedArray<String>()
                beanLib = MenuEntry()
                AppSettings.menuCodes = menuCode

                menuItems = ArrayList<MenuEntry>()
                setupRecyclerView()
                AppSettings.isLoadingEnabled = false
            } else {
                showAlert(this, jsonResponse.getString("STMSG"), R.drawable.nperror)
            }
        } catch (we: Exception) {
            we.printStackTrace()
            showAlert(this, "Something goes wrong", R.drawable.nperror)
        }
    }

    /**
     * Order is not numeric ("181" comes before "171") and must match the other two tables index by
     * index.
     */
    fun getRightCodes(): Array<String> {
        return arrayOf(
            "101", "111", "121", "131", "141", "151", "161", "181", "171",
            "901", "501", "502", "503"
        )
    }


    /**
     * Reads the 13 titles from string resources and also stores each in an inherited property, so
     * those properties hold these titles after every buildRightsMap or buildMenuItems call.
     */
    fun getMenuTitles(): Array<String> {
        mobileNumber = resources.getString(R.string.utility)
        referenceNo = resources.getString(R.string.npotherutility)
        recipientNumber = resources.getString(R.string.wallet)
        otp = resources.getString(R.string.txt_npipcreditcard)
        requestXml = resources.getString(R.string.aeps)
        serviceName = resources.getString(R.string.aadharpay)
        pin = resources.getString(R.string.miniatm)
        billerId = resources.getString(R.string.cms)
        mpin = resources.getString(R.string.paytmupi)
        billAmount = resources.getString(R.string.report)
        deviceId = resources.getString(R.string.txt_npkyc)
        transactionId = resources.getString(R.string.txt_npmybank)
        accountNo = resources.getString(R.string.txt_npsettlemnet)

        return arrayOf(
            mobileNumber,
            referenceNo,
            recipientNumber,
            otp,
            requestXml,
            serviceName,
            pin,
            billerId,
            mpin,
            billAmount,
            deviceId,
            transactionId,
            accountNo
        )
    }

    /**
     * The negative button only closes the dialog; the activity finishes only once the
     * session-close service answers and its callback calls returnResult.
     */
    override fun onBackPressed() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name).setMessage("Do you want to exit?")
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes) { dialog, whichButton ->
                dialog.dismiss()
                callSoapService("<REQTYPE>NPWASC</REQTYPE>","NPWA_SessionClose","AppService.asmx",this@NPHomePage_test,object :JsonCallback{
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        returnResult()
                    }
                } )
            }.create().show()
    }

    /**
     * Global AppSettings values are written first, before any service call below.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.np_home_page)
        intent
        AppSettings.clientId = "1162599"
        AppSettings.encryptionKey =
            "Zu/fwyHe3EhZWklwZzBkdGJmaGhjY2NvcWhxdEFLR012RU9xOFVLUE1qRU5MMDI5R2JrSURhSUo0aW9DQ3MwU3hjeWdTV2dxQUlOTlIyVnRvVFI="
        AppSettings.productCode = "NP"
        AppSettings.latitude = "23.022505"
        AppSettings.longitude = "72.571365"
        AppSettings.lastKnownLatitude = "23.022505"
        AppSettings.baseUrl = "http://192.168.1.8/NTAWLA/"
        AppSettings.baseUrl = "https://api.recharge-service.example/NPWAPI/"
        AppSettings.themeColor = "#0400a7"
        AppSettings.homeMenuCode = "901"
        AppSettings.isLoadingEnabled = true
        AppSettings.retryCount = 5

        // Color.parseColor throws IllegalArgumentException on a malformed string, so themeColor
        // must stay a valid color.
        findViewById<LinearLayout>(R.id.npllcontainer).
        setBackgroundColor(Color.parseColor(AppSettings.themeColor))

        // With a refresh required the menu comes from the server; otherwise stored rights are used
        // if any exist, and with neither no grid is set up.
        if(AppSettings.menuRefreshRequired) {
            callSoapService("<REQTYPE>NPWAGAM</REQTYPE>", "NPWA_GetAppMenu", "AppService.asmx",this,object :JsonCallback{
                override fun onJsonResult(jsonObject: JSONObject) {
                    super.onJsonResult(jsonObject)
                    handleMenuResponse(jsonObject)
                }
            })
        }
        else if (AppSettings.getNPRights().size>0) {
            menuItems = ArrayList<MenuEntry>()
            setupRecyclerView()
        }

        newsView = findViewById<TextView>(R.id.tv_npnewslist)

        // The builder and list are recreated before the request because handleNewsResponse appends
        // to them.
        if (NewsHolder.isEnabled) {
            newsBuilder = StringBuilder()
            NewsHolder.newsList = ArrayList()
            callSoapService("<REQTYPE>NPWAGNL</REQTYPE>",
                "NPWA_GetNewsList", "AppService.asmx",this
            ,object:JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        handleNewsResponse(jsonObject)
                    }
                })
            NPHomePage.NewsTickerCache.firstLoad = false
        }
        // Checked right after the request is started, so the view shows text already in the shared
        // holder; handleNewsResponse updates it again when a reply arrives.
        if (NewsHolder.newsText == "") {
            newsView!!.visibility = TextView.GONE
        } else {
            newsView!!.visibility = TextView.VISIBLE
            newsView!!.isSelected = true
            newsView!!.isSingleLine = true
            newsView!!.text = NPHomePage.NewsTickerCache.newsText
        }

    }

    override fun onResume() {
        super.onResume()
    }
}

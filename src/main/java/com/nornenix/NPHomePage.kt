package com.nornenix

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.MenuEntry
import com.nornenix.BeansLib.MenuItem2
import com.nornenix.adpter.HomeGridAdapter
import com.nornenix.interface_.JsonCallback
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import org.json.JSONArray
import org.json.JSONObject

class NPHomePage : MainActivity() {
    private var menuItem2: MenuItem2? = null
    private var menuItemHashMap: HashMap<String, MenuItem2>? = null
    private var rights = ""
    lateinit var menuCode: Array<String>
    lateinit var drawableFetch: IntArray
    private var menuEntryList: ArrayList<MenuEntry>? = null
    private var sb: StringBuilder? = null
    private var newsstring: String? = null
    private var textViewNews: TextView? = null

    // Shared between screens so the news ticker is only requested once
    object NewsTickerCache {
        var newsText = ""
        var isFirstLoad = true
        var newsList: ArrayList<String?>? = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_home_page)
        showBackDialog = intent.getBooleanExtra("IsBackDialog", true)

        // Settings are overwritten only when a session key is passed. Without it, the values
        // already held in AppSettings are used.
        if (intent.hasExtra("sesionkey")) {
            if (intent == null) {
                statusMessage = "Please provide parameter"
                onBackPressed()
            } else {
                AppSettings.setSessionId(intent.getStringExtra("sesionkey").toString())
                AppSettings.setAccessKey(intent.getStringExtra("accesskey").toString())
                AppSettings.setAppName(intent.getStringExtra("app_name").toString())
                AppSettings.setLatitude(intent.getStringExtra("Latitude").toString())
                AppSettings.setLongitude(intent.getStringExtra("Longitude").toString())
                AppSettings.setAccuracy(intent.getStringExtra("Accuracy").toString())
                AppSettings.setUrl(intent.getStringExtra("URL").toString())
                AppSettings.setColour(intent.getStringExtra("Colour").toString())
                AppSettings.setServiceType((intent.getStringExtra("Sertype") as String?).toString())
                // ATstatus is optional and defaults to false when absent.
                if (intent.hasExtra("ATstatus")) {
                    AppSettings.setAtStatus(intent.getBooleanExtra("ATstatus", false))
                } else {
                    AppSettings.setAtStatus(false)
                }

                AppSettings.setFlowType(6)
            }

            // Validation stops at the first empty value, and only that value's message is
            // reported.
            if (AppSettings.getSessionId() == "") {
                statusMessage = "Please provide sessionId"
                onBackPressed()
            } else if (AppSettings.getAccessKey() == "") {
                statusMessage = "Please provide accessKey"

                onBackPressed()
            } else if (AppSettings.getAppName() == "") {
                statusMessage = "Please provide app name"
                onBackPressed()
            } else if (AppSettings.getLatitude() == "") {
                statusMessage = "Please provide latitude"
                onBackPressed()
            } else if (AppSettings.getLongitude() == "") {
                statusMessage = "Please provide longitude"
                onBackPressed()
            } else if (AppSettings.getGeoLocation() == "") {
                statusMessage = "Please provide geo location"
                onBackPressed()
            } else if (AppSettings.getColour() == "") {
                statusMessage = "Please provide Colour"
                onBackPressed()
            } else if (AppSettings.getServiceId() == "") {
                statusMessage = "Please select service"
                onBackPressed()
            }
        } else {
            // This message is what finishWithResult returns to the caller if the user leaves
            // without a session key.
            statusMessage = "User exit from services"
        }


        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, for
        // example an empty colour.
        findViewById<LinearLayout>(R.id.npllcontainer).setBackgroundColor(Color.parseColor(AppSettings.getColour()))
        // The menu is requested when the menu is disabled, or when it is enabled and a service id
        // is set. The cached rights are used only when the menu is enabled and there is no service
        // id.
        if (AppSettings.isMenuEnabled() && AppSettings.getServiceId() != "") {
            callSoapService("<REQTYPE>NPWAGAM</REQTYPE>",
                "NPWA_GetAppMenu", "AppService.asmx",
                this,
                object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        processMenuResponse(jsonObject)
                    }
                }
            )
        } else if (!AppSettings.isMenuEnabled()) {
            callSoapService("<REQTYPE>NPWAGAM</REQTYPE>",
                "NPWA_GetAppMenu", "AppService.asmx",
                this,
                object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        processMenuResponse(jsonObject)
                    }
                }
            )
        } else if (AppSettings.getNPRights().isNotEmpty()) {
            menuEntryList = ArrayList<MenuEntry>()
            setupRecycler()
        }

        textViewNews = findViewById<TextView>(R.id.tv_npnewslist)
        if (NewsTickerCache.isFirstLoad) {
            // sb is created only on first load. updateNewsTicker appends to it, so it relies on
            // this request being the only one that calls it.
            sb = StringBuilder()
            NewsTickerCache.newsList =
                ArrayList<String?>()
            callSoapService("<REQTYPE>NPWAGNL</REQTYPE>",
                "NPWA_GetNewsList", "AppService.asmx",
                this,
                object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        updateNewsTicker(jsonObject)
                    }
                }
            )

            //First load and request data of news ticker
            NewsTickerCache.isFirstLoad = false
        }
        // On a later visit this shows the cached text. On first load the text is still empty at
        // this point, so the view stays hidden until the response arrives.
        if (NewsTickerCache.newsText == "") {
            dismissProgressDialog()
            textViewNews!!.visibility = View.GONE

        } else {
            dismissProgressDialog()
            textViewNews!!.visibility = View.VISIBLE
            textViewNews!!.isSelected = true
            textViewNews!!.setSingleLine(true)
            textViewNews!!.setText(NewsTickerCache.newsText)
        }

    }

    override fun onResume() {
        super.onResume()
        // Refuse to run on rooted devices
        if (isTestKeysBuild() || hasSuBinary() || hasSuCommand()) {
            statusMessage = "This device is rooted. You can't use this app."

            Toast.makeText(this, statusMessage, Toast.LENGTH_LONG).show()

            finishWithResult()
        }
    }

    private fun containsCode(installedApps: Array<String>, targetPackage: String): Boolean {
        return installedApps.contains(targetPackage)
    }

    /**
     * Build.TAGS can be null, hence the null check. "test-keys" marks a build signed with test
     * keys.
     */
    private fun isTestKeysBuild(): Boolean {
        val tags = Build.TAGS
        return tags != null && tags.contains("test-keys")
    }

    private fun hasSuBinary(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
        )
        // Returns on the first path that exists. Only the presence of the file is checked.
        for (path in paths) {
            if (File(path).exists()) return true
        }
        return false
    }

    /**
     * Any output line from "which su" counts as found. Any failure to run the command, such as a
     * missing binary, counts as not found.
     */
    private fun hasSuCommand(): Boolean {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            reader.readLine() != null
        } catch (t: Throwable) {
            false
        } finally {
            // Runs on success and on failure, so the child process is never left running.
            process?.destroy()
        }
    }

    /**
     * STMSG may be an array of news objects or a single object, and both forms are handled. Each
     * item is followed by "..", so news "A" and "B" give the text "A..B..".
     */
    private fun updateNewsTicker(`object`: JSONObject) {
        try {
            if (`object`.getInt("STCODE") == 0) {
                dismissProgressDialog()
                if (`object`.get("STMSG") is JSONArray) {
                    val jsonArray = `object`.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // The result is discarded, but getString still throws if NEWSID is
                        // missing, which sends the whole response to the error alert.
                        jsonObject.getString("NEWSID")
                        newsstring = jsonObject.getString("NEWS")
                        sb!!.append(newsstring)
                        sb!!.append("..")
                        NewsTickerCache.newsList!!.add(newsstring!!)
                    }
                } else if (`object`.get("STMSG") is JSONObject) {
                    val jsonObject = `object`.getJSONObject("STMSG")
                    jsonObject.getString("NEWSID")
                    newsstring = jsonObject.getString("NEWS")
                    sb!!.append(newsstring)
                    sb!!.append("..")
                    NewsTickerCache.newsList!!.add(newsstring!!)
                }
                NewsTickerCache.newsText = sb.toString()
                textViewNews!!.visibility = View.VISIBLE
                textViewNews!!.text = NewsTickerCache.newsText
                textViewNews!!.isSelected = true
                textViewNews!!.setSingleLine(true)
            } else {
                dismissProgressDialog()
                textViewNews!!.visibility = View.GONE
                NewsTickerCache.newsText = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showAlert(this, "Something goes wrong", R.drawable.nperror)
        }
    }

    /**
     * Fills the list only when it is empty, so a list that already has entries is shown as it is.
     */
    private fun setupRecycler() {
        if (menuEntryList!!.size == 0) {
            menuItemList
            setMenuList()
        }
        val homeRecyclerGridAdapter = menuEntryList?.let { HomeGridAdapter(this@NPHomePage, it) }
        // Two-column grid.
        findViewById<RecyclerView>(R.id.other_recycler_view).setLayoutManager(GridLayoutManager(this, 2))
        findViewById<RecyclerView>(R.id.other_recycler_view).setItemAnimator(DefaultItemAnimator())
        findViewById<RecyclerView>(R.id.other_recycler_view).setAdapter(homeRecyclerGridAdapter)
    }


    /**
     * MRIGHTS is a comma-separated code list. "101,141" splits to ["101","141"] and is stored as
     * the rights used to build the menu.
     */
    private fun processMenuResponse(`object`: JSONObject) {
        try {
            if (`object`.getInt("STCODE") == 0) {
                rights = `object`.getString("MRIGHTS")
                menuCode = rights.split(",").toTypedArray()
                beanLib = MenuEntry()
                AppSettings.setNPRights(this.menuCode)

                // This is a separate if, not part of the else-if chain below, so after it matches,
                // the chain is still evaluated for the same service id.
                if (AppSettings.getServiceId().equals(resources.getString(R.string.npelectricityserviceid))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                if (AppSettings.getServiceId().equals(resources.getString(R.string.billpaysertype))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                } else if (AppSettings.getServiceId().equals(resources.getString(R.string.nplandserviceid))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                } else if (AppSettings.getServiceId().equals(resources.getString(R.string.npgasserviceid))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                } else if (AppSettings.getServiceId().equals(resources.getString(R.string.npinsuranceid))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.nploanser))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.npwaterid))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.nppostpaid))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.npaeps))) {
                    callSoapService("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>",
                        "NPWA_AEPSAgent2FAStatus", "AppService.asmx",
                        this,
                        object : JsonCallback {
                            override fun onJsonResult(jsonObject: JSONObject) {
                                navigateByAuthType(jsonObject, resources.getString(R.string.aeps))
                            }
                        }
                    )
                } else if (AppSettings.getServiceId().equals(resources.getString(R.string.npaadharsertpe))) {
                    callSoapService("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>",
                        "NPWA_AEPSAgent2FAStatus", "AppService.asmx",
                        this,
                        object : JsonCallback {
                            override fun onJsonResult(jsonObject: JSONObject) {
                                navigateByAuthType(jsonObject, resources.getString(R.string.aadharpay))
                            }
                        }
                    )
                } else if (AppSettings.getServiceId().equals(resources.getString(R.string.npkyc))) {
                    val mainIntent = Intent(this, NPEditeProfile::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                } else if (AppSettings.getServiceId().equals(resources.getString(R.string.npfastag))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.nplpggas))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.npotherutilitysertype))) {
                    val mainIntent = Intent(this, NPUtilityCategory::class.java)
                    mainIntent.putExtra("pagenm", resources.getString(R.string.otherutility))
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.settingsertype))) {
                    val mainIntent = Intent(this, NPSettingsList::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.live_credit_card))) {
                    val mainIntent = Intent(this, NPIPCreditCardActivity::class.java)
                    mainIntent.putExtra("isSerType", true)
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.txt_npkyc))) {
                    val mainIntent = Intent(this, NPEditeProfile::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.reportsertype))) {
                    val mainIntent = Intent(this, NPReportList::class.java)
                    mainIntent.putExtra("pagenm", "Home")
                    mainIntent.putExtra("isSerType",true)
                    this.startActivity(mainIntent)
                    this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    this@NPHomePage.finish()
                }
                else if (AppSettings.getServiceId().equals(resources.getString(R.string.default_code))) {
                    finish()
                }
                // Runs even after finish() was called above, so the menu is still built on a
                // screen that is closing.
                menuEntryList = ArrayList()
                setupRecycler()
            } else {
                showAlert(this, `object`.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showAlert(this, "Something goes wrong", R.drawable.nperror)
        }
    }

    /**
     * TFAS selects the route. 0 opens the service directly. 1 and 2 go through
     * NPAepsFAAuthentication with Method "10" or "11". Any other value starts nothing and the
     * screen stays open.
     */
    private fun navigateByAuthType(`object`: JSONObject, serviceName: String) {
        try {
            if (`object`.getInt("STCODE") == 0) {
                val tfas = `object`.getInt("TFAS")
                val aadhaarNo = `object`.getString("AANO")
                val mobileNo = `object`.getString("AMNO")

                when (tfas) {
                    0 -> {
                        // The service name is compared with the same string resources the caller
                        // passed in, so the aeps and aadharpay strings must stay distinct.
                        if(serviceName == resources.getString(R.string.aeps)){
                            val mainIntent = Intent(this, NPAeps::class.java)
                            mainIntent.putExtra("pagenm", "Home")
                            mainIntent.putExtra("isBack",true)
                            this.startActivity(mainIntent)
                            this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                            this@NPHomePage.finish()
                        }else if(serviceName == resources.getString(R.string.aadharpay)){

                            val mainIntent = Intent(this, NPAdharpay::class.java)
                            mainIntent.putExtra("pagenm", "Home")
                            this.startActivity(mainIntent)
                            this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                            this@NPHomePage.finish()
                        }

                    }
                    1 -> {
                        val mainIntent = Intent(this, NPAepsFAAuthentication::class.java)
                        mainIntent.putExtra("pagenm", "Home")
                        mainIntent.putExtra("nextpagenm",serviceName)
                        mainIntent.putExtra("AANO", aadhaarNo)
                        mainIntent.putExtra("Mob", mobileNo)
                        mainIntent.putExtra("Method", "10")
                        this.startActivity(mainIntent)
                        this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        this@NPHomePage.finish()
                    }
                    2 -> {
                        val mainIntent = Intent(this, NPAepsFAAuthentication::class.java)
                        mainIntent.putExtra("pagenm", "Home")
                        mainIntent.putExtra("nextpagenm",serviceName)
                        mainIntent.putExtra("AANO", aadhaarNo)
                        mainIntent.putExtra("Mob", mobileNo)
                        mainIntent.putExtra("Method", "11")
                        this.startActivity(mainIntent)
                        this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        this@NPHomePage.finish()
                    }
                }
            } else {
                showAlert(this, `object`.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The result is always RESULT_OK. The outcome is carried in the "msg" extra taken from
     * statusMessage.
     */
    private fun finishWithResult() {
        val returnIntent = Intent()
        returnIntent.putExtra("msg", statusMessage)
        setResult(RESULT_OK, returnIntent)
        this@NPHomePage.finish()
    }

    // Every screen started here (also by the grid) replaces this one, which finishes right after, so the
    // result HomePage asked for (the "msg", e.g. session over) is handed on to it. Never started for a result.
    override fun startActivity(intent: Intent?) {
        intent?.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        super.startActivity(intent)
    }

    /**
     * Builds the grid from the codes in AppSettings.getNPRights(). Matches are packed to the
     * front: with rights ["141","901"], titles[0] is the aeps title and titles[1] the report
     * title. The rest stay null and are skipped.
     */
    private fun setMenuList() {
        val menuItemTitle = this.menuItemTitle
        val titles = arrayOfNulls<String>(menuItemTitle.size)
        this.drawableFetch = IntArray(this.drawableIconId.size)
        var count = 0
        for (i in menuItemTitle.indices) {
            // Exact string match on the code. A rights entry with spaces, such as " 141", does not
            // match.
            if (this.containsCode(AppSettings.getNPRights(), this.menuCodeList[i])) {
                val item = this.menuItemHashMap?.get(this.menuCodeList[i])
                titles[count] = item!!.title
                this.drawableFetch[count] = item.iconRes
                count++
            }
        }

        this.menuEntryList = ArrayList<MenuEntry>()
        for (i in menuItemTitle.indices) {
            if (titles[i] != null) {
                // An icon of 0 leaves a slot unfilled, so any title without an icon is also
                // dropped.
                if (this.drawableFetch[i] != 0) {
                    val bean = MenuEntry()
                    this.beanLib = bean
                    bean.title = titles[i]!!
                    this.beanLib!!.iconRes = this.drawableFetch[i]
                    this.menuEntryList!!.add(this.beanLib!!)
                }
            }
        }
        // The settings entry is always appended last, whatever the rights contain, so the grid is
        // never empty.
        this.beanLib = MenuEntry()
        this.beanLib!!.title = resources.getString(R.string.npsettings)
        this.beanLib!!.iconRes = R.drawable.npsettings
        this.menuEntryList!!.add(this.beanLib!!)
    }

    /**
     * Entry i of drawableIconId, menuCodeList and menuItemTitle describe the same menu item, so
     * all three must keep 13 entries in the same order.
     */
    val drawableIconId: IntArray
        get() = intArrayOf(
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
            R.drawable.icnp_fund
        )

    /**
     * Position 7 is "181" and position 8 is "171", so "181" pairs with the cms title and icon and
     * "171" with paytmupi. Reordering codes here remaps icons and titles.
     */
    val menuCodeList: Array<String>
        get() = arrayOf(
            "101",
            "111",
            "121",
            "131",
            "141",
            "151",
            "161",
            "181",
            "171",
            "901",
            "501",
            "502",
            "503"
        )

    /**
     * This getter also overwrites inherited fields (mobileNumber, otp, pin and others) as a side
     * effect on every read, so those fields hold menu titles after any call.
     */
    val menuItemTitle: Array<String?>
        get() {
            this.mobileNumber = resources.getString(R.string.utility)
            this.referenceNo = resources.getString(R.string.npotherutility)
            this.recipientNumber = resources.getString(R.string.wallet)
            this.otp = resources.getString(R.string.txt_npipcreditcard)
            this.requestXml = resources.getString(R.string.aeps)
            this.serviceName = resources.getString(R.string.aadharpay)
            this.pin = resources.getString(R.string.miniatm)
            this.billerId = resources.getString(R.string.cms)
            this.mpin = resources.getString(R.string.paytmupi)
            this.billAmount = resources.getString(R.string.report)
            this.deviceId = resources.getString(R.string.txt_npkyc)
            this.transactionId  =resources.getString(R.string.txt_npmybank)
            this.accountNo  =resources.getString(R.string.txt_npsettlemnet)
            return arrayOf(
                this.mobileNumber, this.referenceNo,
                this.recipientNumber, this.otp, this.requestXml, this.serviceName,
                this.pin, this.billerId, this.mpin, this.billAmount, this.deviceId,this.transactionId,this.accountNo
            )
        }

    /**
     * Reading this property rebuilds menuItemHashMap, keyed by menu code. setMenuList depends on
     * it, so it has to be read first.
     */
    private val menuItemList: Unit
        get() {
            val menuItemTitle = this.menuItemTitle
            val menuIconId = this.drawableIconId
            val menuCodeList = this.menuCodeList
            this.menuItemHashMap = HashMap()
            for (i in menuItemTitle.indices) {
                this.menuItem2 = MenuItem2()
                this.menuItem2!!.title = menuItemTitle[i]
                this.menuItem2!!.iconRes = menuIconId[i]
                this.menuItemHashMap!!.put(
                    menuCodeList[i],
                    this.menuItem2 as MenuItem2
                )
            }
        }


    /**
     * Either path closes the session on the server first. The screen closes only when that call's
     * callback runs.
     */
    override fun onBackPressed() {
        if (showBackDialog) {
            var builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.app_name)
            builder.setMessage("Do you want to exit?")
            builder.setPositiveButton(
                android.R.string.yes,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    callSoapService(
                        "<REQTYPE>NPWASC</REQTYPE>",
                        "NPWA_SessionClose", "AppService.asmx",
                        this,
                        object : JsonCallback {
                            override fun onJsonResult(jsonObject: JSONObject) {
                                super.onJsonResult(jsonObject)
                                finishWithResult()
                            }
                        }
                    )

                })
            // Choosing no just closes the dialog and keeps the screen open.
            builder.setNegativeButton(android.R.string.no, null)
            builder.create().show()
        } else {
            callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose", "AppService.asmx",
                this,
                object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {
                        super.onJsonResult(jsonObject)
                        finishWithResult()
                    }
                }
            )

        }
    }

    /**
     * Property initialisers run when the object is constructed, so this default is set before
     * onCreate reads the intent extra.
     */
    private var showBackDialog = true
}

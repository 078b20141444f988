/*
 * Shows a list of service types for a utility payment screen, taken from a local SQLite cache
 * table or, when that table is empty, from a SOAP request whose JSON reply is parsed, shown and
 * then written back to the table. onCreate picks the table from the launching intent's page names,
 * and every later query reads it through getTableName, so the table must be set before the list
 * loads or a search runs. handleServiceTypes receives every loaded list: depending on the selected
 * service id in AppSettings, it either forwards at once to NPUtilityService or fills the
 * RecyclerView. A search box filters the cached table by name. Back navigation either closes the
 * server session and finishes, or returns to the home page.
 */
package com.nornenix

import android.annotation.SuppressLint
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.ServiceItem
import com.nornenix.adpter.ServiceTypeAdapter
import com.nornenix.interface_.JsonCallback

import org.json.JSONArray
import org.json.JSONObject

/**
 * All state lives in the fields below and nothing is read from savedInstanceState, so a recreated
 * instance rebuilds everything from the intent and the cache.
 */
class NPUtilityCategory : MainActivity() {

    /**
     * Built during field initialisation with this activity as its context; the database name is
     * AppSettings.databaseName() prefixed with "NP". The search path closes it after each query.
     */
    private val dbHelper = DatabaseHelper(this,"NP" + AppSettings.databaseName(), null, AppSettings.databaseVersion())

    /**
     * Last full list from the cache or the server; clearing the search box restores the screen
     * from it, so it must stay unfiltered.
     */
    private var serviceTypes: ArrayList<ServiceItem> = ArrayList()
    /**
     * Assigned only when a list is put into the RecyclerView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var otherAdapter: ServiceTypeAdapter
    /**
     * Set from the required "pagenm" extra and passed on to the adapter and to NPUtilityService.
     */
    private var pageName: String = ""
    /**
     * Read only when the "otherpagenm" extra is present; otherwise it stays empty.
     */
    private var otherPageName: String = ""
    /**
     * Cache table used by every load, search and save; it is empty until onCreate chooses one.
     */
    private var tableName: String = ""

    /**
     * Chooses in finishWithResult between a plain finish (true, the default) and returning
     * RESULT_OK with the selected service id.
     */
    private var isFinish: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.np_utility_services)

        // Color.parseColor throws IllegalArgumentException if the theme color string from
        // AppSettings cannot be parsed.
        val colorDrawable = ColorDrawable(Color.parseColor(AppSettings.themeColor()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val intent = intent
        // The !! throws if the "pagenm" extra is missing.
        pageName = intent.getStringExtra("pagenm")!!
        isFinish = intent.getBooleanExtra("isFinish", true)

        if (intent.hasExtra("otherpagenm"))
            otherPageName = intent.getStringExtra("otherpagenm")!!

        // The three blocks below are not exclusive. If pageName is otherutility, this block uses
        // the current table and the last block is skipped. Otherwise the last block runs, and when
        // otherPageName is otherutility the second block also runs first, so the last block keeps
        // the current table instead of using the default one.
        if (pageName == resources.getString(StringRes.otherutility)) {

            tableName = dbHelper.currentTableName()

            // A non-empty cache wins. Only an empty table triggers the network request, and
            // parseServiceTypes caches its reply for the next load.
            if (loadServiceTypesFromDb().size > 0) {
                serviceTypes = loadServiceTypesFromDb()
                handleServiceTypes(serviceTypes)

            } else {

                //Services Types
                callSoapService(
                    "<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>",
                    "NPWA_GetServiceTypeList",
                    "AppService.asmx",
                    this@NPUtilityCategory,
                    object : JsonCallback {
                        override fun onJsonResult(jObj: JSONObject) {
                            super.onJsonResult(jObj)
                            // The reply arrives in this callback after onCreate has returned, so
                            // until then the screen has no list.
                            parseServiceTypes(jObj)
                        }
                    })

            }
        }

        if (otherPageName == resources.getString(StringRes.otherutility)) {

            tableName = dbHelper.currentTableName()

            if (loadServiceTypesFromDb().size > 0) {
                serviceTypes = loadServiceTypesFromDb()
                handleServiceTypes(serviceTypes)

            } else {

                //Services Types
                callSoapService(
                    "<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>",
                    "NPWA_GetServiceTypeList",
                    "AppService.asmx",
                    this@NPUtilityCategory,
                    object : JsonCallback {
                        override fun onJsonResult(jObj: JSONObject) {
                            super.onJsonResult(jObj)
                            parseServiceTypes(jObj)
                        }
                    })
            }


        }

        // Unlike the two requests above, this one carries no OU element.
        if (pageName != resources.getString(StringRes.otherutility)) {

            // An empty name means no earlier block chose a table; a table already set by the
            // otherPageName block is kept.
            if (tableName == "") {
                tableName = dbHelper.defaultTableName()
            }

            if (loadServiceTypesFromDb().size > 0) {
                serviceTypes = loadServiceTypesFromDb()
                handleServiceTypes(serviceTypes)

            } else {

                //Services Types
                callSoapService(
                    "<REQTYPE>NPWAGSTL</REQTYPE>",
                    "NPWA_GetServiceTypeList",
                    "AppService.asmx",
                    this@NPUtilityCategory,
                    object : JsonCallback {
                        override fun onJsonResult(jObj: JSONObject) {
                            super.onJsonResult(jObj)
                            parseServiceTypes(jObj)
                        }
                    })

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(MenuIds.np_search_category, menu)

        val searchViewItem: MenuItem? = menu?.findItem(IdRes.action_search)
        // The as cast throws if the menu item or its action view is missing.
        val searchView = searchViewItem?.actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to the SearchView; filtering reacts only
                // to text changes.
                return false
            }

            @SuppressLint("Range")
            override fun onQueryTextChange(newText: String): Boolean {

                try {
                    // Filtering starts at three characters. One or two leave the current list
                    // unchanged, and an empty box restores the full list.
                    if (newText.length >= 3) {
                        var cursor: Cursor? = null

                        try {
                            // Quotes are doubled so the typed text stays inside the SQL literal
                            cursor =
                                dbHelper.rawQuery(
                                    "Select * From " + getTableName()
                                        .toString() + " Where " + dbHelper.nameColumn() + " like '%" + newText.replace("'", "''") + "%'"
                                )
                            // For example, typing ab'c runs a LIKE '%ab''c%' query, which matches
                            // every name containing ab'c.
                            val lst: ArrayList<ServiceItem> = ArrayList()
                            // An empty result, or a null cursor, shows the alert and leaves the
                            // previous list on screen.
                            if (cursor != null && cursor.count > 0) {
                                cursor.moveToFirst()
                                do {

                                    val id =
                                        cursor.getString(cursor.getColumnIndex(dbHelper.idColumn()))
                                    val name =
                                        cursor.getString(cursor.getColumnIndex(dbHelper.nameColumn()))
                                    val bean = ServiceItem()
                                    bean.setId(id)
                                    bean.setName(name)
                                    lst.add(bean)
                                } while (cursor.moveToNext())


                                // Always true at this point, because count > 0 and the do-while
                                // loop adds one item per cursor row.
                                if (lst.size > 0) {
                                    findViewById<TextView>(IdRes.service_not_found).visibility =
                                        View.GONE
                                    // A new adapter is built for each filtered result. Search
                                    // results skip handleServiceTypes, so searching never forwards
                                    // to NPUtilityService.
                                    otherAdapter = ServiceTypeAdapter(this@NPUtilityCategory, lst, getPageName())
                                    findViewById<RecyclerView>(IdRes.categorylistrv).layoutManager =
                                        LinearLayoutManager(this@NPUtilityCategory)
                                    findViewById<RecyclerView>(IdRes.categorylistrv).itemAnimator =
                                        DefaultItemAnimator()
                                    findViewById<RecyclerView>(IdRes.categorylistrv).adapter = otherAdapter

                                }
                            } else {
                               showAlert(
                                   this@NPUtilityCategory,
                                    "Service Type Not Found,Please try after sometime or Invalid Operator Character",
                                    DrawableRes.nperror
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs even after a failed query, so the cursor and the helper are
                            // closed on every path through the three-character branch.
                            cursor?.close()
                            dbHelper.close()
                        }
                    } else if (newText == "") {

                    // Restoring goes through handleServiceTypes, so it can forward to
                    // NPUtilityService just as the first load can. An empty serviceTypes leaves
                    // the screen unchanged.
                    handleServiceTypes(getServiceTypes())

                    }
                } catch (e: Exception) {
                    // Failures in the query branch are caught by the inner handler; this toast
                    // covers failures outside it, such as in handleServiceTypes.
                    Toast.makeText(this@NPUtilityCategory, "Operator Data Not Found", Toast.LENGTH_SHORT).show()
                }

                // Returning true marks every text change as handled.
                return true
            }
        })

        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Reads every row of the current table into ServiceItem objects using the helper's id and name
     * columns. A null or empty cursor yields an empty list, which onCreate treats as the signal to
     * fetch from the server.
     */
    @SuppressLint("Range")
    private fun loadServiceTypesFromDb(): ArrayList<ServiceItem> {
        var cursor: Cursor? = null
        val serviceTypesLst = ArrayList<ServiceItem>()

        cursor = dbHelper.queryAll(getTableName())
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()

                do {
                    val id = cursor.getString(cursor.getColumnIndex(dbHelper.idColumn()))
                    val name = cursor.getString(cursor.getColumnIndex(dbHelper.nameColumn()))

                    val bean = ServiceItem()
                    bean.setId(id)
                    bean.setName(name)

                    serviceTypesLst.add(bean)
                } while (cursor.moveToNext())
            }
        }
        // Only the cursor is closed here; the helper stays open for later queries and the cache
        // write.
        cursor?.close()

        return serviceTypesLst
    }

    /**
     * super is never called, so every back press ends in one of these two paths. With a logged-in
     * user and a non-empty selected service id, the activity waits for the session-close reply
     * before finishing; otherwise it opens NPHomePage with a left slide and finishes.
     */
    override fun onBackPressed() {

        if (AppSettings.isLoggedIn() && AppSettings.selectedServiceId() != "") {
                Log.e("TAG", "onBackPressed: LOGOUT" )
                callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : JsonCallback {
                    override fun onJsonResult(jObj: JSONObject) {
                        super.onJsonResult(jObj)
                        // Finishing happens only when the callback fires; until then the activity
                        // stays open.
                        finishWithResult()
                    }
                }
            )
        } else {
            val intent = Intent(this@NPUtilityCategory, NPHomePage::class.java)
            startActivity(intent)
            overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)
            finish()
        }
    }

    /**
     * With isFinish true the caller gets no result data. Otherwise the selected service id is
     * returned as RESULT_OK under the "Sertype" key, capitalised differently from the "sertype"
     * extra sent to NPUtilityService.
     */
    private fun finishWithResult() {

        if (isFinish) {
            finish()
        } else {
            val returnIntent = Intent()
            returnIntent.putExtra("Sertype", AppSettings.selectedServiceId())
            setResult(RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * STCODE 0 means success, and STMSG then holds the service types, either as an array or as a
     * single object. Any other STCODE shows STMSG as the alert text. For example, an STMSG object
     * with SERTYPEID and SERTYPENAME yields a one-item list through the else branch.
     */
    private fun parseServiceTypes(jObj: JSONObject) {
        val lst: ArrayList<ServiceItem> = ArrayList()

        try {
            val stcode = jObj.getInt("STCODE")
            if (stcode == 0) {

                val sertype: Any = jObj["STMSG"]
                // jObj["STMSG"] returns the raw value, and this type test decides between the
                // array loop and the single-object branch.
                if (sertype is JSONArray) {
                    val services = jObj.getJSONArray("STMSG")
                    val n = services.length()

                    for (i in 0 until n) {

                        val ob = services.getJSONObject(i)

                        val bean = ServiceItem()
                        bean.setId(ob.getString("SERTYPEID"))
                        bean.setName(ob.getString("SERTYPENAME"))

                        lst.add(bean)
                    }
                } else {

                    val ob = jObj.getJSONObject("STMSG")
                    val bean = ServiceItem()
                    bean.setId(ob.getString("SERTYPEID"))
                    bean.setName(ob.getString("SERTYPENAME"))

                    lst.add(bean)

                }

                if (lst.size > 0) {
                    serviceTypes = lst
                    // handleServiceTypes may call finish(), which does not stop this method, so
                    // the cache below is still written.
                    handleServiceTypes(lst)

                    //Save Service Types
                    dbHelper.clearTable(getTableName())
                    // Clearing first makes the saved list replace the table's old rows instead of
                    // adding to them.
                    dbHelper.saveServiceTypes(getTableName(), lst)

                }

            } else {
                showAlert(this@NPUtilityCategory, jObj.getString("STMSG"), DrawableRes.nperror)
            }
        } catch (ex: Exception) {
            // Any JSON error, such as a missing SERTYPEID in one entry, drops the whole reply:
            // nothing is shown or cached.
            ex.printStackTrace()
        }
    }

    /**
     * An empty list returns early and leaves the not-found text as it was. A non-empty list hides
     * that text, then either forwards or fills the RecyclerView.
     */
    private fun handleServiceTypes(lst: ArrayList<ServiceItem>) {

        if (lst.isEmpty())
            return

            findViewById<TextView>(IdRes.service_not_found).visibility = View.GONE

            // Each branch compares the selected service id with a string resource and starts
            // NPUtilityService with a fixed sertype code plus the page name, then finishes this
            // screen. For example, an id equal to npgasserviceid sends sertype "13". The list
            // itself is not passed on; it only has to be non-empty.
            if (AppSettings.selectedServiceId() == resources.getString(StringRes.npelectricityserviceid)) {

                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "15")
                intent.putExtra("pagenm", getPageName())
                startActivity(intent)
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)

                finish()
            } else if (AppSettings.selectedServiceId() == resources.getString(StringRes.nplandserviceid)) {

                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "16")
                intent.putExtra("pagenm", getPageName())
                startActivity(intent)
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)

                finish()

            } else if (AppSettings.selectedServiceId() == resources.getString(StringRes.npgasserviceid)) {

                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "13")
                intent.putExtra("pagenm", getPageName())
                startActivity(intent)
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)

                finish()

            } else if (AppSettings.selectedServiceId() == resources.getString(StringRes.npinsuranceid)) {

                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "19")
                intent.putExtra("pagenm", getPageName())
                startActivity(intent)
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)

                finish()

            } else if (AppSettings.selectedServiceId() == resources.getString(StringRes.npwaterid)) {

                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "18")
                intent.putExtra("pagenm", getPageName())
                startActivity(intent)
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)

                finish()

            } else if (AppSettings.selectedServiceId() == resources.getString(StringRes.nploanser)) {

                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "49")
                intent.putExtra("pagenm", getPageName())
                startActivity(intent)
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)

                finish()

            } else if (AppSettings.selectedServiceId() == resources.getString(StringRes.nppostpaid)) {

                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "12")
                intent.putExtra("pagenm", getPageName())
                startActivity(intent)
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)

                finish()

            } else if (AppSettings.selectedServiceId() == resources.getString(StringRes.npfastag)) {

                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "37")
                intent.putExtra("pagenm", getPageName())
                startActivity(intent)
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)

                finish()

            } else if (AppSettings.selectedServiceId() == resources.getString(StringRes.nplpggas)) {

                val intent = Intent(this, NPUtilityService::class.java)
                intent.putExtra("sertype", "39")
                intent.putExtra("pagenm", getPageName())
                startActivity(intent)
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)

                finish()

            } else {

                //Fill the list
                otherAdapter = ServiceTypeAdapter(this@NPUtilityCategory, lst, getPageName())
                // Reached only when the selected id matches none of the branches above; the list
                // is then shown with a vertical LinearLayoutManager.
                findViewById<RecyclerView>(IdRes.categorylistrv).layoutManager =
                    LinearLayoutManager(this@NPUtilityCategory)
                findViewById<RecyclerView>(IdRes.categorylistrv).itemAnimator = DefaultItemAnimator()
                findViewById<RecyclerView>(IdRes.categorylistrv).adapter = otherAdapter
            }

    }

    /**
     * Returns the field itself, so changing the returned list also changes the list restored when
     * the search box is cleared.
     */
    fun getServiceTypes(): ArrayList<ServiceItem> {
        return serviceTypes
    }

    /**
     * Returns the same helper this activity uses for loading, searching and caching.
     */
    fun getDbHelper(): DatabaseHelper {
        return dbHelper
    }

    fun getPageName(): String {
        return pageName
    }

    /**
     * Empty until onCreate chooses a table; every cache query and write reads the name through
     * here.
     */
    fun getTableName(): String {
        return tableName
    }
}

/*
 * Shows the list of services for one service type, taken from a local database table when it has
 * rows for that type and otherwise fetched once from a remote SOAP call, parsed and stored before
 * being read back. The onCreate step picks the source, parseServices turns the reply into rows,
 * and loadServicesFromDb is the single reader that both paths end in. The search menu queries the
 * same table directly and swaps the list's adapter, while showServices rebuilds the list from the
 * services field. Back navigation either closes the server session first or returns to the
 * category screen, and lookups of the two list views go through a small view cache.
 */
package com.nornenix

import android.Manifest
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.ServiceItem
import com.nornenix.adpter.ServiceLogoAdapter
import com.nornenix.interface_.JsonCallback
import org.json.JSONArray
import org.json.JSONObject

class NPUtilityService : MainActivity() {
    /**
     * Each company code gets its own database name, so services cached for one company are kept
     * separate from another's.
     */
    private val dbHelper = DatabaseHelper(
        this,
        "NP" + AppSettings.getCompanyCode(),
        null,
        AppSettings.getDbVersion()
    )
    private var serviceType: String = ""
    /**
     * Stays null until onCreate or the server reply fills it; onCreateOptionsMenu and the
     * empty-search branch read it.
     */
    private var services: ArrayList<ServiceItem>? = null
    private var pageName: String = ""

    /**
     * Assigned only by showServices (through setAdapter) or by a search with results, so
     * getAdapter before either of these throws.
     */
    private lateinit var adapter: ServiceLogoAdapter
    /**
     * Holds only views that were found; an id whose lookup returned null has no entry.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    // ----------------- Lifecycle -----------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)

        val myColor: Int = Color.parseColor(AppSettings.getThemeColor())
        val colorDrawable = ColorDrawable(myColor)
        // The theme colour string must be one that Color.parseColor accepts, or parsing throws
        // before the layout is usable.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val data: Intent = getIntent()
        // getStringExtra gives null for a missing extra, and Kotlin's toString on that null gives
        // the text "null", so serviceType is never null but may hold that word.
        serviceType = data.getStringExtra("sertype").toString()
        pageName = data.getStringExtra("pagenm").toString()

        // Request permissions early
        var perm: Boolean = false
        var per: Array<String> = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Returns true only when every permission in per is already granted; any denied one
        // triggers a request under code 1.
        perm = checkPermissions(this, per)
        if (!perm) {
            ActivityCompat.requestPermissions(this, per, 1)
        }
        // UI inits
        findViewById<ImageView>(R.id.img_bbps).setVisibility(View.VISIBLE)

        // Load from DB if exists
        if (loadServicesFromDb(this, serviceType).size > 0) {
            // The first query only tests whether rows exist, and this second query supplies the
            // list that is kept.
            services = loadServicesFromDb(this, serviceType)
            services?.let { it -> showServices(it) }
        } else {
            // Fetch from server if not in DB
            callSoapService(
                "<REQTYPE>NPWAGSL</REQTYPE><OU>0</OU>",
                "NPWA_GetServiceList",
                "AppService.asmx",
                this,
                object : JsonCallback {
                    override fun onJsonResult(json: JSONObject) {
                        // Sets services to null on a server error or a parse failure, which leads
                        // to the "Empty Data" alert instead of the list.
                        services = parseServices( json, serviceType)
                        if (services != null) {
                             showServices(services)
                        } else {
                            showAlert(
                                this@NPUtilityService,
                                "Empty Data",
                                R.drawable.nperror
                            )
                        }
                    }
                }
            )
        }

    }

    // ----------------- Search Menu -----------------
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The search item is added only if services already held rows when the menu was built;
        // otherwise the menu stays without it.
        if (services != null && services!!.size > 0) {
            menuInflater.inflate(R.menu.np_search_category, menu)
            val searchItem: MenuItem? = menu?.findItem(R.id.action_search)
            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            // The cast throws if the menu item's action view is missing or is not an appcompat
            // SearchView.
            val searchView = searchItem?.getActionView() as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // Queries start at three characters: "ab" leaves the current list as it is,
                    // and "abc" searches names matching "%abc%" within the current service type.
                    if (newText.length >= 3) {
                        var cursor: Cursor? = null
                        try {
                            // Both the pattern and the type go through sqlEscapeString, so quotes
                            // typed by the user end up inside SQL string literals.
                            cursor = dbHelper.runRawQuery(
                                "Select * From " + dbHelper.getTableName()
                                        + " Where " + dbHelper.getServiceNameColumn()
                                        + " like " + DatabaseUtils.sqlEscapeString("%" + newText + "%")
                                        + " AND " + dbHelper.getServiceTypeColumn() + "=" + DatabaseUtils.sqlEscapeString(serviceType)
                            )

                            val dataList = ArrayList<ServiceItem>()
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst()
                                do {
                                    val serviceId = cursor.getString(cursor.getColumnIndex(dbHelper.getServiceIdColumn()))
                                    val serviceName = cursor.getString(cursor.getColumnIndex(dbHelper.getServiceNameColumn()))
                                    val serviceCode = cursor.getString(cursor.getColumnIndex(dbHelper.getServiceCodeColumn()))

                                    val item = ServiceItem()
                                    item.setServiceId(serviceId)
                                    item.setServiceName(serviceName)
                                    item.setServiceCode(serviceCode)
                                    // The operator id column is read into the service mode field,
                                    // matching how loadServicesFromDb fills items; unlike that
                                    // method, no status check is applied here.
                                    item.setServiceMode(cursor.getString(cursor.getColumnIndex(dbHelper.getOperatorIdColumn())))
                                    item.setUserBalance(cursor.getInt(cursor.getColumnIndex(dbHelper.getBalanceColumn())))

                                    dataList.add(item)
                                } while (cursor.moveToNext())

                                // The adapter is replaced only when rows were found; a search with
                                // no rows shows an alert and leaves the previous list on screen.
                                if (dataList.size > 0) {
                                    (findCachedView(R.id.service_not_found)!! as TextView).visibility = View.GONE
                                    adapter = ServiceLogoAdapter(this@NPUtilityService, dataList, pageName)
                                    (findCachedView(R.id.categorylistrv)!! as RecyclerView).layoutManager = LinearLayoutManager(this@NPUtilityService)
                                    (findCachedView(R.id.categorylistrv)!! as RecyclerView).itemAnimator = DefaultItemAnimator()
                                    (findCachedView(R.id.categorylistrv)!! as RecyclerView).adapter = adapter
                                }
                            } else {
                                showAlert(
                                    this@NPUtilityService,
                                    "Operator Not Found,Please try after sometime or Invalid Operator Character",
                                    R.drawable.nperror
                                )
                            }
                        } catch (e: Exception) {
                            // Any failure while reading the cursor is only printed, so the list
                            // keeps what it showed before.
                            e.printStackTrace()
                        } finally {
                            // If runRawQuery throws or returns null, cursor is still null, and
                            // there is nothing to close.
                            cursor?.close()
                            // Closes the helper after each search; later reads rely on it opening
                            // the database again.
                            dbHelper.close()
                        }
                    } else if (newText == "") {
                        // Clearing the text brings back the full list that onCreate loaded.
                        showServices(services)
                    }
                    // Returning true marks every text change as handled, including the short ones
                    // that do nothing.
                    return true
                }

                // Returning false leaves the submit action to the SearchView's default handling,
                // since all filtering is done while typing.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }
            })
        }
        return super.onCreateOptionsMenu(menu)
    }

    // ----------------- Back & Finish -----------------
    private fun finishWithResult() {
        val returnIntent = Intent()
        returnIntent.putExtra("msg", statusMessage)
        // The session id goes out under the key "Sertype", next to the status message under "msg".
        returnIntent.putExtra("Sertype", AppSettings.getSessionId())
        setResult(Activity.RESULT_OK, returnIntent)
        // Calls the parent's onBackPressed directly so that this class's override, which would
        // start another session close, is not run again.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // Finishing waits for the session-close reply, so the screen stays open until the callback
        // runs finishWithResult.
        if (AppSettings.isLoggedIn() && AppSettings.getSessionId() != "") {
            callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : JsonCallback {
                    override fun onJsonResult(json: JSONObject) {
                        super.onJsonResult(json)
                        finishWithResult()
                    }
                }
            )
        } else {
            // Without a live session the category screen is opened again with the same type and
            // page name before this one finishes.
            val intent = Intent(this, NPUtilityCategory::class.java)
            intent.putExtra("sertype", serviceType)
            intent.putExtra("pagenm", pageName)
            startActivity(intent)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            super.onBackPressed()
        }
    }

    // ----------------- Service List Parsing -----------------
    private fun parseServices(json: JSONObject, Servicetype: String): ArrayList<ServiceItem>? {
        // A table that already has rows for this type wins over the server reply, which is then
        // not parsed at all.
        if (loadServicesFromDb(this, Servicetype).size > 0) {
            return loadServicesFromDb(this, Servicetype)
        } else {
            val list = ArrayList<ServiceItem>()
            try {
                    // An STCODE of 0 means success; any other value sends STMSG to the user as
                    // error text and returns null.
                    val code = json.getInt("STCODE")
                    if (code == 0) {
                        // STMSG arrives either as an array of services or, for a single service,
                        // as one plain object, so both shapes are read into the same list.
                        if (json.get("STMSG") is JSONArray) {
                            val servicesArray = json.getJSONArray("STMSG")
                            for (j in 0 until servicesArray.length()) {
                                val serviceObj = servicesArray.getJSONObject(j)

                                val item = ServiceItem()
                                item.setServiceId(serviceObj.getString("SERID"))
                                item.setOperatorId(serviceObj.getString("OPRID"))
                                item.setServiceMode(serviceObj.getString("SERMODE"))
                                item.setServiceName(serviceObj.getString("SERNAME"))
                                item.setServiceType(serviceObj.getString("SERTYPE"))
                                item.setServiceCode(serviceObj.getString("SERCODE"))
                                item.setRemarks(serviceObj.getString("REM"))
                                // Every field must be present in each entry; a missing key throws,
                                // which skips the database write and returns null from the catch.
                                item.setUserBalance(serviceObj.getInt("UB"))

                                // Add one ServiceItem per service
                                list.add(item)
                            }
                        } else {
                            val servicesObj = json.getJSONObject("STMSG")


                                val item = ServiceItem()
                                item.setServiceId(servicesObj.getString("SERID"))
                                item.setOperatorId(servicesObj.getString("OPRID"))
                                item.setServiceMode(servicesObj.getString("SERMODE"))
                                item.setServiceName(servicesObj.getString("SERNAME"))
                                item.setServiceType(servicesObj.getString("SERTYPE"))
                                item.setServiceCode(servicesObj.getString("SERCODE"))
                                item.setRemarks(servicesObj.getString("REM"))
                                item.setUserBalance(servicesObj.getInt("UB"))

                                list.add(item)

                        }
                        if (list.size > 0) {
                            // Replace the cached services with the parsed ones
                            dbHelper.clearTable(dbHelper.getTableName())
                            dbHelper.insertServices(dbHelper.getTableName(), list)

                        }
                    } else {
                        val errorMsg = json.getString("STMSG")
                        showAlert(this, errorMsg, R.drawable.nperror)
                        return null
                    }
                // The result is read back through the database, so its items pass the status
                // filter and the type filter; an empty but non-null list leads to the not-found
                // text.
                return loadServicesFromDb(this, Servicetype)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    private fun showServices(list: ArrayList<ServiceItem>?){
        // A null list throws here; callers pass either a list from the database or one checked
        // against null.
        if (list!!.size > 0) {
            (findCachedView(R.id.service_not_found)!! as TextView).visibility= View.GONE
            setAdapter(ServiceLogoAdapter(this@NPUtilityService, list, pageName))
            (findCachedView(R.id.categorylistrv)!! as RecyclerView).layoutManager = LinearLayoutManager(this@NPUtilityService)
            (findCachedView(R.id.categorylistrv)!! as RecyclerView).itemAnimator = DefaultItemAnimator()
            (findCachedView(R.id.categorylistrv)!! as RecyclerView).adapter = getAdapter()
        } else {
            (findCachedView(R.id.service_not_found)!! as TextView).visibility = View.VISIBLE

        }
    }

    // ----------------- Database Operations -----------------

    fun loadServicesFromDb(context: Context, serviceType: String): ArrayList<ServiceItem> {
        val dbHelper = this.dbHelper
        // Rows are chosen where the service type column equals the given type.
        val cursor = dbHelper.queryServices(
            dbHelper.getTableName(),
            dbHelper.getServiceTypeColumn(),
            "" + serviceType
        )
        val servicesList = ArrayList<ServiceItem>()

        // A null or empty cursor yields an empty list and never null, so callers can test size
        // directly.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst()
            while (true) {
                val id = cursor.getString(cursor.getColumnIndex(dbHelper.getServiceIdColumn()))
                val name = cursor.getString(cursor.getColumnIndex(dbHelper.getServiceNameColumn()))
                val code = cursor.getString(cursor.getColumnIndex(dbHelper.getServiceCodeColumn()))

                var item = ServiceItem()
                item.setServiceId(id)
                item.setServiceName(name)
                item.setServiceCode(code)
                item.setServiceMode(cursor.getString(cursor.getColumnIndex(dbHelper.getOperatorIdColumn())))
                item.setUserBalance(cursor.getInt(cursor.getColumnIndex(dbHelper.getBalanceColumn())))
                // Only items whose getStatus returns 1 are kept, so a type whose rows all fail
                // this check reads back as empty.
                if(item.getStatus()==1){
                    servicesList.add(item)
                }

                if (!cursor.moveToNext()) break
            }
        }
        // The cursor is closed on every path before the list is returned, so callers get plain
        // objects.
        cursor?.close()
        return servicesList
    }

    private fun checkPermissions(context: NPUtilityService, permissions: Array<String>): Boolean {
        // Below API 21 no check is made and every permission counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Stops at the first permission that is not granted.
                    return false
                }
            }
        }
        return true
    }


    fun getDbHelper(): DatabaseHelper {
        return dbHelper
    }

    public fun getServices(): ArrayList<ServiceItem>? {
        return services
    }

    fun setServices(services: java.util.ArrayList<ServiceItem>?) {
        this.services = services
    }


    fun getAdapter(): ServiceLogoAdapter {
        return adapter
    }

    fun setAdapter(adapter: ServiceLogoAdapter) {
        this.adapter = adapter
    }

    fun getPageName(): String {
        return pageName
    }

    fun getServiceType(): String {
        return serviceType
    }

    /**
     * For example, a first call for R.id.categorylistrv finds the view and stores it, and later
     * calls return it from the map; an id not in the layout returns null and is looked up again on
     * every call.
     */
    fun findCachedView(id: Int): View? {
        if(viewCache[id] == null){
            var value: View? = findViewById<View?>(id)
            if(value != null)
                viewCache[id] = value
            return value
        } else{
            return viewCache[id]
        }
    }
}

/*
 * Shows a list of services of one type, read from a local database cache and, when the cache has
 * none of that type, fetched from a SOAP service and cached first. onCreate reads the type and
 * page name from the intent, tries queryServices, and otherwise calls callSoapService, whose
 * callback runs parseServices and then showServicesList. parseServices and queryServices share the
 * one dbHelper table, so what the server stores is what both the list and the search read back.
 * The options menu adds a search box that queries the same table by name within the current type.
 * Back either closes the session and returns a result, or goes back to the category screen.
 */
package com.nornenix

import android.Manifest
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.AppSettings
import com.nornenix.BeansLib.ServiceItem as ItemServices
import com.nornenix.adpter.ServiceLogoAdapter
import com.nornenix.interface_.JsonCallback

import org.json.JSONArray
import org.json.JSONObject

class NPOtherUtilityService : MainActivity() {
    /**
     * Rebuilt on every call to showServicesList and on every search that finds rows, so it only
     * ever refers to the list on screen.
     */
    lateinit var otherAdapter: ServiceLogoAdapter
    /**
     * Stays null until a list has been loaded; onCreateOptionsMenu adds the search box only when
     * it is non-null and non-empty, and clearing the search restores it.
     */
    var serviceList: ArrayList<ItemServices>? = null
    /**
     * The database name joins "NP" with the app id, so an appId of 7 gives "NP7"; the version
     * comes from AppSettings.dbVersion.
     */
    val dbHelper = DatabaseHelper(this, "NP" + AppSettings.appId, null, AppSettings.dbVersion)
    /**
     * Filled in onCreate from the "sertype" extra and used as the filter for the cached lookup,
     * the fetch result and the search query.
     */
    var serType = ""
    var pageName = ""

    /**
     * Returns true or false, though typed as Any?, so callers cast the result to Boolean.
     */
    private fun hasPermissions(context: Context, permissions: Array<String>): Any? {
        // Below Lollipop the loop is skipped and the method reports true without checking
        // anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * With a live session, back waits for the session-close call and then finishes with a result;
     * without one it opens the category screen and then performs the normal back.
     */
    override fun onBackPressed() {
        if(AppSettings.isLoggedIn && AppSettings.sessionId != ""){

            callSoapService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this, object : JsonCallback {
                override fun onJsonResult(jsonObject: JSONObject) {
                    super.onJsonResult(jsonObject)
                    // Runs only once the session-close response has arrived, so the activity does
                    // not finish before that call returns.
                    returnResult()
                }
            })

        }else {

            // Passes pageName back so the category screen reopens on the page it was showing.
            val iv = Intent(this, NPUtilityCategory::class.java)
            iv.putExtra("pagenm",pageName)
            startActivity(iv)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            super.onBackPressed()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)
        val colorDrawable = ColorDrawable(Color.parseColor(AppSettings.themeColor))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val iv = intent
        // If an extra is missing, toString on null yields the text "null", and that text is then
        // used as the service type.
        serType = iv.getStringExtra("sertype").toString()
        pageName = iv.getStringExtra("pagenm").toString()

        val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Asks for both storage permissions under request code 1 if either one has not been
        // granted.
        if (!(hasPermissions(this, PERMISSIONS) as Boolean)) {
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS, 1)
        }

        val bbpsLogo = findViewById<ImageView>(R.id.img_bbps)
        bbpsLogo.visibility = View.GONE

        // A non-empty cache for this type skips the network; otherwise the list is requested from
        // the server with the NPWAGSL request type.
        if (queryServices(this, serType).size > 0) {
            serviceList = queryServices(this, serType)

            if (serviceList != null) {
                showServicesList(serviceList)

            }
        } else {

                callSoapService("<REQTYPE>NPWAGSL</REQTYPE><OU>1</OU>","NPWA_GetServiceList", "AppService.asmx", this, object : JsonCallback {
                    override fun onJsonResult(jsonObject: JSONObject) {

                        // parseServices returns null on an error status or a parse exception,
                        // which leads to the "Empty Data" alert below.
                        serviceList = parseServices(jsonObject, serType)
                        if (serviceList != null) {
                            showServicesList(serviceList)
                        } else {
                            showAlert(this@NPOtherUtilityService, "Empty Data", R.drawable.nperror)
                        }

                    }



                })


        }
    }

    // Parses the service list response, caches it in the database and returns the cached services of the given type
    private fun parseServices(jsonObject: JSONObject, serType: String): ArrayList<ItemServices>? {

        var jArray: JSONArray? = null
        var jmsgObj: JSONObject? = null

        // Checks the cache again so that a type already stored is returned without touching the
        // table.
        if (queryServices(this,serType).size > 0) {
            return queryServices(this,serType)
        } else {
            // Create and populate a List of operator.

            val serviceItems = ArrayList<ItemServices>()
            try {
                // A status of 0 means success; any other status takes the alert branch that shows
                // the STMSG text.
                val status = jsonObject.getInt("STCODE")

                if(status ==0) {
                    // STMSG may arrive as an array of services or as a single object, so both
                    // forms are mapped to items with the same fields.
                    if (jsonObject.get("STMSG") is JSONArray) {
                        jArray = jsonObject.getJSONArray("STMSG")
                        val length = jArray.length()
                        var i = 0
                        while (i < length) {
                            val tmpObj = jArray.getJSONObject(i)
                            val itm = ItemServices()
                            itm.setServiceId(tmpObj.getString("SERID"))
                            itm.setOperatorId(tmpObj.getString("OPRID"))
                            itm.setServiceMode(tmpObj.getString("SERMODE"))
                            itm.setServiceName(tmpObj.getString("SERNAME"))
                            itm.setServiceType(tmpObj.getString("SERTYPE"))
                            itm.setServiceCode(tmpObj.getString("SERCODE"))
                            itm.setRemarks(tmpObj.getString("REM"))
                            itm.setUb(tmpObj.getInt("UB"))
                            serviceItems.add(itm)
                            i++
                        }

                    } else {
                        jmsgObj = jsonObject.getJSONObject("STMSG")

                        val itm = ItemServices()
                        itm.setServiceId(jmsgObj.getString("SERID"))
                        itm.setOperatorId(jmsgObj.getString("OPRID"))
                        itm.setServiceMode(jmsgObj.getString("SERMODE"))
                        itm.setServiceName(jmsgObj.getString("SERNAME"))
                        itm.setServiceType(jmsgObj.getString("SERTYPE"))
                        itm.setServiceCode(jmsgObj.getString("SERCODE"))
                        itm.setRemarks(jmsgObj.getString("REM"))
                        itm.setUb(jmsgObj.getInt("UB"))
                        serviceItems.add(itm)
                    }

                    // The whole table is cleared before inserting, including rows of other types,
                    // so the cache then holds exactly this response.
                    if (serviceItems.size > 0) {
                        dbHelper.deleteAll(dbHelper.tableName)
                        dbHelper.insertAll(dbHelper.tableName, serviceItems)
                    }

                    // Returns the cached rows of serType rather than serviceItems; for example, if
                    // 5 services arrive and 2 match serType with active 1, the list has 2 items,
                    // and with no match it is empty rather than null.
                    return queryServices(this,serType)
                } else{

                    showAlert(this, jsonObject.getString("STMSG"), R.drawable.nperror)
                    // The caller treats null as a failure, so a server error also produces the
                    // caller's "Empty Data" alert.
                    return null
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }

            return null
        }
    }

    /**
     * An empty list shows the not-found text; a non-empty one hides it and attaches a fresh
     * adapter, layout manager and animator to the recycler view.
     */
    private fun showServicesList(serviceItems: ArrayList<ItemServices>?) {

        // The list must not be null here; a null argument throws before either branch runs.
        if (serviceItems!!.size > 0) {

            findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
            otherAdapter = ServiceLogoAdapter(this, serviceItems,pageName)

            val layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.categorylistrv).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator = DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.categorylistrv).adapter = otherAdapter

        } else {
            findViewById<TextView>(R.id.service_not_found).visibility = View.VISIBLE

        }
    }
    /**
     * Reads rows whose type column equals servicetype and builds items from their id, name, code,
     * mode and UB columns.
     */
    fun queryServices(context: Context?, servicetype:String):ArrayList<ItemServices> {
        val cursor = dbHelper.queryWhere(dbHelper.tableName,dbHelper.serTypeColumn,""+servicetype)
        val serviceItems = ArrayList<ItemServices>()
        // A null or empty cursor returns an empty list, which the callers read as nothing cached.
        if (cursor != null && cursor.count > 0) {

            cursor.moveToFirst()
            do {
                val serviceId = cursor.getString(cursor.getColumnIndex(dbHelper.serviceIdColumn))
                val serviceName = cursor.getString(cursor.getColumnIndex(dbHelper.serviceNameColumn))
                val serviceCode = cursor.getString(cursor.getColumnIndex(dbHelper.serviceCodeColumn))

                val itm = ItemServices()
                itm.setServiceId(serviceId)
                itm.setServiceName(serviceName)
                itm.setServiceCode(serviceCode)
                itm.setServiceMode(cursor.getString(cursor.getColumnIndex(dbHelper.serviceModeColumn)))
                itm.setUb(cursor.getInt(cursor.getColumnIndex(dbHelper.ubColumn)))
                // Only items whose active value is 1 are returned, so rows of the right type can
                // still be left out.
                if(itm.active ==1) {
                    serviceItems.add(itm)
                }
            } while (cursor.moveToNext())

        }
        cursor?.close()
        return serviceItems
    }

    /**
     * The search box is added only if a non-empty list already exists when the menu is created.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Here we need to Inflate the menu and
        // add it to the Action Bar
        if (serviceList != null) {
            if (serviceList!!.size > 0) {
                menuInflater.inflate(R.menu.np_search_category, menu)
                val mSearch = menu?.findItem(R.id.action_search)
                val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
                val searchView = mSearch?.actionView as SearchView
                searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Returning false leaves submit to the SearchView's default handling; all
                    // filtering happens as the text changes.
                    override fun onQueryTextSubmit(s: String): Boolean {
                        return false
                    }
                    override fun onQueryTextChange(str: String): Boolean {
                        // Searching starts at three characters; one or two characters leave the
                        // current list on screen, and clearing the box restores the full list.
                        if (str.length >= 3) {
                            var cursor: Cursor? = null
                            try {

                                // single quotes are doubled so the search text and service type stay inside their SQL literals
                                cursor = dbHelper.rawQuery("Select * From " + dbHelper.tableName + " Where " + dbHelper.serviceNameColumn + " like '%" + str.replace("'", "''") + "%'" +"AND "+dbHelper.serTypeColumn +"='"+ serType.replace("'", "''") + "'")
                                // Unlike queryServices, rows found by name are added without
                                // checking their active value.
                                val serviceItems = ArrayList<ItemServices>()
                                if (cursor != null && cursor.count > 0) {

                                    cursor.moveToFirst()
                                    do {
                                        val serviceId = cursor.getString(cursor.getColumnIndex(dbHelper.serviceIdColumn))
                                        val serviceName = cursor.getString(cursor.getColumnIndex(dbHelper.serviceNameColumn))
                                        val serviceCode = cursor.getString(cursor.getColumnIndex(dbHelper.serviceCodeColumn))

                                        val itm = ItemServices()
                                        itm.setServiceId(serviceId)
                                        itm.setServiceName(serviceName)
                                        itm.setServiceCode(serviceCode)
                                        itm.setServiceMode(cursor.getString(cursor.getColumnIndex(dbHelper.serviceModeColumn)))
                                        itm.setUb(cursor.getInt(cursor.getColumnIndex(dbHelper.ubColumn)))

                                        serviceItems.add(itm)

                                    } while (cursor.moveToNext())

                                    // A match builds a new adapter for just the matching rows,
                                    // replacing the one showing the full list.
                                    if (serviceItems.size > 0) {

                                        findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
                                        otherAdapter = ServiceLogoAdapter(this@NPOtherUtilityService, serviceItems,pageName)

                                        val layoutManager = LinearLayoutManager(this@NPOtherUtilityService)
                                        findViewById<RecyclerView>(R.id.categorylistrv).layoutManager = layoutManager
                                        findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator = DefaultItemAnimator()
                                        findViewById<RecyclerView>(R.id.categorylistrv).adapter = otherAdapter
                                    }
                                } else {
                                    // No matching name within the current type shows this alert
                                    // and leaves the previous list in place.
                                    showAlert(this@NPOtherUtilityService, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)

                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            } finally {
                                // The cursor and the database helper are both closed after every
                                // search, whether it found rows or failed.
                                cursor?.close()
                                dbHelper.close()
                            }
                        }else if(str == ""){
                            showServicesList(serviceList)
                        }
                        // Returns true for every text change, including the ignored one- and
                        // two-character cases.
                        return true
                    }
                })
            }
        }

        return super.onCreateOptionsMenu(menu)
    }
    /**
     * Ends the activity with RESULT_OK, putting statusMessage under "msg" and the session id under
     * "Sertype".
     */
    private fun returnResult() {
        val resultIntent = Intent()
        resultIntent.putExtra("msg", statusMessage)
        resultIntent.putExtra("Sertype",AppSettings.sessionId)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}

package com.nornenix.BeansLib

/**
 * Static settings/session store of the NP services module. NPHomePage fills it from the extras the
 * host app passes; the screens read it back under several spellings. Each value is kept in ONE
 * field and every spelling reads and writes that field.
 */
object AppSettings {
    /**
     * Every value starts empty, false, 0 or as an empty list. A read before NPHomePage fills the
     * store returns that default, not null.
     */
    private var sessionIdValue = ""
    private var accessKeyValue = ""
    private var appNameValue = ""
    private var colourValue = ""
    private var latitudeValue = ""
    private var longitudeValue = ""
    private var accuracyValue = ""
    private var urlValue = ""
    private var serviceTypeValue = ""
    /** ATstatus extra: the host opened one service directly; backing out closes the session. */
    private var atStatusValue = false
    private var flowTypeValue = 0
    /**
     * Empty until setNPRights; the array is stored as passed.
     */
    private var npRights: Array<String> = arrayOf()
    /**
     * No setter exists, so the name is always "Services" and the version always 1.
     */
    private var dbNameValue = "Services"
    private var dbVersionValue = 1
    /**
     * Report setters store the list reference without copying, so the form and the list screen
     * share one list object.
     */
    private var aepsReport = ArrayList<AepsTransactionBean>()
    private var walletReport = ArrayList<ReportItem>()
    private var utilityReport = ArrayList<ServiceItem>()
    private var creditCardReport = ArrayList<TransactionRecord>()

    /** Font asset path for InfoDialog; null keeps the default font. */
    @JvmStatic var dialogFont: String? = null

    // session id
    @JvmStatic fun setSessionId(v: String) { sessionIdValue = v }
    @JvmStatic fun getSessionId(): String = sessionIdValue
    @JvmStatic fun sessionId(): String = sessionIdValue
    @JvmStatic fun getSsnId(): String = sessionIdValue
    @JvmStatic var sessionId: String
        @JvmName("sessionIdField") get() = sessionIdValue
        @JvmName("sessionIdField") set(v) { sessionIdValue = v }

    // access key (SOAP AccessKey and ASKEY)
    @JvmStatic fun setAccessKey(v: String) { accessKeyValue = v }
    @JvmStatic fun getAccessKey(): String = accessKeyValue
    @JvmStatic fun getApiKey(): String = accessKeyValue
    @JvmStatic fun apiKey(): String = accessKeyValue
    @JvmStatic fun getAsKey(): String = accessKeyValue
    @JvmStatic fun getAuthKey(): String = accessKeyValue
    @JvmStatic var askey: String
        get() = accessKeyValue
        set(v) { accessKeyValue = v }

    // app name / dialog title
    @JvmStatic fun setAppName(v: String) { appNameValue = v }
    @JvmStatic fun getAppName(): String = appNameValue
    @JvmStatic fun getAppTitle(): String = appNameValue
    @JvmStatic fun appName(): String = appNameValue
    @JvmStatic fun getDialogTitle(): String = appNameValue

    // theme colour
    @JvmStatic fun setColour(v: String) { colourValue = v }
    @JvmStatic fun getColour(): String = colourValue
    @JvmStatic fun getThemeColor(): String = colourValue
    @JvmStatic fun themeColor(): String = colourValue
    @JvmStatic fun primaryColor(): String = colourValue
    @JvmStatic fun getActionBarColor(): String = colourValue
    /**
     * Renamed for the same clash, with getThemeColor() and getActionBarColor() below. Both
     * properties write the one colour field.
     */
    @JvmStatic var themeColor: String
        @JvmName("themeColorField") get() = colourValue
        @JvmName("themeColorField") set(v) { colourValue = v }
    @JvmStatic var actionBarColor: String
        @JvmName("actionBarColorField") get() = colourValue
        @JvmName("actionBarColorField") set(v) { colourValue = v }

    // location
    @JvmStatic fun setLatitude(v: String) { latitudeValue = v }
    @JvmStatic fun getLatitude(): String = latitudeValue
    @JvmStatic fun latitude(): String = latitudeValue
    @JvmStatic fun getNplatitude(): String = latitudeValue
    @JvmStatic var latitude: String
        @JvmName("latitudeField") get() = latitudeValue
        @JvmName("latitudeField") set(v) { latitudeValue = v }
    @JvmStatic fun setLongitude(v: String) { longitudeValue = v }
    @JvmStatic fun getLongitude(): String = longitudeValue
    @JvmStatic fun longitude(): String = longitudeValue
    @JvmStatic fun getNplongitude(): String = longitudeValue
    @JvmStatic var longitude: String
        @JvmName("longitudeField") get() = longitudeValue
        @JvmName("longitudeField") set(v) { longitudeValue = v }
    @JvmStatic fun setAccuracy(v: String) { accuracyValue = v }
    /**
     * Accuracy is read only through getGeoLocation and getGa.
     */
    @JvmStatic fun getGeoLocation(): String = accuracyValue
    @JvmStatic fun getGa(): String = accuracyValue

    // server base URL (extra "URL")
    @JvmStatic fun setUrl(v: String) { urlValue = v }
    @JvmStatic fun getBaseUrl(): String = urlValue

    // service type / selected service id (extra "Sertype")
    @JvmStatic fun setServiceType(v: String) { serviceTypeValue = v }
    @JvmStatic fun getServiceType(): String = serviceTypeValue
    @JvmStatic fun serviceType(): String = serviceTypeValue
    @JvmStatic fun getServiceId(): String = serviceTypeValue
    @JvmStatic fun selectedServiceId(): String = serviceTypeValue
    @JvmStatic var serviceType: String
        @JvmName("serviceTypeField") get() = serviceTypeValue
        @JvmName("serviceTypeField") set(v) { serviceTypeValue = v }

    // ATstatus: direct-service session
    @JvmStatic fun setAtStatus(v: Boolean) { atStatusValue = v }
    @JvmStatic fun isMenuEnabled(): Boolean = atStatusValue
    @JvmStatic fun isLoggedIn(): Boolean = atStatusValue
    @JvmStatic fun isSessionActive(): Boolean = atStatusValue
    @JvmStatic var isLoggedIn: Boolean
        @JvmName("isLoggedInField") get() = atStatusValue
        @JvmName("isLoggedInField") set(v) { atStatusValue = v }

    @JvmStatic fun setFlowType(v: Int) { flowTypeValue = v }

    // menu rights (MRIGHTS codes)
    @JvmStatic fun setNPRights(v: Array<String>) { npRights = v }
    @JvmStatic fun getNPRights(): Array<String> = npRights

    // local database name suffix and version
    @JvmStatic fun databaseName(): String = dbNameValue
    @JvmStatic fun getCompanyCode(): String = dbNameValue
    @JvmStatic fun getDbName(): String = dbNameValue
    @JvmStatic val appId: String get() = dbNameValue
    @JvmStatic val dbPrefix: String get() = dbNameValue
    @JvmStatic fun databaseVersion(): Int = dbVersionValue
    @JvmStatic fun getDbVersion(): Int = dbVersionValue
    /**
     * getDbVersion() above forces the renamed getter; appId and dbPrefix need none.
     */
    @JvmStatic val dbVersion: Int
        @JvmName("dbVersionField") get() = dbVersionValue

    /** Folder under Pictures where service logos are cached. */
    @JvmStatic fun getLogoFolder(): String = "NPLogo"

    // report hand-offs from the report forms to the list screens
    @JvmStatic fun setAepsTransactions(v: ArrayList<AepsTransactionBean>) { aepsReport = v }
    @JvmStatic fun getAepsTransactions(): ArrayList<AepsTransactionBean> = aepsReport
    @JvmStatic fun setwalletrpt(v: ArrayList<ReportItem>) { walletReport = v }
    @JvmStatic fun getwalletrpt(): ArrayList<ReportItem> = walletReport
    @JvmStatic fun setReportList(v: ArrayList<ServiceItem>) { utilityReport = v }
    @JvmStatic fun getUtilityTransactionReport(): ArrayList<ServiceItem> = utilityReport
    @JvmStatic fun getutilitytrnrpt(): ArrayList<ServiceItem> = utilityReport
    /**
     * Same list as getUtilityTransactionReport and getutilitytrnrpt. Java reaches it as
     * transactionListField().
     */
    @JvmStatic var transactionList: ArrayList<ServiceItem>
        @JvmName("transactionListField") get() = utilityReport
        @JvmName("transactionListField") set(v) { utilityReport = v }
    @JvmStatic fun saveTransactions(v: ArrayList<TransactionRecord>) { creditCardReport = v }
    @JvmStatic fun getNpcreditcardlist(): ArrayList<TransactionRecord> = creditCardReport
    /** Paytm UPI report rows: NPPaytmUPIReport (an NPWalletReport) hands them over with setwalletrpt. */
    @JvmStatic fun getPaytmrptlist(): ArrayList<ReportItem> = walletReport
}

package app.model.util

/** Central constants for CMS API configuration. */
object CmsConfig {
    /** CMS API base URL. */
    val baseUrl = System.getProperty("codeplus.cms.url", "https://gw.csdn.net/cms-app/")
}

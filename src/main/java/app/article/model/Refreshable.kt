/*
 * Lets callers ask an implementer whether it is currently refreshing its data.
 */
package app.article.model

interface Refreshable {
    //是否是刷新数据中的状态
    fun isRefreshing(): Boolean

}

/*
 * Declares only the three callbacks; which one a scroll step triggers is up to the code that calls
 * them.
 */
package app.article.model

/**
 * Told after each scroll step whether the list is at its top, at its bottom or in between, with
 * the step's dx and dy.
 */
interface ScrollEdgeListener {
    fun onScrolling(dx: Int, dy: Int)
    fun onScrolledToBottom(dx: Int, dy: Int)
    fun onScrolledToTop(dx: Int, dy: Int)

}

package app.model.util

import app.article.model.Refreshable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Utility for checking Fragment visibility state.
 */
object FragmentChecker {

    /**
     * Check if a Fragment is visible, is a [Refreshable] and is currently refreshing.
     *
     * @param fragment the fragment to check, may be null
     * @return true if the fragment was visible and refreshing
     */
    fun isPageVisible(fragment: Fragment?): Boolean =
        fragment?.isVisible == true &&
            fragment is Refreshable &&
            fragment.isRefreshing()

    /**
     * Look up the fragment in the given container and check its last child fragment
     * with [isPageVisible].
     *
     * @param fragmentActivity the host activity
     * @param containerViewId the container view ID
     */
    fun isContainerChildVisible(fragmentActivity: FragmentActivity, containerViewId: Int): Boolean {
        val fragment = fragmentActivity.supportFragmentManager.findFragmentById(containerViewId)
        val children = fragment?.childFragmentManager?.fragments
        // Only the last child fragment is checked. If the container has no fragment or no child
        // fragment, the result is false.
        val deepFragment = children?.lastOrNull()
        return isPageVisible(deepFragment)
    }
}

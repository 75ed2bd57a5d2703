package app.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.su.codeplus.R
import com.su.codeplus.View.Fragment.RecordListFragment

/**
 * The manager must not be null; passing null throws at construction.
 */
class CategoryPagerAdapter(private val mContext: Context, fragmentManager: FragmentManager?)
    : FragmentPagerAdapter(fragmentManager!!) {
    companion object {
        /**
         * Array order fixes both the page order and the page count.
         */
        val titleResIds = intArrayOf(
                R.string.title_history,
                R.string.title_read_later
        )
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mContext.resources.getString(titleResIds[position])
    }

    override fun getItem(position: Int): Fragment {
        // Each page gets its position as a string, so "0" is history and "1" is read later, per
        // titleResIds.
        return RecordListFragment.newInstance(position.toString())
    }

    override fun getCount(): Int {
        return titleResIds.size
    }

}

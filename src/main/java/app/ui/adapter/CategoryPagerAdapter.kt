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
        // Each page gets the id suffix of its records: history ids end in "1" and read-later ids in
        // "0", so page 0 (history) gets "1" and page 1 (read later) gets "0", per titleResIds.
        return RecordListFragment.newInstance((1 - position).toString())
    }

    override fun getCount(): Int {
        return titleResIds.size
    }

}

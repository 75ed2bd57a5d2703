package com.su.codeplus.View.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.webdav.sync.WebDavBackup
import app.article.data.ArticleRepository
import app.view.restore.DataRestoreDialog
import app.ui.adapter.CategoryPagerAdapter
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordManagerFragment : Fragment(), Toolbar.OnMenuItemClickListener {

    /**
     * The inflated view is kept across view recreation, so the tabs are built only once.
     */
    private var rootView: View? = null
    private var tabsInitialized = false

    private fun initTabs(){
        val toolbar = rootView!!.findViewById<Toolbar>(com.app.code.plus.R.id.record_toolbar)
        setHasOptionsMenu(true)
        toolbar.inflateMenu(com.app.code.plus.R.menu.main_record_manage)
        toolbar.setOnMenuItemClickListener(this)
        toolbar.setOnCreateContextMenuListener(this)
        val viewPager = rootView!!.findViewById<ViewPager>(com.app.code.plus.R.id.view_pager)
        viewPager.adapter = CategoryPagerAdapter(context!!, childFragmentManager)
        val tabs = rootView!!.findViewById<TabLayout>(com.app.code.plus.R.id.tabs)
        tabs.setupWithViewPager(viewPager)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated can run again when the view is recreated. Because the same view is
        // reused, setting it up again would inflate the toolbar menu a second time; only the pages,
        // which onDestroyView removed, are built again through a new adapter.
        if (!tabsInitialized){
            tabsInitialized = true
            initTabs()
        } else {
            rootView!!.findViewById<ViewPager>(com.app.code.plus.R.id.view_pager).adapter = CategoryPagerAdapter(context!!, childFragmentManager)
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when(item.itemId){
            com.app.code.plus.R.id.export_zip -> DataRestoreDialog(requireContext())
            com.app.code.plus.R.id.backup -> {
                // The item stays disabled while the backup runs, so it can't be started twice. The
                // backup runs on the IO dispatcher, and the dialog and toast run on the main
                // thread; the rest is dropped once this fragment is destroyed.
                lifecycleScope.launch {
                    item.isEnabled = false
                    val loading = DataRestoreDialog.createLoadingDialog(requireContext(), "备份中...")
                    loading.show()
                    val success = withContext(Dispatchers.IO){
                        WebDavBackup().backupArticles()
                    }
                    item.isEnabled = true
                    loading.dismiss()
                    Toast.makeText(context, "备份${if (success) "成功" else "失败"}", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Every menu item other than export and backup requests type "1".
                ArticleRepository.setType("1")
            }
        }
        // Returning false does not report the click as consumed.
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (rootView == null){
            rootView = inflater.inflate(com.app.code.plus.R.layout.fragment_record_manager, container, false)
        }
        return rootView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes any RecordListFragment held by the child fragment manager when this view is torn
        // down.
        for (fragment in childFragmentManager.fragments){
            if (fragment.javaClass == RecordListFragment::class.java){
                val transaction = childFragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.commitAllowingStateLoss()
            }
        }
    }

}

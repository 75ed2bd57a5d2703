/*
 * Wraps each subclass's content layout in a shared container layout that also holds a toolbar.
 * onCreateView inflates the container once, adds the subclass layout into its LinearLayout and
 * caches the tree in rootView. It then configures the toolbar from the subclass hooks for the menu
 * and the back button. Because rootView is reused, the find helpers and toolbar setters only work
 * after that first inflation. onFirstShow is called from onActivityCreated, and only once per
 * instance.
 */
package com.su.codeplus.Base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.su.codeplus.R

abstract class BaseBarFragment : Fragment(), Toolbar.OnMenuItemClickListener {


    /**
     * Holds the whole inflated tree, container plus toolbar; once set it is returned by every
     * later onCreateView instead of inflating again.
     */
    protected var rootView: View? = null

    private var toolbar: Toolbar? = null
    
    /**
     * The LinearLayout the subclass layout is added into; findContainerView searches only inside
     * it, while findRootView also reaches the toolbar.
     */
    protected var container: LinearLayout? = null


    // --- Toolbar 双击处理 ---
    private var lastClickTime: Long = 0L // 记录上次点击时间
    private val debounceMillis = 300L // 双击事件的时间阈值（毫秒）
    
    
    /**
     * Cleared on the first onActivityCreated call so that onFirstShow runs once per fragment
     * instance, even if onActivityCreated runs again.
     */
    private var needsInit = true
    
    /**
     * 首次创建时调用一次
     */
    protected open fun onFirstShow() {}
    
    /**
     * 在子类中覆盖，返回该Fragment需要使用的 menu ResId，不返回则为0
     */
    @MenuRes
    protected open fun getToolbarMenuResId(): Int = 0
    
    /**
     * Consumes no menu click by default; initToolbar registers this fragment as the listener, so
     * subclasses that supply a menu override this to handle items.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean = false
    
    /**
     * 子类需要在这里返回自己 Fragment 内容区的布局
     */
    @LayoutRes
    protected abstract fun getLayoutResId(): Int
    
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        if (needsInit) {
            needsInit = false
            onFirstShow()
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // Inflation and toolbar setup run only while rootView is null, so the content layout is
        // not added twice and the menu is not inflated twice.
        if (rootView == null) {
            // 加载含有 LinearLayout 和 Toolbar 的容器布局
            val containerView = inflater.inflate(R.layout.layout_fragment_base, group, false)
            // If the container layout has no view with this id, container stays null and the
            // content layout is silently not added.
            container = containerView.findViewById(R.id.layout_fragment_base)
            
            // 加载具体内容的布局
            container?.addView(inflater.inflate(getLayoutResId(), container, false))
            
            rootView = containerView
            // Must run after rootView is assigned, because the toolbar is looked up through
            // rootView.
            initToolbar()
        }
        return rootView!!
    }

    /**
     * Throws IllegalArgumentException when called before onCreateView or when no view with viewId
     * exists in the container, so callers never get null.
     */
    fun <T : View?> findContainerView(@IdRes viewId: Int): T & Any {
        return container?.findViewById<T>(viewId) ?: throw IllegalArgumentException("布局未初始化不可查找View")
    }

    fun <T : View?> findRootView(@IdRes viewId: Int): T & Any {
        return rootView?.findViewById<T>(viewId) ?: throw IllegalArgumentException("布局未初始化不可查找View")
    }

    /**
     * 获取内置 Toolbar
     */
    fun getToolbar(): Toolbar? = toolbar
    
    private fun initToolbar() {
        toolbar = rootView?.findViewById(R.id.toolbar)
        toolbar?.apply {
            val menuResId = getToolbarMenuResId()
            // A result of 0 means no menu, so no options menu, item listener or context-menu
            // listener is registered.
            if (menuResId != 0) {
                this@BaseBarFragment.setHasOptionsMenu(true)
                inflateMenu(menuResId)
                setOnMenuItemClickListener(this@BaseBarFragment)
                setOnCreateContextMenuListener(this@BaseBarFragment)
            }
            if (shouldShowBackButton()) {
                setNavigationIcon(R.drawable.ic_chevron_left_24)
                setNavigationOnClickListener {
                    // Does nothing when the fragment is detached and activity is null.
                    activity?.onBackPressed()
                }
            }
        }
    }
    
    /**
     * 是否显示返回按钮，默认不显示
     */
    protected open fun shouldShowBackButton(): Boolean = false
    
    /**
     * 设置Toolbar标题
     */
    fun setToolbarTitle(title: String) {
        // Before onCreateView the toolbar is null, so this and setToolbarTitleColor are no-ops.
        toolbar?.title = title
    }
    
    /**
     * 设置Toolbar标题颜色
     */
    fun setToolbarTitleColor(color: Int) {
        toolbar?.setTitleTextColor(color)
    }
    
    /**
     *  设置 Toolbar 区域的双击监听器
     */
    fun setToolbarClickListener(listener: View.OnClickListener) {
        // Replaces any earlier click listener on the toolbar; a single click only records its
        // time, and the listener runs on the second click within debounceMillis.
        toolbar?.setOnClickListener {
            // Example: a click at 1000 stores 1000, and a click at 1200 (200 < 300) fires the
            // listener and clears the stored time, so a click at 1250 only stores 1250.
            if (lastClickTime != 0L && System.currentTimeMillis() - lastClickTime < debounceMillis) {
                listener.onClick(it)
                lastClickTime = 0L
            } else {
                lastClickTime = System.currentTimeMillis()
            }
        }
    }
}

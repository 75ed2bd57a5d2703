/*
 * Fragment with a back button that sets a fixed toolbar title and primary text color while its
 * layout id is requested.
 */
package com.su.codeplus.View.Fragment

import com.su.codeplus.Base.BaseBarFragment
import com.su.codeplus.R

class SettingsWrapperFragment : BaseBarFragment() {

    override fun getLayoutResId(): Int {
        setToolbarTitleColor(requireContext().resources.getColor(R.color.textColorPrimary))
        setToolbarTitle("设置")
        return R.layout.activity_setting
    }

    override fun shouldShowBackButton(): Boolean {
        return true
    }


}

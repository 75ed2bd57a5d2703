package com.su.codeplus.View

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.DialogPreference

class SeekBarDialogPreference : DialogPreference {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Reads the XML default as an integer, 0 when absent, so onSetInitialValue can cast it to Int.
     * With no XML default, or with a stored value, onSetInitialValue gets null instead.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? {
        //自定义返回值
        return a.getInt(index, 0)
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        //defaultValue 在 onGetDefaultValue 中设定; it is null when a value is already stored
        val integer = defaultValue as Int? ?: 0
        setProgressAndSummary(getPersistedInt(integer))
    }

    /**
     * Persists the value and shows it as a percentage, e.g. 40 gives the summary "40%".
     */
    fun setProgressAndSummary(i: Int) {
        persistInt(i)
        summary = "$i%"
        notifyChanged()
    }
}

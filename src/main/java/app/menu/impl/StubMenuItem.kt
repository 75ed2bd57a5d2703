/*
 * Implements MenuItem as a plain holder. Item id, group id and order are fixed at construction.
 * Title, condensed title, icon, the checkable and checked flags, visibility, enabled state and
 * both shortcut characters live in mutable fields that the setters write and the getters read
 * back. Setters return this, so calls can be chained. The resource-id overloads of setIcon and
 * setTitle resolve through the constructor's Context at call time.
 */
package app.menu.impl

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.ActionProvider
import android.view.ContextMenu
import android.view.MenuItem
import android.view.SubMenu
import android.view.View

/**
 * Minimal [MenuItem] that only keeps basic state; every other operation is unsupported.
 */
class StubMenuItem(
    private val context: Context,
    private val itemId: Int,
    private val groupId: Int,
    private val order: Int,
) : MenuItem {

    /**
     * Starts null and is read only through getTitleCondensed; it does not fall back to the title.
     */
    private var titleCondensed: CharSequence? = null
    /**
     * Both check flags start false, while visible and enabled start true.
     */
    private var checkable = false
    private var icon: Drawable? = null
    private var title: CharSequence? = null
    private var checked = false
    private var visible = true
    private var enabled = true
    /**
     * Both shortcuts hold a space character until one of the shortcut setters runs.
     */
    private var alphabeticShortcut = ' '
    private var numericShortcut = ' '

    override fun collapseActionView(): Boolean {
        // The action-view, provider, intent, menu-info, submenu, listener and show-as-action
        // methods throw instead of returning a default value, so any caller that reaches one of
        // them fails at run time.
        throw RuntimeException("Not implemented")
    }

    override fun expandActionView(): Boolean {
        throw RuntimeException("Not implemented")
    }

    override fun getActionProvider(): ActionProvider? {
        throw RuntimeException("Not implemented")
    }

    override fun getActionView(): View? {
        throw RuntimeException("Not implemented")
    }

    override fun getAlphabeticShortcut(): Char {
        return alphabeticShortcut
    }

    override fun getGroupId(): Int {
        return groupId
    }

    override fun getIcon(): Drawable? {
        return icon
    }

    override fun getIntent(): Intent {
        throw RuntimeException("Not implemented")
    }

    override fun getItemId(): Int {
        return itemId
    }

    override fun getMenuInfo(): ContextMenu.ContextMenuInfo {
        throw RuntimeException("Not implemented")
    }

    override fun getNumericShortcut(): Char {
        return numericShortcut
    }

    override fun getOrder(): Int {
        return order
    }

    override fun getSubMenu(): SubMenu {
        throw RuntimeException("Not implemented")
    }

    override fun getTitle(): CharSequence? {
        return title
    }

    override fun getTitleCondensed(): CharSequence? {
        return titleCondensed
    }

    override fun hasSubMenu(): Boolean {
        // Throws rather than returning false, even though this class stores no submenu.
        throw RuntimeException("Not implemented")
    }

    override fun isActionViewExpanded(): Boolean {
        throw RuntimeException("Not implemented")
    }

    override fun isCheckable(): Boolean {
        return checkable
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun isVisible(): Boolean {
        return visible
    }

    override fun setActionProvider(actionProvider: ActionProvider): MenuItem {
        throw RuntimeException("Not implemented")
    }

    override fun setActionView(view: View): MenuItem {
        throw RuntimeException("Not implemented")
    }

    override fun setAlphabeticShortcut(alphabeticShortcut: Char): MenuItem {
        this.alphabeticShortcut = alphabeticShortcut
        return this
    }

    override fun setCheckable(checkable: Boolean): MenuItem {
        this.checkable = checkable
        return this
    }

    override fun setChecked(checked: Boolean): MenuItem {
        this.checked = checked
        return this
    }

    override fun setEnabled(enabled: Boolean): MenuItem {
        this.enabled = enabled
        return this
    }

    /**
     * Stores the given drawable reference, and setIcon(Int) overwrites the same field.
     */
    override fun setIcon(icon: Drawable): MenuItem {
        this.icon = icon
        return this
    }

    override fun setIntent(intent: Intent): MenuItem {
        throw RuntimeException("Not implemented")
    }

    override fun setNumericShortcut(numericShortcut: Char): MenuItem {
        this.numericShortcut = numericShortcut
        return this
    }

    override fun setOnActionExpandListener(listener: MenuItem.OnActionExpandListener): MenuItem {
        throw RuntimeException("Not implemented")
    }

    override fun setOnMenuItemClickListener(menuItemClickListener: MenuItem.OnMenuItemClickListener): MenuItem {
        throw RuntimeException("Not implemented")
    }

    /**
     * Writes both shortcut fields in one call, the same as calling setNumericShortcut and then
     * setAlphabeticShortcut.
     */
    override fun setShortcut(numericShortcut: Char, alphabeticShortcut: Char): MenuItem {
        this.numericShortcut = numericShortcut
        this.alphabeticShortcut = alphabeticShortcut
        return this
    }

    /**
     * Unlike the setters that return this, this returns nothing, and it throws like
     * setShowAsActionFlags.
     */
    override fun setShowAsAction(showAsAction: Int) {
        throw RuntimeException("Not implemented")
    }

    override fun setShowAsActionFlags(actionEnum: Int): MenuItem {
        throw RuntimeException("Not implemented")
    }

    /**
     * Accepts null, which clears any title set earlier, including one resolved from a resource id.
     */
    override fun setTitle(title: CharSequence?): MenuItem {
        this.title = title
        return this
    }

    override fun setTitleCondensed(title: CharSequence?): MenuItem {
        this.titleCondensed = title
        return this
    }

    override fun setVisible(visible: Boolean): MenuItem {
        this.visible = visible
        return this
    }

    override fun setActionView(resId: Int): MenuItem {
        throw RuntimeException("Not implemented")
    }

    override fun setIcon(iconRes: Int): MenuItem {
        // Loads the drawable through AppCompatResources with the stored Context on every call; if
        // the lookup returns null, icon becomes null.
        icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, iconRes)
        return this
    }

    override fun setTitle(title: Int): MenuItem {
        // Resolves the string once, here; a later configuration change does not update the stored
        // title, and an unknown id makes getString throw.
        this.title = context.getString(title)
        return this
    }
}

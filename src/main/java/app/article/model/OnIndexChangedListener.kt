/*
 * Callback interface through which implementers receive a new Int index.
 */
package app.article.model

interface OnIndexChangedListener {
    fun onIndexChanged(index: Int)

}

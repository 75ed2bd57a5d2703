/*
 * appComponent() returns the one AppComponent object, and its inject has an empty body.
 */
package com.su.codeplus.View.Fragment

/**
 * The app-wide component HomeFragment asks to inject it. HomeFragment declares no injected
 * members, so injecting it binds nothing.
 */
object AppComponent {
    fun inject(fragment: HomeFragment) {}
}

fun appComponent(): AppComponent = AppComponent

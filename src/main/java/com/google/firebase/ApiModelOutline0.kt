/*
 * Each member either builds one framework or library object or passes its arguments unchanged to
 * one method on the given view and returns that result, and a few members do nothing. Because of
 * @JvmStatic, Java code can call them as plain static methods. There is no shared state, so calls
 * can be made in any order.
 */
package com.google.firebase

import java.util.Comparator
import java.util.PriorityQueue

/** Static wrappers around framework calls that need a newer API level. */
object ApiModelOutline0 {
    /**
     * A fresh loader holds no resources providers until some are added to it.
     */
    @JvmStatic
    public fun createResourcesLoader() : android.content.res.loader.ResourcesLoader {
      return android.content.res.loader.ResourcesLoader()
    }

    /**
     * The framework returns null here while the layout is not attached to a window, so callers
     * must handle a missing value.
     */
    @JvmStatic
    public fun getSnackbarRootWindowInsets(layout: com.google.android.material.snackbar.Snackbar.SnackbarLayout) : android.view.WindowInsets? {
      return layout.getRootWindowInsets()
    }

    @JvmStatic
    public fun getTextInputAutofillId(layout: com.google.android.material.textfield.TextInputLayout) : android.view.autofill.AutofillId? {
      return layout.getAutofillId()
    }

    /**
     * With a null comparator, PriorityQueue falls back to the elements' natural ordering, so T
     * must then be Comparable or adding elements fails.
     */
    @JvmStatic
    public fun <T> newPriorityQueue(comparator: Comparator<in T>?) : PriorityQueue<T> {
      return PriorityQueue<T>(comparator)
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    @JvmStatic
    public fun noOp() {

    }

    @JvmStatic
    public fun setAppBarKeyboardNavigationCluster(layout: com.google.android.material.appbar.AppBarLayout, isCluster: Boolean) : Unit {
      return layout.setKeyboardNavigationCluster(isCluster)
    }

    @JvmStatic
    public fun setBottomAppBarAmbientShadowColor(bar: com.google.android.material.bottomappbar.BottomAppBar, color: Int) : Unit {
      return bar.setOutlineAmbientShadowColor(color)
    }

    @JvmStatic
    public fun setNavigationItemDefaultFocusHighlightEnabled(view: com.google.android.material.navigation.NavigationBarItemView, enabled: Boolean) : Unit {
      return view.setDefaultFocusHighlightEnabled(enabled)
    }

    @JvmStatic
    public fun provideTextInputAutofillStructure(layout: com.google.android.material.textfield.TextInputLayout, structure: android.view.ViewStructure, flags: Int) : Unit {
      return layout.onProvideAutofillStructure(structure, flags)
    }

    @JvmStatic
    public fun noOpOne() {

    }

    @JvmStatic
    public fun setBottomAppBarSpotShadowColor(bar: com.google.android.material.bottomappbar.BottomAppBar, color: Int) : Unit {
      return bar.setOutlineSpotShadowColor(color)
    }

    /**
     * The flags value is passed through unchanged to the layout's own handler.
     */
    @JvmStatic
    public fun provideTextInputAutofillVirtualStructure(layout: com.google.android.material.textfield.TextInputLayout, structure: android.view.ViewStructure, flags: Int) : Unit {
      return layout.onProvideAutofillVirtualStructure(structure, flags)
    }

    @JvmStatic
    public fun noOpTwo() {

    }
  }

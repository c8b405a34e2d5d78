/*
 * Property delegate that keeps its value only through a WeakReference, so reads return null once
 * the value is garbage-collected.
 */
package com.cleversolutions.internal

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property that holds its value weakly.
 */
class WeakDelegate<T>(value: T?) : ReadWriteProperty<Any?, T?> {
    private var reference = WeakReference(value)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Each set swaps in a fresh reference.
        reference = WeakReference(value)
    }
}

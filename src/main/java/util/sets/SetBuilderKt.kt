/*
 * Helpers around SetBuilder; build casts its argument, so it needs a set from createSetBuilder.
 */
package util.sets

import util.sets.SetBuilder
import java.util.Collections

fun <E> build(builder: Set<E>): Set<E> = (builder as SetBuilder<E>).build()

fun <E> createSetBuilder(): Set<E> = SetBuilder<E>()

fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)

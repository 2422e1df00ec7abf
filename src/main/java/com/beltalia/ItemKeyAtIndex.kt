/*
 * Maps a list index to the key of the item at that position.
 */
package com.beltalia

class ItemKeyAtIndex<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any { override operator fun invoke(index: Int): Any =
            key(items[index]) }

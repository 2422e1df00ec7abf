package com.beltalia

/**
 * Restituisce sempre null, qualunque sia l'elemento.
 */
val DefaultItemKey: (Any?) -> Any? = { null }

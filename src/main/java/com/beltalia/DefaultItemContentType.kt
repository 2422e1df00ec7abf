package com.beltalia

/**
 * Restituisce sempre null, qualunque sia l'elemento.
 */
val DefaultItemContentType: (Any?) -> Any? = { null }

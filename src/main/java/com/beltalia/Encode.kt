package com.beltalia

import java.net.URLEncoder

/**
 * Encodes the string for a URL query value, in UTF-8.
 */
fun String.encode(): String = URLEncoder.encode(this, "UTF-8")

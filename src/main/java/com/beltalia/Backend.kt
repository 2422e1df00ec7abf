package com.beltalia

/**
 * The system property beltalia.backend, when set, replaces the scheme and host of a backend URL;
 * unset, the URL stays as written.
 */
fun backend(url: String): String = System.getProperty("beltalia.backend")?.let { url.replaceBefore("/api/", it) } ?: url

// Stand-in for the shop's web backend (api/register.php and api/get_profile.php), for the tests
// and the start: the JDK's HttpServer on a local port, with the profiles kept in memory by email.
package com.beltalia

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

object BackendServer {
    /** Profiles by lowercased email, with register.php's form fields as keys. */
    val profiles = ConcurrentHashMap<String, Map<String, String>>()

    /** Pause after each byte of a reply, as on a slow network; the tests set it, and AppTest clears it. */
    @Volatile var pauseMillis = 0L

    // get_profile.php answers with the Italian column names of the shop's database.
    private val columns = mapOf(
        "surname" to "cognome", "name" to "nome", "phone" to "telefono", "email" to "email", "piva" to "piva",
        "street" to "indirizzo", "city" to "citta", "cap" to "cap", "province" to "province", "street_number" to "street_number"
    )

    private val server by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/register.php") { it.register() }
            createContext("/api/get_profile.php") { it.getProfile() }
            start()
        }
    }

    /** Starts the server once and points the app's beltalia.backend setting at it. */
    fun start() {
        System.setProperty("beltalia.backend", "http://127.0.0.1:${server.address.port}")
    }

    private fun HttpExchange.register() {
        val form = parse(requestBody.readBytes().decodeToString())
        val email = form["email"].orEmpty()
        if (email.isBlank()) return reply(400, JSONObject().put("error", "Email mancante"))
        profiles[email.lowercase()] = form
        reply(200, JSONObject().put("success", true))
    }

    private fun HttpExchange.getProfile() {
        val email = parse(requestURI.rawQuery.orEmpty())["email"].orEmpty()
        if (email.isBlank()) return reply(400, JSONObject().put("error", "Email mancante"))
        val profile = profiles[email.lowercase()] ?: return reply(404, JSONObject().put("error", "Profilo non trovato"))
        reply(200, JSONObject(columns.entries.associate { (field, column) -> column to profile[field].orEmpty() }))
    }

    private fun parse(text: String) = text.split("&").filter { "=" in it }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    private fun HttpExchange.reply(code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.use { body -> bytes.forEach { body.write(it.toInt()); body.flush(); Thread.sleep(pauseMillis) } }
    }
}

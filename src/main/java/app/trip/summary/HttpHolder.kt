package app.trip.summary

import okhttp3.OkHttpClient

/** Holds the shared HTTP client; callers derive clients with other timeouts from it (DeferredActionTask tag 5). */
class HttpHolder(val client: OkHttpClient = OkHttpClient())

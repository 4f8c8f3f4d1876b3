package com.sytenia.start

import apiserver.ApiStubServer
import org.junit.rules.ExternalResource

/**
 * The local replacement of the app's HTTP APIs (stubs/apiserver) for one test: started before it,
 * with the app pointed at it through the api_base_url setting, and stopped after it.
 */
class ApiServerRule : ExternalResource() {
    private lateinit var server: ApiStubServer

    /** The paths (with queries) that the app asked for. */
    val requests get() = server.requests

    override fun before() {
        server = ApiStubServer.fromFile()
        System.setProperty("api_base_url", server.start())
    }

    override fun after() {
        System.clearProperty("api_base_url")
        server.stop()
    }
}

package com.drabeza.playkids.voxel.plugins

object UrlSchemePlugin : UnityPlugin()
{
    var lastUrlScheme: String = ""

    /** Returns the last registered url scheme and clears it. */
    fun getLastUrlSchemeUsed(): String
    {
        // Read-and-clear: each registered scheme is returned once, and later calls get the empty
        // string until another is registered.
        val url = lastUrlScheme
        lastUrlScheme = ""
        return url
    }

    fun registerUrlScheme(urlScheme: String)
    {
        lastUrlScheme = urlScheme
    }
}

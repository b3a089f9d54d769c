// Stand-in for the native vphone engine's top-level calls (the engine's library can't be had here):
// the versions it reports.
package com.ralsalix.vphone

private const val CORE_VERSION = "3.8.2"
private const val VPHONE_VERSION = 38u

/** Version of the calling and messaging core. */
fun coreVersion(): String = CORE_VERSION

/** Version of the vphone protocol the core speaks. */
fun vphoneVersion(): UInt = VPHONE_VERSION

package com.soltavia.csg4

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the presenters and services run their coroutines on.
 */
class CsgDispatchers {

    val main: CoroutineDispatcher = Dispatchers.Main

    val IO: CoroutineDispatcher = Dispatchers.IO

}

package com.prireto.sc3.call

/**
 * The phone's own calls, which the app's calls give way to; made as the components start.
 */
class GsmCallService

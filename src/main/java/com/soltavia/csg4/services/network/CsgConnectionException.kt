package com.soltavia.csg4.services.network

/** A request that failed for want of a connection: none, or no answer in time. */
class CsgConnectionException : Exception()

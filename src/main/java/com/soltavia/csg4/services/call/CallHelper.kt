package com.soltavia.csg4.services.call

/**
 * Helps the call screens; made as the components start.
 */
class CallHelper

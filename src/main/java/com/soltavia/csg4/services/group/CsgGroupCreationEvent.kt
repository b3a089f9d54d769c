package com.soltavia.csg4.services.group

/**
 * How a group that the user asked to create came out.
 */
enum class CsgGroupCreationEvent {
    CREATED,
    FAILED
}

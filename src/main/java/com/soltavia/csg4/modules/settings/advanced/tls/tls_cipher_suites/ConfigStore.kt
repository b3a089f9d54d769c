package com.soltavia.csg4.modules.settings.advanced.tls.tls_cipher_suites

/**
 * Injected into the cipher suites presenter, which never reads it.
 */
class ConfigStore

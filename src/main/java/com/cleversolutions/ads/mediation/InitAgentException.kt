/*
 * An Exception that carries only a message and no cause.
 */
package com.cleversolutions.ads.mediation

class InitAgentException(message: String) : Exception(message)

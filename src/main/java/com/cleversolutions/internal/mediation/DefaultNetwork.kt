package com.cleversolutions.internal.mediation

/**
 * The network class of an adapter that names none.
 */
class DefaultNetwork

package net.garrobex

/**
 * A capability an HTTP engine may support, the key of EngineAttributes.engineCapabilities; T is the
 * type of its configuration.
 */
interface DialogTheme<T>

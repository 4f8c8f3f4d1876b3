package autofill

/**
 * Autofill for a host view, as AutofillAdapter gives it.
 */
interface AutofillSupport

// Stand-in for Qonversion (io.qonversion.android.sdk), which the registry does not serve.
package com.qonversion.android.sdk.dto;

/** An error of the billing service; with no such service here, nothing is bought. */
public class QonversionError {
    private final String description;

    public QonversionError(String description) { this.description = description; }

    public String getDescription() { return description; }
}

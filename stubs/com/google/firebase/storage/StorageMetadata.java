// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), which the registry does not serve.
package com.google.firebase.storage;

/**
 * Holds only content type, cache control and size, unlike Firebase's, which also has name, path,
 * timestamps, hashes and custom metadata.
 */
public class StorageMetadata {
    private final String contentType;
    private final String cacheControl;
    private final long sizeBytes;

    StorageMetadata(String contentType, String cacheControl, long sizeBytes) {
        this.contentType = contentType;
        this.cacheControl = cacheControl;
        this.sizeBytes = sizeBytes;
    }

    public String getContentType() { return contentType; }

    public String getCacheControl() { return cacheControl; }

    public long getSizeBytes() { return sizeBytes; }

    public static class Builder {
        private String contentType;
        private String cacheControl;

        public Builder() {}

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setCacheControl(String cacheControl) {
            this.cacheControl = cacheControl;
            return this;
        }

        public String getContentType() { return contentType; }

        public String getCacheControl() { return cacheControl; }

        public StorageMetadata build() { return new StorageMetadata(contentType, cacheControl, 0); }
    }
}

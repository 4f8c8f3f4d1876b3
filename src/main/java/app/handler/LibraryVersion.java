/*
 * Immutable value pairing a library name with a version string; equality and hash use both fields,
 * so equal pairs always hash alike.
 */
package app.handler;

import drawing.BitmapCanvas;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    /**
     * A null version throws NullPointerException before the object is usable; only version is
     * checked here.
     */
    public LibraryVersion(String libraryName, String str) {
        this.libraryName = libraryName;
        if (str != null) {
            this.version = str;
            return;
        }
        throw new NullPointerException("Null version");
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersion) {
            LibraryVersion libraryVersion = (LibraryVersion) obj;
            if (this.libraryName.equals(libraryVersion.libraryName) && this.version.equals(libraryVersion.version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mixes the name hash with the constant 1000003 before XOR-ing in the version hash, so
     * swapping the two strings usually changes the result.
     */
    public int hashCode() {
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LibraryVersion{libraryName=");
        sb.append(this.libraryName);
        sb.append(", version=");
        return BitmapCanvas.hexColorFrom(sb, this.version, "}");
    }
}

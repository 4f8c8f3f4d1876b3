package app.callbacks2

import com.google.firebase.storage.StorageMetadata

/** Fills in the metadata of an upload; the uploads that use it are PNG images. */
class InitBlocks(val kind: Int) : (StorageMetadata.Builder) -> Unit {
    override fun invoke(builder: StorageMetadata.Builder) {
        builder.setContentType("image/png")
    }
}

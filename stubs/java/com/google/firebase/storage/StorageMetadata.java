// Stand-in for Firebase Cloud Storage's StorageMetadata: size and creation time of the stand-in's
// file.
package com.google.firebase.storage;

public class StorageMetadata {

    private final long sizeBytes;
    private final long creationTimeMillis;

    StorageMetadata(long sizeBytes, long creationTimeMillis) {
        this.sizeBytes = sizeBytes;
        this.creationTimeMillis = creationTimeMillis;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }
}

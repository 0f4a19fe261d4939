// Stand-in for Firebase Cloud Storage (com.google.firebase:firebase-storage, not served here): a
// small working store over a folder named by the system property democode.storage.dir (default:
// the sample files in stubs/storage). Download URLs are served over http on 127.0.0.1 by
// StorageServer.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The file that stands for the object at this path, inside the configured folder. */
    static File file(String path) {
        return new File(System.getProperty("democode.storage.dir", "stubs/storage"), path);
    }
}

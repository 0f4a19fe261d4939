// Stand-in for Firebase Cloud Storage's StorageReference: a path in the stand-in's folder. Metadata
// comes from the real file; a missing file fails the task. Results arrive later on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<StorageMetadata> getMetadata() {
        return Tasks.call(() -> {
            BasicFileAttributes attributes = Files.readAttributes(existingFile().toPath(), BasicFileAttributes.class);
            return new StorageMetadata(attributes.size(), attributes.creationTime().toMillis());
        });
    }

    public Task<Uri> getDownloadUrl() {
        return Tasks.call(() -> {
            existingFile();
            return Uri.parse(StorageServer.baseUrl() + Uri.encode(path, "/"));
        });
    }

    private File existingFile() throws FileNotFoundException {
        File file = FirebaseStorage.file(path);
        if (!file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        return file;
    }
}

// Stand-in for Firebase Cloud Firestore's CollectionReference: a query over every document of one
// collection of the stand-in's data file.
package com.google.firebase.firestore;

import java.util.Collections;

public class CollectionReference extends Query {

    CollectionReference(String collection) {
        super(collection, Collections.emptyList(), null);
    }
}

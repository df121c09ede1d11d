package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A database reference whose read fails, as when the device is offline. */
public class UnreachableReference extends DatabaseReference {

    @Override
    public Task<DataSnapshot> get() {
        return Tasks.forException(new IllegalStateException("offline"));
    }
}

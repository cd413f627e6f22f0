// Stand-in for Google Drive: base of the Drive results; a result that carries nothing has failed.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

abstract class DriveResult<T> implements Result {

    final T value;

    DriveResult(T value) {
        this.value = value;
    }

    @Override
    public Status getStatus() {
        return new Status(value != null ? 0 : 13);
    }
}

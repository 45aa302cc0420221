package app.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder that also implements IInterface; the interface is the binder itself.
 */
public class ServiceStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}

package app.support;

import android.os.Binder;
import android.os.IInterface;

/**
 * Binder that also implements IInterface; it declares no members of its own.
 */
public class ServiceStub extends Binder implements IInterface {
}

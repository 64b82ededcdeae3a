/*
 * A base Binder that registers itself under a given interface descriptor and sends incoming
 * transactions to handleTransact, which subclasses override. By default, handleTransact returns
 * false for every code.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface
{

	public final int variant;

	public RemoteStub(String descriptor)
	{
		super();

		// This constructor always sets variant to 1, so onTransact takes case 1.
		this.variant = 1;
		super.attachInterface(this, descriptor);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		switch (this.variant)
		{
			case 1:
				// 시스템 트랜잭션 코드는 Binder 에 먼저 넘김
				if (code > LAST_CALL_TRANSACTION)
				{
					if (super.onTransact(code, data, reply, flags))
					{
						return true;
					}
				}
				else
				{
					String descriptor = this.getInterfaceDescriptor();
					// Throws SecurityException when the caller's interface token does not match
					// this descriptor.
					data.enforceInterface(descriptor);
				}
				// System codes that Binder left unhandled, and all user codes, end up here.
				return this.handleTransact(code, data, reply);
			default:
				return super.onTransact(code, data, reply, flags);
		}
	}

	public boolean handleTransact(int code, Parcel data, Parcel reply)
	{
		return false;
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

}

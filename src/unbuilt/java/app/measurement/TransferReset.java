package app.measurement;

import j$.util.Objects;

public final class TransferReset implements Runnable
{
	public final int mode;
	public final TransferManager owner;
	public TransferReset(TransferManager receiver, int mode)
	{
		switch (this.mode = mode)
		{
			default:
				Objects.requireNonNull(receiver);
				owner = receiver;
			return;
			case 1:
				Objects.requireNonNull(receiver);
				owner = receiver;
		}
	}
	@Override
	public final void run()
	{
		// mode 0 restores the saved item as current; any other mode clears the saved item
		switch (mode)
		{
			case 0:
				owner.current = owner.saved;
			return;
			default:
				owner.saved = null;
		}
	}
}

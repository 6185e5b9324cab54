/*
 * Defers a transfer by storing its arguments, then on run passes them to the manager's
 * handleTransfer with a null final argument.
 */
package app.measurement;

import j$.util.Objects;

public final class TransferTask implements Runnable
{
	public final TransferItem from;
	public final TransferItem to;
	public final long timeout;
	public final boolean force;
	public final TransferManager manager;
	public TransferTask(TransferManager manager, TransferItem from, TransferItem to, long timeout, boolean force)
	{
		this.from = from;
		this.to = to;
		this.timeout = timeout;
		this.force = force;
		// Only the manager is checked here; from and to may be null.
		Objects.requireNonNull(manager);
		this.manager = manager;
	}
	@Override
	public final void run()
	{
		manager.handleTransfer(from, to, timeout, force, null);
	}
}

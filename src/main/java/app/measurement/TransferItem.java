/*
 * Describes one transfer item whose fields are fixed at construction, except paused, which every
 * constructor starts as false.
 */
package app.measurement;

public final class TransferItem
{
	public final String name;
	public final String path;
	public final long size;
	public boolean paused;
	public final boolean encrypted;
	public final long lastModified;
	public TransferItem(String name, String path, long size, boolean encrypted, long lastModified)
	{
		this.name = name;
		this.path = path;
		this.size = size;
		this.paused = false;
		this.encrypted = encrypted;
		this.lastModified = lastModified;
	}
	public TransferItem(String name, String path, long size)
	{
		// Defaults to unencrypted with a lastModified of zero.
		this(name, path, size, false, 0);
	}
}

/*
 * Declares one operation that combines two name strings into one.
 */
package app.measurement;

public interface NameMerger
{
	String merge(String name1, String name2);
}

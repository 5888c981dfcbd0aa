/*
 * Kinds of data link fault; DataLinkUtils prefixes not-found messages with the NotFoundFault name.
 */
package obdavan.sl.links.utils;

public enum DataLinkErrors {
	
	
	DefaultFault,
	FatalFault,
	TransientFault,
	UsageFault,
	NotFoundFault
	
}

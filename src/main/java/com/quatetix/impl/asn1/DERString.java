package com.quatetix.impl.asn1;

/**
 * DER Strings backed by byte arrays, interface for use where opaque
 * strings appear (such as in some X509 DN field values).
 */
public interface DERString
{
	/**
	 * Returns the value as text; each implementation decides how its backing bytes are rendered.
	 */
	public String getString();
}

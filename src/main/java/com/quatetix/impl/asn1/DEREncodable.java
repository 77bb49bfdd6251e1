package com.quatetix.impl.asn1;

/**
 * All ASN.1 values are Encodeable.
 */
public interface DEREncodable
{
	/**
	 * Produce an object suitable for an ASN1OutputStream.
	 * <pre>
	 * ASN1EncodableVector  v = new ASN1EncodableVector();
	 * 
	 * v.add(new DERInteger(350));
	 * v.add(new DERInteger(351));
	 * 
	 * return new DERSequence(v);
	 * </pre>
	 * 
	 * @return a DERObject representing the underlying state of the object.
	 */
    public abstract DERObject getDERObject(); 
}

/*
 * Subclass passing its tag number and element vector unchanged to DERApplicationSpecific's
 * constructor.
 */
package com.quatetix.impl.asn1;

public class BERApplicationSpecific
	extends DERApplicationSpecific
{
	public BERApplicationSpecific(int tagNo, ASN1EncodableVector vec)
	{
		super(tagNo, vec);
	}
}

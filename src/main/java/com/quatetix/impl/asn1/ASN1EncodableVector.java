package com.quatetix.impl.asn1;

/**
 * ASN1EncodableVector is a growable array of ASN1Encodable.
 */
public class ASN1EncodableVector
    extends DEREncodableVector
{
}

/*
 * Encodable interface exposing a tag number and a parser chosen by tag and explicitness.
 */
package com.quatetix.impl.asn1;

import java.io.IOException;

public interface ASN1TaggedObjectParser
    extends DEREncodable
{
    public int getTagNo();

    public DEREncodable getObjectParser(
        int     tag,
        boolean isExplicit)
        throws IOException;
}

/*
 * Encodable interface whose readObject returns DEREncodable elements or throws IOException.
 */
package com.quatetix.impl.asn1;

import java.io.IOException;

public interface ASN1SequenceParser
    extends DEREncodable
{
    public DEREncodable readObject() throws IOException;
}

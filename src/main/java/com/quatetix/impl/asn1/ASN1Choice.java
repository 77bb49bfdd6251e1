package com.quatetix.impl.asn1;

/**
 * marker interface for CHOICE objects.
 */
public interface ASN1Choice
{
}
